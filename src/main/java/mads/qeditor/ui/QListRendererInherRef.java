/*
 * Renders list entries for representations, method definitions and attribute definitions on top of
 * the default list renderer. The superclass call sets the default text and colours first, and each
 * matching type branch then replaces the text and clears the icon.
 */
package mads.qeditor.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;

public class QListRendererInherRef extends DefaultListCellRenderer{

public Component getListCellRendererComponent(JList list, Object value,
int index, boolean isSelected, boolean cellHasFocus) {

super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
if (value instanceof TRepresentation)  {
	TViewpoint vw=((TRepresentation)value).getViewpoint();//2 cmpi vw e risul
	TResolution ris=((TRepresentation)value).getResolution();
	// When either the viewpoint or the resolution is null, the default text and colours from the
	// superclass call stay.
	if (vw==null || ris==null) {}
	else { //entrambe !=null
	// E.g. viewpoint V and resolution Q give "R[V,Q]"; a selected row uses the representation's
	// own colour as foreground, or black when it has none, and an unselected row gets the list's
	// normal colours.
	String nomi=vw.getName()+","+ris.getName();
	setText("R["+nomi+"]");	
	setBackground(list.getSelectionBackground());
	if (isSelected)	{
		if (((TRepresentation)value).getColor()!=null) {
			setForeground(((TRepresentation)value).getColor());
		}
		else {
			setForeground(Color.black);
		}
	} else {
		setBackground(list.getBackground());
		setForeground(list.getForeground());
	}
	}//else
	setIcon( null );
}
if (value instanceof TMethodDefinition)
{
	Object obj=null;
	TDomain ritorno=(TDomain)(((TMethodDefinition)value).getReturnType());
	// The text is the name of the element two owner steps up, followed by the return domain's name
	// when there is one.
	if (ritorno!=null) 
		setText(((TProperty)((TMethodDefinition)value).getOwner()).getOwner().getName()+"      --     "+ritorno.getName());
	else
		setText(((TProperty)((TMethodDefinition)value).getOwner()).getOwner().getName());
	setIcon( null );
}
if (value instanceof TAttributeDefinition)
{
	String nomi=" ";
	TDomain redef=null;
	// Only a simple kind of definition provides a domain; any other kind shows just the owner's
	// name.
	if (((TAttributeDefinition)value).getKindDefinition() instanceof TAttributeSimple)
		redef=((TAttributeSimple)(((TAttributeDefinition)value).getKindDefinition())).getDomain();
	if (redef!=null)
		setText(((TAttributeDefinition)value).getOwner().getOwner().getName()+
		"      --     "+redef.getName());
	else
		setText(((TAttributeDefinition)value).getOwner().getOwner().getName());
	setIcon( null );
}
// Skipped on a null value; the result is discarded.
if (value != null) value.toString();
return this;
}//fine renderer
}//fine classe
