/*
 * Shows one attribute taken from a tree node as two tabs: General, with name and comment fields,
 * and Attribute Definition, with a list and an embedded AttributeDefinition form. The constructor
 * reads the node's user object as a QAttribute, builds both tabs, and then fillField copies the
 * name and comment into the widgets. Both tab panels share the gBagLayout and gBagConst fields, so
 * the second tab inherits constraint values that the first one set.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mads.qeditor.tree.QAttributeNode;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QProperty;

public class AttributeProperties extends JTabbedPane{
	
	private JTextField tName = new JTextField(10);
	
	private JTextArea taComments = new JTextArea(" For comments ");
	private JScrollPane			scComments = new JScrollPane(taComments);
	
	private DefaultListModel modelDefinedFor= new DefaultListModel();	
	private JList listDefinedDefinitionsGeneral = new JList(modelDefinedFor);
	private JScrollPane scListRep = new JScrollPane(listDefinedDefinitionsGeneral);
	
	private AttributeDefinition attDefinition;
	
	private GridBagLayout 		gBagLayout = new GridBagLayout();
	private GridBagConstraints gBagConst = new GridBagConstraints();	
	
	private QAttribute attribute;
	private QAttributeNode attributeNode;
	
	
	//Constructor
	public AttributeProperties(QAttributeNode attributeNode){
		
		super();
		
		this.attributeNode = attributeNode;
		
		// A user object that is not a QAttribute fails here with ClassCastException.
		attribute = (QAttribute) this.attributeNode.getUserObject(); 
		
		init();
	}
	
	private void init(){
		addTab("General",null,makeTextPanel("general"),"For General information ");
		addTab("Attribute Definition",null, makeTextPanel("definition"),"Attribute Definition  ");
		
		// fillField runs after both tabs exist, so it writes into widgets already placed on the
		// General panel.
		fillField();
	}
	
	private Component makeTextPanel(String str) {
			   
		Container panel = new JPanel();
				   
		if (str.equals("general")){
			   	
		// Three rows by fifteen columns, with wrapping, sets the comment area's preferred size
		// inside its scroll pane.
		taComments.setRows(3);
		taComments.setColumns(15);
		taComments.setLineWrap(true);
		   	
		gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.weighty = 0.3;
		gBagConst.gridwidth = 0;
		gBagConst.anchor = gBagConst.NORTHWEST;
		gBagConst.insets = new Insets(12,5,0,0);
		   	
		JLabel lab = new JLabel("Name");
		gBagLayout.setConstraints(lab,gBagConst);
		panel.add(lab);
		   
		gBagConst.insets = new Insets(35,5,0,0);
		gBagLayout.setConstraints(tName,gBagConst);
	    panel.add(tName);
		   
		gBagConst.gridy = 1 ;
		 	   	
		gBagConst.insets  = new Insets(2,5,0,0);
		JLabel lab1 = new JLabel("Comments");
		gBagConst.anchor = gBagConst.NORTHWEST;
		gBagLayout.setConstraints(lab1,gBagConst);
		panel.add(lab1);
		   	
		gBagConst.insets = new Insets(20,5,0,0);
		gBagLayout.setConstraints(scComments,gBagConst);
		panel.add(scComments);
		   	
		}
			    
		if (str.equals("definition")){
			   	
			// weighty and fill are not reset here, so this tab keeps the 0.3 weighty that the
			// General branch set earlier on the shared gBagConst.
			gBagConst.gridx = 0;
			gBagConst.gridy = 0;
			gBagConst.weightx = 1.0;
			gBagConst.gridwidth = 0;
			gBagConst.anchor = GridBagConstraints.NORTHWEST;
			gBagConst.insets = new Insets(5,5,0,0);
			JLabel lab = new JLabel("Attribute definitions");
			gBagConst.anchor = gBagConst.NORTHWEST;
			gBagLayout.setConstraints(lab,gBagConst);
			panel.add(lab);
						
			gBagConst.insets = new Insets(20,5,0,0);
			scListRep.setPreferredSize(new Dimension(100, 110));
			gBagLayout.setConstraints(scListRep, gBagConst);
			panel.add(scListRep);
			
			// The embedded form goes to column 1 with a 130 pixel left inset, beside the
			// definitions list in column 0.
			gBagConst.gridx = 1;
			gBagConst.insets = new Insets(0,130,2,0);
			attDefinition = new AttributeDefinition();
			gBagLayout.setConstraints(attDefinition,gBagConst);
			panel.add(attDefinition);
			
			
			
		
		}

		
		
		panel.setLayout(gBagLayout);
		return panel;
	}
	
	/**
	 * A null name or comment leaves the widget's initial text, so the comment area then keeps "
	 * For comments ".
	 */
	private void fillField(){
		
		if (((QProperty) attribute).getName()!= null)
			tName.setText(((QProperty) attribute).getName());
		
		if (((QProperty) attribute).getComment() != null)
			taComments.setText(((QProperty) attribute).getComment());
	}

}
