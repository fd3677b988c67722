/*
 * Turns a content MathML element into a row of presentation boxes and stores that row in the
 * element's peer field. makeEquiv chooses a layout from the element's kind and name, and hands
 * apply and reln elements to apply, where the operator child picks the form. The helpers copy the
 * peers of child elements into the new row, skip qualifier children when gathering arguments, and
 * add parentheses by comparing binding strengths. The two static tables are filled once when the
 * class loads and are only read after that.
 */
package dormevel.parser.mathml;

import java.util.Hashtable;
import java.util.Vector;

import dormevel.constants.AttributeConstants;
import dormevel.schema.Box;
import dormevel.schema.ContentBox;
import dormevel.schema.MFrac;
import dormevel.schema.MI;
import dormevel.schema.MN;
import dormevel.schema.MO;
import dormevel.schema.MOver;
import dormevel.schema.MRoot;
import dormevel.schema.MRow;
import dormevel.schema.MSqrt;
import dormevel.schema.MSub;
import dormevel.schema.MSubsup;
import dormevel.schema.MSup;
import dormevel.schema.MTable;
import dormevel.schema.MTd;
import dormevel.schema.MTr;
import dormevel.schema.MUnder;
import dormevel.schema.MUnderover;

/**
 * Builds the presentation box (the peer) that shows a content MathML element.
 */
public class PeerConverter {

    /**
     * Maps an operator or constant name to the text shown for it; names that are not in the table
     * are shown as they are.
     */
    static Hashtable symbols = new Hashtable();
    /**
     * Maps an operator name to its binding level; prec reads it and treats names that are not in
     * the table as level 3.
     */
    static Hashtable precedence = new Hashtable();
    /**
     * Names are padded with spaces so that an indexOf on " name " matches whole names only.
     */
    static final String QUALIFIERS = " bvar lowlimit uplimit condition degree logbase ";

