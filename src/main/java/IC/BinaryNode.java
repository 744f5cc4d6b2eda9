/*
 * Base of two-child operator nodes, holding left and right and supplying the parse-time check,
 * tree printing, infix text and the child-insertion rule that builds the tree while parsing.
 */
package IC;

// ------------------------------------------------------
//                      BinaryNode.java
// ------------------------------------------------------

public abstract class BinaryNode extends Node {

    Node left, right;

    abstract String symbol();


    public BinaryNode() {
        left = null;
        right = null;
    }

    // ---------------------------------------------------------------------

    public void checkParse() throws CompilerError {
        // Both children must be present once parsing ends; the check then recurses into each.
        if (left == null || right == null) {
            throw new ParseError(5, symbol() + " Node missing child after parse phase ended", this);
        }
        left.checkParse();
        right.checkParse();

    }

    // ---------------------------------------------------------------------

    Node left() {
        return left;
    }

    Node right() {
        return right;
    }


    public void print(int indent) {

        System.out.println(spaces(indent) + symbol());
        if (left == null) {
            System.out.println(spaces(indent + DELTA) + "(No left)");
        } else {
            left.print(indent + DELTA);
        }

        if (right == null) {
            System.out.println(spaces(indent + DELTA) + "(No right)");
        } else {
            right.print(indent + DELTA);
        }
    }


    // ---------------------------------------------------------------------
    public String equation() 
    {
        String l, r;

        // Missing children are shown as placeholders so a partial tree can still be printed, e.g.
        // a + (no right).
        l = left == null ? "(no left)" : left.equation();
        r = right == null ? "(no right)" : right.equation();
        return l + " " + symbol() + " " + r;
    }

    /**
     * The first node fills left; after that each new node takes the current right as its own child
     * and replaces it, so with left A and right B, adding C gives right C over B. null is ignored.
     */
    void newChild(Node next) throws CompilerError
{
        if (next == null) {
        return;
        }

        if (left == null) {
        left = next;
        } else {
        next.newChild(right);
        right = next;
}
        next.parent = this;
}
}
