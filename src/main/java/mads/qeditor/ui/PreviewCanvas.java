/*
 * Shows one page of a Book as a scaled preview and prints that same page. paintComponent fits the
 * page format into the panel, fills and outlines the paper, and asks DrawWS to draw the tile for
 * currentPage. flipPage moves currentPage within the book's range, and printing sends only the
 * current page to a printer job that calls back into print.
 */
package mads.qeditor.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

import mads.qeditor.visual.DrawWS;

public final class PreviewCanvas extends JPanel implements Printable{
	private Book book; 
	private int currentPage;
	private DrawWS dr;
	
	public PreviewCanvas(Book boo, DrawWS d){
		this.book = boo;
		this.dr = d;
		currentPage = 0;
	}
	
    public void paintComponent(Graphics g){
    	super.paintComponent(g);
    	Graphics2D g2 = (Graphics2D)g;
    	PageFormat f = book.getPageFormat(currentPage);
    	double sx = f.getWidth();
    	double sy = f.getHeight();
    	// One pixel is taken off each side so the page outline drawn at the far edge stays inside
    	// the panel.
    	double px = getWidth()-1;
    	double py = getHeight()-1;
    	double xoff;
    	double yoff;
    	double s;
    	// fit the page into the panel, keeping its aspect ratio
    	if(sx/sy < px/py){
    		// Example: a 612x792 page in a 401x401 panel gives px=py=400. Since 0.77 < 1, s =
    		// 400/792 ≈ 0.505, the scaled width is about 309, and xoff ≈ 45.5 centers it
    		// horizontally.
    		s = py / sy;
    		xoff = 0.5 * (px - s * sx);
    		yoff = 0;
    	}else{
    		s = px / sx;
    		xoff = 0;
    		yoff = 0.5 * (py - s * sy);
    	}
    	g2.translate((float)xoff, (float)yoff);
    	g2.scale((float)s, (float)s);
    	Rectangle2D.Double page = new Rectangle2D.Double(0, 0, sx, sy);
    	g2.setPaint(Color.white);
    	g2.fill(page);
    	
    	g2.setPaint(Color.black);
    	g2.draw(page);
    	
    	g2.translate(f.getImageableX(), f.getImageableY());
    	int columns = dr.getColumns(f);
    	// Pages run row by row across the grid: with 3 columns, page 7 gives row i=2 and column
    	// j=1. drawPage takes the column first, then the row.
    	int i = currentPage / columns;
    	int j = currentPage - i * columns;
    	dr.drawPage(g2, f, j, i);
    }
    
    public int flipPage(int offset){
    	int newPage = currentPage + offset;
    	System.out.println(book.getNumberOfPages());
    	// An offset that would leave the book keeps the current page and skips the repaint. The
    	// returned value is the page actually shown.
    	if(0 <= newPage && newPage < book.getNumberOfPages()){
    		currentPage = newPage;
    		repaint();
    	}
    	return currentPage;
    }
    
    public void printing(){
    	PrinterJob printJob = PrinterJob.getPrinterJob();
    	Book selectPage = new Book();
    	// This panel becomes the Printable for a one-page book that uses the current page's
    	// format.
    	selectPage.append(this, book.getPageFormat(currentPage), 1);
    	printJob.setPageable(selectPage);
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException PE) {
                System.err.println("Printing error: " + PE);
            }
        }
    }
    
    public int print(Graphics g, PageFormat format, int pageIndex) {
        // Printout the current page
    	Graphics2D g2 = (Graphics2D)g;
        // Only index 0 exists. It draws currentPage whatever pageIndex is, without the white fill
        // and outline used in the preview.
        if (pageIndex > 0) {
            return Printable.NO_SUCH_PAGE;
        } else {
            g2.translate(format.getImageableX(), format.getImageableY());
            int columns = dr.getColumns(format);
            int i = currentPage / columns;
            int j = currentPage - i * columns;
            dr.drawPage(g2, format, j, i);

            return Printable.PAGE_EXISTS;
        }

    }
	
}
