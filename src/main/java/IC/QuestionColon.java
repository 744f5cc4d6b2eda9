/*
 * Conditional node. The constructor reads the true branch from the input up to ':'. The condition
 * and the false branch arrive later through newChild. eval evaluates the condition and then only
 * the branch it selects.
 */
package IC;

public class QuestionColon extends Node
{
  Node condition, ifYes,
       ifNo = null;

  public QuestionColon(Input input)
    throws CompilerError
  {
    condition = null;

    ifYes = new Expression(input, ':');
  }

  boolean higherThan(Node n)
  {
    return priority() >= n.priority();
  }

  public int priority()
  {
    return 11;
  }

  /**
   * The first non-null node becomes the condition. Each later node takes the current false branch
   * as its own child and replaces it, so the last node added ends up on top of the false branch.
   */
  void newChild(Node newChild)
    throws CompilerError
  {
    if (newChild != null)
    {
      if (condition == null)
        condition = newChild;
      else
      {
        newChild.newChild(ifNo);
        ifNo = newChild;
      }

      newChild.parent = this;
    }
  }

  public void checkParse()
    throws CompilerError
  {
    // All three parts must be set before evaluation; a missing false branch raises ParseError 64.
    if (condition == null || ifYes == null || ifNo == null)
      throw new ParseError(64, "Missing node in ?: construction", this);
  }

  public Leaf eval()
    throws CompilerError
  {
    return condition.eval().isTrue() ? ifYes.eval()
                                     : ifNo.eval();
  }

  public String equation()
  {
    return "(" + condition.equation() + ") ? " +
            ifYes.equation() + " : " +
            ifNo.equation();
  }

  public void print(int indent)
  {
    System.out.println(spaces(indent) + "? (" + condition.equation()+ ")");

    indent += DELTA;
    ifYes.print(indent);
    ifNo.print(indent);
  }
}
