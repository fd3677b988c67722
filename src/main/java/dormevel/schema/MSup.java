package dormevel.schema;

/**
 * msup: base and a raised superscript.
 */
public class MSup extends MSubsup {

    public MSup() {
    }

    public MSup(Box parent) {
        super(parent);
    }

    protected int[] post() {
        return new int[] {-1, 1};
    }

    public String make_tag() {
        return "msup";
    }
}
