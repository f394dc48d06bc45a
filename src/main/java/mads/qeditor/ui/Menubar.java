/*
 * Builds the editor's menu bar with File, Edit, View, Tools and Help menus. Enabled items get
 * action listeners bound to the schema diagram (Draw), the workspace (DrawWS) or the editor. Many
 * View and Edit entries are created disabled and have no listener. The toolbar is read from the
 * editor during construction, so the editor must have built its toolbar before creating this menu
 * bar. Two nested actions toggle the visibility of a component from a checkbox item's state.
 */
package mads.qeditor.ui;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import mads.qeditor.sui.actions.Open;
import mads.qeditor.svisual.Draw;
import mads.qeditor.ui.actions.OpenQuery;
import mads.qeditor.ui.actions.Save;
import mads.qeditor.ui.actions.SaveAs;
import mads.qeditor.visual.DrawWS;

/**
 * MainMenu - menu bar of the editor
 */
public class Menubar extends JMenuBar {

	private Draw draw;
	private DrawWS dWS;
	private Editor editor;
	private Toolbar toolbar;

	public Menubar(Editor editor, Draw diagram, DrawWS dWS) {

		super();
		this.draw = diagram;
		this.dWS = dWS;
		this.editor = editor;
		// The toolbar is read once here, so a toolbar the editor creates later is not the one the
		// Toolbar menu item controls.
		this.toolbar = editor.getToolbar();

		// --- "File"
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('f');
		add(fileMenu);

		// The icon comes from Editor.create for the given key; Ctrl+N and the mnemonic n both
		// trigger the New action on the workspace.
		JMenuItem menuNew = new JMenuItem("New", Editor.create("new"));
		menuNew.addActionListener(new QActionRepository.New(dWS));
		menuNew.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
		menuNew.setMnemonic('n');
		fileMenu.add(menuNew);

		JMenuItem menuOpenSchema = new JMenuItem("Open Mads Schema",
				Editor.create("openFile"));
		menuOpenSchema.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				Event.CTRL_MASK));
		menuOpenSchema.setMnemonic('o');
		// Opening a schema needs both the diagram and the workspace, whereas opening a query needs
		// the workspace and the editor.
		menuOpenSchema.addActionListener(new Open(draw, dWS));
		fileMenu.add(menuOpenSchema);

		JMenuItem menuOpenQuery = new JMenuItem("Open Query",
				Editor.create("open"));
		// Open Query uses Ctrl+W and mnemonic w, since Ctrl+O and o are taken by Open Mads Schema.
		menuOpenQuery.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				Event.CTRL_MASK));
		menuOpenQuery.addActionListener(new OpenQuery(dWS, editor));
		menuOpenQuery.setMnemonic('w');
		fileMenu.add(menuOpenQuery);

		fileMenu.addSeparator();

		JMenuItem menuSave = new JMenuItem("Save", Editor.create("save"));
		menuSave.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
		menuSave.addActionListener(new Save(dWS));
		menuSave.setMnemonic('s');
		fileMenu.add(menuSave);

		JMenuItem menuSaveAs = new JMenuItem("Save As", Editor
				.create("saveas"));
		menuSaveAs.addActionListener(new SaveAs(dWS));
		menuSaveAs.setMnemonic('a');
		fileMenu.add(menuSaveAs);

		fileMenu.addSeparator();

		JMenuItem menuPageSetup = new JMenuItem("PageSetup", Editor
				.create("PageSetup"));
		menuPageSetup.addActionListener(new QActionRepository.PageSetup(dWS));
		menuPageSetup.setMnemonic('u');
		fileMenu.add(menuPageSetup);

		JMenuItem menuPrintPreview = new JMenuItem("PrintPreview", Editor
				.create("PrintPreview"));
		// The default page format is computed once, at construction, and the same instance is
		// handed to both PrintPreview and Print.
		PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
		menuPrintPreview.addActionListener(new QActionRepository.PrintPreview(
				dWS, pageFormat));
		menuPrintPreview.setMnemonic('r');
		fileMenu.add(menuPrintPreview);

		JMenuItem menuPrint = new JMenuItem("Print", Editor.create("print"));
		menuPrint.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
		menuPrint.addActionListener(new QActionRepository.Print(dWS,
				pageFormat));
		menuPrint.setMnemonic('p');
		fileMenu.add(menuPrint);

		fileMenu.addSeparator();

		// Only the Java and Windows entries have actions; the CDE/Motif entry is disabled and has
		// no listener.
		JMenu lookMenu = new JMenu("Look and Feel");
		JMenuItem menuSetJavaLook = new JMenuItem("Java Look and Feel");
		menuSetJavaLook.addActionListener(
				new QActionRepository.SetJavaLookAndFeel(editor));
		lookMenu.add(menuSetJavaLook);

		JMenuItem menuSetWindowsLook = new JMenuItem("Microsoft Windows");
		menuSetWindowsLook.addActionListener(
				new QActionRepository.SetWindowsLookAndFeel(editor));
		lookMenu.add(menuSetWindowsLook);

		JMenuItem menuSetCDELook = new JMenuItem("CDE/Motif");
		menuSetCDELook.setEnabled(false);
		lookMenu.add(menuSetCDELook);

		fileMenu.add(lookMenu);

		fileMenu.addSeparator();
		JMenuItem menuExit = new JMenuItem("Exit");
		menuExit.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
		menuExit.addActionListener(new QActionRepository.Exit());
		menuExit.setMnemonic('e');
		fileMenu.add(menuExit);

		// --- "Edit"
		JMenu editMenu = new JMenu("Edit");
		editMenu.setMnemonic('e');
		add(editMenu);

		// cut, copy and paste are created but not added to the menu
		JMenuItem menuCut = new JMenuItem("Cut", Editor.create("cut"));
		menuCut.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
				Event.CTRL_MASK));
		menuCut.setMnemonic('c');

		JMenuItem menuCopy = new JMenuItem("Copy", Editor.create("copy"));

		JMenuItem menuPaste = new JMenuItem("Paste", Editor.create("paste"));

		// Delete is shown with Ctrl+D and mnemonic d but starts disabled and has no listener.
		JMenuItem menuDelete = new JMenuItem("Delete", Editor.create("delete"));
		menuDelete.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
				Event.CTRL_MASK));
		menuDelete.setMnemonic('d');
		menuDelete.setEnabled(false);
		editMenu.add(menuDelete);

		editMenu.addSeparator();

		JMenuItem menuSearch = new JMenuItem("Search", Editor.create("search"));
		menuSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
				Event.CTRL_MASK));
		menuSearch.setMnemonic('s');
		menuSearch.setEnabled(false);
		editMenu.add(menuSearch);

		// --- "View"
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('v');
		add(viewMenu);

		// The Zoom submenu is disabled, so its Zoom 100% item, which has no listener, cannot be
		// chosen.
		JMenu zoomMenu = new JMenu("Zoom");
		zoomMenu.setMnemonic('z');
		zoomMenu.setEnabled(false);
		viewMenu.add(zoomMenu);

		JMenuItem menuZoom100 = new JMenuItem("Zoom 100%");
		zoomMenu.add(menuZoom100);

		viewMenu.add(zoomMenu);

		viewMenu.addSeparator();

		// The checkbox starts checked to match a visible toolbar; ToolBarViewAction shows or hides
		// the toolbar from its state, but the item is currently disabled.
		JCheckBoxMenuItem menuToolBar = new JCheckBoxMenuItem("Toolbar", true);
		menuToolBar.addActionListener(new ToolBarViewAction(this, menuToolBar,
				toolbar));
		menuToolBar.setEnabled(false);
		viewMenu.add(menuToolBar);

		// The Database schema and Query schema submenus are disabled; their checkbox items start
		// checked and have no listeners.
		JMenu vDatabaseSchemaMenu = new JMenu("Database schema");
		viewMenu.add(vDatabaseSchemaMenu);
		vDatabaseSchemaMenu.setEnabled(false);

		JMenuItem vDBDataDic = new JCheckBoxMenuItem("Data Dictionary", true);
		vDatabaseSchemaMenu.add(vDBDataDic);

		JMenuItem vDBDiagram = new JCheckBoxMenuItem("Diagram", true);
		vDatabaseSchemaMenu.add(vDBDiagram);

		JMenuItem vDBOverview = new JCheckBoxMenuItem("Overview", true);
		vDatabaseSchemaMenu.add(vDBOverview);

		JMenu vQuerySchemaMenu = new JMenu("Query schema");
		viewMenu.add(vQuerySchemaMenu);
		vQuerySchemaMenu.setEnabled(false);

		JMenuItem vQDataDic = new JCheckBoxMenuItem("Data Dictionary", true);
		vQuerySchemaMenu.add(vQDataDic);

		JMenuItem vQDiagram = new JCheckBoxMenuItem("Diagram", true);
		vQuerySchemaMenu.add(vQDiagram);

		JMenuItem vQOverview = new JCheckBoxMenuItem("Overview", true);
		vQuerySchemaMenu.add(vQOverview);

		// Result Structure, Predicates, Messages and Type Properties are disabled checkboxes that
		// start checked and have no listeners.
		JMenuItem vResultStructure = new JCheckBoxMenuItem(
				"Result Structure", true);
		vResultStructure.setEnabled(false);
		viewMenu.add(vResultStructure);

		JMenuItem vPredicates = new JCheckBoxMenuItem("Predicates", true);
		vPredicates.setEnabled(false);
		viewMenu.add(vPredicates);

		JMenuItem vMessages = new JCheckBoxMenuItem("Messages", true);
		vMessages.setEnabled(false);
		viewMenu.add(vMessages);

		JMenuItem vTypeProperties = new JCheckBoxMenuItem("Type Properties",
				true);
		vTypeProperties.setEnabled(false);
		viewMenu.add(vTypeProperties);

		// --- "Tools"
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic('t');
		add(toolsMenu);

		// Validate runs ValidateSchema on the workspace, through Ctrl+V or mnemonic v.
		JMenuItem menuValidateQuery = new JMenuItem("Validate", Editor
				.create("validateGreen"));
		menuValidateQuery.addActionListener(
				new QActionRepository.ValidateSchema(dWS));
		menuValidateQuery.setAccelerator(KeyStroke
				.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
		menuValidateQuery.setMnemonic('v');
		toolsMenu.add(menuValidateQuery);

		// The algebra expression action gets both the editor and the workspace.
		JMenuItem menuExpression = new JMenuItem(
				"Generate Algebra Expression");
		menuExpression.addActionListener(
				new QActionRepository.GenAlgExpression(editor, dWS));
		toolsMenu.add(menuExpression);

		// Help - menu
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('h');
		add(helpMenu);

		// setAction reconfigures the item from the action's properties, so the text and enabled
		// state are set afterwards to make sure they win.
		JMenuItem menuMails = new JMenuItem("", Editor
				.create("information"));
		menuMails.setMnemonic('C');
		menuMails.setAction(new QActionRepository.Contact());
		menuMails.setText("Contact us");
		helpMenu.add(menuMails);
		menuMails.setEnabled(true);

		// About follows the same pattern: the text is set again after setAction, and the item is
		// enabled explicitly.
		JMenuItem menuAbout = new JMenuItem("About QB...", Editor
				.create("information"));
		menuAbout.setMnemonic('A');
		menuAbout.setAction(new QActionRepository.About());
		menuAbout.setText("About QB...");
		helpMenu.add(menuAbout);
		menuAbout.setEnabled(true);

	}

	// --- Events for menus (ToolBar, MainFrame) ======================
	private static class WindowViewAction extends AbstractAction {
		protected JCheckBoxMenuItem item;
		protected JInternalFrame internalFrame;
		protected JFrame frame;
		private final Menubar owner;

		WindowViewAction(Menubar owner, JCheckBoxMenuItem item,
				JInternalFrame internalFrame) {
			super();
			this.owner = owner;
			this.item = item;
			this.internalFrame = internalFrame;
		}

		public void actionPerformed(ActionEvent e) {
			// A JCheckBoxMenuItem toggles its state before notifying listeners, so getState
			// already holds the new value here.
			internalFrame.setVisible(item.getState());
		}
	}

	/**
	 * Shows or hides a toolbar to match a checkbox menu item's state.
	 */
	private static class ToolBarViewAction extends AbstractAction {
		protected JCheckBoxMenuItem item;
		protected JToolBar toolBar;
		private final Menubar owner;

		ToolBarViewAction(Menubar owner, JCheckBoxMenuItem item,
				JToolBar toolBar) {
			super();
			this.owner = owner;
			this.item = item;
			this.toolBar = toolBar;
		}

		public void actionPerformed(ActionEvent e) {
			// The checkbox state has already flipped when this runs, so unchecking hides the
			// toolbar and checking shows it.
			toolBar.setVisible(item.getState());
		}
	}

}
