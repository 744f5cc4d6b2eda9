/*
 * Describes the array type to the interpreter and turns Java collections and Java arrays into
 * Array leaves. Each element is converted by the type the program picks for that element's class,
 * so nested collections and wrapped objects convert recursively; null converts to a Null leaf.
 */
package IC;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

// -----------------------------------------------------
public class ArrayClass extends Primitive {

    ArrayClass() throws CompilerError {
        super("array");

        try {
            // java.util.List is always present in the platform, so the lookup cannot fail and the
            // exception is ignored.
            wraps = Class.forName("java.util.List");
        } catch (ClassNotFoundException impossible) {
        }
    }

    // ---------------------------------------------
    public Leaf convertTo(Leaf subj) throws CompilerError {

        // A value the type check accepts is returned unchanged; no other conversion is attempted.
        if (checkType(subj)) {
            return subj;
        }
        throw new EvalError(66, "Cannot convert type " +
                subj.getThingy().getName() + " to String",
                subj);
    }

    // ---------------------------------------------

    public Leaf makeInstanceFor(Object obj) throws CompilerError {
        Iterator iter;
        if (obj == null) {
            return new Null(true);
        }
        if (wraps(obj)) {
            // A primitive array such as int[] cannot be cast to Object[], so its elements are
            // boxed one by one.
            if (obj.getClass().isArray()) {
                obj = elements(obj);
            }
            // Here obj is a Collection: either passed in as one or the Vector built from a Java
            // array.
            iter = ((Collection) obj).iterator();
            Vector<Leaf> leaves = new Vector<Leaf>();
            Program p = Program.curr();

            while (iter.hasNext()) {
                Object o = iter.next();
                Thingy th = p.getThingyFor(o);
                leaves.add(th.makeInstanceFor(o));
            }
            return new Array(leaves);
        }
        throw new EvalError(67, "Cannot get array wrapper for "
                + obj.getClass().getName());
    }

    // ---------------------------------------------
    // a Java array's elements, boxed one by one
    // ---------------------------------------------

    static Vector<Object> elements(Object array) {
        Vector<Object> objs = new Vector<Object>();
        for (int i = 0; i < java.lang.reflect.Array.getLength(array); i++) {
            objs.add(java.lang.reflect.Array.get(array, i));
        }
        return objs;
    }

    // ---------------------------------------------

    public boolean wraps(Object o) {
        // null counts as wrapped; makeInstanceFor turns it into a Null leaf before calling this.
        if (o == null) {
            return true;
        }
        return ((o instanceof Collection) || o.getClass().isArray());
    }
}
