package mads.qeditor.ui;

import static mads.qeditor.ui.UniversityEditor.answer;
import static mads.qeditor.ui.UniversityEditor.click;
import static mads.qeditor.ui.UniversityEditor.copy;
import static mads.qeditor.ui.UniversityEditor.find;
import static mads.qeditor.ui.UniversityEditor.onEdt;
import static mads.qeditor.ui.UniversityEditor.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Test;

import mads.qeditor.export.XMLToSchemaDiagram;
import mads.qeditor.rtree.QRRootNode;
import mads.qeditor.stree.ObjectNode;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.TypeSymbol;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QAttributeDefNode;
import mads.qeditor.tree.QAttributeNode;
import mads.qeditor.tree.QCustomTreeNode;
import mads.qeditor.tree.QGeometryNode;
import mads.qeditor.tree.QObjectNode;
import mads.qeditor.tree.QStatusNode;
import mads.qeditor.utils.DTDResolver;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qeditor.visual.QIsaSymbol;
import mads.qeditor.visual.QRoleSymbol;
import mads.qeditor.visual.QTypeSymbol;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.utils.Nameable;

/**
 * Jobs 4 to 10: building the query schema over examples/university.xml (university.mur2 for the
 * representation) with the query tree's popups, the schema tree's drop, the query diagram's mouse
 * and the representations toolbox, as Editor joins them.
 */
public class BuildQuerySchemaTest {

    private static final String UNSET_ROOT = "This operation will unset the root of the query! Do you want to continue ?";

    private Editor editor;

    @After
    public void close() throws Exception {
        if (editor != null)
            onEdt(editor::dispose);
    }

