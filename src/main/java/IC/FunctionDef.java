/*
 * A function whose body is a parsed brace block, or the constant zero when it is created by name
 * only. call runs the start hook, evaluates the body, takes the value from any ReturnException,
 * and passes the result through the exit hook.
 */
package IC;

/** FunctionDef
 * Defines functions.
 */
public class FunctionDef extends Function {
     Statement definition;

     FunctionDef(String name, boolean method) throws CompilerError {
          super(name);
          // A definition created by name alone evaluates to zero when called.
          definition = Int.zero();
          isMethod = method;
     }

     FunctionDef(Input source) throws CompilerError {
          super(source);
          // The header must be followed directly by '{' and the block.
          if (source.trim().getChar() != '{') {
               throw new ParseError(33, "Block must begin with a brace", source);
          }
          definition = new Block(source);
     }

     public Leaf call() throws CompilerError {
          special();
          Leaf result;
          try {
               result = definition.eval();
          } catch (ReturnException re) {
               // A return anywhere inside the body unwinds to this point and supplies the result.
               result = re.getResult();
          }
          return special(result);
     }
}
