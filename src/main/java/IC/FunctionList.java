package IC;

import java.util.Iterator;
import java.util.Vector;

/** 
 * A function list is just a big sequential listing of functions, macros,
 * methods and such.
 */
class FunctionList extends Vector<Function> implements FunctionTable {
     boolean isFunction;
     FunctionTable link;
     
     FunctionList() {
          isFunction = false;
          link = null;
     }

     public Function getFunction(String name) {
          Function f = null;

          /* 
           * Search from the end, so the most recently added function with the
           * name is found first.
           */
          int i = size();
          while (i-- > 0) {
               f = elementAt(i);
               if (f.matches(name)) {
                    return f;
               }
          }
          // The enclosing table is searched only when no local function matches.
          return (link == null) ?  null : link.getFunction(name);
     }
	
     public void print() { print(0); }
	
     public void print(int num) {
          Iterator iter = iterator();
          System.out.println("\nFunction List " + num);
          while (iter.hasNext()) {
               ((Function) iter.next()).print();
          }
          if (link != null) {
               link.print(num + 1);
          }
     }

     public void link(FunctionTable parent) {
          this.link = parent;
     }
}
