package IC;

/** Logic operations and and or
 */
 
public class Logic extends BinaryNode {
   static final int PRIORITY = 12;
   
   boolean or;   //otherwise it's AND
   
   Logic(boolean or) { this.or = or; }
       
   int priority() { return PRIORITY; }
       
   String symbol() { return or ? "||" : "&&"; }
   
   boolean hasOpEquals() { return true; }

   /**
    * Using >= lets an operator climb past another of equal priority, so a || b || c groups as (a
    * || b) || c.
    */
   boolean higherThan(Node other) { return PRIORITY >= other.priority(); }
   

   /** evaluate the children as needed and return the logical and or or.
    */
   public Leaf eval() throws CompilerError {
     // Short circuit: right is evaluated only when left does not decide the result. The result is
     // always the shared one or zero.
     if (left.eval().isTrue()) {
       if (or)
         return Int.one();
       return right.eval().isTrue() ? Int.one() : Int.zero();
     }else {
       if (!or)
         return Int.zero();
       return right.eval().isTrue() ? Int.one() : Int.zero();
     }
   }
   
   
}  // Logic
