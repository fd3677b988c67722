package dormevel.editor;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import dormevel.app.Equation;
import dormevel.app.Handler;
import dormevel.constants.AttributeConstants;
import dormevel.schema.Box;

/**
 * An equation that can be edited: a cursor, templates to fill, one step of undo and mouse
 * selection. It uses the AWT 1.0 event model only, so keys it leaves reach PopUp.handleEvent.
 */
public class EEquation extends Equation {

    /** Class name to the least number of children an element of that class needs. */
    public static Hashtable minChildren = new Hashtable();
    /** Class name to the most children an element of that class takes. */
    public static Hashtable maxChildren = new Hashtable();

    static {
        int u = Integer.MAX_VALUE;
        limits("Box MRow MStyle MError MPhantom MPadded MAction MFenced MTd MTr MTable MMultiscripts", 1, u);
        limits("MSqrt", 1, 1);
        limits("MFrac MRoot MSub MSup MUnder MOver", 2, 2);
        limits("MSubsup MUnderover", 3, 3);
        limits("MI MN MO MText MS MSpace ContentBox", 0, u);
        minChildren.put("dormevel.editor.Template", Integer.valueOf(0));
        maxChildren.put("dormevel.editor.Template", Integer.valueOf(u));
    }

    private static void limits(String names, int min, int max) {
        StringTokenizer st = new StringTokenizer(names);
        while (st.hasMoreTokens()) {
            String name = "dormevel.schema." + st.nextToken();
            minChildren.put(name, Integer.valueOf(min));
            maxChildren.put(name, Integer.valueOf(max));
        }
    }

    /** True while the cursor stands on the empty top row. */
    public boolean atTop = true;
    /** 1 normal, 2 on a template. */
    int text_mode = 1;
    private Cursor cursor;
    private InputHandler ih;
    private boolean allowCut = false;
    private Vector templates = new Vector();
    private Template current;
    /** The box the mouse was pressed on, where a drag selection starts. */
    private Box pressed;

    // the undo step
    private Box undoRoot;
    private Box undoBox;
    private Box undoCurrent;
    private boolean undoAtEnd;
    private boolean undoAtTop;

    public EEquation(Handler h) {
        super(h);
        setFocusTraversalKeysEnabled(false);
    }

    public int getTextMode() {
        return text_mode;
    }

    public void setTextMode(int m) {
        text_mode = m;
    }

    public Cursor getECursor() {
        return cursor;
    }

    public void setCursor(Cursor c) {
        cursor = c;
    }

    public void setInputHandler(InputHandler h) {
        ih = h;
    }

    /** Nothing reads whether the equation was changed, so there is nothing to record. */
    public void setTainted(boolean t) {
    }

    public void setAllowCut(boolean b) {
        allowCut = b;
    }

    /** Pushes the default foreground and the canvas background onto the root's stacks. */
    public void initBG() {
        Color bg = getBackground();
        root.attribute_stack[AttributeConstants.COLOR].push("black");
        root.attribute_stack[AttributeConstants.BACKGROUND].push(bg == null ? "#ffffff"
                : "#" + Integer.toHexString(0x1000000 | (bg.getRGB() & 0xffffff)).substring(1));
    }

    /** Puts b at the cursor, then the cursor after b, and lays out and repaints. */
    public void InsertBox(Box b) {
        Box at = cursor.getBox();
        Box parent = at.getParent();
        if (parent == null || ((at.type & 64) != 0 && at.getNumChildren() == 0)) {
            at.addChild(b);
        } else if (at instanceof Template) {
            parent.setChild(b, at.box_id);
            removeTemplate((Template) at);
        } else {
            parent.insertChildAt(b, cursor.isAtEnd() ? at.box_id + 1 : at.box_id);
        }
        cursor.setBox(b);
        cursor.setAtEnd(true);
        atTop = false;
        text_mode = 1;
        redraw();
        repaint();
    }

    /** Registers a template, last in Tab order. */
    public void addTemplate(Template t) {
        if (!templates.contains(t)) {
            templates.addElement(t);
        }
    }

    /** Unregisters a template; if it was current, Tab goes on to the one registered after it. */
    public void removeTemplate(Template t) {
        int i = templates.indexOf(t);
        if (i < 0) {
            return;
        }
        templates.removeElementAt(i);
        if (t == current) {
            current = i > 0 ? (Template) templates.elementAt(i - 1) : null;
        }
    }

    public void setCurrentTemplate(Template t) {
        current = t;
    }

    /** Moves the cursor to the current template. */
    public void gotoCurrentTemplate() {
        if (current != null) {
            cursor.setBox(current);
            cursor.setAtEnd(false);
            text_mode = 2;
            repaint();
        }
    }

