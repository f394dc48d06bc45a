package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;

import mads.qeditor.ui.Editor;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;

/**
 * This action shows a print preview of the drawing
 *
 */
public final class PrintPre extends QActionVisual{

	public static PageFormat page;
    DrawWS dWS;
	public static int val;
	
	
	/** Constructor for initializing the PrintPre class
	 * @param d the drawing area
	 * @param page the page format
	 */
	public PrintPre(DrawWS d, PageFormat page){
		super(null, Editor.create("PrintPreview"),d);
		this.dWS=d;
		mnemonic ='v' ;
		toolTipText ="print preview ";
		// Static: the latest constructor call or page setup decides the format every preview uses.
		PrintPre.page=page;
		PrintPre.val=0;
		} 
	public void  actionPerformed(ActionEvent e)
	{
        
            // Uses the shared static format, so a page setup made after construction applies here.
            dWS.prPreview(page);
            
         
        
	}
}
