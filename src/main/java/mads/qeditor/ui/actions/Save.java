package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.qeditor.export.QuerySave;
import mads.qeditor.ui.Editor;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;

/**
 * This class is used for saving the Schema on the disk. 
 * With the use of it, the user is able either just to save the file (Ctl-s), as is probably the most common action,
 * or to save the changes that has been made to the schema earlier (Save As)
 * 
 */




public class Save extends QActionVisual{

private DrawWS draw; 

	
	/**
	 * Creates the save action
	 *
	 * @param d a reference to the drawing window
	 */
	public Save(DrawWS d)
		{
		super(null,Editor.create("save"),d);
		putValue(Action.MNEMONIC_KEY,new Integer('S'));
		putValue(Action.SHORT_DESCRIPTION, "Saves the current query");
		putValue(Action.ACCELERATOR_KEY, 
			KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));		
		this.draw = d;
		}

	public void actionPerformed(ActionEvent e)
	{
		save(draw);
	}
	
	/**
	 * Returns true when the query was written to its file (the Save As dialog is shown when it
	 * has none yet), false when that dialog was cancelled or the save failed.
	 */
	public static boolean save(DrawWS ws)
	{
		// A null or empty file name falls back to the Save As dialog.
		if (ws.getFileName() == null)  // no file name
        	return SaveAs.showSaveAs(ws);
        if (ws.getFileName().equals(""))    //no filename
        	return SaveAs.showSaveAs(ws);
        // With a file name already set, the query is written to that file again.
        File f = new File(ws.getFileName());
        try
        {
        	QuerySave.save(f, ws);
        	return true;
        }
        catch (Exception exc)
        {
        	JOptionPane.showMessageDialog(null,
        			"The following error occured when trying to save: \n" +
        			exc.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
        }
        return false;
	}
}
