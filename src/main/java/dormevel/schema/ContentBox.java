package dormevel.schema;

import java.awt.Graphics;

import dormevel.util.OutputHandler;

/**
 * A content MathML element. It keeps its content children and prints them back, but is drawn
 * through its presentation peer, whose parent it is.
 */
public class ContentBox extends Box {

    public String name;
    public int kind;
    public Box peer;

    public ContentBox() {
        type = 2;
    }

    public ContentBox(Box parent) {
        super(parent);
        type = 2;
    }

    /** id is the parser's id of the element, which name already tells. */
    public ContentBox(Box parent, int id, int kind) {
        this(parent);
        this.kind = kind;
    }

    public String make_tag() {
        return name;
    }

    /** Keeps text, not the whitespace between child elements. */
    public void addData(String s) {
        if (s.trim().length() > 0) {
            super.addData(s);
        }
    }

    /** Only the peer is laid out: the content children are never shown. */
    public void layout() {
        size();
    }

    /** Lays the peer out at this depth and takes its measures. */
    public void size() {
        if (peer == null) {
            peer = new MRow(this);
        }
        peer.depth = depth;
        peer.layout();
        peer.left = 0;
        peer.top = 0;
        width = peer.width;
        ascent = peer.ascent;
        descent = peer.descent;
        height = peer.height;
    }

    /** Paints the peer in place of the children. */
    protected void paintChildren(Graphics g, int offsetx, int offsety) {
        peer.paint(g, offsetx, offsety);
    }

    /** Prints content MathML: operators empty, ci/cn on one line, others with their children. */
    public void printSelected(String indent, OutputHandler out, boolean fixed_column) {
        String head = make_head();
        if (kind != 0) {
            out.println(indent + head.substring(0, head.length() - 1) + "/>");
        } else if (getNumChildren() == 0) {
            out.println(indent + head + getData() + "</" + name + ">");
        } else {
            out.println(indent + head);
            for (int i = 0; i < getNumChildren(); i++) {
                getChild(i).printSelected(indent + "  ", out, fixed_column);
            }
            out.println(indent + "</" + name + ">");
        }
    }

    public Box getCopy() {
        ContentBox c = (ContentBox) super.getCopy();
        c.name = name;
        c.kind = kind;
        if (peer != null) {
            c.peer = peer.getCopy();
            c.peer.setParent(c);
        }
        return c;
    }
}
