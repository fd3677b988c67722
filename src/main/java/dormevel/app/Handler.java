package dormevel.app;

import java.applet.Applet;
import java.awt.Component;

/**
 * Joins an equation to the applet that shows it.
 */
public class Handler {

    private Applet applet;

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
     * Shows s in the browser's status line.
     */
    public void setDefaultStatus(String s) {
        applet.showStatus(s);
    }
}
