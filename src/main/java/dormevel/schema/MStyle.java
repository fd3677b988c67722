package dormevel.schema;

/**
 * mstyle: a row whose attributes its children inherit.
 */
public class MStyle extends MRow {

    public MStyle() {
    }

    public MStyle(Box parent) {
        super(parent);
    }

    public String make_tag() {
        return "mstyle";
    }
}
