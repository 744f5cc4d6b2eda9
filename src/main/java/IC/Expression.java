/*
 * Builds a parse tree from the characters of an Input and evaluates it by handing evaluation to
 * its single child. The constructor parses up to a closing delimiter, runs checkParse over the
 * finished tree, and only then drops its priority to 0. In parse(), each character or word becomes
 * a new node, which is attached through addToTree on the current tip; addToTree returns the tip
 * for the next token. readLine handles statement keywords and '#' directives, and otherwise falls
 * back to an expression ended by ';'.
 */
package IC;

import java.io.IOException;

/**
 * Recursively parse expressions.  The class has dual functionality to read a
 * list of statements, or within a pair of parenthesis.
 */
public class Expression extends  Node {

     /**
      * Root of the tree under this expression. It is null until the first node arrives, and each
      * newChild call pushes the previous root down beneath the new node.
      */
     Node child = null;
     /**
      * True only when the closing delimiter is ')' or ']'. equation() and print() rely on it to
      * put the surrounding brackets back.
      */
     boolean nested;   // are parenthesis required, or not?
     /**
      * Holds P_ROOT while the constructor runs and 0 afterwards. This lets a finished
      * parenthesized group act like an operand to the nodes around it.
      */
     int priority;

     /**
      * Parse an expression that is delimited by either of two special
      * characters.
      */
     public Expression(Input source, char paren, char brace) throws CompilerError {
          // For example, new Expression(source, ')') sets nested to true, while new
          // Expression(source, ';') leaves it false.
          nested = (paren == ')' || paren == ']');
          // The priority stays at P_ROOT only while the tree is built and checked, so higherThan()
          // sees this node above every operator under it; afterwards priority() reports 0.
          priority = P_ROOT;
          parse(source, paren, brace);
          this.checkParse();
          priority = 0;
     }

     /** Expression within delimiter (IE, parenthesis)*/
     public Expression(Input source, char brace) throws CompilerError {
          // Passing the same character twice means parse() stops only at that one delimiter.
          this(source, brace, brace);
     }

     /**
      * Expressions evaluate to the value of their child.
      */
     public Leaf eval() throws CompilerError {
          // The expression node adds no value of its own; the result is exactly whatever the root
          // of its tree evaluates to.
          return (child.eval());
     }

     int priority() { return priority; }
     boolean higherThan(Node other) {
          // The comparison is strict, so a node with an equal priority is not treated as higher.
          return priority > other.priority();
     }

     public String equation() {
          // Brackets are restored only for nested groups, so "(a+b)" prints back with its
          // parentheses but a ';'-ended statement does not.
          if (nested) return "(" + child.equation() + ")";
          return child.equation();
     }

     public void print(int indent) {
          // Children are indented by an extra DELTA only when bracket lines are printed around
          // them.
          int delta = 0;
          if (nested) {
               System.out.println(spaces(indent) + "(");
               delta = DELTA;
          }
          // An empty group such as "()" leaves child null, and printing shows that case explicitly
          // instead of recursing.
          if (child == null) {
               System.out.println(spaces (indent + delta) + "(NO CHILD)");
          } else child.print(indent + delta);
          if (nested) System.out.println(spaces(indent) + ")");
     }

     public void checkParse() throws CompilerError { 
          if (child != null) {
               child.checkParse();
          }
     }

     /*
      * A generic call for inserting a new child to a parent.
      * The parent is responsible for knowing how to insert a new child.
      */
     void newChild(Node nuChild) throws CompilerError {
          // A null argument is ignored, and the tree stays unchanged.
          if (nuChild != null) {
               // The old root must be handed to the new node before child is overwritten.
               // Inserting X into an expression whose root is A yields this → X → A.
               nuChild.newChild(child);
               nuChild.parent = this;
               child = nuChild;
          }
     }

     Node child(Node def) {
          // Callers pass a default for empty input. For example, For uses Int.one() for an empty
          // clause, and readLine uses Int.zero() for a bare ";".
          return (child == null) ? def : child;
     }

     public Node child() {
          return (child);
     }

