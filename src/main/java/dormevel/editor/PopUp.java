package dormevel.editor;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import dormevel.Key;
import dormevel.app.Equation;
import dormevel.app.Handler;
import dormevel.constants.AttributeConstants;
import dormevel.constants.ColorDictionary;
import dormevel.fonts.CharRender;
import dormevel.fonts.FontBroker;
import dormevel.parser.Parser;
import dormevel.schema.Box;
import dormevel.schema.MRow;
import dormevel.util.ErrorHandler;
import dormevel.util.OutputHandler;

/**
 * An applet that wraps a DormeVel equation editor with a toolbar.
 */
public class PopUp extends Applet implements EditController, AttributeConstants {

    /**
     * These colours are static, so overriding them from applet parameters changes them for every
     * PopUp loaded by the same class loader.
     */
    public static Color mycolor = new Color(255, 245, 197);
    public static Color mycolordark = new Color(153, 153, 102);
    protected Handler handler = new Handler();
    protected EEquation eq;
    private Parser parser = null;
    private PaletteFrame pf;
    private HelpFrame hf;
    boolean showImageLoadingStatus = true;
    URL documentBase;
    int ptsize = 2;
    /**
     * Index 0 is the largest size. The starting ptsize of 2 selects 24, which matches the point
     * size set in eq_init.
     */
    int sizes[] = {36, 30, 24, 18, 16, 14, 12, 10, 8};
    private Box clipboard = null;
    private InputHandler ih = null;
    GridBagLayout gridbag = null;
    GridBagConstraints constraints = null;
    Font editorfont = new Font("Courier", Font.PLAIN, 12);
    Font menufont = new Font("TimesRoman", Font.BOLD, 14);
    /**
     * One entry per toolbar button, indexed by button id. All entries are set to true in init
     * before remove_buttons clears some of them.
     */
    boolean[] buttonList = new boolean[22];
    TextField mac_t;
    private String current_parent = "";
    private String prev_parent = "";

    /**
     * Initialize the program.
     */
    @Override
    public void init() {


        documentBase = getDocumentBase();
        handler.setParameters(this);
        handler.setDefaultStatus(Key.getStatusLine());

        FontBroker.initialize(true);
        try {
            // The parser class is loaded by name. Only a missing class stops init here; the other
            // two failures fall through with initialization continuing.
            parser = (Parser) Class.forName("dormevel.parser.mathml.mathml").newInstance();
            parser.init(handler);
        } catch (InstantiationException e) {
            System.out.println(e);
        } catch (IllegalAccessException ee) {
            System.out.println(ee);
        } catch (ClassNotFoundException eee) {
            System.out.println(eee);
            return;
        }
        for (int i = 0; i < buttonList.length; i++) {
            buttonList[i] = true;
        }
        String rb = getParameter("remove_buttons");
        if (rb != null) {
            String s_num = "";
            // Digits are collected into a number, which is committed at each whitespace character
            // and at the last character. For example, "3 14" removes buttons 3 and 14. Other
            // characters are skipped without ending the number, so "1,2" removes button 12. An
            // empty or out-of-range number throws inside the try and is ignored.
            for (int i = 0; i < rb.length(); i++) {
                char the_char = rb.charAt(i);
                if (Character.isDigit(the_char)) {
                    s_num = s_num + the_char;
                }
                if (i == rb.length() - 1 || Character.isWhitespace(the_char)) {
                    try {
                        buttonList[Integer.parseInt(s_num)] = false;
                        s_num = "";
                    } catch (Exception me) {
                        s_num = "";
                    }
                }
            }
        }
        Color c = resolveColor(getParameter("bgcolor"));
        mycolor = c == null ? mycolor : c;
        Color dk = resolveColor(getParameter("dkbgcolor"));
        mycolordark = dk == null ? mycolordark : dk;

        // The toolbar and equation must exist before the eq parameter is inserted below.
        ui_init();

        String eq_s = getParameter("eq");
        if (eq_s != null) {

            /* on Mac OS versions below 10, unescape the MathML first */
            String mac_version;
            String os = System.getProperty("os.name");
            if (os.toLowerCase().startsWith("mac")) {
                mac_version = System.getProperty("os.version");
                // A version without a dot is read whole. For example, "9" gives 9 and "10.4" gives
                // 10.
                int ix = mac_version.indexOf(".");
                if (ix < 0) {
                    ix = mac_version.length();
                }
                if (Integer.parseInt(mac_version.substring(0, ix)) < 10) {
                    eq_s = Equation.unescapeMathML(eq_s);
                }
            }

            eqInsertEquation(eq_s);
            eq.getECursor().tunnel();
        }

        String fgcolor = getParameter("fgcolor");
        eq.root.getChild(0).setAttribute(COLOR, fgcolor);
        String backgroundcolor = getParameter("bgcolor");
        eq.root.getChild(0).setAttribute(BACKGROUND, backgroundcolor);
        String lang_s = getParameter("lang");
        // Only "french", in any letter case, switches the language. Any other value leaves the
        // default English.
        if (lang_s == null) {
            this.lang = ENGLISH;
        } else if (lang_s.toLowerCase().equals("french")) {
            this.lang = FRENCH;
        }

        String display_s = getParameter("displaystyle");
        this.displayStyleOps = false;
        if (display_s != null && display_s.toLowerCase().equals("true")) {
            this.displayStyleOps = true;
        }
        validate();
        re_paint();
        show();
    }

    @Override
    public void start() {
        if (PopUpLicense) {
            eq.requestFocus();
        }
    }

    @Override
    public void stop() {
        // The palette is disposed and cleared so the next palette click builds a new one. The help
        // frame is kept.
        if (pf != null) {
            pf.hide();
            pf.dispose();
            pf = null;
        }
        CharRender.cleanup();
        System.gc();
    }

