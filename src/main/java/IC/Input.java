package IC;

/** Input is a character source --
 *  the central workhorse of the parser.
 */
public class Input implements errorInfo, Constants {
    /**
     * The position of each name in this array is the directive code that ppType returns, so the
     * order must stay in step with IF through ENDIF. Slot 0 is never compared.
     */
    private static final String[] hashCommands = {"", "if", "else", "elseif", "endif"};
    private static final int NONE = 0;
    private static final int IF = 1;
    private static final int ELSE = 2;
    private static final int ELSEIF = 3;
    private static final int ENDIF = 4;
    
    /** The current input string */
    protected String string;   
    /** Current position in the string */
    protected int ptr;  
    
    /** A short name of the source stream. This is NOT a full path name and does NOT 
     *  include the directory information.
     */
    String source;
    /** The Program this Input stream belongs to */
    Program program;
    /** A context pointer, required for error messages including line numbers. This member points to
     *  the Input representing the statement line containing the current input.
     */
    Input link;        
    /** A position pointer in the link stream */
    int linkptr;      
    
    /** The depth of nesting with #if statements */
    int depth;
    
    /** Create a new Input.
     *  @param string The text of the new Input
     *  @param p The Program that created this Input
     */
    public Input(String string, Program p) {
        // A new Input starts at position 0, with no #if nesting and no enclosing statement.
        // Callers that need line context call setLink afterwards.
        program = p;
	source = "(inline)";
	this.string = string;
	ptr = 0;
	depth = 0;
	link = null;
    }
    
    Program getProgram() { return program; }
    
    void setProgram(Program p) { program = p; }
    
    public Input getLink() { return link; }
    
    public int getLinkPtr() { return linkptr; }
    
    /** Set the parent Input and pointer.
     * If parent is null, the parent pointer is set to 0; otherwise it 
     * is set to the current position pointer of the parent.
     */
    void setLink(Input parent) {
        link = parent;
	// The parent's position is copied at link time, so later movement of the parent does not
	// change linkptr.
	linkptr = (link == null ? 0 : link.getPtr());
    }
    
    /** @return the length of the source string */
    public int length() { return string.length(); }
    
    /** @return The source string for this Input */  
    public String getString() { return string; }

        
    /** @return next source character, or 0 if at end of string
     */
    public char getChar() { return getChar(false); }
    
    /** @param peek Set false to move position pointer after fetching the character */
    public char getChar(boolean peek) {
      // Returning 0 at the end lets callers detect end of input without a bounds check. A NUL
      // character inside the text looks the same as the end.
      char c = 0;
      if (ptr < string.length()) {
        c = string.charAt(ptr);
        if (!peek) ptr++;
      }
      return c;
    }
    
    /** @return The current position in the source string */
    public int getPtr() { return ptr; }
    
    /** @return The current Input stream */
    public Input getInput() { return this; }
    
    
    /** @return location of next instance of target, or -1 if target does not occur in this
     *  input stream. 
     */
    public int findNext(String target) { return string.indexOf(target, ptr); }
    
    /** @return location of next instance of target, or -1 if target does not occur in this
     *  input stream. 
     */
    public int findNext(char target) { return string.indexOf(target, ptr); }

    
    /** If the next character matches ch, increment pointer and return true; else return false  
     */
    public boolean lookingAt(char ch) {
      boolean ret = false;
      if ((string.length() > ptr) && (string.charAt(ptr) == ch)) {
        ptr++;
        ret = true;
      }
      return ret;
    }
      
    
    /** If the next text matches check, increment pointer and return true; else return false.
     *  Does not match if the next character after the check string is alphanumeric -- we need
     *  to recognize the term "foobar" as distinct from "foo".
     */
    public boolean lookingAt(String check) { return lookingAt(check, true); }
    
    /** If the next text matches check, increment pointer and return true; else return false.
     *  If whole is true, does not match if the next character after the check string is alphanumeric: 
     *  we need to recognize the term "foobar" as distinct from "foo".
     */
    public boolean lookingAt(String check, boolean whole) {
        boolean ret = false;
      // regionMatches is false whenever check would extend past the end of the string, so a
      // partial match never advances the pointer.
      if (string.regionMatches(ptr, check, 0, check.length())) {
        char ch = charAt(ptr + check.length());
        if (!whole || !alphanumeric(ch)) {
          ptr += check.length();
          ret = true;
        }
      }
      return ret;
    }
    
     /** @return if offset + ptr is within bounds, the character offset by offset past the pointer, 
      *  else 0
      */
     public char charFrom(int offset) { return charAt(offset + ptr); }

     /** @return if loc is within the string, the character at loc, else 0  */
     public char charAt(int loc) {
       // A negative or too-large location yields 0, the same end marker that getChar uses.
       if (loc < 0 || loc >= string.length()) return 0;
       return string.charAt(loc);
     }
    
