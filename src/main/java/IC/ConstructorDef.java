/*
 * Calls a Java constructor by reflection on behalf of a builtin definition. On its first call,
 * internalCall looks up the constructor of cl that matches argTypes, caches it, and sets retType
 * to the class. checkNativeObject requires that the instance has no native object yet.
 */
package IC;

import java.lang.reflect.Constructor;

class ConstructorDef extends BuiltinDef
{
   Constructor constructor;

   ConstructorDef(Input in, Class c) throws CompilerError
   {
      super(in, c);
      constructor = null;
   }

   protected Object checkNativeObject(Instance inst) throws CompilerError
   {
      if (inst.getObj()!=null) {
         throw new EvalError(39,"Unexpected value in constructor native object",
                             this);
      }
      return null;
   }

   protected Object internalCall(Object obj, Object[] args) throws CompilerError
   {
      // The lookup happens only once, and a missing constructor becomes parse error 12.
      if (constructor==null) {
         try {
            constructor = cl.getConstructor(argTypes);
         }
         catch(Exception e) {
            throw new ParseError(12, "Cannot find handler for constructor "+name,
                                 this, e);
         }
         retType = cl;
      }
      try {
         return constructor.newInstance(args);
      }
      catch(Exception iae) {
         // Any reflective failure, including an exception thrown inside the constructor, becomes
         // eval error 41 with the cause attached.
         throw new EvalError(41, "Error invoking constructor " + entry, null, iae);
      }
   }
}
