package dormevel.editor;

import static java.awt.event.KeyEvent.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.function.IntSupplier;
import java.util.function.IntUnaryOperator;
import java.util.function.ToIntFunction;

import org.junit.Test;

import dormevel.app.Equation;
import dormevel.schema.Box;

public class EditingTest extends EditorCase {

    static final String T = "<mrow><mi>&square;</mi></mrow>";
    static final int CTRL = InputEvent.CTRL_DOWN_MASK;

    /** The box at a path of child indices under the top row. */
    private Box at(int... path) {
        Box b = p.eq.root.getChild(0);
        for (int i : path) {
            b = b.getChild(i);
        }
        return b;
    }

    private void drag(Box b) throws Exception {
        mouse(MouseEvent.MOUSE_DRAGGED, b.absleft + b.getWidth() / 2, b.abstop + b.getHeight() / 2);
    }

    private static String row(String s) {
        return "<mrow>" + s + "</mrow>";
    }

    private static String frac(String num, String den) {
        return "<mfrac>" + num + den + "</mfrac>";
    }

    // typing makes one token per key; space, < and ' are stored as entities; Home and F1 add nothing
    @Test
    public void typingMakesTokens() throws Exception {
        start();
        type("x+2");
        key(0, VK_HOME, CHAR_UNDEFINED);
        key(0, VK_F1, CHAR_UNDEFINED);
        type(" <'");
        assertEquals("<mi>x</mi><mo>+</mo><mn>2</mn><mi>&thinsp;</mi><mo>&lt;</mo><mo>&prime;</mo>", ml());
    }

    // rule: maxChildren refuses letters, digits and signs on a full fraction's or sqrt's row, and
    // templates and pastes there too
    @Test
    public void fullSchemaRefusesTyping() throws Exception {
        start();
        ctrl('F', false);
        type("1");
        arrow(VK_UP);
        type("a2+");
        ctrl('F', false);
        ctrl('C', false);
        ctrl('V', false);
        String f = frac(row("<mn>1</mn>"), T);
        assertEquals(f, ml());
        arrow(VK_UP);
        ctrl('Q', true);
        type("1");
        arrow(VK_UP);
        type("b");
        assertEquals(f + "<msqrt>" + row("<mn>1</mn>") + "</msqrt>", ml());
    }

    // ^ after x makes x the base of an msup; the next digit fills the superscript
    @Test
    public void caretWrapsBase() throws Exception {
        start();
        type("x^2");
        assertEquals("<msup>" + row("<mi>x</mi>") + row("<mn>2</mn>") + "</msup>", ml());
    }

    // rule: ^ on the empty equation changes nothing; before a box it wraps the box before the cursor
    @Test
    public void caretPicksBoxBeforeCursor() throws Exception {
        start();
        type("^");
        assertEquals("", ml());
        type("abc");
        arrow(VK_LEFT);
        type("^2");
        assertEquals("<mi>a</mi><msup>" + row("<mi>b</mi>") + row("<mn>2</mn>") + "</msup><mi>c</mi>", ml());
    }

    // Left/Right move; numerator template Right reaches the denominator; Up leaves, Down enters
    @Test
    public void arrowsMoveEnterLeave() throws Exception {
        start();
        type("ab");
        arrow(VK_LEFT);
        type("c");
        arrow(VK_RIGHT);
        type("d");
        ctrl('F', false);
        arrow(VK_RIGHT);
        type("2");
        arrow(VK_UP);
        arrow(VK_UP);
        arrow(VK_DOWN);
        type("1");
        assertEquals("<mi>a</mi><mi>c</mi><mi>b</mi><mi>d</mi>"
                + frac(row("<mn>1</mn>"), row("<mn>2</mn>")), ml());
    }

    // a click on the root where no box is puts the cursor on the root; arrows, cut and ^ there do not fail
    @Test
    public void cursorOnRoot() throws Exception {
        start();
        key(0, VK_DELETE, (char) 127);
        ctrl('F', false);
        type("a\tb");
        paint();
        mouse(MouseEvent.MOUSE_PRESSED, 500, p.eq.root.abstop + 20);
        type("x");
        paint();
        mouse(MouseEvent.MOUSE_PRESSED, 500, p.eq.root.abstop + 1);
        assertSame(p.eq.root, p.eq.getECursor().getBox());
        ctrl('X', false);
        ctrl('V', false);
        type("^");
        arrow(VK_RIGHT);
        arrow(VK_LEFT);
        arrow(VK_UP);
        type("y");
        assertEquals("<math>" + frac(row("<mi>a</mi>"), row("<mi>b</mi>")) + "<mi>x</mi><mi>y</mi></math>",
                p.getPackedMathML());
    }

