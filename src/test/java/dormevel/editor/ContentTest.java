/*
 * Tests content MathML: each apply, interval, set or matrix is drawn through a presentation peer,
 * printed back as it was read, and reported with its line when it cannot be shown. The tests drive
 * a started editor through the shared event-thread helpers, and compare rendered image sizes
 * against a lone identifier.
 */
package dormevel.editor;

import static org.junit.Assert.*;

import java.awt.Image;

import org.junit.Test;

import dormevel.schema.Box;
import dormevel.schema.ContentBox;

public class ContentTest extends EditorCase {

    /**
     * Sets the markup on the event thread, then renders it at 24 points on white, so every form is
     * measured at one size.
     */
    private Image show(String s) throws Exception {
        onEdt(() -> p.setMathML(s));
        return p.getEquationImage(24, "white");
    }

    /** Each form is drawn through its peer; the image is taller only for the two-dimensional forms. */
    @Test
    public void contentShownThroughPeer() throws Exception {
        String ci = "<mrow><mi>x</mi></mrow>";
        // Each row holds the content input, "h" if its image must be taller than a lone x (else
        // "w"), and the peer's expected markup without its outer mrow; for example, divide becomes
        // an mfrac.
        String[][] forms = {
            {"<apply><plus/><ci>x</ci><cn>1</cn></apply>", "w", ci + "<mrow><mo>+</mo></mrow><mrow><mn>1</mn></mrow>"},
            {"<apply><divide/><ci>x</ci><cn>2</cn></apply>", "h", "<mfrac>" + ci + "<mrow><mn>2</mn></mrow></mfrac>"},
            {"<apply><power/><ci>x</ci><cn>2</cn></apply>", "h", "<msup>" + ci + "<mrow><mn>2</mn></mrow></msup>"},
            {"<apply><sin/><ci>x</ci></apply>", "w", "<mrow><mi>sin</mi></mrow><mo>(</mo>" + ci + "<mo>)</mo>"},
            {"<apply><sum/><bvar><ci>i</ci></bvar><lowlimit><cn>1</cn></lowlimit><uplimit><ci>n</ci></uplimit>"
                + "<ci>x</ci></apply>", "h", "<munderover><mrow><mo>&sum;</mo></mrow><mrow><mrow><mi>i</mi></mrow>"
                + "<mo>=</mo><mrow><mn>1</mn></mrow></mrow><mrow><mi>n</mi></mrow></munderover>" + ci},
            {"<interval closure=\"open-closed\"><cn>0</cn><cn>1</cn></interval>", "w",
                "<mo>(</mo><mrow><mn>0</mn></mrow><mo>,</mo><mrow><mn>1</mn></mrow><mo>]</mo>"},
            {"<set><ci>x</ci><ci>y</ci></set>", "w", "<mo>{</mo>" + ci + "<mo>,</mo><mrow><mi>y</mi></mrow><mo>}</mo>"},
            {"<matrix><matrixrow><cn>1</cn></matrixrow><matrixrow><cn>2</cn></matrixrow></matrix>", "h",
                "<mo>(</mo><mtable><mtr><mtd><mrow><mn>1</mn></mrow></mtd></mtr><mtr><mtd><mrow><mn>2</mn></mrow>"
                + "</mtd></mtr></mtable><mo>)</mo>"}};
        start();
        // Baseline image: every form must be wider than this, and taller only when marked "h".
        Image x = show("<ci>x</ci>");
        for (String[] f : forms) {
            Image i = show(f[0]);
            // The content box is the first child of the root's top row.
            ContentBox c = (ContentBox) p.eq.root.getChild(0).getChild(0);
            // out strips newlines and indentation, so the peer prints on one line for comparison.
            assertEquals(f[0], "<mrow>" + f[2] + "</mrow>", out(c.peer));
            assertEquals(f[0], f[1].equals("h"), i.getHeight(null) > x.getHeight(null));
            assertTrue(f[0], i.getWidth(null) > x.getWidth(null));
        }
    }

    /** getMathML prints the content markup back, and it parses again to the same output; Down does
     *  not enter it. */
    @Test
    public void contentPrintedBackAndReparsed() throws Exception {
        // Combines a nested apply, a rational cn split by sep, and the pi constant.
        String in = "<apply><eq/><apply><power/><ci>x</ci><cn type=\"rational\">1<sep/>2</cn></apply><pi/></apply>";
        start("eq=" + in);
        assertEquals(in, ml());
        // Each nesting level adds two spaces, so the outer apply sits at four spaces inside math
        // and mrow.
        assertTrue(p.getMathML().contains("\n    <apply>\n      <eq/>\n      <apply>\n        <power/>\n"));
        String m = p.getMathML();
        onEdt(() -> p.setMathML(m));
        // Reparsing the printed tree nests it in two more row levels, while the content markup
        // stays the same.
        assertEquals("<mrow><mrow>" + in + "</mrow></mrow>", ml());
        // Down does not enter the content box, so y lands after it in the same row.
        arrow(java.awt.event.KeyEvent.VK_DOWN);
        type("y");
        assertEquals("<mrow><mrow>" + in + "<mi>y</mi></mrow></mrow>", ml());
    }

    /** An apply that cannot be shown is a parse error with its line. */
    @Test
    public void unshowableApplyReported() {
        String[][] cases = {{"<apply>\n</apply>", "2: empty apply"},
            {"<apply><divide/>\n<cn>1</cn></apply>", "2: divide needs two arguments"}};
        for (String[] c : cases) {
            // parse starts a fresh buffer, so err holds only this case's message.
            parse(c[0]);
            assertEquals("MathML error at line " + c[1], err);
        }
    }
}
