package dormevel.app;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

import dormevel.schema.Box;

/**
 * A canvas that lays out and draws a tree of boxes.
 */
public class Equation extends Canvas {

    public Box root = new Box(this);
    public Handler handler;
    public int leftMargin = 0;
    /** When set, the canvas keeps the size its container gives it. */
    public boolean fixed_size = false;
    private int pointSize = 24;

    public Equation(Handler h) {
        handler = h;
    }

    /**
     * Sets the point size and lays the tree out again at it.
     */
    public void setPointSize(int size) {
        pointSize = size;
        redraw();
    }

    public int getPointSize() {
        return pointSize;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Lays the tree out again.
     */
    public void redraw() {
        root.setLeft(leftMargin);
        root.layout();
    }

    /**
     * Draws the tree, leftMargin from the left and top edges.
     */
    @Override
    public void paint(Graphics g) {
        root.offsetx = 0;
        root.offsety = leftMargin;
        root.paint(g, 0, 0);
    }

    @Override
    public Dimension getPreferredSize() {
        if (fixed_size) {
            return super.getPreferredSize();
        }
        return new Dimension(root.getWidth() + 2 * leftMargin, root.getHeight() + 2 * leftMargin);
    }

    /**
     * Undoes the %XX escapes of a URL-escaped MathML string.
     */
    public static String unescapeMathML(String s) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                c = (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
                i += 2;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
