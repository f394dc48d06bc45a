/*
 * Opens an m2q query archive. The user picks a file; for an m2q extension, the archive's embedded
 * schema.mur2 is extracted to the working directory and loaded into the schema drawing, and the
 * query diagram, result tree and predicates are then rebuilt from the archive's XML entries.
 * actionPerformed calls openM2QSchema, which calls openDatabaseSchemaFile and, through it,
 * openMur2Schema. That inner load must finish first because it sets wsTree, which the rest of
 * openM2QSchema uses. Archive failures travel as ELoadingException up to actionPerformed, which
 * shows the message and clears the schema drawing.
 */
package mads.qeditor.ui.actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.export.XMLToQSchemaDiagram;
import mads.qeditor.export.XMLToQuery;
import mads.qeditor.export.XMLToSchemaDiagram;
import mads.qeditor.rtree.QRCustomTree;
import mads.qeditor.stree.CustomMouseAdapter;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeCellEditor;
import mads.qeditor.stree.CustomTreeCellRenderer;
import mads.qeditor.sui.DDPane;
import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.PredicatePanel;
import mads.qeditor.ui.SelectionPanel;
import mads.qeditor.utils.CustomFileChooser;
import mads.qeditor.utils.CustomFileFilter;
import mads.qeditor.utils.DTDResolver;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QActionVisual;
import mads.qstructure.core.QSchema;

/**
 * This action opens a query archive, together with its DB schema, from the disk
 *
 */
public final class OpenQuery extends QActionVisual {
	
	private QSchema qSchema;
    private Editor editor; 		// the editor
    private CustomFileFilter madsFilter; 	// the mads filter
    private CustomFileFilter murFilter; 		// the murmur filter
    private CustomFileFilter allFilter;     // "all documents" filter
    /**
     * Shared with SaveAs, which starts its chooser here; it holds the absolute path of the last
     * chosen file and is null until one is chosen here or in SaveAs.
     */
    public static String currentPath = null; // the path to the currently opened document.
   
    private DrawWS drawWS; 		 //the drawing area

	private Draw draw;				//draw instance for loading schema
	private DDPane panelTree;		//for loading schema
	private CustomTree tree;		//for loading schema
	/**
	 * Set only in openDatabaseSchemaFile, so it stays null until a database schema has been
	 * loaded.
	 */
	private DNDTree wsTree;		
	
	private PredicatePanel predPanel;			//to be reloaded
	private SelectionPanel selectionPanel; 		//to be reloaded 
	/**
	 * Creates the open action
	 *
	 * @param ws a reference to the drawing window
	 * @param e the editor
	 */
	public OpenQuery(DrawWS ws, Editor e)
	{  			
		super(Editor.create("open"),ws);
		
		editor = e;
		drawWS = ws;
		draw = e.getDraw();
		
		// Alt+O is the mnemonic and Ctrl+O the accelerator.
		putValue(Action.MNEMONIC_KEY, new Integer('O'));
		putValue(Action.SHORT_DESCRIPTION, "Opens a new query from a file");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        
		murFilter = new CustomFileFilter("m2q", "MurMur Query Archive");
        allFilter = new CustomFileFilter(new String[] {"m2q"}, "All MurMur Documents");
        
	}

