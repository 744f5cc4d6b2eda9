/*
 * Primitive type for strings, bound to java.lang.String. convertTo turns any leaf that has a
 * string form into a new Str and reports a conversion error otherwise. makeInstanceFor wraps Java
 * strings, including null, as Str values.
 */
package IC;

public class StringClass extends Primitive
{
    StringClass() throws CompilerError
    {
        super("string");
        
        try
        {
            // java.lang.String is part of the core library, so the lookup's checked exception is
            // ignored.
            wraps = Class.forName("java.lang.String");
        }
        catch (ClassNotFoundException impossible) { }
    }
    
    public Leaf convertTo(Leaf orig) throws CompilerError
    {
        String value;
        
        try
        {
            value = orig.toStr();
        }
        catch (CompilerError ce)
        {
            throw new EvalError(66,
                    "Cannot convert type " + 
                    orig.getThingy().getName() +
                    " to String",
                    orig);
        }
        
        return new Str(value);
    }

    public boolean wraps(Object o)
    {
        // null counts as a string, so makeInstanceFor gives a Str whose value is null, which
        // Str.print shows as (null string).
        return (o == null || (o instanceof String));
    }
    
    public Leaf makeInstanceFor(Object o) throws CompilerError
    {
        if (wraps(o)) return new Str((String) o);
        
        throw new EvalError(67,
        		    "Cannot get String wrapper for " + o.getClass().getName());
    }
}
