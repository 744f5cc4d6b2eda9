package IC;

import java.util.IdentityHashMap;

/**
 * A class's registered instances, one for each wrapped Java object.
 */
class registerTable
{
  Thingy thingy;
  IdentityHashMap<Object, Instance> instances;

  registerTable(Thingy thingy)
  {
    this.thingy = thingy;
    instances = new IdentityHashMap<Object, Instance>();
  }

  /**
   * Gives the instance already registered for i's object, else registers i and gives it back. An
   * instance wrapping no object is given back as it is.
   */
  Instance register(Instance i)
  {
    Object o = i.getObj();

    if (o == null)
      return i;

    Instance known = instances.putIfAbsent(o, i);

    return known == null ? i : known;
  }

  /**
   * Gives the instance registered for o, making and registering one of this class when there is
   * none.
   */
  Instance register(Object o)
    throws CompilerError
  {
    Instance known = instances.get(o);

    if (known != null)
      return known;

    Instance i = new Instance(thingy);
    i.setObj(o);

    return register(i);
  }
}
