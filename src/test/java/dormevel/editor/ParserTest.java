package dormevel.editor;

import static org.junit.Assert.*;

import org.junit.Test;

public class ParserTest extends EditorCase {

    /** The MathML parsed from s, inside the root. */
    private String read(String s) {
        String m = out(parse(s));
        return m.substring("<math>".length(), m.length() - "</math>".length());
    }

    /** eq and setMathML read comments, prefixes, xmlns, attribute values and entities; tables and multiscripts; an empty eq. */
    @Test
    public void presentationMathMLRead() throws Exception {
        start("eq=<!-- c --><m:math xmlns:m=\"http://www.w3.org/1998/Math/MathML\" xmlns=x>\n"
                + "<m:mi mathcolor='red'>&alpha;</m:mi><mfenced open='a\"b' close=\"&lt;\" separators=&gt;>"
                + "<mn>1</mn></mfenced></m:math>");
        assertEquals("<mrow><mi mathcolor=\"red\">&alpha;</mi><mfenced open=\"a&quot;b\" close=\"&lt;\" "
                + "separators=\"&gt;\"><mn>1</mn></mfenced></mrow>", ml());
        onEdt(() -> p.setMathML("<mtable><mtr><mn>1</mn></mtr><mn>2</mn></mtable><mmultiscripts><mi>x</mi>"
                + "<mi>a</mi><none/><mprescripts/><none/><mi>b</mi></mmultiscripts>"));
        assertEquals("<mtable><mtr><mtd><mn>1</mn></mtd></mtr><mtr><mtd><mn>2</mn></mtd></mtr></mtable>"
                + "<mmultiscripts><mi>x</mi><mi>a</mi><none/><mprescripts/><none/><mi>b</mi></mmultiscripts>", ml());
        close();
        start("eq=");
        type("x");
        assertEquals("<mi>x</mi>", ml());
    }

    /** Each fault is reported with its line, and PopUp still inserts what was read before it; the next parse starts afresh. */
    @Test
    public void malformedReportedWithLine() throws Exception {
        String[][] cases = {
            {"<mi>a</mi>\n<foo/>", "2: foo is not a valid MathML element", "<mi>a</mi>"},
            {"<mi>a</mi>\n<mi bogus='1'>x</mi>", "2: bogus is an invalid parameter name", "<mi>a</mi><mi></mi>"},
            {"<mi>a</mi>\n<mfrac><mi>x</mi>", "2: unexpected EOF: missing end tag ?", "<mi>a</mi><mfrac><mi>x</mi></mfrac>"},
            {"<mi>a</mi>\n\n<mspace width='1'>", "3: malformed empty element", "<mi>a</mi><mspace width=\"1\"/>"},
            {"<mi>a</mi>\n<!-- x\n", "3: unexpected EOF: runaway comment?", "<mi>a</mi>"}};
        for (String[] c : cases) {
            assertEquals(c[2], read(c[0]));
            assertEquals("MathML error at line " + c[1], err);
            assertEquals("<mi>ok</mi>", read("<mi>ok</mi>"));
            assertEquals("", err);
            start("eq=" + c[0]);
            assertEquals(c[2], ml());
            onEdt(host::close);
            host = null;
        }
    }

    /** Whitespace runs in text become one space; a comment may hold '>'; an unquoted value ends at '>' or '/>'; "<mfrac/>" holds nothing. */
    @Test
    public void tokenizerRules() {
        assertEquals("<mtext>a b</mtext>", read("<mtext>\n a \t\n b  </mtext>"));
        assertEquals("<mi>x</mi>", read("<mi><!--a>b-->x<!-- c -> d --></mi>"));
        assertEquals("<mspace width=\"2em\"/><mi mathcolor=\"#f00\">3.14</mi>",
                read("<mspace width=2em/><mi mathcolor=#f00>3.14</mi>"));
        assertEquals("", err);
        assertEquals("<mrow><mfrac></mfrac><mi>x</mi></mrow><mi>y</mi>",
                read("<mrow><mfrac/><mi>x</mi></mrow><mi>y</mi>"));
        assertEquals("", err);
    }
}
