package dormevel.editor;

import java.awt.Color;
import java.awt.Graphics;

import dormevel.constants.AttributeConstants;
import dormevel.schema.Box;
import dormevel.schema.MRow;

/**
 * The Class Cursor.
 */
public class Cursor extends Box implements AttributeConstants {
    
    /** The equation the cursor is used with. */
    private EEquation ef=null;

    /** The current box the cursor lives under. */
    private Box box=null;

    /** Whether the cursor sits after the box rather than before it. */
    private boolean at_end=false;

    /** Whether moving to the end of a table or row adds a new template. */
    private boolean add_template=true;

    /**
     * Instantiates a new cursor.
     *
     * @param x the x
     */
    public Cursor (Box x) {
        box = x;
    }

    /**
     * Sets the at_end.
     *
     * @param e the new at_end
     */
    public void setAtEnd (boolean e) {
        at_end = e;
    }

    /**
     * Sets the add template.
     *
     * @param e the new add template
     */
    public void setAddTemplate (boolean e) {
        add_template = e;
    }

    /**
     * Associate the cursor with a EEquation object.
     *
     * @param e EEquation object that the cursor will be used with
     */
    public void setEEquation (EEquation e) {
        ef = e;
    }

    /**
     * Associate a Box to the Cursor object.
     */
    public void setBox (Box x) {
        box = x;
    }

    /**
     * Returns the associated Box object.
     *
     * @return Box object associated with this cursor
     */
    public Box getBox () {
        return box;
    }
    
    /**
     * Returns the parent of the associated Box object.
     *
     * @return parent of the Box object associated with the cursor
     */
    public Box getParent () {
        return box.getParent();
    }

    /**
     * Returns at_end.
     *
     * @return at_end
     */
    public boolean isAtEnd() {
        return at_end;
    }

    /**
     * Returns add_template.
     *
     * @return add_template
     */
    public boolean isAddTemplate() {
        return add_template;
    }

