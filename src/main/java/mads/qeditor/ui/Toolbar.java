/*
 * Builds a fixed, non-floatable toolbar for the query editor, with file commands, printing, then
 * validation and information from left to right, and separators between the groups. Most buttons
 * forward to an action object built over the draw, DrawWS and editor references passed to the
 * constructor.
 */
package mads.qeditor.ui;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JToolBar;

import mads.qeditor.sui.actions.Open;
import mads.qeditor.svisual.Draw;
import mads.qeditor.ui.actions.OpenQuery;
import mads.qeditor.ui.actions.Save;
import mads.qeditor.ui.actions.SaveAs;
import mads.qeditor.visual.DrawWS;

public class Toolbar extends JToolBar {
	private Draw draw;
	private DrawWS dWS;
	private Editor editor;

	// --------------------------------------------------
	public Toolbar(Editor editor, Draw draw, DrawWS dWS) {
		super();
		this.draw = draw;
		this.dWS = dWS;
		this.editor = editor;
		super.setFloatable(false);
		init();
	}

	/**
	 * dWS and editor stay null here, so the actions built in init receive null for them.
	 */
	public Toolbar(Draw draw) {
		super();
		this.draw = draw;
		super.setFloatable(false);
		init();
	}

	/**
	 * Creates the toolbar buttons. The undo, copy, paste, cut and delete
	 * buttons are built but not added to the toolbar.
	 */
	private void init() {
		JButton button;

		// Fetched once from the default print job and shared by Print and PrintPreview, so both
		// start from the same page setup.
		PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();

		// New Button
		button = new JButton();
		// New is attached as a listener, not as an Action, so the icon and tooltip set on this
		// button stay as written.
		button.addActionListener(new QActionRepository.New(dWS));
		button.setToolTipText("New Query");
		button.setIcon(Editor.create("new"));
		button.setText("");
		this.add(button);

		// Open Schema Button
		button = new JButton();
		button.setToolTipText("Open Mads Schema");
		button.setToolTipText("opens a Mads Schema");
		// setAction copies the action's properties, text included, onto the button; clearing the
		// text afterwards leaves the button icon-only.
		button.setAction(new Open(draw, dWS));
		button.setText(null);
		this.add(button);

		// Open Button
		button = new JButton();
		button.setToolTipText("Open Query");
		button.setAction(new OpenQuery(dWS, editor));
		button.setText(null);
		this.add(button);

		// Save Button
		button = new JButton();
		button.setToolTipText("Save");
		button.setIcon(Editor.create("save"));
		button.setAction(new Save(dWS));
		button.setText(null);
		this.add(button);

		// SaveAs Button
		button = new JButton();
		button.setToolTipText("Save As");
		button.setIcon(Editor.create("saveas"));
		button.setAction(new SaveAs(dWS));
		button.setText(null);
		this.add(button);

		this.addSeparator();

		// Print Button
		button = new JButton();
		button.setToolTipText("Print");
		button.setIcon(Editor.create("print"));
		button.setText(null);
		button.setAction(new QActionRepository.Print(dWS, pageFormat));
		this.add(button);

		// PrintPreview Button
		button = new JButton();
		button.setToolTipText("PrintPreview");
		button.setIcon(Editor.create("PrintPreview"));
		button.setText(null);
		button.setAction(new QActionRepository.PrintPreview(dWS, pageFormat));
		this.add(button);

		this.addSeparator();

		// Undo Button
		button = new JButton();
		button.setToolTipText("Undo");
		button.setIcon(Editor.create("undo"));
		button.setAction(new QActionRepository.UndoAction(dWS));
		button.setText(null);

		// Copy Button
		button = new JButton();
		button.setToolTipText("Copy");
		button.setIcon(Editor.create("copy"));
		button.setAction(new QActionRepository.Copy(dWS));
		button.setText(null);

		// Paste Button
		button = new JButton();
		button.setToolTipText("Paste");
		button.setIcon(Editor.create("paste"));
		button.setAction(new QActionRepository.Paste(dWS));
		button.setText(null);

		// Cut Button
		button = new JButton();
		button.setToolTipText("Cut");
		button.setIcon(Editor.create("cut"));
		button.setText(null);

		// Delete Button
		button = new JButton();
		button.setToolTipText("Delete");
		button.addActionListener(new QActionRepository.Delete(dWS));
		button.setIcon(Editor.create("delete"));
		button.setText(null);

		this.addSeparator();

		// Validate Button
		button = new JButton();
		// Text is not cleared after setAction here, so any name the action carries appears on the
		// button.
		button.setIcon(Editor.create("validateGreen"));
		button.setToolTipText("Validate");
		button.setAction(new QActionRepository.ValidateSchema(dWS));
		this.add(button);

		// Info Button
		button = new JButton();
		button.setIcon(Editor.create("information"));
		button.setToolTipText("Information");
		// About is the only action built without any of the draw, DrawWS or editor references.
		button.setAction(new QActionRepository.About());
		this.add(button);

	}

}
