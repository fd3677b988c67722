package dormevel.schema;

import dormevel.util.OutputHandler;

/**
 * mspace: empty room as wide as its width attribute.
 */
public class MSpace extends TokenBox {

    public MSpace() {
    }

    public MSpace(Box parent) {
        super(parent);
    }

    public void size() {
        setfont(depth);
        width = length(getAttribute(WIDTH), 0);
        ascent = descent = height = 0;
    }

    /** Prints as an empty element. */
    public void printSelected(String indent, OutputHandler out, boolean fixed_column) {
        String head = make_head();
        out.println(indent + head.substring(0, head.length() - 1) + "/>");
    }

    public String make_tag() {
        return "mspace";
    }
}
