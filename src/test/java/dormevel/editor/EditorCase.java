package dormevel.editor;

import java.awt.EventQueue;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.junit.After;

import applethost.AppletHost;
import dormevel.parser.mathml.mathml;
import dormevel.schema.Box;
import dormevel.util.ErrorHandler;
import dormevel.util.OutputHandler;

/** Starts PopUp through the host stand-in and drives it as a user does, on the event thread. */
public abstract class EditorCase {

    protected AppletHost host;
    protected PopUp p;
    /** What the last parse reported. */
    protected String err;
    private final mathml parser = new mathml();

    interface Step {
        void run() throws Exception;
    }

    static void onEdt(Step s) throws Exception {
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                s.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }

    protected PopUp start(String... params) throws Exception {
        onEdt(() -> host = new AppletHost(params));
        p = (PopUp) host.applet;
        return p;
    }

    @After
    public void close() throws Exception {
        if (host != null) {
            onEdt(host::close);
        }
    }

    /** Presses a key on the equation canvas. */
    protected void key(int mods, int code, char c) throws Exception {
        onEdt(() -> p.eq.dispatchEvent(new KeyEvent(p.eq, KeyEvent.KEY_PRESSED, 0, mods, code, c)));
    }

    protected void type(String s) throws Exception {
        for (char c : s.toCharArray()) {
            key(0, KeyEvent.VK_UNDEFINED, c);
        }
    }

    /** Presses Ctrl and a letter or sign, as the keyboard reports it (Ctrl+X gives 24). */
    protected void ctrl(char c, boolean shift) throws Exception {
        int mods = InputEvent.CTRL_DOWN_MASK | (shift ? InputEvent.SHIFT_DOWN_MASK : 0);
        key(mods, KeyEvent.VK_UNDEFINED, Character.isLetter(c) ? (char) (c - 'A' + 1) : c);
    }

    protected void arrow(int code) throws Exception {
        key(0, code, KeyEvent.CHAR_UNDEFINED);
    }

    /** Paints the canvas, so boxes know where they are drawn. */
    protected void paint() throws Exception {
        onEdt(() -> p.eq.paint(p.eq.getGraphics()));
    }

    protected void mouse(int id, int x, int y) throws Exception {
        onEdt(() -> p.eq.dispatchEvent(new MouseEvent(p.eq, id, 0, id == MouseEvent.MOUSE_DRAGGED
                ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Clicks the middle of a box as it was last painted. */
    protected void click(Box b) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, b.absleft + b.getWidth() / 2, b.abstop + b.getHeight() / 2);
    }

    /** Parses s into a new root with the test's one parser, keeping what it reports in err. */
    protected Box parse(String s) {
        StringBuffer e = new StringBuffer();
        Box b = new Box();
        parser.parse(s, null, b, new ErrorHandler() {
            public void println(String m) {
                e.append(m);
            }
        });
        err = e.toString();
        return b;
    }

    /** The subtree's MathML on one line. */
    protected static String out(Box b) {
        StringBuffer o = new StringBuffer();
        b.print("", new OutputHandler(o));
        return o.toString().replaceAll("\n *", "");
    }

    /** The packed MathML inside the top row. */
    protected String ml() {
        String s = p.getPackedMathML();
        return s.substring("<math><mrow>".length(), s.length() - "</mrow></math>".length());
    }
}
