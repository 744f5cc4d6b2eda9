/*
 * Evaluates and assigns a dotted member access. The left side must evaluate to an Instance, and
 * the right side is either a variable name read from that instance or a call run on it.
 */
package IC;

class Reference extends BinaryNode implements Assignable
{
	boolean higherThan(Node next) 
	{
	    return priority() >= next.priority();
	}
	
	int priority()
	{
		return 1;
	}
	
	String symbol()
	{
		return ".";
	}
		
	public Leaf eval() throws CompilerError
	{
		Leaf l = left.eval();
		
		if (!(l instanceof Instance))
			throw new EvalError(12, 
					    "Attempt to find reference through non-object", 
					    this);
		
		Instance i = (Instance) l;
		Leaf result;
		
		// The current program runs a Call with the instance passed along, while a VariableRef is
		// read by name from the instance.
		if (right instanceof VariableRef)
			result = i.getValueOf(((VariableRef) right).getName());
		else if (right instanceof Call)
			result = Program.curr().call((Call) right, i);
		else
			throw new EvalError(13,
					    "Type problems evaluating reference",
					    this);
		
		return result;
	}

	/**
	 * Only the left side is copied, recursively and with the same top. The right node is shared
	 * between the old and new Reference.
	 */
	Node copyRefChain(Indirect top) throws CompilerError
	{
		Reference next = new Reference();
		next.right = this.right;
		next.left = this.left.copyRefChain(top);
		return next;
	}
	
	/**
	 * Only a plain variable on the right can be assigned, so a call there is rejected. The name is
	 * found through getSymbol, so a name absent from the instance's own table is searched in its
	 * linked tables.
	 */
	public Leaf assign(Leaf value) throws CompilerError
	{
		Leaf l = left.eval();
		
		if (!(l instanceof Instance))
			throw new EvalError(14, 
					    "Reference of non-instance", this);
		
		if (!(right instanceof VariableRef))
			throw new EvalError(15, "Bad instance variable", this);
		
		String name = ((VariableRef) right).getName();
		Symbol symbol = ((Instance) l).table.getSymbol(name);
		return symbol.setValue(value);
	}
	
}
