/*
 * Tree cell editor whose isCellEditable returns false for any event, so tree cells never enter
 * in-place editing; both constructors only pass their arguments to DefaultTreeCellEditor.
 */
package mads.qeditor.tree;

import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;

public class QCustomTreeCellEditor
    extends DefaultTreeCellEditor {
  public QCustomTreeCellEditor(JTree tree, DefaultTreeCellRenderer
                               renderer) {
    super(tree, renderer);
  }

  public QCustomTreeCellEditor(JTree tree, DefaultTreeCellRenderer
                               renderer, TreeCellEditor editor) {
    super(tree, renderer, editor);
  }

  public boolean isCellEditable(EventObject object) {
    return false;
  }

}
