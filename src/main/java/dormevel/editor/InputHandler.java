package dormevel.editor;

import java.awt.Event;

import dormevel.schema.Box;

/**
 * Turns key events on an equation into edits.
 */
public abstract class InputHandler {

    /** The state of the tokenizing state machine. */
    protected int tokenizing_state;

    /** Handles a key event; returns true when it is consumed. */
    public abstract boolean handleEvent(Event e);

    /** Saves the handler's state for undo; afterTreeClone is the copy of beforeTree. */
    public abstract void saveState(Box beforeTree, Box afterTreeClone);

    /** Brings back the state saved by saveState. */
    public abstract void restoreState();
}
