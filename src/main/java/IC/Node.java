package IC;

/** Node is the base class of all expression structure elements
 *  abstract methods are implemented by subclasses.
 */
public abstract class Node implements Statement {

  protected boolean debug = false; 
  Node parent; 
  /**
   * ptr stays -1 until setSource is called.
   */
  int ptr = -1;
  Input source = null;
  
  /** @return true if this node binds more tightly than other, so that
   *  the tree walk should move up past other.
   *  A node is said to be "lower than" another of equal type in an expression such as:
   *  "a * b * c", because with left-binding of * that would first
   *  evaluate to "(a * b) * c".
   */ 
  abstract boolean higherThan(Node other);  //true if this priority is higher

  /** Accept child as the next element of this node.
  */
  abstract void newChild(Node child) throws CompilerError ;

  /** @return the priority of this Node.
   *  The lower the number, the higher the priority.
  */
  abstract int priority();
  
  /** @return true if the operator argument is of the form "op="
   *  like java assignment-arithmetic operators.
   *  default false
   */
  boolean hasOpEquals() { return false; }
  
  /** generate an exception if this object does not include all
   *  fields required/permitted in Expression parsing
   *  @exception ParseError Invalid or incomplete object.
   */
   public abstract void checkParse() throws CompilerError;
   
   /** @return a printable version of the expression being computed by this subtree */
   public abstract String equation();


  /** Link this Node with the provided tree, according to the Node's priority:
   *  walk up from current while this node is higher, then attach this node
   *  as a child there.
  */
  Node addToTree(Node current) throws CompilerError {
    // Example: in a - b - c the second '-' climbs past the first, which then becomes its child,
    // giving (a - b) - c.
    while (higherThan(current))
      current = current.getParent();
    current.newChild(this);
    return this;
  }

  public Leaf immediate() throws CompilerError { return eval(); }
  
  public boolean debug() { return debug; }
  
  public void setDebug() { debug = true; }
  
  public int getPtr() { return ptr; }
    
  public Input getInput() { return source; }
  
  /**
   * Records the source's current position as this node's location.
   */
  void setSource(Input source) { setSource(source, source.getPtr()); }
  
  void setSource(Input source, int ptr) {      
    this.ptr = ptr;
    this.source = source;
  }
  
  /** pass our access ability to our child. Nodes that are not lvalues
   *  cannot be the target of an indirect reference.
   */
  Node copyRefChain(Indirect top) throws CompilerError {        
    // By default a node is not an lvalue. Subclasses that can be assigned through a reference
    // override this.
    throw new ParseError(123, "Indirect reference to a non-lvalue", this);
  }

  /** @return the parent as currently construed. Not guaranteed to be a
   *  tree parent.
  */
  Node getParent() { return parent; }
   
  public void print() { print(0); }
  
  private static final String spaces =
     "                                                                       ";

  /**
   * Lengths longer than the block are built by repeating it, then adding the remainder.
   */
  public static String spaces(int length) {
      int spacesLength = spaces.length();
      String ret = "";
      while (length > spaces.length()) {
          ret += spaces;
    	    	  length -= spacesLength;
      }
      return ret + spaces.substring(0, length);
  }
 
}  // Node
