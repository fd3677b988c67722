package dormevel.schema;

/**
 * mtd: a table cell, laid out as a row.
 */
public class MTd extends MRow {

    public MTd() {
    }

    public MTd(Box parent) {
        super(parent);
    }

    public String make_tag() {
        return "mtd";
    }
}
