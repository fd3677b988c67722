package dormevel.fonts;

import java.util.Hashtable;

import dormevel.constants.EntityNames;

/**
 * Turns the data of a token box, where entity references stay as typed ("&sum;"), into the text
 * that is drawn and measured, and caches the result.
 */
public class CharRender {

    static Hashtable cache = new Hashtable();

    /**
     * Returns data with each "&name;" replaced by its character.
     */
    public static String getText(String data) {
        String text = (String) cache.get(data);
        if (text == null) {
            StringBuffer sb = new StringBuffer();
            int i = 0;
            int amp;
            int semi;
            while ((amp = data.indexOf('&', i)) >= 0 && (semi = data.indexOf(';', amp)) > 0) {
                sb.append(data, i, amp).append(EntityNames.get(data.substring(amp + 1, semi)));
                i = semi + 1;
            }
            text = sb.append(data.substring(i)).toString();
            cache.put(data, text);
        }
        return text;
    }

    /**
     * Drops what is cached.
     */
    public static void cleanup() {
        cache.clear();
    }
}
