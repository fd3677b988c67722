package dormevel.editor;

import java.awt.Event;

import dormevel.schema.Box;
import dormevel.schema.MI;
import dormevel.schema.MN;
import dormevel.schema.MO;
import dormevel.schema.MRow;

/**
 * A tokenizing state machine. State 0 is movement, and the MI, MN and MO states build tokens; any
 * other state, STATE_MSPACE included, leaves the event unhandled. Each typed character becomes its
 * own token box.
 */
public class DormeVelInputHandler extends InputHandler {
    
    static final public int STATE_MI = 1;
    static final public int STATE_MN = 2;
    static final public int STATE_MO = 3;
    static final public int STATE_MSPACE = 4;

    private EditController ef;
    private EEquation eq; 
    private Box newbox;

    // used by undo stuff...
    private Box lastNewBox;
    private int lastTokenizingState;


    /**
    * Initializes new DormeVel InputHandler 
    *
    */
    public DormeVelInputHandler(EditController _editor, EEquation _equation){
	super();
	ef = _editor; 
	eq = _equation;
    }

    
    // save the state of the (embedded) tokenizing
    // state machine and other things we need to
    // save to restore in case of an undo call.
    
	public void saveState(Box beforeTree
				      , Box afterTreeClone) {
	
	ef.enableUndoMenu();
	lastNewBox = null;
	// A null newbox saves null, so a later restore clears it. Otherwise the box is looked up
	// through the before and after clones by findMatching.
	if (newbox != null) {
	    lastNewBox = 
		eq.findMatching(beforeTree
				       , afterTreeClone, newbox);
	}
	lastTokenizingState = tokenizing_state;
    }
    


    /**
     * restore our state back to what
     * it was before the current edit.
     */
    public void restoreState() {
	// Only one step is kept: saveState overwrites the saved fields, and the undo menu is disabled
	// after a restore.
	ef.disableUndoMenu();
	newbox = lastNewBox;
	tokenizing_state = lastTokenizingState;
    }


    /**
     * Evaluate key events and take appropriate action.
     *
     * @param e Current Key Event
     */
        
	public boolean handleEvent(Event e){

	// '^' is checked before the state switch, so it works in every state. It never reaches is_mo
	// even though 94 is listed there.
	if (e.key == '^') {
	    Box current = eq.getECursor().getBox();
	    Box parent = current.getParent();
	    // On the root there is no box to become the base, so the key is consumed without change.
	    if (parent == null) {
		return true;
	    }

	    int pos;
	    // Picks the box to become the base. At the end it is the cursor box itself, otherwise the
	    // one before it. For example, box 0 not at end gives -1, clamped to 0.
	    if (eq.getECursor().isAtEnd()) {
		pos = current.box_id;
	    }
	    else {
		pos = current.box_id - 1;
	    }
	    if (pos < 0) {
		pos = 0;
	    }

	    Box atPos = parent.getChild(pos);
	    eq.storeUndoInfo();

	    // At the top level the key is consumed without change, although undo info has already been
	    // stored.
	    if (!eq.atTop) {
		Box sup = Template.makeMSup(parent, eq);
		parent.insertChildAt(sup, pos);
		// Removed by its own box_id rather than pos, since inserting sup at pos shifted it one
		// place right.
		parent.removeChildAt(atPos.box_id);
		MRow row = new MRow(sup);
		atPos.setParent(row);
		row.addChild(atPos);
		// The base row built by makeMSup is replaced by the wrapped box, and the template it held
		// is unregistered. The cursor then tunnels into the superscript, child 1.
		Box replaced = sup.setChild(row,0);
		eq.recursiveRmTemplate(replaced);
		eq.getECursor().setBox(sup.getChild(1));
		eq.getECursor().tunnel();
		ef.re_paint_eq();
	    }

	    return true;

	}

	switch(tokenizing_state){
		
	case 0:  // movement
	    return state_movement(e);
		
	case (STATE_MI):		
	    return state_mi(e);
		
	case (STATE_MN):		
	    return state_mn(e);
		
	case (STATE_MO):
	    return state_mo(e);

	default:
	    return false;
	}
    }
    
    
    public void state_change() {
	ef.update_all();
	newbox = null;
    }
    

    public void setState(int state) {
	tokenizing_state = state;
	ef.update_all();
    }


