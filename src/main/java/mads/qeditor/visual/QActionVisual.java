package mads.qeditor.visual;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Base of the actions on the query schema diagram (<code>DrawWS</code>). A subclass sets mnemonic
 * and toolTipText in its constructor; buttons and menu items built from the action read them as
 * the action's mnemonic key and short description. The diagram is reached through draw.
 *
 * @see DrawWS
 */
public abstract class QActionVisual extends AbstractAction {

    /** Mnemonic letter of the action, 0 for none. */
    protected char mnemonic;

    /** Tool tip text of the action, null for none. */
    protected String toolTipText;

    /** Diagram on which the action works; it may be null. */
    protected DrawWS draw;


    /**
     * Creates an action with an icon and no diagram.
     */
    public QActionVisual(ImageIcon icon) {
        super(null, icon);
    }

    /**
     * Creates an action with an icon on a diagram.
     */
    public QActionVisual(ImageIcon icon, DrawWS draw) {
        super(null, icon);
        this.draw = draw;
    }

    /**
     * Creates an action with a name on a diagram.
     */
    public QActionVisual(String name, DrawWS draw) {
        super(name);
        this.draw = draw;
    }

    /**
     * Creates an action with a name and an icon on a diagram.
     */
    public QActionVisual(String name, ImageIcon icon, DrawWS draw) {
        super(name, icon);
        this.draw = draw;
    }


    /**
     * Returns the tool tip text and the mnemonic that the subclass set, for the short
     * description and mnemonic keys; any other key is answered by AbstractAction.
     */
    public Object getValue(String key) {
        // The subclass fields win only when they are set. Otherwise a value stored with putValue
        // for the same key is returned.
        if (Action.SHORT_DESCRIPTION.equals(key) && toolTipText != null)
            return toolTipText;
        if (Action.MNEMONIC_KEY.equals(key) && mnemonic != 0)
            return Integer.valueOf(Character.toUpperCase(mnemonic));
        return super.getValue(key);
    }


    /**
     * Records the performed action in the undo list of the query diagrams. Subclasses that change
     * the diagram call it before doing their work.
     */
    public void actionPerformed(ActionEvent e) {
        // The undo list is static, so it is shared by every diagram. The action is recorded even
        // when draw is null.
        DrawWS.undoList.addAction(this);
    }
}
