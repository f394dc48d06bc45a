/*
 * Renders each row of a Swing tree that shows a schema. getTreeCellRendererComponent sets the
 * row's text, icon, tooltip and foreground color by testing the node's user object against the
 * model types. paint then draws small colored squares between the icon and the text. The two
 * methods share the colorsReps list: every rendering call clears it, attribute and method
 * definitions refill it with their representations' colors and widen the icon-text gap, and paint
 * reads it right after Swing configures the same row. The type checks are independent ifs, not
 * else-if chains, so when several match, the last setIcon, setText or setForeground wins.
 */
package mads.qeditor.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import mads.qeditor.svisual.AbstractSymbol;
import mads.qeditor.ui.Editor;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipKind;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;

public class QCustomTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Distance in pixels between the icon's right edge and the first color square drawn by paint.
	 */
	private static final int MAG_IMAGE_BORDER = 3; // pixels 
	private Image fImageChoice = null;
	/**
	 * Colors (java.awt.Color) of the representations of the definition rendered last; filled by
	 * getTreeCellRendererComponent and read by paint, so it holds only the current row's state.
	 */
	private LinkedList colorsReps = new LinkedList();
	
	/**
	 * Returns this renderer configured for one row; value must be a DefaultMutableTreeNode,
	 * otherwise the cast below throws ClassCastException.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf , int row, boolean hasFocus){
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // The superclass returns this renderer itself, so etiqueta and this are the same label;
        // the gap of 2 is widened later only when representation colors must fit before the text.
        JLabel etiqueta = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        etiqueta.setIconTextGap(2);        			
		// Get the currently displayed object in the node row of the JTree 
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
		Object userObject = node.getUserObject();
		// Nameable objects start with their own name as text, and the checks below may change
		// icon, text or color by type; role and definition wrappers that are not Nameable go to
		// the else branch.
		if (userObject instanceof Nameable){		 
			this.setText(((Nameable)userObject).getName());	 
			
			// clean the representation object colors array
			this.colorsReps.clear();			
			
			if (userObject instanceof QSchema){
				this.setIcon(Editor.create("schema"));
				this.setText(((Nameable)userObject).getName());
			}
			
			// The label depends on the parent node's text: under "Roles" it appends the role's
			// object name, under "Linked Roles" its relationship name, and any other parent leaves
			// the plain name; for example role "owner" under "Roles" whose object is "Person"
			// shows "owner - (Person)".
			if (userObject instanceof TRole){
				//si es un rol 
				if (node.getParent()!=null){
					if (node.getParent().toString().compareTo("Roles")==0)	{
						this.setText(((Nameable)userObject).getName()+" - ("+((TType)((TRole)userObject).getObject()).getName()+")");
					}   
					if (node.getParent().toString().compareTo("Linked Roles")==0)  {
						this.setText(((Nameable)userObject).getName()+" - ("+((TType)((TRole)userObject).getRelation()).getName()+")");
					}
				} 
				this.setIcon(Editor.create("role"));
			}			
			if (userObject instanceof TDomainAttributeComplex){
				this.setIcon(Editor.create("folder"));
			}			
			if (userObject instanceof QAttribute){				
				this.setText(((Nameable)userObject).getName());
				this.setIcon(Editor.create("attribute"));
								
				// Hidden attributes are greyed; visible ones keep the color set by the superclass.
				if (!((QAttribute)userObject).getVisibility()) {
					this.setForeground(Color.lightGray);
				}				
			}
			if (userObject instanceof TMethod){			
			  this.setText(((Nameable)userObject).getName());
			  this.setIcon(Editor.create("method"));
			}
			if (userObject instanceof TIdentifier){
				  this.setText(((Nameable)userObject).getName());
				  this.setIcon(Editor.create("identifier"));
				}			
			// The text "type1-type2" and the maybe icon are used only when both types are set;
			// otherwise the row keeps its name and the superclass icon.
			if (userObject instanceof TMaybe){
				TType type1 = ((TMaybe)userObject).getType1();
				TType type2 = ((TMaybe)userObject).getType2();
				  if ((type1!=null) && (type2!=null)) {
					  this.setText(type1.getName()+"-"+type2.getName());
					  this.setIcon(Editor.create("maybe"));
				  }
			}	
			// Spatial domains pick the icon whose key is the domain name in lower case, compared
			// ignoring case; a name outside this list keeps the superclass icon.
			if (userObject instanceof TDomainSpatial){
				if (((Nameable)userObject).getName().compareToIgnoreCase("Geo") == 0){
					this.setIcon(Editor.create("geo"));
					this.setText(((Nameable)userObject).getName());						
				}			
				if (((Nameable)userObject).getName().compareToIgnoreCase("SimpleGeo") == 0){
					this.setIcon(Editor.create("simplegeo"));
					this.setText(((Nameable)userObject).getName());						
				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("ComplexGeo") == 0){
					this.setIcon(Editor.create("complexgeo"));
					this.setText(((Nameable)userObject).getName());						
				}
				if (((Nameable)userObject).getName().compareToIgnoreCase("Point") == 0){
					this.setIcon(Editor.create("point"));
					this.setText(((Nameable)userObject).getName());						
				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("Line") == 0){
					this.setIcon(Editor.create("line"));
					this.setText(((Nameable)userObject).getName());						
				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("OrientedLine") == 0){
					this.setIcon(Editor.create("orientedline"));
					this.setText(((Nameable)userObject).getName());						
				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("SimpleArea") == 0){
					this.setIcon(Editor.create("simplearea"));
					this.setText(((Nameable)userObject).getName());						
				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("MultiPoint") == 0){
					this.setIcon(Editor.create("multipoint"));
					this.setText(((Nameable)userObject).getName());						
				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("MultiLine") == 0){
					this.setIcon(Editor.create("multiline"));
					this.setText(((Nameable)userObject).getName());						
				}
				if (((Nameable)userObject).getName().compareToIgnoreCase("MultiOrientedLine") == 0){
					this.setIcon(Editor.create("multiorientedline"));
					this.setText(((Nameable)userObject).getName());						
				}
				if (((Nameable)userObject).getName().compareToIgnoreCase("ComplexArea") == 0){
					this.setIcon(Editor.create("complexarea"));
					this.setText(((Nameable)userObject).getName());						
				}
			}
			// Temporal domains follow the same name-to-icon rule as spatial ones.
			if (userObject instanceof TDomainTemporal){
				if (((Nameable)userObject).getName().compareToIgnoreCase("Temporal") == 0){
					this.setIcon(Editor.create("temporal"));
					this.setText(((Nameable)userObject).getName());						
				}			
				if (((Nameable)userObject).getName().compareToIgnoreCase("InstantSet") == 0){
					this.setIcon(Editor.create("instantset"));
					this.setText(((Nameable)userObject).getName());						

				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("IntervalSet") == 0){
					this.setIcon(Editor.create("intervalset"));
					this.setText(((Nameable)userObject).getName());						

				}
				if (((Nameable)userObject).getName().compareToIgnoreCase("Instant") == 0){
					this.setIcon(Editor.create("instant"));
					this.setText(((Nameable)userObject).getName());						

				}	
				if (((Nameable)userObject).getName().compareToIgnoreCase("Interval") == 0){
					this.setIcon(Editor.create("interval"));
					this.setText(((Nameable)userObject).getName());						

				}
			}		
			if (userObject instanceof QObjectType){				
				this.setIcon(Editor.create("objecttype"));
				// Root is checked after visibility, so a hidden root type is shown blue, not grey.
				if (!((QObjectType)userObject).getVisibility()) {
					this.setForeground(Color.lightGray);
				}	
				
				if (((QObjectType)userObject).isRoot()){
					this.setForeground(Color.blue);
				} 
			}	
			if (userObject instanceof TRepresentation) {
				this.setForeground(((TRepresentation)userObject).getColor());				
			}			
			if (userObject instanceof QRelationshipType){
				if (!((QRelationshipType)userObject).getVisibility()) {
					this.setForeground(Color.lightGray);
				}		
				// Same order as for object types: root blue wins over hidden grey.
				if (((QRelationshipType)userObject).isRoot()){
					this.setForeground(Color.blue);
				}				
				this.setIcon(Editor.create("relationshiptype"));				
				// The icon follows the kind of the referenced relationship, and getOwnRef must
				// return a TRelationshipType or the cast fails; Starts, Before and Finishes share
				// the "before" icon, and a kind matching none keeps the relationshiptype icon.
				TRelationshipKind kindDef = ((TRelationshipType)((QRelationshipType)userObject).getOwnRef()).getKindDefinition(); 
				if (kindDef instanceof TRelationshipAggregation) {
					this.setIcon(Editor.create("aggregation"));	
				} 	
				if (kindDef instanceof TRelationshipDisjoint) {
					this.setIcon(Editor.create("disjoint"));	
				}
				if (kindDef instanceof TRelationshipIntersect) {
					this.setIcon(Editor.create("intersect"));					
				}
				if (kindDef instanceof TRelationshipInside) {
					this.setIcon(Editor.create("inside"));					
				}
				if (kindDef instanceof TRelationshipCross) {
					this.setIcon(Editor.create("cross"));					
				} 
				if (kindDef instanceof TRelationshipAdjacent) {
					this.setIcon(Editor.create("adjacent"));					
				}	
				if (kindDef instanceof TRelationshipEqualTopo) {
					this.setIcon(Editor.create("equals"));					
				}	
				if (kindDef instanceof TRelationshipStarts) {
					this.setIcon(Editor.create("before"));					
				}
				if (kindDef instanceof TRelationshipMeets) {
					this.setIcon(Editor.create("meets"));					
				}
				if (kindDef instanceof TRelationshipBefore) {
					this.setIcon(Editor.create("before"));					
				}	
				if (kindDef instanceof TRelationshipOverlaps) {
					this.setIcon(Editor.create("overlap"));					
				}	
				if (kindDef instanceof TRelationshipDuring) {
					this.setIcon(Editor.create("during"));					
				}	
				if (kindDef instanceof TRelationshipEqualSynchro) {
					this.setIcon(Editor.create("equal"));					
				}	
				if (kindDef instanceof TRelationshipFinishes) {
					this.setIcon(Editor.create("before"));					
				}	
				if (kindDef instanceof TRelationshipEvolution) {
					this.setIcon(Editor.create("evolution"));					
				}	
				if (kindDef instanceof TRelationshipGeneration) {
					this.setIcon(Editor.create("generation"));					
				}
				if (kindDef instanceof TRelationshipSetToSet) {
					this.setIcon(Editor.create("set2set"));					
				}
				if (kindDef instanceof TRelationshipEquivalence) {
					this.setIcon(Editor.create("equivalence"));					
				}				
			}								
		} else { // the user object is not Nameable
			// Cleared on this path as well, so every call starts with an empty list before any
			// definition refills it.
			this.colorsReps.clear();
			// QIdentifierNode rows keep the superclass icon; every other non-Nameable row gets the
			// folder icon unless a branch below replaces it.
			if (!(node instanceof QIdentifierNode))
				this.setIcon(Editor.create("folder"));
			
			// Same parent-dependent labeling as the TRole branch, read through the QRole and QType
			// wrappers.
			if (userObject instanceof QRole){
				//si es un rol 
				if (node.getParent()!=null){
					if (node.getParent().toString().compareTo("Roles")==0)	{
						this.setText(((QRole)userObject).getName()+" - ("+((QType)((QRole)userObject).getObject()).getName()+")");
					}   
					if (node.getParent().toString().compareTo("Linked Roles")==0)  {
						this.setText(((QRole)userObject).getName()+" - ("+((QType)((QRole)userObject).getRelation()).getName()+")");
					}		
					
				} 
				this.setIcon(Editor.create("role"));
			}
			
			if (userObject instanceof QAttributeDef){
				QAttributeDef defQ = (QAttributeDef)userObject;
				TAttributeDefinition def = defQ.getOwnRef();
				TAttribute attr = def.getOwner();				
				// indexOf is zero-based, so +1 yields the 1-based position; the second of three
				// definitions gives 2 and the tooltip prefix "Definition 2", while a single
				// definition gets just "Definition ".
				int indice = ((LinkedList)attr.getDefinitions()).indexOf(def)+1;				
				String sl="Definition ";
				String defText="";
				if ( ((LinkedList)attr.getDefinitions()).size() == 1) sl+="";
				else sl+=indice;				
				String reps="";
				
//				 get the representations associated to the current attribute
				TList repTList = defQ.getRepresentations();
				// reps is always empty here, so two representations R1 and R2 turn the tooltip
				// into "Definition 2 for   [R1]  [R2] ".
				if ( ((LinkedList)repTList).size() > 0 ) {
					sl+= " for "+ reps + " ";
					for (int y=0;y<((LinkedList)repTList).size();y++){
						TRepresentation r = (TRepresentation)((LinkedList)repTList).get(y);
						sl+=" ["+r.getName()+"] ";
					}	
				}
				
				// add all representation colors to the array to colorsReps
				Iterator iterReps = repTList.iterator();
				// Representations with a null color add no square, so there can be fewer squares
				// than names in the tooltip.
				while (iterReps.hasNext()) {
					TRepresentation currRep = (TRepresentation)iterReps.next();
					if (currRep.getColor()!= null)
						this.colorsReps.add(currRep.getColor());
				}				
				
				// The gap matches paint's layout: squares are 10 pixels wide and start
				// MAG_IMAGE_BORDER+1 after the icon, so two colors give a gap of 26 while the
				// second square ends 24 pixels after the icon.
				if (this.colorsReps.size() > 0)
					etiqueta.setIconTextGap(6+this.colorsReps.size()*10);
								
				String tipoAtributo="";
				
				// Only simple attributes with a domain get a type name and a domain icon; other
				// kinds keep the folder icon and an empty type text.
				if (def.getKindDefinition() instanceof TAttributeSimple){
					if (((TAttributeSimple)def.getKindDefinition()).getDomain()!=null){
						tipoAtributo=((TAttributeSimple)def.getKindDefinition()).getDomain().getName();			
						
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Geo") == 0){
							this.setIcon(Editor.create("geo"));							
						}			
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("SimpleGeo") == 0){
							this.setIcon(Editor.create("simplegeo"));							
						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("ComplexGeo") == 0){
							this.setIcon(Editor.create("complexgeo"));							
						}
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Point") == 0){
							this.setIcon(Editor.create("point"));							
						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Line") == 0){
							this.setIcon(Editor.create("line"));							
						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("OrientedLine") == 0){
							this.setIcon(Editor.create("orientedline"));							
						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("SimpleArea") == 0){
							this.setIcon(Editor.create("simplearea"));							
						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiPoint") == 0){
							this.setIcon(Editor.create("multipoint"));							
						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiLine") == 0){
							this.setIcon(Editor.create("multiline"));							
						}
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiOrientedLine") == 0){
							this.setIcon(Editor.create("multiorientedline"));							
						}
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("ComplexArea") == 0){
							this.setIcon(Editor.create("complexarea"));							
						}
						
						
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Temporal") == 0){
							this.setIcon(Editor.create("temporal"));							
						}			
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Instant") == 0){
							this.setIcon(Editor.create("instant"));							

						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Interval") == 0){
							this.setIcon(Editor.create("interval"));							

						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("InstantSet") == 0){
							this.setIcon(Editor.create("instantset"));							

						}	
						if (((TAttributeSimple)def.getKindDefinition()).getDomain().getName().compareToIgnoreCase("IntervalSet") == 0){
							this.setIcon(Editor.create("intervalset"));							

						}
						
						// Spatial and temporal domains are shown by icon alone; any other domain
						// name becomes the row text.
						if (!(((TAttributeSimple)def.getKindDefinition()).getDomain() instanceof TDomainSpatial) &&
								!(((TAttributeSimple)def.getKindDefinition()).getDomain() instanceof TDomainTemporal)) {
							defText+=tipoAtributo;
						}
					}
				} 
				// Text is the type name plus cardinality, so domain "String" with min "1" and max
				// "n" gives "String (1,n)"; a spatial domain gives " (0,1)" with no name, and
				// without cardinality the text is "String_".
				if (def.getCardinality()!=null){
					TCardinality card=def.getCardinality();
					String cmin=card.getMin();
					String cmax=card.getMax();
					this.setText(defText+" ("+cmin+","+cmax+")");
					this.setToolTipText(sl);
				} else {
					this.setText(defText+"_");
					this.setToolTipText(sl);
				}				

				
				// Redeclaration codes 200 to 204 choose the text color, with colors shared with
				// the diagram symbols; 201 also replaces the label with "Plain Inherited", and any
				// other code keeps the superclass color.
				if (def.getRedeclarationKind()==200){
					this.setForeground(Color.black);			
				}
				if (def.getRedeclarationKind()==201){
					this.setText("Plain Inherited");				
					this.setForeground(AbstractSymbol.colorPlainInheritance);				
				}
				if (def.getRedeclarationKind()==202){
					this.setForeground(AbstractSymbol.colorRefine);				
				}
				if (def.getRedeclarationKind()==203){
					this.setForeground(AbstractSymbol.colorRedefine);				
				}
				if (def.getRedeclarationKind()==204){
					this.setForeground(AbstractSymbol.colorOverload);				
				}
			}	
			
			// The label is the input parameter list plus the return type name, for example
			// parameters a and b returning T give "(a, b) : T"; no parameters and no return type
			// give "()".
			if (userObject instanceof TMethodDefinition){
				TMethodDefinition defMet = (TMethodDefinition)userObject;
				TMethod met = defMet.getOwner();   //Method object 				
				String parameters="";
				parameters = "(";
				if (((LinkedList)defMet.getParametersIn()).size()>0) {
					String cara = "";
					// cara is empty before the first name and ", " afterwards, so separators fall
					// only between names.
					for (int y = 0; y<((LinkedList)defMet.getParametersIn()).size(); y++){
						TMethodParameter mpar = (TMethodParameter)((LinkedList)defMet.getParametersIn()).get(y);
						parameters += cara+mpar.getName();
						cara = ", ";
					}
				}
				parameters += ")";
				if (defMet.getReturnType()!=null) parameters+=" : "+((Nameable)defMet.getReturnType()).getName();
				
				this.setText(parameters);							
				int indice = ((LinkedList)met.getDefinitions()).indexOf(defMet)+1;				
				String sl="";				
				// Unlike the attribute branch, several definitions give "Definition no. N", and a
				// single one gives "Definition ".
				if ( ((LinkedList)met.getDefinitions()).size() == 1) sl="Definition ";
				else sl="Definition no. "+indice;				
				String reps="";
//				 get the representations associated to the current Method
				TList repTList = defMet.getRepresentations();

				// Same layout as for attributes but with names in parentheses, for example
				// "Definition no. 1 for   (R1) ".
				if ( ((LinkedList)repTList).size() > 0 ) {
					sl+= " for "+ reps + " ";
					for (int y=0;y<((LinkedList)repTList).size();y++){
						TRepresentation r = (TRepresentation)((LinkedList)repTList).get(y);
						sl+=" ("+r.getName()+") ";
					}	
				}	
				
				this.setToolTipText(sl);
				
				// add all representation colors to the array to colorsReps
				Iterator iterReps = repTList.iterator();
				while (iterReps.hasNext()) {
					TRepresentation currRep = (TRepresentation)iterReps.next();
					if (currRep.getColor()!= null)
						this.colorsReps.add(currRep.getColor());
				}				
				
				// Same gap formula as for attributes, so paint's squares fit before the text.
				if (this.colorsReps.size() > 0)
					etiqueta.setIconTextGap(6+this.colorsReps.size()*10);

				if (defMet.getRedeclarationKind()==200){
					this.setForeground(Color.black);			
				}
				// The "Plain Inherited" label replaces the signature text set above.
				if (defMet.getRedeclarationKind()==201){
					this.setText("Plain Inherited");				
					this.setForeground(AbstractSymbol.colorPlainInheritance);				
				}
				if (defMet.getRedeclarationKind()==202){
					this.setForeground(AbstractSymbol.colorRefine);				
				}
				if (defMet.getRedeclarationKind()==203){
					this.setForeground(AbstractSymbol.colorRedefine);				
				}
				if (defMet.getRedeclarationKind()==204){
					this.setForeground(AbstractSymbol.colorOverload);				
				}
			}						
		}       	                
        return this;        	
	}
	
	/**
	 * Draws after the label is painted, so the squares sit inside the gap opened by
	 * setIconTextGap; with an empty list only the label is drawn.
	 */
	public void paint(Graphics g){	
		super.paint(g);
		if (this.colorsReps.size() > 0){			
			for (int i=0; i<this.colorsReps.size();i++){
				g.setColor((Color)this.colorsReps.get(i));
				// The x position is measured from the icon's width, and the y value centers a
				// 10-pixel square vertically; with three colors the squares start 4, 14 and 24
				// pixels after the icon.
				g.fillRect(this.getIcon().getIconWidth()+MAG_IMAGE_BORDER+i*10+1, (this.getHeight()-10)/2, 10, 10);
				g.setColor(Color.black);
			}			
		} else return;

	}
	
	}
