/*
 * Binds an interpreted function to a public Java method of a native class: the definition gives
 * the Java entry name and a list of argument type names, which are mapped to Class objects. On a
 * call, the current instance must wrap an object of that class. Each positional argument is
 * converted to its declared Java type, the method is looked up once and invoked by reflection, and
 * the Java result is wrapped back into a leaf by the type the program picks for it.
 */
package IC;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

// ---------------------------------------------------------
public class BuiltinDef extends Function  {

    /**
     * These public fields exist so init() can read their declared types by reflection.
     */
    public static int dummyInt;
    public static boolean dummyBoolean;
    public static char dummyChar;
    public static String dummyString;
    public static Object[]dummyArray;
    public static List dummyList;
    public static Instance dummyWrapper;

    /**
     * Resolved on first call and then reused.
     */
    Method method;
    Class<?>[] argTypes;
    Class retType;
    /**
     * Name of the Java method; defaults to name when none is given.
     */
    String entry;
    Class<?> cl;  // class to which method belongs

    /**
     * Shared by all instances; intClass still being null marks that init() has not run yet.
     */
    static Class intClass = null;
    static Class booleanClass = null;
    static Class charClass = null;
    static Class stringClass = null;
    static Class arrayClass = null;
    static Class listClass = null;
    static Class wrapperClass = null;

    // -----------------------------------------------------

    BuiltinDef(Input input, Class c)
            throws CompilerError {

        super(input);
        cl = c;

        if (cl == null) {
            throw new ParseError(7, "No class type for builtin method + entry", input);
        }

        // The Java name after the definition is optional, and the line must end with ';'.
        if ((entry = input.trim().readName()) == null) {
            entry = name;
        }

        if (!input.trim().lookingAt(';')) {
            throw new ParseError(8, "Unterminated line defining builtin function " + entry + "()", input);
        }

        method = null;
        retType = null;
    }

    /**
     * Maps a type name to a Class: the built-in names use the dummy field types, and any other
     * name, which may contain dots, is loaded with Class.forName, so a user type needs its fully
     * qualified name; an unknown name is a parse error.
     */
    Class getArgType(Object type) throws CompilerError 
    {
        if (intClass == null) {
            init();
        }
        if ("boolean".equals(type)) {
            return booleanClass;
        }
        if ("int".equals(type)) {
            return intClass;
        }
        if ("string".equals(type)) {
            return stringClass;
        }
        if ("array".equals(type)) {
            return arrayClass;
        }
        if ("list".equals(type)) {
            return listClass;
        }
        if ("obj".equals(type)) {
            return wrapperClass;
        }
        // "any" maps to Object, so the method takes the argument as it is.
        if ("any".equals(type)) {  // really object
            return Object.class;
        }
        try { 
            // user type
            return Class.forName((String) type);
        } catch (Exception e) {
            throw new ParseError(9, "Cannot construct argument type list for builtin function " + type.toString(), this);
        }
    }

    // -----------------------------------------------
    //   Gets the Class objects of the dummy fields
    // -----------------------------------------------

    public void init() throws CompilerError {
        try {
            stringClass = getClass().getField("dummyString").getType();
            intClass = getClass().getField("dummyInt").getType();
            booleanClass = getClass().getField("dummyBoolean").getType();
            charClass = getClass().getField("dummyChar").getType();
            arrayClass = getClass().getField("dummyArray").getType();
            listClass = getClass().getField("dummyList").getType();
            wrapperClass = getClass().getField("dummyWrapper").getType();
        } catch (Exception e) {
            throw new ParseError(65, "Initialization problem getting Class objects");
        }
    }

    // -----------------------------------------------------
    // Reads the list of argument type names
    // -----------------------------------------------------
    SymbolTable initArgs(Input input) throws CompilerError 
    {
       
        // The returned table stays empty, since arguments are reached by position, not by name.
        symbols = new SymbolTable();
        Vector<String> args = new Vector<String>();
        String type;

        // Reads comma-separated type names up to ')', e.g. (int, string) gives the Java types int
        // and String, and () gives no arguments.
        while ((type = input.trim().readName(".")) != null) 
        {
            args.add(type);
            if (!input.trim().lookingAt(',')) 
            {
                break;
            }
        }
        if (!input.lookingAt(')')) {
            throw new ParseError(10, "Invalid argument type list for builtin function " + name, this);
        }
        argTypes = new Class[args.size()];
        for (int i = 0; i < argTypes.length; i++) {
            argTypes[i] = getArgType(args.elementAt(i));
        }

        return symbols;
    }

