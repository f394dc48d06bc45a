/*
 * Validates the query schema currently attached to the drawing and writes the outcome to the
 * message panel of the drawing's tree; with no schema it only logs to standard output.
 */
package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;

import mads.qeditor.tree.DNDTree;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.QMessagePanel;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;
import mads.qstructure.core.QSchema;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * This action validates the current query schema
 *
 */
public final class ValidateSchema extends QActionVisual {
    private QSchema schema;
    private DNDTree tree;
    private DrawWS drawWS;
    private QMessagePanel messagePanel;

    public ValidateSchema(DrawWS d)
    {
    	super(null, Editor.create("validateGreen"),d); 
    	drawWS = d;    	
    }

    public void actionPerformed(ActionEvent e)
    {
    	// Schema, tree and panel are fetched again on each run, so validation follows whatever
    	// schema the drawing holds now; when the panel is null the result is silently dropped.
    	schema = drawWS.getQSchema();
    	
    	tree= drawWS.getDndTree();
    	messagePanel = tree.getMessagePanel(); 
    	if (schema != null)
    	{
    		try 
    		{
    			schema.validate();
    			if (messagePanel != null)
					messagePanel.writeMessage("Schema '" + schema.getName() +"' is valid");
    		}
			catch(InvalidElementException eice){
				if (messagePanel != null)
	    			messagePanel.writeErrorMessage("Schema Invalid. \n" + eice.getMessage());				
			}
    	}
    	else
    		System.out.println("schema is null");
    }
}
