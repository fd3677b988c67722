/*
 * Stacks over script, base and under script from top to bottom, each centred in the widest of them
 * and a fifth of an x-height apart, at least one pixel. Subclasses choose the script indexes; an
 * index with no child leaves that script out.
 */
package dormevel.schema;

/**
 * munderover: base, under, over; scripts one level smaller, centred below and above the base.
 */
public class MUnderover extends Box {

    public MUnderover() {
    }

    public MUnderover(Box parent) {
        super(parent);
    }

    protected int under() {
        return 1;
    }

    protected int over() {
        return 2;
    }

    protected int childDepth(int i) {
        return i == 0 ? depth : depth + 1;
    }

    public void size() {
        setfont(depth);
        int gap = Math.max(1, xheight / 5);
        Box b = part(0);
        Box u = getChild(under());
        Box o = getChild(over());
        width = Math.max(b.width, Math.max(u == null ? 0 : u.width, o == null ? 0 : o.width));
        int y = 0;
        if (o != null) {
            o.left = (width - o.width) / 2;
            o.top = 0;
            y = o.height + gap;
        }
        b.left = (width - b.width) / 2;
        b.top = y;
        // Ascent is fixed before y passes the base, so the box's baseline is the base's baseline.
        ascent = y + b.ascent;
        y += b.height;
        if (u != null) {
            u.left = (width - u.width) / 2;
            u.top = y + gap;
            y = u.top + u.height;
        }
        height = y;
        descent = height - ascent;
    }

    public String make_tag() {
        return "munderover";
    }
}
