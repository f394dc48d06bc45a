package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;

import mads.qeditor.ui.Editor;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qeditor.visual.QActionVisual;

/**
 * This action removes the selected element from the drawing.
 *
 */
public final class Delete extends QActionVisual {
  private QAbstractSymbol symbol;

  /**
   * Creates a new action.
   *
   * @param ws a reference to the drawing area
   */
  public Delete(DrawWS ws)
  {
    super("Prune",Editor.create("delete"),ws);
    mnemonic = 'd';
    toolTipText = "removes the selected symbol";
  }

  /**
   * Removes the selected element from the drawing.
   *
   * @param e the event that triggers the action.
   */
  public void actionPerformed(ActionEvent e) {
	  // The superclass handler runs before the removal, so its effects apply while the symbol is
	  // still selected.
	  super.actionPerformed(e);
    // The removed symbol is kept in a field and replaced on each delete, so only the most recent
    // one is held.
    symbol = draw.deleteSelectedSymbol();
   
    System.out.println("item is deleted " + symbol);
  }
  
}
