/*
 * Shows a schema as an editable Swing tree inside a scroll pane. A SchemaNode wrapping a TSchema
 * is the root of a CustomTreeModel, and the node, the model and the tree are wired to each other
 * before the tree is shown. newPanel swaps in a fresh root and model for another schema or a new
 * empty one. load picks that schema from a list of diagram symbols, then fills the new root
 * through its own load. currentSchema always names the schema behind the root being shown.
 */
package mads.qeditor.sui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import mads.qeditor.stree.CustomMouseAdapter;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeCellEditor;
import mads.qeditor.stree.CustomTreeCellRenderer;
import mads.qeditor.stree.CustomTreeModel;
import mads.qeditor.stree.CustomTreeModelListener;
import mads.qeditor.stree.CustomTreeSelectionListener;
import mads.qeditor.stree.CustomTreeWillExpandListener;
import mads.qeditor.stree.SchemaNode;
import mads.qeditor.svisual.AbstractSymbol;
import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.svisual.RelationshipSymbol;
import mads.qeditor.ui.Editor;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TSchema;

public class DDPane extends JPanel {

    /**
     * Model of the tree; newPanel replaces it with a new one and reloadTree reloads it.
     */
    protected CustomTreeModel model;

    /**
     * Schema behind the root currently shown; set by the constructor, newPanel and load.
     */
    private TSchema currentSchema;

    /**
     * Schema wrapped by the root node; a fresh one named Schema when none is given.
     */
    private TSchema schemaDefault;

    private CustomTree tree;

    /**
     * Root node of the current model; it keeps references to both the model and the tree.
     */
    private SchemaNode schemaNodeDefault;

    private JScrollPane treePane;

    private JPanel treePanel;

    /**
     * Editor passed to the CustomTree and handed out by getEditor.
     */
    private Editor editor;

