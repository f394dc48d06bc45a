/*
 * Reads a layout XML document with a validating DOM parser and keeps its object type, relationship
 * type and stamp elements for later lookups. It then hands a structure document, together with
 * itself, to XMLToSchema, whose result becomes the symbol list that parse returns. The structure
 * source is either the second stream given to the four-argument constructor or the path attribute
 * of the first filepath element in the layout document. parse must run before getObjPosition,
 * getRelPosition or getRStampColor can find anything: until then they return null, and parseMasked
 * throws ELoadingException. ValidityErrorReporter stops the parse on any error, while warnings go
 * to standard output and parsing continues.
 */
package mads.qeditor.export;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.svisual.Draw;
import mads.tstructure.core.TSchema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLToSchemaDiagram {
    private Document                    document;
    private TSchema                       schema;
    private InputStream              graphics;
    private InputStream              structure;
    private Point           locationObjects;
    private Point              locationRels;
    /**
     * Starts as an empty list and is replaced by the list that XMLToSchema returns; when the
     * filepath element has an empty path, parse returns this empty list.
     */
    private ArrayList                symbols  = new ArrayList();
    /**
     * Filled by parse with every objecttype, relationshiptype and rstamp element in document
     * order; the lookup methods below scan these lists.
     */
    private NodeList                elementsObj;
    private NodeList                elementsRel;
    private NodeList                elementsRStamps;
    private Draw                          draw;
    private XMLToSchema                 xmlParser;
    /**
     * Path taken from the path attribute of the first filepath element when no structure stream
     * was supplied.
     */
    private String                        fName;
    /**
     * Null unless the stream constructor supplies one; it is passed both to the parser and to
     * XMLToSchema.
     */
    private EntityResolver        entityResolver  = null;
    
    /**
     * Opens the layout file at once, so a missing file fails here rather than in parse. structure
     * stays null, so the structure file is later located through the filepath element. draw must
     * not be null, because its schema is read immediately.
     */
    public XMLToSchemaDiagram( String fileName, Draw draw ) throws ELoadingException{
        try{
            graphics =  new FileInputStream(new File(fileName));
        }
        catch(FileNotFoundException e){
            throw new ELoadingException("Unable to find specified file");
        }
        this.draw = draw;
        this.schema = this.draw.getSchema();
    }
    
    /**
     * With a non-null structure stream, parseSchema reads that stream and ignores any filepath
     * element in the layout document.
     */
    public XMLToSchemaDiagram(InputStream is, InputStream os, Draw draw, EntityResolver entityResolver) throws ELoadingException{
        this.graphics =  is;
        this.structure = os;
        this.draw = draw;
        this.schema = this.draw.getSchema();
        this.entityResolver = entityResolver;
    }
	/**
	 * Loads the XML file and parses the object type and relationship type
	 * positions, colors assigned to stamps
	 * 
	 * @return the list of symbols which compose the schem
	 * @throws ELoadingException
	 */
    public ArrayList parse( ) throws ELoadingException {
        try {
           DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // With validation on, the document must match its declared DTD; combined with
            // ValidityErrorReporter, any validity error aborts loading with an ELoadingException.
            dbf.setValidating(true);  

            dbf.setIgnoringComments(false);
            dbf.setIgnoringElementContentWhitespace(true);
            dbf.setCoalescing(false);
            // Entity references are expanded into their text. External entities stay disabled by
            // the features set below.
            dbf.setExpandEntityReferences(true);
            DocumentBuilder db = null;
            try {
                // external general and parameter entities are not resolved
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                // XInclude is off, so include elements are kept as ordinary elements and nothing
                // extra is read in.
                dbf.setXIncludeAware(false);
                db = dbf.newDocumentBuilder();
            }
            catch(ParserConfigurationException pce) {
                // Only the message of the configuration failure is kept; the original exception is
                // not attached.
                throw new ELoadingException(pce.getMessage());
            }
            
            // Routes parser errors to the inner reporter, whose error and fatalError throw a
            // SAXException that the catch below turns into an ELoadingException.
            db.setErrorHandler( new ValidityErrorReporter() );
            db.setEntityResolver(entityResolver);
            
            
            document = db.parse(graphics);
            // getElementsByTagName matches at any depth, so nested elements with these names are
            // included as well.
            elementsObj         = document.getElementsByTagName("objecttype");
            elementsRel         = document.getElementsByTagName("relationshiptype");
            elementsRStamps     = document.getElementsByTagName("rstamp");
            
        } catch (SAXException sxe) {
           throw new ELoadingException(sxe.getMessage());
        } catch (IOException ioe) {
           throw new ELoadingException(ioe.getMessage());
        } 
        
        // If document is null, parse fails with an exception rather than returning an empty symbol
        // list.
        if (document != null) {
            parseSchema(document, "");

            return symbols;
        } else {
            throw new ELoadingException("Critical Error.\n Document is null after loading XML file.");
        }
        
    }
    
    /**
     * node is cast to Document, so only the parsed document may be passed. The structure stream
     * takes precedence, and the filepath element is used only when no stream was given.
     */
    private void parseSchema( org.w3c.dom.Node node, String indent ) throws ELoadingException{
        if( node == null ){
            return;
        }
        
        int type = node.getNodeType();
        Element elem = ((Document)node).getDocumentElement();
        

        if(structure != null){
            xmlParser = new XMLToSchema(structure, draw, this, entityResolver);
            symbols = xmlParser.parse();
        }
        else{
            // Only the first filepath element found anywhere in the document is used.
            NodeList l = elem.getElementsByTagName("filepath");
            Element e = (Element)l.item(0);
            
            // A missing filepath element is an error. A present element with an empty path
            // attribute skips the structure parse, and symbols keeps its previous value.
            if( e== null ){
                throw new ELoadingException("Unable to find reference to structure file.");
            }
            this.fName = e.getAttribute("path");

            if( fName!=null && !fName.equals("")){
                // This path-based constructor does not receive the entity resolver, unlike the
                // stream-based call above.
                xmlParser = new XMLToSchema(fName, draw, this);
                symbols = xmlParser.parse();
            }
        }    

    }
    
    
    private void parseFilepath( Element elem ) {
        NodeList locations = elem.getElementsByTagName("location");
        Element    location = (Element) locations.item(0);
        this.fName = location.getAttribute("path");
    }
    
    /**
     * Returns the position from the first direct gposition child only, or null when there is none
     * or its coordinates cannot be read.
     */
    private Point parseRelationshipType( Node n ) {
        int childNumber;
        Node child;
        Point location = null;
        
            if (n.getChildNodes() != null) {
                childNumber = n.getChildNodes().getLength();
            } else {
                childNumber = 0;
            }
            for (int i=0; i < childNumber; i++) {
                child = n.getChildNodes().item(i);
                if (child.getNodeName().equals("gposition") ) {
                   location = parseGPosition(child);
                   return location;
                }
            }
        
        return null;
    }
    
    /**
     * Only direct children are scanned. A gposition nested deeper is not found.
     */
    private Point parseObjectType( Node n ) {
        int childNumber;
        Node child;
        Point location = null;
        
            if (n.getChildNodes() != null) {
                childNumber = n.getChildNodes().getLength();
            } else {
                childNumber = 0;
            }
            for (int i=0; i < childNumber; i++) {
                child = n.getChildNodes().item(i);
                if (child.getNodeName().equals("gposition") ) {
                   location = parseGPosition(child);
                   return location;
                }
            }
        
        return null;
    }
    /**
     * Search for the location of the object type specified by the parameter
     * @param id The id of the specified object
     * @return a pair of (x,y) coordinates related to the location of the object
     */
    public Point getObjPosition( String id ) {
        // Scans the cached objecttype elements in document order and returns the first whose id
        // attribute equals id exactly. It returns null before parse or when nothing matches. An
        // element with a matching id but no readable gposition also yields null.
        int length;
        if( elementsObj == null ){
            return null;
        }
        length = elementsObj.getLength();
        Node namedItem;
        for (int i=0; i<length; ++i) {
            Node element = (Element) elementsObj.item(i);
            NamedNodeMap attributes = element.getAttributes();
            namedItem = attributes.getNamedItem("id");
            if( namedItem!= null && namedItem.getNodeValue().compareTo(id) == 0){
                return parseObjectType(element);
            }
        }

        return null;
    }
    /**
     * Search for the location of the relationship type specified by the parameter
     * @param id The id of the specified relationship
     * @return a pair of (x,y) coordinates related to the location of the relationship
     */    
    public Point getRelPosition( String id ) {
        int length;
        if( elementsRel == null ){
            return null;
        }
        length = elementsRel.getLength();
        Node namedItem;
        for (int i=0; i<length; ++i) {
            Node element = (Element) elementsRel.item(i);
            NamedNodeMap attributes = element.getAttributes();
            namedItem = attributes.getNamedItem("id");
            if( namedItem!= null && namedItem.getNodeValue().compareTo(id) == 0){
                return parseObjectType(element);
            }
        }
        return null;
    }
    
    /**
     * Returns the colour of the first rstamp whose id matches. The value attribute of its first
     * rgbcolor descendant is parsed as a decimal integer into an opaque RGB Color; for example, a
     * value of 16711680, which is 0xFF0000, gives red 255, green 0 and blue 0.
     */
    public Color getRStampColor( String id )
    {
       if( elementsRStamps == null ){
                return null;
       }
        
       for( int i=0; i<elementsRStamps.getLength(); i++ ) {
            Element rstamp = (Element) elementsRStamps.item(i);
            String att = rstamp.getAttribute("id");
            NodeList colors = rstamp.getElementsByTagName("rgbcolor");

            Element colorElem = (Element) colors.item(0);
            if(id.equals(att)){
                return new Color(Integer.parseInt(colorElem.getAttribute("value")));
            }
        }
        return null;
        
    }
    
        
    /**
     * Returns the value of the attribute named value, or null when the node has no such attribute
     * or no attributes at all.
     */
    private String getValueAttributeValue( Node n ){
        int j;
        Node slave;
        if (n.getAttributes() != null) {
            j = n.getAttributes().getLength();
        }
        else {
            j = 0;
        }
        String strValue =null;
        
        for (int k=0; k<j; k++) {
            slave = n.getAttributes().item(k);
            if ( slave.getNodeName().compareTo("value") == 0){
                strValue = slave.getNodeValue();
                break;
            }
        }
        return strValue;
    }
    
    /**
     * Reads the value attributes of the xpos and ypos children. For example, xpos value 120 and
     * ypos value 45 give Point(120, 45). If either child is missing, null is returned. If either
     * value is not an integer, a message is printed and null is returned. If a child appears more
     * than once, the last one wins because the loop does not stop early.
     */
    private Point parseGPosition( Node n ){
        int childNumber;
        Node child;
        int xpos=-1,ypos=-1;
        String strXpos = null;
        String strYpos = null;

        if (n.getChildNodes() != null) {
            childNumber = n.getChildNodes().getLength();
        }
        else {
            childNumber = 0;
        }
        for (int i=0; i < childNumber; i++) {
            child = n.getChildNodes().item(i);
            if (child.getNodeName().equals("xpos") ) {
               strXpos = getValueAttributeValue(child);
            }
            if (child.getNodeName().equals("ypos") ) {
               strYpos = getValueAttributeValue(child);
            }
        }
        
        if( strXpos != null && strYpos != null ){
            Point p = null;
		    try{
		        xpos  = Integer.parseInt( strXpos );
		    }
		    catch (NumberFormatException nfe){
                System.out.println("XMLToSchemaDiagram.parseGPosition: Not a valid number for x position of the type!");
                return null;
            }
            try{
                ypos  = Integer.parseInt( strYpos );
		    }
		    catch (NumberFormatException nfe) {
                System.out.println("XMLToSchemaDiagram.parseGPosition: Not a valid number for y position of the type!");
                return null;
            }
            p = new Point(xpos,ypos);
            return p;
        }
        return null;
    }
    
    /**
     * Returns five display flags that all start as true, at index 0 inherited, 1 infered rstamps,
     * 2 identifiers, 3 methods and 4 attributes. A flag is cleared when the matching masked
     * element appears anywhere under the element with this id. For example, an element containing
     * only maskedmethods gives true, true, true, false, true.
     */
    boolean[] parseMasked (String id) throws ELoadingException {
        Element masked = getElementById( id, document );
        
        if( masked == null ){
            throw new ELoadingException("Unable to find object / relation corresponding to the specified id.");
        }
            
        boolean[] bIcon = new boolean[5];
        for (int i=0; i < 5; i++) {
            bIcon[i] = true;
        }
        
        if(masked.getElementsByTagName("maskedinherited").getLength() != 0) {
            bIcon[0] = false;
        }
        if(masked.getElementsByTagName("maskedinferedrstamps").getLength() != 0) {
            bIcon[1] = false;
        }
        if(masked.getElementsByTagName("maskedidentifiers").getLength() != 0) {
            bIcon[2] = false;
        }
        if(masked.getElementsByTagName("maskedmethods").getLength() != 0) {
            bIcon[3] = false;
        }
        if(masked.getElementsByTagName("maskedattributes").getLength() != 0) {
            bIcon[4] = false;
        }
        
        return bIcon;
    }
    
    /**
     * Object types are searched before relationship types, so if both kinds share an id, the
     * object type is returned. A null id or a document not yet parsed gives null.
     */
    private Element getElementById( String id, Document doc ) {
        
        if( id == null || doc == null){
            return null;
        }
        NodeList nodeList = doc.getElementsByTagName("objecttype");
        int length = nodeList.getLength();
        
        for( int i=0; i<length; i++ ) {
            Element element = (Element) nodeList.item(i);
            String ntid = element.getAttribute("id");
            if(id.equals(ntid)) {
                return element;
            }
        }
        nodeList = doc.getElementsByTagName("relationshiptype");
        length = nodeList.getLength();
        for( int i=0; i<length; i++ ) {
            Element element = (Element) nodeList.item(i);
            String ntid = element.getAttribute("id");
            if(id.equals(ntid)) {
                return element;
            }
        }
        return null;
    }
    
    /**
     * Reports parser problems: warnings are written to the writer, while errors and fatal errors
     * become a SAXException that carries the line and column.
     */
    public class ValidityErrorReporter implements ErrorHandler {
        Writer out;
        
        // simplest possibe constructor; just sends all reports to System.out.
        public ValidityErrorReporter() {
            // Wraps System.out in a writer that uses the platform default encoding.
            this(new OutputStreamWriter(System.out));
        }
        
        public ValidityErrorReporter(Writer out) {
            super();
            this.out = out;
        }
        
        public void warning(SAXParseException ex)
        throws org.xml.sax.SAXException {
            try {
                // A warning does not stop parsing; each one is flushed at once. Only a failure to
                // write turns it into a SAXException that ends the parse.
                out.write(ex.getMessage() + "\r\n");
                out.write(" at line " + ex.getLineNumber()
                + ", column " + ex.getColumnNumber() + "\r\n");
                out.flush();
            }
            catch (IOException e) {
                throw new org.xml.sax.SAXException(e);
            }
        }
        
        public void error(SAXParseException ex)
        throws org.xml.sax.SAXException {
            // Recoverable errors, which include DTD validity errors, are rethrown, so the parse
            // stops at the first one.
            throw new org.xml.sax.SAXException(ex.getMessage()
                + "\r\n at line " + ex.getLineNumber()
                + ", column " + ex.getColumnNumber()
                + "\r\n");
        }
        
        public void fatalError(SAXParseException ex)
        throws org.xml.sax.SAXException {
            throw new org.xml.sax.SAXException(ex.getMessage()
                + "\r\n at line " + ex.getLineNumber()
                + ", column " + ex.getColumnNumber()
                + "\r\n");
        }
    }
    
}
