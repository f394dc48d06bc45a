/*
 * Shows a schema's metadata as a "Metadata" tree node whose children are plain text nodes: the
 * last-saved time, the project name and one line per custom entry. reloadProperties rebuilds those
 * children from the schema, and the tree is told to redraw them only if setModel was called
 * beforehand.
 */
package mads.qeditor.stree;

import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.tstructure.core.TSchema;

public class MetadataNode extends CustomTreeNode {
    //Schema whose metadata this node shows
    private TSchema schema;
    private CustomTreeModel model = null;

    /**
     * Builds the metadata node for the given schema.
     */
    public MetadataNode(TSchema s) {
        super("Metadata");
        this.schema = s;
    }

    public JPopupMenu getPopupMenu() {
        return null;
    }

    public void setModel(CustomTreeModel mo) {
        model = mo;
    }

    public void reloadProperties() {
        // With no schema, the existing children are kept and no reload is sent.
        if (schema == null)
            return;

        // Clearing first lets repeated reloads replace the entries instead of appending
        // duplicates.
        removeAllChildren();
        add(new DefaultMutableTreeNode("Last saved at: " + schema.metadata.getLastModified()));

        add(new DefaultMutableTreeNode("Project name:" +
                schema.getName()));

        //Custom names, types and values are read in step, one entry of each per child node
        Enumeration en = schema.metadata.getCustomName().elements();
        while (en.hasMoreElements()) {
            for (Enumeration e = schema.metadata.getCustomType().elements();
                 e.hasMoreElements();) {
                for (Enumeration en2 = schema.metadata.getCustomValue().elements();
                     en2.hasMoreElements();) {
                    add(new DefaultMutableTreeNode(en.nextElement() + "  " + e.nextElement() + "   "
                            + en2.nextElement()));
                }
            }
        }
        // Without a model the children still change, but the displayed tree is not notified.
        if (model != null)
            model.reload(this);
    }
}
