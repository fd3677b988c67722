package dormevel.schema;

import java.awt.Graphics;

/**
 * msqrt: a radical drawn with lines over its children.
 */
public class MSqrt extends Box {

    /** The radical's place and sign width. */
    protected int rx, ry, rw;

    public MSqrt() {
    }

    public MSqrt(Box parent) {
        super(parent);
    }

    public void size() {
        radical(children.size());
    }

    /** Lays children 0..n-1 out as a row under a radical at 0, 0. */
    protected void radical(int n) {
        row(0, n);
        setfont(depth);
        int gap = Math.max(2, xheight / 4);
        rx = ry = 0;
        rw = xheight;
        shift(0, n, rw + 2, gap + 1);
        width += rw + 4;
        ascent += gap + 1;
        height = ascent + descent;
    }

    protected void draw(Graphics g) {
        int x = absleft + rx;
        int y = abstop + ry;
        int h = height - ry;
        g.setColor(fg());
        g.drawLine(x, y + h * 5 / 8, x + rw / 3, y + h / 2);
        g.drawLine(x + rw / 3, y + h / 2, x + rw * 2 / 3, y + h - 1);
        g.drawLine(x + rw / 3 + 1, y + h / 2, x + rw * 2 / 3 + 1, y + h - 1);
        g.drawLine(x + rw * 2 / 3 + 1, y + h - 1, x + rw, y);
        g.drawLine(x + rw, y, absleft + width - 1, y);
    }

    public String make_tag() {
        return "msqrt";
    }
}
