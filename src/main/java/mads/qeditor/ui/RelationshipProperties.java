/*
 * Builds a tabbed Swing view of the properties of the relationship type held by a tree node, with
 * General, spatiality, Temporal and Kind tabs. The constructor takes the relationship from the
 * node and builds each tab through makeTextPanel. fillField then copies the name and comment into
 * the General tab. The spatiality and Temporal tabs load the geometry and life-cycle attributes
 * and list their definitions, and they show a GeometryProperty or StatusProperty panel only when
 * that attribute exists. Choosing a definition in either list runs a listener that stores it in a
 * static field and fills the property panel's domain, cardinality and inheritance widgets.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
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

import mads.qeditor.tree.QRelationshipNode;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

public class RelationshipProperties extends JTabbedPane{
    private QRelationshipNode relationshipNode;
    /**
     * Taken from the node's user object and cast, so the node must hold a QRelationshipType or the
     * constructor throws ClassCastException.
     */
    private QRelationshipType relationship;
    /**
     * One renderer instance is shared by both definition lists.
     */
    private QListRenderer listRenderer=new QListRenderer();
    /**
     * Null until fillSpatial or fillTemporal finds the matching attribute, and null again when
     * lookup throws AmbiguousDefException on the first try.
     */
    private QAttribute geometry,status;
    // for general tab
    private JTextField tName;
    private JTextArea tComments;
      // for spatiality tab
    private JComboBox cbSpatial = new JComboBox();
    private JTextArea tSpatialArea = new JTextArea();
    private GeometryProperty geoProperty ;
    private Border etched = BorderFactory.createEtchedBorder();
    private DefaultListModel listModelDef = new DefaultListModel();
    private JList listDef = new JList(listModelDef);
    private JScrollPane scListRep = new JScrollPane(listDef);
    /**
     * Static, so the definition last selected in any instance's spatial list is seen by every
     * instance; fillInher reads it right after ListSpatial sets it.
     */
    private static TAttributeDefinition spatialDefinition;
    // for Temporal tab
    private JComboBox cbTemporal = new JComboBox();
    private JTextArea tTemporalArea = new JTextArea();
    private StatusProperty statusProperty;
    private DefaultListModel listModelTemp= new  DefaultListModel();
    private JList listRepTemp= new JList(listModelTemp);
     private JScrollPane scListRepTemp = new JScrollPane(listRepTemp);
    /**
     * Static and shared like spatialDefinition; set by ListTemporal just before fillInherTemp
     * reads it.
     */
    private static TAttributeDefinition temporalDefinition;

   
    public RelationshipProperties (QRelationshipNode relationshipNode){
        this.relationshipNode=relationshipNode;
        relationship=(QRelationshipType)this.relationshipNode.getUserObject();
        init();
    }
    /**
     * Tabs are added in a fixed order, so index 0 is General and the property panels sit at 1 to
     * 3; fillField must come last because tName and tComments only exist once the General panel is
     * built.
     */
    private void init(){
         Component panel1 = makeTextPanel("general");
        addTab("General",null, panel1, "For General information ");
        this.setSelectedIndex(0);
        // spatilaty tab
        Component panel2 = makeTextPanel("spatiality");
        addTab("spatiality",null, panel2, "For Spatial information ");
        // temporal tab
        Component panel3 = makeTextPanel("temporal");
        addTab("Temporal",null, panel3, "For Temporal information ");
        // kind tab
        Component panel4 = makeTextPanel("kind");
        addTab("Kind",null, panel4, "For Kind information ");
        fillField();
     }
   
    /**
     * Each branch keeps gridx and gridy at 0 and moves components apart only by growing the top
     * inset. In the General tab the name label sits 15 pixels down, the field 35, the comments
     * label 58 and the comment area 78, so all of them stack in one grid cell.
     */
    protected Component makeTextPanel(String panelName) {
		Container container = new JPanel();
		GridBagLayout grid = new GridBagLayout();
                GridBagConstraints gbc = new GridBagConstraints();
                if(panelName.equals("general")){ // General tab
                     this.tName=new JTextField("Relationship");
                     tComments = new JTextArea(" For Comments");
                     JComponent scComment = new JScrollPane(tComments);
                    tComments.setLineWrap(true);
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    gbc.weightx = 1;
                    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each component closes
                    // its row.
                    gbc.gridwidth = 0;
                    gbc.insets = new Insets(15, 12, 2, 0);
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    JLabel lName = new JLabel("Name");
                    // setConstraints stores a copy of gbc, so changing the insets afterwards for
                    // the next component leaves this one's placement alone.
                    grid.setConstraints(lName, gbc);
                    container.add(lName);
                    gbc.insets = new Insets(35, 12, 2, 0);
                    tName.setPreferredSize(new Dimension(150, 20));
                    grid.setConstraints(tName, gbc);
                    container.add(tName, gbc);
                    gbc.insets = new Insets(58, 12, 2, 0);
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    JLabel lComments = new JLabel("Comments");
                    grid.setConstraints(lComments, gbc);
                    container.add(lComments, gbc);
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    gbc.insets = new Insets(78, 12, 0, 0);
                    scComment.setPreferredSize(new Dimension(300, 50));
                    grid.setConstraints(scComment, gbc);
                    container.add(scComment, gbc);
                 }  // end of general 
                if(panelName.equals("spatiality")){  // spatiality tab
                    JPanel  listPanel = new JPanel(new GridBagLayout());
                    listPanel.setBorder(etched);
                    listDef.addListSelectionListener(new ListSpatial());
                    listDef.setCellRenderer(listRenderer);
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    gbc.weightx = 1;
                    gbc.gridwidth = 0;
                    gbc.insets = new Insets(0, 9, 0, 0);
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    JLabel lDefinitions = new JLabel("Definitions");
                    grid.setConstraints(lDefinitions, gbc);
                    container.add(lDefinitions);
                    gbc.insets = new Insets(20, 10, 0, 0);
                    scListRep.setPreferredSize( new Dimension (100,110));
                    grid.setConstraints(scListRep, gbc);
                    container.add(scListRep);
                    // geoProperty must exist before fillSpatial, because fillSpatial ticks its
                    // checkbox and sets its text.
                    this.geoProperty = new GeometryProperty();
                    fillSpatial();
                    // The checkbox is only ticked when a geometry attribute was found, so the
                    // panel is added only then; without a geometry the tab holds just the label
                    // and the empty list.
                    if(geoProperty.ckSpatial.isSelected()){
                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.insets = new Insets(0, 150, 2, 0);
                        // Column 1 plus a 150-pixel left inset puts the panel to the right of the
                        // 100-pixel-wide definitions list.
                        grid.setConstraints(geoProperty, gbc);
                        container.add(geoProperty);
                    }
                
                } // end of if spatiality
                if(panelName.equals("temporal")){  // temporal  tab
                    JPanel  listPanel = new JPanel(new GridBagLayout());
                    listPanel.setBorder(etched);
                    listRepTemp.setCellRenderer(listRenderer);
                    listRepTemp.addListSelectionListener(new ListTemporal());
                    gbc.gridx = 0;
                    gbc.gridy = 0;
                    gbc.weightx = 1;
                    gbc.gridwidth = 0;
                    gbc.insets = new Insets(0, 9, 0, 0);
                    gbc.anchor = GridBagConstraints.NORTHWEST;
                    JLabel lDefinition = new JLabel("Definitions");
                    grid.setConstraints(lDefinition, gbc);
                    container.add(lDefinition);
                    gbc.insets = new Insets(20, 10, 0, 0);
                     gbc.insets = new Insets(20, 10, 0, 0);
                    scListRepTemp.setPreferredSize( new Dimension (100,110));
                    grid.setConstraints(scListRepTemp, gbc);
                    container.add(scListRepTemp);
                    // Same order as the spatial tab: fillTemporal needs statusProperty, and the
                    // panel is shown only when a life-cycle attribute exists.
                    this.statusProperty = new StatusProperty();
                    fillTemporal();
                    if(statusProperty.ckTemporal.isSelected()){
                        gbc.gridx = 1;
                        gbc.gridy = 0;
                        gbc.anchor = GridBagConstraints.NORTHWEST;
                        gbc.insets = new Insets(0, 150, 2, 0);
                        grid.setConstraints(statusProperty, gbc);
                        container.add(statusProperty);
                    }
                } // end of if temporal
                // The layout is set after the components are added; the constraints were already
                // registered on grid, so GridBagLayout still applies them when it lays out the
                // container.
                container.setLayout(grid);
                return container;
            }   // make text panel ending

  /**
   * If getGeometry throws AmbiguousDefException, only a message is printed and geometry keeps its
   * previous value, so the tab is treated as having no spatiality.
   */
  private void fillSpatial(){
         try { // create try/catch to catch AmbiguousdefException
            this.geometry = ((QType)relationship).getGeometry();
          }catch(AmbiguousDefException ad)
              {System.out.println("AmbiguousDefException in object properties ");}
          // Definitions are listed only for an existing geometry, which lets ListSpatial rely on
          // geometry being non-null whenever its list has an entry.
          if (geometry != null){ 
              fillGeomDefinitions();
              this.geoProperty.ckSpatial.setSelected(true);
              geoProperty.tSpatialArea.setText(((QProperty)geometry).getComment());
          }
      } // fillspatial ending

    private void fillTemporal(){
         try { // create try/catch to catch AmbiguousdefException
            this.status = ((QType)relationship).getLifeCycle();
         }catch(AmbiguousDefException ad)
              {System.out.println("AmbiguousDefException in object properties ");}
          // A null life cycle leaves the temporal list empty and the checkbox clear, so the status
          // panel is not added.
          if (status != null){ 
              fillStatusDefinitions();
              this.statusProperty.ckTemporal.setSelected(true);
              statusProperty.tTemporalArea.setText(((QProperty)status).getComment());
          }
      } // fillTemporal ending


  /**
   * Appends to the list model without clearing it first, so calling it twice would show each
   * definition twice.
   */
  private void fillGeomDefinitions (){
      if( this.geometry !=null){
        // Elements are added as raw objects; ListSpatial later casts the selected one to
        // QAttributeDef.
        LinkedList definitions = geometry.getDefinitions();
        for(int i=0; i< definitions.size(); i++ ){
            ((DefaultListModel)listDef.getModel()).addElement(definitions.get(i));
            }
        }
  } // filDefinitions ending

  private void fillStatusDefinitions (){
        if( this.status !=null){
        // Same loop as fillGeomDefinitions, but it fills the temporal list's model.
        LinkedList definitions = status.getDefinitions();
        for(int i=0; i< definitions.size(); i++ ){
            ((DefaultListModel)listRepTemp.getModel()).addElement(definitions.get(i));
            }
        }
  } // fillStatusDefinitions ending

