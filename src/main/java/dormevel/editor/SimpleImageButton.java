package dormevel.editor;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A toolbar button drawn from two images: plain, and pushed while the mouse is down on it.
 */
public class SimpleImageButton extends Canvas {

    public int button_id;
    private Image plain;
    private Image pushed;
    private boolean down = false;

    public SimpleImageButton(int id, Image plain, Image pushed) {
        button_id = id;
        this.plain = plain;
        this.pushed = pushed;
        setFocusable(false);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                down = true;
                repaint();
            }

            public void mouseReleased(MouseEvent e) {
                down = false;
                repaint();
            }
        });
    }

    public void paint(Graphics g) {
        g.drawImage(down ? pushed : plain, 0, 0, this);
    }

    /** Draws without clearing first, so a press does not flicker. */
    public void update(Graphics g) {
        paint(g);
    }

    public Dimension getPreferredSize() {
        return new Dimension(plain.getWidth(this), plain.getHeight(this));
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
