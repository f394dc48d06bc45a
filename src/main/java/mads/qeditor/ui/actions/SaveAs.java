package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import mads.qeditor.export.QuerySave;
import mads.qeditor.ui.Editor;
import mads.qeditor.utils.CustomFileChooser;
import mads.qeditor.utils.CustomFileFilter;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;

/**
 * This class is used for storing schema into the disk. 
 * With the use of it, the user is able either just to save the file, as is probably the most common action,
 * or to save the changes that has been made to the schema earlier (Save As)
 * 
 */

public class SaveAs extends QActionVisual{

	private DrawWS draw; // drawing window

	/**
	 * Creates the save as action
	 *
	 * @param d a reference to the drawing window
	 */
	public SaveAs(DrawWS d)
	{
		super(null,Editor.create("saveas"),d);
		putValue(Action.MNEMONIC_KEY,new Integer('A'));
		putValue(Action.SHORT_DESCRIPTION, "Saves the query in a different file");
		this.draw = d;	
	}

	public void actionPerformed(ActionEvent e)
	{
		showSaveAs(draw);    	
	}

	/**
	 * Returns true only when a file was chosen and QuerySave finished without an exception.
	 */
	protected static boolean showSaveAs(DrawWS ws) 
	{  
		JFileChooser fc = new CustomFileChooser(OpenQuery.currentPath, false);    

		CustomFileFilter murFilter = new CustomFileFilter("m2q",
				"MurMur Query Archive ");
		// The default filter is removed so only the m2q filter is offered.
		FileFilter ff = fc.getFileFilter();
		// Get Filter
		if(ff != null)
			fc.removeChoosableFileFilter(ff);

		fc.addChoosableFileFilter(murFilter);   

		if (fc.showSaveDialog(ws) == JFileChooser.APPROVE_OPTION)
		{
			File f = fc.getSelectedFile();
			
			// Updated before saving, so a failed save still changes the folder the next dialog
			// opens in.
			OpenQuery.currentPath = fc.getSelectedFile().getAbsolutePath();
			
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
			
		}
		return false;
	}	
}