/**
 * A null name or comment keeps the defaults "Relationship" and " For Comments" set when the
 * General tab was built.
 */
private void fillField(){
   if(((QType)relationship).getName()!=null)
       this.tName.setText(((QType)relationship).getName());
   if(((QType)relationship).getComment()!=null)
       this.tComments.setText(((QType)relationship).getComment());
}  
/**
 * Rebuilds the inherited-definition list of geoProperty from spatialDefinition's plain inheritance
 * reference and picks the radio button for its redeclaration kind.
 */
private void fillInher (){
   int inher = spatialDefinition.getRedeclarationKind() ;
   int arredfenition[] ;
   arredfenition = new int [((LinkedList)spatialDefinition.getRedeclares()).size()];
   int i =0;
   TAttributeDefinition deftemp;
   // Cleared first so entries from an earlier selection do not pile up.
   geoProperty.model.clear();
  Iterator k ;
  TList list = spatialDefinition.getPlainInheritanceReference();
  LinkedList att = geoProperty.giveAttList(list);
  k= att.iterator();
 while (k.hasNext()){
    deftemp = (TAttributeDefinition)k.next();
      // Definitions whose redeclaration kind is 201, the value that selects rPlain below, are left
      // out of the list.
      if(deftemp.getRedeclarationKind() != 201)
                {
                    geoProperty.model.addElement(deftemp);
                }
      }
   
     // Kind 201 selects rPlain, 202 rRefine, 203 rRedefine and 204 rOverload; any other value
     // changes no button, so the last choice stays shown.
     if ( inher == 201 )
     {
        geoProperty.rPlain.setSelected(true);
     }
     if(inher == 202 )
     {
       geoProperty.rRefine.setSelected(true);
     }
     if (inher ==203)
     {
        geoProperty.rRedefine.setSelected(true);
     }
      if (inher ==204)
     {
        geoProperty.rOverload.setSelected(true);
     }
    
} //fillInher ending

