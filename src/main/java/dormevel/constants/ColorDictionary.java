/*
 * Loads the sixteen HTML colour keywords into a shared table at class load, each name giving six
 * hex digits.
 */
package dormevel.constants;

import java.util.Hashtable;

/**
 * The HTML colour keywords, each giving its "rrggbb" hexadecimal value.
 */
public class ColorDictionary {

    public static final Hashtable ColorTable = new Hashtable();

    static {
        String[] table = {"black", "000000", "silver", "c0c0c0", "gray", "808080",
            "white", "ffffff", "maroon", "800000", "red", "ff0000", "purple", "800080",
            "fuchsia", "ff00ff", "green", "008000", "lime", "00ff00", "olive", "808000",
            "yellow", "ffff00", "navy", "000080", "blue", "0000ff", "teal", "008080",
            "aqua", "00ffff"};
        // Name and value alternate, so the loop steps by two and the table must keep an even
        // length.
        for (int i = 0; i < table.length; i += 2) {
            ColorTable.put(table[i], table[i + 1]);
        }
    }
}
