/*
 * Name lookup for functions that can be linked to a parent table, which is searched when a name is
 * not found locally.
 */
package IC;

interface FunctionTable {
     Function getFunction(String name);
     void link(FunctionTable parent);
     public boolean add(Function function);
     void print();
     void print(int num);
}