    // Backspace and Delete remove boxes or a selection; an emptied row or fraction slot gets a
    // template back, which arrows cannot leave at the top
    @Test
    public void backspaceDeleteRefillTemplates() throws Exception {
        start();
        type("ab");
        key(0, VK_BACK_SPACE, '\b');
        assertEquals("<mi>a</mi>", ml());
        key(0, VK_BACK_SPACE, '\b');
        assertEquals("<mi>&square;</mi>", ml());
        arrow(VK_RIGHT);
        arrow(VK_LEFT);
        type("x");
        ctrl('F', false);
        type("1");
        arrow(VK_UP);
        key(0, VK_DELETE, (char) 127);
        assertEquals("<mi>x</mi>" + frac(T, T), ml());
        type("2");
        assertEquals("<mi>x</mi>" + frac(row("<mn>2</mn>"), T), ml());
        type("\t3");
        paint();
        click(at(1, 0, 0));
        drag(at(1, 1, 0));
        key(0, VK_BACK_SPACE, '\b');
        type("4");
        assertEquals("<mi>x</mi>" + frac(T, row("<mn>4</mn>")), ml());
    }

    // rule: Backspace leaves the cursor where the removed box or run was, for a selection dragged
    // to the end of a nested box and for a row's first box
    @Test
    public void backspaceKeepsCursorPlace() throws Exception {
        start();
        type("ab");
        ctrl('Q', true);
        type("xyz");
        paint();
        click(at(1));
        Box z = at(2, 0, 2);
        mouse(MouseEvent.MOUSE_DRAGGED, z.absleft + z.getWidth() - 1, z.abstop + z.getHeight() / 2);
        key(0, VK_BACK_SPACE, '\b');
        type("c");
        assertEquals("<mi>a</mi><mi>c</mi>", ml());
        arrow(VK_LEFT);
        arrow(VK_LEFT);
        type("x");
        key(0, VK_BACK_SPACE, '\b');
        type("y");
        assertEquals("<mi>y</mi><mi>a</mi><mi>c</mi>", ml());
    }

    // a click places the cursor on the box under it, left of and above the last painted template
    @Test
    public void clickPlacesCursor() throws Exception {
        start();
        type("a");
        ctrl('F', false);
        type("1");
        arrow(VK_RIGHT);
        paint();
        click(at(0));
        type("c");
        paint();
        click(at(2, 0, 0));
        type("2");
        assertEquals("<mi>c</mi><mi>a</mi>" + frac(row("<mn>2</mn><mn>1</mn>"), T), ml());
    }

    // a drag (there and back) selects a run of siblings; Ctrl+C, Ctrl+V, Ctrl+Z and Ctrl+X act on it
    @Test
    public void dragSelectsForClipboard() throws Exception {
        start();
        type("abc");
        paint();
        click(at(0));
        drag(at(2));
        drag(at(1));
        ctrl('C', false);
        ctrl('V', false);
        String ab = row("<mi>a</mi><mi>b</mi>");
        assertEquals("<mi>a</mi>" + ab + "<mi>b</mi><mi>c</mi>", ml());
        ctrl('Z', false);
        assertEquals("<mi>a</mi><mi>b</mi><mi>c</mi>", ml());
        ctrl('X', false);
        assertEquals("<mi>c</mi>", ml());
        ctrl('V', false);
        assertEquals("<mi>c</mi>" + ab, ml());
    }

    // rule: a drag from inside a fraction to a box beside it selects both under their common row;
    // cutting them leaves a template, and pasting registers the pasted templates again
    @Test
    public void dragAcrossLevelsCutPaste() throws Exception {
        start();
        type("a");
        ctrl('F', false);
        type("1");
        paint();
        click(at(1, 0, 0));
        drag(at(0));
        ctrl('X', false);
        assertEquals("<mi>&square;</mi>", ml());
        ctrl('V', false);
        type("2");
        assertEquals(row("<mi>a</mi>" + frac(row("<mn>1</mn>"), row("<mn>2</mn>"))), ml());
    }

