/*
 * Bitwise | and & on the int values of both operands.
 */
package IC;

// ------------Bitwise.java: AND and OR --------------------------------
public class Bitwise extends BinaryNode {

    boolean or;
    static final int PRIORITY = 12;

    int priority()
    {
        return PRIORITY;
    }

    String symbol()
    {
        return or ? "|" : "&";
    }

    Bitwise(boolean or) 
    {
        this.or = or;
    }

    boolean hasOpEquals()
    {
        return true;
    }

    boolean higherThan(Node other) 
    {
        return (PRIORITY >= other.priority());
       }

    public Leaf eval() throws CompilerError 
    {
        int l, r, result;

        l = left.eval().toInt();
        r = right.eval().toInt();

        // Both sides are always evaluated and converted to int, unlike AND/OR: 6 | 3 gives 7 and 6
        // & 3 gives 2.
        result =  or ? l | r : l & r;
        return new Int(result);
}
}
