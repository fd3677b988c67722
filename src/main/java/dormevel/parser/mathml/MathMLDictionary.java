/*
 * Builds two lookup tables when the class loads: attribute names to their AttributeConstants
 * indexes, and element names to the numeric ids the parser uses. The attribute table is derived
 * from ATTRIBUTE_NAMES, so both stay in step. Element ids come from a position list for
 * presentation elements and from explicit name and number pairs for the rest, and both lookups
 * give -1 for a name not listed.
 */
package dormevel.parser.mathml;

import java.util.Hashtable;

import dormevel.constants.AttributeConstants;

/**
 * Maps attribute names to their indexes and element names to the parser's ids.
 */
public class MathMLDictionary {

    /**
     * Keys are exact, case-sensitive attribute names; values are Integer indexes.
     */
    public static Hashtable AttributeTypes = new Hashtable();
    static Hashtable keywords = new Hashtable();

    static {
        // The value is the name's array position, e.g. "color" maps to 4, the same as
        // AttributeConstants.COLOR.
        for (int i = 0; i < AttributeConstants.ATTRIBUTE_NAMES.length; i++) {
            AttributeTypes.put(AttributeConstants.ATTRIBUTE_NAMES[i], Integer.valueOf(i));
        }
        // A name's id is its position plus one: "mrow" is 1, "mo" 4, "math" 12, "mpadded" 28; the
        // null slot leaves id 5 unassigned.
        String[] presentation = {"mrow", "mi", "mn", "mo", null, "mtext", "mspace", "ms",
            "mstyle", "merror", "mphantom", "math", "mfrac", "msqrt", "mroot", "msub", "msup",
            "msubsup", "munder", "mover", "munderover", "mmultiscripts", "mtable", "mtr", "mtd",
            "maction", "mfenced", "mpadded"};
        for (int i = 0; i < presentation.length; i++) {
            // Skipping null keeps later positions, and so their ids, unchanged.
            if (presentation[i] != null) {
                keywords.put(presentation[i], Integer.valueOf(i + 1));
            }
        }
        // Names and ids alternate, with each id written as a string; every id here is 70 or more,
        // so none collides with the presentation ids 1 to 28.
        String[] others = {"none", "70", "mprescripts", "71", "maligngroup", "72",
            "malignmark", "73", "exponentiale", "100", "minus", "101", "divide", "102",
            "power", "103", "root", "104", "rem", "105", "imaginaryi", "106", "pi", "107",
            "infinity", "108", "quotient", "109", "setdiff", "110", "tendsto", "111",
            "emptyset", "112", "exp", "113", "sep", "114", "ln", "115", "log", "116",
            "not", "117", "factorial", "118", "abs", "119", "conjugate", "120", "inverse", "121",
            "plus", "122", "times", "123", "and", "124", "or", "125", "xor", "126", "in", "127",
            "max", "128", "notin", "129", "diff", "130", "sum", "131", "product", "132",
            "int", "133", "partialdiff", "134", "limit", "135", "subset", "136", "sin", "137",
            "cos", "138", "tan", "139", "sec", "140", "csc", "141", "cot", "142", "sinh", "143",
            "cosh", "144", "tanh", "145", "sech", "146", "csch", "147", "coth", "148",
            "arcsin", "149", "arccos", "150", "arctan", "151", "prsubset", "152",
            "implies", "153", "eq", "154", "neq", "155", "gt", "156", "lt", "157", "geq", "158",
            "min", "159", "gcd", "160", "lcm", "161", "transpose", "162", "leq", "163",
            "equivalent", "164", "approx", "165", "forall", "166", "union", "167",
            "intersect", "168", "cn", "169", "ci", "170", "apply", "171", "reln", "172",
            "fn", "173", "interval", "174", "condition", "175", "declare", "176",
            "lambda", "177", "lowlimit", "178", "uplimit", "179", "bvar", "180", "degree", "181",
            "set", "182", "list", "183", "vector", "184", "matrix", "185", "matrixrow", "186",
            "semantics", "187", "annotation", "188", "annotation-xml", "189", "exists", "190",
            "compose", "191", "determinant", "192", "mean", "193", "logbase", "194",
            "sdev", "195", "var", "196", "median", "197"};
        for (int i = 0; i < others.length; i += 2) {
            // Integer.valueOf parses each id string, so a non-numeric entry would throw
            // NumberFormatException while the class loads.
            keywords.put(others[i], Integer.valueOf(others[i + 1]));
        }
    }

    /** The index of an attribute name (-1 when unknown). */
    public static int getAttribute(String name) {
        Integer i = (Integer) AttributeTypes.get(name);
        // Any name not in the table, including one in another case such as "COLOR", gives -1.
        return i == null ? -1 : i.intValue();
    }

    /** The id of an element name (-1 when unknown). */
    public static int getKeyword(String tag) {
        Integer i = (Integer) keywords.get(tag);
        // An unknown element name, or one differing in case, gives -1.
        return i == null ? -1 : i.intValue();
    }
}
