package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;

import mads.qeditor.ui.Editor;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;

public final class PageSet extends QActionVisual{
	
	public PageSet (DrawWS d)
	{
		super(Editor.create("PageSetup"), d);
		mnemonic = 's';
		toolTipText = "page setup ";
		
		}
		public void actionPerformed(ActionEvent e)
		{
			PrinterJob pj = PrinterJob.getPrinterJob();
			// The chosen format goes to PrintPre.page and Print.page, read by the preview and the
			// print; cancelling the dialog returns the default page unchanged.
			PrintPre.page  = pj.pageDialog(pj.defaultPage());
			Print.page = PrintPre.page;
					
		}
}
