package dormevel.schema;

/**
 * ms: a string literal between its lquote and rquote.
 */
public class MS extends TokenBox {

    public MS() {
    }

    public MS(Box parent) {
        super(parent);
    }

    protected String text() {
        return attr(LQUOTE, "\"") + super.text() + attr(RQUOTE, "\"");
    }

    public String make_tag() {
        return "ms";
    }
}