    /**
     * Create a new equation by clearing out the existing equation.
     */
    public void eqNew() {
        // The old equation component is removed before eq_init replaces eq, so the applet never
        // holds two of them.
        if (eq != null) {
            remove(eq);
        }
        clipboard = null;
        disablePasteMenu();
        disableUndoMenu();
        eq_init();
        MRow next = new MRow(eq.root);
        eq.root.addChild(next);
        Cursor c = new Cursor(next);
        c.setEEquation(eq);
        eq.setCursor(c);

        add(eq);
        validate();
        eq.requestFocus();
        re_paint();
    }

    /**
     * Undo the last operation on the equation.
     */
    public void eqUndo() {
        eq.undo();
        re_paint();
    }

    /**
     * Cut the object the cursor is currently on, and put the contents on the
     * clipboard.
     */
    public void eqCut() {
        // Undo state is stored before the tree changes, so undo restores the content as it was
        // before the cut.
        eq.storeUndoInfo();
        enablePasteMenu();
        Box selected = eq.root.cutSelected();
        if (selected != null) {
            // Emptying a top-level row would leave the root with no editable slot, so a fresh MRow
            // template is inserted in its place.
            if (selected.getParent().getParent() == null) {
                if (selected.getParent().getNumChildren() == 0) {
                    eq.getECursor().setBox(selected.getParent());
                    eq.getECursor().setAtEnd(false);
                    eq.InsertBox(Template.makeMRow(selected.getParent(), eq));
                }
            }
            clipboard = selected;
            eq.recursiveRmTemplate(selected);
            Box parent = selected.getParent();
            String parentClass = parent.getClass().getName();
            Integer iMin = (Integer) EEquation.minChildren.get(parentClass);
            int min = iMin.intValue();
            // Cutting can leave the parent with fewer children than its class needs. For the
            // fixed-layout schemata listed below, each missing slot is refilled with an MRow
            // holding a Template, starting at the cut position. Any other parent gets one bare
            // Template.
            int toInsert = min - parent.getNumChildren();
            if (toInsert > 0) {
                if ("dormevel.schema.MFrac".equals(parentClass) ||
                        "dormevel.schema.MSqrt".equals(parentClass) ||
                        "dormevel.schema.MRoot".equals(parentClass) ||
                        "dormevel.schema.MSub".equals(parentClass) ||
                        "dormevel.schema.MSup".equals(parentClass) ||
                        "dormevel.schema.MSubsup".equals(parentClass) ||
                        "dormevel.schema.MUnder".equals(parentClass) ||
                        "dormevel.schema.MOver".equals(parentClass) ||
                        "dormevel.schema.MUnderover".equals(parentClass)) {
                    for (int i = 0; i < toInsert; i++) {
                        Box child = new MRow(parent);
                        parent.insertChildAt(child, selected.box_id + i);
                        Template t = new Template(child);
                        child.addChild(t);
                        eq.addTemplate(t);
                        this.eq.setCurrentTemplate(t);
                    }
                } else {
                    Template t = new Template(parent);
                    parent.insertChildAt(t, selected.box_id);
                    eq.addTemplate(t);
                    this.eq.setCurrentTemplate(t);
                }

            }



            // The cursor goes to the box now at the cut position. If there is none, it goes to the
            // previous sibling, and failing that to the parent. It is marked at-end when that box
            // is the parent's last child.
            Box child = parent.getChild(selected.box_id);
            if (child == null) {
                child = selected.getParent().getChild(selected.box_id - 1);
            }
            if (child == null) {
                child = selected.getParent();
            }
            if (child.box_id == selected.getParent().getNumChildren() - 1) {
                eq.getECursor().setAtEnd(true);
            }
            eq.getECursor().setBox(child);
            eq.getECursor().tunnel();
        } else {
            // With nothing selected, the cursor's box itself goes onto the clipboard rather than a
            // copy, once it is deleted from the tree. The root cannot be deleted, so it is not taken.
            Box b = eq.getECursor().getBox();
            if (eq.getECursor().delete()) {
                clipboard = b;
            }
        }
        ((DormeVelInputHandler) ih).state_change();
        re_paint();
    }

    /**
     * Copy the object the cursor is currently on to the clipboard.
     */
    public void eqCopy() {
        enablePasteMenu();
        Box selected = eq.root.copySelected();
        if (selected != null) {
            clipboard = selected;
        } else {
            clipboard = eq.getECursor().getBox().getCopy();
        }
    }

    /**
     * Paste the contents of the clipboard to the location of the cursor.
     */
    public void eqPaste() {
        if (clipboard != null && !parentFull()) {
            eq.storeUndoInfo();
            eq.InsertBox(clipboard);
            eq.getECursor().setBox(clipboard);
            eq.redraw();
            eq.repaint();
            if (pasteTemplates(clipboard)) {
                eq.gotoCurrentTemplate();
            }
            // The inserted box is now part of the tree. Replacing the clipboard with a copy means
            // the next paste inserts a new instance instead of the same object a second time.
            clipboard = clipboard.getCopy();
            ((DormeVelInputHandler) ih).state_change();
        }
    }

    /**
     * Returns true if newBox or any descendant is a Template, after registering each one with the
     * equation. Children are visited last to first, and each node after its children, so the
     * template set as current is the leftmost one. For a pasted fraction with empty numerator and
     * denominator, the cursor lands in the numerator.
     */
    private boolean pasteTemplates(Box newBox) {
        boolean hasTemplate = false;
        for (int i = newBox.getNumChildren() - 1; i >= 0; i--) {
            if (pasteTemplates(newBox.getChild(i))) {
                hasTemplate = true;
            }
        }

        if ("dormevel.editor.Template".equals(newBox.getClass().getName())) {
            System.out.println("pasting template");
            eq.addTemplate((Template) newBox);
            eq.setCurrentTemplate((Template) newBox);
            hasTemplate = true;
        }
        return hasTemplate;
    }