/**
 * Same steps as fillInher, but it reads temporalDefinition and writes to statusProperty's list and
 * radio buttons.
 */
private void fillInherTemp (){
   int inher = temporalDefinition.getRedeclarationKind() ;
   int arredfenition[] ;
   arredfenition = new int [((LinkedList)temporalDefinition.getRedeclares()).size()];
   int i =0;
   TAttributeDefinition deftempoTemp;
   statusProperty.model.clear();
  Iterator k ;
  TList list = temporalDefinition.getPlainInheritanceReference();
  LinkedList att = geoProperty.giveAttList(list);
  k= att.iterator();
 while (k.hasNext()){
    deftempoTemp = (TAttributeDefinition)k.next();
      // As in fillInher, kind 201 entries are skipped; for example kinds 201, 202 and 204 leave
      // two entries.
      if(deftempoTemp.getRedeclarationKind() != 201)
                {
                    statusProperty.model.addElement(deftempoTemp);
                }
      }
   
     if ( inher == 201 )
     {
        statusProperty.rPlain.setSelected(true);
     }
     if(inher == 202 )
     {
       statusProperty.rRefine.setSelected(true);
     }
     if (inher ==203)
     {
        statusProperty.rRedefine.setSelected(true);
     }
      if (inher ==204)
     {
        statusProperty.rOverload.setSelected(true);
     }
    
} //fillInherTemp ending


