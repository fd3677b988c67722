/*
 * Token for the mn element; everything else comes from TokenBox.
 */
package dormevel.schema;

/**
 * mn: a number.
 */
public class MN extends TokenBox {

    public MN() {
    }

    public MN(Box parent) {
        super(parent);
    }

    public String make_tag() {
        return "mn";
    }
}