    // rule: a click drops the selection; Ctrl+X and Ctrl+C then take the cursor's box
    @Test
    public void clipboardWithoutSelection() throws Exception {
        start();
        type("ab");
        paint();
        click(at(0));
        drag(at(1));
        click(at(1));
        ctrl('X', false);
        assertEquals("<mi>a</mi>", ml());
        ctrl('V', false);
        ctrl('C', false);
        ctrl('V', false);
        assertEquals("<mi>b</mi><mi>b</mi><mi>a</mi>", ml());
    }

    // rule: undo brings back the tree, the cursor's place and the templates for Tab
    @Test
    public void undoRestoresTreeCursorTemplates() throws Exception {
        start();
        type("ab");
        arrow(VK_LEFT);
        type("c");
        ctrl('Z', false);
        assertEquals("<mi>a</mi><mi>b</mi>", ml());
        type("d");
        ctrl('F', false);
        type("1");
        ctrl('Z', false);
        key(0, VK_TAB, '\t');
        type("3");
        assertEquals("<mi>a</mi><mi>d</mi>" + frac(T, row("<mn>3</mn>")) + "<mi>b</mi>", ml());
    }

    // Tab goes on from a filled template to the next, wraps, and skips templates setMathML
    // dropped; Right past a table's last cell adds a row
    @Test
    public void tabAndTableRow() throws Exception {
        start();
        ctrl('F', false);
        ctrl('F', false);
        type("1");
        key(0, VK_TAB, '\t');
        type("2");
        assertEquals(frac(row(frac(row("<mn>1</mn>"), row("<mn>2</mn>"))), T), ml());
        onEdt(() -> p.setMathML("<mtable><mtr><mtd><mi>a</mi></mtd></mtr></mtable>"));
        arrow(VK_RIGHT);
        arrow(VK_RIGHT);
        key(0, VK_TAB, '\t');
        key(0, VK_TAB, '\t');
        type("b");
        key(0, VK_TAB, '\t');
        type("c");
        assertEquals("<mtable><mtr><mtd><mi>a</mi></mtd></mtr><mtr><mtd><mi>b</mi></mtd>"
                + "<mtd><mi>c</mi></mtd></mtr></mtable>", ml());
    }

    private String shortcut(int mods, char c) throws Exception {
        onEdt(() -> p.setMathML("<mi>a</mi>"));
        key(CTRL | mods, VK_UNDEFINED, c);
        type("x");
        return ml().substring("<mi>a</mi>".length());
    }

    // Ctrl shortcuts insert their templates with the cursor in the first slot; Ctrl -/+ size 8..36
    @Test
    public void ctrlShortcuts() throws Exception {
        start();
        int s = SHIFT_DOWN_MASK;
        String x = row("<mi>x</mi>");
        assertEquals(frac(x, T), shortcut(0, (char) 6));
        assertEquals(frac(x, T), shortcut(0, '/'));
        assertEquals("<msqrt>" + x + "</msqrt>", shortcut(s, (char) 17));
        assertEquals("<mi>x</mi>", shortcut(0, (char) 17));
        assertEquals("<mroot>" + x + T + "</mroot>", shortcut(s, (char) 18));
        assertEquals(x, shortcut(0, (char) 18));
        assertEquals("<msup>" + x + T + "</msup>", shortcut(0, (char) 16));
        assertEquals(row("<mo>(</mo><mi>x</mi><mo>)</mo>"), shortcut(s, (char) 16));
        assertEquals("<msub>" + x + T + "</msub>", shortcut(0, (char) 2));
        assertEquals("<msub>" + x + T + "</msub>", shortcut(0, (char) 31));
        assertEquals("<msup>" + x + T + "</msup>", shortcut(0, (char) 30));
        assertEquals("<msup>" + x + T + "</msup>", shortcut(s, '^'));
        int[] seen = new int[3];
        ctrl('-', false);
        seen[0] = p.getPointsize();
        for (int i = 0; i < 9; i++) {
            ctrl('-', false);
        }
        seen[1] = p.getPointsize();
        for (int i = 0; i < 9; i++) {
            ctrl('+', false);
        }
        seen[2] = p.getPointsize();
        assertArrayEquals(new int[] {18, 8, 36}, seen);
        assertEquals(36, p.eq.getPointSize());
    }

