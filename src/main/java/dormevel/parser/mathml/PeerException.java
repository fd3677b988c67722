package dormevel.parser.mathml;

/**
 * Thrown when content MathML cannot be shown in presentation form.
 */
public class PeerException extends Exception {

    public PeerException(String msg) {
        super(msg);
    }
}
