/*
 * Wraps a value of a user-defined class: each instance holds its Thingy, an optional wrapped Java
 * object and a symbol table that the Thingy initializes and that is then chained to the Thingy's
 * static symbols. Every constructor that has a Thingy builds the table in that order. Reads go
 * through getSymbol and getValueOf on the chained table, while setInstanceVar looks only in the
 * instance's own table and then in the statics. setObject and checkType keep the wrapped object
 * compatible with the class.
 */
package IC;

/** An Instance implements a user-defined class
 */
public class Instance extends Leaf{
    Thingy thingy;
    SymbolTable table;
    Object object;
    
    /**
     * The copy keeps the same thingy and object reference, but it gets a fresh table from
     * initSymbols rather than reusing orig's table.
     */
    Instance(Instance orig) throws CompilerError {
        super(orig);
	
	thingy = orig.thingy;
	object = orig.object;
	table = thingy.initSymbols(new SymbolTable());
	table.chain(thingy.staticSymbols());
    }
    
    public Instance() {
        table = new SymbolTable();
	thingy = null;
	object = null;
    }
    
    /**
     * The Thingy is found from the wrapped object through the current Program, and error 62 is
     * raised when there is none.
     */
    public Instance(Object o) throws CompilerError {
        object = o;
	thingy = Program.curr().getThingyFor(o);
	if (thingy == null)
	    throw new EvalError(62, "Could not find object wrapping " +
	                                             o.getClass().getName(), this);
	table = thingy.initSymbols(new SymbolTable());
	table.chain(thingy.staticSymbols());
    }
    
    public Instance(Thingy thingy) throws CompilerError {
        this.thingy = thingy;
	object = null;
	table = thingy.initSymbols(new SymbolTable());
	table.chain(thingy.staticSymbols());
    }
    
    /**
     * Every instance counts as true in a condition, whatever it holds.
     */
    public boolean isTrue() { return true; }
    
    public int toInt() throws CompilerError { 
        throw new EvalError(4, "Cannot convert Object to Int", this);
    }
        
        
    public Symbol getSymbol(String name) { return table.getSymbol(name); }
    
    public SymbolTable symbols() { return table; }
    
    public Leaf getValueOf(String name) throws CompilerError {
      Symbol s = getSymbol(name);
      if (s == null)
          throw new EvalError(5, "Unrecognized symbol " + name);
      return s.eval();
    }
      
    /**
     * getMine is used on the instance table and then on the static table, so an assignment never
     * falls through to any table beyond these two; error 60 is raised if neither has the name.
     */
    public Leaf setInstanceVar(String var, Leaf value) throws CompilerError { 
      Symbol symbol = table.getMine(var); 
      if (symbol == null) {
        symbol = thingy.staticSymbols().getMine(var);
	if (symbol == null)
	  throw new EvalError(60, "Could not find instance variable " + var);
      }
      return symbol.setValue(value);
    }
    
    public String toStr() { 
      String ret = "Instance of " + thingy.getName() + '(';
      ret += object == null ? "No object" : object;
      ret += ") {\n";
      // The loop stops at the first table whose link is null, so that last table in the chain is
      // not listed.
      for (SymbolTable t = table; t.link != null; t = t.link) {
        for (int i = 0; i < t.size(); i++) {
          ret += '\t' + ((Symbol)t.elementAt(i)).toString() + '\n';
	}
      }
      return ret + "}\n";
    }
    
    public Object getObj() { return object; }
    
    void setObj(Object o) { object = o; }
    
    /**  changes the wrapped object 
     *   @exception EvalError If the new object is not compatible with the class.
     */
    public void setObject(Object o) throws CompilerError {
      // The object is stored before the check because checkType inspects this instance; a
      // rejected one is taken back out.
      Object old = object;
      object = o;
      if (!thingy.checkType(this)) {
          object = old;
          throw new EvalError(6, "Incompatible object assignment in class " + 
	    thingy.getName() + ": " + o.getClass().getName() + " is not " + 
	    thingy.getWrappedClass().getName());
      }
    }
    
    public void print(int indent) { 
        String s = "Instance of class " + thingy.getName();
	System.out.println(spaces(indent) + s);
    }
    
    /**
     * Ordering is by the rendered text from toStr, not by field values.
     */
    public int compare(Leaf other) throws CompilerError {
        return new Str(toStr()).compare(other);
    }
    
    public Thingy getThingy() { return thingy; }
    
    public Leaf copy() throws CompilerError {
      return new Instance(this);
    }
    
    /**  Register this instance with its thingy. */
    public Instance register() {
      return getThingy().register(this);
    }
   
}  // Instance
