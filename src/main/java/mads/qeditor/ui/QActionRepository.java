/*
 * Swing actions for the query editor's menus, toolbar and tree popups. Many actions store the
 * drawing workspace (DrawWS), the query tree or the Editor passed to their constructor. When
 * fired, they read current state from it (query schema, predicate panel, result-structure tree,
 * message panel), change the query schema, and then repaint or reload the views so the drawing,
 * tree and result structure agree. Root handling links several actions: setting the root,
 * unsetting it, or removing a representation while a root exists changes the schema root, after
 * which the result tree is reloaded and the predicate panel reset. PageSetup writes the static
 * page formats that PrintPreview and Print later read, so page setup must run before printing for
 * a chosen format to apply.
 */
package mads.qeditor.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import mads.qeditor.rtree.QRCustomTree;
import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QAttributeDefNode;
import mads.qeditor.tree.QAttributeNode;
import mads.qeditor.tree.QCustomTreeModel;
import mads.qeditor.tree.QGeometryNode;
import mads.qeditor.tree.QLinkedIsaTypeNode;
import mads.qeditor.tree.QObjectNode;
import mads.qeditor.tree.QRelationshipNode;
import mads.qeditor.tree.QStatusNode;
import mads.qeditor.utils.CustomFileFilter;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qeditor.visual.QActionVisual;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Reduction;
import mads.qstructure.resultstruct.RRoot;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Several actions that generate actions from menu items 
 */
public interface QActionRepository {

	// Sets Windows Look and Feel
	public final class SetWindowsLookAndFeel extends AbstractAction {

		/**
		 * Frame whose component tree is refreshed after the look and feel changes.
		 */
		private Editor editor;

		public SetWindowsLookAndFeel(Editor editor) {
			super("Microsoft Windows");
			this.editor = editor;
		}

		/**
		 * Installing a look and feel affects only components created afterwards, so
		 * updateComponentTreeUI re-applies UI delegates to the existing editor tree and pack
		 * resizes it to the new preferred sizes. Any failure, such as an unsupported look and
		 * feel, is printed and the current look stays.
		 */
		public void actionPerformed(ActionEvent ev) {
			try {
				UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
				SwingUtilities.updateComponentTreeUI(editor);
				editor.pack();
			} catch (Exception e) {
				System.out.println("exc look and feel " + e.getMessage());
			}
		}
	}

	// Sets the Java Look and Feel
	public final class SetJavaLookAndFeel extends AbstractAction {

		private Editor editor;

		public SetJavaLookAndFeel(Editor editor) {
			super("Microsoft Windows");
			this.editor = editor;
		}

		/**
		 * Same steps as SetWindowsLookAndFeel, but installs the cross-platform look and feel
		 * class.
		 */
		public void actionPerformed(ActionEvent ev) {
			try {
				UIManager.setLookAndFeel(
					UIManager.getCrossPlatformLookAndFeelClassName());
				SwingUtilities.updateComponentTreeUI(editor);
				editor.pack();
			} catch (Exception e) {
				System.out.println("exc look and feel " + e.getMessage());
			}
		}
	}

	public final class New extends QActionVisual {

		DrawWS dWS;

		DNDTree wsTree;

		TSchema schemaRef ;
		private Editor editor;
		private QRCustomTree resultStructTree;
		private RRoot resultStructRoot;
		private PredicatePanel predPanel;
		private SelectionPanel selectionComplex;
		private QMessagePanel messagePanel;

		public New(DrawWS dWS) {
			super("", dWS);
			mnemonic = 'n';

			this.dWS = dWS;
		}

		/**
		 * Panels are fetched from the editor on every firing rather than in the constructor, so
		 * the action works on whatever panels the editor holds at that moment.
		 */
		public void actionPerformed(ActionEvent e) {
			
			editor = dWS.getEditor();
			messagePanel = editor.getMessagePanel();
			resultStructTree = editor.getResultTree();
			predPanel = editor.getPredicatePanel();
			selectionComplex = predPanel.getSelectionPanel();
			
			
			
			
			if (dWS != null) {
				// The drawing is cleared before the tree is rebuilt, so no symbol of the old query
				// remains.
				dWS.newDraw();
				wsTree = dWS.getDndTree();
				if (dWS.getQSchema() != null){
					// The new query schema is built from the same source schema (getOwnRef) as the
					// discarded one. It is created in the tree and then handed back to the
					// workspace, so the drawing and the tree share one schema object.
					schemaRef = dWS.getQSchema().getOwnRef();
					wsTree.newQSchema(schemaRef);
					dWS.setQSchema((QSchema) wsTree.getQSchema());
					
					
					// Predicates and messages refer to the discarded query, so they are cleared
					// along with it.
					predPanel.reset();
					messagePanel.getTextPane().setText("");
				}
				
				// Reloading with null empties the result-structure tree; this runs even when the
				// workspace had no schema.
				resultStructTree.reloadTree(null);
			}
		}
	}