    /** Job 4: popup "Copy -> Query Schema" on a relationship. */
    @Test
    public void copyingARelationshipBringsItsRoleObjectsAndTheSupertypeWithTheirLinks() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Attends");
        });
        assertEquals(Arrays.asList("Attends", "Student", "Person", "Course"), queryTree());
        QType student = type(editor, "Student");
        assertSame(type(editor, "Person"), ((QIsa) student.getSuperTypes().getFirst()).getParent());
        List players = new ArrayList();
        for (Iterator i = type(editor, "Attends").getRoles().iterator(); i.hasNext();)
            players.add(((QRole) i.next()).getObject());
        assertEquals(Arrays.asList(student, type(editor, "Course")), players);
        assertEquals(Arrays.asList("Attends", "Student", "Person", "Person->Student", "Attends-Student", "Course",
                "Attends-Course"), diagram());
    }

    /** Job 4: a schema-tree node and a schema-diagram symbol dropped on the query tree. */
    @Test
    public void droppingATreeNodeOrADiagramSymbolCopiesItsType() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            Draw draw = editor.getDraw();
            TypeSymbol attends = (TypeSymbol) draw.getRelationshipSymbol((TRelationshipType) draw.getSchema().getRelations().getFirst());
            drop(attends);
            drop(schemaTreeNode("Course"));
        });
        assertEquals(Arrays.asList("Attends", "Student", "Person", "Course", "Course #2"), queryTree());
    }

    /** Each copy of a type brings its own copy of the supertype, once, linked to it. */
    @Test
    public void eachCopyOfATypeHasItsOwnSupertypeOnce() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Student");
            copy(editor, "Student");
        });
        assertEquals(Arrays.asList("Student", "Person", "Student #2", "Person #2"), queryTree());
        assertEquals(Arrays.asList("Student", "Person", "Person->Student", "Student #2", "Person #2",
                "Person #2->Student #2"), diagram());
        assertEquals(1, type(editor, "Person #2").getSubTypes().size());
    }

    /** Job 5: a press selects the symbol under the pointer, a drag moves it, a click elsewhere
     *  leaves nothing selected. */
    @Test
    public void theMouseSelectsAndMovesQuerySymbols() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Student");
        });
        DrawWS ws = editor.getDrawWS();
        QTypeSymbol student = ws.getObjectSymbol((QObjectType) type(editor, "Student"));
        QTypeSymbol person = ws.getObjectSymbol((QObjectType) type(editor, "Person"));
        Point at = student.getLocation(), personAt = person.getLocation();
        onEdt(() -> {
            ws.setSize(800, 600);
            ws.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
            mouse(ws, MouseEvent.MOUSE_PRESSED, at.x + 20, at.y + 10);
            mouse(ws, MouseEvent.MOUSE_DRAGGED, 300, 250);
            mouse(ws, MouseEvent.MOUSE_RELEASED, 300, 250);
        });
        assertSame(student, ws.getSelectedSymbol());
        assertEquals(new Point(300, 250), student.getLocation());
        assertEquals(personAt, person.getLocation());

        onEdt(() -> {
            ws.paint(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB).getGraphics());
            mouse(ws, MouseEvent.MOUSE_CLICKED, 700, 550);
        });
        assertNull(ws.getSelectedSymbol());
    }

    /** Job 6: popup Root > Set as a root. */
    @Test
    public void setAsRootShowsTheResultStructureAndHidesTheTypesItReaches() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Attends");
            click(popup("Attends"), "Root", "Set as a root");
        });
        QSchema schema = editor.getQschema();
        QType attends = type(editor, "Attends");
        assertSame(attends, schema.getRoot());
        assertTrue(attends.isRoot());
        assertSame(schema.getResultStructRoot(), ((QRRootNode) editor.getResultTree().getModel().getRoot()).getUserObject());
        assertEquals(Arrays.asList("Attends"), visible());
        // setting the root again rebuilds the result tree without stacking its listeners
        answer("Yes");
        onEdt(() -> UniversityEditor.setRoot(editor, "Course"));
        assertEquals(1, editor.getResultTree().getTreeWillExpandListeners().length);
    }

    /** Copying with a root set asks first: "No" leaves the query as it was, "Yes" unsets the
     *  root, empties the result tree and shows every type again. */
    @Test
    public void copyingWhileARootIsSetAsksFirst() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Student");
            UniversityEditor.setRoot(editor, "Student");
        });
        String[] asked = answer("No");
        onEdt(() -> copy(editor, "Course"));
        assertEquals(UNSET_ROOT, asked[0]);
        assertEquals(Arrays.asList("Student", "Person"), queryTree());
        assertSame(type(editor, "Student"), editor.getQschema().getRoot());

        asked = answer("Yes");
        onEdt(() -> copy(editor, "Course"));
        assertEquals(UNSET_ROOT, asked[0]);
        assertEquals(Arrays.asList("Student", "Person", "Course"), queryTree());
        assertNull(editor.getQschema().getRoot());
        assertEquals("Result Structure", editor.getResultTree().getModel().getRoot().toString());
        assertEquals(Arrays.asList("Student", "Person", "Course"), visible());
    }

    /** Job 7: popup N-duplicate on a relationship adds a fresh copy with fresh role objects. */
    @Test
    public void nDuplicateAddsAnotherCopyOfTheType() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Attends");
            click(popup("Attends"), "NDuplicate");
        });
        assertEquals(Arrays.asList("Attends", "Student", "Person", "Course", "Attends #2", "Student #2", "Person #2",
                "Course #2"), queryTree());
        assertEquals(2, type(editor, "Attends #2").getRoles().size());
        assertSame(type(editor, "Person #2"), ((QIsa) type(editor, "Student #2").getSuperTypes().getFirst()).getParent());
    }

    /** Job 8: popup Prune on an object or a relationship type removes its node, its symbol with
     *  its links, and the type with its is-a links and roles; a relationship left with one role
     *  goes with it; pruning with a root set asks, then empties the result tree. */
    @Test
    public void pruningATypeRemovesItsNodeItsSymbolAndItsLinks() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Attends");
            click(popup("Person"), "Prune");
        });
        assertEquals(Arrays.asList("Attends", "Student", "Course"), queryTree());
        assertEquals(Arrays.asList("Attends", "Student", "Attends-Student", "Course", "Attends-Course"), diagram());
        assertEquals(0, type(editor, "Student").getSuperTypes().size());

        onEdt(() -> click(popup("Attends"), "Prune"));
        assertEquals(Arrays.asList("Student", "Course"), queryTree());
        assertEquals(Arrays.asList("Student", "Course"), diagram());
        assertEquals(0, editor.getQschema().getRelations().size());
        assertEquals(0, type(editor, "Student").getRoles().size() + type(editor, "Course").getRoles().size());

        onEdt(() -> {
            copy(editor, "Attends");
            click(popup("Student #2"), "Prune");
        });
        assertEquals(Arrays.asList("Student", "Course", "Person", "Course #2"), queryTree());
        assertEquals(Arrays.asList("Student", "Course", "Person", "Course #2"), diagram());
        assertEquals(0, editor.getQschema().getRelations().size());

        onEdt(() -> UniversityEditor.setRoot(editor, "Course"));
        String[] asked = answer("Yes");
        onEdt(() -> click(popup("Course"), "Prune"));
        assertEquals(UNSET_ROOT, asked[0]);
        assertEquals(Arrays.asList("Student", "Person", "Course #2"), queryTree());
        assertEquals("Result Structure", editor.getResultTree().getModel().getRoot().toString());
    }

    /** Job 8: Prune on the geometry, the life cycle, an attribute and an attribute definition;
     *  the last definition of an attribute takes the attribute with it. */
    @Test
    public void pruningAttributesAndDefinitionsRemovesThemFromTheType() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            TObjectType course = (TObjectType) editor.getDraw().getSchema().getObjects().searchByName("Course");
            new TAttribute("Geometry", course);
            new TAttribute("Life Cycle", course);
            copy(editor, "Course");
        });
        QObjectNode node = (QObjectNode) node("Course");
        QType course = type(editor, "Course");
        onEdt(() -> {
            node.reloadAttributes();
            click(((QAttributeNode) node.attributesRoot.getChildAt(0)).getPopupMenu(), "Prune");
        });
        assertTrue(course.havePruned()); // the algebra projects on what is left
        onEdt(() -> {
            click(((QGeometryNode) node.getChildAt(0)).getPopupMenu(), "Prune");
            click(((QStatusNode) node.getChildAt(0)).getPopupMenu(), "Prune");
            QAttributeNode credits = (QAttributeNode) node.attributesRoot.getChildAt(0);
            click(((QAttributeDefNode) credits.getChildAt(0)).getPopupMenu(), "Prune");
        });
        assertNull(course.getGeometry());
        assertNull(course.getLifeCycle());
        assertEquals(0, course.getAllAttributes().size());
        assertEquals(Arrays.asList("Representations", "Attributes", "Identifiers", "Links"), children(node));
    }

    /** Job 9: Hide on a type is refused until a root is set (the types the root reaches then
     *  start hidden, and Hide toggles them); Hide on an attribute or a definition hides it. */
    @Test
    public void hidingATypeNeedsARootHidingAttributesOrDefinitionsDoesNot() throws Exception {
        onEdt(() -> {
            editor = UniversityEditor.open();
            copy(editor, "Attends");
        });
        String[] warned = answer(UIManager.getString("OptionPane.okButtonText"));
        onEdt(() -> click(popup("Attends"), "Hide"));
        assertEquals("Cannot hide a type if no root is selected for the query!", warned[0]);
        assertTrue(type(editor, "Attends").getVisibility());

        QObjectNode course = (QObjectNode) node("Course");
        onEdt(() -> UniversityEditor.setRoot(editor, "Student"));
        assertEquals(Arrays.asList("Student"), visible());
        onEdt(() -> click(popup("Course"), "Hide"));
        // showing a type shows the types on its way to the root
        assertEquals(Arrays.asList("Attends", "Student", "Course"), visible());
        onEdt(() -> {
            click(popup("Attends"), "Hide");
            click(popup("Student"), "Hide");
        });
        // hiding a type hides its branch; the root is never hidden
        assertEquals(Arrays.asList("Student"), visible());
        onEdt(() -> {
            course.reloadAttributes();
            click(((QAttributeNode) course.attributesRoot.getChildAt(0)).getPopupMenu(), "Hide");
            QAttributeNode credits = (QAttributeNode) course.attributesRoot.getChildAt(1);
            click(((QAttributeDefNode) credits.getChildAt(0)).getPopupMenu(), "Hide");
        });
        QAttribute title = (QAttribute) type(editor, "Course").getAttributes().get(0);
        QAttribute credits = (QAttribute) type(editor, "Course").getAttributes().get(1);
        assertFalse(title.getVisibility());
        assertTrue(credits.getVisibility());
        assertFalse(((QAttributeDef) credits.getDefinitions().getFirst()).getVisibility());
    }

    /** Job 10: the toolbox button of a representation removes it from the query schema and its
     *  types; a type copied afterwards is brought in line (DrawWS.synchTypesReps). */
    @Test
    public void theToolboxButtonRemovesTheRepresentation() throws Exception {
        onEdt(() -> {
            editor = openArchive();
            copy(editor, "Student");
        });
        ToolboxReps toolbox = find(editor.getContentPane(), ToolboxReps.class, null);
        JToggleButton button = find(toolbox, JToggleButton.class, null);
        assertEquals("Teaching,Detailed", button.getToolTipText());
        onEdt(button::doClick);
        assertFalse(button.isEnabled());
        assertEquals(0, editor.getQschema().getRepresentations().size());
        assertEquals(0, type(editor, "Student").getRepresentations().size());
        assertEquals(0, type(editor, "Person").getAllAttributes().size());
        onEdt(() -> copy(editor, "Course"));
        assertEquals(0, type(editor, "Course").getRepresentations().size());
        assertEquals(0, type(editor, "Course").getAllAttributes().size());
    }

    // ------------------------------------------------------------------ helpers

    /** The steps of sui.actions.Open after its chooser, for examples/university.mur2. */
    private static Editor openArchive() throws Exception {
        Editor e = new Editor();
        Draw draw = e.getDraw();
        ZipFile zip = new ZipFile(new File("examples/university.mur2"));
        draw.symbols = new XMLToSchemaDiagram(zip.getInputStream(zip.getEntry("views/default.xml")),
                zip.getInputStream(zip.getEntry("structure.xml")), draw, new DTDResolver(zip)).parse();
        draw.getPanelTree().load(draw.symbols);
        draw.setSchema(draw.getPanelTree().getCurrentSchema());
        DrawWS ws = e.getDrawWS();
        ws.newDraw();
        ws.getDndTree().newQSchema(draw.getSchema());
        ws.setQSchema(ws.getDndTree().getQSchema());
        return e;
    }

    /** DNDTree.drop as the drag-and-drop system calls it when the transferable is let go over the
     *  query tree. */
    private void drop(Transferable t) {
        DNDTree tree = editor.getQSTree();
        tree.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(), new Point(20, 20),
                DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
            public Transferable getTransferable() {
                return t;
            }
        });
    }

    private ObjectNode schemaTreeNode(String name) {
        TreeNode root = (TreeNode) editor.getDDPane().getTreeModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            for (int j = 0; j < root.getChildAt(i).getChildCount(); j++)
                if (root.getChildAt(i).getChildAt(j) instanceof ObjectNode
                        && name.equals(label(root.getChildAt(i).getChildAt(j))))
                    return (ObjectNode) root.getChildAt(i).getChildAt(j);
        throw new AssertionError("no schema tree node " + name);
    }

    /** The names of the types in the query tree, in tree order. */
    private List<String> queryTree() {
        return children((TreeNode) editor.getQSTree().getModel().getRoot());
    }

    private static List<String> children(TreeNode node) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < node.getChildCount(); i++)
            names.add(label(node.getChildAt(i)));
        return names;
    }

    /** The text a tree shows for a node: the name of its user object. */
    private static String label(TreeNode node) {
        Object user = ((DefaultMutableTreeNode) node).getUserObject();
        return user instanceof Nameable ? ((Nameable) user).getName() : String.valueOf(user);
    }

    private QCustomTreeNode node(String name) {
        TreeNode root = (TreeNode) editor.getQSTree().getModel().getRoot();
        for (int i = 0; i < root.getChildCount(); i++)
            if (name.equals(label(root.getChildAt(i))))
                return (QCustomTreeNode) root.getChildAt(i);
        throw new AssertionError("no query tree node " + name);
    }

    /** The popup the query tree shows for the node of that type. */
    private JPopupMenu popup(String name) throws Exception {
        QCustomTreeNode n = node(name);
        return (JPopupMenu) n.getClass().getMethod("getPopupMenu").invoke(n);
    }

    /** The query diagram in draw order: types by name, is-a links as parent->child, roles as
     *  relationship-object. */
    private List<String> diagram() {
        List<String> d = new ArrayList<>();
        for (Iterator i = editor.getDrawWS().symbols.iterator(); i.hasNext();) {
            QAbstractSymbol s = (QAbstractSymbol) i.next();
            if (s instanceof QTypeSymbol)
                d.add(((QTypeSymbol) s).getUserObject().getName());
            else if (s instanceof QIsaSymbol)
                d.add(((QIsaSymbol) s).getLinkedSymbol().getUserObject().getName() + "->"
                        + ((QIsaSymbol) s).getOwnerSymbol().getUserObject().getName());
            else if (s instanceof QRoleSymbol)
                d.add(((QRoleSymbol) s).getOwnerSymbol().getUserObject().getName() + "-"
                        + ((QRoleSymbol) s).getLinkedSymbol().getUserObject().getName());
        }
        return d;
    }

    /** The visible types of the query schema. */
    private List<String> visible() {
        List<String> names = new ArrayList<>();
        List types = new ArrayList(editor.getQschema().getRelations());
        types.addAll(editor.getQschema().getObjects());
        for (Iterator i = types.iterator(); i.hasNext();) {
            QType t = (QType) i.next();
            if (t.getVisibility())
                names.add(t.getName());
        }
        return names;
    }

    private static void mouse(Component c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
                id == MouseEvent.MOUSE_DRAGGED ? InputEvent.BUTTON1_DOWN_MASK : 0, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
