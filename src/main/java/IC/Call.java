/*
 * Represents a call of a named function with its list of argument nodes. The constructor reads
 * everything up to the closing ')' as one expression and flattens its chain of Comma nodes into
 * the args vector. eval() hands the call to the current Program, and a ReturnException raised
 * inside the body supplies the call's value. While the call runs, debug level 2 is switched to 0
 * and then restored.
 */
package IC;

import java.util.Vector;

// a tree node representing a function call
public class Call extends Node
{
    Vector<Node> args;
    String name;
    boolean icDef;

    // read a function call from the input,
    // assuming the name has already been read
    Call(String funcName, Input in) throws CompilerError
    {
        args = new Vector<Node>();
        name = funcName;
        // The whole text up to ')' becomes one expression tree; child() is null for empty parens,
        // which leaves args empty.
        Node possible = new Expression(in, ')').child();
        icDef = false;
        if (possible != null) {
            // Each Comma's left side is one argument and its right side holds the rest. For
            // right-nested commas, "a, b, c" gives args [a, b, c], with the last non-Comma node
            // added after the loop.
            while (possible instanceof Comma) {
                Comma c = (Comma) (possible);
                args.add(c.left);
                possible = c.right;
            }
            args.add(possible);
        }
    }

    public String equation()
    {
        String ret = name + '(';
        if (args != null) {
            String sym = "";
            for (int i = 0; i < args.size(); i++) {
                ret += sym + args.elementAt(i).equation();
                sym = ", ";
            }
        }
        ret += ')';
        return ret;
    }

    /**
     * Since P_PAREN is 0, this is true only against nodes whose priority is 0 or less, such as
     * leaves.
     */
    boolean higherThan(Node nd)  // delimited by parens - never lower
    {
        return (priority() >= nd.priority());
    }

    public int priority() {
        return P_PAREN;
    }

    public void checkParse() throws CompilerError
    {
        for (int i = 0; i < args.size(); i++)
            args.elementAt(i).checkParse();
    }
    void newChild(Node nd) throws CompilerError // a function call takes
    {
        // no child nodes
        if (nd != null) //probably caused by a missing ";"
            throw new ParseError(55, "Attempt to add child node to FunctionCall " +
                                     "(missing ';'?)", this);
    }

    public void print(int d)
    {
        System.out.println(spaces(d) + name + "()");
        d += DELTA;
        for (int i = 0; i < args.size(); i++)
            args.elementAt(i).print(d);
    }

    Leaf evalInternal(Program program) throws CompilerError
    {
        return program.call(this, null);
    }

    public Leaf eval() throws CompilerError
    {
        Leaf ret = null;
        int newDebugLevel = -1;
        Program program = Program.curr();
        // debugging is switched off while the call runs
        if (program.debugLevel() == 2) {
            program.debugLevel(0);
            newDebugLevel = 2;
        }

        try {
            ret = evalInternal(program);
        }
        catch (ReturnException re) {
            ret = re.getResult();
        }
        catch (LoopException le) {
            LoopControl o = le.origin();
            throw new ParseError(56, "'" + o.type() + "' not in loop", o);
        }
        finally {
            if (newDebugLevel > 0)
                program.debugLevel(newDebugLevel);
        }


        return ret;
    }

    String getName()
    {
        return name;
    }

    Vector<Node> getArgs()
    {
        return args;
    }

}