     /** @return the next name (sequence starting with an alpha or underscore, then alphanums
      *  and underscores) moving the current pointer past the text
      *  or null if the next input is not a name
      */     
     public String readName() throws ParseError { return readName(""); }
     
     /** read the next name, but allow specified characters to be part of the name */
     public String readName(String extras) throws ParseError {
       // Leading whitespace and comments are consumed even when no name follows.
       trim();
       int start = ptr;
       char ch = getChar();
       if (!alpha(ch) && extras.indexOf(ch) < 0) {
         // Step back over the rejected character so the caller reads it again.
         ptr = start;
         return null;
       }
       boolean more;
       // The loop reads one character past the name. That character is pushed back unless the loop
       // stopped because input ran out. Example: on "ab+c" from 0 this returns "ab" and leaves ptr
       // at 2.
       while ((more = more()) && (alphanumeric(ch = getChar()) || extras.indexOf(ch) >= 0))
           ;
       if (more) ptr--;
       return substring(start, ptr);
     }
     
     /** return the current substring from offset to the end of the file */
     public String substring() { return string.substring(ptr); }
     
     /** return a substring relative to the current position. If len is negative, the substring
      *  goes backwards from the current position. Otherwise from the current position to the end.
      */
     public String substring(int len) {
        // A negative len looks backwards: len -3 at ptr 10 gives the characters at 7..9. A
        // positive len is clamped, so len 20 with 5 characters left gives those 5.
        if (len < 0) return string.substring(ptr + len, ptr);
        int end = Math.min(string.length(), ptr + len);
        return string.substring(ptr, end);
     }
     
     /** return a numbered substring */
     public String substring(int start, int end) {
       return string.substring(start, end);
     }
     
     
     /** advance pointer past all leading whitespace and comments;
      *  return the modified input stream.
      */
     public Input trim() throws ParseError {
         // Skips blanks, tabs, newlines, carriage returns and comments. A '/' that does not start
         // a comment stops the scan, since it belongs to the expression.
         while (ptr < string.length()) {
	   char ch = string.charAt(ptr);
	   if (ch == '/') {
	     char ch1 = charAt(ptr + 1);
	     if (ch1 == '/') {
	       // ptr lands on the newline and the shared ptr++ below steps past it. A // comment with
	       // no newline runs to the end of the string.
	       if ((ptr = string.indexOf("\n", ptr)) < 0) {
	         ptr = string.length();
		 return this;
	       }
	     }else if (ch1 == '*') {
	       ptr += 2;
	       // An unclosed comment is a parse error rather than silently consuming the rest of the
	       // input.
	       if (!skipTo("*/"))
	           throw new ParseError(35, "Unterminated comment", this);
	       // skipTo has stepped past the "*/", so the shared ptr++ below is not wanted.
	       continue;
	     }else return this;
	   }else if (" \n\t\r".indexOf(ch) < 0)
	           return this;
	   ptr++;
	}
	return this;
     }
     
     /** Count and return the number of lines between here and end of this string. 
      *  This is not necessarily the line number (use errorInfo.lineno for that)
      *  because we recursively evaluate complex expressions and include
      *  statements. And we need this because the source may not be what
      *  the user thinks of as the system source (i.e. what the OS thinks
      *  of as the source file).
      */
     public int countLines(int end) {
       // Lines are counted from 1: one plus each newline before end. Example: "a\nb\nc" with end 4
       // has newlines at 1 and 3, giving 3.
       if (end < 0) return 0;
       int p = -1;
       int lines = 1;
       while ((0 <= (p = string.indexOf('\n',p + 1))) && (p < end))
           lines++;
       return lines;
     }
     
    
    /** The source for the current Input string */
    public String getFilename() { return source; }
    
