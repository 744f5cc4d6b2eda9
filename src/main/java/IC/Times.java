/*
 * Evaluates * on the integer values of both operands after rejecting string operands. The product
 * is a Java int, so it wraps around on overflow.
 */
package IC;

public class Times extends BinaryNode 
{
	static final int PRIORITY = 5;
	
	int priority() { return PRIORITY; }
	
	String symbol(){ return "*"; }
	
	boolean hasOpEquals() { return true; }
	
	boolean higherThan(Node next) 
	{
	    return PRIORITY >= next.priority();
	}
	
	public Leaf eval() throws CompilerError
	{
	    	Leaf l = left.eval();
		Leaf r = right.eval();
		
		if (l instanceof Str || r instanceof Str)
		    throw new EvalError(20,
			    "Cannot multiply string types", this);
		
		return new Int(l.toInt() * r.toInt());
	}
}
