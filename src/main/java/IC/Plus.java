/*
 * Addition node. Two Ints add numerically. A left Array produces a new Array with the right
 * array's contents or the right value appended. A right Array with a non-Str left produces a new
 * Array with the left value in front. Every other pair is joined as strings.
 */
package IC;

import java.util.Vector;

public class Plus extends BinaryNode
{
  final static int PRIORITY = 10;

  int priority()
  {
    return PRIORITY;
  }

  String symbol()
  {
    return "+";
  }

  boolean higherThan(Node n)
  {
    return PRIORITY >= n.priority();
  }

  boolean hasOpEquals()
  {
    return true;
  }

  public Leaf eval()
    throws CompilerError
  {
    Leaf l = left.eval(),
         r = right.eval(),
         result;

    if (l instanceof Int && r instanceof Int)
      result = new Int(l.toInt() + r.toInt());
    else if (l instanceof Array)
    {
      Vector<Node> v = new Vector(((Array)l).contents);

      if (r instanceof Array)
        v.addAll(((Array)r).contents);
      else
        v.add(r);

      result = new Array(v);
    }
    else if (r instanceof Array && !(l instanceof Str))
    {
      Vector<Node> v = new Vector(((Array)r).contents);
      v.add(0, l);

      result = new Array(v);
    }
    else
      result = new Str(l.toStr() + r.toStr());

    return result;
  }
}
