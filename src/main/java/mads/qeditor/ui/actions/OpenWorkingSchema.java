package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import mads.qeditor.stree.CustomTree;
import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.ui.Editor;
import mads.qeditor.utils.CustomFileFilter;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;
import mads.tstructure.core.TSchema;

/**
 * This action  selects and DB Schema from the disk
 *
 */
public final class OpenWorkingSchema extends QActionVisual {
	
  DNDTree dndTree;
  DrawWS dWS;
  CustomTree tree;
  Draw d;
  TSchema schemaRef;

  CustomFileFilter qbFilter;
  CustomFileFilter xmlFilter;
  CustomFileFilter bothFilter; 
  
  
  /**
   * Creates the open action
   *
   * @param draw a reference to the schema drawing
   * @param ws a reference to the drawing window
   */
  public OpenWorkingSchema(Draw draw, DrawWS ws) {
    super(null,Editor.create("open"),ws);
    this.d = draw;
    this.dWS = ws;

    qbFilter = new CustomFileFilter("qb", "Mads Document ");
    xmlFilter = new CustomFileFilter("xml", "XML Document ");
    bothFilter = new CustomFileFilter(new String[] {"qb","xml"}, "QB and XML Documents");
  }
  
	public void actionPerformed(ActionEvent e)
    {
	
		try
		{	
			JFileChooser fc = new JFileChooser();
			// The default "accept all" filter is removed so only the listed types are offered.
			FileFilter ff = fc.getFileFilter();
			// Get Filter
			if(ff != null)
			{
				fc.removeChoosableFileFilter(ff);
			}
			fc.addChoosableFileFilter(xmlFilter);  				
			fc.addChoosableFileFilter(qbFilter);
			fc.addChoosableFileFilter(bothFilter);	    	
		 
			if (fc.showOpenDialog(dWS) == JFileChooser.CANCEL_OPTION) return; 	
			CustomFileFilter temp = new CustomFileFilter();
			String typ = temp.getExtension(fc.getSelectedFile());
			// Files without an extension, and "xml" files, are accepted by the dialog but
			// cannot be loaded here, so the user is told.
			if(typ == null || typ.compareTo("qb") != 0)
			{     //  not allowed
				JOptionPane.showMessageDialog(dWS, "This file type cannot be opened.", "Open", JOptionPane.WARNING_MESSAGE);
			}
			else if (typ.compareTo("qb") == 0)   //open a schema
			{   		
				fc.getSelectedFile();
    			dndTree = dWS.getDndTree();
    			// Loads the binary schema through the drawing, then takes the resulting query
    			// schema from its tree.
    			dWS.loadBinary(fc.getSelectedFile().getPath());
    			dWS.setQSchema(dndTree.getQSchema());
    			System.out.println("SchemaIs " + dWS.getQSchema()); 
				
			}
		}
		catch(Exception err)
		{
				JOptionPane.showMessageDialog(null,err.getMessage(),"Loading error in btOpenWorkingSchema",JOptionPane.ERROR_MESSAGE);    
		}
		
	
    } 
}
