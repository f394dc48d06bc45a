package mads.qeditor.ui;

import java.awt.Component;
import java.util.LinkedList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.tstructure.core.TRepresentation;

/**
 * Default list renderer that replaces the text of QAttributeDef values with their representation
 * names.
 */
public class QListRenderer extends DefaultListCellRenderer{

public Component getListCellRendererComponent(JList list, Object value,
int index, boolean isSelected, boolean cellHasFocus) {

// Base call sets colours and the default toString text; only QAttributeDef gets its text replaced
// below.
super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
if (value instanceof QAttributeDef) 
{
	String nomi=" ";
	LinkedList rappr=((QAttributeDef)value).getRepresentations();
	if (rappr.size()!=0)    //ho rappresentazioni per l'attributo
	{
		for (int i=0;i<rappr.size();i++)
		{
		 nomi+="["+((TRepresentation)rappr.get(i)).getName()+"] ";
		}
		setText(nomi);
	}//if
	else    //ho rappr dell'oggetto (l'owner attributo è per forza oggetto,non ho rel->rel)
	{
		// Same three-level owner walk as QComboBoxRenderer; each level must be non-null.
		LinkedList rappOwner=(LinkedList)((QProperty)((QAttributeDef)value).getOwner()).getOwner().
		getOwner().getRepresentations();
		if (rappOwner.size()==0) setText("No representations");
		else setText("Not yet defined reps");
	}
	setIcon(null);
}
// The result is discarded.
if (value != null) value.toString();
return this;
}//fine renderer
}//fine classe
