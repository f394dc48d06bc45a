/*
 * A tree cell editor that keeps QRCustomTree read-only. Its constructors pass their arguments
 * straight to DefaultTreeCellEditor, and every edit request is refused.
 */
package mads.qeditor.rtree;

import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class QRCustomTreeCellEditor extends javax.swing.tree.DefaultTreeCellEditor {
	
	
    public QRCustomTreeCellEditor(JTree jTree, DefaultTreeCellRenderer defaultTreeCellRenderer) {
        super(jTree, defaultTreeCellRenderer);
    }

    public QRCustomTreeCellEditor(JTree jTree, DefaultTreeCellRenderer defaultTreeCellRenderer, TreeCellEditor treeCellEditor) {
        super(jTree, defaultTreeCellRenderer, treeCellEditor);
    }


    /**
     * Returning false for every event means no click, key or programmatic request ever opens an
     * editor.
     */
    public boolean isCellEditable(EventObject EventObject) {
        return false;
    }
    
}
