/*
 * Records a break or continue statement with its source position at parse time. Evaluation never
 * returns normally: it throws a LoopException carrying this statement. The catcher can then read
 * cont() and type(), and New reports such an exception as a 'break' or 'continue' outside a loop.
 */
package IC;

//a break or continue statement; evaluating it throws a LoopException
//that unwinds to the enclosing loop

public class LoopControl implements Statement {

    int ptr;
    Input source;
    boolean cont;
    boolean debug;
    
    /**
     * The position and Input come from info at construction, so error messages point at the
     * statement itself.
     */
    LoopControl(boolean cont, errorInfo info) {
        this.ptr = info.getPtr();
	this.source = info.getInput();
	this.cont = cont;
	debug = false;
    }
    
    public int getPtr() { return ptr; }
    
    public Input getInput() { return source; }
    
    String type() { return cont ? "CONTINUE" : "BREAK"; }
    
    public void print(int indent) { 
        System.out.println(Node.spaces(indent) + type());
    }
    
    public Leaf eval() throws CompilerError {
      throw new LoopException(this);
    }
    
    boolean cont() { return cont; }
    
    public boolean debug() { return debug; }
    
    public void setDebug() { debug = true; }
    
    public void checkParse() throws CompilerError {}
    
}
