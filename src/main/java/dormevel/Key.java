package dormevel;

/**
 * The editor's status line.
 */
public class Key {

    /**
     * Returns the default text of the browser's status line while the editor is shown.
     */
    public static String getStatusLine() {
        return "DormeVel MathML equation editor";
    }
}
