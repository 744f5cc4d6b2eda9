/*
 * Holds an integer value and parses integer literals: decimal, hex with a 0x or 0X prefix, or
 * octal with a leading 0, each with an optional leading minus. When parsing from an Input, the
 * input pointer is moved past the digits read. The shared zero and one values serve as the results
 * of logical operations. compare orders numerically against other Ints and falls back to text
 * comparison for other values.
 */
package IC;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** An integer value in IC
 */
public class Int extends Leaf {
    int value;
    private static Int zero = new Int(0);
    private static Int one = new Int(1);
	
    Int(Int orig) {
	super(orig);
	value = orig.value;
    }
	
    Int(Input input) {
	value = parseInt(input);
    }
    
    /**  @return shared zero value */
    public static Int zero() { return zero; }
    
    /**  @return shared one value */
    public static Int one() { return one; }
    
    static int parseInt(String string) { return parseInt(string, 0, null); }
    
    static int parseInt(Input input) { 
        return parseInt(input.getString(), input.getPtr(),input);
    }

    /**
     * Worked example: "-0x1F" at ptr 0 sets neg, start becomes 3 with radix 16, "1F" matches with
     * end 2, the pointer moves to 5 and the result is -31. For "09", the leading 0 selects octal,
     * no digits match, the result is 0 and the pointer stops at the "9".
     */
    private static int parseInt(String string, int ptr, Input input) {
	// nothing left to parse
	if(string.length() == ptr)
	{
		return 0;
	}
	int radix = 10; //decimal unless
	int start = ptr;
	String re = "[0-9]*";
	boolean neg = false;
	//check for negation
	if(string.charAt(start)=='-')
	{
		neg = true;
		start++;
	}
	if (string.startsWith("0X", start) || string.startsWith("0x", start)) {
		start += 2;
	    radix = 16;
	    re = "[0-9a-fA-F]*";
	}else if (string.startsWith("0", start)) {
		start++;
	    radix = 8;
	    re = "[0-7]*";
	}

	Pattern p = Pattern.compile(re);
	Matcher m = p.matcher(string.substring(start));
	m.lookingAt();
	int end = m.end();
	if (input != null)
		input.setPtr(start + end); //step past int only
	
	// An empty match, such as a lone "0" or "0x", yields 0 instead of calling Integer.parseInt on
	// an empty string.
	int value = end == 0 ? 0 : Integer.parseInt(string.substring(start, start + end),radix);
	return neg ? -(value) : value;		
    }
    
    public Int(int value) {
      	this.value = value;
    }
    
    public boolean isTrue() {
	return value != 0;
    }
	
    void setValue(int newvalue) {
	value = newvalue;
    }
	
    public int toInt() {
	return value;
    }
    
    public String toStr() {
    	return "" + value;
    }
	
    public void print(int indent) {
	System.out.println(spaces(indent) + value);
    }
	
    public Thingy getThingy() {
	   return Program.curr().intClass();
    }
    
    public Leaf copy() {
      return new Int(this);
    }
    
    /**
     * Against a Str, the comparison is of text: Int 10 against "9" compares "10" with "9" and
     * returns a negative number.
     */
    public int compare(Leaf other) throws CompilerError {
        if (other instanceof Int) {
	    int ov = ((Int)other).toInt();
	    if (ov == value) {
	        return 0;
	    }else return value > ov ? 1 : -1;
	}else if (other instanceof Array) {
	    throw new EvalError(7, "Cannot compare Int and Array", other);
	}else return toStr().compareTo(other.toStr());
    }
}  // Int
