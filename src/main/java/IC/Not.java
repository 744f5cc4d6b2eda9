/*
 * Negation node in the expression tree. newChild hangs an incoming node beneath itself, checkParse
 * requires a child before evaluation, and eval returns Int zero when the child's result is true
 * and Int one otherwise.
 */
package IC;

public class Not extends Node
{
  Node child;

  Not()
  {
    child = null;
  }

  boolean higherThan(Node n)
  {
    return priority() > n.priority();
  }

  void newChild(Node n)
    throws CompilerError
  {
    if (n != null)
    {
      n.parent = this;
      // The incoming node takes the current child as its own child, so a later operand wraps the
      // earlier one rather than discarding it.
      n.newChild(child);
    }
    child = n;
  }

  @Override int priority()
  {
    return 3;
  }

  public void checkParse()
    throws CompilerError
  {
    if (child == null)
      throw new ParseError(41, "No child for Not", this);
    child.checkParse();
  }

  public String equation()
  {
    return "!" + child.equation();
  }

  public Leaf eval()
    throws CompilerError
  {
    return child.eval().isTrue() ? Int.zero() : Int.one();
  }

  public void print(int indent)
  {
    System.out.println(spaces(indent) + "!");
    if (child == null)
      System.out.println(spaces(indent + DELTA) + "(no child)");
    else
      child.print(indent + DELTA);
  }
}
