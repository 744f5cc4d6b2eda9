/*
 * Implements the built-in functions that IC scripts call. Each public method takes the running
 * Program, reads its arguments (where it has any) from symbols with fixed names such as
 * "_6_string", evaluates them, and returns a Leaf. Int one and zero stand for success and truth,
 * and Null marks an absent value. Str, Array and Instance objects of script classes, looked up by
 * name, carry structured data. Failures surface as EvalError, ParseError or UserException. The
 * only state shared between calls is the static reader over System.in that readln keeps.
 */
package IC.external;

import IC.Array;
import IC.CallStackEntry;
import IC.CompilerError;
import IC.EvalError;
import IC.Function;
import IC.Input;
import IC.Instance;
import IC.Int;
import IC.Leaf;
import IC.Node;
import IC.Null;
import IC.ParseError;
import IC.Program;
import IC.Str;
import IC.Symbol;
import IC.Thingy;
import IC.UserException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/** Library of external functions callable from IC scripts.
 * Each function reads its arguments from the Program local symbol table
 * and returns a Leaf containing its return value.
 */
public class Library {
  /**
   * Chunk size of each transfer: chars per read call in read, bytes per read call in copy.
   */
  public static final int BUFFSIZE = 8000;

	public Leaf println(Program program) throws CompilerError {
		// Evaluates the argument and prints its string form followed by a newline; the result is
		// always zero.
		Leaf leaf = program.getSymbol("_4_arg").eval();
    System.out.println(leaf.toStr());
		return Int.zero();
	}

	public Leaf print(Program program) throws CompilerError {
		Leaf leaf = program.getSymbol("_3_arg").eval();
    System.out.print(leaf.toStr());
    // Flushes so that output without a trailing newline appears at once.
    System.out.flush();
		return Int.zero();
	}

	/**
	 * Records which stream the reader wraps, so that replacing System.in (for example with
	 * System.setIn) gets a fresh reader instead of one over the old stream.
	 */
	private static InputStream readerSource;
	private static BufferedReader reader;

	/**
	 * One reader over System.in serves every call, until System.in is replaced. At end of input
	 * the result is null.
	 */
	public Leaf readln(Program program) throws CompilerError {
		if (reader == null || readerSource != System.in) {
			readerSource = System.in;
			reader = new BufferedReader(new InputStreamReader(System.in));
		}
    try {
      String input = reader.readLine();
      // End of input yields Null(true) rather than an empty Str, so a script can tell an empty
      // line from end of input.
      return input == null ? new Null(true) : new Str(input);
    } catch (IOException ioe) {
      // reported below
    }
		// Reached only when readLine threw an IOException.
		throw new EvalError(100, "IO error on read");
  }

	public Leaf substring(Program program) throws CompilerError {
    // substr( <string>, <start>, <end>, <fromEnd>, <rel>)
		String string = program.getSymbol("_6_string").eval().toStr();
		int start = program.getSymbol("_6_start").eval().toInt();
		int end = program.getSymbol("_6_end").eval().toInt();
		boolean fromEnd = program.getSymbol("_6_fromEnd").eval().isTrue();
		boolean relative = program.getSymbol("_6_rel").eval().isTrue();

    // With fromEnd, start counts back from the end: for "abcdef" and start 2, start becomes 4.
    if (fromEnd) start = string.length() - start;
    // A negative end means up to the end of the string. With rel, end is a length instead: start 1
    // and end 3 give end 4, so "abcdef" yields "bcd".
    if (end < 0)
      // default to full length
      end = string.length();
    else if (relative)
      // end value is the length of the substring
      end = start + end;

    // Bad bounds become EvalError 101 here rather than a StringIndexOutOfBoundsException from
    // substring. A start equal to the length gives an empty string.
    if  ((start < 0) || (start > string.length()) ||
        (end > string.length()) || (end < start))
        throw new EvalError(101, "Substring: Bad string length for '"+string
            +"': (" + start + ", " + end + ")");

		return new Str(string.substring(start, end));
  }

	public Leaf index(Program program) throws CompilerError {
    // index( <string>, <target>, <start>, <dir>)
    // direction = 1 for forwards, 0 for backwards

		String string = program.getSymbol("_7_string").eval().toStr();
		String target = program.getSymbol("_7_target").eval().toStr();
		int start = program.getSymbol("_7_start").eval().toInt();
		boolean forward = program.getSymbol("_7_dir").eval().isTrue();
    // Results are Java indexOf values, so -1 means not found.
    if (forward) {
      return new Int(string.indexOf(target, start));
    } else {
      // For "abcab" with target "ab" and start 0, start becomes 4, and lastIndexOf returns 3.
      if (start == 0) {
        // 0 means last
        start = string.length()-1;
      }
      return new Int(string.lastIndexOf(target, start));
    }
  }

