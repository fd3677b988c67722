package dormevel.editor;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;

/**
 * The toolbar strips PopUp cuts its buttons from. The button art is not in the project, so each
 * strip is a blank placeholder: a plain light fill for "off", a darker fill for "on".
 */
public class Toolbar {

    static final int WIDTH = 575;
    static final int HEIGHT = 23;

    /** Returns the 575 by 23 placeholder strip for "off" or "on". */
    public static Image decode(Toolkit tk, String which) {
        int[] pixels = new int[WIDTH * HEIGHT];
        java.util.Arrays.fill(pixels, "on".equals(which) ? 0xffb4b4b4 : 0xffececec);
        return tk.createImage(new MemoryImageSource(WIDTH, HEIGHT, pixels, 0, WIDTH));
    }
}
