/*
 * Drives the editor's toolbar, symbol palette, help window and Mac submit path by dispatching
 * synthetic AWT events on the event thread, and checks the MathML read back through ml(). The
 * editor p, host, start, type, ml, close and onEdt are inherited; start takes parameters as
 * name=value strings. Toolbar buttons are found by their button_id. The os.name and os.version
 * properties can be set to pose as Mac OS; after each test they are restored, and any help frame
 * is disposed.
 */
package dormevel.editor;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.*;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;

public class AppletPartsTest extends EditorCase {

    /**
     * Saved when the class loads, so restore can undo the values that mac sets.
     */
    static final String OS = System.getProperty("os.name"), VER = System.getProperty("os.version");
    /**
     * A is a slot holding the typed "a"; T is a slot left untouched, which holds &square;.
     */
    static final String A = "<mrow><mi>a</mi></mrow>", T = "<mrow><mi>&square;</mi></mrow>";

    @After
    public void restore() throws Exception {
        System.setProperty("os.name", OS);
        System.setProperty("os.version", VER);
        // Skips tests in which no editor was started or no help frame was made.
        if (p != null && field("hf") != null) {
            onEdt(((Frame) field("hf"))::dispose);
        }
    }

    private Object field(String name) throws Exception {
        // Reads a private PopUp field of p by reflection, such as the palette frame pf or the help
        // frame hf.
        Field f = PopUp.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(p);
    }

    private void press(int id) throws Exception {
        // The buttons are the children of the editor's first component; each is cast, so that
        // container must hold only SimpleImageButtons.
        for (Component c : ((Container) p.getComponent(0)).getComponents()) {
            if (((SimpleImageButton) c).button_id == id) {
                // Press, release and click at (3, 3) with a click count of 1, each sent on the
                // event thread in turn, in the order a real click arrives.
                for (int e : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    onEdt(() -> c.dispatchEvent(new MouseEvent(c, e, 0, 0, 3, 3, 1, false)));
                }
            }
        }
    }

    private String helpText() throws Exception {
        // The help text is the TextArea that is the help frame's first component.
        return ((TextArea) ((Frame) field("hf")).getComponent(0)).getText();
    }

    private void mac(String version) throws Exception {
        // An editor is started when host is null, because every caller closes one before its own
        // start, which then runs with the Mac properties in place.
        if (host == null) {
            start();
        }
        System.setProperty("os.name", "Mac OS X");
        System.setProperty("os.version", version);
    }

    /** Buttons 0-13 insert their templates with the cursor in the first slot. */
    @Test
    public void templateButtons() throws Exception {
        // Entry i is the MathML expected after pressing button i and typing "a"; the template's
        // first slot takes the "a", and slots after it stay T.
        String[] want = {"<mfrac>" + A + T + "</mfrac>", "<msqrt>" + A + "</msqrt>",
            "<mroot>" + A + T + "</mroot>", "<msub>" + A + T + "</msub>", "<msup>" + A + T + "</msup>",
            "<msubsup>" + A + T + T + "</msubsup>", "<munder>" + A + T + "</munder>",
            "<mover>" + A + T + "</mover>", "<munderover>" + A + T + T + "</munderover>",
            "<mrow><munderover><mo>&sum;</mo>" + A + T + "</munderover></mrow>",
            "<mrow><munderover><mo>&prod;</mo>" + A + T + "</munderover></mrow>",
            "<mrow><msubsup><mo>&int;</mo>" + A + T + "</msubsup></mrow>",
            "<mtable><mtr><mtd><mi>a</mi></mtd><mtd><mi>&square;</mi></mtd></mtr>"
            + "<mtr><mtd><mi>&square;</mi></mtd><mtd><mi>&square;</mi></mtd></mtr></mtable>",
            "<mrow><mo>(</mo><mi>a</mi><mo>)</mo></mrow>"};
        for (int i = 0; i < 14; i++) {
            // Each button gets a fresh editor, so one template's output never carries into the
            // next.
            start();
            press(i);
            type("a");
            assertEquals("button " + i, want[i], ml());
            close();
        }
    }