	public Leaf split(Program program) throws CompilerError {
    // split()
		String string = program.getSymbol("_8_string").eval().toStr();
		String sep = program.getSymbol("_8_sep").eval().toStr();

    // sep is a Java regular expression, not a literal. String.split drops trailing empty fields,
    // so "a,b,," split on "," gives two elements.
    String[] result = string.split(sep);
    Vector<String> v = new Vector<String>(result.length);
    for (int i=0; i<result.length; i++)
      v.add(result[i]);
    return new Array(v);
  }

	public Leaf trim(Program program) throws CompilerError {
    // trim( <string>, <trim chars>, <front>, <back>)
		String string = program.getSymbol("_8a_string").eval().toStr();
		String trim = program.getSymbol("_8a_trim").eval().toStr();
		boolean front = program.getSymbol("_8a_front").eval().isTrue();
		boolean back = program.getSymbol("_8a_back").eval().isTrue();

    int start = 0;
    int end = string.length();

    // An empty trim set means whitespace, where any char at or below ' ' counts. When both ends
    // are wanted, String.trim does the whole job.
    if ("".equals(trim)) {
      if (front&&back)
        return new Str(string.trim());

      // use all-whitespace chars
      if (front) {
        for (;start<string.length(); start++)
          if (string.charAt(start) > ' ') break;
      }
      // The back scan stops with end on the last kept char, an inclusive index; the min(end + 1,
      // ...) step below turns it back into an exclusive bound.
      if (back) {
        while (end>start) {
          end--;
          if (string.charAt(end) > ' ') break;
        }
      }
    }
    else {
      if (front) {
        for (;start<string.length(); start++)
          if (trim.indexOf(string.charAt(start)) < 0) break;
      }
      if (back) {
        while (end>start) {
          end--;
          if (trim.indexOf(string.charAt(end)) < 0) break;
        }
      }
    }
    // When back is false, end is still the length, and the min keeps end + 1 from running past it.
    end = Math.min(end + 1, string.length());
		return new Str(string.substring(start, end));
  }

	public Leaf size(Program program) throws CompilerError {
		Leaf leaf = program.getSymbol("_1_array").eval();
		// Arrays give their element count, strings their length, and any other value -1.
		int size = -1;
    if (leaf instanceof Array)
      size = ((Array) leaf).size();
    else if (leaf instanceof Str)
      size = leaf.toStr().length();
		return new Int(size);
	}

	/**
	 * Builds nested arrays from the innermost dimension outward. For array([2,3], 0), the first
	 * pass makes three zeros, and the second wraps that array in two slots, giving 2 by 3. A plain
	 * number is treated as a one-element size list.
	 */
	public Leaf array(Program program) throws CompilerError {
    // array( <size>, <default> = 0)
		Leaf dims = program.getSymbol("_14_size").eval();
		Leaf defVal = program.getSymbol("_14_default").eval();

    Vector<Node> contents;
    if (dims instanceof Array)
      contents = ((Array) dims).getContents();
    else {
      // collapse into array
      contents = new Vector<Node>();
      contents.add(new Int(dims.toInt()));
    }

    // process sizes last to first
    int i=contents.size();
    while (i-- > 0) {
      Vector<Leaf> result = new Vector<Leaf>();
      int dimSize = ((Leaf) contents.elementAt(i)).toInt();
      // Each slot is filled through copy() of the current default, which after the first pass is
      // the array just built. A size of zero or less gives an empty array at that level.
      while (dimSize-- > 0) {
        result.add(defVal.copy());
      }
      defVal = new Array(result);
    }
		return defVal;
  }

	public Leaf type(Program program) throws CompilerError {
		Leaf leaf = program.getSymbol("_2_var").eval();
		// Returns the name of the value's class as a string.
		return new Str(leaf.getThingy().getName());
	}
  