    /**
     * Checks cursor movement keys.
     * Moves cursor as directed.
     * 
     * @return true if the Key Event was handled, false if not
     */
    private boolean state_movement(Event c) {
	if(c.key==Event.LEFT){   //left		 	    
	    boolean success = eq.getECursor().moveLeftOrUp();	    
	    if(success) ef.re_paint_eq(); 

	    return success;
	}					
	
	else if(c.key==Event.RIGHT){   //right
	    boolean success = eq.getECursor().moveRightOrUp();
	    if(success) ef.re_paint_eq();
	    
	    return success;
	}
	
	else if(c.key == Event.DOWN){ //down and in
	    boolean success = eq.getECursor().enter();
	    if(success) ef.re_paint_eq();
	    
	    return success;			
	}
	
	else if(c.key==Event.UP){   //up and out
	    // Refuses to leave when the cursor's parent is the root, keeping the cursor inside the
	    // equation.
	    if (eq.getECursor().getBox().getParent() == null ||
		eq.getECursor().getBox().getParent().getParent() == null) {
		return false;
	    }
	    boolean success = eq.getECursor().leave();
	    if(success) ef.re_paint_eq();		    
	    
	    return success;
	}	
	
	else if(c.key == Event.BACK_SPACE){  //back_space
	    // Undo info is stored before the attempt, even if nothing is deleted.
	    eq.storeUndoInfo();
	    boolean success = eq.getECursor().backSpace();
	    
	    if(success){ 
		eq.setTainted(true);
		ef.re_paint_eq();
	    }
	    return success;
	}
	
	else if(c.key==Event.DELETE){   //delete
	    eq.storeUndoInfo();
	    boolean success = eq.getECursor().delete();
	    if(success){
		eq.setTainted(true);
		ef.re_paint_eq();
	    }
	    return success;
	}
		    
	// Movement keys must be tested before is_mi. Cast to char, 1004 to 1007 are Coptic letters
	// that isUpperCase and isLowerCase accept.
	if (is_mi(c)){
	    tokenizing_state = STATE_MI;
	    // state_change clears newbox, so the new state never continues a token from the old one.
	    state_change();
	    return state_mi(c);
	}
	else if (is_mn(c)){
	    tokenizing_state = STATE_MN;
	    state_change();
	    return state_mn(c);
	}
	else if (is_mo(c)){
	    tokenizing_state = STATE_MO;
	    state_change();
	    return state_mo(c);
	}
	else{
	    return false;
	}
    }
    


