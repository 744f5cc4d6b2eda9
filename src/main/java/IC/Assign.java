/*
 * Assignment: the right side's value goes to the left side's assign(), whose result is returned.
 */
package IC;

public class Assign extends BinaryNode {

    static final int PRIORITY = 15;

    int priority() {
	return PRIORITY;
    }

    String symbol() {
	return "=";
    }

    boolean higherThan(Node other) {
	return (PRIORITY > other.priority());
    }

    public Leaf eval() throws CompilerError {

	// Checked first, so a bad target raises before the right side is evaluated.
	if (!(left instanceof Assignable)) {
	    throw new EvalError(1, "Variable required on left of assignment",
				this);
	}
	Assignable place = (Assignable) left;
	Leaf value = right.eval();

	return place.assign(value);
    }
}
