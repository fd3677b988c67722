package dormevel.parser;

import dormevel.app.Handler;
import dormevel.schema.Box;
import dormevel.util.ErrorHandler;

/**
 * A parser reads text into a tree of boxes.
 */
public abstract class Parser {

    protected Handler handler;

    /** Remembers the applet's handler. */
    public void init(Handler h) {
        handler = h;
    }

    /** Parses data into children of e, reporting errors to err. */
    public abstract void parse(String data, String source, Box e, ErrorHandler err);
}
