/*
 * Parses a declaration, an optional type name followed by a comma-separated list of variables,
 * each optionally assigned, up to ';'. eval() walks the Comma chain and adds each variable to a
 * symbol table. That table is the one set by the constructor or setTable, or the program's current
 * table when none is set. hasVar and checkParse walk the same chain, to find a name or to check
 * that every entry is a variable.
 */
package IC;

/** The parse tree node for the DECLARE statement.
 *  <p>eats the trailing ';'
 */
public class Declare extends Node
{
   Node definitions;

   /** used only when evaluating the definitions */
   Thingy type;
   SymbolTable symbols;

   /** creates Definition node from this pointer in the Input
    *  locates and eats the ';' at end
    */
   Declare(Input in) throws CompilerError
   {
      this(in, null);
   }

   public Declare(String s, Program program) throws CompilerError
   {
      this(new Input(s, program), program.getGlobals());
   }

   public Declare(Input in, SymbolTable symbols) throws CompilerError
   {
      Program program = Program.curr();
      setSource(in);
      this.symbols = symbols;
      int saved = in.trim().getPtr();

      // A name followed by another alphabetic character is taken as the type; otherwise the name
      // is the first variable and the pointer rewinds to saved.
      String typeName = in.readName();
      if (in.alpha(in.trim().getChar(true))) {
         type = program.getThingy(typeName);
         // A type name the program does not know still gets a new Thingy, so the declaration never
         // fails here.
         if (type==null) {
            type = new Thingy(typeName, true);
         }
      }
      else {
         type = program.untyped();
         in.setPtr(saved);
      }

      definitions = (new Expression(in, ';')).child();
   }

   /** copies the given declaration, looking its type up in the given program
    */
   Declare(Declare orig, Program p) throws CompilerError
   {
      // The copy shares the original's definitions tree but requires the type to exist in p, or
      // else it throws parse error 64.
      definitions = orig.definitions;
      type = p.getThingy(orig.type.getName());
      if (type==null) {
         throw new ParseError(64, "Could not find type matching "+orig.type.getName(),
                              orig.source);
      }
      symbols = p.getGlobals();
   }

   void setTable(SymbolTable symbols)
   {
      this.symbols = symbols;
   }

   public Leaf eval() throws CompilerError
   {
      Program program = Program.curr();
      SymbolTable table = symbols!=null ? symbols : program.getSymbolTable();
      Node nd = definitions;
      Leaf ret = null;

      // Variables are added left to right, and the value returned is that of the last variable.
      while(nd instanceof Comma) {
         Comma c = (Comma)nd;
         ret = addVar(c.left, table, type);
         nd = c.right;
      }
      ret = addVar(nd, table, type);

      return ret;
   }

   Leaf addVar(Node var, SymbolTable table, Thingy type) throws CompilerError
   {
      Node val;
      // For "x = 5" the value node is 5 and the name node is x; a bare name gets an uninitialized
      // value.
      if(var instanceof Assign) {
         val = ((Assign)var).right;
         var = ((Assign)var).left;
      }
      else val = Null.unInited();  // make unitialized variable
      if(!(var instanceof VariableRef)) {
         throw new ParseError(48,"Bad variable name",var);
      }
      String name = ((VariableRef)var).getName();
      Leaf leaf = null;

      // When a symbol with this name is already found by getMine, the declaration does not add a
      // second one but assigns the new value to the existing one.
      Symbol s = table.getMine(name);
      if (s==null) {
         s= new Symbol(name, val,var, type);
         table.add(s);
         leaf = s.eval();
      }
      else {
         leaf = val.eval();
         s.setValue(leaf);
      }

      return leaf;
   }

   boolean hasThisVar(String varName, Node var)
   {
      if(var instanceof Assign) {
         var = ((Assign)var).left;
      }

      if(var instanceof VariableRef) {
          if(((VariableRef)var).getName().equals(varName))
             return true;
      }
      return false;
   }

   /** Look for the given name in this definition */
   boolean hasVar(String varName)
   {
      Node nd = definitions;

      while(nd instanceof Comma) {
         if(hasThisVar(varName, ((Comma)nd).left)) return true;
         nd = ((Comma)nd).right;
      }
      return hasThisVar(varName, nd);
   }

   /**
    * A declaration is never placed below another node while parsing, and newChild rejects any
    * child.
    */
   boolean higherThan(Node nd) // never lower
   {
      return false;
   }
   void newChild(Node nd) throws CompilerError
   {
      throw new ParseError(61,"This should not be called");
   }
   int priority()
   {
      return 0;
   }
   public void checkParse() throws CompilerError
   {
      Node nd = definitions;
      while (nd instanceof Comma) {
         if(nd==null)
            throw new ParseError(63,"bad Definition node",this);
         checkOne(((Comma)nd).left);
         nd = ((Comma)nd).right;
      }
      checkOne(nd);
   }

   /**
    * Each entry must be a VariableRef, either alone or as the left side of an Assign.
    */
   void checkOne(Node nd) throws CompilerError
{
      if(nd instanceof Assign)
         nd=((Assign)nd).left;
      if(!(nd instanceof VariableRef))
         throw new ParseError(64,"bad Definition node",this);
   }


   public String equation()
   {
      return "DECLARE "+type.getName()+" "+definitions.equation();
   }

   public void print(int d)
   {
      System.out.println(spaces(d) + equation());
   }
}
