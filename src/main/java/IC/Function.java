package IC;

import java.util.List;
import java.util.Vector;

public abstract class Function implements errorInfo, Constants {
     int ptr;
     Input source;
     protected String name;
     protected SymbolTable symbols;
     boolean isMethod, isMacro;
     int argCount;
     /**
      * startSpecial runs before each call, and exitSpecial receives the result.
      */
     Function startSpecial, exitSpecial; // Special functions

     /**
      * Creates a function with the given name and no arguments.
      */
     public Function(String name) throws CompilerError {
          this.name = name;
          symbols = new SymbolTable();
          // -1 means there is no source position for this function.
          ptr = -1;
          source = null;
          isMethod = false;
          isMacro = false;
          argCount = 0;
          exitSpecial = null;
          startSpecial = null;
     }

     /**
      * Copy constructor.
      */
     public Function(Function orig) throws CompilerError {
          ptr = orig.ptr;
          source = orig.source;
          name = orig.getName(); 
          // The copy shares the original's symbol table object, so a change to one table shows in
          // both.
          symbols = orig.symbols;
          isMethod = orig.isMethod;
          isMacro = orig.isMacro;
          argCount = orig.argCount;
          startSpecial = orig.startSpecial;
          exitSpecial = orig.exitSpecial;
     }

     /**
      * Note this only deals with generic parsing of a function header.
      * The subsidiary class may have additional parsing.   Default argument
      * definitions are optional.
      */
     public Function(Input source) throws CompilerError {
          name = source.trim().readName();
          ptr = source.getPtr();
          this.source = source;
          if (name == null) {
               throw new ParseError(27, "Invalid name in function definition", this);
          }
          if (!source.trim().lookingAt('(')) {
               throw new ParseError(28, "Bad function definition for " + name, this);
          }
          symbols = initArgs(source);
          argCount = symbols.size();
          isMethod = false;
          isMacro = false;
     }

     SymbolTable initArgs(Input source) throws CompilerError {
          // The loop runs at least once, and again only after a ','.
          char c = ',';
          Program.curr();
          SymbolTable syms = new SymbolTable();
          
          Null.unInited();
          // "()" gives an empty table.
          if (!source.trim().lookingAt(')')) {
               while (c == ',') {
                    Node def = null;
             
                    String w1 = source.trim().readName();
                    // A '&' after the first word marks the parameter as passed by reference.
                    boolean indirect = source.trim().lookingAt('&'); // (start with '&' )
                    String w2 = source.trim().readName();
                    
                    /*
                     * Look for declared default value.  Only scalars should be used in 
                     * such, but this is not strictly enforced here.
                     */
                    c = source.trim().getChar();
                    if (c == '=') {
                         // The default value ends at ',' or ')'. Since Expression consumes that
                         // delimiter, it is read back to tell whether the list has ended.
                         def = new Expression(source, ',', ')').child();
                         c = source.charFrom(-1);
                    }
             
                    /*
                     * Arguments are either <type> name or just name.  In the second 
                     * case, w1 holds the name and the type is "untyped".
                     */

                    if (w2 == null) {
                         w2 = w1;
                         w1 = "untyped";
                    }
                    syms.add(new Symbol(w2, w1, def, indirect, source));
               }
               if (c != ')' ) {
                    throw new ParseError(29, "Bad function definition for " + name, 
                              source);
               }
          }
          return syms;
     }

     public abstract Leaf call() throws CompilerError;

     void special() throws CompilerError {
          if (startSpecial != null) {
               try {
                    // A return in the start special is swallowed, and its value is discarded.
                    startSpecial.call();
               } catch (ReturnException re) {
               }
          }
     }

     Leaf special(Leaf result) throws CompilerError {
          if (exitSpecial != null) {
               Vector<Node> args = new Vector<>();
               args.add(result);
               try {
                    // The exit special gets the result as its only argument. Its value, or the
                    // value of its return, replaces the result.
                    result = Program.curr().call(exitSpecial, null, args, null);
               } catch (ReturnException re) {
                    result = re.getResult();
               }
          }
          return result;
     }
     
     /**
      * Returns the value of the specified 'special' function.  If the argument
      * is true, the first one, if it is false, the second one.
      * @param start - The start special function.  False means 'exit'.
      */
     public Function getSpecial(boolean start) {
          return (start) ? startSpecial : exitSpecial;
     }

