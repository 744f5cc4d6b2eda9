/*
 * Subtraction node: evaluates the left operand and then the right, rejects either one being a Str,
 * and returns a new Int of their toInt difference.
 */
package IC;

/** subtraction
 */
 
public class Minus extends BinaryNode {
   static final int PRIORITY = 10;
   
   int priority() { return PRIORITY; }
       
   String symbol() { return "-"; }
   
   boolean hasOpEquals() { return true; }

   /**
    * Using >= lets equal priorities climb past, so a - b - c groups as (a - b) - c.
    */
   boolean higherThan(Node other) { return PRIORITY >= other.priority(); }
   

   public Leaf eval() throws CompilerError {
       Leaf l = left.eval();
       Leaf r = right.eval();
       if (l instanceof Str || r instanceof Str)
           throw new EvalError(8, "Cannot subtract string types", this);
       return new Int(l.toInt() - r.toInt());
   }
   
}  // Minus
