package mads.qeditor.ui.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import mads.qeditor.ui.Editor;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;
import mads.qeditor.visual.QTypeSymbol;

public final class Copy extends QActionVisual {
	DrawWS draw; 			// drawing panel
	
	/**
	 * Creates a new action.
	 *
	 * @param d a reference to the drawing area
	 */
	public Copy(DrawWS d){
		super(null, Editor.create("copy"), d);
		draw  = d;
					
	}
	
	/**
	 * Copy a symbol into the clipboard.
	 *
	 * @param e the event that triggers the action.
	 */
	public void actionPerformed(ActionEvent e){
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Only a QTypeSymbol is placed on the clipboard; any other selection, or none, leaves the
		// clipboard unchanged.
		if (draw.getSelectedSymbol() instanceof QTypeSymbol){
			// The cast needs the selected symbol to implement Transferable; no owner is
			// registered, so nothing is told when another copy replaces it.
			clipboard.setContents((Transferable) draw.getSelectedSymbol(), null);
		}
		System.out.println("copy  : ");		
	}    
}
