package dormevel.editor;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.util.*;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import dormevel.Key;
import dormevel.fonts.CharRender;

public class StartTest extends EditorCase {

    static final Color BG = PopUp.mycolor, DK = PopUp.mycolordark;

    @After
    public void restoreColours() {
        PopUp.mycolor = BG;
        PopUp.mycolordark = DK;
    }

    private List<Integer> ids() {
        List<Integer> l = new ArrayList<>();
        for (Component c : ((Container) p.getComponent(0)).getComponents()) {
            l.add(((SimpleImageButton) c).button_id);
        }
        return l;
    }

    private static List<Integer> allBut(Integer... gone) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            l.add(i);
        }
        l.removeAll(Arrays.asList(gone));
        return l;
    }

    private Object field(Class c, String name, Object o) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The host starts PopUp: 22 buttons over the canvas, an empty equation, the status line. */
    @Test
    public void starts() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            start(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals("showStatus: " + Key.getStatusLine() + System.lineSeparator(), out.toString());
        assertEquals(allBut(), ids());
        assertEquals(2, p.getComponentCount());
        assertTrue(p.eq.isShowing());
        assertEquals(new Rectangle(0, 23, 600, 177), p.eq.getBounds());
        assertEquals("", ml());
    }

    /** remove_buttons="3 14" leaves the other 20 buttons with their own ids. */
    @Test
    public void removeButtons() throws Exception {
        start("remove_buttons=3 14");
        assertEquals(allBut(3, 14), ids());
    }

    /** Other characters do not end a number ("1,2" is 12); an empty number is skipped. */
    @Test
    public void removeButtonsReading() throws Exception {
        start("remove_buttons=1,2  21");
        assertEquals(allBut(12, 21), ids());
    }

    /** bgcolor, dkbgcolor and fgcolor colour the applet, the toolbar and the equation. */
    @Test
    public void colours() throws Exception {
        start("bgcolor=red", "dkbgcolor=#102030", "fgcolor=#0f0", "eq=<mi>x</mi>");
        assertEquals(Color.red, p.getBackground());
        assertEquals(new Color(0x102030), p.getComponent(0).getBackground());
        BufferedImage[] im = new BufferedImage[1];
        onEdt(() -> im[0] = (BufferedImage) p.getEquationImage());
        Set<Integer> px = new HashSet<>();
        for (int y = 0; y < im[0].getHeight(); y++) {
            for (int x = 0; x < im[0].getWidth(); x++) {
                px.add(im[0].getRGB(x, y));
            }
        }
        assertTrue(px.contains(0xff00ff00));
        assertFalse(px.contains(0xff000000));
    }

    /** #rgb doubles each digit; an unknown or malformed colour keeps the default. */
    @Test
    public void colourReading() throws Exception {
        start("bgcolor=#abc", "dkbgcolor=nosuch");
        assertEquals(new Color(0xaabbcc), p.getBackground());
        assertEquals(DK, p.getComponent(0).getBackground());
        assertNull(p.resolveColor("#12345g"));
        assertEquals(Color.red, p.resolveColor("RED"));
    }

    /** stop() disposes an opened palette and empties CharRender's cache. */
    @Test
    public void stop() throws Exception {
        start();
        type("x");
        SimpleImageButton b = (SimpleImageButton) ((Container) p.getComponent(0)).getComponent(20);
        onEdt(() -> b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 3, 3, 1, false)));
        Frame pf = (Frame) field(PopUp.class, "pf", p);
        assertTrue(pf.isShowing());
        assertFalse(((Hashtable) field(CharRender.class, "cache", null)).isEmpty());
        // Checked in the same event as stop, before a queued repaint fills the cache again
        onEdt(() -> {
            p.stop();
            assertTrue(((Hashtable) field(CharRender.class, "cache", null)).isEmpty());
        });
        assertFalse(pf.isDisplayable());
        assertNull(field(PopUp.class, "pf", p));
    }
}