    /** With displaystyle=true (any case) sum and product carry the display attributes. */
    @Test
    public void displayStyleButtons() throws Exception {
        String[] op = {"&sum;", "&prod;"};
        for (int i = 0; i < 2; i++) {
            // The parameter value has a capital letter, to show that it is read regardless of
            // case.
            start("displaystyle=True");
            press(9 + i);
            type("a");
            // In display style the wrapping mrow gains movablelimits false and displaystyle true.
            assertEquals("<mrow movablelimits=\"false\" displaystyle=\"true\"><munderover><mo>" + op[i]
                    + "</mo>" + A + T + "</munderover></mrow>", ml());
            close();
        }
    }

    /** Buttons 15, 16, 14, 17 copy, paste, cut and undo; undo also takes back a template button. */
    @Test
    public void editButtons() throws Exception {
        start();
        type("ab");
        // After typing "ab", copy then paste adds a second b, so the part copied is the b.
        press(15);
        press(16);
        assertEquals("<mi>a</mi><mi>b</mi><mi>b</mi>", ml());
        press(14);
        assertEquals("<mi>a</mi><mi>b</mi>", ml());
        press(17);
        assertEquals("<mi>a</mi><mi>b</mi><mi>b</mi>", ml());
        // Inserting the fraction template and then undoing it must leave the three tokens as they
        // were.
        press(0);
        press(17);
        assertEquals("<mi>a</mi><mi>b</mi><mi>b</mi>", ml());
    }

    /** Buttons 18 and 19 step the size through 36..8 and stop at the ends. */
    @Test
    public void sizeButtons() throws Exception {
        start();
        press(18);
        assertEquals(30, p.getPointsize());
        assertEquals(30, p.eq.getPointSize());
        // Three presses reach only 36, so the upper end holds; nine presses down from 36 are more
        // than enough to reach 8 and test the lower end.
        press(18);
        press(18);
        assertEquals(36, p.getPointsize());
        for (int i = 0; i < 9; i++) {
            press(19);
        }
        assertEquals(8, p.getPointsize());
    }

