package IC;

/** This class is used to store whatever data will be needed by
  * various types of parse tree nodes.
  * <p> It is a single place to put evrything the tree needs to see
  *     for everything to work
  */
class Env
{
   private Program program;

   /**
    * The no-argument form leaves program null until program(Program) is called.
    */
   Env()
   {
      this(null);
   }

   Env(Program p)
   {
      program(p);
   }

   /** Sets the program this env is connected to
    */
   void program(Program p)
   {
      program=p;
   }

   /** Returns the program this env is connected to
    */
   public Program program()
   {
      return program;
   }

}