	public Leaf read(Program program) throws CompilerError {
    // read(<file>, <size>)
		String filename = program.getSymbol("_9_file").eval().toStr();
		int bytes = program.getSymbol("_9_size").eval().toInt();

    String contents = "";
    try {
      FileReader file = new FileReader(filename);
      
      char[] buff = new char[BUFFSIZE];
      int size = BUFFSIZE;
      // A negative size reads to end of file in BUFFSIZE chunks, and zero reads nothing. A
      // positive size caps the total: 10000 takes 8000 chars, then 2000. Counts are chars from
      // FileReader, not bytes.
      while (true) {
        if (bytes==0) break;
        if (bytes>=0) size = Math.min(BUFFSIZE, bytes);
        int count = file.read(buff, 0, size);
        if (count < 0) break;
        bytes -= count;
        contents += new String(buff, 0, count);
        if (bytes == 0) break;
      }
    } catch (IOException ioe) {
      // Failures in opening or reading are both reported as ParseError 100, with the IOException
      // as cause.
      throw new ParseError(100,"Failed opening "+filename, null, ioe);
    }
    
		return new Str(contents);
  }
  
	public Leaf write(Program program) throws CompilerError {
    // write(<file>, <contents>, <append>)
		String filename = program.getSymbol("_10_file").eval().toStr();
		String contents = program.getSymbol("_10_contents").eval().toStr();
		boolean append = program.getSymbol("_10_append").eval().isTrue();

    try {
      // append chooses between adding to the end and replacing the file. Success returns one; a
      // failure throws EvalError 102.
      FileWriter file = new FileWriter(filename, append);
      file.write(contents);
      file.close();
    } catch (IOException ioe) {
      throw new EvalError(102, "Error writing file", null, ioe);
    }
    
		return Int.one();
  }
  
	public Leaf exists(Program program) throws CompilerError {
    // exists(<path>, <pathPart>)
		String name = program.getSymbol("_10a_path").eval().toStr();
		boolean justPath = program.getSymbol("_10a_pathPart").eval().isTrue();

    // With pathPart, only the part before the last '/' is checked, so "a/b/c.txt" checks "a/b". A
    // name with no '/' counts as existing without touching the file system.
    if (justPath) {
      int last = name.lastIndexOf("/");
      if (last < 0) return Int.one();
      name = name.substring(0, last);
    }
    File file = new File(name);
		return file.exists() ? Int.one() : Int.zero();
  }
  
	public Leaf fileSize(Program program) throws CompilerError {
		String filename = program.getSymbol("_10x_file").eval().toStr();

    File file = new File(filename);
    // File.length gives 0 for a missing file, and the cast to int truncates sizes beyond int
    // range.
    return new Int((int) file.length());
  }
  
	public Leaf list(Program program) throws CompilerError {
    // list(<path>)
		String path = program.getSymbol("_10e_path").eval().toStr();

    File file = new File(path);
    // Null(true) marks a path that is not a directory, including one that does not exist. The
    // array holds bare entry names, not full paths.
    if (!file.isDirectory())
      return new Null(true);
    return new Array(Arrays.asList(file.list()));
  }
  
	public Leaf delete(Program program) throws CompilerError {
    // delete(<path>)
		String path = program.getSymbol("_10d_path").eval().toStr();

    // One when File.delete reports success, zero otherwise.
    return new File(path).delete() ? Int.one() : Int.zero();
  }
  
	public Leaf info(Program program) throws CompilerError {
    // info(<path>)
		String path = program.getSymbol("_10f_path").eval().toStr();

    File file = new File(path);
    if (!file.exists())
      return new Null(true);
    
    // The result objects are instances of the script classes named _fileInfo and _date, looked up
    // by name in the program.
    Instance inst = new Instance(program.getThingy("_fileInfo"));
    Instance date = new Instance(program.getThingy("_date"));
    Calendar cal = new GregorianCalendar();
    cal.setTimeInMillis(file.lastModified());
    date.setInstanceVar("year", new Int(cal.get(Calendar.YEAR)));
    // Calendar.MONTH is zero-based, so January is stored as 0.
    date.setInstanceVar("month", new Int(cal.get(Calendar.MONTH)));
    date.setInstanceVar("day", new Int(cal.get(Calendar.DATE)));
    date.setInstanceVar("hour", new Int(cal.get(Calendar.HOUR_OF_DAY)));
    date.setInstanceVar("minute", new Int(cal.get(Calendar.MINUTE)));
    date.setInstanceVar("second", new Int(cal.get(Calendar.SECOND)));

    inst.setInstanceVar("date", date);
    inst.setInstanceVar("directory", file.isDirectory() ? Int.one() : Int.zero());
    inst.setInstanceVar("hidden", file.isHidden() ? Int.one() : Int.zero());
    inst.setInstanceVar("writeable", file.canWrite() ? Int.one() : Int.zero());
    inst.setInstanceVar("readable", file.canRead() ? Int.one() : Int.zero());
    // Directories report size -1 instead of a length.
    int size = file.isDirectory() ? -1 : (int) file.length();
    inst.setInstanceVar("size", new Int(size));
    
		return inst;
  }
  
