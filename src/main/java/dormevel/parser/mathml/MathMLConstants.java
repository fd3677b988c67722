package dormevel.parser.mathml;

/**
 * The token types of the tokenizer; other tokens have the code of their character as type.
 */
public interface MathMLConstants {

    int TT_EOF = -1;
    int TT_SEP = -2;
    int TT_WORD = -3;
}
