/*
 * Builds a three-tab property editor (General, Spatiality, Temporal) for the object type held in a
 * tree node, and fills it from that object's name, comment, geometry and life cycle. The
 * constructor calls init, which builds each tab through makeTextPanel and then copies the name and
 * comment into the General fields. The Spatiality and Temporal tabs each list the attribute's
 * definitions. Selecting a definition stores it in a static field and pushes its time variance,
 * kind, cardinality, domain and inherited redeclarations into the GeometryProperty or
 * StatusProperty panel. Both listeners and the two fill methods share the geometry, status and
 * definition fields.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import mads.qeditor.tree.QObjectNode;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

public class ObjectProperties extends JTabbedPane {
    private QObjectNode objectNode;
    private QObjectType object;
    /**
     * Null until fillSpatial reads it, and still null if the object has no geometry or the lookup
     * throws AmbiguousDefException; the spatial list listener casts it without a check.
     */
    private QAttribute geometry;
    private QAttribute status;

    private QListRenderer listRenderer = new QListRenderer();
    private JTextField tName;
    private JTextArea tComments;
    
    private JComboBox cbSpatial = new JComboBox();
    private GeometryProperty geoProperty;
    private Border etched = BorderFactory.createEtchedBorder();
    private DefaultListModel listModelDef = new DefaultListModel();
    
    private JList listDef = new JList(listModelDef);
    
    private JScrollPane scListRep = new JScrollPane(listDef);

    
    /**
     * Static, so every ObjectProperties instance shares the last definition picked in any spatial
     * list; temporalDefinition below works the same way for temporal lists.
     */
    private static TAttributeDefinition spatialDefinition;
    private JComboBox cbTemporal = new JComboBox();
    private StatusProperty statusProperty;
    private DefaultListModel listModelTemp = new DefaultListModel();
    private JList listRepTemp = new JList(listModelTemp);
    private JScrollPane scListRepTemp = new JScrollPane(listRepTemp);
    
    private static TAttributeDefinition temporalDefinition;
    
    /**
     * Registered in the constructor, but all four callbacks have empty bodies, so resize, move,
     * show and hide events change nothing.
     */
    MyComponentListener listener = new MyComponentListener();

    /**
     * The node's user object is cast to QObjectType before init runs, because init and the fill
     * methods read the object field.
     */
    protected ObjectProperties(QObjectNode objectNode){
    	this.objectNode = objectNode;
    	this.object = (QObjectType)this.objectNode.getUserObject();
    	this.addComponentListener(listener);
    	init();
    }

    /**
     * Order matters: makeTextPanel("general") creates tName and tComments, which fillField writes
     * to last. Each later tab creates its property panel before filling it.
     */
    private void init(){
	addTab("General", null, makeTextPanel("general"), "For General information ");
	setSelectedIndex(0);
	addTab("Spatiality", null, makeTextPanel("spatiality"), "For Spatial information ");
	addTab("Temporal", null, makeTextPanel("temporal"), "For Temporal information ");
	fillField();
    }

    /**
     * The text argument picks which tab to build. An unmatched string gives an empty panel with a
     * GridBagLayout.
     */
    protected Component makeTextPanel(String text) {
        Container panel = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        
        if(text.equals("general")){
        	
        tName = new JTextField("ObjectType");
        tName.setColumns(9);  
    	tComments = new JTextArea(" For Comments");
        tComments.setRows(3);
        tComments.setColumns(15);
        tComments.setLineWrap(true);
        JScrollPane jscom = new JScrollPane(tComments);    
        
    	
        int anchor = GridBagConstraints.NORTHWEST;
        
    	// Every General component sits in cell (0,0). They are stacked only by growing top insets
    	// (15, 35, 60, 80) with the NORTHWEST anchor, so moving one means changing its inset, not
    	// its grid position.
    	c.gridx = 0;
    	c.gridy = 0;
    	c.weightx = 1.0;
    	c.gridwidth = GridBagConstraints.REMAINDER; 
    	c.insets = new Insets(15,12,2,0 );
    	c.anchor = anchor;
    	JLabel lname = new JLabel("Name");
    	// GridBagLayout.setConstraints stores a copy of c, so c can be changed for the next
    	// component without moving this one.
    	gridbag.setConstraints(lname, c);
        panel.add(lname);  
        
    	c.insets = new Insets(35,12,2,0 );
        tName.setPreferredSize(new Dimension(150,20));
        gridbag.setConstraints(tName, c); 
        panel.add(tName, c);   
       
      
        c.insets = new Insets(60,12,2,0 );
        c.anchor = anchor;
        JLabel lcom = new JLabel("Comments");
        gridbag.setConstraints(lcom, c);
        panel.add(lcom, c ); 
        
        c.anchor = anchor;
        c.insets = new Insets(80,12,0,0 );

        gridbag.setConstraints(jscom, c); 
        panel.add(jscom, c ); 
 
         
        }
        
        if(text.equals("spatiality")){
        	JPanel pDefinition = new JPanel(new GridBagLayout());
        	pDefinition.setBorder(etched);
            // The listener added here runs ListSpatial.valueChanged for each selection in the
            // definitions list.
            listDef.addListSelectionListener(new ListSpatial());
            listDef.setCellRenderer(listRenderer);

        	c.gridx = 0;
        	c.gridy = 0;
        	c.weightx = 1.0;
        	c.gridwidth = GridBagConstraints.REMAINDER; 
        	c.insets = new Insets(0,9,0,0 );
        	c.anchor = GridBagConstraints.NORTHWEST;
        	JLabel pdef = new JLabel("Definitions");
        	gridbag.setConstraints(pdef, c);
            panel.add(pdef);
            
        	c.insets = new Insets(20,10,0,0 );           
            scListRep.setPreferredSize(new Dimension(100,110));
            gridbag.setConstraints(scListRep, c);
            panel.add(scListRep);            
            
            // geoProperty must exist before fillSpatial, which ticks its ckSpatial box and sets
            // its comment text.
            geoProperty = new GeometryProperty();
            fillSpatial();              
            // The box is ticked only when the object has a geometry, so the GeometryProperty panel
            // is added to the right of the list (column 1, left inset 150) only in that case.
            if(geoProperty.ckSpatial.isSelected()){
            	c.gridx = 1;
            	c.gridy = 0;
            	c.anchor = GridBagConstraints.NORTHWEST;
            	c.insets = new Insets(0,150,2,0);
            	gridbag.setConstraints(geoProperty, c );
            	panel.add(geoProperty); 
            }           
        }
        
        
        if(text.equals("temporal")){
        	JPanel sDefinition = new JPanel(new GridBagLayout());
        	
        	sDefinition.setBorder(etched);
            listRepTemp.addListSelectionListener(new ListTemporal());

        	c.gridx = 0;
        	c.gridy = 0;
        	c.weightx = 1.0;
        	c.gridwidth = GridBagConstraints.REMAINDER; 
        	c.insets = new Insets(0,9,0,0 );
        	c.anchor = GridBagConstraints.NORTHWEST;
        	JLabel pdef = new JLabel("Definitions");
        	gridbag.setConstraints(pdef, c);
            panel.add(pdef); 
        	c.insets = new Insets(20,10,0,0 );

        	c.insets = new Insets(20,10,0,0 );           
            scListRepTemp.setPreferredSize(new Dimension(100,110));
            gridbag.setConstraints(scListRepTemp, c);
            panel.add(scListRepTemp);  
            
            GridBagConstraints cLabel = new GridBagConstraints();
            int anchor = GridBagConstraints.WEST;
            cLabel.anchor = anchor;
            listRepTemp.setCellRenderer(listRenderer);
            cLabel.weightx = 1.0;
            cLabel.gridx = 0;
            cLabel.gridy = 0;
            cLabel.insets = new Insets(0,5,0,0 );
            statusProperty = new StatusProperty();
            fillTemporal();
          
            // As on the spatial tab, StatusProperty is shown only when fillTemporal found a life
            // cycle and ticked ckTemporal.
            if(statusProperty.ckTemporal.isSelected()){
            	c.gridx = 1;
            	c.gridy = 0;
            	c.anchor = GridBagConstraints.NORTHWEST;
            	c.insets = new Insets(0,150,2,0);
            	gridbag.setConstraints(statusProperty, c );
            	
            	panel.add(statusProperty); 
            }
           
            
        }
        

         // The layout is set after all adds. GridBagLayout takes its placement from the
         // constraints stored by setConstraints, so the earlier adds still land in the right
         // places.
         panel.setLayout(gridbag);
         
        return panel;
    }

    /**
     * AmbiguousDefException is caught and printed only, leaving geometry as it was. For an object
     * with a geometry, the definitions are listed and the attribute's comment fills tSpatialArea.
     */
    private void fillSpatial(){
    	try{
    	  geometry = ((QType)object).getGeometry();
    	}catch(AmbiguousDefException ad){
    		System.out.println("AmbiguousDefException in object properties ");
    		
    	}
 	   if(geometry != null){
		   fillGeomDefinitions(); 
		   geoProperty.ckSpatial.setSelected(true);  
		   geoProperty.tSpatialArea.setText(((QProperty)geometry).getComment());
	   } 
    }

    /**
     * Mirrors fillSpatial for the life cycle attribute, filling the temporal list and the
     * StatusProperty comment area.
     */
    private void fillTemporal(){
    	try{
    	 status = ((QType)object).getLifeCycle();
    	}catch(AmbiguousDefException ad){
    		System.out.println("AmbiguousDefException in object properties ");
    	}
 	   if(status != null){
		   fillStatusDefinitions(); 
		   statusProperty.ckTemporal.setSelected(true);  
		   statusProperty.tTemporalArea.setText(((QProperty)status).getComment());
	   } 
    }

    /**
     * Null name or comment leaves the defaults "ObjectType" and " For Comments" in place.
     */
    private void fillField(){
    	if(((QType)object).getName() != null) tName.setText(((QType)object).getName());
    	if(((QType)object).getComment() != null) tComments.setText(((QType)object).getComment());
    }
    
    /**
     * Appends without clearing the model, so each call adds the definitions again. Here it runs
     * once per instance, from fillSpatial.
     */
    private void fillGeomDefinitions(){
    	if(geometry != null){
    	  LinkedList defs = ((QAttribute)geometry).getDefinitions(); 
    	  for(int i=0;i<defs.size();i++){
    		((DefaultListModel)listDef.getModel()).addElement(defs.get(i)); 
    	  }
    	  
    	}else return;
    }
    
    private void fillStatusDefinitions(){
    	if(status != null){
    	  LinkedList defs = ((QAttribute)status).getDefinitions(); 
    	  for(int i=0;i<defs.size();i++){
    		((DefaultListModel)listRepTemp.getModel()).addElement(defs.get(i)); 
    	  }
    	  
    	}else return;
    }
    
    // Redeclaration kinds: 201 plain, 202 refine, 203 redefine, 204 overload
    private void fillInher(){
    	int kind =  ((TAttributeDefinition)spatialDefinition).getRedeclarationKind();
    	int[] r = new int[((LinkedList)((TAttributeDefinition)spatialDefinition).getRedeclares()).size()];
    	
    	// The model is cleared first so that switching definitions replaces the inherited list
    	// instead of growing it.
    	geoProperty.model.clear();
       	TList list = ((TAttributeDefinition)spatialDefinition).getPlainInheritanceReference();

       	// Keeps only the inherited attribute definitions whose redeclaration kind is not plain
       	// (201).
       	for(Iterator it = geoProperty.giveAttList(list).iterator(); it.hasNext();){
       		TAttributeDefinition def = (TAttributeDefinition)it.next();
       		if(def.getRedeclarationKind() != 201){
       			geoProperty.model.addElement(def); 
       		}
       	}
       	      // Each known kind selects one radio button. Any other value leaves the buttons
       	      // unchanged.
       	      if(kind == 201){
       	    		  geoProperty.rPlain.setSelected(true);
       	      }
       	      if(kind == 202){
       	    		  geoProperty.rRefine.setSelected(true);
       	      }
       	      if(kind == 203){
       	    		  geoProperty.rRedefine.setSelected(true);
       	      }
       	      if(kind == 204){
       	    		  geoProperty.rOverload.setSelected(true);
       	      }
       	
    }
    
    /**
     * Same steps as fillInher, applied to temporalDefinition and the StatusProperty model and
     * buttons.
     */
    private void fillInherTemp(){
    	int kind =  ((TAttributeDefinition)temporalDefinition).getRedeclarationKind();
    	int[] r = new int[((LinkedList)((TAttributeDefinition)temporalDefinition).getRedeclares()).size()];
    	
    	statusProperty.model.clear();
       	TList list = ((TAttributeDefinition)temporalDefinition).getPlainInheritanceReference();

       	for(Iterator it = geoProperty.giveAttList(list).iterator(); it.hasNext();){
       		TAttributeDefinition def = (TAttributeDefinition)it.next();
       		if(def.getRedeclarationKind() != 201){
       			statusProperty.model.addElement(def); 
       		}
       	}
       	      if(kind == 201){
       	    		  statusProperty.rPlain.setSelected(true);
       	      }
       	      if(kind == 202){
       	    		  statusProperty.rRefine.setSelected(true);
       	      }
       	      if(kind == 203){
       	    		  statusProperty.rRedefine.setSelected(true);
       	      }
       	      if(kind == 204){
       	    		  statusProperty.rOverload.setSelected(true);
       	      }
       
    }
    
    private class ListSpatial implements ListSelectionListener{

        @Override
        public void valueChanged(ListSelectionEvent le) {
        	// Skips the interim events fired while the selection is still changing, so the panels
        	// update once per final selection.
        	if (le.getValueIsAdjusting()) {
    	          return;
    	        }
    		JList list = (JList)le.getSource();
    		
        	if (list.isSelectionEmpty()) {
    	          System.out.println("list is empty  ");
    	        }
        	
        	// An empty list has nothing to read, so the method returns before getSelectedValue is
        	// used.
        	if(list.getModel().getSize() == 0 ) return;
        	// Each list entry is a QAttributeDef; its getOwnRef gives the definition that the
        	// following steps read.
        	spatialDefinition = ((QAttributeDef)list.getSelectedValue()).getOwnRef();
        	((TAttributeDefinition)spatialDefinition).getKindDefinition();
        	
        	TTimeVariance timeVar = ((TAttributeDefinition)spatialDefinition).getTimeVariance();
        	System.out.println("timeVariance " + timeVar);
        	// A non-null time variance enables geoProperty's index 1 and ticks ckTime; otherwise
        	// index 1 is disabled and index 0 is selected.
        	if(timeVar != null){
        		geoProperty.setEnabledAt(1, true);
        		geoProperty.ckTime.setSelected(true);
        	}else {
        		geoProperty.setEnabledAt(1, false);
        		geoProperty.setSelectedIndex(0);
        	}
        	// type 1: simple attribute, type 3: derived attribute
        	int type = ((QAttribute)geometry).getOwnRef().getType();
        	if(type == 1) geoProperty.rSimple.setSelected(true);
        	if(((QAttribute)geometry).getOwnRef().getType() == 3) geoProperty.rDerived.setSelected(true);
        	// If the geometry's type is neither 1 nor 3 and no button is selected yet, rSimple
        	// becomes the default.
        	if(!geoProperty.rSimple.isSelected() && !geoProperty.rDerived.isSelected()) geoProperty.rSimple.setSelected(true);
        	    
            TCardinality card = ((TAttributeDefinition)spatialDefinition).getCardinality();
            
            if(card != null){
               String min = card.getMin();
               String max = card.getMax();
               // For example, min "0" and max "1" give the single combo entry "0:1". A null
               // cardinality leaves the combo as it was.
               String result = min + ":" + max;
               geoProperty.cbCardinality.removeAllItems();
               geoProperty.cbCardinality.addItem(result);
               
            }
            
            TDomain domain = null;
            // A domain exists only for simple attribute kinds. For any other kind, both domain
            // combos keep their previous contents.
            if(((TAttributeDefinition)spatialDefinition).getKindDefinition() != null){
                if(((TAttributeDefinition)spatialDefinition).getKindDefinition() instanceof TAttributeSimple){
    	          domain = ((TAttributeSimple)((TAttributeDefinition)spatialDefinition).getKindDefinition()).getDomain();
                }
            }
            if(domain != null){
            cbSpatial.removeAllItems();
            geoProperty.cbDomain.removeAllItems();
            cbSpatial.addItem(domain);
       	    geoProperty.cbDomain.addItem(domain);
            }
            
        	// Runs last, after spatialDefinition is set, because fillInher reads that static
        	// field.
        	fillInher();
            
        }
    	
    }

    private class ListTemporal implements ListSelectionListener{

        @Override
        public void valueChanged(ListSelectionEvent le) {
        	if (le.getValueIsAdjusting()) {
    	          return;
    	        }
    		JList list = (JList)le.getSource();
    		
        	if (list.isSelectionEmpty()) {
    	          System.out.println("list is empty  ");
    	        }
        	
        	if(list.getModel().getSize() == 0 ) return;
        	// Unlike the spatial listener, only the domain and inheritance data are refreshed
        	// here; time variance, type and cardinality are not touched.
        	temporalDefinition = ((QAttributeDef)list.getSelectedValue()).getOwnRef();
           
            TDomain domain = null;
            if(((TAttributeDefinition)temporalDefinition).getKindDefinition() != null){
                if(((TAttributeDefinition)temporalDefinition).getKindDefinition() instanceof TAttributeSimple){
    	          domain = ((TAttributeSimple)((TAttributeDefinition)temporalDefinition).getKindDefinition()).getDomain();
                }
            }
            if(domain != null){
            cbTemporal.removeAllItems();
            statusProperty.cbDomain.removeAllItems();
            cbTemporal.addItem(domain);
       	    statusProperty.cbDomain.addItem(domain);
            }
            
        	fillInherTemp();
            
        	
        }
    	
    }
    
    private class MyComponentListener implements ComponentListener{

		public void componentHidden(ComponentEvent arg0) {
		}

		public void componentMoved(ComponentEvent arg0) {
		}

		public void componentResized(ComponentEvent arg0) {
		}

		public void componentShown(ComponentEvent arg0) {
		}
    	
    }

}