    // setMathML, insertMathMLAtCursor and the three MathML getters
    @Test
    public void scriptMathML() throws Exception {
        start();
        onEdt(() -> {
            p.setMathML("<mi>a</mi><mo>&lt;</mo>");
            p.insertMathMLAtCursor("<mn>1</mn>");
        });
        assertEquals("<math>\n  <mrow>\n    <mi>a</mi>\n    <mo>&lt;</mo>\n    <mn>1</mn>\n  </mrow>\n</math>\n",
                p.getMathML());
        assertEquals("<math><mrow><mi>a</mi><mo>&lt;</mo><mn>1</mn></mrow></math>", p.getPackedMathML());
        assertEquals("%3Cmath%3E%3Cmrow%3E%3Cmi%3Ea%3C/mi%3E%3Cmo%3E%26lt;%3C/mo%3E%3Cmn%3E1%3C/mn%3E"
                + "%3C/mrow%3E%3C/math%3E", p.getEscapedMathML());
        assertEquals(p.getPackedMathML(), Equation.unescapeMathML(p.getEscapedMathML()));
        type("b");
        assertEquals("<mi>a</mi><mo>&lt;</mo><mn>1</mn><mi>b</mi>", ml());
    }

    private static boolean drawn(BufferedImage im) {
        for (int x = 0; x < im.getWidth(); x++) {
            for (int y = 0; y < im.getHeight(); y++) {
                if (im.getRGB(x, y) != im.getRGB(0, 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    // getEquationImage: default size and white, a given size, a given colour; the editor is left as it was
    @Test
    public void scriptEquationImage() throws Exception {
        start();
        type("x+1");
        ctrl('-', false);
        onEdt(() -> {
            int w = p.eq.root.getWidth();
            int h = p.eq.root.getHeight();
            Color bg = at(0).resolveColor(Box.BACKGROUND);
            BufferedImage a = (BufferedImage) p.getEquationImage();
            BufferedImage b = (BufferedImage) p.getEquationImage(36);
            BufferedImage d = (BufferedImage) p.getEquationImage(36, "nonsense");
            BufferedImage c = (BufferedImage) p.getEquationImage(36, "#ff0000");
            assertEquals(w + 2, a.getWidth());
            assertEquals(h + 2, a.getHeight());
            assertTrue(b.getWidth() > a.getWidth() && b.getHeight() > a.getHeight());
            assertEquals(b.getWidth(), c.getWidth());
            assertEquals(0xffffffff, a.getRGB(0, 0));
            assertEquals(0xffffffff, b.getRGB(0, 0));
            assertEquals(0xffff0000, c.getRGB(0, 0));
            assertEquals(0xffffffff, d.getRGB(0, 0));
            assertTrue(drawn(a) && drawn(c));
            assertEquals(18, p.eq.getPointSize());
            assertEquals(w, p.eq.root.getWidth());
            assertEquals(bg, at(0).resolveColor(Box.BACKGROUND));
        });
    }

    /** The no-argument form is the current layout (24) and stays so; "24" and 24 agree; a bad String is 18. */
    private void measure(IntSupplier now, IntUnaryOperator i, ToIntFunction<String> s) {
        int cur = now.getAsInt();
        int small = i.applyAsInt(18);
        assertTrue(small < cur);
        assertEquals(cur, now.getAsInt());
        assertEquals(small, s.applyAsInt("big"));
        assertEquals(cur, now.getAsInt());
        assertEquals(cur, s.applyAsInt("24"));
        assertEquals(cur, i.applyAsInt(24));
    }

    // appletHeight, preferredHeight, preferredWidth, preferredAscent in their three forms
    @Test
    public void scriptMeasures() throws Exception {
        start();
        onEdt(() -> {
            p.setMathML("<mfrac><mi>a</mi><mi>b</mi></mfrac><mi>c</mi>");
            Box r = p.eq.root;
            assertEquals(2 * Math.max(r.getAscent(), r.getDescent()) + 2, p.appletHeight());
            measure(p::appletHeight, p::appletHeight, p::appletHeight);
            measure(p::preferredHeight, p::preferredHeight, p::preferredHeight);
            measure(p::preferredWidth, p::preferredWidth, p::preferredWidth);
            measure(p::preferredAscent, p::preferredAscent, p::preferredAscent);
            assertEquals(24, p.eq.getPointSize());
        });
    }
}
