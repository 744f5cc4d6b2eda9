/*
 * Interpreter context for one script. It holds the class list, the function tables, the global and
 * current symbol tables, and the scope, call and object stacks. A static current Program is
 * swapped in with use() and restored from its return value. read() resolves a file, registers
 * class, function and macro definitions, and evaluates global declarations at once, returning the
 * remaining statements as a Block for eval(). call() chains a function's locals to the proper
 * scope, pushes scope and object state, and pops them in finally, handing errors to a trap
 * function if one is set.
 */
package IC;

import Tools.Files;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Program
  implements Constants
{
  /**
   * Script run when no script argument is given, looked up in the program's own directory.
   */
  static final String INTERACTIVE  = "interactive.ic";
  static final String DEFINED      = "macro external defined(string _16_var)  IC.external.Library;";

  /**
   * Instance whose method is running, or null at top level; pushObj and popObj switch it around
   * each non-macro call.
   */
  Instance current;
  /**
   * table is the innermost scope that name lookup starts from; globals is the bottom one.
   * createGlobals points both at the same table.
   */
  SymbolTable table, globals;
  /**
   * Every global declaration seen, kept so the copy constructor can replay them into a fresh
   * program.
   */
  Vector<Declare> declares;
  Vector<Thingy> classes;
  /**
   * Set when a class name is registered without a body; the next eval checks that every class has
   * been defined.
   */
  boolean predeclare;
  Vector included;
  /**
   * functions holds the global functions and macros that read() adds; fchain is the table plain
   * lookups search, switched to an instance's methods while a method runs.
   */
  FunctionTable functions, fchain;
  /**
   * stack saves the caller's table for each push and callStack records the function and source for
   * that call; pop removes one entry from each, so the two stay the same depth.
   */
  Stack<SymbolTable> stack;
  Stack<CallStackEntry> callStack;
  Stack<holdMethodEnv> objStack;
  int errCount;
  List<String> possibleDirs;
  /**
   * Function called when a call fails with a CompilerError; null means the error propagates.
   */
  Function trap;
  /**
   * Holds -1 while the debug function is running; see debug(Statement).
   */
  int debugLevel;
  Function debugFunction;

  static void debug(String str)
  {
    System.out.println(str);
  }

  private static Program prog = null;

  /**
   * "-i" as the first argument skips loading library.ic. The next argument is the script and the
   * rest become the global _args array. For example, {"-i","s.ic","a","b"} runs s.ic without the
   * library, with _args holding "a" and "b".
   */
  public static void main(String args[])
    throws CompilerError, IOException
  {
    int ptr = 0;
    boolean init = true;

    if (args.length > 0 && args[0].equals("-i"))
    {
      ptr++;
      init = false;
    }

    Program p = new Program(init);

    Program hold = use(p);

    String script;

    if (args.length == ptr)
      script = Files.getDirOf(p, true) + INTERACTIVE;
    else
    {
      script = args[ptr++];

      Vector<String> pass = new Vector();
      while (ptr < args.length)
        pass.add(args[ptr++]);

      p.getGlobals().add(new Symbol("_args",
                                    new Array(pass),
                                    null,
                                    p.arrayClass()));
    }

    p.read(script).eval();

    use(hold);
  }

  public Program()
    throws CompilerError
  {
    this(true);
  }

  /**
   * Setup order matters. initCommon creates the built-in classes before createGlobals asks for
   * intClass. The order of those built-ins matches the indexes the shortcut accessors at the end
   * of the class read. The DEFINED text is always read, and library.ic only when init is true. A
   * missing file surfaces as EvalError 111.
   */
  public Program(boolean init)
    throws CompilerError
  {
    errCount = 0;
    debugFunction = null;
    debugLevel = 0;
    Program hold = use(this);

    classes = new Vector();

    predeclare = false;

    initCommon();

    possibleDirs = new Vector();
    addPossibleDir("IC/");

    trap = null;
    stack = new Stack();
    callStack = new Stack();
    objStack = new Stack();
    current = null;
    fchain = functions = new FunctionHash();
    included = new Vector();
    declares = new Vector();
    createGlobals();

    try
    {
      read(new Input(DEFINED, this));

      if (init)
        read(Files.getDirOf(this,true) + "library.ic");
    }
    catch (IOException ioe)
    {
      throw new EvalError(111, "Could not access IC library file");
    }
    finally
    {
      use(hold);
    }
  }

  /**
   * The new program shares orig's function table, class list and search directories as the same
   * objects. It gets fresh stacks and its own globals, into which copies of orig's declarations
   * are re-evaluated. Globals must exist before that loop runs.
   */
  public Program(Program orig)
    throws CompilerError
  {
    Program hold = use(this);

    errCount = 0;

    trap = null;
    stack = new Stack();
    callStack = new Stack();
    objStack = new Stack();
    current = null;
    fchain = functions = orig.functions;
    included = new Vector();

    predeclare = orig.predeclare;
    classes = orig.classes;
    possibleDirs = orig.possibleDirs;

    createGlobals();

    declares = new Vector();

    Iterator<Declare> iter = orig.declares.iterator();

    while (iter.hasNext())
    {
      Declare declare = new Declare(iter.next(), this);

      declares.add(declare);

      declare.eval();
    }

    debugFunction = orig.debugFunction;
    debugLevel = orig.debugLevel;

    use(hold);
  }

  /**
   * A missing trailing slash is added, so "lib" is stored as "lib/". openFile tries the
   * directories in the order added.
   */
  public void addPossibleDir(String dir)
  {
    if (!dir.endsWith("/"))
      dir += "/";

    possibleDirs.add(dir);
  }

  /**
   * Globals start with _STRICT set to 0; strict() reports whether it has since been made true.
   */
  void createGlobals()
    throws CompilerError
  {
    globals = table = new SymbolTable();

    globals.add(new Symbol("_STRICT",
                           Int.zero(),
                           null,
                           intClass()));
  }

  /**
   * Asks each class to drop the static state it keeps for this program.
   */
  public void destroy()
  {
    Iterator<Thingy> iter = classes.iterator();

    while (iter.hasNext())
      iter.next().deleteStatics(this);
  }

  /**
   * Sets prog to this for the duration itself, so it works even when the caller has not called
   * use(). A CompilerError from these constructors is swallowed.
   */
  private void initCommon()
  {
    Program hold = prog;
    prog = this;

    try
    {
      new Untyped("untyped");
      new Untyped("any");
      new IntClass();
      new StringClass();
      new ArrayClass();
      new ListClass();
      new Primitive("internal");
      new Thingy("obj", false);
    }
    catch (CompilerError cannotHappen) { }

    prog = hold;
  }

  /**
   * Returns the previous program so callers can restore it, as in hold = use(p); ...; use(hold).
   */
  public static Program use(Program p)
  {
    Program hold = prog;
    prog = p;
    return hold;
  }

  public static Program curr()
  {
    return prog;
  }

  void parseError()
  {
    errCount++;
  }

  public Block read(String filename)
    throws CompilerError, IOException
  {
    return read(filename, null);
  }

  /**
   * The name is tried as given first. Unless it starts with '/', each possibleDirs entry is then
   * tried in the order added. A miss is an IOException.
   */
  Input openFile(String name)
    throws IOException
  {
    // An empty directory leaves the name as given, so it is resolved against the working
    // directory.
    Input input = tryDir("", name);

    if (input != null)
      return input;

    if (name.indexOf('/') == 0)
      throw new IOException("Could not find file: " + name);

    Iterator<String> iter = possibleDirs.iterator();

    while (iter.hasNext())
    {
      input = tryDir(iter.next(), name);

      if (input != null)
        return input;
    }

    throw new IOException("Could not find file: " + name);
  }

  /**
   * Joins dir and name with one slash, then on a read failure retries with ".ic" appended unless
   * the name already ends that way. For dir "IC" and name "lib", it tries "IC/lib" and then
   * "IC/lib.ic". The source is recorded as the path without the added suffix. A miss returns null
   * instead of throwing.
   */
  Input tryDir(String dir,
               String name)
  {
    Input input = null;
    String contents = null;

    if (!"".equals(dir) && !dir.endsWith("/"))
      dir += "/";

    name = dir + name;

    try
    {
      contents = Files.readAll(name);
    }
    catch (IOException ioe2)
    {
      if (!name.endsWith(".ic"))
      {
        try
        {
          contents = Files.readAll(name + ".ic");
        }
        catch (IOException ioe) { }
      }
    }

    if (contents != null)
    {
      input = new Input(contents, this);
      input.setSource(name);
    }

    return input;
  }

  /**
   * Splits java.class.path on ':' and tries each entry in order, jar files as archives and other
   * entries as directories, stopping at the first hit.
   */
  Input tryClassPath(String name)
    throws ParseError
  {
    String path = System.getProperties().getProperty("java.class.path");
    String paths[] = path.split(":");
    Input ret = null;

    for (int i = 0; ret == null && i < paths.length; i++)
    {
      if (paths[i].endsWith(".jar"))
        ret = tryJarFile(paths[i], name);
      else
        ret = tryDir(paths[i], name);
    }

    return ret;
  }

  /**
   * Returns null if the archive cannot be opened or holds neither name nor name plus ".ic".
   * Otherwise it reads the entry's declared size into a buffer and builds the Input with the
   * platform's default charset.
   */
  Input tryJarFile(String file, String name)
    throws ParseError
  {
    Input input = null;
    JarFile jfile;

    try
    {
      jfile = new JarFile(file);
    }
    catch (IOException ioe)
    {
      return null;
    }

    JarEntry entry = jfile.getJarEntry(name);

    if (entry == null)
    {
      entry = jfile.getJarEntry(name + ".ic");

      if (entry == null)
        return null;
    }

    byte bytes[] = new byte[(int)entry.getSize()];
    // len starts at 1 so the loop runs at least once. It ends when the buffer is full or read()
    // reports end of stream, because a single read may return fewer bytes than asked. A short
    // result raises ParseError 43.
    int len = 1, ptr = 0, size = (int)entry.getSize();

    try
    {
      InputStream inStream = jfile.getInputStream(entry);

      while (len > 0 && ptr < size)
      {
        len = inStream.read(bytes, ptr, size - ptr);
        if (len > 0)
          ptr += len;
      }

      inStream.close();

      if (ptr < size)
        throw new ParseError(43, "Problem reading " + entry.getName() +
                                  " from " + file +
                                  ": wanted " + size +
                                  " bytes, got " + ptr);
    }
    catch (IOException ioe)
    {
      return null;
    }

    input = new Input(new String(bytes), this);
    input.setSource(entry.getName());

    return input;
  }

  public Block block(String string)
    throws CompilerError
  {
    return new Block(new Input(string, this), '\0');
  }

  /**
   * First resolves the name through the normal search; on an IOException it retries once under the
   * program's own directory, and a second failure propagates.
   */
  public Block include(String filename,
                       Input parent)
    throws CompilerError, IOException
  {
    Block contents;

    try
    {
      contents = read(filename, parent);
    }
    catch (IOException e)
    {
      filename = Files.getDirOf(this, true) + filename;

      contents = read(filename, parent);
    }

    return contents;
  }

  Block read(String filename,
             Input parent)
    throws CompilerError, IOException
  {
    Input input = openFile(filename);
    // Links the opened input to the including input, or to null for a top-level file.
    input.setLink(parent);

    return read(input);
  }

  /**
   * Reads top-level items until the trimmed input is exhausted. Classes go to the Thingy
   * constructor, and functions and macros go into the global functions table, not fchain. Any
   * other statement that addGlobal does not take is collected into the returned Block. An error
   * gets this input as its source if none is set.
   */
  public Block read(Input input)
    throws CompilerError
  {
    Block block = new Block();

    try
    {
      while (input.trim().more())
      {
        Statement statement = null;

        if (input.lookingAt("class"))
          new Thingy(input);
        else if (input.lookingAt("function"))
          functions.add(Function.readIn(input, // Src
                                        false, // Method
                                        false, // Macro
                                        null));
        else if (input.lookingAt("macro"))
          functions.add(Function.readIn(input, // Src
                                        false, // Method
                                        true,  // Macro
                                        null));
        else
        {
          statement = Expression.readLine(input, '\0', "global");

          if (statement != null)
          {
            if (!addGlobal(statement))
              block.add(statement);
          }
        }
      }
    }
    catch (CompilerError ce)
    {
      ce.setIfNull(input);
      throw ce;
    }

    return block;
  }

  /**
   * Declarations are recorded and evaluated into globals right away, so they take effect during
   * reading. Any other statement returns false and is left for the caller's block.
   */
  public boolean addGlobal(Statement statement)
    throws CompilerError
  {
    if (!(statement instanceof Declare))
      return false;

    Declare declare = (Declare)statement;

    declares.add(declare);

    declare.setTable(globals);
    declare.eval();

    return true;
  }

  /**
   * The class-definition check runs only on the first eval after a class was registered without a
   * body.
   */
  public Leaf eval(Block b)
    throws CompilerError
  {
    if (predeclare)
    {
      checkPredeclares();
      predeclare = false;
    }

    return b.eval();
  }

  public Leaf eval(String expr)
    throws CompilerError
  {
    Input input = new Input(expr, this);

    // The check runs before read(), so a body-less class that this string registers is checked
    // only on a later eval.
    if (predeclare)
    {
      checkPredeclares();
      predeclare = false;
    }

    return read(input).eval();
  }

  /**
   * A class registered without a body that never received its definition raises ParseError 88.
   */
  void checkPredeclares()
    throws CompilerError
  {
    Iterator<Thingy> iter = classes.iterator();

    while (iter.hasNext())
    {
      Thingy th = iter.next();

      if (th.declares == null)
        throw new ParseError(88, "No class definition found for " + th.getName());
    }

    predeclare = false;
  }

  /**
   * Looks the name up in the explicit instance's class, or in fchain when there is none. With an
   * explicit instance, the function must be a method, and a method macro is allowed only when that
   * instance is the current one. An unqualified method call runs on the current instance.
   */
  public Leaf call(Call call,
                   Instance explicit)
    throws CompilerError
  {
    Function function = getFunction(call.getName(), explicit);
    String typeStr = explicit == null ? ""
                                      : (" in class " +
                                               explicit.getThingy().getName());

    if (function == null)
      throw new EvalError(46, "Could not find definition for " + call.name + typeStr, call);

    if (explicit != null)
    {
      if (!function.isMethod())
        throw new EvalError(46, "Could not find method definition for " + call.name + typeStr, call);
      else if (function.isMacro() && current != explicit)
        throw new EvalError(47, "Method macro called in invalid context", call);
    }

    call.icDef = (function instanceof FunctionDef);

    if (explicit == null && function.isMethod())
      explicit = current;

    return call(function,
                explicit,
                call.getArgs(),
                call);
  }

  /**
   * Locals are chained by function kind. A macro sees the caller's current scope, a method sees
   * its instance's table, with inst defaulting to current, and a plain function sees only the
   * globals. The finally block pops in reverse of the pushes, so the stacks balance on both
   * success and error.
   */
  public Leaf call(Function function,
                   Instance inst,
                   List<Node> args,
                   errorInfo info)
    throws CompilerError
  {
    Leaf ret = null;
    SymbolTable locals = function.makeSymbolTable(args);

    if (function.isMacro)
      locals.chain(table);
    else if (function.isMethod)
    {
      if (inst == null)
        inst = current;

      locals.chain(inst.table);
    }
    else
      locals.chain(getGlobals());

    if (!function.isMacro())
      pushObj(inst);

    push(locals, function, info);

    try
    {
      ret = function.call();
    }
    catch (CompilerError ce)
    {
      ce.setIfNull(info);

      if (trap == null)
        throw ce;

      // The error becomes an _error instance holding msg and code, bound as " xxx" in the failing
      // call's locals, because table is not popped until finally.
      Thingy errClass = getThingy("_error");
      Instance err = new Instance(errClass);
      err.setInstanceVar("msg", new Str(ce.getMessage()));
      err.setInstanceVar("code", new Int(ce.getCode()));

      Symbol symbol = new Symbol(" xxx", err, null, errClass);
      Vector<Node> v = new Vector();

      v.add(new VariableRef(" xxx"));
      table.add(symbol);

      // The trap is cleared while it runs, so an error raised inside it propagates instead of
      // re-entering the trap. It is restored afterward.
      Function hold = trap;
      trap = null;

      ret = call(hold, inst, v, ce);

      try
      {
        // If the trap leaves its argument true, the original error is rethrown; otherwise the
        // trap's result stands as the call's result.
        if (symbol.eval().isTrue())
          throw ce;
      }
      finally
      {
        trap = hold;
      }

      return ret;
    }
    finally
    {
      pop();

      if (!function.isMacro())
        popObj();
    }

    return ret;
  }

  /**
   * Saves current and fchain, then points function lookup at the instance class's methods, or at
   * the global functions when inst is null.
   */
  public void pushObj(Instance inst)
  {
    objStack.push(new holdMethodEnv(this, current, fchain));

    current = inst;
    fchain = (inst == null) ? functions
                            : inst.getThingy().methods;
  }

  public void popObj()
  {
    holdMethodEnv env = objStack.pop();

    fchain = env.fchain;
    current = env.current;
  }

  /**
   * Must be paired with pop(); it saves the active table and makes st the innermost scope.
   */
  void push(SymbolTable st,
            Function function,
            errorInfo info)
  {
    stack.push(table);
    callStack.push(new CallStackEntry(function, info));
    table = st;
  }

  void pop()
  {
    table = stack.pop();
    callStack.pop();
  }

  /**
   * Prints from the innermost call outward, numbered by depth.
   */
  void dumpStack()
  {
    for (int i = callStack.size()-1; i >= 0; i--)
      System.out.println("" + i + ": " + callStack.get(i).function.getName());
  }

  /**
   * Calls the debug function with the statement's line count, its offset, the file name and the
   * full input text. debugLevel is held at -1 during the call and restored afterward only if the
   * debug function left it at -1, so a level it sets is kept.
   */
  void debug(Statement statement)
    throws CompilerError
  {
    if (debugFunction != null)
    {
      Input input = statement.getInput();
      int ptr = statement.getPtr();
      Vector<Node> args = new Vector();
      args.add(new Int(input.countLines(ptr)));
      args.add(new Int(ptr));
      args.add(new Str(input.getFilename()));
      args.add(new Str(input.getString()));

      int dbLevel = debugLevel;
      debugLevel = -1;

      try
      {
        call(debugFunction, null, args, statement);
      }
      finally
      {
        if (debugLevel == -1)
          debugLevel = dbLevel;
      }
    }
  }

  public Stack<CallStackEntry> getCallStack()
  {
    return callStack;
  }

  public Instance getCurrent()
  {
    return current;
  }

  public Symbol getSymbol(String name)
  {
    return table.getSymbol(name);
  }

  public Function getFunction(String name)
  {
    return fchain.getFunction(name);
  }

  public Function getFunction(String name,
                              Instance instance)
  {
    return instance == null ? fchain.getFunction(name)
                            : instance.getThingy().getFunction(name);

  }

  public SymbolTable getGlobals()
  {
    return globals;
  }

  public SymbolTable getSymbolTable()
  {
    return table;
  }

  /**
   * Pushes st as the innermost scope by linking it over the current table; restoreSyms undoes
   * exactly one such step and clears the removed table's link.
   */
  public void prepend(SymbolTable st)
  {
    st.chain(table);
    table = st;
  }

  public void restoreSyms()
  {
    SymbolTable popped = table;

    table = table.link;
    popped.link = null;
  }

  /**
   * A null name maps to index 0, and an unknown name maps to -1. The first matching class in
   * registration order wins.
   */
  int getThingyNum(String name)
  {
    if (name == null)
      return 0;

    for (int i = 0; i < classes.size(); i++)
    {
      Thingy candidate = classes.elementAt(i);

      if (candidate.matches(name))
        return i;
    }

    return -1;
  }

  public Thingy getThingy(String name)
  {
    int i = getThingyNum(name);

    return i < 0 ? null
                 : classes.elementAt(i);
  }

  /**
   * A null name returns null without error; an unknown name raises EvalError 48 with the given
   * text as its prefix.
   */
  public Thingy getThingy(String name, String error)
    throws CompilerError
  {
    if (name == null)
      return null;

    int i = getThingyNum(name);

    if (i < 0)
      throw new EvalError(48, error + name);

    return classes.elementAt(i);
  }

  /**
   * Nodes pass through unchanged, and Strings, Integers and Booleans become Str and Int leaves,
   * with true as Int one and false as Int zero. Any other object is wrapped as an Instance.
   */
  public Node wrap(Object o)
    throws CompilerError
  {
    if (o instanceof Node)
      return (Node)o;

    if (o instanceof String)
      return new Str((String)o);

    if (o instanceof Integer)
      return new Int(((Integer)o).intValue());

    if (o instanceof Boolean)
      return ((Boolean)o).booleanValue() ? Int.one()
                                         : Int.zero();

    return new Instance(o);
  }

  /**
   * Searches from the most recently added class back to the first, so later classes take
   * precedence for the same object.
   */
  public Thingy getThingyFor(Object o)
  {
    int i = classes.size();

    while (i-- > 0)
    {
      Thingy thingy = classes.elementAt(i);

      if (thingy.wraps(o))
        return thingy;
    }

    return null;
  }

  /**
   * If a class of that name exists with a body, the new one is a duplicate and raises ParseError
   * 44. If it exists without a body, it is completed via constitute and returned in place of the
   * new object. A new class without a body sets predeclare.
   */
  Thingy addClass(Thingy thingy)
    throws CompilerError
  {
    Thingy existing = getThingy(thingy.name);

    if (existing != null)
    {
      if (existing.declares != null)
        throw new ParseError(44, "Duplicate class name " + thingy.name);

      existing.constitute();
      thingy = existing;
    }
    else
    {
      if (thingy.declares == null)
        predeclare = true;

      classes.add(thingy);
    }

    return thingy;
  }

  /**
   * Returns the previous trap so the caller can restore it.
   */
  public Function setTrap(Function newTrap)
  {
    Function hold = trap;
    trap = newTrap;
    return hold;
  }

  boolean strict()
  {
    return checkFor("_STRICT");
  }

  /**
   * True only when the global exists and its value evaluates as true; an error during evaluation
   * reads as false.
   */
  boolean checkFor(String what)
  {
    Symbol sym = globals.getSymbol(what);

    try
    {
      return sym != null && sym.getValue().eval().isTrue();
    }
    catch (CompilerError ce)
    {
      return false;
    }
  }

  public int debugLevel()
  {
    return debugLevel;
  }

  /**
   * Returns the old level so the caller can restore it.
   */
  public int debugLevel(int value)
  {
    int hold = debugLevel;
    debugLevel = value;
    return hold;
  }

  public Function debugFunction()
  {
    return debugFunction;
  }

  public Function debugFunction(Function func)
  {
    Function hold = debugFunction;
    debugFunction = func;
    return hold;
  }

  // Handy shortcuts for frequently used classes

  public Thingy untyped()   { return classes.elementAt(0); }
  public Thingy any()       { return classes.elementAt(1); }
  public Thingy intClass()  { return classes.elementAt(2); }
  public Thingy strClass()  { return classes.elementAt(3); }
  public Thingy arrayClass(){ return classes.elementAt(4); }
  public Thingy listClass() { return classes.elementAt(5); }
  public Thingy internalClass(){ return classes.elementAt(6); }
  public Thingy wrapperClass() { return classes.elementAt(7); }
}
