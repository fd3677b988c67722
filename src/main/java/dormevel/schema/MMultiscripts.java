package dormevel.schema;

import dormevel.util.OutputHandler;

/**
 * mmultiscripts: base, then (sub sup) pairs; the pairs from prescripts on go left of the base.
 */
public class MMultiscripts extends MSubsup {

    /** Index of the first prescript, -1 when there is no mprescripts. */
    protected int prescripts = -1;

    public MMultiscripts() {
    }

    public MMultiscripts(Box parent) {
        super(parent);
    }

    /** Marks that the pairs added from now on are prescripts. */
    public void postscripts_done() {
        prescripts = children.size();
    }

    private int split() {
        return prescripts < 0 ? children.size() : prescripts;
    }

    /** The indexes from..to-1 as pairs, -1 filling a missing last one. */
    private int[] pairs(int from, int to) {
        int[] p = new int[(to - from + 1) / 2 * 2];
        for (int k = 0; k < p.length; k++) {
            p[k] = from + k < to ? from + k : -1;
        }
        return p;
    }

    protected int[] post() {
        return pairs(1, split());
    }

    protected int[] pre() {
        return pairs(split(), children.size());
    }

    public Box getCopy() {
        MMultiscripts c = (MMultiscripts) super.getCopy();
        c.prescripts = prescripts;
        return c;
    }

    /** Prints mprescripts at its place and empty rows as none. */
    public void printSelected(String indent, OutputHandler out, boolean fixed_column) {
        out.println(indent + make_head());
        for (int i = 0; i <= children.size(); i++) {
            if (i == prescripts) {
                out.println(indent + "  <mprescripts/>");
            }
            Box c = getChild(i);
            if (c != null && c.getClass() == MRow.class && c.children.size() == 0) {
                out.println(indent + "  <none/>");
            } else if (c != null) {
                c.printSelected(indent + "  ", out, fixed_column);
            }
        }
        out.println(indent + "</" + make_tag() + ">");
    }

    public String make_tag() {
        return "mmultiscripts";
    }
}
