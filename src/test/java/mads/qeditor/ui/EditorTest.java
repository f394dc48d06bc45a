/*
 * Builds the Editor window on the Swing event thread in two tests and inspects it. The first
 * captures standard output and error while the constructor runs, then walks the content pane's
 * component tree and checks that each expected pane class appears. The second treats the last menu
 * as Help and, for two items, starts a watcher that presses the option pane's OK button and
 * records the dialog message before clicking the item.
 */
package mads.qeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import mads.qeditor.rtree.QRCustomTree;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.sui.OviewPanel;
import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.visual.DrawWS;

/**
 * Job 1: the start. Editor builds the "Query Builder" window with every pane, its menus and its
 * toolbar, and prints nothing while doing so (jbInit only prints what fails). Job 20: the Help
 * menu.
 */
public class EditorTest {

    @Test
    public void startOpensTheWindowWithEveryPane() throws Exception {
        // The streams are saved so the finally block restores them even if construction throws;
        // otherwise later tests would print into the buffer.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        // A one-element array lets the lambda hand the editor back, since a lambda cannot assign a
        // local variable.
        Editor[] editor = new Editor[1];
        try {
            System.setOut(new PrintStream(console, true));
            System.setErr(new PrintStream(console, true));
            // invokeAndWait blocks until the constructor finishes on the event thread, so the
            // buffer holds all its output before the check below.
            SwingUtilities.invokeAndWait(() -> editor[0] = new Editor());
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        Editor e = editor[0];
        // Any line the constructor prints, such as a caught error, makes the buffer non-empty and
        // fails here.
        assertEquals("", console.toString());
        assertEquals("Query Builder", e.getTitle());
        assertTrue(e.getJMenuBar().getMenuCount() > 0);
        Set<Class<?>> shown = new HashSet<>();
        // collect records exact runtime classes, so a subclass of an expected pane would not match
        // contains.
        collect(e.getContentPane(), shown);
        Class<?>[] panes = { Toolbar.class, CustomTree.class, Draw.class, OviewPanel.class, DNDTree.class,
                DrawWS.class, ToolboxReps.class, QRCustomTree.class, PredicatePanel.class, QMessagePanel.class };
        for (Class<?> pane : panes)
            assertTrue(pane.getName(), shown.contains(pane));
        e.dispose();
    }

    /** Help > About QB... and Help > Contact us open their dialogs with their texts. */
    @Test(timeout = 120000)
    public void helpItemsOpenTheirDialogs() throws Exception {
        Editor[] editor = new Editor[1];
        SwingUtilities.invokeAndWait(() -> editor[0] = new Editor());
        JMenuBar bar = editor[0].getJMenuBar();
        // getMenuCount() - 1 picks the rightmost menu.
        JMenu help = bar.getMenu(bar.getMenuCount() - 1);
        assertEquals("Help", help.getText());
        assertEquals("MADS Query Builder 1.0 - ULB patch level 2\nMurMur Project\nMulti Representations Multi Resolutions",
                dialog(help, "About QB..."));
        assertEquals("For informations regarding this software or for bug reports,\nplease contact us at:"
                + "\nJane Doe: jane.doe@mail.example\nJohn Roe: john.roe@mail.example", dialog(help, "Contact us"));
        SwingUtilities.invokeAndWait(editor[0]::dispose);
    }

    /** Clicks the item of the menu and closes the message dialog it opens: its text. */
    private static String dialog(JMenu menu, String text) throws Exception {
        // The watcher starts before the click because the message dialog is modal: invokeAndWait
        // below returns only once the watcher's OK press closes it.
        String[] shown = UniversityEditor.answer(UIManager.getString("OptionPane.okButtonText"));
        SwingUtilities.invokeAndWait(() -> UniversityEditor.click(menu, text));
        // The watcher thread fills this slot just before it clicks OK.
        return shown[0];
    }

    private static void collect(Component c, Set<Class<?>> shown) {
        // The node is added before its children, so the content pane's own class is in the set
        // too.
        shown.add(c.getClass());
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, shown);
    }
}
