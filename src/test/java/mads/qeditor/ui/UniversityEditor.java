package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import mads.qeditor.export.XMLToSchemaDiagram;
import mads.qeditor.svisual.Draw;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QType;
import mads.tstructure.core.TSchema;

/**
 * Set-up shared by the editor's tests: an editor with examples/university.xml opened as
 * File > Open Mads Schema opens it once its file chooser has answered, types copied into the query
 * (popup "Copy -> Query Schema") and a root set (popup Root > Set as a root); a menu item clicked
 * and the answer to a dialog.
 */
public final class UniversityEditor {

    public interface Step {
        void run() throws Exception;
    }

    private UniversityEditor() {
    }

    /** Runs the step on the event thread and passes on what it throws. */
    public static void onEdt(Step step) throws Exception {
        // An Exception thrown on the event thread is kept and rethrown on the caller's thread. An
        // Error, such as a failed assertion, reaches the caller through invokeAndWait's
        // InvocationTargetException.
        Exception[] thrown = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        if (thrown[0] != null)
            throw thrown[0];
    }

    /** The steps of sui.actions.Open after its chooser, for an .xml schema. */
    static Editor open() throws Exception {
        Editor editor = new Editor();
        Draw draw = editor.getDraw();
        // The path is relative to the working directory, so the tests expect to run from the
        // project's root.
        draw.symbols = new XMLToSchemaDiagram(new File("examples/university.xml").getAbsolutePath(), draw).parse();
        // The tree is loaded first because the database schema is taken from it. Only then are the
        // new drawing and the query schema built over it.
        draw.getPanelTree().load(draw.symbols);
        draw.setSchema(draw.getPanelTree().getCurrentSchema());
        DrawWS ws = editor.getDrawWS();
        ws.newDraw();
        ws.getDndTree().newQSchema(draw.getSchema());
        // The drawing gets the query schema the tree just made, so both work on the same one.
        ws.setQSchema(ws.getDndTree().getQSchema());
        // Reset last, so the predicate panel starts from the new query.
        editor.getPredicatePanel().reset();
        return editor;
    }

    /** Copies the object or relationship type of the database schema into the query. */
    static void copy(Editor editor, String name) {
        TSchema schema = editor.getDraw().getSchema();
        // Object types are searched first; a relationship is looked for only when no object type
        // has the name.
        Object type = schema.getObjects().searchByName(name);
        if (type == null)
            type = schema.getRelations().searchByName(name);
        new QActionRepository.CopyToQSchema(type, editor).actionPerformed(null);
    }

    static QType type(Editor editor, String name) {
        Object type = editor.getQschema().getObjects().searchByName(name);
        return (QType) (type != null ? type : editor.getQschema().getRelations().searchByName(name));
    }

    static QType setRoot(Editor editor, String name) {
        QType root = type(editor, name);
        new QActionRepository.SetAsRoot(root, editor.getDrawWS()).actionPerformed(null);
        return root;
    }

    /** The first component of the class under c (depth first) whose text, if given, matches. */
    static <T extends Component> T find(Component c, Class<T> type, String text) {
        // With text given, only buttons can match, by their text or their action command.
        if (type.isInstance(c) && (text == null || (c instanceof AbstractButton
                && (text.equals(((AbstractButton) c).getText()) || text.equals(((AbstractButton) c).getActionCommand())))))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Clicks the item reached by the texts, through the sub-menus, as a user picks it. */
    static void click(MenuElement menu, String... texts) {
        // Each text is searched under the element the previous text reached, and the last element
        // reached is clicked. A text that is not found leaves the walk where it was.
        for (String text : texts)
            for (MenuElement e : all(menu))
                if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText())) {
                    menu = e;
                    // Leaves only the inner loop; the next text is searched from the element just
                    // found.
                    break;
                }
        ((JMenuItem) menu).doClick();
    }

    /**
     * Every element below the menu, depth first, each parent before its own items.
     */
    private static List<MenuElement> all(MenuElement menu) {
        List<MenuElement> list = new ArrayList<>();
        for (MenuElement e : menu.getSubElements()) {
            list.add(e);
            list.addAll(all(e));
        }
        return list;
    }

    /** Answers the next option dialog with the button of that text, from a watcher thread; the
     *  dialog's message is put in the returned holder. */
    static String[] answer(String button) {
        String[] message = new String[1];
        Thread watcher = new Thread(() -> {
            // Up to 400 tries, 50 ms apart: after about 20 seconds the watcher gives up and the
            // holder stays null.
            for (int n = 0; n < 400; n++) {
                for (Window w : Window.getWindows()) {
                    // Only showing windows count, because windows hidden earlier are still listed
                    // by getWindows.
                    JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, null) : null;
                    AbstractButton b = pane == null ? null : find(pane, AbstractButton.class, button);
                    if (b != null) {
                        // The message is read before the click closes the dialog.
                        message[0] = String.valueOf(pane.getMessage());
                        // The click is posted to the event thread; the modal dialog keeps that
                        // thread dispatching.
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // A daemon thread, so a watcher that never finds its dialog does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.start();
        return message;
    }
}
