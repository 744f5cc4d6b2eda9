package IC;

import java.util.Vector;

/** A CASE or DEFAULT statement in a SWITCH statement
 * <p> If there is a test node, it contains the expression
 *     in the CASE statement to compare to the SWITCH statement.
 */
public class Case implements Statement
{
    BinaryNode test;  // has left=expr from switch, eval()==1 if we have a match
    boolean autobreak; // has '::' at end of CASE expression
    Block contents;
    Input source;     // for error handling
    int ptr;          // for error handling
    private boolean debug = false;

    /** Sets up this case or default.
     *  expects pointer to be after CASE or DEFAULT
     *  it will eat the ':' in any case
     */
    Case(Input in, boolean isCase) throws CompilerError
    {
        source = in;
        ptr = in.getPtr();
        Vector<Statement> lines = new Vector<Statement>();
        if (isCase) {
            // The operator after CASE chooses the test: '>' or '<' with an optional '=', '&' or
            // '|' for bitwise, and equality otherwise. Compare takes (eq, lt, gt), so ">=" builds
            // Compare(true, false, true).
            if(in.trim().lookingAt('>'))
               test = new Compare(in.lookingAt('='), false, true);
            else if (in.lookingAt('<'))
               test = new Compare(in.lookingAt('='), true, false);
            else if (in.lookingAt('&'))
               test = new Bitwise(false);
            else if (in.lookingAt('|'))
               test = new Bitwise(true);
            else {
               // Each lookingAt consumes an optional '=', so "CASE x", "CASE = x" and "CASE == x"
               // all mean equality.
               in.lookingAt('=');  // eat the '='
               in.lookingAt('=');  // eat it again
               test = new Compare(true, false, false);
            }
            // Only the right side is parsed here. doIt fills the left side with the SWITCH value
            // at run time.
            test.right = new Expression(in, ':');
            // A second ':' after the value makes the case end with "::".
            autobreak = in.lookingAt(':');  // eat extra ':'
        }
        else {
            test = null;
            autobreak = false;
            if (!in.trim().lookingAt(':'))
               throw new ParseError(90,"Bad DEFAULT statement",in);
            in.lookingAt(':');   // eat the ':'
        }

        // Statements are gathered until the next CASE, DEFAULT or '}'. That keyword is pushed back
        // so the enclosing SWITCH reads it.
        boolean expectAnother = true;
        while(expectAnother) {
            expectAnother = false;
            if(in.trim().lookingAt("case")) {
               // 4 is the length of "case", and 7 below is the length of "default".
               in.bumpPtr(-4);  // put back the 1st 4 letters
            }
            else if(in.trim().lookingAt("default")) {
               in.bumpPtr(-7);  // put back the 1st 7 letters
            }
            else if(in.trim().lookingAt('}')) {
               in.bumpPtr(-1);   // put back the '}'
            }
            else {
               lines.add(Expression.readLine(in, ';', null));
               expectAnother = true;
            }
        }
        // The block records the position of the CASE or DEFAULT itself, for error reports.
        contents = new Block(lines, source, ptr);
    }

    /** Returns true if this case ends with '::'
     */
    boolean autobreak()
    {
        return autobreak;
    }

    public int getPtr()
    {
        return ptr;
    }

    public Input getInput()
    {
        return source;
    }

    public boolean debug()
    {
        return debug;
    }
    public void setDebug()
    {
        debug = true;
    }

    /** Returns true if this is the Default case.
     */
    boolean isDefault()
    {
        return (test==null);
    }

    /** Sets up the test node for this case by putting the result from
     *  the SWITCH in as the left side of the binary node test.
     *  Evalutes the test node and returns true if it returns 1.
     *  Returns true if called for Default Clause.
     */
    boolean doIt(Leaf switchArg) throws CompilerError
    {
        boolean result = true;
        // A null SWITCH value leaves result true, so every case then matches like DEFAULT does.
        if(switchArg != null && test!=null) {
           // test.left is overwritten on every call and keeps the last SWITCH value.
           test.left = switchArg;
           result = test.eval().isTrue();
        }
        return result;
    }

    /** Evaluates the statements of this case.
     *  Returns the result of the last evaluated Leaf
     */
    public Leaf eval() throws CompilerError
    {
        return contents.eval();
    }

    public void checkParse() throws CompilerError
    {
        if(test!=null) {
          test.right.checkParse();
        }
        contents.checkParse();
    }

    public String equation()
    {
        String result;
        if (test == null) {
           result = "DEFAULT:";
        }
        else {
           // For example, an autobreak case with ">=" and value 5 prints "CASE >= 5::".
           result="CASE "+test.symbol() + " " +
                  test.right.equation()+
                  (autobreak ? "::" : ":");
        }

        return result;
    }

    public void print(int indent)
    {
        System.out.println(Node.spaces(indent)+equation());
    }

}
