package dormevel.util;

/**
 * Receives the parser's error messages and writes them to System.err.
 */
public class ErrorHandler {

    public void println(String s) {
        System.err.println(s);
    }
}
