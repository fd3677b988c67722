package dormevel.util;

/**
 * Collects printed MathML lines in a StringBuffer.
 */
public class OutputHandler {

    private StringBuffer sb;

    public OutputHandler(StringBuffer sb) {
        this.sb = sb;
    }

    /**
     * Appends s and a newline.
     */
    public void println(String s) {
        sb.append(s).append('\n');
    }
}
