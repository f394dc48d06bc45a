package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;

import mads.qeditor.tree.DNDTree;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;
import mads.tstructure.core.TSchema;

/**
 * This action starts a new query drawing.
 *
 */
public final class New extends QActionVisual {
	
  DrawWS dWS; 
  DNDTree wsTree;
  TSchema schemaRef;
  /**
   * Creates a new action.
   *
   * @param d a reference to the drawing area
   */
  public New(DrawWS d) {
    super("",d);
    mnemonic = 'n';
    this.dWS = d;
  }
 
  /**
   * Clears the drawing and creates a new query schema on the same referenced schema.
   *
   * @param e the event that triggers the action.
   */
  public void actionPerformed(ActionEvent e) {
  	if (dWS != null)
  	{
  		// The drawing is cleared first; the new query schema below reuses the reference schema of
  		// the previous one.
  		dWS.newDraw();
		wsTree = dWS.getDndTree();
		// Without a current query schema only the drawing is cleared and no new schema is created.
		if (dWS.getQSchema()!=null)
		{
			schemaRef = dWS.getQSchema().getOwnRef();
			wsTree.newQSchema(schemaRef);
			// The drawing takes the schema that the tree has just built, so tree and drawing share
			// one query schema.
			dWS.setQSchema(wsTree.getQSchema());
		}
  	}
  	
  	}
 
}
