/*
 * Builds a user-defined class from source. The header sets an optional superclass and wrapped Java
 * class, and the body adds instance declarations, static declarations and methods. Method tables
 * link to the superclass's methods or to the program's functions, and static tables chain to the
 * superclass's statics or the globals, so lookups fall outward. Statics are kept per Program, and
 * instance symbols are filled into a table the caller supplies. Type checks accept null and Null
 * leaves, and with a wrapped Java class they require its type.
 */
package IC;

import java.util.Iterator;
import java.util.Vector;

/**
 * Implements a <i>class</i> description as encountered in the source file.
 * (This could be called <b>Class</b> but that's a standard Java class.)
 */
public class Thingy {
    /**
     * Instance variable declarations. A predeclared class has null here until constitute replaces
     * it.
     */
    Vector<Declare> declares;
    Vector<Declare> staticDeclares;
    /**
     * At most one static table per Program, as searched and filled by staticSymbols.
     */
    Vector<programStatics> staticTables;
    FunctionTable methods;
    String name;
    Thingy superclass;
    /**
     * Java class whose objects this class's instances hold, or null when nothing is wrapped.
     */
    Class wraps;
    registerTable registered;

    /**
     * A predeclared class gets null methods and declares and sets the program's predeclare flag.
     * It is added to the program either way.
     */
    Thingy(String name, boolean predeclare) throws CompilerError {
	this.name = name;
	superclass = null;
	methods = null;
	wraps = null;
	registered = null;
	staticTables = new Vector<programStatics>();
	staticDeclares = new Vector<Declare>();

	Program p = Program.curr();

	if (predeclare) {
	    declares = null;
	    p.predeclare = true;
	} else
	    declares = new Vector<Declare>();

	p.addClass(this);
    }

    Thingy(Input input) throws CompilerError {
	name = input.trim().readName();
	superclass = null;

	methods = new FunctionList();
	wraps = null;
	registered = null;
	staticTables = new Vector<programStatics>();
	staticDeclares = new Vector<Declare>();
	declares = new Vector<Declare>();

	Program.curr().addClass(this).fillin(input);
    }

    /**
     * Replaces the methods and declares with empty ones.
     */
    void constitute() {
	methods = new FunctionList();
	declares = new Vector<Declare>();
    }

    FunctionTable methods() {
	return methods;
    }

    /**
     * Header grammar: an optional "wraps Java.Class", or "extends Name" with an optional wraps. A
     * subclass's wrapped class must be assignable to its superclass's, if that wraps one; without
     * its own wraps, it inherits the superclass's.
     */
    void fillin(Input input) throws CompilerError {
	String n;
	wraps = null;

	if (name == null || "".equals(name))
	    throw new ParseError(49, "no name for class", input);

	if (input.trim().lookingAt("wraps")) {
	    n = input.readName(".");

	    try {
		wraps = Class.forName(n);
	    } catch (Exception e) {
		throw new ParseError(50,
			"Could not find class for " + n, input, e);
	    }
	} else if (input.lookingAt("extends")) {
	    superclass = Program.curr().getThingy(input.readName(),
		    "Cannot find superclass ");

	    if (input.trim().lookingAt("wraps")) {
		n = input.readName(".");

		try {
		    wraps = Class.forName(n);
		} catch (Exception e) {
		    throw new ParseError(50,
			    "Could not find class for " + n, input, e);
		}

		// When both classes wrap one, the subclass's class must be assignable to the superclass's.
		// A superclass wrapping java.util.List accepts java.util.ArrayList but not
		// java.lang.String.
		if (superclass.wraps != null && !(superclass.wraps.isAssignableFrom(wraps)))
		    throw new ParseError(515,
			    "Class " + n + " is not an extension of "
				    + superclass.wraps.getName());
	    } else
		wraps = superclass.wraps;
	}

	if (!input.trim().lookingAt('{'))
	    throw new ParseError(51,
		    "Missing body of class definition", input);

	boolean close = false;
	SymbolTable staticSymbols = staticSymbols();
	Declare dec;

	// The loop stops at the closing brace or at end of input. close records which, so running out
	// of input gives the unterminated error.
	while (input.trim().more() && !(close = input.trim().lookingAt('}'))) {
	    if (input.lookingAt("var")) {
		declares.add(new Declare(input));
	    } else if (input.lookingAt("static")) {
		dec = new Declare(input, staticSymbols);
		staticDeclares.add(dec);
		dec.eval(); // Initialize the static variable for use by methods
	    } else if (input.lookingAt("method")) {
		methods.add(Function.readIn(input, true, false, wraps));
	    } else if (input.lookingAt("macro")) {
		methods.add(Function.readIn(input, true, true, wraps));
	    } else
		throw new ParseError(52,
			"Unexpected symbol in class definition", input);
	}

	if (!close)
	    throw new ParseError(53,
		    "Unterminated class definition", input);

	// A class without a method of its own name gets a FunctionDef under that name.
	if (methods.getFunction(name) == null)
	    methods.add(new FunctionDef(name, true));

	if (superclass != null) {
	    methods.link(superclass.methods);
	    staticSymbols.chain(superclass.staticSymbols());
	} else {
	    methods.link(Program.curr().functions);
	    staticSymbols.chain(Program.curr().getGlobals());
	}
    }

