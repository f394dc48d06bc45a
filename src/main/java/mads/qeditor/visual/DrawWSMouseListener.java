/*
 * Turns mouse events on a DrawWS canvas into symbol selection and editing. One selected symbol is
 * kept across events, and each handler finds the symbol under the pointer with zero tolerance,
 * moves the selected flag to it and passes the event on to it. A double click also puts the hit
 * symbol into edit mode. A press keeps an edit-mode symbol selected, and a drag passes motion to
 * whatever is selected. Events from any other source are ignored.
 */
package mads.qeditor.visual;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class DrawWSMouseListener implements MouseListener, MouseMotionListener {

	/**
	 * Shared by all handlers, so a press picks the symbol that later drags and clicks reach.
	 */
	transient private QAbstractSymbol selectedSymbol;
	private DrawWS draw;
	private static final int NO_TOLERANCE = 0;

	@Override
	public void mouseClicked(MouseEvent e) {
		
		
		if(!(e.getSource() instanceof DrawWS)) {
			return;
		}
		
		draw = (DrawWS)e.getSource();
		Point p = e.getPoint();
		
		//Double click
		if(e.getClickCount() == 2) {
			if(selectedSymbol != null) selectedSymbol.setSelected(false);
			
			// If nothing is hit, control falls through to the single-click path, which looks up
			// again and repaints.
			selectedSymbol = draw.getSymbolAt(p, NO_TOLERANCE);
				
			if(selectedSymbol != null) {
				selectedSymbol.setSelected(true);
				selectedSymbol.setEditMode(true);
				draw.repaint();
				return;
			}
		}
		
		//only click
		if(selectedSymbol == null) {
			selectedSymbol = draw.getSymbolAt(p, NO_TOLERANCE);
		}
		else {
			selectedSymbol.setSelected(false);
			selectedSymbol = draw.getSymbolAt(p, NO_TOLERANCE);
		}
		
		if(selectedSymbol   != null) {
			selectedSymbol.setSelected(true);
			selectedSymbol.processMouseEvent(e);
		}
		
		
			draw.repaint();	
		
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if(!(e.getSource() instanceof DrawWS)) {
			return;
		}
		
		draw = (DrawWS)e.getSource();
		Point p = e.getPoint();
		
		//drag and drop
		e.translatePoint(p.x - e.getPoint().x, p.y  - e.getPoint().y);
		
		if(selectedSymbol == null )
			return;
	
		System.out.println("22222  Draggin object..");
		selectedSymbol.processMouseEvent(e);
		draw.repaint();	
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if(!(e.getSource() instanceof DrawWS)) {
			return;
		}
		
		draw = (DrawWS)e.getSource();
		Point p = e.getPoint();
		
		//only click
		if(selectedSymbol == null) {
			selectedSymbol = draw.getSymbolAt(p, NO_TOLERANCE);
		}
		else if(!selectedSymbol.isEditMode()) {
				selectedSymbol.setSelected(false);
				selectedSymbol = draw.getSymbolAt(p, NO_TOLERANCE);
		}
		
		// QIsaSymbol hits are stored as the selection but are neither flagged selected nor given
		// the press.
		if(selectedSymbol   != null && !(selectedSymbol instanceof QIsaSymbol)) {
			selectedSymbol.setSelected(true);
			selectedSymbol.processMouseEvent(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	

}
