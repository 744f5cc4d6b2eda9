/*
 * Logical AND and OR node that stops early and yields one operand's own value rather than a new
 * boolean.
 */
package IC;

// ------------AndOr.java------------------------------------------
public class AndOr extends BinaryNode {

    boolean or;
    static final int PRIORITY = 12;

    int priority() {
        return PRIORITY;
    }

    String symbol() {
        return or ? "OR" : "AND";
    }

    AndOr(boolean or) {
        this.or = or;
    }

    boolean higherThan(Node other) {
        return PRIORITY >= other.priority();
    }

    boolean hasOpEquals() {
        return true;
    }

    public Leaf eval() throws CompilerError {
        Leaf boolLeaf, result;

        boolLeaf = left.eval();
        // OR stops at a true left value and AND stops at a false one; otherwise right is evaluated
        // and returned, e.g. 0 AND f() gives 0 without calling f.
        result = (or == boolLeaf.isTrue()) ? boolLeaf : right.eval();

        return result;
    }
}
