package mads.qeditor.ui;

import static mads.qeditor.ui.UniversityEditor.copy;
import static mads.qeditor.ui.UniversityEditor.find;
import static mads.qeditor.ui.UniversityEditor.onEdt;
import static mads.qeditor.ui.UniversityEditor.setRoot;
import static mads.qeditor.ui.UniversityEditor.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Test;

import mads.qeditor.predtree.CustomMouseAdapter;
import mads.qeditor.predtree.PredicateTree;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.Selection;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainMethod;

/**
 * Job 11: the selection predicate, built in the Selection Predicate tab as a user builds it (New,
 * the left term's path dropped on its box, the right term's constant, the operator, Update) and
 * shown in the predicate tree, where a double-click turns AND into OR and a quantifier over.
 */
public class SelectionPanelTest {

    private Editor editor;
    private SelectionPanel panel;

    @After
    public void dispose() throws Exception {
        onEdt(() -> editor.dispose());
    }

    @Test(timeout = 120000)
    public void updateAddsThePredicateOfTheTwoTerms() throws Exception {
        onEdt(() -> {
            start("Course", "Course");
            // 116 is passed as the operator box holds it; the assertion below shows the operator
            // it gives.
            addPredicate("Course", "credits", 116, "5");

            // Row 0 is the first child of the tree's root. With one predicate, that row is the
            // predicate itself.
            assertEquals("credits > 5", label(row(tree(), 0)));
            assertEquals("selection [(credits > 5)] Course", editor.getQschema().getAlgebraExpressionText());
        });
    }

    /** A second predicate is joined by AND; a double-click on the connector makes it OR; Update
     *  on a chosen predicate keeps it; Delete takes out the predicate selected in the tree. */
    @Test(timeout = 120000)
    public void predicatesAreJoinedByAndOrAndDeleted() throws Exception {
        onEdt(() -> {
            start("Course", "Course");
            addPredicate("Course", "credits", 116, "5");
            addPredicate("Course", "title", 110, "DB");
            PredicateTree tree = tree();
            // With two predicates, the first row is the connector. It holds both predicates as
            // children, in the order they were added.
            TreeNode connector = row(tree, 0);
            assertEquals("AND", label(connector));
            assertEquals("title = DB", label(connector.getChildAt(1)));

            // A count of 2 is a double-click, which switches the connector between AND and OR.
            click(tree, connector, 2);
            assertEquals("OR", label(connector));
            assertEquals("((credits > 5) OR (title = DB))", predicate().getTextPredicate());

            // Selecting the first predicate loads it into the panel, and Update writes the same
            // terms back.
            open(tree, connector, 0);
            click("update"); // unchanged, though the box still shows the last operator chosen
            assertEquals("((credits > 5) OR (title = DB))", predicate().getTextPredicate());

            // Delete acts on the tree's selection, so the predicate is selected again first.
            open(tree, connector, 0);
            click("delete");
            // With a single predicate left, the connector goes and that predicate is row 0 again.
            assertEquals("title = DB", label(row(tree(), 0)));
            assertEquals("(title = DB)", predicate().getTextPredicate());
        });
    }

    /** A path through a many-valued link gets a variable; the panel renames it and sets its
     *  quantifier, and a double-click on it in the tree turns the quantifier over. */
    @Test(timeout = 120000)
    public void variableTakesTheQuantifierAndNameGiven() throws Exception {
        onEdt(() -> {
            // Student is the root and Attends is copied, so Course.title is reached through a
            // many-valued link and gets a variable.
            start("Attends", "Student");
            addPredicate("Course", "title", 110, "DB");
            PredicateTree tree = tree();
            TreeNode elementary = row(tree, 0);
            // A single click loads the variables under the predicate. Without it there is no child
            // to open.
            click(tree, elementary, 1); // loads its variables
            TreeNode variable = open(tree, elementary, 0);
            // The quantifier box is found as the combo that holds the ∀ item.
            combo("\u2200").setSelectedItem("\u2200");
            varName().setText("x");
            click("UpdateVariableQuantifier");
            assertEquals("( ( \u2200 x \u2208 Attends )   x.Course.title = DB)", predicate().getTextPredicate());

            // A double-click on the variable turns ∀ into ∃ while keeping the name x.
            click(tree, variable, 2);
            assertEquals("( ( \u2203 x \u2208 Attends )   x.Course.title = DB)", predicate().getTextPredicate());
        });
    }

