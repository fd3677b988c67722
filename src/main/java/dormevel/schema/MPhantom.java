package dormevel.schema;

import java.awt.Graphics;

/**
 * mphantom: takes the room of its children and draws nothing.
 */
public class MPhantom extends MRow {

    public MPhantom() {
    }

    public MPhantom(Box parent) {
        super(parent);
    }

    public void paint(Graphics g, int offsetx, int offsety) {
        absleft = offsetx + left + my_view.root.offsetx;
        abstop = offsety + top + my_view.root.offsety;
    }

    public String make_tag() {
        return "mphantom";
    }
}
