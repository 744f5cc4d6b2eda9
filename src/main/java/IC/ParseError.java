/*
 * Compiler error whose type reads "PARSE". The shorter constructors pass null for the offending
 * object and for the earlier exception.
 */
package IC;

public class ParseError extends CompilerError
{
  public ParseError(int code, String cause)
    throws ParseError
  {
    this(code, cause, null, null);
  }

  public ParseError(int code, String cause, errorInfo obj)
    throws ParseError
  {
    this(code, cause, obj, null);
  }

  public ParseError(int code, String cause, errorInfo obj, Exception prev)
    throws ParseError
  {
    super(code, cause, obj, prev);
    this.code += 0;
  }

  @Override String type()
  {
    return "PARSE";
  }
}
