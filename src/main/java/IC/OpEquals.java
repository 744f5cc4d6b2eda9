/*
 * Compound assignment such as "+=" built around another binary operator. At eval it gives that
 * operator its own operands, evaluates it and assigns the result to the left-hand variable.
 */
package IC;

class OpEquals extends BinaryNode
{
  final static int PRIORITY = 15;
  protected BinaryNode binOp;

  OpEquals(BinaryNode op)
  {
    binOp = op;
  }

  @Override int priority()
  {
    return PRIORITY;
  }

  @Override String symbol()
  {
    return binOp.symbol() + "=";
  }

  @Override boolean higherThan(Node n)
  {
    return PRIORITY >= n.priority();
  }

  public Leaf eval()
   throws CompilerError
 {
   if (!(left instanceof VariableRef))
     throw new EvalError(10, "Variable required on left of assignment", this);

   binOp.left = left;
   binOp.right = right;

   try
   {
     return ((VariableRef)left).assign(binOp.eval());
   }
   catch (CompilerError ce)
   {
     // The error is reported against this assignment node rather than the wrapped operator.
     ce.setSrc(this);
     throw ce;
   }
 }
}
