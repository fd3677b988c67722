package dormevel.schema;

/**
 * mtr: a table row of cells; the table places them in its grid.
 */
public class MTr extends Box {

    public MTr() {
    }

    public MTr(Box parent) {
        super(parent);
    }

    public String make_tag() {
        return "mtr";
    }
}
