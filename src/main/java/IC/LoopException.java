package IC;

/** Thrown by a break or continue statement to unwind evaluation
 *  to the enclosing loop.
 */
   
public class LoopException extends CompilerError {
    LoopControl origin;
    
    /**
     * The exception carries the statement so the catcher knows the kind and the position.
     */
    LoopException(LoopControl origin) {
        this.origin = origin;
    }
    
    LoopControl origin() { return origin; }
    
    String type() { return ""; }
   
}  //LoopException
