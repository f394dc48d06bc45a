package mads.qeditor.ui;

import static mads.qeditor.ui.UniversityEditor.copy;
import static mads.qeditor.ui.UniversityEditor.find;
import static mads.qeditor.ui.UniversityEditor.onEdt;
import static mads.qeditor.ui.UniversityEditor.setRoot;
import static mads.qeditor.ui.UniversityEditor.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import mads.qeditor.predtree.PredicateTree;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QCustomMouseAdapter;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.Nameable;

/**
 * Jobs 12 to 15 and 19 on the query over examples/university.xml: Tools > Validate, Tools >
 * Generate Algebra Expression, the properties of a clicked query element, File > New and File >
 * Look and Feel, through the actions the menus call.
 */
public class QueryToolsTest {

    private Editor editor;

    @After
    public void dispose() throws Exception {
        // Disposes the editor the test opened, on the event thread.
        onEdt(() -> editor.dispose());
    }

    /** Validate writes that the query schema is valid, or why it is not. */
    @Test(timeout = 120000)
    public void validateWritesValidOrTheReason() throws Exception {
        // Every step runs on the event thread, where the menus would call these actions. onEdt
        // passes back what they throw.
        onEdt(() -> {
            start();
            // Called directly with a null event, as the Tools menu would call it.
            new QActionRepository.ValidateSchema(editor.getDrawWS()).actionPerformed(null);
            assertEquals("Schema 'University' is valid\n", messages());

            // a relationship without its roles, as a query file could bring it
            QSchema qs = editor.getQschema();
            // Building the relationship is enough to add it to the query schema without roles. The
            // message names it "Attends #2" because it is the second relationship of that name.
            new QRelationshipType(qs, (TRelationshipType) qs.getOwnRef().getRelations().searchByName("Attends"));
            new QActionRepository.ValidateSchema(editor.getDrawWS()).actionPerformed(null);
            // endsWith, because the message of the first validation stays in the panel above this
            // one.
            assertTrue(messages(), messages().endsWith(
                    "Schema Invalid. \nRelationship \"Attends #2\" has less than 2 roles.\n"));
        });
    }

    /** The expression of the query: the root, extended by the linked type shown again. */
    @Test(timeout = 120000)
    public void generateWritesTheAlgebraExpression() throws Exception {
        onEdt(() -> {
            start();
            DrawWS ws = editor.getDrawWS();
            // popup Hide on Attends, unchecked
            new QActionRepository.HideTypeAction(new JCheckBoxMenuItem("Hide", false), type(editor, "Attends"), ws)
                    .actionPerformed(null);
            new QActionRepository.GenAlgExpression(editor, ws).actionPerformed(null);
        });
        // Checked after onEdt returns. Generate first validates, so the valid line comes before
        // the expression.
        assertEquals(" \nSchema 'University' is valid\nAlgebra expression is: \nStudent\n"
                + " extend [attAttends =VALUES( selection [Student=alStudent]) ] Student alStudent\n", messages());
    }

    /** A click on the schema, a type or an attribute of the query tree shows its properties, with
     *  the comment the schema gives. */
    @Test(timeout = 120000)
    public void clickedQueryElementShowsItsProperties() throws Exception {
        onEdt(() -> {
            start();
            DNDTree tree = editor.getQSTree();
            // The root node of the query tree stands for the schema itself.
            TreeNode schema = (TreeNode) tree.getModel().getRoot();
            click(tree, schema);
            assertProperties("Schema Properties", "University");

            TreeNode attends = child(schema, "Attends");
            click(tree, attends);
            assertProperties("Relationship Properties", "Attends");
            // The comment is read from the schema file. It is shown in the first text area of the
            // properties panel.
            assertEquals("A student attends a course.",
                    find(editor.getMessagePanel().pProperties, JTextArea.class, null).getText());

            TreeNode course = child(schema, "Course");
            click(tree, course);
            assertProperties("Object Properties", "Course");

            // Course must be expanded before its Attributes node can be found among its children.
            tree.expandPath(path(course));
            TreeNode attributes = child(course, "Attributes");
            // The Attributes node gets its children only when clicked, so credits cannot be found
            // before this click.
            click(tree, attributes); // loads the attributes
            tree.expandPath(path(attributes));
            click(tree, child(attributes, "credits"));
            assertProperties("Attribute Properties", "credits");
        });
    }

