package IC;

/** Negative, aka UNARY MINUS: take the negative of a number
 */
 
public class Negative extends Node { 
   
   Node child = null;

   
   Negative() {}
   
   
   /** Evaluate the following Expression or Call
    *  @return the negative of its evaluation
    *  @exception EvalError If the requested operation is not legal.
    */
   public Leaf eval() throws CompilerError {
     // Only an Int can be negated. Every other type gets the same error.
     Leaf ret = child.eval();
     if (ret instanceof Int)
       return new Int(-ret.toInt());
     throw new EvalError(45, "Cannot take negative of a String", this);
   }
   
   
   /** @return true if these operands should be combined, i.e.
    *  invoke eval() immediately at a lower level rather than taking
    *  them as operands of this Node or one of its parents.
    *  True if the priority argument has a lower priority number.
    */ 
   boolean higherThan(Node other) {
     // Priority 3 binds tighter than the binary operators, which have larger numbers.
     return 3 > other.priority();
   }


   void newChild(Node next) throws CompilerError {
       if (next != null) {
         next.parent = this;
         next.newChild(child);    //pass along the previous child to the most
                                       //deeply nested node, for priority analysis
       }
       // The previous child has been handed down to next, so next replaces it here.
       child = next;
   } 
   
   
   int priority() { return 3; }
   
   public void checkParse() throws CompilerError {
       if (child == null)
           throw new ParseError(38, "Negative has no child", this);
   }
   
   
   public void print(int indent) { 
       System.out.println(spaces(indent) + '-');
       if (child == null)
           System.out.println(spaces(indent + DELTA) + "(no child)");
       else
           child.print(indent + DELTA);
   }

   
   public String equation() {
       // checkParse rejects a missing child, so child is set once parsing succeeds.
       return '-' + child.equation();
   }
   
}  // Negative