    /**
     * Paint all the components, redraw the equation, and update the menu.
     */
    public void re_paint() {
        re_paint_eq();
        repaint();
    }

    /**
     * Repaint the equation.
     */
    public void re_paint_eq() {
        eq.redraw();
        eq.repaint();
        update_menu();
    }

    /**
     * Redirect the keyboard focus to the equation part of the window.
     */
    public void renewFocus() {
        eq.requestFocus();
    }

    /**
     * This applet has no menu bar, so there is nothing to disable.
     */
    public void disableUndoMenu() {

    }

    /**
     * This applet has no menu bar, so there is nothing to enable.
     */
    public void enableUndoMenu() {

    }

    /**
     * This applet has no menu bar, so there is nothing to update.
     */
    public void update_all() {

    }

    /**
     * This applet has no menu bar, so there is nothing to disable.
     */
    public void disablePasteMenu() {
    }

    /**
     * This applet has no menu bar, so there is nothing to enable.
     */
    public void enablePasteMenu() {
    }

    private void eq_init() {
        eq = new EEquation(handler);
        eq.leftMargin = 10;
        eq.fixed_size = true;
        eq.setAllowCut(true);
        eq.setBackground(Color.white);
        eq.setPointSize(24);

        eq.initBG();

        ih = new DormeVelInputHandler(this, eq);
        eq.setInputHandler(ih);

    }

    private void update_menu() {
    }

    /**
     * Insert an equation at the cursor.
     */
    public void eqInsertEquation(String s) {
        if (parentFull()) {
            return;
        }
        // The parse target is a temporary Box whose parent is the cursor box at the top level, or
        // the cursor's parent otherwise. Each parsed child is then inserted one at a time at the
        // cursor. Parse exceptions are ignored, so whatever was built before the failure is still
        // inserted.
        Box b = null;
        try {
            if (eq.getECursor().getBox().getParent() == null) {
                b = new Box(eq.getECursor().getBox());
            } else {
                b = new Box(eq.getECursor().getParent());
            }

            parser.parse(s, null, b, new ErrorHandler());
        } catch (Exception error) {
        }

        for (int i = 0; i < b.children.size(); i++) {
            eq.InsertBox(b.getChild(i));
        }
    }

    /**
     * Returns null for a null string, an unknown keyword, or a value that fails to parse, so
     * callers can keep their own default. Keywords are matched in lowercase, and the table values
     * are parsed as hexadecimal.
     */
    Color resolveColor(String color_string) {

        // for null strings return null
        if (color_string == null) {
            return null;
        }

        // init color to null
        Color java_color = null;
        try {
            // check for 7 character, # hex color - #rrggbb
            if (color_string.length() == 7 && color_string.startsWith("#")) {
                java_color = new Color(Integer.parseInt(color_string.substring(1), 16));

            } // check for 4 character, # hex color - #rgb
            else if (color_string.length() == 4 && color_string.startsWith("#")) {
                // Each digit of the short form is doubled. So "#abc" becomes 0xAABBCC and "#fff"
                // becomes 0xFFFFFF.
                String hex_rgb =
                        "" + color_string.charAt(1) + color_string.charAt(1) +
                        color_string.charAt(2) + color_string.charAt(2) +
                        color_string.charAt(3) + color_string.charAt(3);
                java_color = new Color(Integer.parseInt(hex_rgb, 16));
            } // otherwise check color table - like "red"
            else if (ColorDictionary.ColorTable.containsKey(color_string.toLowerCase())) {
                java_color =
                        new Color(Integer.parseInt(((String) (ColorDictionary.ColorTable.get(
                        color_string.toLowerCase()))), 16));
            }

        // print a format error message if nothing works
        } catch (Exception e) {
            System.out.println("Color Format Error: use color=#rrggbb or color=keyword");
        }

        return java_color;

    }

    /**
     * Get the string representation of the MathML for this equation with a URL escaped format
     */
    public String getEscapedMathML() {
        StringBuffer full = new StringBuffer();
        StringBuffer no_whitespace = new StringBuffer();
        OutputHandler oh = new OutputHandler(full);
        eq.root.print("", oh);
        // within_brace_flag is true between a '>' and the next '<'
        boolean within_brace_flag = false;
        // A '<' clears the flag before the character is handled and a '>' sets it, so only text
        // content between tags counts as outside a tag. Whitespace inside a tag is kept unescaped.
        // For example, <mi> x </mi> becomes %3Cmi%3Ex%3C/mi%3E, and the space in <math
        // display="block"> stays as a raw space.
        for (int i = 0; i < full.length(); i++) {
            if (full.charAt(i) == '<') {
                within_brace_flag = false;
            }
            if (full.charAt(i) == '>') {
                within_brace_flag = true;
            }
            // URL-escape reserved characters
            if (full.charAt(i) == '+') {
                no_whitespace.append("%2B");
            } else if (full.charAt(i) == '&') {
                no_whitespace.append("%26");
            } else if (full.charAt(i) == '?') {
                no_whitespace.append("%3F");
            } else if (full.charAt(i) == '=') {
                no_whitespace.append("%3D");
            } else if (full.charAt(i) == '#') {
                no_whitespace.append("%23");
            } else if (full.charAt(i) == '<') {
                no_whitespace.append("%3C");
            } else if (full.charAt(i) == '>') {
                no_whitespace.append("%3E");
            } else if (!Character.isWhitespace(full.charAt(i)) || within_brace_flag == false) {
                // whitespace between tags is dropped
                no_whitespace.append(full.charAt(i));
            }
        } // for
        return no_whitespace.toString();
    }