	public Leaf copy(Program program) throws CompilerError {
    // copy(<from>, <to>)
		String from = program.getSymbol("_10c_from").eval().toStr();
		String to = program.getSymbol("_10c_to").eval().toStr();

    byte[] buffer = new byte[BUFFSIZE];
    FileInputStream in = null;
    FileOutputStream out = null;
    
    // The inner finally closes whichever streams were opened, even when reading or writing fails.
    // Exceptions from open, copy or close all become EvalError 103.
    try {
      try {
        in = new FileInputStream(from);
        out = new FileOutputStream(to);
        int actual;
        
        // Copies chunk by chunk until read reports no more bytes.
        while ((actual = in.read(buffer)) > 0) {
          out.write(buffer, 0, actual);
        }
      } finally {
        if (in != null) in.close();
        if (out != null) out.close();
      }
    } catch (IOException ioe) {
      throw new EvalError(103, "Error copying file: " + ioe);
    }
		return Int.one();
  }
  
	public Leaf mkdirs(Program program) throws CompilerError {
    // mkdirs(<path>, <pathPart>)
		String name = program.getSymbol("_10b_path").eval().toStr();
		boolean justPath = program.getSymbol("_10b_pathPart").eval().isTrue();

    if (justPath) {
      int last = name.lastIndexOf("/");
      if (last < 0) return Int.one();
      name = name.substring(0, last);
    }
    
    File path = new File(name);
    // An existing path counts as success only if it is a directory; an existing plain file gives
    // zero, and no creation is attempted.
    if (path.exists())
      return path.isDirectory() ? Int.one() : Int.zero();
    
		return path.mkdirs() ? Int.one() : Int.zero();
  }
  
	public Leaf eval(Program program) throws CompilerError {
    // eval(<string>, <current>)
		String str = program.getSymbol("_11_string").eval().toStr();
		Symbol curr = program.getSymbol("_11_current"); 
		// If the _11_current symbol is absent, env defaults to 1. env 0 runs the code in a new
		// Program, a negative env in a Program built from the caller's, and a positive env in the
		// caller's own Program.
		int env = (curr == null) ? 1 : curr.eval().toInt();

    // environment defaults to current caller's vars
    if (env == 0) {
      // fresh environment
      program = new Program();
    } else if (env < 0) {
      // enclose caller environment
      program = new Program(program);
    } // for env > 0 reuse caller environment

    // The finally passes hold back to Program.use even if parsing or evaluation throws, so the
    // program chosen here does not stay current after the call; VariableRef looks names up through
    // Program.curr().
    Program hold = Program.use(program);
    try {
      return program.read(new Input(str, program)).eval();
    } finally {
      Program.use(hold);
    }
  }
  
	public Leaf error(Program program) throws CompilerError {
    // ex: error(<string>, <code>)
		String msg = program.getSymbol("_12_string").eval().toStr();
		int code = program.getSymbol("_12_code").eval().toInt();

    // Always throws. catchError hands the code and message back to scripts as the code and msg
    // fields of an _error object.
    throw new UserException(code, msg);
  }
  
	public Leaf catchError(Program program) throws CompilerError {
    // ex: catch(<string>)
    Leaf ret = new Null(true);
		try {
      // Evaluating the argument symbol is what runs the guarded expression. A CompilerError from
      // it becomes an _error instance; success gives Null(true).
      program.getSymbol("_13_string").eval();
    } catch (CompilerError ce) {
      Instance inst = new Instance(program.getThingy("_error"));
      inst.setInstanceVar("msg", new Str(ce.getMessage()));
      inst.setInstanceVar("code", new Int(ce.getCode()));
      ret = inst;
    }
    return ret;
  }
  
