/*
 * Indexing node: left is the indexed expression and right the index, or a Comma holding a
 * half-open start, end range. Reading works on arrays and strings, returning an element or a new
 * subarray. Assignment first takes left's stored value through immediate(), so the write changes
 * the stored array rather than a copy, and a range assignment can splice in several elements and
 * change the array's length.
 */
package IC;

import java.util.List;
import java.util.Vector;

// -------------------------------------------------------
//                       ArrayRef.java
//       May be used as left or right side of assignment
// -------------------------------------------------------
public class ArrayRef extends BinaryNode implements Assignable 
{
    ArrayRef(Input input) throws CompilerError 
    {
        // the left side is not set right away;
        // additional parsing is required
        left = null;
        // A Comma index means a range, handled by getSubArray and assignSubArray.
        right = new Expression(input, ']').child();
        if (right == null) {
            throw new ParseError(1, "No offset in array", input);
        }
    }

    ArrayRef() 
    {
        left = null;
        right = null;
    }

    /**
     * The index is evaluated now, so the copy keeps the position as it was at copy time even if
     * the index expression later changes.
     */
    Node copyRefChain(Indirect top) throws CompilerError
    {
        ArrayRef next = new ArrayRef();
        next.right = (Node) right.eval();
        next.left = left.copyRefChain(top);
        return next;
    }

    int priority() 
    {
        return 1;
}

    boolean higherThan(Node other) 
    {
        return (priority() >= other.priority());
    }

    public String equation() 
    {
        return left.equation() + '[' + right.equation() + ']';
    }

    public String symbol() 
    {
        return "[]";
    }

    /**
     * Returns the array written to, not the assigned value; a string target is handed to
     * Str.assign with the unevaluated index node.
     */
    public Leaf assign(Leaf value) throws CompilerError 
    {
        Leaf leaf = left.immediate();
        int which;

        if (leaf instanceof Array) {
            Array a = (Array) leaf;
            // special handling if this is a subarray (ie, right is a comma)
            if (right instanceof Comma) {
                assignSubArray(a, value);
            } else {
                which = right.eval().toInt();
                if (which < 0 || which >= a.size()) {
                    throw new EvalError(27, "Bad offset for array: " + which + " should be between 0 and " + (a.size() - 1),
                            this);
                }
                a.put(which, value);
            }
            return a;
}
        if (leaf instanceof Str) {
            return ((Str) leaf).assign(value, right);
        }
        throw new EvalError(28, "Attempt to assign to member of non-array", this);
    }

    /**
     * Inserts next between this node and its current left subtree: next takes the old left as its
     * child and becomes the new left.
     */
    void newChild(Node next) throws CompilerError 
    {
        if (next == null) {
            return;
        }
        next.parent = this;
        next.newChild(left);
        left = next;
    }

    public Leaf eval() throws CompilerError 
    {
        return element(left.eval(), false);
    }

    /**
     * For one index into an Array, the stored element's immediate(), so that an assignment into
     * it (m[1][0] = 3) reaches the stored array; otherwise what eval() gives.
     */
    public Leaf immediate() throws CompilerError 
    {
        return right instanceof Comma ? eval() : element(left.immediate(), true);
    }

    /**
     * stored chooses between the element's immediate() and eval() results, so the immediate() path
     * reaches the element held in the array; a string target yields a new Str built from the
     * index.
     */
    private Leaf element(Leaf leaf, boolean stored) throws CompilerError 
    {
        int which;

        if (leaf instanceof Array) {
            Array array = (Array) leaf;
            // special handling if this is a subarray (ie, right is a comma)
            if (right instanceof Comma) {
                return getSubArray(array);
            } else {
                which = right.eval().toInt();
                if (which < 0 || which >= array.size()) {
                    throw new EvalError(29, "Bad offset for array: " + which + " should be between 0 and " + (array.size() - 1), this);
                }
                return stored ? array.get(which).immediate() : array.get(which).eval();
            }
        }
        if (leaf instanceof Str) {
            return new Str(((Str) leaf).toStr(right));
        }
        throw new EvalError(31, "Attempt to take member of non-array", this);
    }

    /**
     * Copies the half-open range: for [10, 20, 30] a range of 0, 2 gives [10, 20]; end may equal
     * the size, and equal limits give an empty array.
     */
    Leaf getSubArray(Array array) throws CompilerError 
    {
        Comma limits = (Comma) right;
        int start, end;

        start = limits.left.eval().toInt();
        end = limits.right.eval().toInt();
        if (end < start || start < 0 || end > array.size()) {
            throw new EvalError(34, "Bad offset for array: " + start + ", " + end, this);
        }

        return new Array(array, start, end);
    }

    /**
     * Replaces the range with value's elements, or with value itself when it is not an array, so
     * the length can change: [1, 2, 3, 4] with range 1, 3 set to [9] becomes [1, 9, 4], and range
     * 1, 1 set to 5 inserts, giving [1, 5, 2, 3, 4].
     */
    Leaf assignSubArray(Array array, Leaf value) throws CompilerError 
    {
        Comma limits = (Comma) right;
        int start, end;

        start = limits.left.eval().toInt();
        end = limits.right.eval().toInt();
        int size = array.size();
        if (end < start || start < 0 || end > size) {
            throw new EvalError(35, "Bad offset for array: " + start + ", " + end, this);
        }

        Vector<Node> contents = array.getContents();

        List<Node> beginning = contents.subList(0, start);
        List<Node> finish = end < size ? contents.subList(end, size) : new Vector<Node>();

        // The sublist views are copied into a new vector that then replaces the contents, so the
        // old vector stays unchanged for anyone still holding it.
        Vector<Node> newContents = new Vector<Node>(beginning);
        // concatenate the new value to the beginning
        if (value instanceof Array) {
            newContents.addAll(((Array) value).getContents());
        } else {
            newContents.add(value);
        }
        newContents.addAll(finish);
        array.setContents(newContents);
        return array;
}
}
