package IC;

import java.util.List;

/** Leaf is the base class of all expression elements which cannot have child elements,
 *  such as Int and Str
 */
public abstract class Leaf extends Node {

     /**
      * Priority 0 makes higherThan false, so in addToTree a leaf never climbs and attaches to the
      * current node.
      */
     static final int PRIORITY = 0;
     
     /** used to construct a Leaf dynamically in the interpreter */
     Leaf() {}  
     
     /** used to copy Leafs in the interpreter */
     Leaf(Leaf orig) {
         // A copy keeps the original's source position, so errors still point at the original
         // text.
         setSource(orig.getInput(), orig.getPtr());
	 debug = orig.debug;
     }
         
     public abstract int toInt() throws CompilerError;
     
     public abstract String toStr() throws CompilerError;
    
     public abstract boolean isTrue() throws CompilerError;
     
     /**
      * Subclasses that hold sequences override these. Every other leaf rejects conversion.
      */
     public Object[] toArray() throws CompilerError {
       throw new EvalError(99, "Cannot convert to array");
     }
     
     public List toList() throws CompilerError {
       throw new EvalError(98, "Cannot convert to list");
     }
     
     public abstract Thingy getThingy();
     
     public abstract int compare(Leaf other) throws CompilerError; 
   
     /** @return a copy of this leaf */ 
     public abstract Leaf copy() throws CompilerError;
      
     /** returns false, since leaf has priority 0 */
     boolean higherThan(Node any) { return false; }
    
     /** for leafs, eval returns this */
     public Leaf eval() throws CompilerError {
       return this; 
     }
   
       
     /**
      * A null child is accepted because Negative.newChild hands down its previous child, which may
      * be null.
      */
     void newChild(Node newChild) throws CompilerError {
         if (newChild != null)
	     throw new ParseError(59,
	                          "Attempt to add child node to leaf", this);	 
     }
     
     int priority() { return PRIORITY; }
     
    public void checkParse() throws CompilerError {}
    
    /**
     * An evaluation failure is printed and replaced by a placeholder, so printing an expression
     * never throws.
     */
    public String equation() {
      try {
          return toStr();
      }catch (CompilerError ee) {
          System.out.println(ee);
      return "(EVALUATION ERROR)";
  }
  }
}  // Leaf
