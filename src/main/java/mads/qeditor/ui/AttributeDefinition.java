/*
 * Builds a read-only tabbed form for an attribute, with Main, Space Varying, Timestamped and
 * Inheritance tabs, each produced by makeTextPanel from a key string. Each radio button, check box
 * and combo box is disabled as it is added. Nothing in this class sets their selections or fills
 * the combos or the inheritance list. Each tab panel gets its own GridBagLayout, and components
 * are mostly stacked in one grid cell and pushed apart by insets rather than given separate grid
 * positions.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class AttributeDefinition extends JTabbedPane{
	
	private JRadioButton rSimple = new JRadioButton("Simple");
	private JRadioButton rComplex = new JRadioButton("Complex");
	private JRadioButton rDerived = new JRadioButton("Derived");
	
	private JComboBox cbDomain = new JComboBox();
	private JComboBox cbCardinality = new JComboBox();
	
	private JRadioButton rPlain = new JRadioButton("Plain");
	private JRadioButton rRefine = new JRadioButton("Refine");
	private JRadioButton rRedefine = new JRadioButton("Redefine");
	private JRadioButton rOverload = new JRadioButton("Overload");
	 
	private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");
	
	private JList listInher;
	private DefaultListModel model = new DefaultListModel();
	
	private JPanel pFtype;
	
	protected JRadioButton rStepwise = new JRadioButton("Stepwise");
	protected JRadioButton rDiscrete = new JRadioButton("Discrete");
	protected JRadioButton rContinuous = new JRadioButton("Continuous");
	protected JCheckBox ckTime = new JCheckBox("Timestamped ");
	
	private Border bdEtched = BorderFactory.createEtchedBorder();
	
	private JPanel pSpace;
	
	protected JRadioButton rStepSpace = new JRadioButton("Stepwise");
	protected JRadioButton rDiscSpace = new JRadioButton("Discrete");
	protected JRadioButton rContSpace = new JRadioButton("Continuous");
	protected JCheckBox ckSpace = new JCheckBox("Space Varying");
	
	public AttributeDefinition(){
		super();
		
			
		init();
	
	}
	
	/**
	 * Tab order follows call order: Main at index 0, Space Varying at 1, Timestamped at 2 and
	 * Inheritance at 3. The last argument of addTab is the tab's tooltip.
	 */
	private void init(){
		
		
		
		addTab("Main",null,makeTextPanel("main"),"General Information ");
		addTab("Space Varying",null,makeTextPanel("spacevar"),"Space Varying");
		addTab("Timestamped",null,makeTextPanel("timestamped"),"Timestamped");
		addTab("Inheritance",null,makeTextPanel("inheritance"),"For inheritance information");
	}

	/**
	 * Returns a new panel for the key "main", "spacevar", "timestamped" or "inheritance"; any
	 * other key yields an empty panel. The widgets are fields, and a Swing component has one
	 * parent, so building the same key twice moves them into the newer panel and replaces pSpace
	 * or pFtype.
	 */
	protected Component makeTextPanel(String str) {
	   Container panel = new JPanel();
	   GridBagLayout gBagLayout = new GridBagLayout();
	   GridBagConstraints gBagConst = new GridBagConstraints();
	   
	   // Row 0 puts the label and the three type buttons in one cell, separated only by left
	   // insets of 5, 120, 190 and 270 pixels.
	   if (str.equals("main")){
	   	
	   	GridBagConstraints gridConst=new GridBagConstraints();
	   	
	   	gridConst.gridx = 0;
	   	gridConst.gridy = 0;
	   	gridConst.weightx = 1.0;
	   	gridConst.anchor = GridBagConstraints.NORTHWEST;

	   	//Add label - Type of attribute
	   	JLabel lab = new JLabel("Type of Attribute:");
	   	gridConst.insets = new Insets(0,5,0,0);
	   	gBagLayout.setConstraints(lab,gridConst);
	   	// The panel still has its default FlowLayout at this point, so it is setConstraints, not
	   	// the constraint argument to add, that positions the component.
	   	panel.add(lab,gridConst);
	   	
	   	//Add Simple/Complex/Derived
	   		   	
	   	gridConst.insets = new Insets(0,120,0,0);
	   	gBagLayout.setConstraints(rSimple,gridConst);
	   	rSimple.setEnabled(false);
	   	panel.add(rSimple,gridConst);
	   	
	   	// Reusing gridConst works because setConstraints stores a copy, so changing the insets
	   	// afterwards leaves earlier components where they were.
	   	gridConst.insets = new Insets(0,190,0,0);
	   	gBagLayout.setConstraints(rComplex,gridConst);
	   	rComplex.setEnabled(false);
	   	panel.add(rComplex,gridConst);
	   	
	   	gridConst.insets = new Insets(0,270,0,0);
	   	gBagLayout.setConstraints(rDerived,gridConst);
	   	rDerived.setEnabled(false);
	   	panel.add(rDerived,gridConst);
	   	
	   	//Add Domain
	   	     	
	   	gridConst.gridy = 1;
	   	// Row 1 holds two label-over-combo pairs: labels at top insets 2 and 5, combos at 25, and
	   	// the pairs offset left by 5 and 145.
	   	gridConst.insets  = new Insets(2,5,0,0);
	   	lab = new JLabel("Domain");
	   	gBagLayout.setConstraints(lab,gridConst);
	   	panel.add(lab,gridConst);
	   	
	   	
	   	gridConst.insets = new Insets(25,5,0,0);
	   	gBagLayout.setConstraints(cbDomain,gridConst);
	   	cbDomain.setEnabled(false);
	   	panel.add(cbDomain,gridConst);
	   	
	   	//Add Cardinality
	   	
	   	gridConst.insets  = new Insets(5,145,0,0);
	   	lab = new JLabel("Cardinality");
	   	gBagLayout.setConstraints(lab,gridConst);
	   	panel.add(lab,gridConst);
	   	
	   	
	   	gridConst.insets = new Insets(25,145,0,0);
	   	gBagLayout.setConstraints(cbCardinality,gridConst);
	   	cbCardinality.setEnabled(false);
	   	panel.add(cbCardinality,gridConst);
	   	
	  }
	  
	  if (str.equals("spacevar")){
	  	
	  	// Stacks the check box (top inset 12) over a bordered sub-panel (top inset 50) in one
	  	// full-width cell. The sub-panel has its own layout, with the label and three
	  	// function-type buttons in columns 0 to 3.
	  	gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.weighty = 0.3;
		gBagConst.gridwidth = 0;
		gBagConst.insets = new Insets(12,5,0,0);
		gBagConst.anchor = GridBagConstraints.NORTHWEST;
		gBagLayout.setConstraints(ckSpace, gBagConst);
		ckSpace.setEnabled(false);
		panel.add(ckSpace);
		
		//Add function type
		
		GridBagLayout gBLayout = new GridBagLayout();
		pSpace = new JPanel(gBLayout);
		
		GridBagConstraints gBagConst2 = new GridBagConstraints();
		
		pSpace.setBorder(bdEtched);
	
		gBagConst2.gridx = 0;
		gBagConst2.gridy = 0;
		gBagConst2.weightx = 1.0;
		gBagConst2.insets = new Insets(5,5,0,0);
		gBagConst2.anchor = GridBagConstraints.NORTHWEST;
		JLabel lab = new JLabel("Function type");
		gBLayout.setConstraints(lab,gBagConst2);
		pSpace.add(lab);
		
		gBagConst2.gridx = 1;
		gBagConst2.insets  = new Insets(2,15,0,0);
		gBLayout.setConstraints(rContSpace,gBagConst2);
		rContSpace.setEnabled(false);
		pSpace.add(rContSpace);
		
				
		// The columns place the buttons as Continuous, Stepwise, Discrete, which differs from the
		// field declaration order.
		gBagConst2.gridx = 2;
   		gBagConst2.insets = new Insets(2,35,0,0);
   		gBLayout.setConstraints(rStepSpace,gBagConst2);
   		rStepSpace.setEnabled(false);
   		pSpace.add(rStepSpace);
   		
   		gBagConst2.gridx = 3;
   		gBagConst2.insets = new Insets(2,10,0,0);
   		gBLayout.setConstraints(rDiscSpace,gBagConst2);
   		rDiscSpace.setEnabled(false);
   		pSpace.add(rDiscSpace);
   		
		gBagConst.insets = new Insets(50,5,0,0);
		// HORIZONTAL fill stretches the etched sub-panel across the tab. gBagConst is local to
		// this call, so the fill does not reach other tabs.
		gBagConst.fill = GridBagConstraints.HORIZONTAL;
		gBagLayout.setConstraints(pSpace,gBagConst);
		panel.add(pSpace);

		
	  }
	  
	  if (str.equals("timestamped")){
	  	
	  	// Same structure as the space-varying tab, using ckTime, pFtype and the rContinuous,
	  	// rStepwise and rDiscrete buttons.
	  	gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.weighty = 0.3;
		gBagConst.gridwidth = 0;
		gBagConst.insets = new Insets(12,5,0,0);
		gBagConst.anchor = GridBagConstraints.NORTHWEST;
		gBagLayout.setConstraints(ckTime, gBagConst);
		ckTime.setEnabled(false);
		panel.add(ckTime);
		
		//Add function type
		
		GridBagLayout gBLayout = new GridBagLayout();
		pFtype = new JPanel(gBLayout);
		
		GridBagConstraints gBagConst2 = new GridBagConstraints();
		
		pFtype.setBorder(bdEtched);
		gBagConst2.gridx = 0;
		gBagConst2.gridy = 0;
		gBagConst2.weightx = 1.0;
		gBagConst2.insets = new Insets(5,5,0,0);
		gBagConst2.anchor = GridBagConstraints.NORTHWEST;
		JLabel lab = new JLabel("Function type");
		gBLayout.setConstraints(lab,gBagConst2);
		pFtype.add(lab);
		
		gBagConst2.gridx = 1;
		gBagConst2.insets  = new Insets(2,15,0,0);
		gBLayout.setConstraints(rContinuous,gBagConst2);
		rContinuous.setEnabled(false);
		pFtype.add(rContinuous);
		
				
		gBagConst2.gridx = 2;
   		gBagConst2.insets = new Insets(2,35,0,0);
   		gBLayout.setConstraints(rStepwise,gBagConst2);
   		rStepwise.setEnabled(false);
   		pFtype.add(rStepwise);
   		
   		gBagConst2.gridx = 3;
   		gBagConst2.insets = new Insets(2,10,0,0);
   		gBLayout.setConstraints(rDiscrete,gBagConst2);
   		rDiscrete.setEnabled(false);
   		pFtype.add(rDiscrete);
   		
		gBagConst.insets = new Insets(50,5,0,0);
		gBagConst.fill = GridBagConstraints.HORIZONTAL;
		gBagLayout.setConstraints(pFtype,gBagConst);
		panel.add(pFtype);

		
	  }

	  if (str.equals("inheritance")){
	  	
	  	// This panel receives its GridBagLayout at construction, so here the constraints passed to
	  	// add take effect directly.
	  	JPanel pInherit = new JPanel(new GridBagLayout());
		pInherit.setBorder(title);
		GridBagConstraints gBagConst1 = new GridBagConstraints();
		
		
			
		gBagConst1.gridx = 0;
		gBagConst1.gridy = 0;
		gBagConst1.weightx = 1.0;
		gBagConst1.anchor = gBagConst1.NORTHWEST;
		
		// The four inheritance-kind buttons share one cell and are stacked by top insets of 0, 20,
		// 40 and 60.
		gBagConst1.insets = new Insets(0,5,0,0);
		rPlain.setEnabled(false);
		pInherit.add(rPlain,gBagConst1);
		
		gBagConst1.insets = new Insets(20,5,0,0);
		rRefine.setEnabled(false);
		pInherit.add(rRefine,gBagConst1);
		
		gBagConst1.insets = new Insets(40,5,0,0);
		rRedefine.setEnabled(false);
		pInherit.add(rRedefine,gBagConst1);
		
		gBagConst1.insets = new Insets(60,5,0,0);
		rOverload.setEnabled(false);
		pInherit.add(rOverload,gBagConst1);
		
		gBagConst1.insets = new Insets(0,85,0,0);
		pInherit.add(new JLabel("Super types"),gBagConst1);
		
		// The super-type list sits at left inset 100 with a 200 by 50 preferred scroll size. It
		// shows the model field, so entries added there later appear here.
		gBagConst1.anchor = gBagConst1.WEST;
		gBagConst1.insets = new Insets(20,100,0,0);
		listInher = new JList(model);
		JComponent sc = new JScrollPane(listInher);
		sc.setPreferredSize(new Dimension(200,50));
		pInherit.add(sc, gBagConst1);
		
		
		
		//Add inheritance panel to attribute definition General panel
		
		gBagConst.gridx = 0;
		gBagConst.gridy = 0;
		gBagConst.weightx = 1.0;
		gBagConst.insets = new Insets(10,5,0,2);
		gBagConst.anchor = gBagConst.NORTHWEST;
		// BOTH fill lets the inheritance panel grow in both directions within the tab.
		gBagConst.fill = gBagConst1.BOTH;
		gBagLayout.setConstraints(pInherit,gBagConst);
		panel.add(pInherit);
	  }
	   
	    	  
	      
	   
	  // Installing the layout last still works because every component in these branches was
	  // registered with gBagLayout first.
	  panel.setLayout(gBagLayout);
	  
	  return panel;
	  }
	

}
