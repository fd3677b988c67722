package dormevel.schema;

import java.awt.Graphics;

/**
 * mfrac: child 0 centred over child 1, with a rule between them on the math axis.
 */
public class MFrac extends Box {

    /** The rule's top (from this box's top) and thickness. */
    protected int ruley, rule;

    public MFrac() {
    }

    public MFrac(Box parent) {
        super(parent);
    }

    public void size() {
        setfont(depth);
        Box num = part(0);
        Box den = part(1);
        int gap = Math.max(2, xheight / 4);
        int pad = Math.max(1, xheight / 6);
        rule = Math.max(0, length(getAttribute(LINETHICKNESS), 1));
        width = Math.max(num.width, den.width) + 2 * pad;
        num.left = (width - num.width) / 2;
        num.top = 0;
        ruley = num.height + gap;
        den.left = (width - den.width) / 2;
        den.top = ruley + rule + gap;
        height = den.top + den.height;
        ascent = ruley + rule / 2 + xheight / 2;
        descent = height - ascent;
    }

    protected void draw(Graphics g) {
        if (rule > 0) {
            g.setColor(fg());
            g.fillRect(absleft + 1, abstop + ruley, width - 2, rule);
        }
    }

    public String make_tag() {
        return "mfrac";
    }
}