    static {
        // Holds name and text pairs, so even indexes are names and odd indexes are what each name
        // shows.
        String[] s = {"exponentiale", "e", "imaginaryi", "i", "pi", "&pi;", "infinity", "&infin;",
            "emptyset", "&empty;", "minus", "&minus;", "divide", "&divide;", "power", "^",
            "root", "\u221a", "rem", "mod", "quotient", "div", "setdiff", "\u2216",
            "tendsto", "&rarr;", "not", "&not;", "factorial", "!", "abs", "|",
            "conjugate", "\u00af", "inverse", "-1", "transpose", "T", "forall", "&forall;",
            "exists", "&exist;", "plus", "+", "times", "&times;", "and", "&and;", "or", "&or;",
            "xor", "xor", "implies", "&rArr;", "eq", "=", "neq", "&ne;", "gt", "&gt;", "lt", "&lt;",
            "geq", "&ge;", "leq", "&le;", "equivalent", "&equiv;", "approx", "&approx;",
            "union", "&cup;", "intersect", "&cap;", "compose", "&compfn;", "sum", "&sum;",
            "product", "&prod;", "int", "&int;", "diff", "d", "partialdiff", "&part;",
            "limit", "lim", "in", "&isin;", "notin", "&notin;", "subset", "&sube;",
            "prsubset", "&sub;"};
        for (int i = 0; i < s.length; i += 2) {
            symbols.put(s[i], s[i + 1]);
        }
        // Each "|" ends a level: names before the first marker get 0, those between the markers
        // get 1, and the rest get 2.
        String[] p = {"and", "or", "xor", "implies", "eq", "neq", "gt", "lt", "geq", "leq",
            "equivalent", "approx", "in", "notin", "subset", "prsubset", "tendsto", "|",
            "plus", "minus", "union", "setdiff", "sum", "product", "int", "limit", "|",
            "times", "rem", "quotient", "intersect", "compose", "diff", "partialdiff"};
        int level = 0;
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals("|")) {
                level++;
            } else {
                precedence.put(p[i], Integer.valueOf(level));
            }
        }
    }

    /** Builds e's peer from its name, kind and its children's peers. */
    public static void makeEquiv(ContentBox e) throws PeerException {
        // Children's peers are copied, not rebuilt, so makeEquiv must already have run on every
        // content child, or copy finds no peer to read.
        MRow p = new MRow(e);
        String n = e.name;
        if (e.kind != 0) {
            String s = (String) symbols.get(n);
            // Kinds 200, 203 and 207 become identifier tokens and every other nonzero kind becomes
            // an operator token.
            boolean ident = e.kind == 200 || e.kind == 203 || e.kind == 207;
            p.addChild(tok(ident ? new MI(p) : new MO(p), s == null ? n : s));
        } else if ((n.equals("ci") || n.equals("cn")) && e.getNumChildren() == 0) {
            // A leaf ci becomes an identifier and a leaf cn a number; a sep marker in the text is
            // shown as a slash.
            p.addChild(tok(n.equals("ci") ? new MI(p) : new MN(p), e.getData().replace("<sep/>", "/")));
        } else if (n.equals("apply") || n.equals("reln")) {
            apply(e, p);
        } else if (n.equals("interval")) {
            String c = e.getAttribute(AttributeConstants.CLOSURE);
            // Closure defaults to closed; its start and end choose each bracket separately, so
            // "open-closed" gives "(" and "]", and no attribute gives "[" and "]".
            c = c == null ? "closed" : c;
            fence(p, args(e, 0), c.startsWith("open") ? "(" : "[", c.endsWith("open") ? ")" : "]");
        } else if (n.equals("set") && find(e, "bvar") != null && find(e, "condition") != null) {
            p.addChild(tok(new MO(p), "{"));
            p.addChild(first(find(e, "bvar"), p));
            p.addChild(tok(new MO(p), "|"));
            p.addChild(first(find(e, "condition"), p));
            p.addChild(tok(new MO(p), "}"));
        } else if (n.equals("set")) {
            fence(p, args(e, 0), "{", "}");
        } else if (n.equals("list")) {
            fence(p, args(e, 0), "[", "]");
        } else if (n.equals("vector")) {
            fence(p, args(e, 0), "(", ")");
        } else if (n.equals("matrix")) {
            // Each child of the matrix is a row, and each child of a row becomes one table cell;
            // the whole table sits between parentheses.
            MTable t = new MTable(p);
            for (int i = 0; i < e.getNumChildren(); i++) {
                Box row = e.getChild(i);
                MTr r = new MTr(t);
                for (int j = 0; j < row.getNumChildren(); j++) {
                    MTd d = new MTd(r);
                    d.addChild(copy(row.getChild(j)));
                    r.addChild(d);
                }
                t.addChild(r);
            }
            p.addChild(tok(new MO(p), "("));
            p.addChild(t);
            p.addChild(tok(new MO(p), ")"));
        } else if (" fn semantics bvar lowlimit uplimit degree logbase ".indexOf(" " + n + " ") >= 0) {
            if (e.getNumChildren() > 0) {
                p.addChild(copy(e.getChild(0)));
            }
        } else if (" declare annotation annotation-xml condition ".indexOf(" " + n + " ") < 0) {
            for (int i = 0; i < e.getNumChildren(); i++) {
                p.addChild(copy(e.getChild(i)));
            }
        }
        e.peer = p;
    }

    // an apply or reln: the operator (child 0) decides the form
    static void apply(ContentBox e, Box p) throws PeerException {
        if (e.getNumChildren() == 0) {
            throw new PeerException("empty apply");
        }
        Box op = e.getChild(0);
        // An operator that is not a content element has no name or kind, so it falls to the
        // function-call form at level 3.
        String n = op instanceof ContentBox ? ((ContentBox) op).name : "";
        int k = op instanceof ContentBox ? ((ContentBox) op).kind : 0;
        int pr = prec(n);
        Vector a = args(e, 1);
        ContentBox bv = find(e, "bvar");
        ContentBox lo = find(e, "lowlimit");
        ContentBox up = find(e, "uplimit");
        ContentBox cond = find(e, "condition");
        // Arguments are counted after qualifiers are removed, so divide with a bvar and two
        // operands still passes this check.
        if ((n.equals("divide") || n.equals("power")) && a.size() != 2) {
            throw new PeerException(n + " needs two arguments");
        }
        // An operator with no operands and no bound variable is shown on its own.
        if (a.isEmpty() && bv == null) {
            p.addChild(copy(op));
        } else if (k == 205 || k == 208 || " minus rem quotient setdiff tendsto ".indexOf(" " + n + " ") >= 0) {
            if (a.size() == 1) {
                p.addChild(copy(op));
                pr = 2;
            }
            for (int i = 0; i < a.size(); i++) {
                if (i > 0) {
                    p.addChild(copy(op));
                }
                // Operands after the first in minus need level 2, so a-(b+c) keeps its parentheses
                // while (a+b)-c is shown as a+b-c.
                p.addChild(wrap((Box) a.elementAt(i), i > 0 && n.equals("minus") ? pr + 1 : pr, p));
            }
        } else if (n.equals("divide")) {
            p.addChild(two(new MFrac(p), copy((Box) a.elementAt(0)), copy((Box) a.elementAt(1))));
        } else if (n.equals("power")) {
            // A base that is itself an apply is put in parentheses whenever its level is below 3,
            // for example (a+b)^2.
            p.addChild(two(new MSup(p), wrap((Box) a.elementAt(0), 3, p), copy((Box) a.elementAt(1))));
        } else if (n.equals("root")) {
            ContentBox d = find(e, "degree");
            // A degree qualifier gives an MRoot with the base first and the degree second;
            // otherwise an MSqrt holds the base.
            Box r = d == null ? new MSqrt(p) : new MRoot(p);
            r.addChild(arg0(a, p));
            if (d != null) {
                r.addChild(first(d, r));
            }
            p.addChild(r);
        } else if (n.equals("abs")) {
            p.addChild(tok(new MO(p), "|"));
            p.addChild(arg0(a, p));
            p.addChild(tok(new MO(p), "|"));
        } else if (n.equals("conjugate")) {
            p.addChild(two(new MOver(p), arg0(a, p), tok(new MO(p), "\u00af")));
        } else if (n.equals("inverse") || n.equals("transpose")) {
            Box s = n.equals("inverse") ? tok(new MN(p), "-1") : tok(new MI(p), "T");
            p.addChild(two(new MSup(p), a.isEmpty() ? new MRow(p) : wrap((Box) a.elementAt(0), 3, p), s));
        } else if (n.equals("factorial")) {
            p.addChild(a.isEmpty() ? new MRow(p) : wrap((Box) a.elementAt(0), 3, p));
            p.addChild(copy(op));
        } else if (k == 204) {
            p.addChild(copy(op));
            if (bv != null) {
                p.addChild(first(bv, p));
                if (cond != null) {
                    p.addChild(tok(new MO(p), ","));
                    p.addChild(first(cond, p));
                }
                p.addChild(tok(new MO(p), ":"));
            }
            for (int i = 0; i < a.size(); i++) {
                p.addChild(wrap((Box) a.elementAt(i), n.equals("not") ? 3 : 0, p));
            }
        } else if (k == 206) {
            // int puts its limits in sub and superscripts; the other operators put them under and
            // over. For the others a bvar i with lowlimit 1 becomes the row i = 1 under the sign.
            boolean in = n.equals("int");
            // A lowlimit, when present, replaces the condition as the lower limit.
            Box lower = cond != null ? first(cond, p) : null;
            if (lo != null && bv != null && !in) {
                lower = new MRow(p);
                lower.addChild(first(bv, lower));
                lower.addChild(tok(new MO(lower), "="));
                lower.addChild(first(lo, lower));
            } else if (lo != null) {
                lower = first(lo, p);
            }
            Box upper = up == null ? null : first(up, p);
            Box o = copy(op);
            if (lower != null && upper != null) {
                o = two(in ? new MSubsup(p) : new MUnderover(p), o, lower);
                o.addChild(upper);
            } else if (lower != null) {
                o = two(in ? new MSub(p) : new MUnder(p), o, lower);
            } else if (upper != null) {
                o = two(in ? new MSup(p) : new MOver(p), o, upper);
            }
            p.addChild(o);
            for (int i = 0; i < a.size(); i++) {
                p.addChild(wrap((Box) a.elementAt(i), 2, p));
            }
            // Only int adds d and the bound variable after its operands, as in the integral of f d
            // x.
            if (in && bv != null) {
                p.addChild(tok(new MI(p), "d"));
                p.addChild(first(bv, p));
            }
        } else if (n.equals("limit")) {
            // A lowlimit gives a new row showing bvar, an arrow and the limit; otherwise the
            // condition's first child, or an empty row, goes under lim.
            Box under = cond != null && lo == null ? first(cond, p) : new MRow(p);
            if (lo != null) {
                if (bv != null) {
                    under.addChild(first(bv, under));
                }
                under.addChild(tok(new MO(under), "&rarr;"));
                under.addChild(first(lo, under));
            }
            p.addChild(two(new MUnder(p), copy(op), under));
            for (int i = 0; i < a.size(); i++) {
                p.addChild(wrap((Box) a.elementAt(i), 2, p));
            }
        } else if (k == 207) {
            if (bv == null) {
                p.addChild(arg0(a, p));
                p.addChild(tok(new MO(p), "&prime;"));
            } else {
                MRow d = new MRow(p);
                for (int i = 0; i < e.getNumChildren(); i++) {
                    Box b = e.getChild(i);
                    if (b instanceof ContentBox && ((ContentBox) b).name.equals("bvar")) {
                        d.addChild(copy(op));
                        d.addChild(first((ContentBox) b, d));
                    }
                }
                p.addChild(two(new MFrac(p), copy(op), d));
                for (int i = 0; i < a.size(); i++) {
                    p.addChild(wrap((Box) a.elementAt(i), 3, p));
                }
            }
        } else {
            // Function-call form: the head, with a logbase as its subscript, then the operands
            // between parentheses.
            Box head = copy(op);
            ContentBox base = find(e, "logbase");
            if (base != null) {
                head = two(new MSub(p), head, first(base, p));
            }
            p.addChild(head);
            fence(p, a, "(", ")");
        }
    }

    // the children of e from index i on that are not qualifiers
    static Vector args(ContentBox e, int i) {
        Vector v = new Vector();
        for (; i < e.getNumChildren(); i++) {
            Box b = e.getChild(i);
            // Children that are not content elements are always kept; only content children named
            // in QUALIFIERS are dropped.
            if (!(b instanceof ContentBox) || QUALIFIERS.indexOf(" " + ((ContentBox) b).name + " ") < 0) {
                v.addElement(b);
            }
        }
        return v;
    }

    // the first child of e with that name, or null
    static ContentBox find(ContentBox e, String name) {
        // Only direct children are searched, so a qualifier nested deeper is not found.
        for (int i = 0; i < e.getNumChildren(); i++) {
            Box b = e.getChild(i);
            if (b instanceof ContentBox && ((ContentBox) b).name.equals(name)) {
                return (ContentBox) b;
            }
        }
        return null;
    }

    // a copy of what shows b: its peer for content, itself for presentation
    static Box copy(Box b) {
        // Presentation boxes are deep-copied through getCopy, and the copy takes a new parent when
        // it is added.
        return b instanceof ContentBox ? ((ContentBox) b).peer.getCopy() : b.getCopy();
    }

    // what shows the first child of a qualifier (an empty row when it has none)
    static Box first(ContentBox q, Box p) {
        // An empty qualifier gives an empty row, so the layout keeps its shape.
        return q.getNumChildren() > 0 ? copy(q.getChild(0)) : new MRow(p);
    }

    // the first argument, or an empty row
    static Box arg0(Vector a, Box p) {
        return a.isEmpty() ? new MRow(p) : copy((Box) a.elementAt(0));
    }

    // how tightly an apply binds: 0 relations, 1 sums, 2 products, 3 the rest
    static int prec(String op) {
        // For example, eq gives 0, plus 1, times 2, and sin, which is not in the table, gives 3.
        Integer i = (Integer) precedence.get(op);
        return i == null ? 3 : i.intValue();
    }

    // a copy of b, in parentheses when it binds less tightly than pr
    static Box wrap(Box b, int pr, Box p) {
        // Only an apply whose first child is a content operator can be wrapped. With pr 2 an
        // operand plus(a,b) is level 1, so times shows (a+b)·c.
        if (b instanceof ContentBox && ((ContentBox) b).name.equals("apply") && b.getNumChildren() > 0
            && b.getChild(0) instanceof ContentBox && prec(((ContentBox) b.getChild(0)).name) < pr) {
            MRow r = new MRow(p);
            r.addChild(tok(new MO(r), "("));
            r.addChild(copy(b));
            r.addChild(tok(new MO(r), ")"));
            return r;
        }
        return copy(b);
    }

    // open, the boxes of a separated by commas, close
    static void fence(Box p, Vector a, String open, String close) {
        // An empty vector gives just the two brackets.
        p.addChild(tok(new MO(p), open));
        for (int i = 0; i < a.size(); i++) {
            if (i > 0) {
                p.addChild(tok(new MO(p), ","));
            }
            p.addChild(copy((Box) a.elementAt(i)));
        }
        p.addChild(tok(new MO(p), close));
    }

    // t holding the text s
    static Box tok(Box t, String s) {
        // Box.addData keeps the text only when the type has bit 2 set, so tok relies on t being a
        // token box.
        t.addData(s);
        return t;
    }

    // b with the children x and y
    static Box two(Box b, Box x, Box y) {
        // Children are added in order, so x becomes the base and y the script or denominator.
        b.addChild(x);
        b.addChild(y);
        return b;
    }
}
