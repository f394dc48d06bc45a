/*
 * Records undo steps for the drawing workspace through Swing's StateEdit and UndoManager. The
 * saved state is only the workspace's selected symbol: storeState captures it, and undo or redo
 * passes the captured symbol back to dws.add. Mouse events on the panel drive recording, and each
 * drag closes the current edit and opens a new one.
 */
package mads.qeditor.visual;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoManager;


public class UndoablePanel extends JPanel implements StateEditable {
	private static final String KEY_STATE = "UndoableAreaKey";
	boolean changed = false;
	private UndoManager undoManager;
	private StateEdit currentEdit;
	private DrawWS dws;

	public UndoablePanel(DrawWS dws) {
		this.dws = dws;
		initUndo();
	}

	/**
	 * Returns false and prints a message when the manager has nothing to undo.
	 */
	public boolean undo() {
		try {
			undoManager.undo();
			return true;
		} catch (CannotUndoException ce) {
			System.out.println("Cannot undo");
			return false;
		}
	}

	public boolean redo() {
		try {
			undoManager.redo();
			return true;
		} catch (CannotRedoException ce) {
			System.out.println("Cannot redo");
			return false;
		}
	}

	/**
	 * StateEdit calls this when created, to capture the before state, and again in end(), to
	 * capture the after state. end() drops the key if both captures are equal.
	 */
	public void storeState(Hashtable hashtable) {

		hashtable.put(KEY_STATE, dws.getSelectedSymbol());

	}

	public void restoreState(Hashtable hashtable) {
		Object object = hashtable.get(KEY_STATE);
		if (object != null) {
			dws.add((QAbstractSymbol) object);
		}
	}

	/**
	 * The order matters: the new StateEdit captures its before state only after the finished edit
	 * is stored, so it starts from the state just recorded.
	 */
	final void takeSnapshot() {
		if (changed) {
			currentEdit.end();
			undoManager.addEdit(currentEdit);
			changed = false;
			currentEdit = new StateEdit(this);
		}
	}

	private void initUndo() {
		undoManager = new UndoManager();
		currentEdit = new StateEdit(this);
		MouseAdapter snapshots = new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				takeSnapshot();
			}

			// Clicks and releases only commit an edit when changed is already set.
			public void mouseReleased(MouseEvent e) {
				takeSnapshot();
			}

			// Drag events come through the motion listener registered below.
			public void mouseDragged(MouseEvent e) {
				changed = true;
				takeSnapshot();

			}
		};
		this.addMouseListener(snapshots);
		this.addMouseMotionListener(snapshots);
	}
}