    /** set the source for the current Input string */
    void setSource(String source) {
        this.source = source;
    }
    
    
    /** Reset the Input text and the position pointer; leaves all other members unchanged. */
    void setString(String newString) {
        // depth, link and source are kept, so #if nesting carries over to the new text.
        string = newString;
	ptr = 0;
    }
    
    
     /** @return true if ch is a letter or an underscore */
     public boolean alpha(char ch) { 
         return ('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ch == '_';
     }
     
     /** @return true if ch is a  digit */
     public boolean numeric(char ch) {
         return '0' <= ch && ch <= '9';
     }
     
     /** @return true if ch is a legal character in a name */
     public boolean alphanumeric(char ch) {
         return alpha(ch) || numeric(ch);
     }
     
     /** @return true if ch is a blank, tab, or newline */
     public boolean whitespace(char ch) {
         return (ch == ' ' || ch == '\t' || ch == '\n');
     }
     
     /** @return true until the current parser position has advanced to the end of the
      *  string */
     public boolean more() {
         // The ptr >= 0 test matters because setPtr and bumpPtr accept any value.
         return ptr >= 0 && ptr < string.length();
     }
     
     /** @return true until the current parser position has advanced to the end of the
      *  string OR we have found terminate. if terminate is found, that character is
      *  not stepped over.
      */
     public boolean more(char terminate) {
         return more() && getChar(true) != terminate;
     }
      
      
     /** set the input pointer to ptr */
     public void setPtr(int newptr) { ptr = newptr; }
      
     /** Increase the pointer by how many chars */
     public void bumpPtr(int howMany) { ptr += howMany; }
      
    
     /** read to the next instance of target. Return true if found.
      *  Step over the target when it is found.
      */
     public boolean skipTo(String target) { return skipTo(target, true); }
      
    
     /** read to the next instance of target. Return true if found.
      *  if past is true also step over the found target.
      */
     public boolean skipTo(String target, boolean past) { 
        int loc = string.indexOf(target, ptr);
	// When target is absent the pointer is left where it was.
	if (loc < 0) {
	    return false;
	}else {
	    ptr = loc;
	    if (past) ptr += target.length();
	    return true;
	}
     }
    
     
     /** @return true if a preprocessing directive was recognized and handled */
     boolean preprocess() throws CompilerError {
       // An #if whose condition is false skips to the matching #else, #elseif or #endif. Reaching
       // an #else or #elseif in normal reading means an earlier branch was taken, so everything up
       // to the matching #endif is skipped.
       boolean recognized = true;
       switch (ppType()) {
         case IF: {
           depth++;
           if (!getCondition())
             findNext(false);
           break;
           }
         case ELSE:  
         case ELSEIF: {
	   findNext(true);
	   break;
           }
         case ENDIF: {
	   if (--depth < 0)
	     throw new ParseError(36, "Unmatched #ENDIF", this);
	   break;
           }
	 default: {
	   recognized = false;
	 }
       }
       return recognized;
     }
     
     
     /** Read and evaluate the condition starting here and ending
      *  wherever a newline is found. Move the pointer to the character
      *  after the last evaluated character.
      *  @return true if the #if or #elseif condition is true
      */
     boolean getCondition() throws CompilerError {
       // The condition gets its own Input, linked to this one, so errors in it can report the
       // directive's line. This stream ends just past the newline, or at the end of the string
       // when there is none.
       int start = getPtr();
       int end = skipTo("\n") ? getPtr() : length();
       Input condition = new Input(substring(start, end), program);
       condition.setLink(this);
       return new Expression(condition, (char)0).eval().isTrue();
     }
       
       
     /** @param toEnd If true, continue looking for the #endif that will
      *  terminate the condition. If false, step only to the next
      *  compatible #elseif, #else, or #endif.
      *  Positions the pointer at the first excluded character.
      */
     void findNext(boolean toEnd) throws CompilerError {
       // d counts open #if levels and starts at 1 for the block being skipped. Nested #if ...
       // #endif pairs are passed over whole, and only a directive at level 1 can end a branch
       // skip.
       int d = 1;
       int hold = getPtr();
       while (skipTo("#")) {
	 int type = ppType();
	 if (type == IF)
	   d++;
	 else if (type == ENDIF && --d == 0) {
	   // The skipped #endif closes the block that preprocess counted in depth.
	   depth--;
	   return;
	 }
	 else if (!toEnd && d == 1)
	   if (type == ELSE)
	     return;
	   else if (type == ELSEIF && getCondition()) return;
       }
       // On failure the pointer returns to where the skip began, so the error points there.
       setPtr(hold);
       throw new ParseError(37, "Unterminated condition", this);
     }

     /** @return the #command number if the hash is the first
      *  character on the line */
     int ppType() throws CompilerError {
       // A '#' is a directive only when nothing but spaces and tabs precede it on its line. When
       // the '#' is not leading, the pointer stays past the '#' consumed below.
       int hold = getPtr();
       lookingAt('#');
       int i;
       // i starts on the '#' itself, and the pre-decrement moves it to the character before.
       for (i = getPtr() - 1;          //read position just before the
           --i >= 0	               //preceding newline
	   && " \t".indexOf(string.charAt(i)) >= 0;//skip whitespace
	   );
       if (i < 0 || string.charAt(i) == '\n') {//if the # is leading
	 String command = readName();          //determine command
	 for (i = hashCommands.length;
	    i-- > 1;
	    )
	   if (hashCommands[i].equals(command))
	     return i;
	 // An unknown name after a leading '#' is not a directive, so the pointer goes back to hold.
	 setPtr(hold);
	 return NONE;
       }
       return NONE;
     }
     
     
     /**
      * A short preview of the text at the pointer, for debugging.
      */
     String db() { return db(20); }
     
     String db(int len) { return substring(len); }
      
} // Input
