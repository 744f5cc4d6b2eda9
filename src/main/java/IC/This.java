package IC;

/**
 * Implements the use of <b>this</b> as an <i>instance</i>
 */
public class This extends Instance {
    /**
     * Resolves to the program's current object each time it is evaluated; with none active, it
     * raises error 19.
     */
    public Leaf eval() throws CompilerError {
	Instance current = Program.curr().getCurrent();

	if (current == null)
	    throw new EvalError(19, 
		    		"No object currently active",
		    		this);

	return current;
    }

    public void print(int indent) {
	System.out.println(spaces(indent) + "this");
    }
}
