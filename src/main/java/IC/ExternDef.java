package IC;

import java.lang.reflect.Method;

/** ExternDef
 * An ExternDef object gets a handle to the proper method, and executes it
 * on demand.  The class named in the definition is loaded on the first call,
 * and method.invoke() is called with the current Program as the argument.
 *<P>
 * To find and invoke the method, there are the following attributes:
 *<P>
 * <DL>
 * <DT> object </DT>
 * <DD> The access to this method's class is not at the static level, so an
 * object for this class is created.</DD>
 *
 * <DT> method </DT>
 * <DD> The Method handle looked up by name on the external class.</DD>
 *
 * <DT> args </DT>
 * <DD> The argument array the method is invoked with.</DD>
 * </DL>
 */
public class ExternDef extends Function {
     Object object;
     Method method;
     Object[] args;
     String entry;
     String objName;
     /**
      * Shared by every ExternDef: each external method must take exactly one IC.Program parameter.
      */
     static Class[] argdef = null;

     ExternDef(Input source) throws CompilerError {
          super(source);
          try {
               if (argdef == null) {
                    argdef = new Class[1];
                    argdef[0] = Class.forName("IC.Program");
               }
          } catch (ClassNotFoundException cnfe) {
               throw new ParseError(22, "Could not find class for Compile", null, cnfe);
          }

          // '.' is allowed in the name, so a package-qualified class name can be read.
          objName = source.trim().readName(".");
          if (objName == null) {
               throw new ParseError(23, 
                         "Bad reference for external method definition", source);
          }

          /*
           * It's OK if there isn't an entry point.  It's assumed that this name is 
           * also the method name, but it doesn't have to be.
           */
          if ((entry = source.trim().readName()) == null) {
               // With no entry name given, the script function's own name is used as the Java
               // method name.
               entry = name;
          }

          if (!source.trim().lookingAt(';')) {
               throw new ParseError(24, "Unterminated line defining function " +
                         objName + "." + entry + "()",
                         source);
          }
          // The class is loaded on the first call, not at parse time, so it need not be loadable
          // until then.
          object = null;
          method = null;
     }

     /**
      * The object used must have a default constructor.  Otherwise, an exception 
      * is thrown.
      */
     private void lookup() throws CompilerError {
          try {
               Class c = Class.forName(objName); 
               // The class must have an accessible no-argument constructor. Each ExternDef gets
               // its own instance.
               object = c.newInstance();
               method = c.getMethod(entry, argdef);
          } catch (Exception e) {
               throw new ParseError(25, "Cannot create handler for external " +
                         "function " + name + '.' + entry + ":" + '\n'+ 
                         "\t" + e.toString(), null, e);
          }
          args = new Object[1];
     }
	
     public Leaf call() throws CompilerError {
          if (method == null) lookup();
          // The argument array is reused, and refilled with the current Program on every call.
          args[0] = Program.curr();
          // The start special runs before the method. The exit special receives the result and may
          // replace it.
          special();
          try {
               // The method must return a Leaf. A ClassCastException here is caught below and
               // reported as EvalError 43.
               return special((Leaf) method.invoke(object, args));
          } catch (CompilerError ce) {
               throw ce;
          } catch (Exception iae) {
               /*
                * Either the invoked method threw an exception, or the attempt
                * to invoke the method failed.  
                */ 
               Throwable err = iae.getCause();
               // An InvocationTargetException wraps what the method threw. A CompilerError is
               // rethrown unwrapped so that it keeps its own code.
               if (err != null && err instanceof CompilerError) {
                    throw (CompilerError) err;
               }
               throw new EvalError(43, (err != null) ? err.toString() : iae.toString(), null, iae);
          }
     }
}
