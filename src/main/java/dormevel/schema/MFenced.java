/*
 * Lays out children in a row between an open string and a close string, with separator characters
 * between neighbours, and draws those strings itself in its own font at the shared baseline.
 */
package dormevel.schema;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * mfenced: open, the children separated by separators, close, all drawn as text.
 */
public class MFenced extends MRow {

    public MFenced() {
    }

    public MFenced(Box parent) {
        super(parent);
    }

    /** The separator after child i ("" when there are none). */
    protected String sep(int i) {
        // Whitespace is removed first; child i takes character i, and the last character repeats
        // for later children, so ",;" gives "," after child 0 and ";" after children 1, 2 and on;
        // an empty attribute gives no separator.
        String s = attr(SEPARATORS, ",").replaceAll("\\s", "");
        return s.length() == 0 ? "" : "" + s.charAt(Math.min(i, s.length() - 1));
    }

    public void size() {
        setfont(depth);
        FontMetrics fm = my_view.getFontMetrics(font);
        int a = fm.getAscent();
        int d = fm.getDescent();
        int n = children.size();
        // The baseline is the greatest ascent of the font and of every child, so each child's top
        // is chosen to align it.
        for (int i = 0; i < n; i++) {
            a = Math.max(a, getChild(i).ascent);
            d = Math.max(d, getChild(i).descent);
        }
        int x = fm.stringWidth(attr(OPEN, "("));
        for (int i = 0; i < n; i++) {
            Box c = getChild(i);
            c.left = x;
            c.top = a - c.ascent;
            // No separator width follows the last child, and draw skips that separator too.
            x += c.width + (i < n - 1 ? fm.stringWidth(sep(i)) : 0);
        }
        width = x + fm.stringWidth(attr(CLOSE, ")"));
        ascent = a;
        descent = d;
        height = a + d;
    }

    protected void draw(Graphics g) {
        FontMetrics fm = my_view.getFontMetrics(font);
        int y = abstop + ascent;
        g.setFont(font);
        g.setColor(fg());
        g.drawString(attr(OPEN, "("), absleft, y);
        for (int i = 0; i < children.size() - 1; i++) {
            g.drawString(sep(i), absleft + getChild(i).left + getChild(i).width, y);
        }
        String close = attr(CLOSE, ")");
        // The close string is right-aligned to the box's width, which size made wide enough for
        // it.
        g.drawString(close, absleft + width - fm.stringWidth(close), y);
    }

    public String make_tag() {
        return "mfenced";
    }
}
