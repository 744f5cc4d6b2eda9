package IC;

public class UserException extends CompilerError
{
	/**
	 * User codes are shifted by USER_CODE, so code 3 is reported as 503.
	 */
	public UserException (int code, String cause) throws ParseError 
	{
        super(code, cause, null, null);
        this.code += USER_CODE;
	}

    String type() 
	{
		return "USER";
	}
}