	public void actionPerformed(ActionEvent e)
	{
		try
		{
			qSchema = drawWS.getQSchema();
			JFileChooser fc = new CustomFileChooser(currentPath,true);
			fc.addChoosableFileFilter(madsFilter);
			fc.addChoosableFileFilter(murFilter);
			fc.addChoosableFileFilter(allFilter);
            fc.setFileFilter(murFilter);
            
			if (fc.showOpenDialog(draw) == JFileChooser.CANCEL_OPTION)
				return;

			CustomFileFilter temp = new CustomFileFilter();
			String typ = temp.getExtension(fc.getSelectedFile());

			// Recorded before the extension is checked, so even a rejected file becomes the
			// starting location for the next open or Save As dialog.
			currentPath = fc.getSelectedFile().getAbsolutePath();

			// With no extension or qry nothing is loaded; m2q loads the archive; any other
			// extension warns and returns before the cursor is reset.
			if (typ == null || typ.compareTo("qry") == 0)
			{     //  not allowed
				
			}       
			else if (typ.equals("m2q"))
			{   												
				openM2QSchema(fc.getSelectedFile());
			}
			else
			{    
				JOptionPane.showMessageDialog(null, "Please choose a valid MurMur/Mads file.", "Loading warning", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			draw.setCursor(Cursor.getDefaultCursor()); 
		}
		
		catch(ELoadingException ex)
		{
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Loading Error", JOptionPane.ERROR_MESSAGE);
			// After a failed load, the schema drawing is reset and the default cursor restored.
			draw.newDraw();
			draw.setCursor(Cursor.getDefaultCursor());						
		}		
	}
	
	/**
	 * Needs the entries schema.mur2, qstructure.xml, views/default.xml and query.xml. schema.mur2
	 * is extracted and loaded before the other three are looked up, so a missing query entry is
	 * reported only after the schema drawing has already been replaced.
	 */
	private void openM2QSchema(File fileName) throws ELoadingException
	{
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(fileName);

		    DTDResolver rslv = new DTDResolver(zipFile);
			File f;

			// extract the embedded database schema to the working directory
			ZipEntry entry = zipFile.getEntry("schema.mur2");
			if (entry != null)
			{
				InputStream is = zipFile.getInputStream(entry);
				try
				{
					// The relative name places the extracted copy in the process's working
					// directory, overwriting any file of that name.
					FileOutputStream os = new FileOutputStream(entry.getName());
					try
					{
						byte[] buffer = new byte[1024];
						int len;

						// Copies in 1024-byte chunks until read returns -1 at the end of the
						// entry; the nested finally blocks close the output and then the input
						// even if a write fails.
						while ((len = is.read(buffer)) != -1)
						{
							os.write(buffer, 0, len);
						}
						System.out.println(entry.getName() + " extracted.");
					} finally
					{
						os.close();
					}
				} finally
				{
					is.close();
				}
			}
			else
			{
				throw new ELoadingException("Unable to find zip entry (.mur2 file)");			
			}
		    f = new File(entry.getName());
		    try
			{
		    	openDatabaseSchemaFile(f);
			} 
		    catch(ELoadingException ex)
		    {
		    	JOptionPane.showMessageDialog(null, ex.getMessage(), "Loading Error", JOptionPane.ERROR_MESSAGE);
		    	// A schema load failure is shown here and the method returns normally, so the
		    	// catch in actionPerformed, which would clear the drawing, is not reached.
		    	return;
		    }
			ZipEntry entry1 = zipFile.getEntry("qstructure.xml");
			ZipEntry entryView = zipFile.getEntry("views/default.xml");
			ZipEntry entry3 = zipFile.getEntry("query.xml");

			if (entry1 == null)
			{
				throw new ELoadingException("Unable to find qstructure.xml zip entry");
			}
			if (entryView == null)
			{
				throw new ELoadingException("Unable to find views/default.xml zip entry");
			}
			if (entry3 == null)
			{
				throw new ELoadingException("Unable to find query.xml zip entry");
			}

			// The view entry supplies the layout and qstructure.xml the query structure; the
			// parsed symbols replace those of the query drawing.
			XMLToQSchemaDiagram t0 = new XMLToQSchemaDiagram(zipFile.getInputStream(entryView), zipFile.getInputStream(entry1), drawWS, rslv);
			drawWS.symbols = t0.parse();

			// The tree builds the query schema from the new symbols, and that schema is then read
			// back and given to the drawing.
			wsTree.load(drawWS.symbols);
			drawWS.repaint();
			qSchema = wsTree.getQSchema();
			drawWS.setQSchema(qSchema);
			QRCustomTree resultTree = editor.getResultTree();
			PredicatePanel predicatePanel = editor.getPredicatePanel();
			resultTree.reloadTree(qSchema.getResultStructRoot());
			if (predicatePanel != null)
			{
				predicatePanel.reset();
			}
			// query.xml is parsed only after the result tree and predicate panel have been
			// refreshed for the new schema, and the selection panel is reloaded after that parse.
			XMLToQuery t3 = new XMLToQuery(zipFile.getInputStream(entry3),drawWS, rslv);			
			t3.parse();
			//update the predicatePanel
			editor.getPredicatePanel().getSelectionPanel().reload();
		} 
		
		catch (ZipException zipex)
		{
			// ZipException is a subclass of IOException, so it has to be caught first; both become
			// an ELoadingException with the same message prefix.
			throw new ELoadingException("Error in zip access:\n" + zipex.getMessage());
		} 
		catch (IOException ioex)
		{						
			throw new ELoadingException("Error in zip access:\n" + ioex.getMessage());
		}	 
	}

	/**
	 * Load a database schema from file.
	 *
	 * @param d a file reference i.e. a disk-based file
	 */
	private void openDatabaseSchemaFile(File d) throws ELoadingException
	{
		// Fills draw.symbols from the .mur2 archive; the tree panel below loads those symbols, so
		// this call must come first.
		openMur2Schema(d);  				
		drawWS.setFileMur2(d);
		panelTree = draw.getPanelTree();
		panelTree.load(draw.symbols);
		// Clears the action stack and notifies the director, so actions recorded on the previous
		// schema do not remain.
		draw.getActionStack().removeAllElements();
		draw.getDirector().actionArrayChanged();

		draw.repaint();
		panelTree.getTree().setAssociatedDrawing(draw);
		draw.setSchema(panelTree.getCurrentSchema());
		draw.setTitle(draw.getPanelTree().getCurrentSchema().getName());
		tree = draw.getPanelTree().getTree();
		
		if (tree != null)
		{
			tree.setCellEditor(new CustomTreeCellEditor(tree,
					new CustomTreeCellRenderer()));
			// The MouseListener class is looked up once and cached in mouseListenerClass. Any
			// CustomMouseAdapter already on the tree is removed, so repeated opens do not stack
			// adapters when the new one is added below.
			MouseListener[] listeners = (MouseListener[]) tree.getListeners(mouseListenerClass ==
				null ? mouseListenerClass = classForName("java.awt.event.MouseListener") : mouseListenerClass);
			for(int i=0;i<listeners.length;i++)
				if (listeners[i] instanceof CustomMouseAdapter)
					tree.removeMouseListener(listeners[i]);
		}
		tree.addMouseListener(new CustomMouseAdapter());
		
		// The query drawing is cleared and a new query schema is started on the database schema
		// just loaded; editor is replaced with the drawing's own editor, whose predicate panel is
		// then reset.
		drawWS.newDraw();
		wsTree = drawWS.getDndTree();
		editor = drawWS.getEditor();
		wsTree.newQSchema(draw.getSchema());
		drawWS.setQSchema(wsTree.getQSchema());
		draw.setCursor(Cursor.getDefaultCursor());
		predPanel = editor.getPredicatePanel();
		selectionPanel = predPanel.getSelectionPanel();  
		predPanel.reset();
	}

	/**
	 * Requires structure.xml and views/default.xml in the .mur2 archive; a missing entry or any
	 * zip read error becomes an ELoadingException.
	 */
	private void openMur2Schema(File d) throws ELoadingException
	{
		ZipFile zipFile = null;
		try
		{ //  read the file
			zipFile = new ZipFile(d);
			DTDResolver rslv = new DTDResolver(zipFile);
			
			ZipEntry entry0 = zipFile.getEntry("structure.xml");
			ZipEntry entry1 = zipFile.getEntry("views/default.xml");

			if (entry0 == null)
			{
				throw new ELoadingException("Unable to find structure.xml zip entry");
			}
			if (entry1 == null)
			{
				throw new ELoadingException("Unable to find views/default.xml zip entry");
			}

			XMLToSchemaDiagram t0 = new XMLToSchemaDiagram(zipFile.getInputStream(entry1), zipFile.getInputStream(entry0), draw, rslv);
			draw.symbols = t0.parse();

		} 
		catch (ZipException ex)
		{
			throw new ELoadingException("Error in zip access:\n" + ex.getMessage());
		} 
		
		catch (IOException ioex)
		{						
			throw new ELoadingException("Error in zip access:\n" + ioex.getMessage());
		}
	} 

	/**
	 * Filled on first use by openDatabaseSchemaFile and reused afterwards.
	 */
	static Class mouseListenerClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, so a missing class surfaces as an
     * unchecked error rather than a checked exception.
     */
    static Class classForName(String className)
        {
        try
            {
            return Class.forName(className);
            }
        catch (ClassNotFoundException e)
            {
            throw new NoClassDefFoundError(e.getMessage());
            }
        }
}
