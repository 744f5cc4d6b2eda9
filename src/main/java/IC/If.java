/*
 * Parses "if (test) statement", with an optional "else statement", and evaluates only the chosen
 * branch. eval returns that branch's value, or the test's own value when the test fails and there
 * is no else.
 */
package IC;

public class If implements Statement {

     Node test;
     Statement thenClause, elseClause;
     int ptr;
     Input source;
     boolean debug = false;

     If(Input source) throws CompilerError{
          ptr = source.getPtr();
          this.source = source;
          if (source.trim().getChar() != '(') {
               throw new ParseError(34, "If statement must have parenthesized condition", this);
          }
          // An empty condition "()" defaults to Int.one(), so the then branch always runs.
          test = new Expression(source, ')').child(Int.one());
          thenClause = Expression.readLine(source);
          // The else is looked for right after the then statement, so an else there binds to this
          // if.
          elseClause = (source.trim().lookingAt("else")) ? Expression.readLine(source) : null;
     }

     public int getPtr() { return ptr; }

     public Input getInput() { return source; }

     public Leaf eval() throws CompilerError {
          Leaf leaf = test.eval();
          if (leaf.isTrue()) {
               return thenClause.eval();
          } else if (elseClause != null) {
               return elseClause.eval();
          }
          // When the test is false and there is no else, the false test value itself is the
          // result.
          return leaf;
     }

     public void checkParse() throws CompilerError { 
          test.checkParse();
          thenClause.checkParse();
          if (elseClause != null) elseClause.checkParse();
     }

     public boolean debug() { return debug; }

     public void setDebug() { debug = true; }

     public void print(int indent) {
          String spaces = Node.spaces(indent);
          System.out.println(spaces + "if " + test.equation());
          thenClause.print(indent + BLOCKDELTA);
          if (elseClause != null) {
               System.out.println(spaces + "else");
               elseClause.print(indent + BLOCKDELTA);
          }
     }
     
}
