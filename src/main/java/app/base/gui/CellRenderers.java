/*
 * Sets application-wide Swing font defaults and finds the window that contains a component.
 */
package app.base.gui;

import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

public class CellRenderers {
    /**
     * Gives every component a plain 12 point Dialog font, which shows Chinese text, whatever look
     * and feel is set afterwards.
     */
    public static void install() {
        FontUIResource font = new FontUIResource("Dialog", Font.PLAIN, 12);
        // Only keys whose current value is a FontUIResource are replaced, so a font set as a plain
        // Font stays as it is. Components made before this call keep the font they already have.
        for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements(); ) {
            Object key = keys.nextElement();
            if (UIManager.get(key) instanceof FontUIResource) {
                UIManager.put(key, font);
            }
        }
    }

    /** The window that holds the component, for dialogs to centre on. */
    public static Window windowOf(Component component) {
        return SwingUtilities.getWindowAncestor(component);
    }
}
