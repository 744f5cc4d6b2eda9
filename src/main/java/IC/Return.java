/*
 * Holds the expression of a return statement. Evaluating it throws a ReturnException carrying the
 * value, so control unwinds out of enclosing statements to whatever catches that exception.
 * Position and input come from the wrapped expression.
 */
package IC;

public class Return implements Statement, Constants
{
	Statement result;
	boolean debug;
	
	Return(Statement result)
	{
		this.result = result;
		debug = false;
	}
	
	public int getPtr() 
	{
	    return result.getPtr();
	}
	
	public Input getInput()
	{
	    return result.getInput();
	}
	
	public boolean debug()
	{
	    return debug;
	}
	
	public void setDebug()
	{
	    debug = true;
	}

	public void print(int indent)
	{
		System.out.println(Node.spaces(indent)+ "RETURN");
		result.print(indent + DELTA);
	}
	
	public Leaf eval() throws CompilerError
	{
		throw new ReturnException(result.eval());
	}
	
	public void checkParse() throws CompilerError
	{
		result.checkParse();
	}
}
