/*
 * Evaluates a comparison of two operands by combining three flags: less, equal and greater. eval()
 * yields Int.one() when the sign returned by Leaf.compare matches any set flag, and Int.zero()
 * otherwise.
 */
package IC;

/** represents the ==,<,>,<=,and >= operators on simple types
*/
public class Compare extends BinaryNode
{
    static final int PRIORITY = P_COMPARE;
    boolean less, equal, greater;
    Compare(boolean eq, boolean lt, boolean gt)
    {
        equal = eq;
        less = lt;
        greater = gt;
    }
    int priority()
    {
        return PRIORITY;
    }
    /**
     * The text is built from the flags. For example, less plus equal gives "<=", and equal alone
     * gives "==".
     */
    String symbol()
    {
        String ret = "";
        if(less)
            ret="<";
        if(greater)
            ret=ret+">";
        if(equal)
            ret= "".equals(ret) ? "==" : ret+"=";

        return ret;
    }

    boolean higherThan(Node nd)
    {
        return (PRIORITY > nd.priority());
    }

    public Leaf eval() throws CompilerError
    {
        int result = left.eval().compare(right.eval());
        // With less and equal set, a compare result of -1 or 0 yields one, and a result of 1
        // yields zero.
        return (equal&&result==0 || less&&result<0 || greater&&result>0)?
                    Int.one() : Int.zero();
    }
}
