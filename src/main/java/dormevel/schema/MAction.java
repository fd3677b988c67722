package dormevel.schema;

import java.awt.Graphics;

/**
 * maction: shows only the child chosen by its selection attribute.
 */
public class MAction extends MRow {

    /** Index of the child shown. */
    protected int shown;

    public MAction() {
    }

    public MAction(Box parent) {
        super(parent);
    }

    /** Reads selection (1-based, default 1) once the children are parsed. */
    public void init() {
        try {
            shown = Integer.parseInt(attr(SELECTION, "1").trim()) - 1;
        } catch (NumberFormatException e) {
            shown = 0;
        }
    }

    /** Takes the shown child's measures (none when there is no such child). */
    public void size() {
        row(shown, getChild(shown) == null ? shown : shown + 1);
    }

    protected void paintChildren(Graphics g, int offsetx, int offsety) {
        if (getChild(shown) != null) {
            getChild(shown).paint(g, offsetx, offsety);
        }
    }

    public Box getCopy() {
        MAction c = (MAction) super.getCopy();
        c.shown = shown;
        return c;
    }

    public String make_tag() {
        return "maction";
    }
}