    /** A method of the attribute's domain, with the attribute dropped on the second box as its
     *  argument (the example has no spatial attribute: a Town with an area). */
    @Test(timeout = 120000)
    public void domainMethodTakesTheAttributeAndItsArgument() throws Exception {
        onEdt(() -> {
            // A schema built by hand: Town with one single-valued attribute of the predefined
            // SimpleArea domain.
            TSchema cities = new TSchema("Cities");
            TObjectType town = new TObjectType("Town", cities);
            TAttributeDefinition area =
                    (TAttributeDefinition) new TAttribute("area", town).getDefinitions().getFirst();
            TAttributeSimple simple = new TAttributeSimple(area);
            simple.setDomain((TDomain) TDomain.getPredefinedDomains().searchByName("SimpleArea"));
            area.setKindDefinition(simple);
            area.setCardinality(new TCardinality("1", "1"));
            editor = new Editor();
            DrawWS ws = editor.getDrawWS();
            // The same steps UniversityEditor.open takes once a schema has been read.
            ws.getDndTree().newQSchema(cities);
            ws.setQSchema(ws.getDndTree().getQSchema());
            new QActionRepository.CopyToQSchema(town, editor).actionPerformed(null);
            setRoot(editor, "Town");
            panel = editor.getPredicatePanel().getSelectionPanel();

            click("new");
            click("LT");
            drop(0, "Town", "area");
            JComboBox methods = panel.term.getCbMethod();
            // Item 0 is skipped; only the items after it are read as domain methods. If several
            // are named distance, the last one is selected.
            for (int i = 1; i < methods.getItemCount(); i++)
                if ("distance".equals(((TDomainMethod) methods.getItemAt(i)).getName()))
                    methods.setSelectedIndex(i);
            // Once the method is chosen, the second box takes its argument, here the same
            // attribute.
            drop(1, "Town", "area");
            click(panel.term, "ok");
            update(110, "10");
            assertEquals("selection [(area.distance(area) = 10)] Town",
                    editor.getQschema().getAlgebraExpressionText());
        });
    }

    /** The constant's field, shown for the first time when Const is chosen, is laid out. */
    @Test(timeout = 120000)
    public void constantFieldGetsItsSizeWhenConstIsChosen() throws Exception {
        onEdt(() -> {
            start("Course", "Course");
            // Shown so that the layout gives components real sizes.
            editor.setVisible(true);
            // each click followed by what Swing does before it paints next
            RepaintManager swing = RepaintManager.currentManager(editor);
            click("RT");
            swing.validateInvalidComponents();
            panel.termR.getRbConst().doClick();
            swing.validateInvalidComponents();
            // The field has a width only if it was laid out after Const made it visible.
            assertTrue(find(panel.termR, JTextField.class, null).getWidth() > 0);
        });
    }

    // ------------------------------------------------------------------ helpers

    private void start(String copied, String root) throws Exception {
        editor = UniversityEditor.open();
        copy(editor, copied);
        setRoot(editor, root);
        panel = editor.getPredicatePanel().getSelectionPanel();
    }

    /** New, the attribute's path dropped on the left term, the constant typed in the right one,
     *  the operator chosen, Update. */
    private void addPredicate(String type, String attribute, int operator, String constant) {
        // The order matters: New starts a predicate, LT opens the left term, the path is dropped,
        // then OK closes the term before the right one is set.
        click("new");
        click("LT");
        drop(0, type, attribute);
        click(panel.term, "ok");
        update(operator, constant);
    }

