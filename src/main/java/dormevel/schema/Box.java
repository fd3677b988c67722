package dormevel.schema;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Stack;
import java.util.Vector;

import dormevel.app.Equation;
import dormevel.constants.AttributeConstants;
import dormevel.constants.ColorDictionary;
import dormevel.fonts.FontBroker;
import dormevel.util.OutputHandler;

/**
 * A node of the equation tree. A plain Box is the root (printed as math) and the parser's
 * scratch container; it lays its children out like a row.
 */
public class Box implements AttributeConstants {

    public Vector children = new Vector();
    public int box_id;
    /** 1 template, 2 token, 64 row. */
    public int type;
    public int absleft, abstop, left, top;
    public int width, height, ascent, descent;
    /** The script level. */
    public int depth;
    public int xheight;
    /** Shift of the whole drawing (root only). */
    public int offsetx, offsety;
    public Equation my_view;
    /** Default attribute values, one stack per attribute (root only). */
    public Stack[] attribute_stack;

    protected Box parent;
    protected Font font;
    protected String data = "";
    protected String[] attributes;
    protected boolean selected;

    public Box() {
    }

    /** A box under parent (the input handler may pass null); not added to its children. */
    public Box(Box parent) {
        this.parent = parent;
        if (parent != null) {
            my_view = parent.my_view;
            depth = parent.depth;
        }
    }

    /** The root box of an equation. */
    public Box(Equation view) {
        my_view = view;
        attribute_stack = new Stack[ATTRIBUTE_NAMES.length];
        for (int i = 0; i < attribute_stack.length; i++) {
            attribute_stack[i] = new Stack();
        }
    }

    // ---- tree

    public Box getParent() {
        return parent;
    }

    public void setParent(Box p) {
        parent = p;
    }

    public int getNumChildren() {
        return children.size();
    }

    /** The child at i, or null when i is out of range. */
    public Box getChild(int i) {
        return i < 0 || i >= children.size() ? null : (Box) children.elementAt(i);
    }

    /** Child i, or an empty box standing in for one that malformed input left out. */
    protected Box part(int i) {
        Box c = getChild(i);
        return c != null ? c : new Box();
    }

    public void addChild(Box b) {
        children.addElement(b);
        adopt(b, children.size() - 1);
    }

    public void insertChildAt(Box b, int i) {
        children.insertElementAt(b, i);
        renumber(i);
        adopt(b, i);
    }

    /** Puts b at i and returns the box it replaced. */
    public Box setChild(Box b, int i) {
        Box old = getChild(i);
        children.setElementAt(b, i);
        adopt(b, i);
        return old;
    }

    /** Removes the child at i; it keeps its parent and box_id. */
    public Box removeChildAt(int i) {
        Box b = getChild(i);
        children.removeElementAt(i);
        renumber(i);
        return b;
    }

    /** Makes b child i and sets parent and view over its whole subtree. */
    private void adopt(Box b, int i) {
        b.parent = this;
        b.box_id = i;
        b.my_view = my_view;
        for (int k = 0; k < b.children.size(); k++) {
            b.adopt(b.getChild(k), k);
        }
    }

    private void renumber(int from) {
        for (int i = from; i < children.size(); i++) {
            getChild(i).box_id = i;
        }
    }