     /**
      * Read characters from source, building the parse tree.
      */
     void parse(Input source, char paren, char brace) throws CompilerError {
          char c;
          Node node, current;

          // The tip starts at this expression itself. The '-' case uses current == this to detect
          // that nothing has been read yet.
          current = this;
          node = null;
          // The loop ends when the input runs out, even if no delimiter was seen.
          while (source.trim().more()) {
               // Once a '{' block has been added, parsing ends before anything else is read, so a
               // closing brace ends the statement without a ';'.
               if (node instanceof Block) {
                    // Curly-braces automatically end the statement
                    return;
               }
               node = null;
               boolean db = false;
               c = source.getChar();
               // Either delimiter ends the parse and is consumed. For example, a default argument
               // value parses until ',' or ')'.
               if (c == brace || c == paren) {
                    return;
               }
               // A '#eval' directive parses to ';', evaluates at once, discards the value, and
               // ends this parse as well. Any other directive that preprocess() does not handle
               // raises error 15.
               if (c == '#') {
                    if (source.preprocess()) return;
                    if (source.lookingAt("eval")) {
                         new Expression(source, ';').eval();
                         return;
                    }
                    throw new ParseError(15, "Unrecognized # command", source);
               }
               switch (c) {
                    /*
                     * **********************************************
                     * Switch variables are:
                     * 
                     * node:	          The new node to be added to tree.
                     * db:			If true, node is marked for debugging
                     * current:		 Yes, it is the tip of the graph.  
                     * ***********************************************
                     */
               case '"' : case '\'' : /* String */
                    node = new Str(source, c);
                    break;
               case '(' : /* This is an expression in parenthesis */
                    node = new Expression(source, ')');
                    break;
               case '[' : 
                    // A '[' directly after a variable, array, string, call or array reference is
                    // read as an index. Anywhere else it starts an array literal.
                    if (current instanceof VariableRef ||
                             current instanceof Array ||
                             current instanceof Str || 
                             current instanceof Call ||
                             current instanceof ArrayRef) { // Probably an array reference
                         node = new ArrayRef(source);
                    } else {
                         node = new Array(source);
                    }
                    break;

                    /*
                     * ************************
                     * Compare nodes
                     * ************************
                     */
               case '=' : /* Could be assignment or compare */
                    // The three Compare flags follow one pattern across these cases. '==' sets
                    // only the first, '<=' the first two, '>=' the first and third, '<' the
                    // second, '>' the third, and both '!=' and '<>' set the second and third.
                    if (source.lookingAt('=')) { node = new Compare(true, false, false); }
                    else { node = new Assign(); }
                    break;
               case '!' : /* Could be not or not-equal */
                    node = (source.lookingAt('=')) ? (new Compare(false, true, true)) : (new Not());
                    break;
               case '<' : /* Must begin '<' or '<=' or '<>' */
                    if (source.lookingAt('=')) {
                         node = new Compare(true, true, false);
                    } else { 
                         node = new Compare(false, true, source.lookingAt('>'));
                    }
                    break;
               case '>' : /* Must begin '>' or '>=' */
                    node = new Compare(source.lookingAt('='), false, true);
                    break;
                    /*
                     * **************************
                     * Arithmetic nodes
                     * **************************
                     */
               case '+' : 
                    // For "++", the second argument is true when the current tip is not
                    // Assignable.
                    node = (source.lookingAt('+')) ? 
                         (new AutoIncrement(true, !(current instanceof Assignable)))
                         : (new Plus());
                    break;

               case '-' : 
                    if (source.lookingAt('-')) {
                         // For "--", the second argument is decided by VariableRef rather than
                         // Assignable.
                         node = new AutoIncrement(false, !(current instanceof VariableRef));
                    } else if (current == this || 
                              (current.priority() != 0 && !(current instanceof Expression))) {
                         node = new Negative();
                    } else {
                         node = new Minus();
                    }
                    break;
               case '*' : node = new Times(); break;
               case '/' : /* Division */
                    node = new Divide();
                    break;

               case '%' : /* Modulo */
                    node = new Remainder();
                    break;

                    /*
                     * ******************************
                     * Miscellaneous special characters
                     * ******************************
                     */
               case '?' :
                    node = new QuestionColon(source);
                    break;
               case '{' :
                    node = new Block(source);
                    break;
               case '}' : 
                    throw new ParseError(18, "Unmatched '}'", source); 

                    /* ********************************** */
               case ']' : throw new ParseError(16, "Unmatched ']'", source);
               case ')' : throw new ParseError(17, "Unmatched ')'", source);

                    /*
                     * *******************
                     * Numbers: Start with a digit
                     * *******************
                     */
               case '0' : case '1' : case '2' : case '3' : case '4' :
               case '5' : case '6' : case '7' : case '8' : case '9' :
                    // The digit is pushed back so that Int reads the whole number starting from
                    // its first digit.
                    source.bumpPtr(-1);
                    node = new Int(source);
                    break;

               case '.' : node = new Reference();    break;
               case ',' : node = new Comma();        break;
               // A doubled "||" gives Logic and a single '|' gives Bitwise. The flag is true for
               // the '|' forms and false for the '&' forms below.
               case '|' : node = (source.lookingAt('|')) 
                          ? (new Logic(true)) : (new Bitwise(true));
                    break;
               case '&' : node = (source.lookingAt('&')) 
                          ? (new Logic(false)) : new Bitwise(false);
                    break;
               default: 

                    if (source.alpha(c)) {
                         // The letter is pushed back so that readName returns the complete word.
                         source.bumpPtr(-1);
                         String name = source.readName();
                         /*
                          * ************************************************
                          * Alphanumeric: Start with a letter or underscore
                          * ************************************************
                          */
                         if (name.equals("or")) {
                              // The words "or" and "and" map to AndOr with the same true/false
                              // convention as '|' and '&'.
                              node = new AndOr(true);
                         } else if (name.equals("and")) {
                              node = new AndOr(false);
                         } else if (name.equals("new")) {
                              node = (New.makeNew(source));
                         } else if (name.equals("this")) {
                              node = new This();
                         } else if (name.equals("null")) {
                              node = (new Null(true));
                         } else if (source.trim().lookingAt('(')) {
                              // A call should always be created properly
                              // with its parameters inline.
                              node = new Call(name, source);
                         } else {
                              // Any other word not followed by '(' is a variable reference.
                              node = new VariableRef(name);
                         }
                         break;
                    } else {
                         // The character is reported as its numeric code because 0 + c is an int.
                         // For example, '@' shows as 64.
                         throw new ParseError(19, "Unrecognized command: '" + (0 + c) 
                                   + "'", source);
                    }
               } /* End switch c */

               if (node == null) continue;
               /* Am I one of those lazy binary operators? */
               if (node.hasOpEquals()) {
                    /* Shall we link to the equal sign that follows? */
                    if (source.lookingAt('=')) {
                         // When the operator node reports hasOpEquals and '=' follows it, the
                         // operator is wrapped into a single compound-assignment node instead of
                         // being followed by a separate Assign.
                         node = new OpEquals((BinaryNode)node);
                    }
               }

               node.setSource(source);
               // The returned tip drives placement of the next node. It is also what the '[' and
               // '-' cases inspect when choosing a node type.
               current = node.addToTree(current);
               /* If part of the parse tree, lift the debugging flag */
               if (db) node.setDebug(); 
          } // end while()
     }

