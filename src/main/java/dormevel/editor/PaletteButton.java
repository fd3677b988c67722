package dormevel.editor;

import java.awt.Button;

import dormevel.constants.EntityNames;

/**
 * A palette button: shows a symbol and holds the MathML it inserts.
 */
public class PaletteButton extends Button {

    /** The MathML inserted when the button is pressed. */
    public String output;

    /** A button for the entity name, inserted inside the given token tag (mi or mo). */
    public PaletteButton(String name, String tag) {
        super(EntityNames.get(name));
        output = "<" + tag + ">&" + name + ";</" + tag + ">";
    }
}
