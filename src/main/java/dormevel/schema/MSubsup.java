package dormevel.schema;

/**
 * msubsup: base, sub, sup; scripts one level smaller, sub lowered, sup raised. The layout of
 * pairs of scripts after (and before) the base is shared by msub, msup and mmultiscripts.
 */
public class MSubsup extends Box {

    public MSubsup() {
    }

    public MSubsup(Box parent) {
        super(parent);
    }

    /** Child indexes of the scripts after the base, as (sub, sup) pairs; -1 for none. */
    protected int[] post() {
        return new int[] {1, 2};
    }

    /** The same for the scripts before the base. */
    protected int[] pre() {
        return new int[0];
    }

    protected int childDepth(int i) {
        return i == 0 ? depth : depth + 1;
    }

    public void size() {
        setfont(depth);
        Box b = part(0);
        int[] pre = pre();
        int[] post = post();
        int[] m = new int[4];  // sub ascent, sub descent, sup ascent, sup descent
        boolean[] has = new boolean[2];
        for (int k = 0; k < pre.length + post.length; k++) {
            Box s = getChild(k < pre.length ? pre[k] : post[k - pre.length]);
            if (s != null) {
                has[k % 2] = true;
                m[2 * (k % 2)] = Math.max(m[2 * (k % 2)], s.ascent);
                m[2 * (k % 2) + 1] = Math.max(m[2 * (k % 2) + 1], s.descent);
            }
        }
        int up = Math.max(xheight, b.ascent - m[2] * 2 / 3);
        int down = Math.max(xheight / 2, b.descent - (m[0] + m[1]) / 3);
        if (has[0] && has[1] && (up - m[3]) - (m[0] - down) < 2) {
            down = 2 + m[0] + m[3] - up;
        }
        ascent = Math.max(b.ascent, has[1] ? up + m[2] : 0);
        descent = Math.max(b.descent, has[0] ? down + m[1] : 0);
        height = ascent + descent;
        int x = place(pre, 0, up, down, true);
        b.left = x;
        b.top = ascent - b.ascent;
        width = place(post, x + b.width + 1, up, down, false);
    }

    /** Places the script pairs p from x on, each pair in a column; returns the x after them. */
    private int place(int[] p, int x, int up, int down, boolean right) {
        for (int k = 0; k + 1 < p.length; k += 2) {
            Box sub = getChild(p[k]);
            Box sup = getChild(p[k + 1]);
            int w = Math.max(sub == null ? 0 : sub.width, sup == null ? 0 : sup.width);
            if (sub != null) {
                sub.left = x + (right ? w - sub.width : 0);
                sub.top = ascent + down - sub.ascent;
            }
            if (sup != null) {
                sup.left = x + (right ? w - sup.width : 0);
                sup.top = ascent - up - sup.ascent;
            }
            x += w + 1;
        }
        return x;
    }

    public String make_tag() {
        return "msubsup";
    }
}