     /**
      * Sets the appropriate 'special' value to the passed function and
      * returns the previous one.
      */
     public Function setSpecial(Function spec, boolean start) {
          Function orig;
          if (start) {
               orig = startSpecial;
               startSpecial = spec;
          } else {
               orig = exitSpecial;
               exitSpecial = spec;
          }
          return orig;
     }

     public int getPtr() { return ptr; }

     public Input getInput() { return source; }

     /**
      * Reads a function definition of the appropriate kind.
      */
     static Function readIn(Input source, boolean isMethod, boolean isMacro, 
               Class cls) throws CompilerError {
          Function func;
          // Only the first test trims; the later ones rely on it.
          if (source.trim().lookingAt("external")) {
               func = new ExternDef(source);
          } else if (source.lookingAt("builtin")) {
               func = new BuiltinDef(source, cls);
          } else if (source.lookingAt("constructor")) {
               func = new ConstructorDef(source, cls);
          } else {
               func = new FunctionDef(source);
          }
          // These flags overwrite the values set by the constructors.
          func.isMethod = isMethod;
          func.isMacro = isMacro;
          return func;
     }

     public boolean isMacro() { return isMacro; }

     public boolean isMethod() { return isMethod; }

     public String getName() { return name; }

     public boolean matches(String n) {
          return name.equals(n);
     }

     /**
      * The default symbol table is specified by the function, but this method 
      * allows it to be replaced.
      */
     protected void setSymbols(SymbolTable syms) {
          symbols = syms;         
     }

     /**
      * Renames the function.
      */
     protected void setName(String name) {
          this.name = name;
     }

     /** 
      * Builds the symbol table for a call, binding the passed arguments to
      * the declared parameters and filling in default values.
      */
     SymbolTable makeSymbolTable(List<Node> args) throws CompilerError {
          SymbolTable table = new SymbolTable();
          if (args.size() > symbols.size()) {
               throw new ParseError(30, "Too many arguments in call of " + name, this);
          }

          int i;
          for (i = 0; i < args.size(); i++) {
               Symbol def = symbols.getSymbol(i);
               String n = def.getName();

               Node arg = args.get(i);
               // Null.unInited() is compared by identity as the marker for an argument left out of
               // the call; the declared default is used in its place.
               if (arg == Null.unInited()) {
                    // Get the default value.
                    arg = def.getValue();
                    if (arg == null) {
                         throw new 
                         ParseError(31, "No default argument given for argument " + i, arg);
                    }
               }
               
               if (def.indirect) {
                    if (!(arg instanceof Assignable)) {
                         throw new 
                         ParseError(32, "Function argument indirect reference must be a variable", arg);
                    }
                    // A plain variable is bound as an Alias to the caller's symbol. Other
                    // assignable nodes, such as array elements, are wrapped in an Indirect.
                    if (arg instanceof VariableRef) {
                         Symbol orig = Program.curr().getSymbol(((VariableRef) arg).getName());
                         table.add(new Alias(n, orig));
                    } else {
                         table.add(new Indirect(n, (Assignable)arg));
                    }
               } else {
                    table.add(new Symbol(n, arg, null, def.getType(), !isMacro));
               }
          }

          /*
           * Declared arguments that were not passed must have a default value.
           */
          while (i < argCount) {
               // The message number is 1-based because i is already incremented, so a missing
               // third parameter (index 2) is reported as "value 3".
               Symbol def = new Symbol(symbols.getSymbol(i++), true);
               if (def.getValue() == null) {
                    throw new 
                    EvalError(44, "No default value for value " + i +
                         " of argument in call of " + name);
               }
               table.add(def);
          }

          /*
           * Any extra definitions are also added in.
           */
          while (i < symbols.size()) {
               table.add(new Symbol(symbols.getSymbol(i++), true));
          }
          return table;
     }

     /**
      * Prints the function's name and argument count, for debugging.
      */
     void print() {
          String t = (isMacro) ? "macro " : "";
          String m = (isMethod) ? "method " : "";
          System.out.println("\t" + t + m + name + '(' + symbols.size() + " args)");

     }

}
