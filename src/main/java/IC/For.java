/*
 * Parses a C-style "for (init; test; inc) body" and runs it. The three clauses end at ';', ';' and
 * ')' in turn, and the body is then a single statement from readLine. eval runs init once, then
 * repeats body and inc while test is true.
 */
package IC;

public class For implements Statement {

     Node init, test, inc;
     Statement body;
     /**
      * Source position at construction, returned by getPtr().
      */
     int ptr;
     Input source;
     boolean debug;

     For(Input source) throws CompilerError{
          ptr = source.getPtr();
          debug = false;
          this.source = source;
          if (source.trim().getChar() != '(') {
               throw new ParseError(26, "for statement must have parens", this);
          }
          /* Empty clauses default to the constant 1. */
          init = new Expression(source, ';').child(Int.one());
          // An empty test defaults to Int.one(), so "for (;;)" keeps looping until a break.
          test = new Expression(source, ';').child(Int.one());
          inc = new Expression(source, ')').child(Int.one());
          body = Expression.readLine(source);
     }

     public int getPtr() { return ptr; }

     public Input getInput() { return source; }

     public boolean debug() { return debug; }

     public void setDebug() { debug = true; }

     public void checkParse() throws CompilerError {
          init.checkParse();
          test.checkParse();
          inc.checkParse();
     }

     public Leaf eval() throws CompilerError {
          init.eval();
          // The loop yields zero if the body never runs, for example when the test is false at the
          // start.
          Leaf val = Int.zero();
          // FOR statement evaluates to value of last expr in body.
          while (test.eval().isTrue()) {
               try {
                    val = body.eval();
               } catch(LoopException le) {
                    // On continue, control falls through so inc still runs. On break, the loop
                    // exits without running inc. Either way, val keeps the value of the last
                    // completed body.
                    if(!le.origin().cont()) break;
               }
               inc.eval();
          } 
          return val;
     }

     public void print(int indent) {
          String spaces = Node.spaces(indent);
          System.out.println(spaces + "for ( " + init.equation() + "; " + 
                    test.equation() + "; " + inc.equation() + ")");
          // The body is printed one BLOCKDELTA deeper than the header.
          body.print(indent + BLOCKDELTA);
     }
}
