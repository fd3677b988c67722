package dormevel.schema;

/**
 * mover: base and a script centred above it.
 */
public class MOver extends MUnderover {

    public MOver() {
    }

    public MOver(Box parent) {
        super(parent);
    }

    protected int under() {
        return -1;
    }

    protected int over() {
        return 1;
    }

    public String make_tag() {
        return "mover";
    }
}
