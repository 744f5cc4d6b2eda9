/*
 * Parses and runs a DO ... WHILE (condition) loop. The constructor reads the body, then requires
 * the "while" keyword and an opening '(', and reads the condition up to ')'. eval() runs the body
 * before each test of the condition, so the body always runs at least once. It returns the value
 * of the body's last completed run, or zero if none completed.
 */
package IC;

public class Do implements Statement, Constants
{
   Node test;
   Statement body;
   int ptr;
   Input source;
   boolean debug;

    /** Read a DO keyword and its contents (expression or
     *  statement) from the input, followed by the WHILE
     *  condition in parens.
     */
    Do(Input in) throws CompilerError
    {
        ptr = in.getPtr();
        source = in;
        debug = false;

        // The body is read first, and the "while" keyword must follow it directly, or else parse
        // error 13 is thrown.
        body = Expression.readLine(in);
        if (!in.trim().lookingAt("while"))
           throw new ParseError(13, "DO missing WHILE", this);
        if ((in.trim().getChar()) != '(')
           throw new ParseError(14,
                                "DO condition must have parens", this);
        test = (new Expression(in, ')')).child(Int.one());
     }

    public int getPtr()
    {
       return ptr;
    }

    public Input getInput()
    {
       return source;
    }

    public Leaf eval() throws CompilerError
    {
        Leaf ret = Int.zero();
        while (true) {
            try {
                // If the body raises a loop exception, ret keeps the value of the previous run.
                ret = body.eval();
            }
            catch(LoopException le) {
                // A break ends the loop at once; a continue skips the rest of the body and goes on
                // to the condition test.
                if (!le.origin().cont())
                    return ret;
            }
            if (!test.eval().isTrue())
                return ret;
        }
    }

    public void checkParse() throws CompilerError
    {
        test.checkParse();
        body.checkParse();
    }
    public boolean debug()
    {
        return debug;
    }


    public void setDebug()
    {
        debug = true;
    }
    public void print(int d)
    {
        String s = Node.spaces(d);
        System.out.println(s + "DO");
        // The body is indented BLOCKDELTA spaces deeper than DO.
        body.print(d + BLOCKDELTA);
        System.out.println(s + "WHILE " + test.equation() + ")");
    }
}
