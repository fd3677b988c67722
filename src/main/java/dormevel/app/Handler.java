package dormevel.app;

import java.applet.Applet;
import java.awt.Component;

/**
 * Joins an equation to the applet that shows it.
 */
public class Handler {

    private Applet applet;
    private String defaultStatus;

    /**
     * Remembers the applet.
     */
    public void setParameters(Applet a) {
        applet = a;
    }

    /**
     * Returns the applet, which images are created on.
     */
    public Component getComponent() {
        return applet;
    }

    /**
     * Remembers s and shows it in the browser's status line.
     */
    public void setDefaultStatus(String s) {
        defaultStatus = s;
        applet.showStatus(s);
    }
}
