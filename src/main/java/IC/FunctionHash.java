package IC;

import java.util.Enumeration;
import java.util.Hashtable;

/** FunctionHash - 
 * a function table keyed by function name.
 */
class FunctionHash extends Hashtable<String, Function> implements FunctionTable {
     boolean isFunction;
     FunctionTable link;

     static final int DEFAULT_INITSIZE = 30;
     
     FunctionHash() {
          this(DEFAULT_INITSIZE);
     }

     FunctionHash(int initsize) {
          super(initsize);
          isFunction = false;
          link = null;
     }

     public Function getFunction(String name) {
          // The local table is searched first, so a local definition shadows one of the same name
          // in the enclosing scope.
          Function f = get(name);
          if (f == null && link != null) {
               f = link.getFunction(name);
          }
          return f;
     }
	
     public void print() { print(0); }
	
     public void print(int num) {
          // Functions are listed in hash order, not in definition order.
          Enumeration e = elements();
          System.out.println("\nFunction Hash " + num);
          while (e.hasMoreElements()) {
               ((Function) e.nextElement()).print();
          }
          if (link != null) {
               link.print(num + 1);
          }
     }

     /**
      * Adds a function, macro, method or other definition to the list
      * of stuff found in this program.  Duplicates are 
      * <B>replaced</B>.
      */
     public boolean add(Function function) {
          // Always returns true. Hashtable rejects a null name with NullPointerException.
          put(function.getName(), function);
          return true;
     }

     /**
      * A program can have a next "enclosing scope", so this function
      * sets the link to it.
      */
     public void link(FunctionTable parent) {
          link = parent;
     }
}
