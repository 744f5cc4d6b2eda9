/*
 * Stands in for another symbol under a new name: eval, getValue and both setValue forms are
 * forwarded to the referenced symbol, so a value written through the alias becomes that symbol's
 * value.
 */
package IC;

//---------------------------------Alias.java----------------------------------

class Alias extends Symbol {

    Symbol reference;

    Alias(){}
    Alias(String ident, Symbol value) throws CompilerError {
        
        
        super(value, false);

        reference = value;
        name = ident;
    }
    public Leaf eval() throws CompilerError {

        return reference.eval();
    }
    public Node getValue(){
        
        return reference.getValue();
    }
    public Leaf setValue(Leaf value, boolean noCheck) throws CompilerError  {

        return reference.setValue(value, noCheck);
    }
    public Leaf setValue(Leaf value) throws CompilerError {
        return reference.setValue(value);
    }
}
