package dormevel.editor;

import java.awt.Event;

/**
 * What the input handler and the palette ask of the editor that holds the equation.
 */
public interface EditController {

    void enableUndoMenu();

    void disableUndoMenu();

    void update_all();

    void re_paint_eq();

    boolean handleEvent(Event e);
}