    /**
     * Get the string representation of the MathML for this equation, with
     * whitespace between tags removed.
     */
    public String getPackedMathML() {
        StringBuffer full = new StringBuffer();
        StringBuffer no_whitespace = new StringBuffer();
        OutputHandler oh = new OutputHandler(full);
        eq.root.print("", oh);
        // within_brace_flag is true between a '>' and the next '<'
        boolean within_brace_flag = false;
        // Same scan as getEscapedMathML without the escaping. Whitespace is dropped everywhere
        // between a '>' and the next '<', so spaces inside token text, such as between words in a
        // text element, are removed too.
        for (int i = 0; i < full.length(); i++) {
            if (full.charAt(i) == '<') {
                within_brace_flag = false;
            }
            if (full.charAt(i) == '>') {
                within_brace_flag = true;
            }

            if (Character.isWhitespace(full.charAt(i))) {
                if (within_brace_flag == false) {
                    no_whitespace.append(full.charAt(i));
                }
            } // if character
            else {
                no_whitespace.append(full.charAt(i));
            }
        } // for
        return no_whitespace.toString();
    }

    /**
     * Get the string representation of the MathML for this equation.
     */
    public String getMathML() {
        StringBuffer ret_string = new StringBuffer();
        OutputHandler oh = new OutputHandler(ret_string);
        eq.root.print("", oh);
        return ret_string.toString();
    }

    public int getPointsize() {
        return sizes[ptsize];
    }

    /**
     * Get an image (off screen buffer) for the current equation.
     */
    public Image getEquationImage() {
        return getEquationImage(sizes[ptsize], "#ffffff");

    }

    /**
     * Get an image (off screen buffer) for the current equation.
     * @param size size of fonts.
     */
    public Image getEquationImage(int size) {
        return getEquationImage(size, "#ffffff");
    }
    private boolean PopUpLicense = false;
    final static int ENGLISH = 0;
    final static int FRENCH = 1;
    private int lang = ENGLISH;
    private boolean displayStyleOps = false;

