/*
 * Evaluates integer division and rejects strings and a zero divisor.
 */
package IC;

public class Divide extends BinaryNode
{
    static final int PRIORITY = P_MULT;

    int priority()
    {
        return PRIORITY;
    }
    String symbol()
    {
        return "/";
     }

    boolean higherThan(Node nd)
    {
        return (PRIORITY >= nd.priority());
    }

    boolean hasOpEquals()
    {
        return true;
    }

    public Leaf eval() throws CompilerError
    {
        Leaf l = left.eval();
        Leaf r = right.eval();
        // Both operands are evaluated before the check, so side effects on either side still
        // happen. Java division truncates: 7/2 gives 3 and -7/2 gives -3.
        if (!(l instanceof Str || r instanceof Str)) {
            if (r.toInt()==0)
                throw new EvalError(3, "division by 0",this);
            return new Int(l.toInt()/r.toInt());
        }
        throw new EvalError(2, "Cannot divide string types", this);
    }
}
