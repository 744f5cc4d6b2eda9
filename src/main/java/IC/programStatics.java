package IC;

/**
 * One program's table of a class's static variables.
 */
class programStatics
{
  Program program;
  SymbolTable table;

  programStatics(Thingy thingy, Program program, SymbolTable table)
  {
    this.program = program;
    this.table = table;
  }
}
