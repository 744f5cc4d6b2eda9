package IC;

/** Class representing an error that happened during evaluation.
 *  <p> eval error codes start at 200
 */
public class EvalError extends CompilerError
{
   /** Initialize the error with the given description.
    *  Put the error code in to the EVAL range
    */
   public EvalError(int theCode,String theCause) throws ParseError
   {
      super(theCode,theCause, null, null);
      // The offset is added after the base constructor's negative check, so that check sees the
      // raw code. For example, 3 becomes 203.
      code += EVAL_CODE;
   }
   public EvalError(int theCode, String theCause, errorInfo theSource)
           throws ParseError
   {
     super(theCode,theCause,theSource, null);
     code += EVAL_CODE;
   }
   public EvalError(int theCode, String theCause, errorInfo theSource,
                    Exception thePrev) throws ParseError
   {
      super(theCode,theCause,theSource,thePrev);
      code += EVAL_CODE;
   }
   /**
    * This label feeds CompilerError.toString, for example "EVAL ERROR 203: division by 0".
    */
   String type()
   {
     return "EVAL";
   }
}
