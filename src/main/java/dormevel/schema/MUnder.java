package dormevel.schema;

/**
 * munder: base and a script centred below it.
 */
public class MUnder extends MUnderover {

    public MUnder() {
    }

    public MUnder(Box parent) {
        super(parent);
    }

    protected int over() {
        return -1;
    }

    public String make_tag() {
        return "munder";
    }
}
