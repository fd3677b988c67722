package dormevel.schema;

import java.awt.FontMetrics;
import java.awt.Graphics;

import dormevel.fonts.CharRender;
import dormevel.util.OutputHandler;

/**
 * A token: draws its text in colour 4; the cursor rests on it.
 */
public class TokenBox extends Box {

    public TokenBox() {
        type = 2;
    }

    public TokenBox(Box parent) {
        super(parent);
        type = 2;
    }

    /** The text drawn: the data with entity references resolved. */
    protected String text() {
        return CharRender.getText(getData());
    }

    /** Room left and right of the text. */
    protected int space() {
        return 0;
    }

    public void size() {
        setfont(depth);
        FontMetrics fm = my_view.getFontMetrics(font);
        width = fm.stringWidth(text()) + 2 * space();
        ascent = fm.getAscent();
        descent = fm.getDescent();
        height = ascent + descent;
    }

    protected void draw(Graphics g) {
        g.setFont(font);
        g.setColor(fg());
        g.drawString(text(), absleft + space(), abstop + ascent);
    }

    /** Prints on one line with the data as stored. */
    public void printSelected(String indent, OutputHandler out, boolean fixed_column) {
        out.println(indent + make_head() + getData() + "</" + make_tag() + ">");
    }
}
