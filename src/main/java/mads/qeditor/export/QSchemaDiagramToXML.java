package mads.qeditor.export;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.GetQTypeSymbolBrigde;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QSchema;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class to export the JGraph buidt in the quino editor, which reflect the
 * underlying QSchema into an XML file.
 * 
 */
public class QSchemaDiagramToXML {

    private QSchema qSchema;

    private PrintStream out;

    private TList maybes = new TList();

    private TList groups = new TList();

    private String dtdVisualPath = "http://dtd.example/dtd/qsch0visual.dtd";

    DrawWS draw; // link to the drawing window

    private String structurePath;

    boolean valid = true;

    /**
     * Writes no structure file reference.
     */
    public QSchemaDiagramToXML(OutputStream stream, DrawWS draw)
            throws InvalidElementException {
        this(stream, draw, null);
    }

    /**
     * Default constructor.
     * 
     * @param stream
     *            Stream to where the XML file will be written.
     * @param draw
     *            reference to the graphical entry
     * @param structurePath
     *            path of the structure file, may be null
     * @throw InvalidElementException in case the QSchema is not valid. In that case,
     * no file will be written
     */
    public QSchemaDiagramToXML(OutputStream stream, DrawWS draw,
            String structurePath) throws InvalidElementException {

        this.draw = draw;
        this.qSchema = draw.getQSchema();
        this.structurePath = structurePath;
        // Validation runs before the stream is wrapped, so an invalid schema throws and nothing is
        // written.
        try{
            qSchema.validate();
       } catch (InvalidElementException e){
            this.valid = false;
            throw e;
        }
        
        out = new PrintStream(stream, false, StandardCharsets.ISO_8859_1);
        this.valid=true;
    }

    /**
     * Launches exportation process
     */
    public void export() {
        if (!this.valid)
            return;
        writeSchema();
    }

    /**
     * Write down the QSchema in XML
     */
    private void writeSchema() {
        if (!this.valid)
            return;
        // xml file header
        out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
        // Names a DTD by system id; readers that validate will try to fetch this address.
        out
                .println("<!DOCTYPE qschema SYSTEM \"" + dtdVisualPath + "\">");

        // Names and structure paths are XML-escaped before being written as attribute values.
        out.println("<qschema name=\"" + escape(qSchema.getName()) + "\">");

        // reference file for the structure
        writeFile(structurePath);

        // write down objects
        writeQObjects(qSchema.getObjects());

        // write down relations
        writeQRelations(qSchema.getRelations());

        out.println("</qschema>");
    }

    /**
     * A null path leaves out the filepath element altogether.
     */
    private void writeFile(String structurePath) {
        if (structurePath == null)
            return;
        out.print("<filepath path=\"" + escape(structurePath) + "\"/>");
    }

    /**
     * 
     * @param elem Nameable element which Id is wanted
     */
    private String getID(Nameable elem) {
        String returnString = elem.getID();
        if (returnString == null || returnString.equals("")) {
            returnString = elem.getClass().getName() + "-" + elem.hashCode();
        }
        return escape(returnString);
    }

    /**
     * Escapes characters that are not allowed verbatim in an XML attribute value.
     */
    static String escape(String s) {
        if (s == null)
            return s;
        return s.replace("&", "&amp;").replace("\"", "&quot;")
                .replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Function which writes down the list of QObjects in the XML file
     * 
     * @param objects
     *            list of QObjectType to export
     */
    private void writeQObjects(TList objects) {
        QObjectType qObject;
        for (Iterator it = objects.listIterator(); it.hasNext();) {
            qObject = (QObjectType) it.next();
            writeQObject(qObject);
        }
    }

    /**
     * Function to write down one QObjectType
     * 
     * @param qObject --
     *            qObject to write down
     */
    private void writeQObject(QObjectType qObject) {
        if (qObject == null)
            return;
        out.println("<qobjecttype id=\"" + getID(qObject) + "\">");

        writeQObjectSymbolDiagram(qObject);

        out.println("</qobjecttype>");
    }

    /**
     * Writes down the list of QRelationshipTypes in the XML file
     */
    private void writeQRelations(TList relations) {
        QRelationshipType qRelation;
        for (Iterator it = relations.listIterator(); it.hasNext();) {
            qRelation = (QRelationshipType) it.next();
            writeQRelation(qRelation);
        }
    }

    /**
     * Write down which one QRelation
     * 
     * @param qRelation QRelationshipType to write down
     */
    private void writeQRelation(QRelationshipType qRelation) {
        if (qRelation == null)
            return;
        out.println("<qrelationshiptype id=\"" + getID(qRelation) + "\">");

        // dump relation symbol data
        writeQRelationSymbolDiagram(qRelation);

        out.println("</qrelationshiptype>");
    }

    /**
     * Writes the Symbol data corresponding to the QObjectType (position)
     * @param type source QObjectType
     */
    private void writeQObjectSymbolDiagram(QObjectType type) {
        QAbstractSymbol draw = GetQTypeSymbolBrigde.getQObjectSymbol(type,
                this.draw.symbols);
        if (draw == null)
            return;
        int xpos = (int) draw.getLocation().getX();
        int ypos = (int) draw.getLocation().getY();

        // print rather than println, so gposition shares a line with xpos, which does not change
        // the XML.
        out.print("<gposition>");
        out.println("<xpos value=\"" + xpos + "\"/>");
        out.println("<ypos value=\"" + ypos + "\"/>");
        out.println("</gposition>");
    }
    
    
    private void writeQRelationSymbolDiagram(QRelationshipType type) {
        QAbstractSymbol draw = GetQTypeSymbolBrigde.getQRelationshipSymbol(type,
                this.draw.symbols);
        if (draw == null)
            return;
        int xpos = (int) draw.getLocation().getX();
        int ypos = (int) draw.getLocation().getY();

        out.print("<gposition>");
        out.println("<xpos value=\"" + xpos + "\"/>");
        out.println("<ypos value=\"" + ypos + "\"/>");
        out.println("</gposition>");
    }


    

}