    /**
     * Get an image (off screen buffer) for the current equation.
     * @param size size of fonts.
     * @param color background color of the image.
     */
    public Image getEquationImage(int size, String color) {
        // The font size and pushed background are temporary. The pop and the size reset below must
        // stay paired with them, or the editor keeps drawing at the image's size and colour.
        int old_size = sizes[ptsize];

        eq.setPointSize(size);

        Color finalcolor = resolveColor(color);
        if (finalcolor == null) {
            finalcolor = Color.white;
            eq.root.attribute_stack[BACKGROUND].push("#ffffff");

        } else {
            eq.root.attribute_stack[BACKGROUND].push(color);
        }

        eq.root.setLeft(eq.leftMargin);
        eq.root.layout();
        eq.redraw();

        // The image is 2 pixels larger than the equation in each direction. offsetx cancels the
        // left margin set above, so content starts at x = 0, and offsety leaves a 1-pixel top
        // border.
        Image offimage = eq.getHandler().getComponent().createImage(eq.root.getWidth() + 2, eq.root.getHeight() + 2);
        Graphics offg = offimage.getGraphics();
        offg.setColor(finalcolor);
        offg.fillRect(0, 0, eq.root.getWidth() + 2, eq.root.getHeight() + 2);
        offg.setColor(Color.black);

        try {
            eq.root.offsetx = -(eq.leftMargin);
            eq.root.offsety = 1;

            eq.root.paint(offg, 0, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        offg.dispose();
        eq.root.attribute_stack[BACKGROUND].pop();
        eq.setPointSize(old_size);
        // Lays the equation out again at the restored size, because the layout above used the
        // image size.
        re_paint_eq();

        return offimage;
    }

    /**
     * Replace the content of the equation with the given MathML string.
     */
    public void setMathML(String mathml_string) {
        // Undo state is stored before the root is replaced, so undo brings back the previous
        // equation. Exceptions are printed here instead of being passed back to the calling
        // script.
        try {
            eq.storeUndoInfo();
            eq.root = new Box(eq);
            MRow myRow = new MRow(eq.root);
            eq.root.addChild(myRow);
            eq.initBG();
            Cursor c = eq.getECursor();
            c.setBox(myRow);
            c.setAtEnd(false);
            c.setAddTemplate(true);
            eq.setTextMode(1);
            eq.setTainted(false);
            eq.atTop = true;
            eqInsertEquation(mathml_string);
            c.tunnel();
            re_paint();
            eq.requestFocus();
        } catch (Exception e) {
            System.out.println("Problem with JavaScript setMathML call:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Insert the given MathML string at the cursor.
     */
    public void insertMathMLAtCursor(String mathml_string) {
        try {
            eq.storeUndoInfo();
            eqInsertEquation(mathml_string);
            eq.requestFocus();
        } catch (Exception e) {
            System.out.println("Problem with JavaScript insertMathMLAtCursor call:" + e);
            e.printStackTrace();
        }
    }

    /**
     * Get the height of the current equation.
     */
    public int appletHeight() {
        // The height is symmetric about the baseline, taking twice the larger of ascent and
        // descent, plus 2. For example, ascent 20 and descent 8 give 42.
        return 2 * ((eq.root.getAscent() > eq.root.getDescent()) ? eq.root.getAscent() : eq.root.getDescent()) + 2;
    }

    /**
     * Get the height of the current equation.
     * @param pointSize size of fonts; 18 if it is not a number.
     */
    public int appletHeight(String pointSize) {
        // Falls back to 18 when the string is null or not a number.
        int pSize = 18;
        try {
            pSize = Integer.parseInt(pointSize);
        } catch (Exception e) {
        }
        return appletHeight(pSize);
    }

    /**
     * Get the height of the current equation.
     * @param pointSize size of fonts.
     */
    public int appletHeight(int pointSize) {
        // Lays the equation out at the requested size to measure it, then sets the size back to
        // the current toolbar size.
        int old_size = sizes[ptsize];

        eq.setPointSize(pointSize);
        eq.root.layout();
        int max_ascent = (eq.root.getAscent() > eq.root.getDescent()) ? eq.root.getAscent() : eq.root.getDescent();
        eq.setPointSize(old_size);
        return 2 * max_ascent + 2;
    }

    /**
     * Get the preferred height of the current equation.
     */
    public int preferredHeight() {
        return eq.root.getHeight();
    }

    /**
     * Get the preferred height of the current equation.
     * @param pointSize size of fonts; 18 if it is not a number.
     */
    public int preferredHeight(String pointSize) {
        int pSize = 18;
        try {
            pSize = Integer.parseInt(pointSize);
        } catch (Exception e) {
        }
        return preferredHeight(pSize);
    }

    /**
     * Get the preferred height of the current equation.
     * @param pointSize size of fonts.
     */
    public int preferredHeight(int pointSize) {
        int old_size = sizes[ptsize];

        eq.setPointSize(pointSize);
        eq.root.layout();
        int max_height = eq.root.getHeight();
        eq.setPointSize(old_size);
        return max_height;
    }

    /**
     * Get the preferred width of the current equation.
     */
    public int preferredWidth() {
        return eq.root.getWidth();
    }

    /**
     * Get the preferred width of the current equation.
     * @param pointSize size of fonts; 18 if it is not a number.
     */
    public int preferredWidth(String pointSize) {
        int pSize = 18;
        try {
            pSize = Integer.parseInt(pointSize);
        } catch (Exception e) {
        }
        return preferredWidth(pSize);
    }

    /**
     * Get the preferred width of the current equation.
     * @param pointSize size of fonts.
     */
    public int preferredWidth(int pointSize) {
        int old_size = sizes[ptsize];

        eq.setPointSize(pointSize);
        eq.root.layout();
        int width = eq.root.getWidth();
        eq.setPointSize(old_size);
        return width;
    }

    /**
     * Get the preferred ascent of the current equation.
     */
    public int preferredAscent() {
        return eq.root.getAscent();
    }

    /**
     * Get the preferred ascent of the current equation.
     * @param pointSize size of fonts; 18 if it is not a number.
     */
    public int preferredAscent(String pointSize) {
        int pSize = 18;
        try {
            pSize = Integer.parseInt(pointSize);
        } catch (Exception e) {
        }
        return preferredAscent(pSize);
    }

    /**
     * Get the preferred ascent of the current equation.
     * @param pointSize size of fonts.
     */
    public int preferredAscent(int pointSize) {
        int old_size = sizes[ptsize];
        eq.setPointSize(pointSize);
        eq.root.layout();
        int ascent = eq.root.getAscent();
        eq.setPointSize(old_size);
        return ascent;
    }

    /**
     * Handle events that occur in the window.
     */
    public boolean handleEvent(Event e) {
        if (e.target instanceof PaletteButton && e.id == Event.ACTION_EVENT) {
            eq.storeUndoInfo();
            eqInsertEquation(((PaletteButton) e.target).output);
            ((DormeVelInputHandler) ih).state_change();
        } else if (e.controlDown() && e.id == Event.KEY_PRESS) {
            return control_shortcut_handler(e);
        } else if ((e.target == eq) && ((e.id == Event.KEY_ACTION) || (e.id == Event.KEY_PRESS))) {
            return ih.handleEvent(e);
        }
        return false;
    }

    /**
     * True when the cursor's parent already has as many children as its class allows, so nothing
     * may go in beside the cursor. The typing keys check the same.
     */
    boolean parentFull() {
        Box parent = eq.getECursor().getParent();
        return parent != null && eq.getTextMode() != 2 && parent.children.size()
                >= ((Integer) EEquation.maxChildren.get(parent.getClass().getName())).intValue();
    }

    private void goto_template() {
        eq.getECursor().moveLeft();
        eq.getECursor().tunnel();
        ((DormeVelInputHandler) ih).state_change();
        re_paint_eq();
    }

    // For templates that don't need any extra content to be parsable, save
    // them the trouble of needing a tab.
    private void goto_template_after_symbol() {
        // Unlike goto_template, this steps right and tunnels a second time, so the cursor skips
        // past the symbol into the next slot.
        eq.getECursor().moveLeft();
        eq.getECursor().tunnel();
        eq.getECursor().moveRight();
        eq.getECursor().tunnel();
        ((DormeVelInputHandler) ih).state_change();
        re_paint_eq();
    }

    /**
     * With Control held, letter keys arrive as control codes (the letter's position in the
     * alphabet, so Ctrl+X is 24), and '-' and '+' arrive as their own character codes. Returns
     * true when the key is consumed. Ctrl+Q without Shift is also consumed, although nothing is
     * inserted.
     */
    private boolean control_shortcut_handler(Event e) {
        // The keys below that insert a template (F / Q R P B _ ^) are consumed without change
        // beside a full parent.
        if (parentFull() && java.util.Arrays.asList(6, 47, 17, 18, 16, 2, 31, 30, 94).contains(e.key)) {
            return true;
        }
        switch (e.key) {
            case 45: // minus - smaller font
                // sizes is in descending order, so increasing the index shrinks the font. The
                // index is clamped to 0..8, the bounds of sizes.
                ptsize = (++ptsize > 8) ? 8 : ptsize;
                eq.setPointSize(sizes[ptsize]);
                re_paint();
                break;
            case 43: // plus - larger font
                ptsize = (--ptsize < 0) ? 0 : ptsize;
                eq.setPointSize(sizes[ptsize]);
                re_paint();
                break;
            case 24: // X - Cut
                eqCut();
                break;
            case 3: // C - Copy
                eqCopy();
                break;
            case 22: // V - Paste
                eqPaste();
                break;
            case 26: // Z - Undo
                eqUndo();
                break;
            case 6: // F - frac
            case 47: // / - frac
                eq.storeUndoInfo();
                eq.InsertBox(Template.makeMFrac(eq.getECursor().getParent(), eq));
                goto_template();
                break;
            case 17: // Q - square root with shift
                if (e.shiftDown()) {
                    eq.storeUndoInfo();
                    eq.InsertBox(Template.makeMSqrt(eq.getECursor().getParent(), eq));
                    goto_template();
                }
                break;
            case 18: // R - root with shift, otherwise row
                if (e.shiftDown()) {
                    eq.storeUndoInfo();
                    eq.InsertBox(Template.makeMRoot(eq.getECursor().getParent(), eq));
                    goto_template();
                } else {
                    eq.storeUndoInfo();
                    eq.InsertBox(Template.makeMRow(eq.getECursor().getParent(), eq));
                    goto_template();
                }
                break;
            case 16: // P - superscript, parentheses with shift
                // Undo state is stored before the Shift check because both branches insert a box.
                eq.storeUndoInfo();
                if (e.shiftDown()) {
                    eq.InsertBox(Template.makeParen(eq.getECursor().getParent(), eq));
                    goto_template_after_symbol();
                    re_paint_eq();
                } else {
                    eq.InsertBox(Template.makeMSup(eq.getECursor().getParent(), eq));
                    goto_template();
                }
                break;
            case 2: // B - subscript
            case 31: // subscript - ctrl underscore.
                eq.storeUndoInfo();
                eq.InsertBox(Template.makeMSub(eq.getECursor().getParent(), eq));
                goto_template();
                break;
            case 30: // carat - ctrl ^ - superscript.
            case 94: // ^ - ctrl ^ where it arrives as the character itself
                eq.storeUndoInfo();
                eq.InsertBox(Template.makeMSup(eq.getECursor().getParent(), eq));
                goto_template();
                break;
            default:
                return false;
        }
        return true;
    }

    public void ui_init() {
        setFont(editorfont);

        setBackground(mycolor);

        Image realImage = Toolbar.decode(getToolkit(), "off");
        Image new_pushedImage = Toolbar.decode(getToolkit(), "on");
        MediaTracker mt = new MediaTracker(this);

        try {
            mt.addImage(realImage, 0);
            mt.addImage(new_pushedImage, 1);
            // The strips must be fully loaded before slicing. Drawing an image that has not
            // finished loading leaves the button image empty. An interrupted wait is ignored, and
            // a load error is only printed.
            mt.waitForAll();
        } catch (InterruptedException e1) {
        }
        if (mt.isErrorAny()) {
            System.out.println("ERROR creating toolbar images");
        }

        Image[] plain_toolbar = new Image[22];
        Image[] pushed_toolbar = new Image[22];

        // Each button image is cut from one strip by drawing the strip at a negative x offset into
        // a small image. The slices follow each other with no gap. Buttons 0 to 13 start at
        // 25*i+1, so button 13 covers 326 to 350 and the 28-wide cut button starts at 351.
        // Changing any width means shifting every offset after it.
        for (int i = 0; i < 14; i++) {
            plain_toolbar[i] = handler.getComponent().createImage(25, 23);
            plain_toolbar[i].getGraphics().drawImage(realImage, -25 * i - 1, 0, this);
            pushed_toolbar[i] = handler.getComponent().createImage(25, 23);
            pushed_toolbar[i].getGraphics().drawImage(new_pushedImage, -25 * i - 1, 0, this);
        }

        // make cut button - index 14, on a dark background
        plain_toolbar[14] = handler.getComponent().createImage(28, 23);
        Graphics tmp_graphic = plain_toolbar[14].getGraphics();
        tmp_graphic.setColor(mycolordark);
        tmp_graphic.fillRect(0, 0, 28, 23);
        tmp_graphic.drawImage(realImage, -351, 0, this);

        // make pushed cut button
        pushed_toolbar[14] = handler.getComponent().createImage(28, 23);
        tmp_graphic = pushed_toolbar[14].getGraphics();
        tmp_graphic.setColor(mycolordark);
        tmp_graphic.fillRect(0, 0, 28, 23);
        tmp_graphic.drawImage(new_pushedImage, -351, 0, this);

        // The extra 3 pixels cover the cut button being 28 wide instead of 25. Button 15 therefore
        // starts at 25*15+4 = 379 = 351+28, and button 18 ends at 454+25 = 479, where the
        // smaller-font button starts.
        for (int i = 15; i < 19; i++) {
            plain_toolbar[i] = handler.getComponent().createImage(25, 23);
            plain_toolbar[i].getGraphics().drawImage(realImage, -25 * i - 4, 0, this);
            pushed_toolbar[i] = handler.getComponent().createImage(25, 23);
            pushed_toolbar[i].getGraphics().drawImage(new_pushedImage, -25 * i - 4, 0, this);
        }

        // make smaller-font button - index 19, on a dark background
        plain_toolbar[19] = handler.getComponent().createImage(28, 23);
        tmp_graphic = plain_toolbar[19].getGraphics();
        tmp_graphic.setColor(mycolordark);
        tmp_graphic.fillRect(0, 0, 28, 23);
        tmp_graphic.drawImage(realImage, -479, 0, this);

        // make pushed smaller-font button - index 19
        pushed_toolbar[19] = handler.getComponent().createImage(28, 23);
        tmp_graphic = pushed_toolbar[19].getGraphics();
        tmp_graphic.setColor(mycolordark);
        tmp_graphic.fillRect(0, 0, 28, 23);
        tmp_graphic.drawImage(new_pushedImage, -479, 0, this);

        // add palette button - index 20
        plain_toolbar[20] = handler.getComponent().createImage(43, 23);
        plain_toolbar[20].getGraphics().drawImage(realImage, -507, 0, this);
        pushed_toolbar[20] = handler.getComponent().createImage(43, 23);
        pushed_toolbar[20].getGraphics().drawImage(new_pushedImage, -507, 0, this);

        // add help button - index 21
        plain_toolbar[21] = handler.getComponent().createImage(25, 23);
        plain_toolbar[21].getGraphics().drawImage(realImage, -550, 0, this);
        pushed_toolbar[21] = handler.getComponent().createImage(25, 23);
        pushed_toolbar[21].getGraphics().drawImage(new_pushedImage, -550, 0, this);


        setLayout(new BorderLayout());

        TPanel toolbarPanel = new TPanel(this);
        toolbarPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolbarPanel.setBackground(mycolordark);
        add(toolbarPanel, "North");

        SimpleImageButton bb;

        // A button's id is its array index, not its position on the panel. Buttons removed through
        // buttonList are skipped, and the remaining ones keep the ids that processID switches on.
        for (int i = 0; i < plain_toolbar.length; i++) {
            if (buttonList[i]) {
                bb = new SimpleImageButton(i, plain_toolbar[i], pushed_toolbar[i]);
                bb.addMouseListener(new ImageButtonAdapter(this, this));
                toolbarPanel.add(bb);
            }
        }

        /* now create the equation box */
        eq_init();

        clipboard = null;
        disablePasteMenu();
        disableUndoMenu();
        MRow curRow = new MRow(eq.root);

        eq.root.addChild(curRow);

        Cursor c = new Cursor(curRow);
        c.setEEquation(eq);
        eq.setCursor(c);

        add(eq, "Center");

        /* on Mac OS, add a title field and a submit button */
        String os = System.getProperty("os.name");
        // Only Mac OS gets the title field and submit button. The title starts from the title
        // parameter when one is given.
        if (os.toLowerCase().startsWith("mac")) {
            Panel macPanel = new Panel();
            macPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
            macPanel.setBackground(mycolordark);
            macPanel.add(new Label("Title: "));
            mac_t = new TextField(30);
            String title_s = getParameter("title");
            if (title_s != null) {
                mac_t.setText(title_s);
            }
            macPanel.add(mac_t);
            Button send_eq = new Button("submit");
            macPanel.add(send_eq);
            send_eq.addMouseListener(new MacButtonAdapter(this, this));
            add(macPanel, "South");
        }

    } // ui_init

    /* sends the equation and title to the page given by the "url" parameter */
    static class MacButtonAdapter extends MouseAdapter {

        Applet my_applet;
        String baseURL = null;
        URL u = null;
        private final PopUp my_pointer;

        /**
         * initializer
         * @param my_pointer the editor
         * @param my_applet applet whose context shows the document
         */
        public MacButtonAdapter(PopUp my_pointer, Applet my_applet) {
            this.my_pointer = my_pointer;
            u = null;
            this.my_applet = my_applet;
            baseURL = my_pointer.getParameter("url");
        }

        /** mouse click event handler for the submit button.
         * @param  e  Mouse clicked event.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            // The url parameter is read once, when the adapter is built. With no url, or an empty
            // one, clicking submit does nothing.
            if (baseURL == null || "".equals(baseURL)) {
                return;
            }
            try {
                String prefix = "?";

                if (baseURL.indexOf("?") > 0) {
                    prefix = "&";
                }
                // A base URL that already has a query string gets the equation appended with '&'
                // instead of '?'. For example, submit.cgi?x=1 becomes
                // submit.cgi?x=1&eq=...&title=..., and submit.cgi becomes
                // submit.cgi?eq=...&title=... .
                String url =
                        baseURL + prefix + "eq=" + my_pointer.getEscapedMathML();
                StringBuffer title = new StringBuffer(my_pointer.mac_t.getText());
                // URL-escape the title
                StringBuffer escapedTitle = new StringBuffer();
                // Unlike the MathML escaping, spaces here become %20, because the title has no tag
                // structure to drop whitespace from.
                for (int i = 0; i < title.length(); i++) {
                    if (title.charAt(i) == '+') {
                        escapedTitle.append("%2B");
                    } else if (title.charAt(i) == '&') {
                        escapedTitle.append("%26");
                    } else if (title.charAt(i) == '?') {
                        escapedTitle.append("%3F");
                    } else if (title.charAt(i) == '=') {
                        escapedTitle.append("%3D");
                    } else if (title.charAt(i) == '<') {
                        escapedTitle.append("%3C");
                    } else if (title.charAt(i) == '>') {
                        escapedTitle.append("%3E");
                    } else if (title.charAt(i) == ' ') {
                        escapedTitle.append("%20");
                    } else if (title.charAt(i) == '#') {
                        escapedTitle.append("%23");
                    } else {
                        escapedTitle.append(title.charAt(i));
                    }
                }
                url += "&title=" + escapedTitle.toString();
                // A relative url is read against the page's address.
                u = new URL(my_pointer.documentBase, url);
                my_applet.getAppletContext().showDocument(u);
            } catch (Exception exp) {
                my_applet.showStatus("Submit failed: " + exp);
            }
        } // mouseClicked

    }

    /** Delegates toolbar button clicks to the editor.
     */
    static class ImageButtonAdapter extends MouseAdapter {

        PopUp my_pointer;   // equation editor
        EditController my_component;

        /**
         * initializer
         * @param my_pointer the editor
         * @param my_component controller passed to the palette
         */
        public ImageButtonAdapter(PopUp my_pointer, EditController my_component) {
            this.my_pointer = my_pointer;
            this.my_component = my_component;
        }

        /** mouse click event handler for the buttons in the editor!
         * @param  e  Mouse clicked event.
         */
        @Override
        public void mouseClicked(MouseEvent e) {
            SimpleImageButton cur_button = (SimpleImageButton) e.getSource();
            // Focus returns to the equation first, so typing continues in the editor after a
            // button click.
            my_pointer.eq.requestFocus();
            processID(cur_button.button_id);
        }

        /**
         * Performs the action of a toolbar button.
         *
         * @param id        button id indicating which button event is being handled
         */
        void processID(int id) {
            // Buttons 0 to 13 insert a template, so the tree is kept for undo first. Beside a
            // full parent they do nothing.
            if (id <= 13) {
                if (my_pointer.parentFull()) {
                    return;
                }
                my_pointer.eq.storeUndoInfo();
            }
            switch (id) {
                case 0: { // fraction
                    my_pointer.eq.InsertBox(Template.makeMFrac(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 1: { // square root
                    my_pointer.eq.InsertBox(Template.makeMSqrt(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 2: { // root
                    my_pointer.eq.InsertBox(Template.makeMRoot(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 3: { // subscript
                    my_pointer.eq.InsertBox(Template.makeMSub(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 4: { // superscript
                    my_pointer.eq.InsertBox(Template.makeMSup(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 5: { // sub & superscript
                    my_pointer.eq.InsertBox(Template.makeMSubsup(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 6: { // under
                    my_pointer.eq.InsertBox(Template.makeMUnder(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 7: { // over
                    my_pointer.eq.InsertBox(Template.makeMOver(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 8: { // under-over
                    my_pointer.eq.InsertBox(Template.makeMUnderover(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 9: { // sum
                    if (my_pointer.displayStyleOps) {
                        my_pointer.eq.InsertBox(Template.makeShortDisplaySum(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    } else {
                        my_pointer.eq.InsertBox(Template.makeShortSum(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    }
                    my_pointer.goto_template_after_symbol();
                    break;
                }
                case 10: { // product
                    if (my_pointer.displayStyleOps) {
                        my_pointer.eq.InsertBox(Template.makeShortDisplayProduct(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    } else {
                        my_pointer.eq.InsertBox(Template.makeShortProduct(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    }
                    my_pointer.goto_template_after_symbol();
                    break;
                }
                case 11: { // integral
                    my_pointer.eq.InsertBox(Template.makeShortIntegral(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template_after_symbol();
                    break;
                }
                case 12: { // table
                    my_pointer.eq.InsertBox(Template.makeMTable(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template();
                    break;
                }
                case 13: { // parentheses
                    my_pointer.eq.InsertBox(Template.makeParen(my_pointer.eq.getECursor().getParent(), my_pointer.eq));
                    my_pointer.goto_template_after_symbol();
                    break;
                }
                case 14: { // cut
                    my_pointer.eqCut();
                    break;
                }
                case 15: { // copy
                    my_pointer.eqCopy();
                    break;
                }
                case 16: { // paste
                    my_pointer.eqPaste();
                    break;
                }
                case 17: { // undo
                    my_pointer.eqUndo();
                    break;
                }
                case 18: { // larger font
                    // Same clamping as the Ctrl '+' shortcut: a lower index gives a larger size,
                    // never below 0.
                    my_pointer.ptsize = (--my_pointer.ptsize < 0) ? 0 : my_pointer.ptsize;
                    my_pointer.eq.setPointSize(my_pointer.sizes[my_pointer.ptsize]);
                    my_pointer.re_paint();
                    break;
                }
                case 19: { // smaller font
                    my_pointer.ptsize = (++my_pointer.ptsize > 8) ? 8 : my_pointer.ptsize;
                    my_pointer.eq.setPointSize(my_pointer.sizes[my_pointer.ptsize]);
                    my_pointer.re_paint();
                    break;
                }
                case 20: { // palette
                    // The palette is created once and reused until stop disposes it. It is given
                    // the controller so its buttons insert into this editor.
                    if (my_pointer.pf == null) {
                        my_pointer.pf = new PaletteFrame(my_component, mycolor, mycolordark, my_pointer.lang);
                    }
                    my_pointer.pf.show();
                    break;
                }
                case 21: {  // help
                    // Created on first use and kept for later clicks.
                    if (my_pointer.hf == null) {
                        my_pointer.hf = new HelpFrame(my_pointer.lang);
                    }
                    my_pointer.hf.show();
                    break;
                }
            } // switch
        }

    } // class ImageButtonAdapter

    static class TPanel extends Panel {

        PopUp my_pointer;

        TPanel(PopUp my_pointer) {
            this.my_pointer = my_pointer;
        }

        @Override
        public Dimension getPreferredSize() {
            int w = getParent().getSize().width;
            int h = 23;
            if (w < 574) {
                h = 46;
            }
            if (w < 298) {
                h = 69;
            }
            if (w < 200) {
                h = 92;
            }
            if (w < 150) {
                h = 115;
            }
            if (w < 125) {
                h = 138;
            }
            return new Dimension(w, h);
        }
    } // class TPanel
}  // class PopUp
