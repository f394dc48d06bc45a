package mads.qeditor.svisual;

import javax.swing.JToggleButton;

/**
 * Director of one drawing: the drawing tells it when its selected symbol, its clipboard, its undo
 * list (action stack) or its add mode changes, and the director keeps that state for the tools
 * that act on the drawing. The select button is the tool bar's toggle button that puts the
 * drawing back in plain selection; the drawing clicks it when a symbol it was adding is placed.
 * The editor's tool bar has no such button, so it is null.
 */
public class Director {

    /** Symbol selected in the drawing, null for none. */
    private AbstractSymbol selectedSymbol;

    /** Symbol held in the drawing's clipboard, null for none. */
    private AbstractSymbol clipboard;

    /** Number of times the drawing's undo list changed. */
    private int actionArrayChanges = 0;

    /** False while the drawing waits for a symbol to be placed, true otherwise. */
    private boolean addMode = true;

    /** The tool bar's select button, null since the tool bar has none. */
    private JToggleButton selectToggleButton;


    /**
     * The selected symbol of the drawing changed.
     *
     * @param symbol the symbol now selected, null for none
     */
    public void selectedSymbolChanged(AbstractSymbol symbol) {
        // Only stored; nothing in this class informs the tools of the change.
        selectedSymbol = symbol;
    }


    /**
     * The clipboard of the drawing changed.
     *
     * @param symbol the symbol now in the clipboard, null when it was emptied
     */
    public void clipboardChanged(AbstractSymbol symbol) {
        clipboard = symbol;
    }


    /**
     * The undo list (action stack) of the drawing changed: an action was added, undone, or the
     * list was cleared after a load.
     */
    public void actionArrayChanged() {
        // Only counted. The count never goes down here, so it tells that the list changed, not how
        // long it is.
        actionArrayChanges++;
    }


    /**
     * The add mode of the drawing changed: false while a symbol waits to be placed, true when
     * there is none (the drawing itself then clicks the select button).
     */
    public void setAddMode(boolean addMode) {
        this.addMode = addMode;
    }


    /**
     * Returns the tool bar's select button, or null when the tool bar has none.
     */
    public JToggleButton getSelectToggleButton() {
        // Nothing in this class sets the button, so callers must handle null.
        return selectToggleButton;
    }

}