	final class Save extends QActionVisual {

		DrawWS dWS;

		public Save(DrawWS dWS) {
			super(null, Editor.create("save"), dWS);
			this.dWS = dWS;
			mnemonic = 's';
			toolTipText = "saves on file the current diagram";

		}

		/**
		 * The filter selected in the chooser decides the extension. Each branch appends it when
		 * missing, names the workspace after the path and calls dWS.save(). For example, "query"
		 * saved with the XML filter becomes "query.xml".
		 */
		public void actionPerformed(ActionEvent e) {
			//		standard filters for the file
			CustomFileFilter qbFilter =
				new CustomFileFilter("qb", "Query Builder");

			CustomFileFilter xmlFilter =
				new CustomFileFilter("xml", "XML Document");

			CustomFileFilter jpegFilter =
				new CustomFileFilter("jpeg", "Save as image");

			JFileChooser chooser = new JFileChooser();
			// getFileFilter returns the chooser's current, accept-all filter; removing it leaves
			// only the three custom filters on offer.
			FileFilter filter = chooser.getFileFilter();

			if (filter != null) {
				chooser.removeChoosableFileFilter(filter);
			}
			chooser.addChoosableFileFilter(xmlFilter);
			chooser.addChoosableFileFilter(jpegFilter);
			chooser.addChoosableFileFilter(qbFilter);

			// showSaveDialog is modal; cancelling or an error returns something other than
			// APPROVE_OPTION, and nothing is saved.
			int returnVal = chooser.showSaveDialog(dWS);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				chooser.getSelectedFile();
				String path = chooser.getSelectedFile().getPath();
				//		test if it is saving as query builder file
				if (chooser.getFileFilter().equals(qbFilter)) {
					// After appending the extension the method returns at once; a path that
					// already ends with it falls through to the remaining checks, which do not
					// match the selected filter.
					if (!path.endsWith(".qb")) {
						path = path + ".qb";
						dWS.setName(path);
						dWS.save();
						return;
					} else {
						dWS.setName(path);
						dWS.save();
					}
				}
				if (chooser.getFileFilter().equals(xmlFilter)) {
					if (!path.endsWith(".xml")) {
						path = path + ".xml";
						dWS.setName(path);

						dWS.save();
						return;
					} else {
						dWS.setName(path);
						dWS.save();
					}
				}
				if (chooser.getFileFilter().equals(jpegFilter)) {
					if (!path.endsWith(".jpg")) {
						path = path + ".jpg";
						try {
							// This opens a stream on the image path before dWS.save() runs; the
							// JPEG writer that is created is not used here.
							ImageIO.getImageWritersByFormatName("jpeg").next()
								.setOutput(ImageIO.createImageOutputStream(new FileOutputStream(path)));
						} catch (IOException exception) {
							// An IOException while preparing the image stream does not stop the
							// save below.
							exception.getMessage();
						}

						dWS.setName(path);
						dWS.save();
						return;
					} else {
						dWS.setName(path);
						dWS.save();
					}
				}

			}
		}
	}

	final class Delete extends QActionVisual {

		private QAbstractSymbol symbol;

		public Delete(DrawWS ws) {
			super("Prune", Editor.create("delete"), ws);
			mnemonic = 'd';
			toolTipText = "removes the selected symbol";
		}

		/**
		 * The QActionVisual base handling runs first. The workspace then removes its selected
		 * symbol and returns it; the returned symbol is only logged.
		 */
		public void actionPerformed(ActionEvent e) {
			super.actionPerformed(e);
			symbol = draw.deleteSelectedSymbol();

			System.out.println("item is deleted " + symbol);

		}

	}

	final class Copy extends QActionVisual {

		DrawWS draw;

		public Copy(DrawWS draw) {

			super(null, Editor.create("copy"), draw);

			this.draw = draw;

		}

		public void actionPerformed(ActionEvent e) {
			// The selection is copied through the platform clipboard, so the Paste action reads it
			// back from the same place.
			Clipboard systemClipboard =
				Toolkit.getDefaultToolkit().getSystemClipboard();

			// instanceof is false for null, so nothing is copied when no symbol is selected. The
			// cast requires the symbol to implement Transferable.
			if (draw.getSelectedSymbol()instanceof QAbstractSymbol) {
				systemClipboard.setContents(
					(Transferable) draw.getSelectedSymbol(),
					null);
			}
			System.out.println("copy  : ");

		}
	}
	
	final class Paste extends QActionVisual {

		DrawWS dWS;
		public Paste(DrawWS dWS) {
			super(null, Editor.create("paste"), dWS);
			this.dWS = dWS;
		}

		/**
		 * The clipboard's first offered flavor is taken and the object is added to the workspace
		 * as a symbol. Any failure, such as empty or null contents or an object that is not a
		 * QAbstractSymbol, is caught as a Throwable and printed, so the paste does nothing.
		 */
		public void actionPerformed(ActionEvent e) {
			// here you should check the validity of the object you want to paste
			// for example, some actions are not permitted here !!!
			Transferable clipData =
				Toolkit.getDefaultToolkit().getSystemClipboard().getContents(dWS);

			try {
		
				Object o =
					clipData.getTransferData(clipData.getTransferDataFlavors()[0]);
					System.out.println("obj " + o);
				dWS.add((QAbstractSymbol) o);
			} catch (Throwable t) {
				System.err.println(e);
			}
			
		}
	}

	final class Exit extends AbstractAction {

		/**
		 * Ends the JVM with status 0 straight away, with no prompt to save.
		 */
		public void actionPerformed(ActionEvent e) {
			System.exit(0);

		}
	}

	final class About extends AbstractAction {

		/**
		 * Text of the About dialog; each "\n" starts a new line in the message box.
		 */
		private static String info =
			"MADS Query Builder 1.0 - ULB patch level 2"
				+ "\nMurMur Project"
				+ "\nMulti Representations Multi Resolutions";

		private static String title = "About MADS Query Builder 1.0";

		public About() {
			super(null, Editor.create("information"));
			putValue(MNEMONIC_KEY, new Integer(java.awt.event.KeyEvent.VK_I));
			putValue(SHORT_DESCRIPTION, "Displays information about the application");
		}

		public void actionPerformed(ActionEvent ev) {
			JOptionPane.showMessageDialog(
				null,
				info,
				title,
				JOptionPane.PLAIN_MESSAGE,
				Editor.create("information"));
		}

	}
	
	final class Contact extends AbstractAction{
	
		/**
		 * Dialog text for the Contact action, one entry per "\n"-separated line.
		 */
		private static String contact= 
			"For informations regarding this software or for bug reports," +
			"\nplease contact us at:" +
			"\nJane Doe: jane.doe@mail.example"+
			"\nJohn Roe: john.roe@mail.example";

			private static String title = "Contact us";
			
		public Contact(){
			super(null, Editor.create("M"));
			// Alt+C mnemonic and tooltip for the Contact menu item.
			putValue(MNEMONIC_KEY, new Integer(java.awt.event.KeyEvent.VK_C));
			putValue(SHORT_DESCRIPTION, "Contact the development team");
		}
		
		/**
		 * Plain message dialog; unlike About, no icon is passed.
		 */
		public void actionPerformed(ActionEvent ev){
			JOptionPane.showMessageDialog(
				null,
				contact,
				title,
				JOptionPane.PLAIN_MESSAGE);
			
		}
		
	}

	final class ValidateSchema extends QActionVisual {
		private QSchema schema;
		private DNDTree tree;
		private DrawWS drawWS;
		private QMessagePanel messagePanel;

		public ValidateSchema(DrawWS drawWS) {

			super(null, Editor.create("validateGreen"), drawWS);
			this.drawWS = drawWS;

		}

		/**
		 * Runs the schema's own validation. The result goes to the tree's message panel, and an
		 * InvalidElementException message is shown as an error. Without a message panel the
		 * outcome is not shown; a null schema is only logged.
		 */
		public void actionPerformed(ActionEvent e) {

			schema = (QSchema) drawWS.getQSchema();
			tree = (DNDTree) drawWS.getDndTree();
			messagePanel = tree.getMessagePanel();

			if (schema != null) {

				try {
					schema.validate();
					if (messagePanel != null) {
						messagePanel.writeMessage(
							"Schema '" + schema.getName() + "' is valid");
					}
				} catch (InvalidElementException exc) {
					if (messagePanel != null) {
						messagePanel.writeErrorMessage(
							"Schema Invalid. \n" + exc.getMessage());
					}
				}
			} else {
				System.out.println("schema is null");
			}

		}
	}

	final class GenAlgExpression extends QActionVisual {
		private QSchema schema;
		private DrawWS draw;
		private Editor editor;
		private DNDTree tree;
		private QMessagePanel messagePanel;

		public GenAlgExpression(Editor editor, DrawWS draw) {
			super("Generate alg expression", draw);
			this.toolTipText =
				"Generates/displays the algebra expression of the query";
			this.draw = draw;
			this.editor = editor;
		}

		/**
		 * Validation runs first, so the algebra expression text is requested only for a schema
		 * that passed. The blank message separates this output from earlier messages.
		 */
		public void actionPerformed(ActionEvent e) {
			schema = (QSchema) draw.getQSchema();
			tree = (DNDTree) draw.getDndTree();
			messagePanel = tree.getMessagePanel();
			if (schema != null) {

				try {
					schema.validate();
					if (messagePanel != null) {
						messagePanel.writeMessage(" ");
						messagePanel.writeMessage(
							"Schema '" + schema.getName() + "' is valid");
						messagePanel.writeMessage(
							"Algebra expression is: \n"
								+ schema.getAlgebraExpressionText());
					}
				} catch (InvalidElementException exc) {
					if (messagePanel != null) {
						messagePanel.writeErrorMessage(
							"Schema Invalid. \n" + exc.getMessage());
					}
				}
			}

		}
	}

	final class RemoveRepresentationQS extends AbstractAction {

		private TRepresentation representation;
		private QSchema qSchema;
		private DrawWS draw;
		/**
		 * Toggle button associated to the representation
		 */
		private JToggleButton button = null;
		private Editor editor;

		public RemoveRepresentationQS(
			TRepresentation representation,
			DrawWS draw) {
			super("     "); 
			this.representation = representation;
			this.draw = draw;
			if (draw != null) {
				// The schema is captured once, at construction. With a null workspace it stays
				// null, and firing the action returns at once.
				qSchema = draw.getQSchema();
			}
		}

		/**
		 * Removes the representation from the query schema, asking first
		 * whether the root of the query may be unset
		 */
		public void actionPerformed(ActionEvent e) {
			if (qSchema == null)
				return;
			editor = (Editor) draw.getEditor();

			// The firing toggle button is remembered so it can be disabled after a successful
			// removal or deselected after a failure.
			if (e.getSource() instanceof JToggleButton) {
				this.button = (JToggleButton) e.getSource();
			}

			// While a root is set, the user must first agree to clear it. Declining leaves both
			// the root and the representation in place.
			if (qSchema.getRoot() != null) {
				Object[] options = { "Yes", "No" };
				int rep =
					JOptionPane.showOptionDialog(
						null,
						"This operation will unset the root of the query! Do you want to continue ?",

						"",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);
			
				// Index 0 is "Yes"; "No" or closing the dialog (-1) stops here.
				if (rep != 0) {
					return;
				}
				unSetRoot();
			}

			try {
				// After the schema change, the workspace is re-synchronised with the schema's
				// types and representations. The button is disabled only when removal succeeded;
				// an InvalidElementException deselects it and shows the schema's message instead.
				qSchema.removeRepresentation(representation);
				draw.synchTypesReps();
				if (button != null)
					button.setEnabled(false);
			} catch (InvalidElementException exc) {
				if (button != null)
					button.setSelected(false);
				JOptionPane.showMessageDialog(
					null,
					exc.getMessage(),
					"Alert window",
					JOptionPane.ERROR_MESSAGE);
			}
		}
		/**
		 * Unset the root from the query and reset and updtate the result struct
		 * and the predicate panel
		  */
		 private void unSetRoot(){
			// The editor must already have been read by actionPerformed, which is the only caller.
			QRCustomTree resultTree = editor.getResultTree();
			PredicatePanel predicatePanel = editor.getPredicatePanel();
			
			// The root is cleared before the reload, so the result-structure root comes from a
			// schema without a root, and the predicates tied to the old root are reset.
			qSchema.setRoot(null);
			resultTree.reloadTree(qSchema.getResultStructRoot());
			if ( predicatePanel != null){
				predicatePanel.reset();
			}
			draw.repaint();
			
		 }
		

	}

	final class PrintPreview extends QActionVisual {

		DrawWS dWS;

		/**
		 * PageFormat object used for printing preview
		 */
		public static PageFormat page;
		/**
		 * value used for print preview
		 */
		public static int val;

		/**
		 * Assigning the static through the instance means the most recently constructed action's
		 * format applies to all of them.
		 */
		public PrintPreview(DrawWS dWS, PageFormat page) {
			super(null, Editor.create("PrintPreview"), dWS);
			this.dWS = dWS;
			mnemonic = 'v';
			toolTipText = "print preview ";
			this.page = page;
			val = 0;
		}

		public void actionPerformed(ActionEvent e) {
			dWS.prPreview(page);

		}

	} // PrintPreview class end

	final class Print extends QActionVisual {

		DrawWS dWS;

		/**
		 * PageFormat used for printing
		 */
		public static PageFormat page;

		public Print(DrawWS dWS, PageFormat page) {

			super(null, Editor.create("print"), dWS);
			this.page = page;
			this.dWS = dWS;

		}

		//      display an Enhanced Print Dialog box
		public void actionPerformed(ActionEvent e) {

			// The workspace is both the painter and the page source; getPageCount(page) fixes how
			// many pages the Book holds. With zero or fewer pages, a preview window opens instead
			// of the print dialog. printDialog returns false on cancel, and then nothing prints.
			PrinterJob printJob = PrinterJob.getPrinterJob();
			Book bk = new Book();
			bk.append(dWS, page, dWS.getPageCount(page));
			printJob.setPageable(bk);
			if (bk.getNumberOfPages() <= 0) {
				System.out.println(
					"getNumberOfPages in print line 232  "
						+ bk.getNumberOfPages());
				new mads.qeditor.ui.PrintPreview(bk, dWS).show();
				return;

			}

			if (printJob.printDialog()) { // show dialog and check return value
				try {
					printJob.print();
				} catch (PrinterException ex) {
					System.err.println("Printing error: " + ex);
				}
			}

		}

	}

	final class PageSetup extends QActionVisual {
		public PageSetup(DrawWS ws) {

			// Only an icon and the workspace are passed to the base action; the name is not set
			// here.
			super(Editor.create("PageSetup"), ws);
			mnemonic = 's';
			toolTipText = "page setup ";

		}

		/**
		 * Lets the user change the page format and stores it where PrintPreview and Print read
		 * it.
		 */
		public void actionPerformed(ActionEvent e) {
			// pageDialog returns the original object unchanged when the user cancels, so
			// cancelling still writes the default page into both statics.
			PrinterJob printJob = PrinterJob.getPrinterJob();
			PageFormat page = printJob.defaultPage();

			page = printJob.pageDialog(page);

			PrintPreview.page = page;
			Print.page = page;

		}
	}

	final class DDSelectType extends AbstractAction {

		private QType type;
		private QLinkedIsaTypeNode linkedNode;

		/**
		 * The node's user object must be a QType, or the cast throws ClassCastException when the
		 * menu is built.
		 */
		public DDSelectType(QLinkedIsaTypeNode linkedNode) {
			super("Go to definition...");
			this.linkedNode = linkedNode;
			this.type = (QType) linkedNode.getUserObject();
		}

		public void actionPerformed(ActionEvent e) {
		}
	}

	final class DeleteAttributeDef extends AbstractAction {
		private QAttributeDefNode attributeDefNode;
		private QCustomTreeModel model;

		public DeleteAttributeDef(
			QAttributeDefNode attributeDefNode,
			QCustomTreeModel model) {
			super("Prune", Editor.create("delete"));
			this.attributeDefNode = attributeDefNode;
			this.model = model;

		}
		/**
		 * The tree node carries out its own removal.
		 */
		public void actionPerformed(ActionEvent e) {
			attributeDefNode.delete();

		}

	}

	final class DeleteAttribute extends AbstractAction {

		/**
		 * Each constructor sets exactly one of these three node fields. actionPerformed checks
		 * them in the order attribute, geometry, status and deletes the first non-null one.
		 */
		private QAttributeNode attributeNode = null;
		private QGeometryNode geometryNode = null;
		private QStatusNode statusNode = null;
		private QCustomTreeModel model;

		public DeleteAttribute(
			QAttributeNode attributeNode,
			QCustomTreeModel model) {
			super("Prune", Editor.create("delete"));
			this.attributeNode = attributeNode;
			this.model = model;

		}
		public DeleteAttribute(
			QGeometryNode geometryNode,
			QCustomTreeModel model) {
			super("Prune", Editor.create("delete"));
			this.geometryNode = geometryNode;
			this.model = model;

		}
		public DeleteAttribute(
			QStatusNode statusNode,
			QCustomTreeModel model) {
			super("Prune", Editor.create("delete"));
			this.statusNode = statusNode;
			this.model = model;

		}
		public void actionPerformed(ActionEvent e) {
			
			if (attributeNode != null) {
				attributeNode.delete();
				

			} else if (geometryNode != null) {
				geometryNode.delete();
			
			} else if (statusNode != null) {
				statusNode.delete();
			
			}

		}

	}

	final class DeleteObjectType extends AbstractAction {
		private QObjectNode objectNode;
		private QObjectType objectType;
		private QCustomTreeModel model;
		private DrawWS draw;
		private DNDTree tree;

		public DeleteObjectType(QObjectNode objectNode, QCustomTreeModel model) {
			super("Prune", Editor.create("delete"));
			this.objectNode = objectNode;
			this.model = model;
			// The node's user object must be a QObjectType; the cast runs when the popup is built,
			// not when the action fires.
			this.objectType = (QObjectType) objectNode.getUserObject();

		}

		/**
		 * Deletes an object type through the query tree (its node, the type in the schema, and
		 * the relationships left with fewer than two roles), then its symbol.
		 */
		public void actionPerformed(ActionEvent e) {
			// The container is read at firing time, so the action uses whatever tree holds the
			// node when it is chosen.
			tree = (DNDTree) objectNode.getContainer();
			try {
				tree.removeObjectNode(objectType, false);
			} catch (InvalidDeleteException exc) {
				return; // the user kept the root
			}
			draw = tree.getAssociatedDrawing();
			if (draw != null) {
				// The symbol is removed only after the tree removal succeeded. When the root
				// deletion is refused, the drawing is left untouched.
				draw.deleteObjectSymbol(objectType);
				draw.synchTypesReps();
			}

		}

	}

	final class DeleteRelationshipType extends AbstractAction {

		private QRelationshipNode relationshipNode;
		private QRelationshipType relationshipType;
		private QCustomTreeModel model;
		private DrawWS draw;
		private DNDTree tree;

		public DeleteRelationshipType(
			QRelationshipNode relationshipNode,
			QCustomTreeModel model) {
			super("Prune", Editor.create("delete"));
			this.relationshipNode = relationshipNode;
			this.model = model;
			// The node's user object must be a QRelationshipType for this cast to succeed.
			this.relationshipType =
				(QRelationshipType) relationshipNode.getUserObject();

		}
		/**
		 * Deletes a relationship type in the same way as DeleteObjectType.
		 */
		public void actionPerformed(ActionEvent e) {

			tree = (DNDTree) relationshipNode.getContainer();
			try {
				tree.removeRelationshipNode(relationshipType, false);
			} catch (InvalidDeleteException exc) {
				return; // the user kept the root
			}
			draw = tree.getAssociatedDrawing();
			if (draw != null) {
				// As in DeleteObjectType, the drawing changes only after the tree accepted the
				// deletion.
				draw.deleteRelationshipSymbol(relationshipType);
				draw.synchTypesReps();
			}

		}
	}

	class CopyToQSchema extends AbstractAction {
		private Draw draw;
		private Editor editor;
		private DNDTree tree;
		private Object objectCopy;

		/**
		 * Built from a drawing, whose editor provides the query-schema tree. The second
		 * constructor takes the editor directly and leaves the drawing unset.
		 */
		public CopyToQSchema(Object objectCopy, Draw draw) {
			super("Copy -> Query Schema");
			this.objectCopy = objectCopy;
			this.draw = draw;
			editor = draw.getEditor();
			tree = editor.getQSTree();
		}
		public CopyToQSchema(Object objectCopy, Editor editor) {
			super("Copy -> Query Schema");
			this.objectCopy = objectCopy;
			this.editor = editor;
			tree = editor.getQSTree();
		}

		public void actionPerformed(ActionEvent e) {
			// The object is handed to the query-schema tree with a null first argument, and the
			// tree is then repainted.
			tree.addElement(null, objectCopy);

			if (tree != null)
				tree.repaint();

		}
	}

	class UndoAction extends QActionVisual {

		private DrawWS dws;

		public UndoAction(DrawWS dws) {
			super(Editor.create("undo"));
			this.dws = dws;
		}

		/**
		 * Re-adds the workspace's current selected symbol to the drawing; the undo list size is
		 * only logged.
		 */
		public void actionPerformed(ActionEvent e) {
			dws.add(dws.selectedSymbol);
			System.out.println("size of undo list " + DrawWS.undoList.size());
		}

	}

	/**
	 * Action that opens a reduction predicate tab for a type or an
	 * attribute definition
	 */
	class SetPredReduction extends AbstractAction {
		private QAttribute qAtt;
		private QAttributeDef qAttDef;
		private QSchema schema;
		private Editor editor;
		private DrawWS draw;
		private QType type;
		private PredicatePanel predPanel;
		private ReductionPanel predReductPanel;
		private Reduction reduction;
		private Query query;
		private AlgExpression algExp;

		/**
		 * Each constructor sets only one scope, a type or an attribute definition; actionPerformed
		 * tests them in that order.
		 */
		public SetPredReduction(QType type, DrawWS draw) {
			super("Reduction predicate");
			this.type = type;
			this.draw = draw;
		}
		public SetPredReduction(QAttributeDef qAttDef, DrawWS draw) {
			super("Reduction predicate");
			this.qAttDef = qAttDef;
			this.draw = draw;

		}

		/**
		 * Each firing builds a fresh Query over the editor's schema, wraps its algebra expression
		 * in a Reduction and sets the reduction's scope to the chosen type or to the attribute
		 * definition's owner. The tab title names the scope path; for example, a simple attribute
		 * "city" inside complex "address" of type "Person" gives "Person.address.city".
		 */
		public void actionPerformed(ActionEvent e) {

			editor = draw.getEditor();
			predPanel = editor.getPredicatePanel();
			predReductPanel = predPanel.getPredReductPanel();
			schema = editor.getQschema();
			query = new Query((QSchema) schema);
			algExp = (AlgExpression) query.getAlgebraExpression();
			reduction = new Reduction(algExp);
			// The Reduction has already been built by this point; only the tab creation is skipped
			// when the predicate panel has no reduction panel.
			if (predReductPanel == null)
				return;
			if (qAtt != null){
				 predPanel.addTab(((QProperty)qAtt).getOwner().getName(), null, predReductPanel, "Reduction Predicate");
				predPanel.counter++;
				predPanel.setSelectedIndex(1);
				return;
			}
			if (type != null) {
				// Each tab gets its own ReductionPanel; definePredicate supplies the component
				// shown in the tab.
				predPanel.addTab(type.getName(), null, new ReductionPanel(editor).definePredicate(), "Reduction Predicate");
				reduction.setScope(type);
			}
			if (qAttDef != null) {
				// The kind of the referenced attribute decides the title. Simple attributes nested
				// in a complex attribute get a three-part name, the other simple and complex
				// attributes get "type.attribute", and any other kind adds no tab.
				if ((qAttDef.getOwnRef().getKindDefinition()instanceof TAttributeSimple)){
					if (((qAttDef.getOwnRef()).getOwner()).getComplexOwner() != null){
					predPanel.addTab(((QProperty)qAttDef.getOwner()).getOwner().getName()+"."+ ((TProperty)(((qAttDef.getOwnRef()).getOwner()).getComplexOwner()).getOwner()).getName()+"."+((QProperty)qAttDef.getOwner()).getName(), null, new ReductionPanel(editor).definePredicate(), "Reduction Predicate");
					reduction.setScope(qAttDef.getOwner());
					}
					else {
						predPanel.addTab(((QProperty)qAttDef.getOwner()).getOwner().getName()+"."+ ((QProperty)qAttDef.getOwner()).getName(), null, new ReductionPanel(editor).definePredicate(), "Reduction Predicate");
						reduction.setScope(qAttDef.getOwner());
					}
				}
				else if ((qAttDef.getOwnRef().getKindDefinition()instanceof TAttributeComplex))
				{
					predPanel.addTab(((QProperty)qAttDef.getOwner()).getOwner().getName()+"."+ ((QProperty)qAttDef.getOwner()).getName(), null, new ReductionPanel(editor).definePredicate(), "Reduction Predicate");
					reduction.setScope(qAttDef.getOwner());
				}
			}
		}
	}

	class NDuplicate extends AbstractAction {
		private QType type;
		private QSchema schema;
		private DrawWS draw;
		private DNDTree tree;

		/**
		 * The tree is taken from the workspace at construction, so duplication happens in the tree
		 * linked to the drawing at that moment.
		 */
		public NDuplicate(QType type, DrawWS draw) {
			super("NDuplicate");
			this.type = type;
			this.schema = type.getOwner();
			this.draw = draw;
			this.tree = draw.getDndTree();
		}

		public void actionPerformed(ActionEvent e) {
			// The tree performs the duplication; the drawing is repainted so a new symbol appears.
			tree.duplicateType ((QType) type);
			draw.repaint();
			if (tree != null)
				tree.repaint();

		}

	}

	class SetAsRoot extends AbstractAction {

		private QType type;
		private QSchema schema;
		private DrawWS draw;
		private DNDTree tree;
		private QType root;
		private Editor editor;
		private QRCustomTree resultStructTree;
		private RRoot resultStructRoot;
		private PredicatePanel predPanel;

		/**
		 * Editor panels are captured at construction, so later replacements of those panels are
		 * not seen by this action.
		 */
		public SetAsRoot(QType type, DrawWS draw) {
			super("Set as a root");
			this.type = type;
			this.schema = type.getOwner();
			this.draw = draw;
			this.tree = draw.getDndTree();
			editor = draw.getEditor();
			resultStructTree = editor.getResultTree();
			predPanel = editor.getPredicatePanel();

		}

		/**
		 * Re-selecting the current root does nothing. Changing to a different root needs
		 * confirmation, and with no root yet the dialog is skipped.
		 */
		public void actionPerformed(ActionEvent e) {
			root = schema.getRoot();
			if (root != null) {
				if (root.equals(type)) {
					System.out.println("Same root!");
					return;
				}
				Object[] options = { "Yes", "No" };
				int rep =
					JOptionPane.showOptionDialog(
						null,
						"Do you really want to change the root ?",

						"Change root",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);

				// Index 0 is "Yes"; "No" or closing the dialog (-1) stops here.
				if (rep != 0) {
					return;
				}

			}

			// An invalid schema gets no root; the previous root, if any, stays set.
			try {
				schema.validate();
			} catch (InvalidElementException exc) {
				JOptionPane.showMessageDialog(
					null,
					"Query schema is invalid! " + exc.getMessage(),
					"Alert window",
					JOptionPane.ERROR_MESSAGE);
				return;

			}
			schema.setRoot((QType) type);
			resultStructRoot = schema.getResultStructRoot();
			// When the schema provides no result-structure root, the tree keeps its previous
			// content.
			if (resultStructRoot != null) {
				resultStructTree.reloadTree(resultStructRoot);

			}

			// Predicates depend on the root, so they are reset after it changes.
			if (predPanel != null) {
				predPanel.reset();
			}

			draw.repaint();
			if (tree != null)
				tree.repaint();
		}

	}

	class UnSetAsRoot extends AbstractAction {
		private QType type;
		private QSchema schema;
		private DrawWS draw;
		private DNDTree tree;

		public UnSetAsRoot(QType type, DrawWS draw) {
			super("Deselect as root");
			this.type = type;
			this.schema = type.getOwner();
			this.draw = draw;
			this.tree = draw.getDndTree();
		}

		/**
		 * Clears the root without confirmation and repaints both the drawing and the tree.
		 */
		public void actionPerformed(ActionEvent e) {
			schema.setRoot(null);
			draw.repaint();
			if (tree != null)
				tree.repaint();
		}

	}

	class HideTypeAction extends AbstractAction {
		private JCheckBoxMenuItem item;
		private QType type;
		private DrawWS draw;
		private DNDTree tree;
		private QSchema qSchema;

		public HideTypeAction(JCheckBoxMenuItem item, QType type, DrawWS draw) {
			super("Hide");
			this.item = item;
			this.type = type;
			this.draw = draw;
			this.tree = draw.getDndTree();
		}
		/**
		 * By the time the action fires, Swing has already toggled the check box, so a checked
		 * "Hide" item gives getState() true and sets visibility to false.
		 */
		public void actionPerformed(ActionEvent e) {

			qSchema = type.getOwner();
			// Hiding is refused while the query has no root, and visibility is left as it was.
			if (qSchema.getRoot()==null){
				JOptionPane.showMessageDialog(null, "Cannot hide a type if no root is selected for the query!", "Alert window", 
							JOptionPane.WARNING_MESSAGE);
				return;
			}
			type.setVisibility(!item.getState());
			draw.repaint();
			if (tree != null)
				tree.repaint();

		}

	}

	class HideAttributeDefAction extends AbstractAction {
		private JCheckBoxMenuItem item;
		private QAttributeDef attributeDef;
		private DrawWS draw;

		public HideAttributeDefAction(
			JCheckBoxMenuItem item,
			QAttributeDef attributeDef,
			DrawWS draw) {
			super("Hide");
			this.item = item;
			this.attributeDef = attributeDef;
			this.draw = draw;
		}
		public void actionPerformed(ActionEvent e) {
			// Visibility is the inverse of the check box state read after the click.
			attributeDef.setVisibility(!item.getState());
			draw.repaint();

		}

	}

	class HideAttributeAction extends AbstractAction {
		private JCheckBoxMenuItem item;
		private QAttribute attribute;
		private DrawWS draw;

		public HideAttributeAction(
			JCheckBoxMenuItem item,
			QAttribute attribute,
			DrawWS draw) {
			super("Hide");
			this.item = item;
			this.attribute = attribute;
			this.draw = draw;
		}
		public void actionPerformed(ActionEvent e) {
			// Same rule as for attribute definitions: a checked item hides the attribute.
			attribute.setVisibility(!item.getState());
			draw.repaint();

		}

	}

	class RemoveAllTab extends AbstractAction {
		private PredicatePanel predPanel;
		private Editor editor;

		public RemoveAllTab( Editor editor) {
			super("Remove All Tab ");
			this.editor = editor;
		}
		public void actionPerformed(ActionEvent e) {
			// Removes every child of the predicate panel, including the selection predicate tab.
			predPanel = editor.getPredicatePanel();
			predPanel.removeAll();
		}
	}
	
	class RemoveSelectedTab extends AbstractAction {
		private PredicatePanel predPanel;
		private Editor editor;

		public RemoveSelectedTab(Editor editor) {
			super("Remove Selected Tab");
				this.editor = editor;
		}
		public void actionPerformed(ActionEvent e) {
			predPanel = editor.getPredicatePanel();
			// The tab titled "Selection Predicate" cannot be removed this way; any other selected
			// tab is removed.
			if (!"Selection Predicate".equals(predPanel.getTitleAt(predPanel.getSelectedIndex())))
				predPanel.remove(predPanel.getSelectedIndex());
		}
	}
}
