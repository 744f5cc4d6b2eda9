package IC;

/** Defines all the constants that are used in IC.
 */
public interface Constants
{
   int DEBUG=1;

   /**
    * These offsets are added to a subclass's raw code. For example, EvalError code 3 is reported
    * as 203.
    */
   int PARSE_CODE=0;    // offset for error codes from ParseError
   int EVAL_CODE=200;   // offset for error codes from EvalError
   int USER_CODE=500;

    int BUFFSIZE=4000;
    int DELTA = 2;
    int BLOCKDELTA=4;

   // these constants define how deep things are in the parse tree
   // they are used to see which constructs are higher in the parser
   int P_LEAF=0;
   int P_PAREN=0;
   int P_REFERENCE=1;
   int P_ARRAY=1;
   int P_AUTO=2;
   int P_NEGATIVE=3;
   int P_NOT=3;
   int P_MULT=5;
   int P_ADD=10;
   int P_QUESTION=11;
   int P_LOGIC=12;
   int P_COMPARE=15;
   int P_ASSIGN=15;
   int P_COMMA=20;
   int P_ROOT=10000;
}
