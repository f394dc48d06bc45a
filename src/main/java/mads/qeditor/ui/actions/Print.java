/*
 * Prints the query drawing through a Book that holds the drawing for as many pages as it reports
 * for the shared page format; when that count is zero or less, a preview window opens instead of
 * the print dialog.
 */
package mads.qeditor.ui.actions;

import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import mads.qeditor.ui.Editor;
import mads.qeditor.ui.PrintPreview;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;

public final class Print extends QActionVisual{

	DrawWS dWS; 
	/**
	 * Static, so the format chosen in PageSet reaches every Print instance; each constructor call
	 * overwrites it.
	 */
	public static PageFormat page;
	
	public Print(DrawWS d, PageFormat page){
		super(null, Editor.create("print"),d);
		Print.page =page;
		this.dWS = d;
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		PrinterJob pj = PrinterJob.getPrinterJob();
		Book book = new Book();
		book.append(dWS, page, dWS.getPageCount(page));
		pj.setPageable(book);
		
		if(book.getNumberOfPages()<=0){
			System.out.println("getNumberOfPages in print line 232  "+book.getNumberOfPages());
			PrintPreview pp = new PrintPreview(book, dWS);	
			pp.show();
		}
		else{
			if (pj.printDialog())
			try{
				pj.print();
			}
			catch (PrinterException ex){
				System.err.println("Printing error: " + ex);
				}
			}			
	}
}
