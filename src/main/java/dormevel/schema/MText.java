/*
 * Token for the mtext element, measured, drawn and printed as TokenBox does.
 */
package dormevel.schema;

/**
 * mtext: plain text.
 */
public class MText extends TokenBox {

    public MText() {
    }

    public MText(Box parent) {
        super(parent);
    }

    public String make_tag() {
        return "mtext";
    }
}
