package dormevel.schema;

/**
 * mo: an operator, with a little space each side.
 */
public class MO extends TokenBox {

    public MO() {
    }

    public MO(Box parent) {
        super(parent);
    }

    protected int space() {
        return xheight / 3;
    }

    public String make_tag() {
        return "mo";
    }
}