    /** The palette's alpha button inserts &alpha; at the cursor; the equation is laid out. */
    @Test
    public void palette() throws Exception {
        start();
        type("x");
        // Width before insertion, showing afterwards that the equation was laid out again.
        int w = p.preferredWidth();
        press(20);
        Frame pf = (Frame) field("pf");
        assertTrue(pf.isShowing());
        assertEquals("Symbol palette", pf.getTitle());
        for (Component c : pf.getComponents()) {
            // Each palette child is cast to PaletteButton; the one whose output is the alpha
            // identifier must be labelled with the Greek alpha, and it is fired with an action
            // event.
            if (((PaletteButton) c).output.equals("<mi>&alpha;</mi>")) {
                assertEquals("\u03b1", ((PaletteButton) c).getLabel());
                onEdt(() -> c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "")));
            }
        }
        assertEquals("<mi>x</mi><mi>&alpha;</mi>", ml());
        assertTrue(p.preferredWidth() > w);
    }

    /** Help lists the keys and the toolbar buttons. */
    @Test
    public void help() throws Exception {
        start();
        press(21);
        Frame hf = (Frame) field("hf");
        assertTrue(hf.isShowing());
        assertEquals("Editor help", hf.getTitle());
        // These lines are matched with their exact spacing, so the columns in the help text count.
        for (String s : new String[] {"Tab                  next empty slot",
            "Ctrl+F, Ctrl+/       fraction", "Ctrl+X C V Z         cut, copy, paste, undo",
            "cut, copy, paste, undo, larger, smaller, palette, help"}) {
            assertTrue(s, helpText().contains(s));
        }
    }

    /** lang=French (any case) titles the palette and writes the help in French. */
    @Test
    public void french() throws Exception {
        start("lang=French");
        press(20);
        press(21);
        assertEquals("Palette de symboles", ((Frame) field("pf")).getTitle());
        assertEquals("Aide de l'\u00e9diteur", ((Frame) field("hf")).getTitle());
        assertTrue(helpText().contains("Ctrl+X C V Z         couper, copier, coller, annuler"));
    }

    /** Closing the palette or help hides it; the next click shows the same window. */
    @Test
    public void closingHides() throws Exception {
        start();
        press(20);
        press(21);
        Frame[] w = {(Frame) field("pf"), (Frame) field("hf")};
        for (Frame f : w) {
            // A window-closing event must only hide each frame, since the next presses must show
            // the same frame objects.
            onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
            assertFalse(f.isVisible());
        }
        press(20);
        press(21);
        assertSame(w[0], field("pf"));
        assertSame(w[1], field("hf"));
        assertTrue(w[0].isShowing() && w[1].isShowing());
    }

    /** eqNew leaves a new, empty, laid-out equation, clipboard emptied, that takes typing. */
    @Test
    public void eqNew() throws Exception {
        start();
        type("x");
        press(15);
        // eqNew is called directly on the event thread rather than through a button.
        onEdt(p::eqNew);
        assertEquals("", ml());
        assertEquals(2, p.getComponentCount());
        // The bounds are checked exactly, so any change to the toolbar or the editor size breaks
        // this.
        assertEquals(new Rectangle(0, 23, 600, 177), p.eq.getBounds());
        // Pasting after eqNew must add nothing, which shows the clipboard was emptied; typing y
        // then fills the new equation.
        press(16);
        type("y");
        assertEquals("<mi>y</mi>", ml());
    }

    /** On Mac OS the title field and submit appear; submit shows url?eq=...&title=..., a relative url read against the page. */
    @Test
    public void macSubmit() throws Exception {
        mac("10.4");
        // One url with no query, one whose existing query means the parameters are joined with &,
        // and one relative, which is read as a file URI of the working directory.
        for (String url : new String[] {"http://h/s.cgi", "http://h/s.cgi?x=1", "s.cgi"}) {
            close();
            // The title holds a space, +, &, ?, =, <, > and #, each of which must be
            // percent-escaped in the submitted url.
            start("url=" + url, "title=a b+c&d?e=f<g>h#i", "eq=<mi>x</mi>");
            assertTrue(p.mac_t.isShowing());
            assertEquals("a b+c&d?e=f<g>h#i", p.mac_t.getText());
            // The submit button is the third component in the title field's container.
            Button b = (Button) p.mac_t.getParent().getComponent(2);
            assertEquals("submit", b.getLabel());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream old = System.out;
            // showDocument writes its url to System.out, so the output is captured and the old
            // stream is put back even if the click throws.
            System.setOut(new PrintStream(out, true));
            try {
                onEdt(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 3, 1, false)));
            } finally {
                System.setOut(old);
            }
            // eq is sent as the whole math element with < and > escaped and / left as is; a space
            // in the title becomes %20, not +.
            assertEquals("showDocument: " + (url.contains(":") ? url : new File(url).toURI().toString())
                    + (url.contains("?") ? "&" : "?")
                    + "eq=%3Cmath%3E%3Cmrow%3E%3Cmi%3Ex%3C/mi%3E%3C/mrow%3E%3C/math%3E"
                    + "&title=a%20b%2Bc%26d%3Fe%3Df%3Cg%3Eh%23i" + System.lineSeparator(), out.toString());
        }
    }

    /** On Mac OS below 10 (9.2, or 9 without a dot) eq is unescaped before parsing; 10.4 not. */
    @Test
    public void macUnescape() throws Exception {
        // Each case pairs an os.version with the MathML expected from an eq whose second token is
        // percent-escaped: below 10 it is unescaped and parsed, while at 10.4 only the mn
        // survives.
        for (String[] c : new String[][] {{"9.2", "<mn>1</mn><mi>x</mi>"}, {"9", "<mn>1</mn><mi>x</mi>"},
            {"10.4", "<mn>1</mn>"}}) {
            mac(c[0]);
            // Closes the editor that mac may have started, so the next start reads the new
            // version.
            close();
            start("eq=<mn>1</mn>%3Cmi%3Ex%3C/mi%3E");
            assertEquals(c[1], ml());
        }
    }
}