    /** Unregisters every template in a removed subtree. */
    public void recursiveRmTemplate(Box b) {
        if (b instanceof Template) {
            removeTemplate((Template) b);
        }
        for (int i = 0; i < b.getNumChildren(); i++) {
            recursiveRmTemplate(b.getChild(i));
        }
    }

    /** Moves to the next registered template still in the tree, wrapping (Tab). */
    private void nextTemplate() {
        int n = templates.size();
        int from = templates.indexOf(current);
        for (int k = 1; k <= n; k++) {
            Template t = (Template) templates.elementAt((from + k) % n);
            if (inTree(t)) {
                root.clearSelection();
                current = t;
                gotoCurrentTemplate();
                return;
            }
        }
    }

    /** True when b hangs from the root through its parents' children (cut boxes keep parents). */
    private boolean inTree(Box b) {
        for (Box p = b.getParent(); p != null; b = p, p = p.getParent()) {
            if (p.getChild(b.box_id) != b) {
                return false;
            }
        }
        return b == root;
    }

    /** Keeps a copy of the tree and the cursor's place in it, as the one undo step. */
    public void storeUndoInfo() {
        undoRoot = copyRoot();
        undoBox = findMatching(root, undoRoot, cursor.getBox());
        undoCurrent = current == null ? null : findMatching(root, undoRoot, current);
        undoAtEnd = cursor.isAtEnd();
        undoAtTop = atTop;
        ih.saveState(root, undoRoot);
    }

    /** A new root holding copies of the root's children, sharing its attribute stacks. */
    private Box copyRoot() {
        Box r = new Box(this);
        r.attribute_stack = root.attribute_stack;
        for (int i = 0; i < root.getNumChildren(); i++) {
            r.addChild(root.getChild(i).getCopy());
        }
        return r;
    }

    /** Brings back the tree kept by storeUndoInfo, and forgets it. */
    public void undo() {
        if (undoRoot == null) {
            return;
        }
        root = undoRoot;
        templates.removeAllElements();
        registerTemplates(root);
        current = (Template) undoCurrent;
        cursor.setBox(undoBox);
        cursor.setAtEnd(undoAtEnd);
        text_mode = undoBox instanceof Template ? 2 : 1;
        atTop = undoAtTop;
        undoRoot = null;
        ih.restoreState();
    }

    private void registerTemplates(Box b) {
        if (b instanceof Template) {
            templates.addElement(b);
        }
        for (int i = 0; i < b.getNumChildren(); i++) {
            registerTemplates(b.getChild(i));
        }
    }

    /** Returns the box of b (a copy of a) that stands where x stands in a, or null. */
    public Box findMatching(Box a, Box b, Box x) {
        if (a == x) {
            return b;
        }
        for (int i = 0; i < a.getNumChildren(); i++) {
            Box m = findMatching(a.getChild(i), b.getChild(i), x);
            if (m != null) {
                return m;
            }
        }
        return null;
    }

    public boolean mouseDown(Event e, int x, int y) {
        requestFocus();
        root.clearSelection();
        pressed = getECursor().move(x, y, root) ? getECursor().getBox() : null;
        repaint();
        return true;
    }

    public boolean mouseDrag(Event e, int x, int y) {
        if (allowCut && pressed != null && getECursor().move(x, y, root)) {
            root.clearSelection();
            select(pressed, getECursor().getBox());
            repaint();
        }
        return true;
    }

    /** Selects the run of siblings from a's side to b's side under their nearest common ancestor. */
    private void select(Box a, Box b) {
        Vector up = new Vector();
        for (Box p = a; p != null; p = p.getParent()) {
            up.addElement(p);
        }
        Box below = null;
        while (!up.contains(b)) {
            below = b;
            b = b.getParent();
        }
        int i = up.indexOf(b);
        if (i == 0 || below == null) {
            // one box is the other or holds it: that box alone
            if (b.getParent() != null) {
                b.setSelected(true);
            }
            return;
        }
        int from = ((Box) up.elementAt(i - 1)).box_id;
        int to = below.box_id;
        for (int k = Math.min(from, to); k <= Math.max(from, to); k++) {
            b.getChild(k).setSelected(true);
        }
    }

    /** Tab goes to the next template; other keys go on to PopUp.handleEvent. */
    public boolean keyDown(Event e, int key) {
        if (key == Event.TAB) {
            nextTemplate();
            return true;
        }
        return false;
    }

    public void paint(Graphics g) {
        super.paint(g);
        if (cursor != null) {
            getECursor().paint(g);
        }
    }
}
