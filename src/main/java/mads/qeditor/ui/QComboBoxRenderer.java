/*
 * Renders combo box and list entries as one reused label, choosing the text and sometimes an icon
 * by the value's runtime type. Colours come from the list's selection or normal colours. A chain
 * of independent instanceof checks then sets the text, so when a value matches several checks the
 * last one wins. Integers are mapped to operator and aggregate labels, attribute definitions to
 * the names of their representations, and spatial and temporal domains to icons loaded through
 * Editor.create.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.Nameable;

public class QComboBoxRenderer extends JLabel implements ListCellRenderer    {
    
	public QComboBoxRenderer() {
		// A JLabel must be opaque for the background colours set on each cell to be painted.
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setVerticalAlignment(CENTER);
	}
	
	
	/* This method finds the image and text corresponding
	 * to the selected value and returns the label, set up
	 * to display the text and image.
	 */
	public Component getListCellRendererComponent(JList list, Object value,int index,
	boolean isSelected, boolean cellHasFocus) {
	
		// Colours are set before any type check, so every value, including one that matches no
		// check, reflects the selection state.
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}//else
	
		// Null clears both text and icon; none of the later instanceof checks match null, so this
		// is the whole result for it.
		if (value==null) {
			setText( "" );
			setIcon( null );
		}//if
		if (value instanceof String)
		{
			setText( ((String)value)) ;
		}
		if (value instanceof Nameable)	{
			setText( ((Nameable)value).getName() );
			setIcon( null );
		}
		if (value instanceof ImageIcon)
		{
			ImageIcon icona=(ImageIcon)value;
			setText( icona.getDescription());
			setIcon( icona );
		}
		// Integer values are codes turned into display text by the literal pairs below, e.g. 110
		// shows "=" and 200 shows "Count", while 205 shows blank spaces.
		if (value instanceof Integer)
		{
			int i = ((Integer)value).intValue();
			if (i==110)	{
				setText( "=" );
			}
			if (i==111)	{
				setText( "!=" );
			}
			if (i==118)	{
				setText( "<" );
			}
			if (i==116)	{
				setText( ">" );
			}
			if (i==119)	{
				setText( "<=" );
			}
			if (i==117)	{
				setText( "=>" );
			}
			if (i==112)	{
				setText( "\u2208" );
			}
			if (i==113)	{
				setText( "\u2209" );
			}
			if (i==114)	{
				setText( "\u2203" );
			}
			if (i==115)	{
				setText( "\u2200" );
			}
			if (i==202)	{
				setText( "Max" );
			}
			if (i==201)	{
				setText( "Min" );
			}
			if (i==204)	{
				setText( "Sum" );
			}
			if (i==200)	{
				setText( "Count" );
			}
			if (i==203)	{
				setText( "Avg" );
			}
			if (i==250)	{
				setText( "+" );
			}
			if (i==251)	{
				setText( "-" );
			}
			if (i==254)	{
				setText( "square" );
			}
			if (i==255)	{
				setText( "root" );
			}
			if (i==253)	{
				setText( "*" );
			}
			if (i==252)	{
				setText( "/" );
			}
			if (i==205)
			{
				setText( "  " );
			}
		}
		// Representation names are concatenated after a leading space, e.g. representations named
		// A and B give " [A] [B] ".
		if (value instanceof QAttributeDef) {
			String nomi=" ";
			LinkedList rappr=((QAttributeDef)value).getRepresentations();
			if (rappr.size()!=0) { //ho rappresentazioni per l'attributo
				for (int i=0;i<rappr.size();i++) {
					nomi+="["+((TRepresentation)rappr.get(i)).getName()+"] ";
				}
				setText( nomi );
			}//if
			else { //ho rappr dell'oggetto (l'owner attributo è per forza oggetto,non ho rel->rel)
				// With no representations of its own, the text depends on the representation list
				// reached through three getOwner steps from the attribute; an empty list there
				// gives "No representations", any other gives "Not yet defined reps".
				LinkedList rappOwner=(LinkedList)((QProperty)((QAttributeDef)value).getOwner()).getOwner().
				getOwner().getRepresentations();
				if (rappOwner.size()==0)	setText( "No representations" );
				else setText( "Not yet defined reps" );
			}
			setIcon( null );
		}
		if (value instanceof TDomainMethod)
		{
			setText( ((TDomainMethod)value).getName() );
		}
		// Domain names are matched case-insensitively to pick an icon, while the text keeps the
		// domain's own spelling; a spatial or temporal domain whose name matches none of these
		// keeps whatever text earlier checks set.
		if (value instanceof TDomain) {
			if (value instanceof TDomainSpatial) {
				if(((Nameable)value).getName().compareToIgnoreCase("Geo")==0){
					setIcon( Editor.create("geo"));		setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("SimpleGeo")==0){
					setIcon( Editor.create("simplegeo"));		setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("ComplexGeo")==0){
					setIcon( Editor.create("complexgeo")); setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("Point")==0){
					setIcon( Editor.create("point")); setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("Line")==0){
					setIcon( Editor.create("line"));  setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("OrientedLine")==0){
					setIcon( Editor.create("orientedline"));   setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("SimpleArea")==0){
					setIcon( Editor.create("simplearea"));   setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("MultiPoint")==0){
					setIcon( Editor.create("multipoint"));   setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("MultiLine")==0){
					setIcon( Editor.create("multiline")); setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("MultiOrientedLine")==0){
					setIcon( Editor.create("multiorientedline")); setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("ComplexArea")==0){
					setIcon( Editor.create("complexarea"));  setText( ((Nameable)value).getName() );
				}
			}//fine spaziali
			if (value instanceof TDomainTemporal) {
				if(((Nameable)value).getName().compareToIgnoreCase("Temporal")==0){
					setIcon( Editor.create("temporal"));  setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("InstantSet")==0){
					setIcon( Editor.create("instantset"));  setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("IntervalSet")==0){
					setIcon( Editor.create("intervalset"));  setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("Instant")==0){
					setIcon( Editor.create("instant"));   setText( ((Nameable)value).getName() );
				}
				if(((Nameable)value).getName().compareToIgnoreCase("Interval")==0){
					setIcon( Editor.create("interval"));   setText( ((Nameable)value).getName() );
				}
			}//fine temporali
		}//fine domini
		// This check comes last, so for a TAttribute its full attribute name overrides any text
		// set by earlier matching checks.
		if (value instanceof TAttribute) {
		
			setText( ((TAttribute)value).getFullAttributeName() );
			setIcon( null );
		}
		// The same label instance is returned for every cell, so each call sets the text and icon
		// it wants displayed.
		return this;
	}//getListCellRendererComponent
}//QCOmboBoxRenderer
