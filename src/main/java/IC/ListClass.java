package IC;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/** The ListClass wraps Java collections and arrays as Arrays
 */

public class ListClass extends Primitive {
    
    ListClass() throws CompilerError {
	super("list");  //pass the name to the superclass
	try {  //make sure we get the right Java class
	    // The stored class marks java.util.List as the Java type behind list.
	    wraps = Class.forName("java.util.List");
	}catch (ClassNotFoundException impossible) {}
    }
    
    /** return a Str calculated from orig
     */
    public Leaf convertTo(Leaf orig) throws CompilerError {
    	// The result is a Str holding the text form, not an Array.
    	String value;
	try {
	    value = orig.toStr();
	}catch (CompilerError ce) {
	    throw new EvalError(66, 
	                        "Cannot convert type " + orig.getThingy().getName() + " to List", orig);
	}
	return new Str(value);
    }
    
    /** return an Array object from a wrapped array or other collection
     */
    public Leaf makeInstanceFor(Object obj) throws CompilerError {
    	if (obj == null)
	  return new Null(true);
    	if (wraps(obj)) {
	  // Arrays are viewed as a List, so one Collection path handles both; a primitive array's
	  // elements are boxed one by one.
	  if (obj.getClass().isArray())
	      obj = ArrayClass.elements(obj);
	  Iterator iter = ((Collection)obj).iterator();
	  Vector<Leaf> v = new Vector<Leaf>();
	  Program p = Program.curr();
	  while (iter.hasNext()) {
	    Object o = iter.next();  //get the next element
	    // Each element is wrapped by the class found for its own Java type.
	    Thingy th = p.getThingyFor(o);
	    v.add(th.makeInstanceFor(o));
	  }
	  return new Array(v);
	}
	throw new EvalError(67, "Cannot get list wrapper for " +
	                                         obj.getClass().getName());	  
    }
    
    /** @return true if obj is of class Collection or any array,
     *  or null
     */
    public boolean wraps(Object o) {
        // null is accepted as wrappable.
        if (o == null)
	    return true;
	else return o instanceof Collection ||
	            o.getClass().isArray();	 
    }
} // ListClass
