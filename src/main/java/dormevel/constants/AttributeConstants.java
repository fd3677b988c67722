package dormevel.constants;

/**
 * Indexes of the MathML attributes a box can carry. A box keeps its attributes in an array of
 * this size, and the root box keeps one stack of default values per index.
 */
public interface AttributeConstants {

    int FONTSIZE = 0;
    int FONTWEIGHT = 1;
    int FONTSTYLE = 2;
    int FONTFAMILY = 3;
    int COLOR = 4;
    int LSPACE = 5;
    int RSPACE = 6;
    int STRETCHY = 7;
    int SYMMETRIC = 8;
    int MAXSIZE = 9;
    int MINSIZE = 10;
    int MOVABLELIMITS = 11;
    int LARGEOP = 12;
    int ACCENT = 13;
    int ACCENTUNDER = 14;
    int LINETHICKNESS = 15;
    int SCRIPTLEVEL = 16;
    int BACKGROUND = 17;
    int WIDTH = 18;
    int HEIGHT = 19;
    int DEPTH = 20;
    int DISPLAYSTYLE = 21;
    int OPEN = 22;
    int CLOSE = 23;
    int SEPARATORS = 24;
    int LQUOTE = 25;
    int RQUOTE = 26;
    int FORM = 27;
    int FENCE = 28;
    int SEPARATOR = 29;
    int ALIGN = 30;
    int ROWALIGN = 31;
    int COLUMNALIGN = 32;
    int ROWSPACING = 33;
    int COLUMNSPACING = 34;
    int ROWLINES = 35;
    int COLUMNLINES = 36;
    int FRAME = 37;
    int EQUALROWS = 38;
    int EQUALCOLUMNS = 39;
    int ROWSPAN = 40;
    int COLUMNSPAN = 41;
    int ACTIONTYPE = 42;
    int SELECTION = 43;
    int SUBSCRIPTSHIFT = 44;
    int SUPERSCRIPTSHIFT = 45;
    int NUMALIGN = 46;
    int DENOMALIGN = 47;
    int MATHVARIANT = 48;
    int MATHSIZE = 49;
    int MATHCOLOR = 50;
    int MATHBACKGROUND = 51;
    int TYPE = 52;
    int BASE = 53;
    int CLOSURE = 54;
    int DEFINITIONURL = 55;
    int ENCODING = 56;
    int ORDER = 57;
    int SCOPE = 58;
    int OTHER = 59;
    int CLASS = 60;
    int STYLE = 61;
    int ID = 62;
    int XREF = 63;
    int DISPLAY = 64;
    int MACROS = 65;
    int MODE = 66;

    /** The attribute names, indexed by the constants above. */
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
