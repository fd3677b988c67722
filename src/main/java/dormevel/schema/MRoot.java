/*
 * Puts child 0 under a radical and child 1, two depth levels deeper, so that it ends at the sign's
 * middle and half its height; the radical moves right and down to make room.
 */
package dormevel.schema;

/**
 * mroot: base child 0 under a radical, index child 1 small at its upper left.
 */
public class MRoot extends MSqrt {

    public MRoot() {
    }

    public MRoot(Box parent) {
        super(parent);
    }

    protected int childDepth(int i) {
        return i == 1 ? depth + 2 : depth;
    }

    public void size() {
        radical(Math.min(1, children.size()));
        Box ix = part(1);
        int h = height;
        // Example: index width 10 and sign width 8 give rx 6, so the index starts at x 0.
        rx = Math.max(0, ix.width - rw / 2);
        ry = Math.max(0, ix.height - h / 2);
        shift(0, 1, rx, ry);
        ix.left = rx + rw / 2 - ix.width;
        ix.top = ry + h / 2 - ix.height;
        width += rx;
        ascent += ry;
        height += ry;
    }

    public String make_tag() {
        return "mroot";
    }
}
