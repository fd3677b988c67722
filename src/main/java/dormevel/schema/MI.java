package dormevel.schema;

import java.awt.Font;

/**
 * mi: an identifier, italic when it is one character.
 */
public class MI extends TokenBox {

    public MI() {
    }

    public MI(Box parent) {
        super(parent);
    }

    protected int fontStyle() {
        return text().length() == 1 ? Font.ITALIC : Font.PLAIN;
    }

    public String make_tag() {
        return "mi";
    }
}