	/**
	 * Classifies a name and returns a description, with an empty string when nothing matches. A
	 * dotted name "T.x" is looked up only in class T: first as an instance variable, then as a
	 * method.
	 */
	public Leaf defined(Program program) throws CompilerError {
    // ex: defined(<var>)
		String var = program.getSymbol("_16_var").getValue().eval().toStr();
    String type = "";
    String macro = "";
    
    int dot = var.indexOf('.');
    if (dot >= 0) {
      // this is of the form thingy.var
      Thingy thingy = program.getThingy(var.substring(0, dot));
      if (thingy != null) {
        var = var.substring(dot+1);
        // check for instance var
        if (thingy.checkForSym(var)) {
          type = "instance variable";
        } else {
          // check for method
          Function f;
          if ((f = thingy.getFunction(var)) != null) {
            if (f.isMacro())
              macro = "macro ";
            type = macro + "method";
          }
        }
      }
    } else {
      // Globals are checked before locals, and variables before classes and functions, so a name
      // with several meanings reports only the first kind found.
      if (program.getGlobals().getSymbol(var) != null) type = "global variable";
      else if (program.getSymbol(var) != null) type = "local variable";
      else if (program.getThingy(var) != null) type = "class";
      else {
        Function f;
        if ((f = program.getFunction(var)) != null) {
          if (f.isMethod())
            type = f.isMacro() ? "macro method" : "method";
          else
            type = f.isMacro() ? "macro" : "function";
        }
      }
    }
    return new Str(type);
  }
  
	public Leaf getFile(Program program) throws CompilerError {
    // ex: getFile(<dummy>) returns [{<filename>, <lineno>}, ...]
		Node dummy = program.getSymbol("_17_dummy").getValue();
		Input input = dummy.getInput();
		int ptr = dummy.getPtr();
    Vector<Instance> locs = new Vector<Instance>();
    
    Thingy thingy = program.getThingy("_location");
    while (input != null) {
      Instance instance = new Instance(thingy);
      instance.getSymbol("file").setValue(new Str(input.getFilename()));
      instance.getSymbol("line").setValue(new Int(input.countLines(ptr)));
      locs.add(instance);
      ptr = input.getLinkPtr();
      input = input.getLink();
    }

		return new Array(locs);
  }
  
	public Leaf toInt(Program program) throws CompilerError {
    // ex: i<value>
		Leaf value = program.getSymbol("_18_value").eval();
    return new Int(value.toInt());
  }
  
	public Leaf toStr(Program program) throws CompilerError {
    // ex: s<value>
		Leaf value = program.getSymbol("_19_value").eval();
    return new Str(value.toStr());
  }
  
  public Leaf special(Program program) throws CompilerError {
    // ex: special(<type>, <name>, <func>)
		String type = program.getSymbol("_20_type").eval().toStr();
    String var = program.getSymbol("_20_var").eval().toStr();
    String fname = program.getSymbol("_20_func").eval().toStr();
    // fname may be "null" or empty to clear the handler; any other name must resolve to a
    // function. For "variable" the handler goes on the symbol named var; for "before" and "after"
    // it goes on the function named var.
    Function handler = program.getFunction(fname);
    if (handler == null && !fname.equals("null") && !fname.equals(""))
      throw new EvalError(103, "Could not find special handler function "+fname);
    
    if (type.equalsIgnoreCase("variable")) {
      Symbol symbol = program.getSymbol(var);
      if (symbol == null)
        throw new ParseError(101, "Could not find symbol "+var);
      handler = symbol.setSpecial(handler);
    } else {
      Function f = program.getFunction(var);
      if (type.equalsIgnoreCase("before"))
        handler = f.setSpecial(handler, true);
      else if (type.equalsIgnoreCase("after"))
        handler = f.setSpecial(handler, false);
      else throw new EvalError(104, "Unrecognized type for SPECIAL (should be 'variable', 'before', or 'after')");
    }
    
    // return old special handler
    return (handler == null) ? Null.unInited() : new Str(handler.getName());
  }
  
  public Leaf _doDebugFunc(Program program) throws CompilerError {
    // ex: debugFunc('function')
    Leaf leaf = program.getSymbol("_24_func").eval();
    String fname = leaf.toStr();
    Function handler = program.getFunction(fname);
    if (handler == null && !fname.equals("null") && !fname.equals(""))
      throw new EvalError(105, "Could not find special handler function "+fname);
    
    // Unlike special and trap, this returns the argument itself when a handler was found, or an
    // uninitialized Null when the name was "null" or empty.
    program.debugFunction(handler);
    return (handler == null) ? Null.unInited() : leaf;
  }
  
  public Leaf _doDebugLevel(Program program) throws CompilerError {
    // ex: debugLevel(<level>)
    Leaf leaf = program.getSymbol("_23_level").eval();
    // The level is passed on as an int, and the argument is returned unchanged.
    program.debugLevel(leaf.toInt());
    return leaf;
  }
  
