package IC;

/** The IntClass implements methods on Int objects
 */

public class IntClass extends Primitive {
    
    IntClass() throws CompilerError {
	super("int");  //pass the name to the superclass
	try {  //make sure we get the right Java class for java.lang.Integer
	    // The result is stored in wraps, which marks java.lang.Integer as the Java class behind
	    // int.
	    wraps = Class.forName("java.lang.Integer");
	}catch (ClassNotFoundException impossible) {}
    }
        
    /** return an Int calculated from orig
     */
    public Leaf convertTo(Leaf orig) throws CompilerError {
    	int value;
	try {
	    value = orig.toInt();
	}catch (CompilerError ce) {
	    throw new EvalError(66, 
	                        "Cannot convert type " + orig.getThingy().getName() + " to Int", orig);
	}
	return new Int(value);
    }
    
    /** return an Int object from a wrapped numeric or boolean object
     */    
    public Leaf makeInstanceFor(Object obj) throws CompilerError {
    	if (obj == null)
	  return new Null(true);
    	if (wraps(obj)) {
	  // Booleans map to the shared one and zero values. Other Numbers are truncated by intValue.
	  if(obj instanceof Boolean)
	      return ((Boolean)obj).booleanValue() ? Int.one() : Int.zero();
	  return new Int(((Number)obj).intValue());
	}
	throw new EvalError(67, "Cannot get Int wrapper for " +
	                                         obj.getClass().getName());	  
    }
    
    /** @return true if obj is of class Number or Boolean, or null */
    public boolean wraps(Object o) {
        // null is accepted as wrappable.
        return o == null || o instanceof Number || o instanceof Boolean;
    }

} // IntClass
