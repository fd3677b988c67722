package dormevel.parser.mathml;

/**
 * A token: its type and its text (the word, " " for whitespace, or the one character).
 */
public class Token {

    public int ttype;
    public String sval;

    public Token(int ttype, String sval) {
        this.ttype = ttype;
        this.sval = sval;
    }
}
