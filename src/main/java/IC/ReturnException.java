/*
 * Carries a returned value up the stack as a CompilerError whose type string is empty.
 */
package IC;

class ReturnException extends CompilerError
{
    Leaf result;
    ReturnException(Leaf result) 
    { 
	this.result = result;
    }
    
    Leaf getResult() 
    { 
	return result;
    }
    
    String type() 
    { 
	return ""; 
    }
}
