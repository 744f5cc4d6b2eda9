/*
 * Tests drive the interpreter in three ways: most hand Program.main a script path and arguments
 * through run, one embeds a Program directly, and one starts a separate JVM. run swaps System.out
 * and System.in for in-memory streams while main runs. check builds the argument list from a
 * script name and compares the printed text with the matching expected-output file. run and the
 * embedding test both put back the global state they change in finally blocks, so a failing script
 * does not leave the streams or the Program set by use changed for later tests.
 */
package IC;

import static org.junit.Assert.assertEquals;

import Tools.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs IC scripts through Program as a user's command line does. A script NAME.ic under
 * src/test/resources/IC must print what NAME.out there holds.
 */
public class ProgramTest
{
  static final String DIR = "src/test/resources/IC/";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Program.main with args, and input as System.in; gives what it printed.
   */
  static String run(String input, String... args)
    throws Exception
  {
    PrintStream out = System.out;
    InputStream in = System.in;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();

    // The autoflush PrintStream writes each println straight into the buffer, which is read only
    // after main returns.
    System.setOut(new PrintStream(printed, true));
    System.setIn(new ByteArrayInputStream(input.getBytes()));

    try
    {
      Program.main(args);
    }
    finally
    {
      // Restoring in finally keeps later tests printing to the real console even when main throws.
      System.setOut(out);
      System.setIn(in);
    }

    return printed.toString();
  }

  static void check(String name, String... args)
    throws Exception
  {
    // The script path goes first and the extra arguments follow, e.g. check("files", root) calls
    // main with DIR + "files.ic" and root.
    String[] all = new String[args.length + 1];
    all[0] = DIR + name + ".ic";
    System.arraycopy(args, 0, all, 1, args.length);

    assertEquals(Files.readAll(DIR + name + ".out"), run("", all));
  }

  @Test
  public void scriptGetsItsArguments()
    throws Exception
  {
    assertEquals("[a, b]\n21\n", run("", DIR + "args.ic", "a", "b"));
  }

  @Test
  public void dashIRunsWithoutTheLibrary()
    throws Exception
  {
    assertEquals("substr is []\n", run("", "-i", DIR + "noLibrary.ic"));
  }

  /**
   * With no arguments the expected text shows a prompt before each input line and one more when
   * input ends; the timeout fails the test instead of hanging if the shell keeps waiting.
   */
  @Test(timeout = 10000)
  public void interactiveShellKeepsGlobalsAndGoesOnAfterAnError()
    throws Exception
  {
    assertEquals("> 0\n> 8\n> division by 0\n> 5\n> \n",
                 run("global z = 4;\nz * 2\n1/0\nz + 1\n"));
  }

  @Test
  public void embeddingProgramEvaluatesReadsAndCalls()
    throws Exception
  {
    Program p = new Program();
    // use takes p and gives back the Program it replaces, which the finally block passes to use
    // again.
    Program hold = Program.use(p);

    try
    {
      assertEquals(7, p.eval("3 + 4").toInt());
      p.read(DIR + "embed.ic").eval();
      assertEquals(15, p.call(p.getFunction("triple"), null, List.of(new Int(5)), null).toInt());
    }
    finally
    {
      Program.use(hold);
    }
  }

  @Test(timeout = 10000)
  public void console()
    throws Exception
  {
    assertEquals("read: one/two\n1\n", run("one\ntwo\n", DIR + "console.ic"));
  }

  @Test
  public void strings() throws Exception { check("strings"); }

  @Test
  public void arrays() throws Exception { check("arrays"); }

  @Test
  public void files() throws Exception { check("files", folder.getRoot().getPath()); }

  @Test
  public void evalScopes() throws Exception { check("eval"); }

  @Test
  public void errorsAndTraps() throws Exception { check("errors"); }

  @Test
  public void introspection() throws Exception { check("introspection"); }

  @Test
  public void hooksAndDebugging() throws Exception { check("hooks"); }

  @Test
  public void applyAndRegister() throws Exception { check("apply"); }

  @Test
  public void exitEndsTheProcessWithItsCode()
    throws Exception
  {
    // exit would end this JVM, so the script runs in a child process built from target/classes,
    // which must already be compiled.
    Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/classes", "IC.Program", DIR + "exit.ic")
                        .redirectErrorStream(true)
                        .start();

    assertEquals("bye\n", new String(process.getInputStream().readAllBytes()));
    // waitFor gives the child's exit status, which must equal the code the script passed to exit.
    assertEquals(3, process.waitFor());
  }

  @Test
  public void classes() throws Exception { check("classes"); }

  @Test
  public void preprocessorAndStrictMode() throws Exception { check("preprocessor"); }

  @Test
  public void operatorsAndStatements() throws Exception { check("operators"); }
}
