/*
 * A primitive type under a given name that accepts every leaf and returns it unconverted.
 */
package IC;

class Untyped extends Primitive
{
    Untyped(String name) throws CompilerError
    {
        super(name);
    }
    
    public boolean checkType(Leaf inst)
    {
        return true;
    }
    
    public Leaf convertTo(Leaf orig)
    {
        return orig;
    }
}
