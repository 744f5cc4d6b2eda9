/*
 * Holds a mutable string value read from source between delimiters, with backslash escapes
 * removed. It supports truthiness, conversion to a number, substring reads and in-place substring
 * replacement by index pairs. Because eval and copy return a new Str, in-place changes made by
 * assign act on that copy and not on the node that was evaluated.
 */
package IC;

public class Str extends Leaf
{
	String value;
	
	public Str(String string)
	{
		value = string;
	}
	
	public Str(Str orig)
	{
		super(orig);
		
		value = orig.value;
	}

    Str(Input input, char terminate) throws CompilerError
    {
		int start = input.getPtr();
		int end = input.getPtr()-1;
	    
		// The search restarts just past each escaped delimiter. It repeats while findNext gives a
		// non-negative index, and otherwise the string is reported as unmatched.
		while (end >= 0)
		{
		    input.setPtr(end+1);
		    
		    end = input.findNext(terminate);
		    
		    // i ends as one more than the number of backslashes directly before the delimiter, so
		    // an odd i means an even count and a real delimiter. With two backslashes before a
		    // quote, i is 3 and the quote ends the string. With one, i is 2 and scanning goes on
		    // past it.
		    int i = 1;
		    while (input.charAt(end-i) == '\\') i ++;
		    
		    if ((i & 0x01) != 0)
		    {
			value = unescape(input.substring(start, end));
			input.setPtr(end+1);
			return;
		    }
		}
		
		throw new ParseError(45, 
			"Unmatched "+terminate,
			this);
    }
    
    public Thingy getThingy()
    {
        return Program.curr().strClass();
    }
    
    /**
     * Handles backslash-n, backslash-t, backslash-newline (dropped) and a doubled backslash. For
     * any other character, start steps back one, so that character is kept and only the backslash
     * is dropped: a\qb gives aqb.
     */
    String unescape(String s)
    {
	int start = 0, end = -1;
	String result = "";
	
	while ((end = s.indexOf('\\', start)) >= 0)
	{
	    result += s.substring(start, end);
	    start = end+2;
	    
	    switch (s.charAt(end+1))
	    {
	    case 'n': result += '\n';
	        break;
	    case 't': result += '\t';
		break;
	    case '\n':
		break;
	    case '\\':
		result += '\\';
		break;
	    default:
		start --;
	    }
	}
	
	// start stays 0 only when no backslash was found, and then the input is returned unchanged.
	if (start == 0) return s;
	
	return result + s.substring(start);
    }
    
    public Leaf immediate() throws CompilerError
    {
    	return this;
    }
    
    void setValue(String s)
    {
    	value = s;
    }
    
    public Leaf eval()
    {
	return new Str(this);
    }
    
    public boolean isTrue() 
    {
	return !("".equals(value));
    }
    
    public int toInt() throws CompilerError
    {
	return Int.parseInt(value);
    }
    
    /**
     * A single index returns one character. A Comma gives start and end, where a negative end
     * counts from the end: for hello, end -1 becomes 5 and end -2 becomes 4.
     */
    public String toStr(Node comma) throws CompilerError
    {
		if (!(comma instanceof Comma)) 
		{
		    int offset = comma.eval().toInt();
		    if (offset < 0 || offset >= value.length()) 
			throw new EvalError(77,
					    "bad start location for substring");
		    return value.substring(offset, offset+1);
		}
		
		int start = ((Comma) comma).left().eval().toInt();
		int end = ((Comma) comma).right().eval().toInt();
		
		if (start < 0 || start > value.length()) 
			throw new EvalError(77,
					    "bad start location for substring");
		
		if (end < 0) end = value.length() + end + 1;
		
		if (end < 0 || end > value.length()) 
			throw new EvalError(78,
					    "bad end location for substring");
		
		return value.substring(start, end);
	}
	
    /**
     * Replaces the characters from start up to end with the assigned text, and a single index
     * replaces one character. Unlike toStr, a negative end is rejected here. An end past the
     * length just appends: hello with offset 1,3 and x gives hxlo.
     */
    public Str assign(Leaf assign, Node offset) throws CompilerError
    {
		int start, end; 
		
		if (offset instanceof Comma)
		{
		    start = ((Comma) offset).left().eval().toInt();
		    end = ((Comma) offset).right().eval().toInt();
		}
		else
		{
		    start = offset.eval().toInt();
		    end = start+1;
		}
		
		if (start < 0 || start > value.length()) 
			throw new EvalError(77,
					    "bad start location for substring");
		if (end < 0) 
			throw new EvalError(78,
					    "bad end location for substring");
		
		String newValue = value.substring(0, start) + assign.toStr();
		
		if (end < value.length())
		    newValue += value.substring(end);
		
		value = newValue;
	
		return this;
    }
    
    public String toStr()
    {
	return value;
    }
	
    public void print(int indent)
    {
		String s = (value == null)? "(null string)" : value;
		System.out.println(spaces(indent)+ s);
    }

    public String equation()
    {
        return '"' + toStr() + '"';
    }
    
    /**
     * Compares against the other leaf's string form, so numbers order by text: 10 sorts before 9.
     */
    public int compare(Leaf other) throws CompilerError
    {
	if (other instanceof Array) 
		throw new EvalError(50, 
				    "Cannot compare String and Array", other);
	
	return value.compareTo(other.toStr());
    }
    
    public Leaf copy()
    {
        return new Str(this);
    }
}
