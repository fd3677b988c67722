package dormevel.schema;

/**
 * mpadded: laid out as a row.
 */
public class MPadded extends MRow {

    public MPadded() {
    }

    public MPadded(Box parent) {
        super(parent);
    }

    public String make_tag() {
        return "mpadded";
    }
}