    /** New clears the drawing, the query tree, the predicate, the messages and the result tree,
     *  and starts a query over the same schema. */
    @Test(timeout = 120000)
    public void newClearsTheQueryOverTheSameSchema() throws Exception {
        onEdt(() -> {
            start();
            DrawWS ws = editor.getDrawWS();
            QSchema before = editor.getQschema();
            // Validate first, so the message panel holds text that New must clear.
            new QActionRepository.ValidateSchema(ws).actionPerformed(null);

            new QActionRepository.New(ws).actionPerformed(null);

            QSchema after = editor.getQschema();
            // New builds a fresh query schema over the very same database schema.
            assertNotSame(before, after);
            assertSame(before.getOwnRef(), after.getOwnRef());
            assertEquals(0, after.getObjects().size() + after.getRelations().size());
            assertSame(after, editor.getQSTree().getQSchema());
            assertEquals(0, ((TreeNode) editor.getQSTree().getModel().getRoot()).getChildCount());
            assertEquals(0, ws.symbols.size());
            assertEquals("", messages());
            assertEquals("Result Structure", editor.getResultTree().getModel().getRoot().toString());
            PredicateTree predicates = find(editor.getPredicatePanel(), PredicateTree.class, null);
            assertEquals(0, ((TreeNode) predicates.getModel().getRoot()).getChildCount());
        });
    }

    /** Both Look and Feel items set their look and feel on every component of the editor. */
    @Test(timeout = 120000)
    public void lookAndFeelIsSetOnTheWholeEditor() throws Exception {
        onEdt(() -> {
            start();
            ComponentUI ui = editor.getQSTree().getUI();
            new QActionRepository.SetWindowsLookAndFeel(editor).actionPerformed(null);
            // The look and feel belongs to UIManager as a whole, so it stays set after this test.
            assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
            // A new UI delegate on the tree shows that the change reached the components, not only
            // UIManager.
            assertNotSame(ui, editor.getQSTree().getUI());

            ui = editor.getQSTree().getUI();
            new QActionRepository.SetJavaLookAndFeel(editor).actionPerformed(null);
            assertEquals(UIManager.getCrossPlatformLookAndFeelClassName(),
                    UIManager.getLookAndFeel().getClass().getName());
            assertNotSame(ui, editor.getQSTree().getUI());
        });
    }

    // ------------------------------------------------------------------ helpers

    /** Attends copied with its role objects, Student the root. */
    private void start() throws Exception {
        // The schema must be open before copying, and Student must be in the query before it can
        // be made root.
        editor = UniversityEditor.open();
        copy(editor, "Attends");
        setRoot(editor, "Student");
    }

    private String messages() {
        return editor.getMessagePanel().getTextPane().getText();
    }

    /**
     * Exactly one tab: a click replaces the properties of the previous element rather than adding
     * a tab beside them.
     */
    private void assertProperties(String tab, String name) {
        PropertiesPanel properties = editor.getMessagePanel().pProperties;
        assertEquals(1, properties.getTabCount());
        assertEquals(tab, properties.getTitleAt(0));
        assertEquals(name, find(properties, JTextField.class, null).getText());
    }

    /** A click inside the row of the node, as the query tree's mouse adapter receives it once the
     *  row is selected. */
    private static void click(DNDTree tree, TreeNode node) {
        // The event goes straight to the QCustomMouseAdapter, so it runs now on this thread. No
        // other mouse listener of the tree sees it.
        TreePath path = path(node);
        tree.setSelectionPath(path);
        Rectangle r = tree.getPathBounds(path);
        // The point is 2 pixels in from the row's corner, so it falls inside the row's bounds.
        MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false,
                MouseEvent.BUTTON1);
        for (MouseListener l : tree.getMouseListeners())
            if (l instanceof QCustomMouseAdapter)
                l.mouseClicked(e);
    }

    private static TreeNode child(TreeNode parent, String label) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // A child holds either a Nameable model element, matched by its name, or a plain label
            // such as "Attributes", matched as it is.
            Object element = ((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject();
            if (label.equals(element instanceof Nameable ? ((Nameable) element).getName() : element))
                return parent.getChildAt(i);
        }
        // Fails the test and names the missing label and the node searched.
        throw new AssertionError(label + " not under " + parent);
    }

    private static TreePath path(TreeNode node) {
        return new TreePath(((DefaultMutableTreeNode) node).getPath());
    }
}
