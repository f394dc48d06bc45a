/*
 * Shows one colored toggle button per representation of the DrawWS's current query schema; init
 * rebuilds them, and calling it again replaces the earlier set.
 */
package mads.qeditor.ui;

import java.awt.Color;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QSchema;
import mads.tstructure.core.TRepresentation;

public class ToolboxReps extends JToolBar {
	private DrawWS draw;
	protected JToggleButton tgRep;
	private QSchema schema;

	// --------------------------------------------------
	public ToolboxReps(DrawWS draw) {
		super();
		this.draw = draw;
		super.setFloatable(false);
		init();
	}

	public void init() {
		schema = draw.getQSchema();
		// With no schema, init returns before removeAll, so buttons from an earlier call stay.
		if (schema == null)
			return;
		removeAll();

		TRepresentation rep;
		Color c;

		for (Iterator it = schema.getRepresentations().iterator(); it.hasNext();) {
			rep = (TRepresentation) it.next();
			c = rep.getColor();

			addSeparator();
			tgRep = new JToggleButton("    ");
			// Each button's action is RemoveRepresentationQS for its own representation; tgRep
			// keeps only the last button built.
			tgRep.setAction(new QActionRepository.RemoveRepresentationQS(rep, draw));
			tgRep.setMargin(new Insets(0, 0, 0, 0));
			tgRep.setToolTipText(rep.getName());
			tgRep.setSelected(false);
			tgRep.setContentAreaFilled(true);
			if (c != null) {
				tgRep.setBackground(c);
			}
			tgRep.setBorder(BorderFactory.createLoweredBevelBorder());

			this.add(tgRep);
		}
		revalidate();
		repaint();
	}
}
