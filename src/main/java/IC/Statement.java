/*
 * Contract for executable statements: evaluation, a parse check, indented printing and a debug
 * flag.
 */
package IC;

public interface Statement extends errorInfo, Constants 
{
    Leaf eval() throws CompilerError;
    void checkParse() throws CompilerError;
    void print(int indent);
    boolean debug();
    void setDebug();
}