    /** The path of the attribute dropped on the left term's first or second box, as DropValue.drop
     *  adds it. */
    private void drop(int box, String type, String attribute) {
        // getAllAttributes, so an attribute the type gets from a supertype is found too.
        QAttribute att = (QAttribute) type(editor, type).getAllAttributes().searchByName(attribute);
        // The path belongs to the panel's left expression, as DropValue.drop builds it.
        PathRef path = new PathRef(panel.getExpLeft());
        path.setObjRef((QAttributeDef) att.getDefinitions().getFirst());
        List<Component> boxes = new ArrayList<>();
        // The drop boxes are collected depth first: box 0 is the first under the term panel and
        // box 1 the second.
        all(panel.term, DropValue.class, boxes);
        ((DropValue) boxes.get(box)).addElement(path);
    }

    private void update(int operator, String constant) {
        click("RT");
        panel.termR.getRbConst().doClick();
        find(panel.termR, JTextField.class, null).setText(constant);
        click(panel.termR, "ok");
        // The operator box is found as the combo that holds 110. If the operator asked for is not
        // one of its items, the selection stays as it was.
        combo(Integer.valueOf(110)).setSelectedItem(Integer.valueOf(operator));
        click("update");
    }

    private void click(String command) {
        click(editor.getPredicatePanel(), command);
    }

    private static void click(Container c, String command) {
        // A button is matched by its text or its action command. If none matches, find gives null
        // and this line throws.
        find(c, JButton.class, command).doClick();
    }

    /** A click (or double-click) inside the row of the node, as the predicate tree's mouse adapter
     *  receives it once the row is selected. */
    private static void click(PredicateTree tree, TreeNode node, int count) {
        // Same delivery as a click, but with the click count given, so 2 makes a double-click.
        TreePath path = path(node);
        tree.setSelectionPath(path);
        Rectangle r = tree.getPathBounds(path);
        MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, count, false,
                MouseEvent.BUTTON1);
        for (MouseListener l : tree.getMouseListeners())
            if (l instanceof CustomMouseAdapter)
                l.mouseClicked(e);
    }

    /** Expands the node, as its handle does (which loads its children again), and selects the
     *  child. */
    private static TreeNode open(PredicateTree tree, TreeNode node, int child) {
        // Expanding loads the children again, so the child is taken after expanding, never before.
        tree.expandPath(path(node));
        TreeNode selected = node.getChildAt(child);
        tree.setSelectionPath(path(selected));
        return selected;
    }

    private JComboBox combo(Object item) {
        // getIndexOf needs a DefaultComboBoxModel; a combo with another model kind fails this
        // cast.
        return (JComboBox) first(editor.getPredicatePanel(), c -> c instanceof JComboBox
                && ((javax.swing.DefaultComboBoxModel) ((JComboBox) c).getModel()).getIndexOf(item) >= 0);
    }

    private JTextField varName() {
        // The variable's name field is told apart from the other fields by its column count of 6.
        return (JTextField) first(editor.getPredicatePanel(),
                c -> c instanceof JTextField && ((JTextField) c).getColumns() == 6);
    }

    private static void all(Component c, Class<?> type, List<Component> found) {
        if (type.isInstance(c))
            found.add(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                all(child, type, found);
    }

    /**
     * Depth first; the component itself is tested before its children, and null comes back when
     * nothing matches.
     */
    private static Component first(Component c, java.util.function.Predicate<Component> test) {
        if (test.test(c))
            return c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                Component found = first(child, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    private PredicateTree tree() {
        return find(editor.getPredicatePanel(), PredicateTree.class, null);
    }

    private Predicate predicate() {
        // The cast holds only while the query's top operator is a Selection.
        return ((Selection) editor.getQschema().getQuery().getAlgebraExpression().getOperator()).getPredicate();
    }

    private static TreeNode row(PredicateTree tree, int index) {
        return ((TreeNode) tree.getModel().getRoot()).getChildAt(index);
    }

    private static TreePath path(TreeNode node) {
        return new TreePath(((DefaultMutableTreeNode) node).getPath());
    }

    private String label(TreeNode node) {
        PredicateTree tree = tree();
        // The text as the tree's renderer draws the row, which is what the user reads.
        return ((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, false, true, 0,
                false)).getText();
    }
}
