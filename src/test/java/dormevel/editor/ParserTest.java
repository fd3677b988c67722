package dormevel.editor;

import static org.junit.Assert.*;

import org.junit.Test;

import dormevel.parser.mathml.mathml;
import dormevel.schema.Box;
import dormevel.util.ErrorHandler;
import dormevel.util.OutputHandler;

public class ParserTest extends EditorCase {

    private String err;
    private final mathml parser = new mathml();

    private String parse(String s) {
        StringBuffer o = new StringBuffer();
        StringBuffer e = new StringBuffer();
        Box b = new Box();
        parser.parse(s, null, b, new ErrorHandler() {
            public void println(String m) {
                e.append(m);
            }
        });
        err = e.toString();
        for (int i = 0; i < b.getNumChildren(); i++) {
            b.getChild(i).print("", new OutputHandler(o));
        }
        return o.toString().replaceAll("\n *", "");
    }

    /** eq and setMathML read comments, prefixes, xmlns, attribute values and entities; tables and multiscripts. */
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
            assertEquals(c[2], parse(c[0]));
            assertEquals("MathML error at line " + c[1], err);
            assertEquals("<mi>ok</mi>", parse("<mi>ok</mi>"));
            assertEquals("", err);
            start("eq=" + c[0]);
            assertEquals(c[2], ml());
            onEdt(host::close);
            host = null;
        }
    }

    /** Whitespace runs in text become one space; a comment may hold '>'; an unquoted value ends at '>' or '/>'. */
    @Test
    public void tokenizerRules() {
        assertEquals("<mtext>a b</mtext>", parse("<mtext>\n a \t\n b  </mtext>"));
        assertEquals("<mi>x</mi>", parse("<mi><!--a>b-->x<!-- c -> d --></mi>"));
        assertEquals("<mspace width=\"2em\"/><mi mathcolor=\"#f00\">3.14</mi>",
                parse("<mspace width=2em/><mi mathcolor=#f00>3.14</mi>"));
        assertEquals("", err);
    }
}
