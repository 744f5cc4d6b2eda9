/*
 * Evaluates % on the integer values of both operands, after rejecting string operands and a zero
 * divisor. Java's % keeps the sign of the left operand, so -7 % 3 gives -1.
 */
package IC;

public class Remainder extends BinaryNode 
{
	static final int PRIORITY = 5;
	
	int priority() { return PRIORITY; }
	
	String symbol(){ return "%"; }
	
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
			throw new EvalError(16,
					    "Cannot divide string types",
					    this);
		else if (r.toInt() == 0)
			throw new EvalError(17, "division by 0", this);

		return new Int(l.toInt() % r.toInt());
	}
}