  public Leaf _doTrap(Program program) throws CompilerError {
    // ex: doTrap('function')
    Symbol sym = program.getSymbol("_22_func");
    String func = sym.eval().toStr();
    Function handler = program.getFunction(func);
    if (handler == null && !func.equals("null") && !func.equals(""))
      throw new EvalError(106, "Could not find special handler function "+func, sym.getValue());
    
    // setTrap's result is reported back by name, in the same way as special.
    handler = program.setTrap(handler);
    return (handler == null) ? Null.unInited() : new Str(handler.getName());
  }
  
  public Leaf getCallStack(Program program) throws CompilerError {
    // getCallStack()
    Stack<CallStackEntry> s = program.getCallStack();
    Thingy thingy = program.getThingy("_frame");
    Vector<Instance> frames = new Vector<Instance>();
    
    int i=s.size();
    while (i>0) {
      i--;
      CallStackEntry entry = s.elementAt(i);
      int line = entry.info() == null
        ? 0
        : entry.info().getInput().countLines(entry.info().getPtr());
      String name = entry.function().getName();
      Instance instance = new Instance(thingy);
      instance.getSymbol("function").setValue(new Str(name));
      instance.getSymbol("line").setValue(new Int(line));
      frames.add(instance);
    }

		return new Array(frames);
  }

  public Leaf min(Program program) throws CompilerError {
    // min(<array>)
    Leaf leaf = program.getSymbol("_25_array").eval();
    if (!(leaf instanceof Array))
      throw new EvalError(107, "MIN requires an array argument");
    Vector contents = ((Array) leaf).getContents();
    // An empty array gives zero. Each element is evaluated and compared through toInt, so [3, "1"]
    // gives 1.
    if (contents.size() == 0) return Int.zero();
    
    Iterator iter = contents.iterator();
    int min = ((Node) iter.next()).eval().toInt();
    while (iter.hasNext()) {
      int x = ((Node) iter.next()).eval().toInt();
      if (x < min) min = x;
    }
		return new Int(min);
  }

  public Leaf max(Program program) throws CompilerError {
    // max(<array>)
    Leaf leaf = program.getSymbol("_26_array").eval();
    if (!(leaf instanceof Array))
      throw new EvalError(108, "MAX requires an array argument");
    Vector contents = ((Array) leaf).getContents();
    // Same scheme as min: an empty array gives zero, and elements are compared through toInt.
    if (contents.size() == 0) return Int.zero();
    
    Iterator iter = contents.iterator();
    int max = ((Node) iter.next()).eval().toInt();
    while (iter.hasNext()) {
      int x = ((Node) iter.next()).eval().toInt();
      if (x > max) max = x;
    }
		return new Int(max);
  }

  public Leaf exit(Program program) throws CompilerError {
    // exit(<code>)
    int code = program.getSymbol("_27_code").eval().toInt();
    // System.exit does not return; the null is there only because the method must return a value.
    System.exit(code);
    return null;
  }

  public Leaf apply(Program program) throws CompilerError {
    // apply(<func>, <args>, <inst>)
    String func = program.getSymbol("_28_func").eval().toStr();
    Leaf array = program.getSymbol("_28_args").eval();
    if (!(array instanceof Array))
      throw new EvalError(109, "APPLY args should be an array");

    Leaf leaf = program.getSymbol("_28_inst").eval();
    Function f = null;
    // inst starts as the current instance and is replaced by an Instance argument. The method of
    // that name on the instance's class is tried first. A program function of the name is the
    // fallback, and it is called with the same inst.
    Instance inst = program.getCurrent();
    if (leaf instanceof Instance) {
      inst = (Instance) leaf;
      f = inst.getThingy().getFunction(func);
    }

    List<Node> args = ((Array) array).getContents();
    if (f == null) {
      f = program.getFunction(func);
      if (f == null)
        throw new EvalError(110, "APPLY could not find function for "+func);
    }
    return program.call(f, inst, args, null);
  }

  public Leaf register(Program program) throws CompilerError {
    // register(<object>)
    Leaf leaf = program.getSymbol("_29_obj").eval();
    // Only an Instance can register; any other value gives EvalError 109.
    if (!(leaf instanceof Instance))
      throw new EvalError(109, "REGISTER requires an object");
    Instance instance = (Instance) leaf;
    return instance.register();
  }
  
}
