/*
 * Parses and runs a while loop: the constructor reads a parenthesized test and the statement after
 * it. eval re-evaluates the test before each pass and runs the body while it is true. A
 * LoopException from the body either continues to the next test or ends the loop, depending on its
 * origin's cont().
 */
package IC;

/** A while statement with an expression test and a block (list) of statements.
 */
public class While implements Statement {
  boolean debug = false;
  Node test;
  Statement body;
  int ptr;
  Input source;

  While(Input input) throws CompilerError {
    ptr = input.getPtr();
    source = input;
    // read test expression; ends with ')'
    if (input.trim().getChar() != '(')
      throw new ParseError(54,"while condition must have parens",this);
    test = new Expression(input, ')').child(Int.one());
    body = Expression.readLine(input);
  }

  public int getPtr() {
    return ptr;
  }

  public Input getInput() {
    return source;
  }

  public boolean debug() {
    return debug;
  }
  
  public void setDebug() {
    debug = true;
  }
  
  public Leaf eval() throws CompilerError {
    // If the test is false on entry the loop yields zero; otherwise it yields the last body value
    // that completed.
    Leaf leaf = Int.zero();
    while (test.eval().isTrue()) {
      try {
        leaf = body.eval();
      } catch(LoopException le) {
        if (le.origin().cont()) continue;
        break;
      }
    }
    return leaf;
  }
  
  public void print(int indent) {
    String spaces = Node.spaces(indent);
    System.out.println(spaces+"while ( "+test.equation()+")");
    body.print(indent + BLOCKDELTA);
  }
  
  public void checkParse() throws CompilerError {
    test.checkParse();
    body.checkParse();
  }
}
