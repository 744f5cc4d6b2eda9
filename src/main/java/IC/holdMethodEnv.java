package IC;

/**
 * What Program.pushObj saves and popObj restores: the current instance and the function chain.
 */
class holdMethodEnv
{
  Instance current;
  FunctionTable fchain;

  holdMethodEnv(Program program, Instance current, FunctionTable fchain)
  {
    this.current = current;
    this.fchain = fchain;
  }
}
