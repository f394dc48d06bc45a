/*
 * Opens a saved diagram. The user picks a file, and the file's extension chooses how it loads: a
 * binary load, an XML parse, or a zip archive parse. Each loader fills draw.symbols. The code then
 * rebuilds the schema tree, clears the action stack, and resets the workspace query tree and
 * predicate panel for the new schema. currentPath is static, so every Open instance starts the
 * chooser at the last file picked. A loader failure arrives as ELoadingException, which shows a
 * dialog and leaves an empty drawing.
 */
package mads.qeditor.sui.actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.export.XMLToSchemaDiagram;
import mads.qeditor.stree.CustomMouseAdapter;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeCellEditor;
import mads.qeditor.stree.CustomTreeCellRenderer;
import mads.qeditor.sui.DDPane;
import mads.qeditor.svisual.ActionVisual;
import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.PredicatePanel;
import mads.qeditor.ui.SelectionPanel;
import mads.qeditor.utils.CustomFileChooser;
import mads.qeditor.utils.CustomFileFilter;
import mads.qeditor.utils.DTDResolver;
import mads.qeditor.visual.DrawWS;
import mads.tstructure.core.TSchema;

/**
 * Action which loads a diagram from a file
 *
 */
public final class Open extends ActionVisual {
    DDPane panelTree;
    TSchema schema;

    /**
     * These filters are offered in the chooser; allFilter accepts all three extensions and is
     * preselected.
     */
    CustomFileFilter madsFilter;
    CustomFileFilter xmlFilter;
    CustomFileFilter murFilter;
    CustomFileFilter allFilter;


    /** path of the current file */
    public static String currentPath = null;
    private DrawWS dWS;
    private DNDTree wsTree;
    private CustomTree tree;
    private Editor editor;
    private PredicatePanel predPanel;
    private SelectionPanel selectionPanel;

    /**
     * Constructor.
     *
     * @param	draw	drawing with which to associate the action
     */
    public Open (Draw draw, DrawWS dWS) {
        super (Editor.create ("openFile"), draw);
        mnemonic = 'o';
        toolTipText = "loads a schema from file ";

        madsFilter = new CustomFileFilter ("mads", "Mads Document");
        xmlFilter = new CustomFileFilter ("xml", "XML Document");
        murFilter = new CustomFileFilter ("mur2", "MurMur Archive");
        allFilter = new CustomFileFilter (new String[]{"mads", "xml", "mur2"}, "All MurMur Documents");
        this.dWS = dWS;
    }


