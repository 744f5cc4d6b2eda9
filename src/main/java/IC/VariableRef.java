package IC;

/** VariableRef ("x") - a reference to a previously defined symbol.
 * At eval() time, returns the value of the variable.
 * Leaf only node. No children.
 * No references.
 */
public class VariableRef extends Leaf implements Assignable {
  /**
   * Leaf node naming a symbol; the name is looked up in Program.curr() on every use, so the same
   * node can resolve differently as the current program changes.
   */
  String name;

  public VariableRef(String name) {
    this.name = name;
  }
  VariableRef(VariableRef orig) {
    super(orig);
    name = orig.name;
  }
  
  /**
   * Converts the variable's value, not the name; toStr below returns the name instead.
   */
  public int toInt() throws CompilerError {
    return eval().toInt();
  }
  public String toStr() throws CompilerError {
    // since this is a ref. to a variable and not a string literal,
    // return the variable name
    return name;
  }
  public boolean isTrue() throws CompilerError {
    return eval().isTrue();
  }
  
  /** Returns a reference to the contained variable, or
   * throws an EvalError if none can be found.
   */
  public Symbol getVar() throws CompilerError {
    Symbol sym = Program.curr().getSymbol(name);
    if (sym != null) return sym;
    throw new EvalError(55,"Symbol not found: "+name);
  }
  
  /**
   * The same exception object is rethrown after setIfNull(this), so the caller still sees the
   * original error code.
   */
  public Leaf immediate() throws CompilerError {
    // fetch current value
    Node v = getNode();
    try {
      return v.immediate();
    } catch (CompilerError ce) {
      ce.setIfNull(this);
      throw ce;
    }
  }
  
  public Leaf eval() throws CompilerError {
    // fetch and evaluate current value
    Node v = getNode();
    try {
      return v.eval();
    } catch (CompilerError ce) {
      ce.setIfNull(this);
      throw ce;
    }
  }
  
  /** Internal function to resolve the current symbol value.
   * Throws an EvalError if the variable is not found or has no value.
   */
  private Node getNode() throws CompilerError {
    Symbol s = Program.curr().getSymbol(name);
    if (s == null) {
      throw new EvalError(56, "Variable not found: "+name,this);
    }
    Node v = s.getValue();
    if (v == null) {
      // variable with no assigned value
      throw new EvalError(57,"Uninitialized variable "+s.getName(),this);
    }
    return v;
  }
  
  public void print(int indent) {
    System.out.println(spaces(indent) + name);
  }
  public String getName() {
    return name;
  }
  
  /**
   * Only updates an existing symbol; an undeclared name fails with error 58 instead of creating
   * one.
   */
  public Leaf assign(Leaf newValue) throws CompilerError {
    Symbol symbol = Program.curr().getSymbol(name);
    if (symbol == null)
      throw new EvalError(58,"Variable not found: "+name, this);
    return symbol.setValue(newValue);
  }
  
  /**
   * Stores the symbol on top before reading its value, and returns the value's immediate form.
   */
  Node copyRefChain(Indirect top) throws CompilerError {
    // get a reference to the contained variable
    top.reference = getVar();
    // return the immediate value of the variable; getNode reports one that has no value
    return getNode().immediate();
  }
  
  /**
   * A null child is accepted and ignored; any real child is a parse error because a variable
   * reference takes no operands.
   */
  void newChild(Node newChild) throws CompilerError {
    if (newChild != null)
      throw new ParseError(58,"Attempt to add child node to variable (declaration missing 'global', 'local', 'var'?)",this);
  }
  
  public int compare(Leaf other) throws CompilerError {
    return eval().compare(other);
  }
  
  /**
   * Returns this node itself, so a later evaluation of the copy reads the variable's value at that
   * time.
   */
  public Leaf copy() {
    return this;
  }

  /**
   * Any evaluation error, such as an unknown or uninitialized variable, yields null instead of
   * being thrown.
   */
  public Thingy getThingy() {
    try {
      return eval().getThingy();
    } catch (CompilerError ce) {
      return null;
    }
  }
  
  public String equation() {
    return getName();
  }
}