    /** A deep copy of the subtree. */
    public Box getCopy() {
        Box c;
        try {
            c = (Box) getClass().getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        c.type = type;
        c.depth = depth;
        c.data = data;
        c.selected = selected;
        c.my_view = my_view;
        c.parent = parent;
        c.box_id = box_id;
        c.attribute_stack = attribute_stack;
        if (attributes != null) {
            c.attributes = attributes.clone();
        }
        for (int i = 0; i < children.size(); i++) {
            c.addChild(getChild(i).getCopy());
        }
        return c;
    }

    // ---- data and attributes

    public String getData() {
        return data;
    }

    /** Appends text; only tokens keep it. */
    public void addData(String s) {
        if ((type & 2) != 0) {
            data = data + s;
        }
    }

    public String getAttribute(int i) {
        return attributes == null ? null : attributes[i];
    }

    /** Sets attribute i; null clears it. */
    public void setAttribute(int i, String v) {
        if (attributes == null) {
            attributes = new String[ATTRIBUTE_NAMES.length];
        }
        attributes[i] = v;
    }

    /** Attribute i or def when unset. */
    protected String attr(int i, String def) {
        String v = getAttribute(i);
        return v == null ? def : v;
    }

    /** The colour of attribute i here, on an ancestor, or on the root's stacks. */
    public Color resolveColor(int i) {
        String s = null;
        Box top = this;
        for (Box b = this; b != null && s == null; b = b.parent) {
            s = b.getAttribute(i);
            top = b;
        }
        if (s == null) {
            Stack[] st = top.attribute_stack;
            if (st == null && my_view != null) {
                st = my_view.root.attribute_stack;
            }
            if (st != null && !st[i].empty()) {
                s = (String) st[i].peek();
            }
        }
        Color c = toColor(s);
        return c != null ? c : (i == BACKGROUND ? Color.white : Color.black);
    }

    /** Reads #rrggbb, #rgb (each digit doubled) or a keyword; null if none. */
    static Color toColor(String s) {
        try {
            if (s == null) {
                return null;
            } else if (s.length() == 7 && s.startsWith("#")) {
                return new Color(Integer.parseInt(s.substring(1), 16));
            } else if (s.length() == 4 && s.startsWith("#")) {
                return new Color(Integer.parseInt("" + s.charAt(1) + s.charAt(1) + s.charAt(2)
                                                  + s.charAt(2) + s.charAt(3) + s.charAt(3), 16));
            }
            String v = (String) ColorDictionary.ColorTable.get(s.toLowerCase());
            return v == null ? null : new Color(Integer.parseInt(v, 16));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Foreground colour, swapped in reverse video. */
    protected Color fg() {
        return resolveColor(getReverseVideo() ? BACKGROUND : COLOR);
    }

    // ---- selection

    public void setSelected(boolean b) {
        selected = b;
    }

    /** True when this box or an ancestor is selected. */
    public boolean getReverseVideo() {
        for (Box b = this; b != null; b = b.parent) {
            if (b.selected) {
                return true;
            }
        }
        return false;
    }

    public void clearSelection() {
        selected = false;
        for (int i = 0; i < children.size(); i++) {
            getChild(i).clearSelection();
        }
    }

    /** Removes the selected run of siblings; null when nothing is selected. */
    public Box cutSelected() {
        return takeSelected(true);
    }

    /** A copy of the selected run of siblings; null when nothing is selected. */
    public Box copySelected() {
        return takeSelected(false);
    }

    /** The selected run as one box, or an MRow naming the run's place. */
    private Box takeSelected(boolean cut) {
        for (int i = 0; i < children.size(); i++) {
            if (getChild(i).selected) {
                int j = i;
                while (j < children.size() && getChild(j).selected) {
                    j++;
                }
                Box r;
                if (j - i == 1) {
                    r = cut ? removeChildAt(i) : getChild(i).getCopy();
                } else {
                    r = new MRow(this);
                    for (int k = i; k < j; k++) {
                        r.addChild(cut ? removeChildAt(i) : getChild(k).getCopy());
                    }
                    r.box_id = i;
                }
                r.clearSelection();
                return r;
            }
            Box r = getChild(i).takeSelected(cut);
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    // ---- layout

    public void setLeft(int x) {
        left = x;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAscent() {
        return ascent;
    }

    public int getDescent() {
        return descent;
    }

    /** Sets the children's depth, lays them out, then sizes this box. */
    public void layout() {
        for (int i = 0; i < children.size(); i++) {
            Box c = getChild(i);
            c.depth = childDepth(i);
            c.layout();
        }
        size();
    }

    /** The script level of child i. */
    protected int childDepth(int i) {
        return depth;
    }

    /** Own measures and the children's places; a plain Box is a row. */
    public void size() {
        row(0, children.size());
    }

    /** Places children from..to-1 side by side on one baseline and takes their measures. */
    protected void row(int from, int to) {
        int a = 0;
        int d = 0;
        int x = 0;
        for (int i = from; i < to; i++) {
            a = Math.max(a, getChild(i).ascent);
            d = Math.max(d, getChild(i).descent);
        }
        for (int i = from; i < to; i++) {
            Box c = getChild(i);
            c.left = x;
            c.top = a - c.ascent;
            x += c.width;
        }
        width = x;
        ascent = a;
        descent = d;
        height = a + d;
    }

    /** Moves children from..to-1 by dx, dy. */
    protected void shift(int from, int to, int dx, int dy) {
        for (int i = from; i < to; i++) {
            getChild(i).left += dx;
            getChild(i).top += dy;
        }
    }

    /** The font for a depth, about 0.7 times smaller per level, never below 8; sets xheight. */
    public void setfont(int depth) {
        int size = (int) Math.round(my_view.getPointSize() * Math.pow(0.7, depth));
        font = FontBroker.getFont(Math.max(size, 8), fontStyle());
        xheight = my_view.getFontMetrics(font).getAscent() / 2;
    }

    protected int fontStyle() {
        return Font.PLAIN;
    }

    /** A length in em, ex, px or plain pixels (font set); def when unreadable. */
    protected int length(String v, int def) {
        if (v == null) {
            return def;
        }
        v = v.trim();
        int k = 0;
        while (k < v.length() && "0123456789.-+".indexOf(v.charAt(k)) >= 0) {
            k++;
        }
        try {
            double d = Double.parseDouble(v.substring(0, k));
            String unit = v.substring(k).trim();
            if (unit.equals("em")) {
                d *= font.getSize();
            } else if (unit.equals("ex")) {
                d *= xheight;
            }
            return (int) Math.round(d);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- painting

    /** Paints the background, own marks and children. */
    public void paint(Graphics g, int offsetx, int offsety) {
        int x = offsetx + left + my_view.root.offsetx;
        int y = offsety + top + my_view.root.offsety;
        absleft = x;
        abstop = y;
        if (selected || getAttribute(BACKGROUND) != null) {
            g.setColor(resolveColor(getReverseVideo() ? COLOR : BACKGROUND));
            g.fillRect(x, y, width, height);
        }
        draw(g);
        paintChildren(g, offsetx + left, offsety + top);
    }

    protected void paintChildren(Graphics g, int offsetx, int offsety) {
        for (int i = 0; i < children.size(); i++) {
            getChild(i).paint(g, offsetx, offsety);
        }
    }

    /** Draws this box's own marks at absleft, abstop. */
    protected void draw(Graphics g) {
    }

    // ---- output

    public String make_tag() {
        return "math";
    }

    /** The start tag with own attributes in index order. */
    public String make_head() {
        StringBuffer sb = new StringBuffer("<").append(make_tag());
        for (int i = 0; attributes != null && i < attributes.length; i++) {
            if (attributes[i] != null) {
                sb.append(' ').append(ATTRIBUTE_NAMES[i]).append("=\"");
                String v = attributes[i];
                for (int k = 0; k < v.length(); k++) {
                    char c = v.charAt(k);
                    sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;"
                              : c == '"' ? "&quot;" : "" + c);
                }
                sb.append('"');
            }
        }
        return sb.append('>').toString();
    }

    /** Writes the subtree as indented MathML. */
    public void print(String indent, OutputHandler out) {
        printSelected(indent, out, false);
    }

    public void printSelected(String indent, OutputHandler out, boolean fixed_column) {
        out.println(indent + make_head());
        for (int i = 0; i < children.size(); i++) {
            getChild(i).printSelected(indent + "  ", out, fixed_column);
        }
        out.println(indent + "</" + make_tag() + ">");
    }
}
