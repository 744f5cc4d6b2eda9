/*
 * Built-in class with no functions, symbols or wrapped Java class. A value belongs to it only if
 * its getThingy is this object or it is a Null, and convertTo returns such a value unchanged and
 * rejects any other with EvalError 11.
 */
package IC;

public class Primitive extends Thingy
{
  Primitive(String name)
    throws CompilerError

  {
    super(name, false);
  }

  boolean matches(String n)
  {
    return n.equals(name);
  }

  public Function getFunction(String name)
  {
    return null;
  }

  public Symbol getSymbol(String name)
  {
    return null;
  }

  public Class getWrappedClass()
  {
    return null;
  }

  public boolean checkType(Leaf inst)
  {
    return inst.getThingy() == this ||
           inst instanceof Null;
  }

  public Leaf convertTo(Leaf orig)
    throws CompilerError
  {
    if (!checkType(orig))
      throw new EvalError(11, "Cannot convert to " + getName(), orig);

    return orig;
  }
}
