package IC;

import java.util.Vector;

/** The new operator: named class followed by args within parentheses
 */
 
public class New extends Call { 
   Thingy thingy = null;


   /** read and return a new class expression (e.g. "new foo(arg1, arg2)")
    *  beginning just after the name "new"
    *  @param input the input source statement
    */
   static New makeNew(Input input) throws CompilerError {
       // The '(' after the class name must be present, and it is consumed before construction.
       String n = input.trim().readName();
       if (!input.trim().lookingAt('('))
           throw new ParseError(39,
	                        "Bad syntax at 'new " + n + "'", input); 
       return new New(n, input);
   }
   
   
   New(String n, Input input) throws CompilerError {
      super(n, input);
   }
   
   
   public String equation() { return "new " + super.equation(); }
   
   
   public void print(int indent) { 
       System.out.println(spaces(indent) + "new " + name + "()");
       indent += DELTA;
       for (int i = 0; i < args.size(); i++) {
           Node arg = args.elementAt(i);
           arg.print(indent);
       }
   }
   
   
   /** generates a new Instance and calls the constructor on it */
   Leaf evalInternal(Program p) throws CompilerError {
       // The class is looked up on first evaluation and cached for later ones.
       if (thingy == null)
           thingy = p.getThingy(name, "Cannot find class ");
       Instance inst = new Instance(thingy);
       Leaf ret = null;
       try {
	    // A return inside the constructor simply ends it. A break or continue escaping the
	    // constructor is reported at that statement.
	    ret = p.call(this, inst);
       }catch (ReturnException re) {
       }catch (LoopException le) {
           LoopControl o = le.origin();
           throw new ParseError(40, "'" + o.type() + "' not in loop", o);
       }
       // When icDef is set the new Instance is the result. Otherwise the constructor's return
       // value must pass the class's type check.
       if (icDef)
           ret = inst;
       else if (!thingy.checkType(ret))
           throw new EvalError(100, "Bad return type from constructor", this);
       return ret;
   }

 
   String getName() { return name; }
   
   Vector<Node> getArgs() { return args; } 
   
}  // New
