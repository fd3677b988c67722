package dormevel.schema;

/**
 * mrow: children side by side on a common baseline.
 */
public class MRow extends Box {

    public MRow() {
        type = 64;
    }

    public MRow(Box parent) {
        super(parent);
        type = 64;
    }

    public String make_tag() {
        return "mrow";
    }
}
