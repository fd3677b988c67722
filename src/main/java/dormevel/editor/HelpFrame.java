/*
 * Builds a window that shows the editor's keys and toolbar buttons as fixed text, in French or
 * English. The constructor picks the text by language, places it read-only in a monospaced text
 * area and sizes the frame to it; the old-style handleEvent then only reacts to the close box.
 * Closing hides the frame, so the same instance can be shown again.
 */
package dormevel.editor;

import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

/**
 * A window listing the editor's keys and toolbar buttons.
 */
public class HelpFrame extends Frame {

    /**
     * The descriptions start in a fixed column, which only lines up because the text area uses a
     * monospaced font.
     */
    static final String ENGLISH_TEXT =
            "Typing\n"
            + "  letters, space       identifiers (mi)\n"
            + "  digits, .            numbers (mn)\n"
            + "  + - * / = < > ( ) [ ] { } ! ~ : ; | , ' ? _   operators (mo)\n"
            + "  ^                    superscript on the box before the cursor\n"
            + "  Tab                  next empty slot\n"
            + "  Left, Right          move the cursor\n"
            + "  Down / Up            enter a box / leave it\n"
            + "  Backspace / Delete   delete before / at the cursor\n"
            + "  mouse                click places the cursor, drag selects\n\n"
            + "Control keys\n"
            + "  Ctrl+F, Ctrl+/       fraction\n"
            + "  Ctrl+Shift+Q         square root\n"
            + "  Ctrl+Shift+R         root\n"
            + "  Ctrl+R               row\n"
            + "  Ctrl+P, Ctrl+^       superscript\n"
            + "  Ctrl+Shift+P         parentheses\n"
            + "  Ctrl+B, Ctrl+_       subscript\n"
            + "  Ctrl+X C V Z         cut, copy, paste, undo\n"
            + "  Ctrl++ / Ctrl+-      larger / smaller\n\n"
            + "Toolbar, left to right\n"
            + "  fraction, square root, root, subscript, superscript,\n"
            + "  sub- and superscript, under, over, under and over,\n"
            + "  sum, product, integral, table, parentheses,\n"
            + "  cut, copy, paste, undo, larger, smaller, palette, help\n";

    /**
     * Kept line for line with the English text so both windows open at the same size.
     */
    static final String FRENCH_TEXT =
            "Saisie\n"
            + "  lettres, espace      identificateurs (mi)\n"
            + "  chiffres, .          nombres (mn)\n"
            + "  + - * / = < > ( ) [ ] { } ! ~ : ; | , ' ? _   op\u00e9rateurs (mo)\n"
            + "  ^                    exposant sur la bo\u00eete avant le curseur\n"
            + "  Tab                  case vide suivante\n"
            + "  Gauche, Droite       d\u00e9placer le curseur\n"
            + "  Bas / Haut           entrer dans une bo\u00eete / en sortir\n"
            + "  Retour / Suppr       effacer avant / sous le curseur\n"
            + "  souris               un clic place le curseur, glisser s\u00e9lectionne\n\n"
            + "Touches Ctrl\n"
            + "  Ctrl+F, Ctrl+/       fraction\n"
            + "  Ctrl+Maj+Q           racine carr\u00e9e\n"
            + "  Ctrl+Maj+R           racine\n"
            + "  Ctrl+R               ligne\n"
            + "  Ctrl+P, Ctrl+^       exposant\n"
            + "  Ctrl+Maj+P           parenth\u00e8ses\n"
            + "  Ctrl+B, Ctrl+_       indice\n"
            + "  Ctrl+X C V Z         couper, copier, coller, annuler\n"
            + "  Ctrl++ / Ctrl+-      agrandir / r\u00e9duire\n\n"
            + "Barre d'outils, de gauche \u00e0 droite\n"
            + "  fraction, racine carr\u00e9e, racine, indice, exposant,\n"
            + "  indice et exposant, dessous, dessus, dessous et dessus,\n"
            + "  somme, produit, int\u00e9grale, tableau, parenth\u00e8ses,\n"
            + "  couper, copier, coller, annuler, agrandir, r\u00e9duire, palette, aide\n";

    public HelpFrame(int lang) {
        // Only PopUp.FRENCH selects French; any other language value gives the English title, and
        // the same test picks the body text.
        super(lang == PopUp.FRENCH ? "Aide de l'\u00e9diteur" : "Editor help");
        // The area asks for 28 rows by 72 columns, enough for the longest line, and shows only a
        // vertical scroll bar.
        TextArea text = new TextArea(lang == PopUp.FRENCH ? FRENCH_TEXT : ENGLISH_TEXT, 28, 72,
                TextArea.SCROLLBARS_VERTICAL_ONLY);
        // Read-only so the help text cannot be changed by typing in it.
        text.setEditable(false);
        // a focused text area makes the input method listen to the window, which stops the
        // old-style WINDOW_DESTROY reaching handleEvent
        text.setFocusable(false);
        // A monospaced font keeps the key column and the description column aligned.
        text.setFont(new Font("Monospaced", Font.PLAIN, 12));
        add(text, "Center");
        // Sizes the frame to the text area's preferred size before it is shown.
        pack();
    }

    /** Closing the window hides it. */
    public boolean handleEvent(Event e) {
        // The close box hides the frame rather than disposing of it, so a later show brings back
        // the same window with its text.
        if (e.id == Event.WINDOW_DESTROY) {
            setVisible(false);
            return true;
        }
        // Every other event keeps the frame's default handling.
        return super.handleEvent(e);
    }
}
