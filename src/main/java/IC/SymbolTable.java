/*
 * An ordered list of symbols with an optional link to an outer table. Name lookup searches this
 * table front to back and then follows the link chain, so inner names shadow outer ones. Copying
 * builds new Symbol objects. Adding a symbol marked evalOnRegister evaluates its value and sets it
 * at once.
 */
package IC;

import java.util.Iterator;
import java.util.Vector;

public class SymbolTable extends Vector implements Constants {
    SymbolTable link = null;

    public SymbolTable() {
    }

    SymbolTable(SymbolTable orig) throws CompilerError {
	this(orig, false);
    }

    SymbolTable(SymbolTable orig, boolean eval) throws CompilerError {
	super();

	Iterator iter = orig.iterator();
	Symbol sym;

	while (iter.hasNext()) {
	    sym = new Symbol((Symbol) iter.next(), eval);
	    add(sym);
	}
    }

    /**
     * Appends copies of the other table's symbols, then recursively of every table linked behind
     * it, flattening that chain into this table. These copies have evalOnRegister false, so
     * nothing is re-evaluated.
     */
    SymbolTable merge(SymbolTable other) throws CompilerError {
	Iterator iter = other.iterator();

	while (iter.hasNext())
	    add(new Symbol((Symbol) iter.next()));

	if (other.link != null)
	    merge(other.link);

	return this;
    }

    public Symbol getSymbol(int i) throws CompilerError {
	if (i < 0 || i >= size()) {
	    throw new EvalError(18, "Index out of symbol table: "
		    + i);
	}

	return (Symbol) elementAt(i);
    }

    public Symbol getSymbol(String name) {
	Symbol sym = getMine(name);

	if (sym == null && link != null)
	    sym = link.getSymbol(name);

	return sym;
    }

    Symbol getMine(String name) {
	Symbol symbol;

	// The first match wins, so with duplicate names the earliest added symbol is found.
	for (int i = 0; i < size(); i++) {
	    symbol = (Symbol) elementAt(i);

	    if (symbol.matches(name))
		return symbol;
	}

	return null;
    }

    /**
     * Symbols are paired by position with the model. Each value is re-evaluated from the model and
     * set without running special handlers.
     */
    void reinit(SymbolTable model) throws CompilerError {
	Iterator mine = this.iterator();
	Iterator his = model.iterator();
	Symbol me;

	while (mine.hasNext()) {
	    me = (Symbol) mine.next();
	    me.setValue(((Symbol) his.next()).eval(), false);
	}
    }

    /**
     * The symbol is appended first. Its value node is then evaluated and stored through setValue,
     * which runs the special handler and type conversion.
     */
    public boolean add(Symbol symbol) throws CompilerError {
	super.add(symbol);

	if (symbol.evalOnRegister)
	    symbol.setValue(symbol.value.eval());

	return true;
    }

    public void chain(SymbolTable s) {
	link = s;
    }

    public void link(SymbolTable s) {
	link = s;
    }

    void print() {
	print(0);
    }

    void print(int num) {
	Iterator iter = iterator();

	System.out.println("\nSymbol Table " + num);

	while (iter.hasNext())
	    ((Symbol) iter.next()).print();

	if (link != null)
	    link.print(num + 1);
    }
}
