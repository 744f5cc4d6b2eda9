/*
 * Targets of assignment: each can read its value, read its stored leaf, or store a new one.
 */
package IC;

interface Assignable
{
    Leaf eval() throws CompilerError;
    Leaf immediate() throws CompilerError;
    Leaf assign(Leaf newValue) throws CompilerError;
}
