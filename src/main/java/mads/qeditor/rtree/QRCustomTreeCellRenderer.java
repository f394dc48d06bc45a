/*
 * Renders the nodes of a Swing tree whose user objects are schema elements or query-result
 * structures, choosing each row's text, icon, foreground colour and tooltip from the runtime type
 * of the node's user object. Nameable objects and all other objects take separate branches of
 * getTreeCellRendererComponent. In each branch, independent type checks run in sequence, so a
 * later match overwrites what an earlier one set. For attribute and method definitions, the render
 * call fills colorsReps with the colours of their representations and widens the icon-to-text gap.
 * paint then draws one 10-pixel square per collected colour in that gap. Swing reuses one renderer
 * for every row, so colorsReps is cleared on every render call and holds only the colours of the
 * row just prepared.
 */
package mads.qeditor.rtree;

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
import mads.qstructure.resultstruct.RRoot;
import mads.qstructure.resultstruct.RType;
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

public class QRCustomTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Pixels added after the icon width when paint places the first colour square.
	 */
	private static final int MAG_IMAGE_BORDER = 3;
	private Image fImageChoice = null;
	/**
	 * Colours of the current row's representations, in representation order. They are written by
	 * getTreeCellRendererComponent and read by paint, so the render call must run before painting.
	 */
	private LinkedList colorsReps=new LinkedList();

	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,  boolean expanded, boolean leaf, int row, boolean hasFocus) {
		 super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The superclass resets text, icon, foreground and selection state for this row and
		// returns this renderer, so renderLabel and this refer to the same label.
		JLabel renderLabel = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// The gap is reset on every call because the definition branches widen it for colour
		// squares; without the reset, a widened gap would carry over to later rows.
		renderLabel.setIconTextGap(2);
		// Every node is assumed to be a DefaultMutableTreeNode; any other node type fails with a
		// ClassCastException here.
		DefaultMutableTreeNode q=(DefaultMutableTreeNode)value;
		Object vobj = q.getUserObject();
		   // Nameable rows show their name by default, and the type checks below may replace the
		   // text and icon.
		   if (vobj instanceof Nameable) {
			   	this.setText(((Nameable)vobj).getName());
			   	colorsReps.clear();
				if (vobj instanceof QSchema){
					this.setIcon(Editor.create("schema"));
					this.setText(((Nameable)vobj).getName());
				}
				if (vobj instanceof TRole){
					
					// The label depends on the parent node's toString. Under "Roles" it appends
					// the object type's name, and under "Linked Roles" the relation's name. For
					// example, role "owns" whose object is "Person" shows "owns - (Person)". Under
					// any other parent, the plain name stays.
					if (q.getParent()!=null){
						if (q.getParent().toString().compareTo("Roles")==0)
							this.setText(((Nameable)vobj).getName()+" - ("+((TType)((TRole)vobj).getObject()).getName()+")");
						if (q.getParent().toString().compareTo("Linked Roles")==0)
							this.setText(((Nameable)vobj).getName()+" - ("+((TType)((TRole)vobj).getRelation()).getName()+")");
					}
					

					setIcon(Editor.create("role"));
				}
				
				if (vobj instanceof TDomainAttributeComplex){
								this.setIcon(Editor.create("folder"));


				}
				
				if (vobj instanceof QAttribute){
					this.setText(((Nameable)vobj).getName());
					this.setIcon(Editor.create("attribute"));
					// Attributes with visibility false are drawn light grey.
					if (((QAttribute)vobj).getVisibility()==false) this.setForeground(Color.lightGray);
					
				}	
				if (vobj instanceof TMethod){
					this.setText(((Nameable)vobj).getName());
					this.setIcon(Editor.create("method"));
					
				}	
				
				
				if (vobj instanceof TIdentifier){					
					this.setText(((Nameable)vobj).getName());
					this.setIcon(Editor.create("identifier"));	
				}
				
				if (vobj instanceof TMaybe){					
					TType type1=((TMaybe)vobj).getType1();
					TType type2=((TMaybe)vobj).getType2();
					// "A-B" is shown only when both types are set; otherwise the row keeps the
					// name set above and the superclass icon.
					if (type1!=null && type2!=null){
						this.setText(type1.getName()+"-"+type2.getName());
						this.setIcon(Editor.create("maybe"));	
					}					
				}
				

				
				
				
				
				if (vobj instanceof TDomainSpatial){
					
					// The icon is chosen by an exact, case-insensitive match of the domain name. A
					// spatial domain whose name matches none of these keeps the superclass icon.
					if (((Nameable)vobj).getName().compareToIgnoreCase("Geo")==0){
						this.setIcon(Editor.create("geo"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("SimpleGeo")==0){
						this.setIcon(Editor.create("simplegeo"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("ComplexGeo")==0){
						this.setIcon(Editor.create("complexgeo"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("Point")==0){
						this.setIcon(Editor.create("point"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("Line")==0){
						this.setIcon(Editor.create("line"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("OrientedLine")==0){
						this.setIcon(Editor.create("orientedline"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("SimpleArea")==0){
						this.setIcon(Editor.create("simplearea"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("MultiPoint")==0){
						this.setIcon(Editor.create("multipoint"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("MultiLine")==0){
						this.setIcon(Editor.create("multiline"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("MultiOrientedLine")==0){
						this.setIcon(Editor.create("multiorientedline"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("ComplexArea")==0){
						this.setIcon(Editor.create("complexarea"));
						this.setText(((Nameable)vobj).getName());
					}

				}

				if (vobj instanceof TDomainTemporal){
					// Temporal domains use the same name-matching scheme as spatial ones.
					if (((Nameable)vobj).getName().compareToIgnoreCase("Temporal")==0){
						this.setIcon(Editor.create("temporal"));
						this.setText(((Nameable)vobj).getName());
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("InstantSet")==0){
						this.setIcon(Editor.create("instantset"));
						this.setText(((Nameable)vobj).getName());
					}

					if (((Nameable)vobj).getName().compareToIgnoreCase("IntervalSet")==0){
						this.setIcon(Editor.create("intervalset"));
						this.setText(((Nameable)vobj).getName());
					}
					
					if (((Nameable)vobj).getName().compareToIgnoreCase("Instant")==0){
						this.setIcon(Editor.create("instant"));
						this.setText(((Nameable)vobj).getName());
					
					}
					if (((Nameable)vobj).getName().compareToIgnoreCase("Interval")==0){
						this.setIcon(Editor.create("interval"));
						this.setText(((Nameable)vobj).getName());
					}

				}
				
				if (vobj instanceof TRepresentation ){
					// A representation is drawn in its own colour; if getColor returns null,
					// setForeground receives null.
					this.setForeground(((TRepresentation)vobj).getColor());				
				}
				
				this.setToolTipText("");
	    } else 
	    		{
	    		colorsReps.clear();
	    			    // Except for QRIdentifierNode nodes, non-Nameable rows start with a folder
	    			    // icon and no tooltip, which the checks below may replace.
	    			    if (!(q instanceof QRIdentifierNode)){
							this.setToolTipText(null);
							this.setIcon(Editor.create("folder"));}
			
	    		if (vobj instanceof QRole){
					
					// This mirrors the TRole case above using the Q types, with the same "Roles"
					// and "Linked Roles" parent rule.
					if (q.getParent()!=null){
						if (q.getParent().toString().compareTo("Roles")==0)
							this.setText(((QRole)vobj).getName()+" - ("+((QType)((QRole)vobj).getObject()).getName()+")");
						if (q.getParent().toString().compareTo("Linked Roles")==0)
							this.setText(((QRole)vobj).getName()+" - ("+((QType)((QRole)vobj).getRelation()).getName()+")");
					}
					

					setIcon(Editor.create("role"));
				}
				
				
	    		if (vobj instanceof QAttributeDef){
					QAttributeDef vobj1=(QAttributeDef)vobj;
					TAttributeDefinition ref=vobj1.getOwnRef();
					TAttribute owner1=ref.getOwner();
					// The definition's 1-based position in its owner's definition list comes from
					// indexOf. If the definition is absent from the list, indexOf returns -1 and
					// the position becomes 0.
					int posDef=1+((LinkedList)owner1.getDefinitions()).indexOf(ref);
					String textTooltip="";
					// The number is left out when the owner has a single definition. As the second
					// of three definitions, the tooltip starts "Definition 2".
					if (((LinkedList)owner1.getDefinitions()).size()==1) textTooltip="Definition ";
					else textTooltip="Definition "+posDef;
					TList representations=vobj1.getRepresentations();
					// Each representation's name is appended in parentheses. For example, two
					// representations R1 and R2 give "Definition 2 for   (R1)  (R2) ".
					if (((LinkedList)representations).size()>0) 
					{	textTooltip=textTooltip+" for  ";
						for (int i=0; i<((LinkedList)representations).size();i++){
							TRepresentation repr=(TRepresentation)(((LinkedList)representations).get(i));
							textTooltip=textTooltip+" ("+repr.getName()+") ";
					}
					}
					// Only non-null colours are collected, so the number of squares can be less
					// than the number of representations.
					for (Iterator iter = representations.iterator(); iter.hasNext();) {
						TRepresentation repr = (TRepresentation) iter.next();
						if (repr.getColor()!=null) colorsReps.add(repr.getColor());
					}

					// The gap is 2 plus 10 per colour plus 4. With two colours it becomes 26
					// pixels, enough for the squares paint draws between the icon and the text.
					if (colorsReps.size()>0) renderLabel.setIconTextGap(2+(colorsReps.size())*10+4);
					
					String cardin="";
					String label="";
					// Only simple-kind definitions with a domain set a domain icon and label. For
					// any other kind, the label stays empty and the text is just the cardinality
					// part.
					if (ref.getKindDefinition() instanceof TAttributeSimple){
						 if (((TAttributeSimple)ref.getKindDefinition()).getDomain()!=null){
						 String domainName=((TAttributeSimple)ref.getKindDefinition()).getDomain().getName()	;

							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Geo")==0){
								this.setIcon(Editor.create("geo"));
							} 
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("SimpleGeo")==0){
								this.setIcon(Editor.create("simplegeo"));
							} 
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("ComplexGeo")==0)
							     this.setIcon(Editor.create("complexgeo"));

							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Point")==0)		     
								this.setIcon(Editor.create("point"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Line")==0) 
								this.setIcon(Editor.create("line"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("OrientedLine")==0) 
								this.setIcon(Editor.create("orientedline"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("SimpleArea")==0) 								
							    this.setIcon(Editor.create("simplearea"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiPoint")==0) 
							    this.setIcon(Editor.create("multipoint"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiLine")==0) 
							    this.setIcon(Editor.create("multiline"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiOrientedLine")==0) 
							    this.setIcon(Editor.create("multiorientedline"));							
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("ComplexArea")==0) 
								this.setIcon(Editor.create("complexarea"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Temporal")==0) 
								this.setIcon(Editor.create("temporal"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Instant")==0) 
								this.setIcon(Editor.create("instant"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Interval")==0) 
								this.setIcon(Editor.create("interval"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("InstantSet")==0) 
								this.setIcon(Editor.create("instantset"));
							if (((TAttributeSimple)ref.getKindDefinition()).getDomain().getName().compareToIgnoreCase("IntervalSet")==0) 
								this.setIcon(Editor.create("intervalset"));
							
						// spatial and temporal domains are shown by their icon only
						if (!(((TAttributeSimple)ref.getKindDefinition()).getDomain() instanceof TDomainSpatial) && !(((TAttributeSimple)ref.getKindDefinition()).getDomain() instanceof TDomainTemporal)) label=label+domainName;
							 
						 }
					}



					if (ref.getCardinality()!=null){
						TCardinality card=ref.getCardinality();
						cardin=card.getMin()+""; 
						String max=card.getMax();
						// For example, domain "int" with min 0 and max "n" gives "int (0,n)". With
						// no cardinality, the text is the label followed by "_".
						this.setText(label+" ("+cardin+","+max+")");
						this.setToolTipText(textTooltip);
					
					}
					else {
						this.setText(label+"_");
						this.setToolTipText(textTooltip);
					}
					// Redeclaration codes 200 to 204 pick the foreground colour, and 201 also
					// replaces the text with "Plain Inherited". Any other code keeps the
					// foreground set earlier.
					if (ref.getRedeclarationKind()==200) this.setForeground(Color.black);	
					if (ref.getRedeclarationKind()==201){
						this.setText("Plain Inherited");
						this.setForeground(AbstractSymbol.colorPlainInheritance);
					}	
					if (ref.getRedeclarationKind()==202) this.setForeground(AbstractSymbol.colorRefine);	
					if (ref.getRedeclarationKind()==203) this.setForeground(AbstractSymbol.colorRedefine);	
					if (ref.getRedeclarationKind()==204) this.setForeground(AbstractSymbol.colorOverload);	
	    		}
					

				
				// The text is built from the input parameter names separated by ", " and wrapped
				// in parentheses, with " : " and the return type's name appended when one is set.
				// For example, parameters a and b returning T give "(a, b) : T", and no parameters
				// give "()".
				if (vobj instanceof TMethodDefinition){
					TMethodDefinition vobj1=(TMethodDefinition)vobj;
					TMethod owner2=vobj1.getOwner();
					String output="";
					output=output+"(";
					if (((LinkedList)vobj1.getParametersIn()).size()>0){
						String virgola="";
						for (int i=0; i<((LinkedList)vobj1.getParametersIn()).size(); i++){
							TMethodParameter param=((TMethodParameter)((LinkedList)vobj1.getParametersIn()).get(i));
							output=output+virgola+param.getName();
							virgola=", ";
							
						}
					}
					
					output=output+")";
					if (vobj1.getReturnType()!=null){
						output=output+" : "+((Nameable)vobj1.getReturnType()).getName();
					}
					
					this.setText(output);
					// The position is computed as for attribute definitions, but the tooltip uses
					// the wording "Definition no. N".
					int posDef=1+((LinkedList)owner2.getDefinitions()).indexOf(vobj1);
					String textTooltip="";
					if (((LinkedList)owner2.getDefinitions()).size()==1) textTooltip="Definition ";
					else textTooltip="Definition no. "+posDef;
					
					TList representations=vobj1.getRepresentations();
					if (((LinkedList)representations).size()>0) 
					{	textTooltip=textTooltip+" for  ";
						for (int i=0; i<((LinkedList)representations).size();i++){
							TRepresentation repr=(TRepresentation)(((LinkedList)representations).get(i));
							textTooltip=textTooltip+" ("+repr.getName()+") ";
					}
					}

					this.setToolTipText(textTooltip);
					for (Iterator iter = representations.iterator(); iter.hasNext();) {
						TRepresentation repr = (TRepresentation) iter.next();
						if (repr.getColor()!=null) colorsReps.add(repr.getColor());
					}

					// The same gap formula as for attribute definitions leaves room for this row's
					// colour squares.
					if (colorsReps.size()>0) renderLabel.setIconTextGap(2+(colorsReps.size())*10+4);

					// The same redeclaration codes and colours apply as for attribute definitions.
					if (vobj1.getRedeclarationKind()==200) this.setForeground(Color.black);
					if (vobj1.getRedeclarationKind()==201){
						this.setText("Plain Inherited");
						this.setForeground(AbstractSymbol.colorPlainInheritance);
					}	
					if (vobj1.getRedeclarationKind()==202) this.setForeground(AbstractSymbol.colorRefine);	
					if (vobj1.getRedeclarationKind()==203) this.setForeground(AbstractSymbol.colorRedefine);	
					if (vobj1.getRedeclarationKind()==204) this.setForeground(AbstractSymbol.colorOverload);	

					
					
				}
				
				
	    			// Result nodes display the QType they reference. An RType also supplies a
	    			// cardinality and a tooltip that gives its path to the root.
	    			if (vobj instanceof RRoot || vobj instanceof RType){
	    				QType qt=null;
	    				TCardinality card=null;
	    				if (vobj instanceof RRoot){
	    					 qt=((RRoot)vobj).getRefQType();
	    				}
	    				if (vobj instanceof RType){
		    					qt=((RType)vobj).getRefQType();
		    					card=((RType)vobj).getCardinality();
		    					this.setToolTipText(((RType)vobj).getTextPathToRoot());
	    				}

	    				// Without a referenced QType, the row returns early with the folder icon
	    				// and the superclass text.
	    				if (qt==null) return this;

	    				if (card!=null){
							String cardin=card.getMin()+"";
							String max=card.getMax();
	    					// For example, type "Person" with min 1 and max "n" shows "Person
	    					// (1,n)". Without a cardinality, only the name is shown.
	    					this.setText(qt.getName()+" ("+cardin+","+max+")");
	    				}
	    				else this.setText(qt.getName());
	    				if (qt instanceof QObjectType){
	    					this.setIcon(Editor.create("objecttype"));
	    					if (((QObjectType)qt).getVisibility()==false) this.setForeground(Color.lightGray);	
	    					// The root check runs after the visibility check, so a hidden root
	    					// type is drawn blue rather than grey.
	    					if (((QObjectType)qt).isRoot()==true) this.setForeground(Color.blue);	
	    				}
		    			if (qt instanceof QRelationshipType){
		    				if (((QRelationshipType)qt).getVisibility()==false) this.setForeground(Color.lightGray);	
		    				if (((QRelationshipType)qt).isRoot()==true) this.setForeground(Color.blue);	
		    				// The generic relationship icon is replaced when the relationship's
		    				// kind matches one of the checks below. Starts, Before and Finishes
		    				// all share the "before" icon.
		    				this.setIcon(Editor.create("relationshiptype"));
		    				// getOwnRef is assumed to return a TRelationshipType; anything else
		    				// fails here with a ClassCastException.
		    				TRelationshipType tRel=(TRelationshipType)((QRelationshipType)qt).getOwnRef();
		    				TRelationshipKind  kindRel=tRel.getKindDefinition();
		    				if (kindRel instanceof TRelationshipAggregation)
		    					this.setIcon(Editor.create("aggregation"));

		    				if (kindRel instanceof TRelationshipDisjoint)
		    					this.setIcon(Editor.create("disjoint"));

		    				if (kindRel instanceof TRelationshipIntersect)
		    					this.setIcon(Editor.create("intersect"));

		    				if (kindRel instanceof TRelationshipInside)
		    					this.setIcon(Editor.create("inside"));

		    				if (kindRel instanceof TRelationshipCross)
		    					this.setIcon(Editor.create("cross"));

		    				if (kindRel instanceof TRelationshipAdjacent)
		    					this.setIcon(Editor.create("adjacent"));

		    				if (kindRel instanceof TRelationshipEqualTopo)
		    					this.setIcon(Editor.create("equals"));

		    				if (kindRel instanceof TRelationshipStarts)
		    					this.setIcon(Editor.create("before"));
		    				
		    				if (kindRel instanceof TRelationshipMeets)
		    					this.setIcon(Editor.create("meets"));
		    				
		    				if (kindRel instanceof TRelationshipBefore)
		    					this.setIcon(Editor.create("before"));
		    				
		    				if (kindRel instanceof TRelationshipOverlaps)
		    					this.setIcon(Editor.create("overlap"));
		    				
		    				if (kindRel instanceof TRelationshipDuring)
		    					this.setIcon(Editor.create("during"));
		    				
		    				if (kindRel instanceof TRelationshipEqualSynchro)
		    					this.setIcon(Editor.create("equal"));
		    				
		    				if (kindRel instanceof TRelationshipFinishes)
		    					this.setIcon(Editor.create("before"));
		    				
		    				if (kindRel instanceof TRelationshipEvolution)
		    					this.setIcon(Editor.create("evolution"));
		    				
		    				if (kindRel instanceof TRelationshipGeneration)
		    					this.setIcon(Editor.create("generation"));
		    				
		    				if (kindRel instanceof TRelationshipSetToSet)
		    					this.setIcon(Editor.create("set2set"));
		    				
		    				if (kindRel instanceof TRelationshipEquivalence)
		    					this.setIcon(Editor.create("equivalence"));
							
		    			}
	    			}
	    			

	    		}
		return this;



			}
	
	  /**
	   * Squares are drawn after the superclass has painted the icon and text, so they land in the
	   * gap widened during rendering.
	   */
	  public void paint(Graphics g) {
	        super.paint(g);
	       
	        // one colour square per representation, between icon and text
	        if (colorsReps.size()>0){
	        	for (int i=0;i<colorsReps.size();i++){
	        		g.setColor((Color)colorsReps.get(i));
	        		// Square i sits at x = icon width + 3 + 10·i + 1 and is vertically centred.
	        		// For example, with a 16-pixel icon the second square starts at x = 30, and in
	        		// a 20-pixel row it starts at y = 5. An icon must be set whenever colours are
	        		// present.
	        		g.fillRect(this.getIcon().getIconWidth()+ MAG_IMAGE_BORDER + i*10 + 1, (this.getHeight()-10)/2, 10, 10);
	        		g.setColor(Color.black);
	        	}
	        }
	    }

}
