/*
 * A single-selection list that is its own drop target. Dropping a schema tree node replaces its
 * contents with PathRef entries pointing at the dropped type or attribute definition, each built
 * on a predicate expression taken from the owning term's selection or reduction panel. An instance
 * serves either a Term or a RightTerm, chosen by constructor. setKind must be called before use,
 * because kind decides which term drop consults and which term callback addElement triggers.
 * Entries are drawn by ListPredRenderer, and getValue returns the selected one.
 */
package mads.qeditor.ui;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import mads.qeditor.tree.QCustomTreeNode;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Selection;
import mads.tstructure.utils.TList;

public class DropValue extends JList implements DropTargetListener {

	private DropTarget dropTarget = null;
	private QSchema qSchema;
	private Object leftValue;
	private DefaultListModel listModel;
	private QType qTypeRoot;
	private ListPredRenderer renderer = new ListPredRenderer();
	private Term leftTerm = null;
	private RightTerm rightTerm = null;
	private PathRef pathRef = null;
	private int kind;
	protected ElementaryPredicate elPred;
	protected PredicateExpression predExp;	
	/**
	 * With LEFT or RIGHT, each added entry makes the term call fillCombos; with LEFT1 or RIGHT1 it
	 * calls addMethods2. An unset kind of 0 triggers neither.
	 */
	protected static final int LEFT = 101;
	protected static final int LEFT1 = 102;
	protected static final int RIGHT = 103;
	protected static final int RIGHT1 = 104;
	public Selection selection;
		
