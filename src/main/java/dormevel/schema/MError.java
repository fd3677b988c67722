/*
 * Lays out its children as a row, then adds a 3-pixel margin on every side and draws a one-pixel
 * frame just inside the edges.
 */
package dormevel.schema;

import java.awt.Graphics;

/**
 * merror: a row drawn in a frame.
 */
public class MError extends MRow {

    public MError() {
    }

    public MError(Box parent) {
        super(parent);
    }

    public void size() {
        super.size();
        // All children get the same 3-pixel offset, so the row sits inside the margin; height is
        // recomputed from the enlarged ascent and descent.
        shift(0, children.size(), 3, 3);
        width += 6;
        ascent += 3;
        descent += 3;
        height = ascent + descent;
    }

    protected void draw(Graphics g) {
        g.setColor(fg());
        g.drawRect(absleft + 1, abstop + 1, width - 3, height - 3);
    }

    public String make_tag() {
        return "merror";
    }
}