    // -----------------------------------------------------
    // used to convert actual argument list to symbol table,
    // but here there is no named access
    // -----------------------------------------------------

    SymbolTable makeSymbolTable(List args) throws CompilerError {
        // The argument count must match the declared types exactly.
        if (args.size() != argTypes.length) {
            throw new ParseError(11, "Wrong number of args in call of " + name);
        }
        SymbolTable tab = new SymbolTable();
        for (int i = 0; i < argTypes.length; i++) {
            // Every argument is stored under the same placeholder name; call() reads them back by
            // index with getSymbol(i), so only their order matters.
            tab.add(new Symbol("xxx", (Node) (args.get(i)),null, Program.curr().any(), true));
        }
        return tab;
    }

    //-----------------------------------------------
    //   Looks up the java method on first use and
    //   invokes it on obj
    // ----------------------------------------------------

    protected Object internalCall(Object obj, Object[] args) throws CompilerError {
        if (method == null) {
            try 
            {
                // getMethod finds public methods, inherited ones included, whose parameter types
                // equal argTypes exactly.
                method = cl.getMethod(entry, argTypes);
            } catch (Exception e) 
            {
                throw new ParseError(12, "Cannot find handler for builtin method " + entry, this, e);
            }
            retType = method.getReturnType();
        }

        try {
            // Any failure inside invoke, including an exception thrown by the Java method, is
            // reported as an EvalError.
            return method.invoke(obj, args);
        } catch (Exception iae) {
            throw new EvalError(41, "Error invoking method " + entry, null, iae);
        }
    }

    protected Object checkNativeObject(Instance inst) throws CompilerError {
        Object obj = inst.getObj();
        
        // A null wrapped object or one of another class is rejected.
        if (obj != null && cl.isInstance(obj)) {
            return obj;
        }
        throw new EvalError(39, "Incorrect or missing native object in call");
    }
    // -------------------------------------------------------

    public Leaf call() throws CompilerError {
        

        Program program= Program.curr();
        
        // The method runs on the object wrapped by the program's current instance, so a call needs
        // one in place.
        Instance inst = program.getCurrent();
        SymbolTable syms = program.getSymbolTable();
        Object[]args = new Object[argTypes.length];
        Object obj = null;

        if (inst == null) {
            throw new EvalError(38, "No object available for method call of " + entry);
        }

        obj = checkNativeObject(inst);

        for (int i = 0; i < argTypes.length; i++) {
            Leaf arg = (Leaf) syms.getSymbol(i).getValue();

            // Each value is converted to the Java type recorded for its position; anything else
            // must be an Instance wrapping an object of the declared class, or is passed as it is
            // for "any".
            if (argTypes[i] == intClass) {
                args[i] = new Integer(arg.toInt());
            } else if (argTypes[i] == booleanClass) {
                args[i] = arg.isTrue();
            } else if (argTypes[i].equals(stringClass)) {
                args[i] = arg.toStr();
            } else if (argTypes[i].equals(arrayClass)) {
                args[i] = arg.toArray();
            } else if (argTypes[i].equals(listClass)) {
                args[i] = arg.toList();
            } else if (arg instanceof Instance &&
                    argTypes[i].isInstance(((Instance) arg).getObj())) {
                // Tested before the Object case, so for "any" an Instance with a non-null object
                // passes that object unwrapped, while other values pass as the leaf itself.
                args[i] = ((Instance) arg).getObj();
            } else if (argTypes[i] == Object.class) {
                args[i] = arg;
            } else {
                throw new EvalError(40, "Type error assigning args for builtin command: argument " + i);
            }
        }
        
        // special() runs before the Java call, and special(result) gets the converted result last,
        // just before it is returned.
        special();
        obj = internalCall(obj, args);
        // The wrapper type is chosen from the returned object itself, not from the method's
        // declared return type.
        Thingy thingy = Program.curr().getThingyFor(obj);
        Leaf result = thingy.makeInstanceFor(obj);  // convert result to a wrapper leaf
        
        // A null from the conversion is reported as an error rather than returned.
        if (result == null) {
            throw new EvalError(42, "Could not convert method return type for " + entry, null);
        }
        return special(result);
    }
}