    /**
     * Given an (x, y), this method sets the Box associated with the 
     * cursor to the appropriate child Box.  It uses the abs* members
     * to do this.
     *
     * @param x x
     * @param y y
     * @param root Root Box from dormevel.schema
     * @return true moved the cursor (absolute)
     */
    public boolean move (int x, int y, Box root) {
        // Clamp x to the right edge of the equation, so a click past the end still falls inside
        // the root's bounds, which move_recurse needs to find any box.
        if(x > (ef.root.absleft + ef.root.getWidth())) {
            x = ef.root.absleft + ef.root.getWidth();
        }
        Box b = move_recurse(x, y, root);
        if (b != null) {
            setBox(b);
            text_mode_check();
            // The cursor goes after the box only when the click is nearer its right edge, the box
            // is its parent's last child and it is not a Template. Example: absleft 10, width 20,
            // x 25 gives 30-25=5 < 15, so at_end is set.
            if ((getBox().absleft + getBox().getWidth()) - x < x - getBox().absleft &&
                getBox().getParent() != null &&
                getBox().box_id == getBox().getParent().getNumChildren() - 1 &&
                !getBox().getClass().getName().equals("dormevel.editor.Template")) {
                setAtEnd(true);
            } else {
                setAtEnd(false);
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the innermost Box containing the given point.
     *
     * @param x x
     * @param y y
     * @param b Box
     * @return Box
     */
    private Box move_recurse (int x, int y, Box b) {
        if (x >= b.absleft && y >= b.abstop &&
            x <= b.absleft + b.getWidth() &&
            y <= b.abstop + b.getHeight())
            {
                // Children are tried from last to first, so a later child wins where boxes
                // overlap. Bounds are inclusive, and the box itself is returned when no child
                // holds the point.
                for (int i = b.children.size() - 1; i >= 0; i--) {
                    Box r = move_recurse(x, y, b.getChild(i));
                    if (r != null) {
                        return r;
                    }
                }
                return b;
            }
        return null;
    }

    /**
     * Moves the cursor to the left, leaving the current Box when
     * already at its left edge.
     *
     * @return true, if successful
     */
    public boolean moveLeftOrUp () {
        return moveLeft(true);
    }

    /**
     * Moves the cursor to the left within the current Box.
     *
     * @return true, if successful
     */
    public boolean moveLeft () {
        return moveLeft(false);
    }
    
    /**
     * Moves the cursor to the left. If already at the left and ud is
     * set, moves to the parent of the current Box.
     *
     * @return boolean (false if the cursor can't move)
     */
    public boolean moveLeft (boolean ud) {
        ef.root.clearSelection();
        // Inside the parent, a cursor after its box first moves to that box's left side, and only
        // the next call steps to the previous sibling.
        if (at_end || getBox().box_id != 0) {
            if (at_end) {
                at_end = false;
            } else {
                Box parent = getBox().getParent();
                setBox(parent.getChild((getBox().box_id)-1));
                String tag = getBox().getParent().getClass().getName();
                // Child 1 of an MSup or MOver is skipped with a second step. moveLeft() without ud
                // stops at the left edge instead of leaving.
                if ((tag.equals("dormevel.schema.MSup") || tag.equals("dormevel.schema.MOver"))
                     && (getBox().box_id == 1)) {
                    moveLeft();
                }
            }
        } else if (ud && getBox().getParent() != null) {
            // A lone Template is left and the move carries on, so it never takes a keystroke of
            // its own.
            if (getBox().getParent().children.size() == 1 &&
                getBox().getClass().getName().equals("dormevel.editor.Template")) {
                if (!leave()) {
                    return false;
                }
                if (ud) {
                    return moveLeftOrUp();
                } else {
                    return moveLeft();
                }
            }
            leave();
            // After leaving, the cursor sits before the parent box.
            at_end = false;
        } else {
            return false;
        }
        text_mode_check();
        return true;
    }

    /**
     * Moves the cursor to the right, leaving the current Box when
     * already at its right edge.
     *
     * @return boolean (false if the cursor can't move)
     */
    public boolean moveRightOrUp () {
        return moveRight(true);
    }

    /**
     * Moves the cursor to the right within the current Box.
     *
     * @return boolean (false if the cursor can't move)
     */
    public boolean moveRight () {
        return moveRight(false);
    }
    
    /**
     * Moves the cursor to the right. If already at the right and ud is
     * set, moves to the right of the parent of the current Box.
     *
     * @return boolean (false if the cursor can't move)
     */
    public boolean moveRight (boolean ud) {
    	ef.root.clearSelection();
        Box b = null;
        // A box with no parent can only be marked as at its end.
        if (getBox().getParent() == null) {
            at_end = true;
        } else if (getBox().box_id >= getBox().getParent().children.size() - 1) {
            // Under a parent with type bit 64, the first press at the last child sets at_end and
            // the second press leaves the parent.
            if ((getBox().getParent().type & 64) == 64) {
                if (at_end) {
                    return leave();
                } else if (getBox().getParent().children.size() == 1 && 
                           getBox().getClass().getName().equals("dormevel.editor.Template")) {
                    if (!leave()) {
                        return false;
                    }
                    if (ud) {
                        return moveRightOrUp();
                    } else {
                        return moveRight();
                    }
                } else {
                    at_end = true;
                }
            } else if (ud) {
                leave();
                if (getBox().box_id == getBox().getParent().children.size() - 1) {
                    at_end = true;
                }
                // The move continues with ud false, so this branch climbs at most one level per
                // call.
                return moveRight(false);
            } else if (!at_end) {
                return false;
            }
        } else {
            Box parent = getBox().getParent();
            setBox(parent.getChild((getBox().box_id)+1));
            String tag = getBox().getParent().getClass().getName();
            if (tag.equals("dormevel.schema.MSup") || tag.equals("dormevel.schema.MOver")) {
                if (getBox().box_id == 1)
                    moveRight();
            } else if ((tag.equals("dormevel.schema.MSub") || tag.equals("dormevel.schema.MUnder"))) {
                if (getBox().box_id == 2)
                    if (ud)
                        return moveRightOrUp();
                    else
                        return moveLeft();
            } else if (tag.equals("dormevel.schema.MSqrt")) {
                // Reaching child 1 of an MSqrt leaves to the MSqrt itself, with no tunnel and no
                // template append.
                if (getBox().box_id == 1) {
                    leave();
                    text_mode_check();
                    return true;
                }
            }
            tunnel();
        }
        // Past the end of an MTable or MTr row, a new row or cell template is appended.
        // add_template is false during InsertBox, so any moveRight made in that window skips this
        // block.
        if (at_end && add_template && getBox().getParent() != null)	{
            if (getBox().getParent().getClass().getName().equals("dormevel.schema.MTable"))
                b = Template.makeMTr(getBox().getParent(), ef);
            else if (getBox().getParent().getClass().getName().equals("dormevel.schema.MTr"))
                b = Template.makeMTd(getBox().getParent(), ef);
            if (b != null) {
                add_template = false;
                ef.InsertBox(b);
                add_template = true;
                tunnel();
            }
        }
        text_mode_check();
        return true;
    }

    /**
     * Drills the cursor down into the children of the current Box.
     *
     * @return boolean (false if the cursor can't move)
     */
    public boolean enter () {
        ef.root.clearSelection();
        ef.redraw();
        ef.repaint();
        // The redraw happens even when there is nothing to enter. A token, such as a content
        // element, is not entered, as tunnel() stops at it too.
        if (box.children.size() == 0 || (box.type & 2) != 0) {
            return false;
        }
        setBox(box.getChild(0));
        tunnel();
        
        text_mode_check();
        at_end = false;
        return true;
    }

    /**
     * Moves the cursor up to the parent of the current Box.
     *
     * @return boolean (false if the cursor can't move)
     */
    public boolean leave () {
        ef.root.clearSelection();
        // leave refuses when the grandparent is null or a plain dormevel.schema.Box, so the cursor
        // never climbs onto the top-level container.
        Box b = getBox().getParent().getParent();
        if (b != null &&
            !b.getClass().getName().equals("dormevel.schema.Box"))
        {
            setBox(getBox().getParent());
            text_mode_check();
            if (getBox().box_id >= getBox().getParent().children.size() - 1) {
                at_end = true;
            } else {
                at_end = false;
            }
            return true;
        } 
        ef.redraw();
        ef.repaint();
        return false;
    }
    
    /**
     * Deletes the selection, or the Box before the cursor.
     *
     * @return true, if successful
     */
    public boolean backSpace () {
        // A selection, if any, is cut first and takes the place of single-box deletion.
        Box b = ef.root.cutSelected();

        // Nothing is deleted at the root, or when the box is the only child of a plain Box.
        if (b == null && getBox().getParent() == null) {
            return false;
        } else if (b == null && getBox().getParent().children.size() == 1 &&
                   getBox().getParent().getClass().getName().equals("dormevel.schema.Box")) {
            return false;
        }
        if (at_end) {
            // The position is taken before removal, from the cut run when there is one, as the
            // cursor's box may lie deeper. Example: box_id 3 gives pos 2, the previous sibling, and
            // a first child gives -1, which puts the cursor before the parent's new first child.
            int pos = (b != null ? b : getBox()).box_id-1;
            Box temp = b;
            if (b == null) {
                // With the cursor after its box, the box itself is removed. Otherwise the previous
                // sibling is.
                temp = getBox().getParent().removeChildAt(getBox().box_id);
            }
            ef.recursiveRmTemplate(temp);
            Template t = insertNecessaryTemplates(temp);
            if (t != null) {
                setBox(t);
                at_end = false;
            } else if (pos < 0) {
                setBox(temp.getParent().getChild(0));
                at_end = false;
            } else {
                setBox(temp.getParent().getChild(pos));
            }
        } else {
            if (b == null && getBox().box_id == 0) {
                    return false;
            } else if (b == null) {
                Box temp = getBox().getParent().removeChildAt(getBox().box_id-1);
                ef.recursiveRmTemplate(temp);
                Template t = insertNecessaryTemplates(temp);
                if (t != null) {
                    setBox(t);
                    at_end = false;
                }
            } else if (b.getParent().getParent() == null &&
                       b.getParent().getNumChildren() == 0) {
                setBox(b.getParent());
                setAtEnd(false);
                Box t = Template.makeMRow(b.getParent(), ef);
                ef.InsertBox(t);
                tunnel();
            } else {
                // After a cut, the slots the parent still needs get templates, as in delete(). The
                // cursor goes to the focused template, else to the box that took the cut
                // position, then the one before it, then the parent, as getChild gives null.
                ef.recursiveRmTemplate(b);
                Template t = insertNecessaryTemplates(b);
                Box c = t != null ? t : b.getParent().getChild(b.box_id);
                if (c == null) {
                    c = b.getParent().getChild(b.box_id - 1);
                }
                if (c == null) {
                    c = b.getParent();
                }
                setBox(c);
            }
        }
        if (b != null) {
            ef.redraw();
            ef.repaint();
            ef.handler.getComponent().repaint();
        }
        text_mode_check();
        return true;
    }
    
    /**
     * Deletes the selection, or the Box at the cursor.
     *
     * @return true, if successful
     */
    public boolean delete () {
        Box b = ef.root.cutSelected();
        if (b == null) {
            if (getBox() == null) {
                return false;
            } else if (getBox().getParent() == null) {
                return false;
            }
            b = getBox().getParent().removeChildAt(getBox().box_id);
        }
        ef.recursiveRmTemplate(b);
        insertNecessaryTemplates(b);
        // The cursor lands on the box that now holds the removed position, falling back to the
        // previous one and then the parent.
        Box c = b.getParent().getChild(b.box_id);
        if (c == null)
            c = b.getParent().getChild(b.box_id - 1);
        if (c == null)
            c = b.getParent();
        setBox(c);
        tunnel();
        return true;
    }

    /**
     * Inserts templates if the element doesn't have enough children.
     * Only supports single level, will not make compound templates
     * recursively.
     *
     * @param p the removed Box; its parent is the one that may need
     *     templates inserted at its former position.
     * @returns The Template in the tree that is focused on, or null 
     *     if a template wasn't inserted or a template is not focused on. 
     */
    public Template insertNecessaryTemplates (Box p) {
        Template ret = null;
        int pos = p.box_id;
        p = p.getParent();
        String tag = p.getClass().getName();
        // Every parent class reaching here needs a minChildren entry. Example: minimum 2 with 1
        // child left gives n = 1.
        int n = ((Integer)(EEquation.minChildren.get(tag))).intValue() - p.getNumChildren();
        if (n > 0) {
            if ("dormevel.schema.MFrac".equals(tag)
                || "dormevel.schema.MSqrt".equals(tag)
                || "dormevel.schema.MRoot".equals(tag)
                || "dormevel.schema.MSub".equals(tag)
                || "dormevel.schema.MSup".equals(tag)
                || "dormevel.schema.MSubsup".equals(tag)
                || "dormevel.schema.MUnder".equals(tag)
                || "dormevel.schema.MOver".equals(tag)
                || "dormevel.schema.MUnderover".equals(tag)) {
                // Fixed-layout parents get each missing slot as an MRow holding a Template, at
                // consecutive positions from pos. The last one becomes current and is returned.
                for (int ii = 0; ii < n; ii++) {
                    Box c = new MRow(p);
                    p.insertChildAt(c, pos + ii);
                    Template t = new Template(c);
                    c.addChild(t);
                    ef.addTemplate(t);
                    ef.setCurrentTemplate(t);
                    ret = t;
                }
            } else { 
                // Any other parent gets one bare Template, whatever n is.
                Template t = new Template(p);
                p.insertChildAt(t, pos);
                ef.addTemplate(t);
                ef.setCurrentTemplate(t);
                ret = t;
            }
        }
        return ret;
    }

    /**
     * Move down into children Boxes unless there are no children.
     */
    public void tunnel () {
        // A box with neither type bit 1 nor bit 2 is passed through to its first child, when it
        // has one.
        if ((box.type & 2) == 0 &&
            (box.type & 1) == 0 && box.getNumChildren() > 0)
        {
            setBox(box.getChild(0));
            tunnel();
        } else {
            if (getBox().getClass().getName().equals("dormevel.editor.Template")) {
                at_end = false;
            }
            text_mode_check();
        }
    }
    
    /**
     * Paint the cursor.
     *
     * @param g Graphics object to draw the line on
     */
    public void paint (Graphics g) {
        int w = box.getWidth();
        int h = box.getHeight();
        int x = box.absleft;
        int y = box.abstop;
        // A zero-height box gets a 20-pixel bar rising from abstop. A zero width becomes 1 so the
        // end bar stays off the left edge.
        if (h < 1) { 
            h = 20; 
            y -= h;
        }
        if (w < 1)
            w = 1;
        // XOR drawing lets a second paint at the same place erase the cursor.
        g.setXORMode(Color.cyan);
        if (box.getReverseVideo()){
            g.setColor(box.resolveColor(BACKGROUND));
        } else {
            g.setColor(box.resolveColor(COLOR));
        }
        if (at_end) {
            // The bar is two pixels wide, and type bit 64 adds an underline across the box.
            g.drawLine(x+w, y, x+w, y+h);
            g.drawLine(x+w+1, y, x+w+1, y+h);
            if ((box.type & 64) == 64) {
                g.drawLine(x, y+h, x+w, y+h);
            }
        } else {
            g.drawLine(x, y, x, y+h);
            g.drawLine(x+1, y, x+1, y+h);
            if ((box.type & 64) == 64) {
                g.drawLine(x, y+h, x+w, y+h);
            }
        }
        g.setXORMode(Color.white);

        // The parent box is outlined to show the cursor's context.
        Box b = box.getParent();
        if (b != null)
        {
            g.setColor(Color.lightGray);
            g.drawRect(b.absleft, b.abstop, b.getWidth(), b.getHeight());
        }
    }
    
    /**
     * Prints start and end tags.
     *
     * @return String with the start and end tags
     */
    public String toString () {
        // Only the start tag and a closing tag are given, without the children.
        return new StringBuffer().append(box.make_head())
            .append("</").append(box.make_tag()).append(">")
            .toString();
    }
    
    /**
     * Sets the equation's text mode: 2 on a template, 1 elsewhere.
     */
    private void text_mode_check () {
        // Without an equation set, text mode is left alone.
        if (ef != null)
            if (box.getClass().getName().equals("dormevel.editor.Template")) {
                ef.text_mode = 2;
                ef.setCurrentTemplate((Template)box);
            } else
                ef.text_mode = 1;
    }
}
