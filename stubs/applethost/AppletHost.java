/*
 * Builds one applet from the name=value arguments, sizes it, and runs its init and start in a
 * frame; showStatus and showDocument requests are printed to standard output instead of being
 * shown.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Stand-in for a web browser's applet host, which the JDK no longer ships. It is not part of the
 * editor: it puts one applet in a frame, gives it the name=value parameters it was started with,
 * and prints what the applet asks the browser to show. "code" names the applet class (default
 * dormevel.editor.PopUp); "width" and "height" give the applet's size.
 */
public class AppletHost extends Frame implements AppletStub, AppletContext {

    public final Applet applet;
    private final Hashtable params = new Hashtable();

    public AppletHost(String... args) throws Exception {
        super("Applet host");
        for (String arg : args) {
            int i = arg.indexOf('=');
            params.put(arg.substring(0, i).toLowerCase(), arg.substring(i + 1));
        }
        String code = getParameter("code");
        applet = (Applet) Class.forName(code == null ? "dormevel.editor.PopUp" : code)
                .getDeclaredConstructor().newInstance();
        applet.setStub(this);
        Dimension size = new Dimension(intParameter("width", 600), intParameter("height", 200));
        applet.setSize(size);
        applet.setPreferredSize(size);
        add(applet);
        addNotify();
        applet.init();
        pack();
        setVisible(true);
        applet.start();
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    private int intParameter(String name, int dflt) {
        String s = getParameter(name);
        return s == null ? dflt : Integer.parseInt(s);
    }

    /** Stops and destroys the applet, then closes the window. */
    public void close() {
        applet.stop();
        applet.destroy();
        dispose();
    }

    public static void main(String[] args) throws Exception {
        new AppletHost(args).addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                System.exit(0);
            }
        });
    }

    public URL getDocumentBase() {
        try {
            return new File(".").toURI().toURL();
        } catch (Exception e) {
            return null;
        }
    }

    public URL getCodeBase() {
        return getDocumentBase();
    }

    public String getParameter(String name) {
        return (String) params.get(name.toLowerCase());
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
        applet.setSize(width, height);
    }

    public AudioClip getAudioClip(URL url) {
        // Always null here, whereas a browser loads the clip at the URL.
        return null;
    }

    public Image getImage(URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        return Collections.enumeration(Collections.singleton(applet));
    }

    public void showDocument(URL url) {
        System.out.println("showDocument: " + url);
    }

    public void showDocument(URL url, String target) {
        showDocument(url);
    }

    public void showStatus(String status) {
        System.out.println("showStatus: " + status);
    }

    /**
     * Streams are ignored here, whereas a browser keeps them for getStream by key.
     */
    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator getStreamKeys() {
        return Collections.emptyIterator();
    }
}