    /**
     * Loading method.<br>
     */
    public void actionPerformed (ActionEvent e) {
        try {
            schema = draw.getSchema();
            JFileChooser chooser = new CustomFileChooser (currentPath, true);

            // add filters
            chooser.addChoosableFileFilter (xmlFilter);
            chooser.addChoosableFileFilter (madsFilter);
            chooser.addChoosableFileFilter (murFilter);
            chooser.addChoosableFileFilter (allFilter);
            chooser.setFileFilter(allFilter);

            int returnVal = chooser.showOpenDialog (draw);
            if (returnVal == JFileChooser.CANCEL_OPTION)
                return;

            // get extension
            String extension = new CustomFileFilter ().getExtension (chooser.getSelectedFile ());

            // update current path
            currentPath = chooser.getSelectedFile ().getAbsolutePath ();

            // A file with no extension runs no loader, yet the steps below still rebuild the tree
            // from the existing draw.symbols.
            if (extension != null) {
                if (extension.compareTo ("mads") == 0) {

                    // mads file
                    File dataFile = chooser.getSelectedFile ();
                    // The file's last-modified time, formatted as a full date with medium time, is
                    // recorded with setUpdate before the binary load.
                    Date d = new Date (dataFile.lastModified ());
                    java.text.DateFormat df = DateFormat.getDateTimeInstance (
                            DateFormat.FULL, DateFormat.MEDIUM);
                    draw.setUpdate (df.format (d));
                    draw.loadBinary (chooser.getSelectedFile ().getPath ());

                } else if (extension.compareTo ("xml") == 0) {

                    // xml file
                    openXMLSchema (chooser.getSelectedFile ());

                } else if (extension.equals("mur2")) {
                    openMur2Schema(chooser.getSelectedFile());
                } else {
                    // An unknown extension returns before the tree or workspace is touched, so the
                    // current diagram stays as it was.
                    JOptionPane.showMessageDialog(null,
                            "Please choose a valid MurMur/Mads file.", "Loading warning", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }


            }

            panelTree = draw.getPanelTree();
            // This rebuilds the tree panel from the symbols a loader just put in draw.symbols.
            panelTree.load (draw.symbols);

            // Earlier actions on the stack must not be replayed against the new diagram, so the
            // stack is cleared and the director is told.
            draw.getActionStack ().removeAllElements ();
            draw.getDirector ().actionArrayChanged ();
            draw.repaint ();
            panelTree.getTree().setAssociatedDrawing(draw);
            // The drawing's schema and title come from the tree panel after its reload, not from
            // the loader.
            draw.setSchema (panelTree.getCurrentSchema());
            draw.setTitle (draw.getPanelTree().getCurrentSchema().getName());
            tree = draw.getPanelTree().getTree();
            if (tree != null) {
                tree.setCellEditor(new CustomTreeCellEditor(tree,
                        new CustomTreeCellRenderer ()));
                // remove previously installed custom mouse adapters
                MouseListener[] m = tree.getListeners(MouseListener.class);
                // Removing earlier CustomMouseAdapter instances stops repeated opens from stacking
                // duplicate handlers on the same tree.
                for (int k = 0; k < m.length; k++) {
                    if (m[k] instanceof CustomMouseAdapter)
                        tree.removeMouseListener(m[k]);
                }
            }
            tree.addMouseListener(new CustomMouseAdapter());
            dWS.newDraw();
            wsTree = dWS.getDndTree();
            editor = dWS.getEditor();
            // The workspace query tree is rebuilt on the newly set schema, and its query schema is
            // handed to the workspace.
            wsTree.newQSchema(draw.getSchema());
            dWS.setQSchema(wsTree.getQSchema());
            draw.setCursor (Cursor.getDefaultCursor ());
            predPanel = editor.getPredicatePanel();
            selectionPanel = predPanel.getSelectionPanel();
            // Clearing the predicate panel and result tree stops them from showing the previous
            // schema's queries or results.
            predPanel.reset();
            editor.getResultTree().reloadTree(null);
        } catch (ELoadingException el) {
            JOptionPane.showMessageDialog (null, el.getMessage (),
                    "Loading Error", JOptionPane.ERROR_MESSAGE);
            // On failure, the drawing is reset and the cursor restored, undoing the wait cursor
            // the XML loaders may have set.
            draw.newDraw ();
            draw.setCursor (Cursor.getDefaultCursor ());
        }

    }


    /**
     * Parses a plain XML file by its absolute path and shows a wait cursor during the parse; the
     * normal path restores the cursor later in actionPerformed.
     */
    private void openXMLSchema (File xmlFile) throws ELoadingException {
        XMLToSchemaDiagram translator = new XMLToSchemaDiagram (
                xmlFile.getAbsolutePath (), draw);
        draw.setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
        draw.symbols = translator.parse ();
    }


    /**
     * Loads a zip archive that must hold both structure.xml and views/default.xml, resolving DTDs
     * from the archive itself. A missing entry raises ELoadingException. On success the archive is
     * recorded in the workspace with setFileMur2.
     */
    private void openMur2Schema(File mur2File) throws ELoadingException {
        ZipEntry structStream;
        ZipEntry viewStream;
        XMLToSchemaDiagram sdp;

        try {
            final ZipFile zip = new ZipFile(mur2File);
            DTDResolver ddtRes = new DTDResolver(zip);

            structStream = zip.getEntry("structure.xml");
            viewStream = zip.getEntry("views/default.xml");
            if (structStream == null || viewStream == null) {
                throw new ELoadingException("Unable to find zip entry");
            }
            sdp = new XMLToSchemaDiagram(zip.getInputStream(viewStream),
                    zip.getInputStream(structStream), draw, ddtRes);
            draw.symbols = sdp.parse();
            dWS.setFileMur2(mur2File);
        } catch (ZipException ze) {
            // ZipException is a subclass of IOException, so it must be caught first; both give the
            // same message.
            throw new ELoadingException ("Error in zip access:\n" + ze.getMessage());
        } catch (IOException ze) {
            throw new ELoadingException ("Error in zip access:\n" + ze.getMessage());
        }
    }
}
