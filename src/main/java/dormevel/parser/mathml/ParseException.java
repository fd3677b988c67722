package dormevel.parser.mathml;

import dormevel.util.ErrorHandler;

/**
 * A syntax error, with the line where the tokenizer found it.
 */
public class ParseException extends Exception {

    int line;

    public ParseException(String msg, Tokenizer st) {
        super(msg);
        line = st.lineno();
    }

    /** Prints the message and its line. */
    public void printError(ErrorHandler err) {
        err.println("MathML error at line " + line + ": " + getMessage());
    }
}
