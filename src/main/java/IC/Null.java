/*
 * Leaf for null values. unInited hands out one shared instance whose hasValue is false. A Null is
 * false when tested, reads as 0, "null", an empty array or an empty list, and copy returns the
 * same object.
 */
package IC;

import java.util.List;
import java.util.Vector;

public class Null extends Leaf
{
  boolean hasValue;

  public Null(boolean v)
  {
    hasValue = v;
  }

  private static Null standardNull = new Null(false);

  public static Leaf unInited()
  {
    return standardNull;
  }

  public Thingy getThingy()
  {
    return Program.curr().untyped();
  }

  public int toInt()
  {
    return 0;
  }

  public String toStr()
  {
    return "null";
  }

  public Object[] toArray()
  {
    return new Object[0];
  }

  public List toList()
  {
    return new Vector();
  }

  public boolean isTrue()
  {
    return false;
  }

  public Leaf copy()
  {
    return this;
  }

  /**
   * Two Nulls compare equal. A Null built with hasValue true sorts above any other leaf, while one
   * without a value, such as the shared unInited instance, raises EvalError 9.
   */
  public int compare(Leaf other)
    throws CompilerError
  {
    if (other instanceof Null)
      return 0;

    if (hasValue)
      return 1;

    throw new EvalError(9, "Uninitialized variable", other);
  }

  public void checkParse()
  {
  }

  public void print(int indent)
  {
    System.out.println(spaces(indent) + "NULL");
  }
}
