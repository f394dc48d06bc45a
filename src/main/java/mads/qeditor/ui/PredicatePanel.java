/*
 * Shows query predicates as tabs, starting with one "Selection Predicate" tab built by a
 * SelectionPanel. A right-click popup offers to remove a tab through an action from
 * QActionRepository. reset drops every tab, rebuilds the first tab and the popup, then clears the
 * selection panel.
 */
package mads.qeditor.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

public class PredicatePanel extends JTabbedPane{
	private ReductionPanel reductPanel;
	private Editor editor;
	private SelectionPanel selectionPanel;
	private JPopupMenu popup;

	
	protected int counter = 1;
	
    public PredicatePanel(Editor edit){
    	this.editor = edit;
    	selectionPanel = new SelectionPanel(editor);
    	reductPanel = new ReductionPanel(editor);
    	this.addMouseListener(new PopupMouseListener(this));
    	// Overwrites the initial 1 with the tab count taken before init adds the first tab.
    	counter = getComponentCount();
    	init();
    }
    
    private void init(){
    	addTab("Selection Predicate", null, selectionPanel.definePredicate(), "Selection Predicate");
    	initPopupMenu();
    }
    
    public ReductionPanel getPredReductPanel(){
    	return reductPanel;
    }
    
    public SelectionPanel getSelectionPanel(){
    	return selectionPanel;
    }
    
    /**
     * init must follow removeAll so the selection tab and the popup come back after the old tabs
     * are gone.
     */
    public void reset(){
    	removeAll();
    	init();
    	selectionPanel.clear();
    }

   private void initPopupMenu(){
       popup = new JPopupMenu();
       // The label is built from the tab selected when init runs and is not updated when the
       // selection changes later.
       JMenuItem closeMenuItem = new JMenuItem("Remove " + getTitleAt(getSelectedIndex()) + " Tab");
       closeMenuItem.setAction(new QActionRepository.RemoveSelectedTab(editor));
       popup.add(closeMenuItem);
       
   }
    
   private static class PopupMouseListener extends MouseAdapter{
       private final PredicatePanel predicatePanel;
       
       private PopupMouseListener(PredicatePanel predPanel){
       	predicatePanel = predPanel;
       }   
        
       /**
        * Both press and release are checked because platforms differ on which of the two events
        * reports isPopupTrigger.
        */
       public void mousePressed(MouseEvent e){
       	maybeShowPopup(e);
       }
       
       public void mouseReleased(MouseEvent e){
       	maybeShowPopup(e);
       }
       
       private void maybeShowPopup(MouseEvent e){
       	if(e.isPopupTrigger()){
       	  predicatePanel.popup.show(e.getComponent(), e.getX(), e.getY());
       	}
       }
       
   }
    
}
