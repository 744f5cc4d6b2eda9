/*
 * A sequence of statements parsed up to a closing character and run in its own local scope. eval()
 * prepends a new symbol table, runs each statement in order, and restores the symbols afterwards
 * even on error, returning the last statement's value, or Int zero for an empty block.
 */
package IC;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Block extends Leaf
{
    List<Statement> lines;
    /**
     * Input position where the block's text starts; -1 from the no-argument constructor.
     */
    int ptr;
    Input source;

    public Block() 
    {
        lines = new Vector<Statement>();
        ptr = -1;
        source = null;
    }

    // reads statements until the end of the string
    public Block(String str) throws CompilerError 
    {
        this(new Input(str, Program.curr()), (char) 0);
    }

    // used to define a block ending with '}'
    Block(Input input) throws CompilerError 
    {
        this(input, '}');
    }

    Block(List<Statement> vec, Input src, int ptr) 
    {
        source = src;
        this.ptr = ptr;
        lines = vec;
    }

    public Block(List<Statement> vec) 
    {
        this(vec, null, 0);
    }

    // reads statements up to term; (char) 0 means end of input
    Block(Input input, char term) throws CompilerError 
    {
        this();
        ptr = input.getPtr();
        source = input;
        // Lines for which readLine returns null are not stored.
        while (input.trim().more(term)) {

            Statement line = Expression.readLine
                    (input, term, "local");
            if (line != null) {
                lines.add(line);
            }
        }
        // End of input needs no terminator; any other term must be present or the block is
        // reported as unterminated.
        if (term != (char) 0 && !input.lookingAt(term)) 
        {
            throw new ParseError(6, "Unterminated '{' in block definition", this);
        }
    }

    public Thingy getThingy() {
        return Program.curr().internalClass();
    }

    // this works whether evaluated once or not;
    // expressions are re-evaluated anyway

    public int toInt() throws CompilerError {
        return eval().toInt();
    }

    public String toStr() throws CompilerError {
        return eval().toStr();
    }

    public boolean isTrue() throws CompilerError {
        return eval().isTrue();
    }

    public int compare(Leaf other) throws CompilerError {
        return eval().compare(other);
    }

    public Leaf copy() throws CompilerError {
        return eval().copy();
    }

    // ---------------------------------------------------------------------
    public void checkParse() throws CompilerError 
    {
        for (int i = 0; i < lines.size(); i++) 
        {
            (lines.get(i)).checkParse();
        }
    }

    // ---------------------------------------------------------------------

    void add(Statement s) {
        lines.add(s);
    }

    int size() {
        return lines.size();
    }

    public Leaf eval() throws CompilerError {
        Leaf leaf = Int.zero();
        int dbLevel;

        Program program = Program.curr();
        // The new table holds names defined inside the block; restoreSyms sits in finally so it
        // runs even when a statement throws.
        SymbolTable table = new SymbolTable();
        program.prepend(table);
        Iterator<Statement> iter = lines.iterator();
        try {
            while (iter.hasNext()) 
            {
            // Read before every statement, so a change takes effect at the next one: level 1 shows
            // only statements flagged for debug, and levels 2 and 3 show all.
            dbLevel = program.debugLevel();

            Statement statement = iter.next();
            if ((statement.debug() && dbLevel == 1) ||
                    dbLevel == 2 || dbLevel == 3) 
            {
                program.debug(statement);
            }
            // Each statement's value overwrites the previous one, so the block yields its final
            // statement's value.
            leaf = statement.eval();
            }

        } finally {
            program.restoreSyms();
        }
        return leaf;
    }

    /// ---------------------------------------------

    public void print(int indent) {
        Iterator<Statement> iter = lines.iterator();
        String spaces = spaces(indent);
        System.out.println(spaces + "{");
        while (iter.hasNext()) 
        {
            iter.next().print(indent + BLOCKDELTA);
        }
        System.out.println(spaces + "}");
    }
}
