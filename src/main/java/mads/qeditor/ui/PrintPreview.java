/*
 * Shows a non-modal preview dialog for a Book drawn by a PreviewCanvas over a DrawWS, with buttons
 * to page back and forth, print and close, plus a combo box that sets the drawing's print scale.
 * The constructor stores the book and the drawing before calling layoutUI, because layoutUI and
 * the listeners read both fields. A book with no pages gets only a message and a Close button.
 */
package mads.qeditor.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import mads.qeditor.visual.DrawWS;

public final class PrintPreview extends JDialog implements ActionListener {
	
	private JButton nextButton;
	private JButton previousButton;
	private JButton closeButton;
	private JButton printButton;
	private PreviewCanvas canvas;
	private JLabel pagenum;
	private JComboBox cb;
	private Book bp;
	private DrawWS dr;
	
	public PrintPreview(Book book1,DrawWS dr1) {
		// The owner is the drawing's top-level ancestor cast to JFrame, so the drawing must be
		// shown inside a JFrame when the preview is built.
		super((JFrame)(dr1.getTopLevelAncestor()),true);         //owner frame, bloccante
		bp=book1;
		dr=dr1;
		setTitle("Print Preview");
		setLocation(200,200);
		setModal(false); //non-bloccante
		layoutUI(book1);
	}//costruttore
	
	//layout alla window di preview. 
	public void layoutUI(Book bb) {
		setSize(470, 400);
		Container pane = getContentPane();
		
		canvas = new PreviewCanvas(bb,dr);
		System.out.println("canvas is  "+canvas+" book is "+bb);
		System.out.println("getNumberOfPages  "+bb.getNumberOfPages());
		
		// With zero pages the canvas is built but never added, and the page, print and scale
		// controls are not created.
		if (bb.getNumberOfPages()>0)
		{
			pane.add(canvas, BorderLayout.CENTER);
			
			JPanel bpane = new JPanel();
			
			nextButton = new JButton("Next");
			nextButton.addActionListener(this);
			
			previousButton = new JButton("Previous");
			previousButton.addActionListener(this);
			
			closeButton = new JButton("Close");
			closeButton.addActionListener(this);
			
			printButton = new JButton("Print");
			printButton.addActionListener(this);
			
			pagenum = new JLabel("1" +" of "+bb.getNumberOfPages());
			
			String petStrings[] = { "scale","1.0", "0.75",
			"0.5", "0.25" };
			//placement panel per la combobox di scaleprint
			cb = new JComboBox(petStrings);
			// Index 0 is the "scale" placeholder, which matches no branch in the listener below
			// and so changes nothing.
			cb.setSelectedIndex(0);
			cb.addActionListener (new ActionListener () {
				public void actionPerformed(ActionEvent e) {
					JComboBox cb = (JComboBox)e.getSource();
					String obj = (String)cb.getSelectedItem();
					setModal(false);
					// Each scale choice writes dr.scalePrint, asks the drawing for a new preview
					// using the first page's format, then hides this dialog.
					if (obj.equals("1.0")) {
						dr.scalePrint=1.0;	
						dr.prPreview(bp.getPageFormat(0));
						setVisible(false);
					}	
					else if (obj.equals("0.75")) {
						dr.scalePrint=0.75; 
						dr.prPreview(bp.getPageFormat(0));
						setVisible(false);
					}
					else if (obj.equals("0.5")) {
						dr.scalePrint=0.5; 
						dr.prPreview(bp.getPageFormat(0));
						setVisible(false);
					}
					else if (obj.equals("0.25")) {
						dr.scalePrint=0.25; 
						dr.prPreview(bp.getPageFormat(0));
						setVisible(false);
					}	
				}
			});
			
			bpane.add(previousButton);
			bpane.add(nextButton);
			
			bpane.add(cb);
			
			bpane.add(printButton);
			bpane.add(closeButton);
			
			JPanel ltp = new JPanel();       					//placement panel per il labels
			ltp.add(pagenum);
			
			pane.add(ltp, BorderLayout.NORTH);
			pane.add(bpane, BorderLayout.SOUTH);
		}//fine if
		else //book di pgine=0
		{
			JPanel center = new JPanel();
			setSize(190,140);
			setTitle("Empty Schema");
			pagenum = new JLabel("Schema is Empty");
			center.add(pagenum);
			pane.add(center,BorderLayout.CENTER);
			JPanel bp = new JPanel();
			closeButton = new JButton("Close");
			bp.add(closeButton);
			closeButton.addActionListener(this);
			pane.add(bp,BorderLayout.SOUTH);
		}
	}//layoutUI
	
	public void actionPerformed(ActionEvent ev) {
		JButton b = (JButton)ev.getSource();
		
		if (b == nextButton) {
			// The value flipPage returns is used as a zero-based page index, so one is added for
			// display; e.g. a result of 1 in a three-page book shows "2 of 3".
			int  pageNum = canvas.flipPage(1) + 1;
			pagenum.setText(pageNum +" of "+bp.getNumberOfPages());
			repaint();
		}
		else if (b==previousButton) {
			int pageNum = canvas.flipPage(-1) + 1;
			pagenum.setText(pageNum+" of "+bp.getNumberOfPages());
			repaint();
		}
		else if (b==closeButton) 
		{	
			setVisible(false); //non-bloccante	
		}
		else if (b==printButton) 
		{
			// Printing is handed to the canvas, which was built with the same book and drawing.
			canvas.printing();
		}
	}//actionPerformed
}//PrintPreview
