/*
 * Fixes the index of each MathML attribute a box can carry, so code can address per-attribute
 * arrays such as a box's attribute stacks by constant. Each name sits in ATTRIBUTE_NAMES at the
 * index its attribute uses, and the parser's dictionary builds its name-to-index map from that
 * order.
 */
package dormevel.constants;

/**
 * The MathML attributes a box can carry: the indexes the code names, and every attribute's name.
 */
public interface AttributeConstants {

    /**
     * A constant is only right while it equals its name's position in ATTRIBUTE_NAMES: "color" is
     * 4 because fontsize, fontweight, fontstyle and fontfamily fill 0 to 3, so inserting a name
     * earlier shifts every later constant.
     */
    int COLOR = 4;
    int MOVABLELIMITS = 11;
    int LINETHICKNESS = 15;
    int BACKGROUND = 17;
    int WIDTH = 18;
    int DISPLAYSTYLE = 21;
    int OPEN = 22;
    int CLOSE = 23;
    int SEPARATORS = 24;
    int LQUOTE = 25;
    int RQUOTE = 26;
    int SELECTION = 43;
    int CLOSURE = 54;

    /** The attribute names; a name's index is its attribute's. */
    String[] ATTRIBUTE_NAMES = {"fontsize", "fontweight", "fontstyle", "fontfamily", "color",
        "lspace", "rspace", "stretchy", "symmetric", "maxsize", "minsize", "movablelimits",
        "largeop", "accent", "accentunder", "linethickness", "scriptlevel", "background", "width",
        "height", "depth", "displaystyle", "open", "close", "separators", "lquote", "rquote",
        "form", "fence", "separator", "align", "rowalign", "columnalign", "rowspacing",
        "columnspacing", "rowlines", "columnlines", "frame", "equalrows", "equalcolumns",
        "rowspan", "columnspan", "actiontype", "selection", "subscriptshift", "superscriptshift",
        "numalign", "denomalign", "mathvariant", "mathsize", "mathcolor", "mathbackground", "type",
        "base", "closure", "definitionurl", "encoding", "order", "scope", "other", "class",
        "style", "id", "xref", "display", "macros", "mode"};
}
