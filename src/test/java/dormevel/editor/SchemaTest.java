/*
 * Tests the box tree: layout and drawing of presentation forms, printing MathML and reading it
 * back, removing and inserting children with box_id renumbering, copying and cutting a run of
 * selected siblings, and resolving colours. Some tests set markup in a started editor and inspect
 * painted positions. Others build trees with parse alone, without starting an editor.
 */
package dormevel.editor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

import dormevel.schema.Box;
import dormevel.schema.MI;
import dormevel.schema.MRow;

public class SchemaTest extends EditorCase {

    /**
     * Returns the top row under the root after the markup is set, so callers index its children
     * directly.
     */
    private Box row(String s) throws Exception {
        onEdt(() -> p.setMathML(s));
        return p.eq.root.getChild(0);
    }

    /** A fraction is taller than its numerator and drawn with a rule; a superscript sits higher, smaller. */
    @Test
    public void equationLaidOutAndDrawn() throws Exception {
        start();
        row("<mi>a</mi>");
        // Height of a lone identifier, the baseline for the fraction check.
        int h = p.getEquationImage(24, "white").getHeight(null);
        row("<mfrac><mi>a</mi><mi>b</mi></mfrac>");
        BufferedImage f = (BufferedImage) p.getEquationImage(24, "white");
        // For example, a 30-pixel baseline means the fraction must be taller than 45 pixels.
        assertTrue(f.getHeight() > h * 3 / 2);
        boolean rule = false;
        for (int y = 0; y < f.getHeight() && !rule; y++) {
            int dark = 0;
            for (int x = 0; x < f.getWidth(); x++) {
                dark += f.getRGB(x, y) == Color.black.getRGB() ? 1 : 0;
            }
            // A row counts as the rule when at most four of its pixels are not black; for example,
            // a 100-wide image needs 96 black pixels. The loop stops at the first such row.
            rule = dark >= f.getWidth() - 4;
        }
        assertTrue(rule);
        Box s = row("<msup><mi>x</mi><mn>2</mn></msup>").getChild(0);
        // Painting fills in abstop, which the position checks below read.
        paint();
        // A smaller abstop means the superscript is drawn higher.
        assertTrue(s.getChild(1).abstop < s.getChild(0).abstop);
        assertTrue(s.getChild(1).getHeight() < s.getChild(0).getHeight());
    }

    /** getMathML gives the tree back indented, attributes and entities kept; it parses back the same. */
    @Test
    public void mathmlPrintedBackAndReparsed() throws Exception {
        String in = "<mfrac linethickness=\"2\"><msqrt><mi>&alpha;</mi></msqrt><mroot><mn>8</mn><mn>3</mn></mroot>"
                + "</mfrac><msubsup><mi>x</mi><mn>1</mn><mn>2</mn></msubsup><munderover><mo>&sum;</mo><mi>i</mi>"
                + "<mi>n</mi></munderover><munder><mi>u</mi><mo>_</mo></munder><mover><mi>v</mi><mo>^</mo></mover>"
                + "<msub><mi>y</mi><mn>0</mn></msub><mfenced open=\"[\" separators=\";\"><mi>a</mi><mi>b</mi></mfenced>"
                + "<maction selection=\"2\"><mi>p</mi><mi>q</mi></maction><mstyle color=\"red\"><merror><mtext>e</mtext>"
                + "</merror></mstyle><mphantom><mi>h</mi></mphantom><mpadded><ms>s</ms></mpadded><mspace width=\"1em\"/>"
                + "<mtable><mtr><mtd><mo>&lt;</mo></mtd><mtd><mn>1</mn></mtd></mtr></mtable>";
        start();
        row(in);
        paint();
        assertEquals(in, ml());
        assertTrue(p.getMathML().startsWith("<math>\n  <mrow>\n    <mfrac linethickness=\"2\">\n      <msqrt>\n"
                + "        <mi>&alpha;</mi>\n      </msqrt>\n"));
        String m = p.getMathML();
        // Reading the indented output back nests the tree in two more mrow levels, leaving the
        // content identical.
        row(m);
        assertEquals("<mrow><mrow>" + in + "</mrow></mrow>", ml());
    }

    /** removeChildAt keeps the removed box's parent and place; every change renumbers box_id. */
    @Test
    public void removeAndInsertRenumber() {
        Box r = parse("<mi>a</mi><mi>b</mi><mi>c</mi>");
        // The removed box keeps its parent and its old index 0.
        Box a = r.removeChildAt(0);
        assertSame(r, a.getParent());
        assertEquals(0, a.box_id);
        assertEquals("<math><mi>b</mi><mi>c</mi></math>", out(r));
        assertEquals(1, r.getChild(1).box_id);
        // c has moved down to index 1, and index 2 is now past the end.
        assertNull(r.getChild(2));
        r.insertChildAt(a, 1);
        assertEquals("<math><mi>b</mi><mi>a</mi><mi>c</mi></math>", out(r));
        // Inserting at index 1 renumbers a to 1 and pushes c to 2.
        assertEquals(1, a.box_id);
        assertEquals(2, r.getChild(2).box_id);
    }

    /** A selected run of two siblings is copied or cut as an MRow naming its place. */
    @Test
    public void selectedRunCutAsRow() {
        Box r = parse("<mrow><mi>a</mi><mi>b</mi><mi>c</mi><mi>d</mi></mrow>");
        Box row = r.getChild(0);
        row.getChild(1).setSelected(true);
        row.getChild(2).setSelected(true);
        // Selecting a box also sets its reverse video.
        assertTrue(row.getChild(1).getReverseVideo());
        assertEquals("<mrow><mi>b</mi><mi>c</mi></mrow>", out(r.copySelected()));
        // Copying leaves all four children in place.
        assertEquals(4, row.getNumChildren());
        Box cut = r.cutSelected();
        assertTrue(cut instanceof MRow);
        assertEquals("<mrow><mi>b</mi><mi>c</mi></mrow>", out(cut));
        // The cut row names the original row as its parent and index 1 as its box_id, yet that row
        // now prints only a and d.
        assertSame(row, cut.getParent());
        assertEquals(1, cut.box_id);
        assertFalse(cut.getChild(0).getReverseVideo());
        assertEquals("<mrow><mi>a</mi><mi>d</mi></mrow>", out(row));
        assertEquals(1, row.getChild(1).box_id);
        // Once the run is cut, nothing is selected, so a second cut returns null.
        assertNull(r.cutSelected());
    }

    /** A colour comes from the box, an ancestor, the root's stack (keyword, #rrggbb, #rgb), else black/white. */
    @Test
    public void colourResolved() throws Exception {
        start();
        Box r = row("<mstyle color=\"#123456\"><mi>x</mi></mstyle><mi>y</mi>");
        assertEquals(new Color(0x123456), r.getChild(0).getChild(0).resolveColor(Box.COLOR));
        Box y = r.getChild(1);
        // Neither y nor its ancestors set a colour, so the value pushed on the root's stack
        // applies.
        p.eq.root.attribute_stack[Box.COLOR].push("red");
        assertEquals(Color.red, y.resolveColor(Box.COLOR));
        // The short form doubles each digit, so #00f gives (0, 0, 255).
        p.eq.root.attribute_stack[Box.COLOR].push("#00f");
        assertEquals(new Color(0, 0, 0xff), y.resolveColor(Box.COLOR));
        // A box with no parent and no stack falls back to black for foreground and white for
        // background.
        assertEquals(Color.black, new MI().resolveColor(Box.COLOR));
        assertEquals(Color.white, new MI().resolveColor(Box.BACKGROUND));
    }
}
