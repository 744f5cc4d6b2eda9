/*
 * Prefix or postfix ++ and -- applied to a single Assignable child, which both parsing and
 * evaluation require.
 */
package IC;

// -----------------------AutoIncrement.java------------------------------------

public class AutoIncrement extends Node {

    /**
     * +1 for ++ and -1 for --.
     */
    int increment; 
    boolean pre;
    Node child;

    AutoIncrement(boolean up, boolean preForm) 
    {
        increment = (up ? 1 : -1);
        pre = preForm;
        child = null;
    }
    
    boolean higherThan(Node other)
    {
    	return (priority() > other.priority());
    }
    
    int priority()
    {
    	return 2;
    }

    public void checkParse() throws CompilerError 
    {
        if (child == null || !(child instanceof Assignable)) {
            throw new ParseError(3, "Autoincrement (decrement) problem",
                    this);
        }
        child.checkParse();
    }

    public String equation() 
    {
        String symbol = (increment > 0 ? "++" : "--");

        return (pre ? symbol + child.equation() :
                child.equation() + symbol);
    }

    /**
     * Only Assignable nodes are accepted; next takes the current child as its own child and
     * becomes the new child.
     */
    void newChild(Node next) throws CompilerError 
    {
        if (next == null) {
            return;
        }
        if (!(next instanceof Assignable)) {
            throw new ParseError(4, "Autoincrement applied to non-variable",
                    this);
        }
        next.parent = this;
        next.newChild(child);
        child = next;
    }

    public void print(int indent) 
    {
        String symbol = (increment > 0 ? "++" : "--");
        symbol = (pre ? symbol + "X" : "X" + symbol);

        System.out.println(spaces(indent) + symbol);
        if (child == null) {
            System.out.println(spaces(indent + DELTA) + "(no child)");
        } else {
            child.print(indent + DELTA);
        }
    }

    /**
     * Reads the child, converts it with toInt(), assigns the value plus increment, then returns
     * the re-read value for the prefix form or the old leaf for the postfix form: with x at 5, x++
     * gives 5 and ++x gives 6, and x ends at 6 either way.
     */
    public Leaf eval() throws CompilerError 
    {
        
        if (!(child instanceof Assignable)) {
        throw new EvalError(36, "increment must be applied to variable",
                this);
        }
        
        Assignable assignable = (Assignable)child;
        Leaf leaf = assignable.eval();
        // A non-number converts first, e.g. an array [7] becomes 7, so x++ on it stores the Int 8.
        int value = leaf.toInt();
        Int newLeaf = new Int(value + increment);  // increment or decrement by one
        assignable.assign(newLeaf);
        return (pre ? assignable.eval() : leaf);
    }
}
