/*
 * Loads at class load a table from MathML entity names to the Unicode text they stand for, and
 * answers lookups from it. The same lookup labels the palette buttons and turns "&name;"
 * references in box data into the characters that are drawn.
 */
package dormevel.constants;

import java.util.Hashtable;

/**
 * The MathML entity names the editor knows, each giving its Unicode text.
 */
public class EntityNames {

    /**
     * Keys are case-sensitive, so "Gamma" and "gamma" are separate entries giving different
     * letters.
     */
    private static final Hashtable names = new Hashtable();

    static {
        // Names and their texts alternate in one flat array, so the pairs must stay adjacent and
        // the length even.
        String[] table = {
            "thinsp", "\u2009", "square", "\u25a1", "prime", "\u2032", "lt", "<",
            "gt", ">", "amp", "&", "quot", "\"", "sum", "\u2211", "prod", "\u220f",
            "int", "\u222b", "alpha", "\u03b1", "beta", "\u03b2", "gamma", "\u03b3",
            "delta", "\u03b4", "epsilon", "\u03b5", "zeta", "\u03b6", "eta", "\u03b7",
            "theta", "\u03b8", "iota", "\u03b9", "kappa", "\u03ba", "lambda", "\u03bb",
            "mu", "\u03bc", "nu", "\u03bd", "xi", "\u03be", "omicron", "\u03bf", "pi", "\u03c0",
            "rho", "\u03c1", "sigma", "\u03c3", "tau", "\u03c4", "upsilon", "\u03c5",
            "phi", "\u03c6", "chi", "\u03c7", "psi", "\u03c8", "omega", "\u03c9",
            "Gamma", "\u0393", "Delta", "\u0394", "Theta", "\u0398", "Lambda", "\u039b",
            "Xi", "\u039e", "Pi", "\u03a0", "Sigma", "\u03a3", "Upsilon", "\u03a5",
            "Phi", "\u03a6", "Psi", "\u03a8", "Omega", "\u03a9", "le", "\u2264", "ge", "\u2265",
            "ne", "\u2260", "approx", "\u2248", "equiv", "\u2261", "isin", "\u2208",
            "notin", "\u2209", "sub", "\u2282", "sup", "\u2283", "sube", "\u2286",
            "plusmn", "\u00b1", "minus", "\u2212", "times", "\u00d7", "divide", "\u00f7",
            "sdot", "\u22c5", "cap", "\u2229", "cup", "\u222a", "and", "\u2227", "or", "\u2228",
            "not", "\u00ac", "compfn", "\u2218", "rarr", "\u2192", "larr", "\u2190",
            "harr", "\u2194", "rArr", "\u21d2", "lArr", "\u21d0", "hArr", "\u21d4",
            "infin", "\u221e", "part", "\u2202", "nabla", "\u2207", "forall", "\u2200",
            "exist", "\u2203", "empty", "\u2205", "hellip", "\u2026"};
        // Each put pairs an even index with the odd one after it, so a name listed twice keeps its
        // last text.
        for (int i = 0; i < table.length; i += 2) {
            names.put(table[i], table[i + 1]);
        }
    }

    /**
     * Returns the text of the entity name, or "&name;" unchanged when the name is unknown.
     */
    public static String get(String name) {
        String s = (String) names.get(name);
        // An unknown name comes back rebuilt as a reference, e.g. get("foo") gives "&foo;", so
        // callers always get printable text and an unknown reference still shows as typed.
        return s == null ? "&" + name + ";" : s;
    }
}
