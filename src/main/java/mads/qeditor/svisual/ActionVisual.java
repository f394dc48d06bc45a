package mads.qeditor.svisual;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * Base of the actions working on a schema drawing. A subclass sets mnemonic and toolTipText in
 * its constructor; buttons and menu items built from the action read them as the action's
 * mnemonic key and short description.
 */
public abstract class ActionVisual extends AbstractAction {

    /** Mnemonic letter of the action, 0 for none. */
    protected char mnemonic;

    /** Tool tip text of the action, null for none. */
    protected String toolTipText;

    /** Drawing the action works on. */
    protected Draw draw;


    /**
     * Constructor.
     *
     * @param icon icon shown on the buttons of the action
     * @param draw drawing with which to associate the action
     */
    public ActionVisual(ImageIcon icon, Draw draw) {
        // The action has no name, so buttons built from it show only the icon.
        super(null, icon);
        this.draw = draw;
    }


    /**
     * Returns the tool tip text and the mnemonic that the subclass set, for the short
     * description and mnemonic keys; any other key is answered by AbstractAction.
     */
    public Object getValue(String key) {
        // The fields are read on every call rather than stored with putValue, so values set after
        // this constructor still count. Later changes fire no property change, so existing buttons
        // keep the old values.
        if (Action.SHORT_DESCRIPTION.equals(key) && toolTipText != null)
            return toolTipText;
        if (Action.MNEMONIC_KEY.equals(key) && mnemonic != 0)
            return Integer.valueOf(Character.toUpperCase(mnemonic));
        return super.getValue(key);
    }


    /**
     * Undoes what the action did on the drawing, when the drawing pops it from its action stack.
     * An action that leaves nothing to undo keeps this default, which changes nothing.
     */
    public void undo() {
    }
}
