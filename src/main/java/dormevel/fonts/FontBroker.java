package dormevel.fonts;

import java.awt.Font;
import java.util.Hashtable;

/**
 * Hands out the fonts the equation is drawn with, keeping one Font per size and style.
 */
public class FontBroker {

    private static Hashtable fonts = new Hashtable();

    /**
     * Sets up the cache; true empties it.
     */
    public static void initialize(boolean clear) {
        if (clear) {
            fonts.clear();
        }
    }

    /**
     * Returns the serif font of the given point size and style (Font.PLAIN, Font.ITALIC...).
     */
    public static Font getFont(int size, int style) {
        String key = size + "/" + style;
        Font f = (Font) fonts.get(key);
        if (f == null) {
            f = new Font("Serif", style, size);
            fonts.put(key, f);
        }
        return f;
    }
}
