package dormevel.parser.mathml;

import java.io.IOException;
import java.io.Reader;

/**
 * Splits MathML text into words, whitespace runs and single characters.
 */
public class Tokenizer implements MathMLConstants {

    private Reader in;
    private int peekc = -2;
    private int line = 1;
    private Token last = null;
    private boolean pushedBack = false;

    public Tokenizer(Reader r) {
        in = r;
    }

    /** The line the tokenizer has reached. */
    public int lineno() {
        return line;
    }

    /** The next token, whitespace skipped. */
    public Token nextToken() {
        Token t;
        do {
            t = nextTokenOrSep();
        } while (t.ttype == TT_SEP);
        return t;
    }

    /** The next token, a run of whitespace being one TT_SEP token. */
    public Token nextTokenOrSep() {
        if (pushedBack) {
            pushedBack = false;
            return last;
        }
        int c = read();
        if (c < 0) {
            last = new Token(TT_EOF, "");
        } else if (c <= ' ') {
            while (c >= 0 && c <= ' ') {
                c = read();
            }
            peekc = c;
            last = new Token(TT_SEP, " ");
        } else if (isWordChar(c)) {
            StringBuffer sb = new StringBuffer();
            while (c >= 0 && isWordChar(c)) {
                sb.append((char) c);
                c = read();
            }
            peekc = c;
            last = new Token(TT_WORD, sb.toString());
        } else {
            last = new Token(c, String.valueOf((char) c));
        }
        return last;
    }

    /** Makes the next call return the last token again. */
    public void pushBack() {
        pushedBack = true;
    }

    private static boolean isWordChar(int c) {
        return Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == '_' || c == '#';
    }

    // reads one character, counting lines
    private int read() {
        int c = peekc;
        if (c == -2) {
            try {
                c = in.read();
            } catch (IOException x) {
                c = -1;
            }
            if (c == '\n') {
                line++;
            }
        }
        peekc = -2;
        return c;
    }
}