    // Pane holding the schema tree
    public DDPane(Editor editor) {

        this.editor = editor;
        // variable containing schema by default
        schemaDefault = new TSchema("Schema");
        // default node
        schemaNodeDefault = new SchemaNode("DefaultSchema", schemaDefault);
        // The root's user object is schemaDefault itself, so the cast returns that same schema.
        currentSchema = (TSchema) schemaNodeDefault.getUserObject();

        // set the original model restraint on a new scanning tree
        model = new CustomTreeModel(schemaNodeDefault);
        // Gives the root a reference back to the model that holds it.
        schemaNodeDefault.setModel(model);
        model.addTreeModelListener(new CustomTreeModelListener());
        tree = new CustomTree(model, this.editor);
        tree.setRootVisible(true);
        tree.setAutoscrolls(true);
        // Only one node can be selected at a time.
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Lets node labels be edited in place through the cell editor installed below.
        tree.setEditable(true);
        tree.setCellRenderer(new CustomTreeCellRenderer());
        tree.addMouseListener(new CustomMouseAdapter());
        tree.setCellEditor(new CustomTreeCellEditor(tree,
                new CustomTreeCellRenderer()));
        tree.addTreeSelectionListener(new CustomTreeSelectionListener(tree));
        tree.addTreeWillExpandListener(new CustomTreeWillExpandListener());
        // Client property read by the Metal look and feel to draw angled lines joining parents and
        // children.
        tree.putClientProperty("JTree.lineStyle", "Angled");
        // JTree shows tooltips only when it is registered with the shared ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(tree);
        // Shift+F10 works only while the tree has focus. It runs keyActionListener, which opens
        // the popup menu through a mouse adapter.
        KeyStroke f10 = KeyStroke.getKeyStroke(KeyEvent.VK_F10, ActionEvent.SHIFT_MASK);
        tree.registerKeyboardAction(keyActionListener, f10, JComponent.WHEN_FOCUSED);
        schemaNodeDefault.setContainer(tree);
        treePane = new JScrollPane(tree);
        Container treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());
        // The string Center is the older form of BorderLayout.CENTER, so the scroll pane fills the
        // panel.
        treePanel.add("Center", treePane);
        setLayout(new BorderLayout());
        // Added without a constraint, the panel goes to the centre of this pane's BorderLayout and
        // takes all its space.
        add(treePanel);

    }

    /**
     * Reloads the model held in the field and then the model the tree is using; each reload
     * rebuilds the view from the root.
     */
    public void reloadTree() {
        model.reload();
        ((DefaultTreeModel) tree.getModel()).reload();
    }


    // Scroll to visible to the selected node
    public void expandTree(TreePath treepath) {
        // scrollPathToVisible expands every ancestor of the path and scrolls to its last node;
        // that node itself is not expanded.
        tree.scrollPathToVisible(treepath);
    }

    // Return current schema of the selected view tree
    public TSchema getCurrentSchema() {
        return currentSchema;
    }

    // return Tree model
    public CustomTreeModel getTreeModel() {
        return model;
    }

    // return current tree of the selected view
    public CustomTree getTree() {
        return tree;
    }

    // New panel scanning
    public void newPanel(TSchema sch) {
        // Clearing the model first makes the tree stop listening to the old one before the new one
        // is built.
        tree.setModel(null);
        // A null schema gets a new empty one named Schema, as in the constructor.
        if (sch != null) {
            schemaDefault = sch;
        } else {
            schemaDefault = new TSchema("Schema");
        }
        // Builds a new root on each call; the old root and model are dropped.
        schemaNodeDefault = new SchemaNode("DefaultSchema", schemaDefault);
        currentSchema = schemaDefault;
        model = new CustomTreeModel(schemaNodeDefault);
        schemaNodeDefault.setModel(model);
        model.addTreeModelListener(new CustomTreeModelListener());
        tree.setModel(model);
        tree.setRootVisible(true);
        tree.setAutoscrolls(true);
        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setEditable(true);
        tree.setCellRenderer(new CustomTreeCellRenderer());
        tree.addMouseListener(new CustomMouseAdapter());
        tree.setCellEditor(new CustomTreeCellEditor(tree,
                new CustomTreeCellRenderer()));
        ToolTipManager.sharedInstance().registerComponent(tree);
        schemaNodeDefault.setContainer(tree);
        // Reloads so the view shows the new root at once.
        model.reload();
        tree.repaint();
        this.repaint();
    }

    // Rebuild the tree from the schema owning the first object or relationship symbol
    public void load(ArrayList list) {
        // A null list is reported in an error dialog and the tree stays as it was.
        if (list == null) {
            JOptionPane.showMessageDialog(null, "The schema file is not valid or ..", "Open error", JOptionPane.ERROR_MESSAGE); // error
            // message
        } else {
            // Only the first ObjectSymbol or RelationshipSymbol counts. Other kinds of symbol are
            // skipped, and if neither kind is present nothing changes. Example: for a list of a
            // link, relationship R and object O, the schema owning R is loaded.
            for (int i = 0; i < list.size(); i++) {
                AbstractSymbol symb = (AbstractSymbol) list.get(i);
                if (symb instanceof ObjectSymbol) {
                    // symbol load
                    currentSchema = ((TObjectType) ((ObjectSymbol) symb).getUserObject()).getOwner();
                    newPanel(currentSchema);
                    // Fills the new root from its schema once newPanel has installed it.
                    if (schemaNodeDefault != null)
                        schemaNodeDefault.load();
                    break;

                } else if (symb instanceof RelationshipSymbol) {

                    currentSchema = ((TRelationshipType) ((RelationshipSymbol) symb).getUserObject()).getOwner();
                    newPanel(currentSchema);
                    if (schemaNodeDefault != null)
                        schemaNodeDefault.load();
                    break;
                }
            }
        }

    }

    /**
     * Field initialisers run before the constructor body, so this listener exists when it is
     * registered for Shift+F10. Each key press builds a new CustomMouseAdapter to show the popup.
     */
    ActionListener keyActionListener = new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            (new CustomMouseAdapter()).showPopup(ev);
        }
    };

    // Return the current editor
    public Editor getEditor() {
        return editor;
    }

}
