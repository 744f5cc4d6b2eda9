package IC;

/** Base class for the errors in the error hierarchy.
 *  <p> Here's the class hierarchy:
 *      <br><br><em>CompilerError</em><br>
 *      <blockquote>
 *           {@link ParseError}<br>
 *           {@link EvalError}<br>
 *      </blockquote>
 *      @see Constants
 */
public abstract class CompilerError extends Exception implements errorInfo,
                                                                 Constants
{
   /**
    * A ptr of -1 with a null source means no location is known yet. setIfNull depends on this.
    */
   int ptr;
   Input source;
   Throwable prev;
   int code;

   /** Null constructor. */
   public CompilerError()
   {
      ptr=-1;
      source=null;
      prev=null;
   }

   /** Initialize the error with the given description.
    *  @param theCode error code (must not be negative)
    *  @param theCause description of error
    *  @exception IC.ParseError if the error code is negative
    */
   public CompilerError(int theCode, String theCause) throws ParseError
   {
      this(theCode, theCause, null, null);
   }

   /** Initialize the error with the given description.
    *  @param theCode error code (must not be negative)
    *  @param theCause description of error
    *  @param theSource The errorInfo source for this error (could be null)
    *  @param thePrev a preceeding error (could be null)
    *  @exception IC.ParseError if the error code is negative
    */
   public CompilerError(int theCode,String theCause,
                        errorInfo theSource, Exception thePrev)
           throws ParseError
   {
      super(theCause);
      code = theCode;
      // A negative code makes this constructor throw a ParseError with code 60, so no error is
      // built with a negative code.
      if(code<0)
         throw new ParseError(60, "error codes must not be negative");
      if(theSource != null) {
         ptr=theSource.getPtr();
         source=theSource.getInput();
      }
      else {
         ptr=-1;
         source=null;
      }
      prev=thePrev;
   }

   public int getPtr()
   {
      return ptr;
   }

   public Input getInput()
   {
      return source;
   }

   /** Returns the code for this error.
    */
   public int getCode()
   {
      return code;
   }

   /** Set the filename and pointer using the given parameter - if they
    *  have not already been set (i.e. if the ptr is less than zero)
    */
   void setIfNull(errorInfo theSource)
   {
      // Only fills in the location if none is set yet, so a position recorded earlier is kept.
      if(ptr<0) {
         setSrc(theSource);
      }
   }

   /** Set the filename and pointer using the given parameter.
    *  @param theSource the info to copy from
    */
   void setSrc(errorInfo theSource)
   {
      // A null argument leaves the current location unchanged.
      if(theSource!=null) {
         ptr=theSource.getPtr();
         source=theSource.getInput();
      }
   }

   /** Called recursively to add up the included files in the list.
    */
   String includedList(Input in)
   {
      // Each Input links to the file that included it. Recursion adds one line per level and stops
      // at a file with no link. A file included by B, which is included by C, gives two lines.
      Input link=in.getLink();
      int linkPtr= in.getLinkPtr();
      if(link==null) return "";

      return "\n\tIncluded in file " +
                 link.getFilename()+":"+link.countLines(linkPtr)+
                 includedList(link);
   }

   /** Returns a human readable string describing this exception
    */
   public String toString()
   {
      // The file and include chain are printed only when a source is known.
      String file=source==null?"" : "\n\tFile " + source.getFilename()+
                  ":" + source.countLines(ptr) + includedList(source);
      Throwable temp = prev;
      // This follows getCause() until it reaches null. prev ends up as the innermost cause, which
      // is the one printed.
      while(temp!=null){
          prev=temp;
          temp=prev.getCause(); // walk down to the innermost cause
      }
      String causedBy = prev!=null?"\n\t"+prev.toString():"";
      return type()+" ERROR "+getCode()+": "+getMessage()+file+causedBy;
   }

   /**
    * Subclasses supply the label printed before "ERROR", such as "EVAL".
    */
   abstract String type();   // return the type of error

   void setPtr(int thePtr)
   {
      ptr=thePtr;
   }

}
