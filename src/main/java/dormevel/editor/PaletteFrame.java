/*
 * Builds a window of symbol buttons, letters inserted as identifiers and the other symbols as
 * operators. Each button is labelled with its entity's character and carries the MathML to insert.
 * Old-style handleEvent hides the frame on close and hands a button's action event to the
 * controller, which does the insertion.
 */
package dormevel.editor;

import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.StringTokenizer;

/**
 * A window of symbol buttons; a press inserts the button's MathML through the controller.
 */
public class PaletteFrame extends Frame {

    /**
     * Each name must be an EntityNames key, otherwise its button is labelled "&name;" instead of
     * the character.
     */
    static final String LETTERS = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda"
            + " mu nu xi omicron pi rho sigma tau upsilon phi chi psi omega"
            + " Gamma Delta Theta Lambda Xi Pi Sigma Upsilon Phi Psi Omega";
    static final String SYMBOLS = "le ge ne approx equiv isin notin sub sup"
            + " plusmn times divide sdot cap cup and or not"
            + " rarr larr harr rArr lArr hArr infin part nabla forall exist empty hellip";

    private EditController controller;

    public PaletteFrame(EditController c, Color bg, Color dark, int lang) {
        super(lang == PopUp.FRENCH ? "Palette de symboles" : "Symbol palette");
        controller = c;
        // Zero rows means as many rows as needed at eleven columns: 35 letters and 31 symbols make
        // 66 buttons, six full rows.
        setLayout(new GridLayout(0, 11, 1, 1));
        // The dark background shows through the one-pixel gaps as lines between buttons.
        setBackground(dark);
        setFont(new Font("Serif", Font.PLAIN, 16));
        addButtons(LETTERS, "mi", bg);
        addButtons(SYMBOLS, "mo", bg);
        pack();
    }

    private void addButtons(String names, String tag, Color bg) {
        StringTokenizer st = new StringTokenizer(names);
        while (st.hasMoreTokens()) {
            // The tag decides the output, e.g. "alpha" under "mi" yields "<mi>&alpha;</mi>".
            PaletteButton b = new PaletteButton(st.nextToken(), tag);
            b.setBackground(bg);
            add(b);
        }
    }

    /** Old-style events: closing hides the window, a button press goes to the controller. */
    public boolean handleEvent(Event e) {
        // Closing only hides the palette, so it can be shown again without being rebuilt.
        if (e.id == Event.WINDOW_DESTROY) {
            setVisible(false);
            return true;
        }
        if (e.id == Event.ACTION_EVENT && e.target instanceof PaletteButton) {
            // The whole event goes to the controller; its target is the pressed PaletteButton,
            // which holds the MathML in its output field.
            return controller.handleEvent(e);
        }
        return super.handleEvent(e);
    }
}
