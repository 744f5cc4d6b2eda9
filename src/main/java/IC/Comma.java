package IC;

// a tree node representing the "," op.
public class Comma extends BinaryNode
{
    static final int PRIORITY = P_COMMA;

    int priority()
    {
        return PRIORITY;
    }
    String symbol()
    {
        return ",";
     }

    boolean higherThan(Node nd)
    {
        return (PRIORITY > nd.priority());
    }
    public Leaf eval() throws CompilerError
    {
        // The left side is evaluated only for its effects. The value of the whole expression is
        // the right side.
        left.eval();  // ignore first result
        return right.eval();
    }
    void newChild(Node nd) throws CompilerError
    {
        super.newChild(nd);
        // When no left operand was parsed, an uninitialized placeholder is used so eval never hits
        // a null left.
        if(left == null)
           left = Null.unInited();  // if no left, use junk value
    }

}