    private boolean state_mi(Event c) {

	// Keys that match no token class fall through and still return true, so they are consumed
	// here, while the movement state returns false for them.
	if (is_movement(c)){
	    tokenizing_state = 0;
	    state_change();

	    return state_movement(c);
	}
	else if (is_mi(c)){	    

	    eq.storeUndoInfo();

	    Box parent = eq.getECursor().getParent();

	    // enforce the content model: keeps you from adding more
	    // children than the parent element allows.
	    if (parent != null && eq.getTextMode() != 2) {
		int numChildren = parent.children.size();
		Integer maxChildren = (Integer)EEquation.maxChildren.get(parent.getClass().getName());
		if (numChildren >= maxChildren.intValue()) {
		    return false;
		}
	    }

	    // Both branches do the same: every letter creates a separate MI. A space is stored as
	    // &thinsp;.
	    if(newbox == null){

		this.newbox = new MI(parent);

		if (c.key == ' ') {
		    newbox.addData("&thinsp;"); 
		}
		else {
		    newbox.addData(String.valueOf((char)c.key)); 
		}

 		this.eq.InsertBox(this.newbox);
 		ef.update_all();
	    }
	    else{
		this.newbox = new MI(parent);

		if (c.key == ' ') {
		    newbox.addData("&thinsp;"); 
		}
		else {
		    newbox.addData(String.valueOf((char)c.key)); 
		}
 		this.eq.InsertBox(this.newbox);
 		ef.update_all();// repaint
	    }
	    eq.setTainted(true);
	}
	else{
	    
	    if (is_mn(c)){
		tokenizing_state = STATE_MN;
		state_change();
		return state_mn(c); 
	    }
	    if (is_mo(c)){
		tokenizing_state = STATE_MO;
		state_change();
		return state_mo(c); 
	    }
	}
	return true;
    }
    
    
    private boolean state_mn(Event c){

	if (is_movement(c)){
	    this.tokenizing_state = 0;
	    state_change();
	    return state_movement(c);
	}
	else if (is_mi(c)){
	    tokenizing_state = STATE_MI;
	    state_change();
	    return state_mi(c);
	}
	else if (is_mn(c)){

	    eq.storeUndoInfo();

	    Box parent = eq.getECursor().getParent();

	    // enforce the content model: keeps you from adding more
	    // children than the parent element allows.
	    if (parent != null && eq.getTextMode() != 2) {
		int numChildren = parent.children.size();
		Integer maxChildren = (Integer)EEquation.maxChildren.get(parent.getClass().getName());
		if (numChildren >= maxChildren.intValue()) {
		    return false;
		}
	    }


	    // Each digit or '.' becomes its own MN, whether or not newbox was set.
	    if(this.newbox == null){
		this.newbox = new MN(eq.getECursor().getParent());
		this.newbox.addData(String.valueOf((char)c.key));
        	this.eq.InsertBox(newbox);
 		ef.update_all();
	    }
	    else{
		this.newbox = new MN(eq.getECursor().getParent());
		this.newbox.addData(String.valueOf((char)c.key));
        	this.eq.InsertBox(newbox);
 		ef.update_all();
	    }
	    eq.setTainted(true);
	}
	else if(is_mo(c)){
	    this.tokenizing_state = STATE_MO;
	    state_change();
	    return state_mo(c);
	}
	return true;
    }
    
    
    private boolean state_mo(Event c){

	if (is_movement(c)){
	    tokenizing_state = 0;
	    state_change();
	    return state_movement(c);
	}
	else if (is_mi(c)){
	    tokenizing_state = STATE_MI;
	    state_change();
	    return state_mi(c);
	}
	else if (is_mn(c)){
	    tokenizing_state = STATE_MN;
	    state_change();
	    return state_mn(c);
	}
	else if (is_mo(c)){

	    eq.storeUndoInfo();

	    Box parent = eq.getECursor().getParent();

	    // enforce the content model: keeps you from adding more
	    // children than the parent element allows.
	    if (parent != null && eq.getTextMode() != 2) {
		int numChildren = parent.children.size();
		Integer maxChildren = (Integer)EEquation.maxChildren.get(parent.getClass().getName());
		if (numChildren >= maxChildren.intValue()) {
		    return false;
		}
	    }

	    // With no parent under the cursor, the operator is attached to eq.root.
	    if (eq.getECursor().getParent() == null) {
		this.newbox = new MO(eq.root);
	    }
	    else {
		this.newbox = new MO(eq.getECursor().getParent());
	    }
	    // '<' is stored escaped and the apostrophe becomes &prime;; every other operator character
	    // is stored as typed.
	    if (c.key == '<') {
		this.newbox.addData("&lt;");
	    }
	    else if (c.key == '\'') {
		this.newbox.addData("&prime;");
	    }
	    else {
		this.newbox.addData(String.valueOf((char)c.key));
	    }
	    this.eq.InsertBox(newbox);
	    ef.update_all();
	    eq.setTainted(true);
	}
	
	return true;
    }

    private boolean is_movement(Event e){
	return e.key==Event.LEFT || e.key==Event.RIGHT || e.key==Event.UP || e.key==Event.DOWN
	    || e.key == Event.BACK_SPACE || e.key == Event.DELETE;
    }
    
    private boolean is_mi(Event e){
	// Keys such as Home and F1 come as KEY_ACTION with codes from 1000, which cast to letters.
	return e.id != Event.KEY_ACTION && (Character.isLowerCase((char)e.key) ||
	    Character.isUpperCase((char)e.key)) ||
	    e.key == ' ';

    }
    
    private boolean is_mn(Event e){
	return Character.isDigit((char)e.key)
	    || e.key == '.' ;
    }
    
    private boolean is_mo(Event e){
	// ASCII + - * / ( ) [ ] { } = > < ! ~ : ; ^ | , ' ? _.
	return (e.key==43 || e.key == 45 || e.key == 42 || e.key == 47 ||
		e.key == 40 || e.key == 41 || e.key == 91 || e.key == 93 ||
		e.key == 123 || e.key == 125 || e.key == 61 || e.key == 62 ||
		e.key == 60 || e.key == 33 || e.key == 126 || e.key == 58 ||
		e.key == 59 || e.key == 94 || e.key == 124 || e.key == 44 ||
		e.key == 39 || e.key == 63 || e.key == 95);
    }
    
}
