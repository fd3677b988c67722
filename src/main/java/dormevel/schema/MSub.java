package dormevel.schema;

/**
 * msub: base and a lowered subscript.
 */
public class MSub extends MSubsup {

    public MSub() {
    }

    public MSub(Box parent) {
        super(parent);
    }

    protected int[] post() {
        return new int[] {1, -1};
    }

    public String make_tag() {
        return "msub";
    }
}
