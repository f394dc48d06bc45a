/*
 * Renders predicate list entries as text. After the default setup, a Variable, PathRef or Function
 * shows its own text, and any other value keeps the default rendering.
 */
package mads.qeditor.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import mads.qstructure.expression.Function;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Variable;

/**
 * ListPredRenderer, to draw the registered predicates into the
 * predicate panel
 */
public class ListPredRenderer extends DefaultListCellRenderer {

	private String sPathText;
	private String sPathTextMeth = "";

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		// The superclass call sets colors, font and a toString-based text. The branches below only
		// replace the text.
		super.getListCellRendererComponent(list, value, index, isSelected,
				cellHasFocus);
		String predText = "";

		if (value instanceof Variable) {
			setText(((Variable) value).getTextVariable());
			return this;
		}
		if (value instanceof PathRef) {
			setText(((PathRef) value).getText());
			return this;
		}
		if (value instanceof Function) {
			setText(((Function) value).getText());
			return this;
		}

		// all other Object
		else
			return this;
	}

	protected String getPathText() {
		return sPathText;
	}
}// class ListPredRenderer