     /*
      * ***************************************************
      * Quick and Dirty method for parsing a single line.
      * ***************************************************
      */
     public static Statement readLine(Input source) throws CompilerError {
          // With no end character and no declaration type, declarations are never recognized
          // through this overload.
          return readLine(source, (char)0, null);
     }

     public static Statement readLine(Input source, char end, String type) throws CompilerError {
          Statement node = null;
          boolean db = false;
          // A null return means no statement was read before the end character or the end of
          // input.
          if(!source.trim().more(end)) return null;

          // Directives are handled before keywords. '#eval' runs at once and yields no statement,
          // '#debug' marks the statement that follows, and '#include' returns the included block,
          // or null when it is empty.
          if (source.lookingAt('#')) {
               if(source.preprocess()) return null;
               if (source.lookingAt("eval")) {
                    Expression expr = new Expression(source, ';');
                    expr.eval();
                    return null;
               } else if (source.lookingAt("debug")) {
                    db = true;
                    source.trim();
               } else if (source.lookingAt("include")) {
                    String fName = source.readName("./-");
                    if (fName == null)
                         throw new ParseError(66, "No file named for include", source);
                    try {
                         // An IOException from the include is reported as ParseError 66, the same
                         // code used for a missing file name.
                         Block code = source.getProgram().include(fName, source);
                         return (code.size() > 0) ? code : null;
                    } catch (IOException ioe) {
                         throw new
                              ParseError(66, "IO failure on include file " + fName);
                    }
               } else { /* Unrecognized command */
                    throw new ParseError(62, "Unrecognized '#' directive: " + source.readName(), source);
               }
          }
          /*
           * ****************************************************************
           * Which of the "request features" has the user formulated?
           * ****************************************************************
           */
          if (type != null && source.lookingAt(type)) node = new Declare(source);
          else if (source.lookingAt("if")) node = new If(source);
          else if (source.lookingAt("for")) node = new For(source);
          else if (source.lookingAt("while")) node = new While(source);
          else if (source.lookingAt("do")) node = new Do(source);
          else if (source.lookingAt("switch")) node = new Switch(source);                    
          else if (source.lookingAt("global") || source.lookingAt("local")) 
               throw new ParseError(22, "Declaration made in wrong context");
          else if (source.lookingAt("continue")) {
               // Both continue and break must be followed immediately by ';', which is consumed
               // here.
               if (source.trim().getChar() != ';' ) {
                    throw new  ParseError(20,"Unexpected characters after CONTINUE", source);
               }
               node = new LoopControl(true, source);
          } else if (source.lookingAt("break")) {
               if (source.trim().getChar() != ';') {
                    throw new ParseError(21,"Unexpected characters after BREAK", source);
               }
               node = new LoopControl(false, source);
          } else if (source.lookingAt("return")) {
               // A bare "return;" returns Int.zero(), because an empty expression falls back to
               // that default.
               Expression expr = new Expression(source, ';');
               node = expr.child(Int.zero());
               node = new Return(node);
          } else {
               // Anything else is an expression statement up to ';'. A lone ";" becomes
               // Int.zero().
               Expression expr = new Expression(source, ';');
               node = expr.child(Int.zero());
          }
          /* ...and mark the node for debugging */
          if (node != null && db) node.setDebug();
          return node;
     }
}
