package IC;

import java.util.Vector;

/** Indirect class
 * This class is defined for indirect references to a variable being
 * passed off as a function argument.
 */
class Indirect extends Alias {
     Assignable assign;

     Indirect(String name, Assignable assign) throws CompilerError {
          this.assign = assign;
          this.name = name;
          value = null;
          indirect = true;
          special = null;
          evalOnRegister = false;
          // This replaces the field with a copy of the argument's reference chain, made with this
          // alias as context.
          this.assign = (Assignable) ((Node)assign).copyRefChain(this);
          // A by-reference parameter takes the type "any", whatever type was declared.
          type = Program.curr().any();
     }

     /**
      * Override the immediate() method of assignable to use assign.immediate();
      */
     Leaf immediate() throws CompilerError {
          return assign.immediate();
     }

     public Leaf eval() throws CompilerError {
          return assign.eval();
     }

     public Node getValue() { return (Node) assign; }

     public boolean hasValue() { return reference.hasValue(); }

     public Function getSpecial() { 
          return reference.getSpecial();
     }

     public Function setSpecial(Function spec) { 
          return reference.setSpecial(spec);
     }

     /**
      * Assigns the value through the reference, passing it through the
      * special function first if one is set.
      */
     public Leaf setValue(Leaf val) throws CompilerError {
          // The special function is called with the variable's name and the new value. What it
          // returns is what gets assigned.
          Leaf newval = val;
          Function spec = getSpecial();
          if (spec != null) {
               Vector<Node> args = new Vector<>();
               args.add(new Str(name));
               args.add(newval);
               newval = Program.curr().call(spec, null, args, newval);
          }
          return assign.assign(newval);
     }
	
     public String toString() {
          // The '&' prefix marks the symbol as a by-reference parameter when printed.
          return '&' + super.toString();
     }
}