    boolean matches(String n) {
	return name.equals(n);
    }

    /**
     * Follows superclass links up to the root class.
     */
    Thingy baseType() {
	return (superclass == null) ? this : superclass.baseType();
    }

    /**
     * Keeps one static table per Program, created on first use by evaluating the static
     * declarations again into it. It is chained as fillin chains the first one.
     */
    SymbolTable staticSymbols() throws CompilerError {
	Program p = Program.curr();
	Iterator<programStatics> iter = staticTables.iterator();
	programStatics ps;

	while (iter.hasNext()) {
	    ps = iter.next();

	    // Programs are compared by identity.
	    if (p == ps.program)
		return ps.table;
	}

	Iterator<Declare> diter;
	SymbolTable statics = new SymbolTable();
	// The table is chained and stored before the declarations run, so a repeated call during that
	// evaluation finds it instead of building another.
	statics.chain(superclass != null ? superclass.staticSymbols() : p.getGlobals());
	staticTables.add(new programStatics(this, p, statics));
	diter = staticDeclares.iterator();

	while (diter.hasNext()) {
	    Declare dec = diter.next();
	    dec.setTable(statics);
	    dec.eval();
	}

	return statics;
    }

    /**
     * Drops this program's static table, so the next staticSymbols call for that program rebuilds
     * the statics from the declarations. At most one entry is removed.
     */
    void deleteStatics(Program p) {
	for (int i = 0; i < staticTables.size(); i++) {
	    if (staticTables.get(i).program == p) {
		staticTables.remove(i);
		break;
	    }
	}
    }

    /**
     * Each declaration is attached to the caller's table only while it evaluates. Superclass
     * declarations are evaluated afterwards into the same table, so subclass variables come first
     * and win lookups on repeated names.
     */
    SymbolTable initSymbols(SymbolTable table) throws CompilerError {
	Iterator<Declare> iter = declares.iterator();
	Declare declare;

	while (iter.hasNext()) {
	    declare = iter.next();
	    declare.setTable(table);
	    declare.eval();
	    declare.setTable(null);
	}

	if (superclass != null)
	    superclass.initSymbols(table);

	return table;
    }

    public Function getFunction(String name) {
	return methods.getFunction(name);
    }

    /**
     * Checks instance declarations only, then the superclass chain. Static declarations are not
     * searched.
     */
    public boolean checkForSym(String name) {
	Iterator<Declare> iter = declares.iterator();

	while (iter.hasNext())
	    if (iter.next().hasVar(name))
		return true;

	return (superclass == null) ? false : superclass.checkForSym(name);
    }

    public String getName() {
	return name;
    }

    public Class getWrappedClass() {
	return wraps;
    }

    /**
     * null fits any class. Otherwise a class that wraps nothing accepts no object.
     */
    public boolean wraps(Object o) {
	if (o == null)
	    return true;

	if (wraps == null)
	    return false;

	return wraps.isInstance(o);
    }

    /**
     * A class that wraps nothing accepts any leaf. A wrapping class needs an Instance whose object
     * is null or an instance of the wrapped class.
     */
    public boolean checkType(Leaf inst) {
	if (inst instanceof Null)
	    return true;

	if (wraps == null)
	    return true;

	if (!(inst instanceof Instance))
	    return false;

	Object o = ((Instance) inst).getObj();

	return (o == null || wraps == null || wraps.isInstance(o));
    }

    /**
     * A leaf that passes checkType is returned as it is, with no change of value.
     */
    public Leaf convertTo(Leaf orig) throws CompilerError {
	if (checkType(orig))
	    return orig;

	throw new EvalError(54,
		"Conversion failure: cannot convert " + orig.toStr()
			+ " to type " + getName(), orig);
    }

    /**
     * null becomes a Null leaf. Any other object is held by a new Instance of this class.
     */
    public Leaf makeInstanceFor(Object obj) throws CompilerError {
	if (obj == null)
	    return new Null(true);

	Instance inst = new Instance(this);
	inst.setObj(obj);

	return inst;
    }

    Instance register(Instance i) {
	return registerTable().register(i);
    }

    Instance register(Object o) throws CompilerError {
	return registerTable().register(o);
    }

    /**
     * Created on first use and kept for later registrations.
     */
    private registerTable registerTable() {
	if (registered == null)
	    registered = new registerTable(this);

	return registered;
    }
}