	/*
	 * Constructor for left part of binary predicate 
	 */
	public DropValue(Term leftTerm) {
		
		super();
		listModel = new DefaultListModel();
		setModel(listModel);
		
		dropTarget = new DropTarget(this, this);
		setCellRenderer(renderer);
		setAutoscrolls(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		this.leftTerm = leftTerm;
		// Without a schema, qTypeRoot stays null, and drop then ignores dropped types and shows an
		// alert for attribute definitions.
		this.qSchema = this.leftTerm.getQSchema();
		if (qSchema != null)
			this.qTypeRoot = qSchema.getRoot();
	}
	
	/*
	 * Constructor for right part of binary predicate 
	 */
	public DropValue(RightTerm rightTerm) {
		
		super();
		listModel = new DefaultListModel();
		setModel(listModel);
		
		dropTarget = new DropTarget(this, this);
		setCellRenderer(renderer);
		setAutoscrolls(true);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		this.rightTerm = rightTerm;
		this.qSchema = this.rightTerm.getQSchema();
		if (qSchema != null)
			this.qTypeRoot = qSchema.getRoot();
	}

	public void drop(DropTargetDropEvent event) {
		
		// LEFT and LEFT1 read the left expression from leftTerm, and every other kind reads
		// rightTerm, so the kind must match the constructor used.
		if ((kind == LEFT) || (kind == LEFT1)){
			
		    //use selection of selection Panel
			if (leftTerm.getSelectionPanel() != null){
				predExp = leftTerm.getSelectionPanel().getExpLeft() ;
			}	
			
			// When both panels exist, the reduction panel is checked second and its expression
			// wins.
			if (leftTerm.getReductionPanel() != null){
				predExp = leftTerm.getReductionPanel().getExpLeft() ;
			}	

		}else {
			
			if (rightTerm.getSelectionPanel() != null){
				predExp = rightTerm.getSelectionPanel().getExpRight() ;
			}
			
			if (rightTerm.getReductionPanel() != null){
				predExp = rightTerm.getReductionPanel().getExpRight() ;
			}
		}
	
		
		// Returning here neither accepts nor rejects the drop.
		if (predExp == null)
		    return;
		
		// Try to extract a transferable object from the drop

		try {
			Transferable transferable = event.getTransferable();
			
			// Selection is accepted if it is a good flavor

			if (
					transferable.isDataFlavorSupported((transferable.getTransferDataFlavors())[0])) {
				event.acceptDrop(DnDConstants.ACTION_COPY);
				Object transferData = transferable.getTransferData((transferable.getTransferDataFlavors())[0]);

				// Check if the transferable is a tree node
				// If so, extract its user object and add a path to it to the list.
				
				if (transferData instanceof QCustomTreeNode) {
					
					QCustomTreeNode node = (QCustomTreeNode) transferData;
					
					if ((node.getUserObject() instanceof QType) && (qTypeRoot != null)) {
						QType qType = (QType) node.getUserObject();
						
						// A dropped type replaces the whole list with a single path to that type.
						listModel.removeAllElements();
						
						pathRef = new PathRef(predExp);
						pathRef.setObjRef(qType);
						addElement(pathRef);
						
						repaint();
					}
										
					if (node.getUserObject() instanceof QAttributeDef) {
						if (qTypeRoot != null) {
							
							listModel.removeAllElements();
							
							QAttributeDef attDef = (QAttributeDef) node.getUserObject();
							
							// 201: plain inheritance, expand to the inherited attributes
							if (attDef.getOwnRef().getRedeclarationKind() == 201){
								
								// Each flattened definition becomes its own PathRef, so one drop
								// can produce several list entries.
								TList listAtt = giveAttList(attDef.getPlainInheritanceReference());
							
								for (Iterator a = listAtt.iterator();a.hasNext();){
								
									attDef = (QAttributeDef) a.next();
								
									pathRef = new PathRef(predExp);
									pathRef.setObjRef(attDef);
									addElement(pathRef);
								
								}
							} else {
								
								
								
								pathRef = new PathRef(predExp);
								pathRef.setObjRef(attDef);
								addElement(pathRef);
								
							}
							
							repaint();
						} else {

							JOptionPane.showMessageDialog(null,
									"Root is null !!! ", "Alert Message",
									JOptionPane.ERROR_MESSAGE);
						}
					}
					
					// Notify the source that the drop is complete
					event.getDropTargetContext().dropComplete(true);
				}
				
			} else {
				event.rejectDrop();
			}
		} catch (IOException exception) {
			// Both failures come from reading the transfer data before the list is cleared, so the
			// list keeps its previous contents and the drop is rejected.
			exception.printStackTrace();
			System.err.println("Exception" + exception.getMessage());
			event.rejectDrop();
		} catch (UnsupportedFlavorException ufException) {
			ufException.printStackTrace();
			System.err.println("Exception" + ufException.getMessage());
			event.rejectDrop();
		}
	}
	
	public void dropActionChanged(DropTargetDragEvent event) {
	}

	public void dragExit(DropTargetEvent event) {
	}

	public void dragOver(DropTargetDragEvent event) {
	}

	public void dragEnter(DropTargetDragEvent event) {
	}
	
	/**
	 * Returns the selected entry, normally row 0 because addElement selects it, or null with no
	 * selection. The value is also kept in leftValue.
	 */
	public Object getValue() {
		// return the selected element of the list
	
		getSelectedIndex();
		leftValue = getSelectedValue();
		return leftValue;
	}
	
	/**
	 * Flattens attribute definitions: entries whose kind is not 201 are kept once each, checked
	 * with indexOf, and kind-201 entries are replaced by the recursive result for their
	 * plain-inheritance list. For [a, b], where a is 201 and refers to [b, c], the recursion
	 * yields [b, c], b is then found present, and the result is [b, c]. A null input returns null.
	 */
	private TList giveAttList(TList listInter){
		
		QAttributeDef attDef;
		TList listAtt = new TList();
		

		if (listInter != null){
			for (Iterator a = listInter.iterator();a.hasNext();){
				attDef = (QAttributeDef) a.next();
				// 201: plain inheritance, follow the inherited attributes recursively
				if(attDef.getOwnRef().getRedeclarationKind()!= 201){
					
					if (listAtt.indexOf(attDef) == -1)
						listAtt.add(attDef);
				} else{
			    	listAtt.addAll(giveAttList(attDef.getPlainInheritanceReference()));
				}
			}
			
		}else {
			return null;
		}
		
		return listAtt;
		
	}
	
	
	/*
	 * get the path constructed until now 
	 */
	
	protected String getTextField(){
		
		// The text comes from the shared renderer, not from the list model.
		return renderer.getPathText();
		
	}
	
	protected void clearList(){
		
		listModel.clear();
		
	}
	
	protected void addElement(Object object) {
		
		listModel.addElement(object);
		// Row 0 is reselected after every addition, so during an expansion the first path stays
		// selected while later ones are appended.
		if ((!listModel.isEmpty()) && (listModel.getSize() > 0)) {
			
			this.setSelectedIndex(0);
		}
		
		if (kind == LEFT)
			leftTerm.fillCombos();
		
		if (kind == LEFT1)
			leftTerm.addMethods2();
					
		if (kind == RIGHT)
			rightTerm.fillCombos();
		
		if (kind == RIGHT1)
			rightTerm.addMethods2();
		
		
	}

	protected void getElement() {
		
		// The first element is fetched but not kept; on an empty model DefaultListModel throws
		// NoSuchElementException.
		listModel.firstElement();
		
	}
	
	protected void setKind(int kind){
		
		this.kind = kind;
	}
}
