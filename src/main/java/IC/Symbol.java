/*
 * A named variable slot with an optional type, a value node and an optional special handler
 * function. eval replaces the stored node with its evaluated leaf. setValue resolves the type
 * lazily by name, runs the special handler, refuses a type named untyped in strict mode, and
 * converts the value through the type before storing it. evalOnRegister tells SymbolTable.add to
 * evaluate and set the value when the symbol is added.
 */
package IC;

import java.util.Vector;

public class Symbol implements Constants
{
    String name;
    Node value;
    boolean indirect;
    Thingy type;
    private String typeName;
    Function special;
    boolean evalOnRegister;
    
    Symbol() {}

    public Symbol(Symbol orig) throws CompilerError
    {
	this(orig, false);
    }

    /**
     * The copy shares the value node, special function and type. evalOnRegister is set only when
     * asked and a value exists, so an empty copy is never evaluated on adding.
     */
    Symbol(Symbol orig, boolean eval) throws CompilerError
    {
	special = orig.special;
	name = orig.name;
	value = orig.value;
	type = orig.type;
	evalOnRegister = (eval && (value != null));
	indirect = orig.indirect;
    }
    
    public Symbol(String name, Node value, errorInfo ei, Thingy type) 
    		throws CompilerError
    {
        // Leaf values default to being evaluated on registration, while other nodes stay
        // unevaluated until eval.
        this(name, value, ei, type, (value instanceof Leaf));
    }
    
    public Symbol(String name, Node value, errorInfo ei, Thingy type, boolean eval) 
    		throws CompilerError
    {
    	special = null;
    	
    	if (name == null || "".equals(name))
            throw new ParseError(46, "Bad symbol name", ei);
    	
    	this.name = name;
    	this.type = type;
        indirect = false;
        evalOnRegister = eval;
        this.value = value;
    }
    
    /**
     * The type is resolved through the input's program by name at construction. An indirect symbol
     * cannot carry a default value.
     */
    public Symbol(String name, String typeName, Node value, boolean indirect, Input ei) 
    		throws CompilerError
    {
	  this(name, value, ei, ei.getProgram().getThingy(typeName,
	  		      "Symbol definition cannot find type for "));
	  this.indirect = indirect;
	  this.typeName = typeName;
	  
	  if (indirect && value != null) throw new ParseError(47,
	      		  		  			      "Indirect argument reference cannot have default value",
	      		  		  			      ei);
    }
    
    public Leaf eval() throws CompilerError
    {
    	if (value == null)
            throw new EvalError(51, "No value set for "
    				+ "symbol " + name);
    	
    	// Storing the result means an expression is evaluated at most once. Later calls evaluate
    	// the stored leaf, which for a Str yields a new copy each time.
    	return (Leaf) (value = value.eval());
    }
    
    boolean matches(String candidate)
    {
    	return (name.equals(candidate));
    }
    
    public String equation()
    {
    	return name;
    }
    
    public String getName()
    {
    	return name;
    }

	public Node getValue()
	{
		return value;
	}
	
	public boolean hasValue()
	{
		return (value != null);
	}
	
	public Function getSpecial()
	{
		return special;
	}

	public Function setSpecial(Function spec)
	{
		Function orig = special;
		special = spec;
		return orig;
	}
	
	public Leaf setValue(Leaf newValue) throws CompilerError
	{
	    return setValue(newValue, true);
	}
	
	public Leaf setValue(Leaf newValue, boolean doSpecial) throws CompilerError
	{
	    Program p = Program.curr();
	    
	    if (type == null)
	        type = p.getThingy(typeName, "Cannot find type for " + typeName);
	    
		// The handler is called with the symbol name and the new value, and its result is what
		// gets stored. A false doSpecial, as used by SymbolTable.reinit, skips it.
		if (doSpecial && special != null) 
		{
		    Vector<Node> args = new Vector<Node>();
		    args.add(new Str(name));
		    args.add(newValue);
		    newValue = p.call(special, null, args, newValue);
		}
		
		if (p.strict() && type.getName().equals("untyped"))
		    throw new EvalError(52,
				    "Untyped variable cannot be set when " +
				    "STRICT is turned on");
		
		// Conversion may replace the leaf; a string type, for example, turns any leaf with a
		// string form into a new Str.
		if (type != null) newValue = type.convertTo(newValue);
 
		return (Leaf) (value = newValue);
	}
	
	public Thingy getType()
	{
		return type;
	}

	public String toString()
	{
	    String t = (type == null)? "(untyped) " : "(" + type.getName() + ") ";
	    String v = (value == null)? ": (none)" : ": " + value.equation();
	    return t + getName() + v;
	}

	void print()
	{
	    String t = (type == null)? "untyped" : type.getName();
	    String v = (value == null)? "(none)" : value.equation();
	    
	    System.out.println("\t(" + t + ") " + getName() + " = " + v);
	}
}