// Inner classes
private class ListSpatial implements ListSelectionListener{  // Spatial Tab
    /**
     * Runs when the spatial definitions list selection settles; it resolves the chosen
     * QAttributeDef to its own definition and copies its time variance, attribute type,
     * cardinality, domain and inheritance into geoProperty.
     */
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events while the user drags are ignored, so the work runs once per final
        // selection.
        if (e.getValueIsAdjusting()) return;// just is not currently adjusting        
        JList list = (JList)e.getSource(); 
       // Clearing the selection prints a message and leaves every widget as it was.
       if (list.isSelectionEmpty()){ System.out.println("list is empty  "); return;}
          if(list.getModel().getSize()==0)return;
            RelationshipProperties.spatialDefinition= ((QAttributeDef)list.getSelectedValue()).getOwnRef();
            // The returned kind definition is not kept here; it is fetched again below for the
            // domain.
            spatialDefinition.getKindDefinition();
            // for lifecycle
            if (spatialDefinition.getTimeVariance() !=null){
                geoProperty.setEnabledAt(1,true);
                geoProperty.ckTime.setSelected(true);
            }else{
                geoProperty.setEnabledAt(1,false);
                geoProperty.setSelectedIndex(0);
            }
            // attribute type 1: simple
            if( geometry.getOwnRef().getType()== 1){
                geoProperty.rSimple.setSelected(true);
            }
            // attribute type 3: derived
            if(geometry.getOwnRef().getType()== 3){
                 geoProperty.rDerived.setSelected(true);
            }
           // A null cardinality leaves the combo box holding what an earlier selection put there.
           TCardinality cardinality = spatialDefinition.getCardinality();
           if(cardinality !=null){
               String min  = cardinality.getMin();
               String max = cardinality.getMax();
               // For example min "1" and max "1" give the single item "1:1".
               String cardString =min+":"+max;
               geoProperty.cbCardinality.removeAllItems ();
               geoProperty.cbCardinality.addItem(cardString);
            }
             // get the domain
             TDomain domain= null;
             // Only a simple attribute definition has a domain here; any other kind leaves domain
             // null and both combo boxes unchanged.
             if((spatialDefinition.getKindDefinition() != null)&&(spatialDefinition.getKindDefinition() instanceof TAttributeSimple)){
                 domain = ((TAttributeSimple)spatialDefinition.getKindDefinition()).getDomain();
             }
             if(domain != null){
                 // Both boxes are emptied and refilled so each holds exactly the one domain of the
                 // current definition.
                 cbSpatial.removeAllItems();
                 geoProperty.cbDomain.removeAllItems();
                 cbSpatial.addItem(domain);
                 geoProperty.cbDomain.addItem(domain);
             }
       fillInher(); // inheritance
    } // end of value change function
  } // end of list selection listener
private class ListTemporal implements ListSelectionListener{  // Temporal Tab
    /**
     * Temporal counterpart of ListSpatial: it sets temporalDefinition, updates the domain boxes
     * and refreshes inheritance, but leaves time variance, attribute type and cardinality alone.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) return;// just is not currently adjusting
        JList list = (JList)e.getSource(); 
        if (list.isSelectionEmpty()){
            System.out.println("list is empty  "); return;}
           if(list.getModel().getSize()==0)return;
            RelationshipProperties.temporalDefinition= ((QAttributeDef)list.getSelectedValue()).getOwnRef();
           //  get the domain
             TDomain domain= null;
             // The domain is checked inside the simple-attribute branch, so a non-simple
             // definition or a null domain leaves cbTemporal and the status domain box as they
             // were.
             if ((temporalDefinition.getKindDefinition() != null)&&( temporalDefinition.getKindDefinition() instanceof TAttributeSimple))
             {
                 domain = ((TAttributeSimple)temporalDefinition.getKindDefinition()).getDomain();
                 if(domain != null){
                     cbTemporal.removeAllItems();
                     statusProperty.cbDomain.removeAllItems();
                     cbTemporal.addItem(domain);
                     statusProperty.cbDomain.addItem(domain);
                 }
             }
       // Runs even when no domain was found, so the inheritance list and radio buttons always
       // follow the new selection.
       fillInherTemp(); // inheritance
    } // end of value change function
  } // end of list selection listener
} // end of RelationshpProperties class
