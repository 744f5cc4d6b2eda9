package Tools;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Paths;

/**
 * File helpers for the IC program: where its own files lie, and reading a whole file.
 */
public class Files
{
  /**
   * The folder that holds the class file of o's class; with true, it ends in '/' so that a file
   * name can be appended.
   */
  public static String getDirOf(Object o, boolean... withSlash)
  {
    Class c = o.getClass();
    String dir;

    try
    {
      dir = new File(c.getResource(c.getSimpleName() + ".class").toURI()).getParent();
    }
    catch (URISyntaxException | IllegalArgumentException e)
    {
      throw new IllegalStateException("No folder holds the class file of " + c.getName(), e);
    }

    return withSlash.length > 0 && withSlash[0] ? dir + '/' : dir;
  }

  public static String readAll(String name)
    throws IOException
  {
    return new String(java.nio.file.Files.readAllBytes(Paths.get(name)));
  }
}
