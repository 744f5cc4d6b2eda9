/*
 * Parses and runs a switch statement. The condition is read up to the opening brace, then case and
 * default clauses up to the closing brace, with default required to be last. At run time each
 * clause is tested against the condition value. After the first match, null is passed to later
 * clauses, which gives fall-through unless the matched clause breaks automatically. Loop
 * exceptions raised in a clause may end the switch or pass outward.
 */
package IC;

import java.util.Iterator;
import java.util.Vector;

public class Switch implements Statement
{
    Vector<Case> cases;
    Node condition;
    Input source;
    int ptr;
    private boolean debug;
    
    public Switch(Input input) throws CompilerError
    {
    	source = input;
    	ptr = input.getPtr();
    	debug = false;
    	cases = new Vector<Case>();
    	condition = new Expression(input, '{');
    	Case cas;
    	boolean done = false, hasDefault = false;
    	
    	// hasDefault comes from the last clause added, so any clause read after a default is an
    	// error. A switch with no clauses at all is accepted.
    	while (!done)
    	{
                cas = readCase(input);
    	    
                if (cas == null)
                    done = true;
                else if (hasDefault)
                    throw new ParseError(87,
                    		     "Extra cases after 'default'", 
                    		     input);
                else
                {
                    cases.add(cas);
                    hasDefault = cas.isDefault();
                }
    	}
    }

    Case readCase(Input input) throws CompilerError
    {
    	Case cas = null;
    	
    	// A null return at the closing brace ends the constructor's loop. Anything other than case
    	// or default at this point is a syntax error.
    	if (!input.trim().lookingAt('}'))
    	{
            if (input.lookingAt("case"))
            {
        	cas = new Case(input, true);
            }
            else if (input.lookingAt("default"))
            {
        	cas = new Case(input, false);
            }
            else
        	throw new ParseError(89,
        			     "Bad syntax in SWITCH statement",
        			     input);
    	}
    	
    	return cas;
    }

    public void checkParse() throws CompilerError
    {
    	Iterator<Case> iter = cases.iterator();
    	
    	condition.checkParse();
    	
    	while (iter.hasNext()) iter.next().checkParse();
    }
    
    public Leaf eval() throws CompilerError
    {
    	Leaf l = condition.eval();
    	Iterator<Case> iter = cases.iterator();
    	// When no clause matches, the result is integer zero.
    	Leaf result = Int.zero();
    	Case cas = null;
    	try
    	{
    	    while (iter.hasNext())
            {
        		cas = iter.next();
                if (cas.doIt(l))
                {
                    result = cas.eval();
                    
                    // Each executed clause replaces the result, so after fall-through the last
                    // clause run supplies the value.
                    if (cas.autobreak()) return result;
            
                    l = null; // fall through
                }
            }
    	}
    	catch (LoopException le)
    	{
            // cas is the clause that was running when the exception was thrown, and result still
            // holds the last finished clause's value or zero. The switch returns that value only
            // when the clause lacks autobreak and the exception's origin does not report cont.
            // Otherwise the exception passes to an enclosing statement.
            if (!cas.autobreak() && !le.origin().cont()) 
                return result; // break == cbreak
           
            throw le;
    	}
    	
    	return result;
    }
    
    public int getPtr() {
        return ptr;
    }

    public Input getInput() {
	return source;
    }
    
    public boolean debug(){	return debug; }
    
    public void setDebug() { debug = true; }
    
    public String equation()
    {
        String options = "";
        Iterator<Case> iter = cases.iterator();
    	
        while (iter.hasNext()) options += iter.next().equation() + "\n";
        
        return "SWITCH (" + condition.equation() + ") {\n" + options + "\n}";
    }
	public void print(int indent)
	{
		System.out.println(Node.spaces(indent) + "SWITCH (" + 
							condition.equation() + ")\n");
		indent += DELTA;
		
		Iterator<Case> iter = cases.iterator();
		
		while (iter.hasNext()) iter.next().print(indent);
		
		System.out.println(Node.spaces(indent - DELTA) + "}\n");
	}
}
