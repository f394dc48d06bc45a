/*
 * Reads a validated XML description of a query schema and rebuilds it on top of the database
 * schema currently opened in the editor, returning the diagram symbols it creates. After
 * construction, parse() builds a DOM, then parseSchemaProperties wraps every referenced database
 * object and relationship in a fresh query type, draws its symbol at the position given by the
 * companion diagram reader, and queues the element. The queues are then drained so that a type's
 * supertypes always get their isa links before the type's own properties, attributes, identifiers
 * and roles are loaded. A last pass reads the root, visibility and pruning flags from the recorded
 * elements. Shared state ties the steps together: the symbols list, the element-to-query-type map
 * and the two pairs of element lists.
 */
package mads.qeditor.export;

import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.visual.DrawWS;
import mads.qeditor.visual.QAbstractSymbol;
import mads.qeditor.visual.QObjectSymbol;
import mads.qeditor.visual.QRelationshipSymbol;
import mads.qeditor.visual.QRoleSymbol;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Convert an XML file from the wizard into a schema.
 * 
 */
public class XMLToQSchema {
    /**
     * DOM built by parse(); getQObjectByRef and getQRelationByRef search it again whenever a
     * supertype reference must be mapped back to its element.
     */
    private Document document;
    /**
     * Taken from the DrawWS at construction, but replaced by a new QSchema in
     * parseSchemaProperties; every query type, isa and role built during loading is attached to
     * that new instance.
     */
    private QSchema qSchema;
    /**
     * Database schema of the editor's draw, set in parse(); object, relationship, representation
     * and maybe idrefs in the file are resolved against it.
     */
    private TSchema schemaRef;
    /**
     * Input stream consumed once by the DocumentBuilder in parse().
     */
    private InputStream uri;
    private String str;
    private int numberDisplayLines = 0;
    private DrawWS drawWS;
    private DNDTree treeWS;
    private NodeList elementsObj, elementsRel, elementsRStamps;
    /**
     * Collects every symbol created while loading (objects, relationships, isa links and roles) in
     * creation order; it is what parse() returns and what the symbol lookups scan.
     */
    private ArrayList symbols = new ArrayList();
    /**
     * Prototype symbol; its createNew() result is the instance that is positioned and stored in
     * symbols.
     */
    private QAbstractSymbol symbolToAdd;
    private NodeList elementsIdref;

    /**
     * Supplies the top-left diagram position for each object or relationship by its XML id.
     */
    private XMLToQSchemaDiagram xmlParserDiagram;
    /**
     * Work queue of qobjecttype elements: those with no supertypes sit at the front, the rest at
     * the back, and parseQObjectProperties consumes the head or moves it to the tail.
     */
    private Vector objectsToLoad = new Vector(); //Elements from XML file
    private Vector relationsToLoad = new Vector(); //Elements from XML file

    /**
     * Every qobjecttype element that received a query type, in document order; unlike the queue it
     * is never emptied, so parseTypes2 can revisit each element.
     */
    private TList objectsToLoad2 = new TList();
    private TList relationsToLoad2 = new TList();
    /**
     * Maps each qobjecttype or qrelationshiptype DOM element to the query type created from it, so
     * later passes can reach the type from its element.
     */
    private HashMap elemToTElem = new HashMap();

    private TreeMap idToTElem = new TreeMap();

    
    /**
     * Optional entity resolver handed to the DocumentBuilder; null leaves the parser's default
     * resolution in place.
     */
    private EntityResolver er;
    /**
     * Instantiate an object that can read an XML file and a diagram from it.
     * 
     * @param fileName
     *            the XML file to read.
     * @param drawWS
     *            the drawWS in which to put the schema.
     * @param xmlParserDiagram
     *            contains the diagram to be imported.
     */
    public XMLToQSchema(String fileName, DrawWS drawWS, XMLToQSchemaDiagram xmlParserDiagram) throws ELoadingException {
        // The file is opened here so a missing file fails at construction; the stream is only read
        // later by parse().
        try {
            this.uri = new FileInputStream(new File(fileName));
        } catch (FileNotFoundException e) {
            throw new ELoadingException("Unable to find specified file " + fileName);
        }
        this.drawWS = drawWS;
        this.xmlParserDiagram = xmlParserDiagram;
        // The schema and tree come from the workspace; the schema reference is later replaced when
        // the file is parsed.
        this.qSchema = drawWS.getQSchema();
        this.treeWS = drawWS.getDndTree();
    }
        
    /**
     * Instantiate an object that can read an XML file and a diagram from it.
     * <p>File is given directly as an InputStream and not as a file name.
     * 
     * @param uri InputStream
     * @param drawWS
     * @param xmlParserDiagram Contain diagramms from the schema
     * @param er Handler for entitys managments (can be null if you don't need to manage entitys)
     */
    public XMLToQSchema(InputStream uri, DrawWS drawWS, XMLToQSchemaDiagram xmlParserDiagram, EntityResolver er) throws ELoadingException {
    	// The caller's stream is used as is; no file is opened by this constructor.
    	this.uri=uri;    
    	this.drawWS = drawWS;
    	this.xmlParserDiagram = xmlParserDiagram;
    	this.qSchema = drawWS.getQSchema();
    	this.treeWS = drawWS.getDndTree();
		this.er = er;
    }

    /**
     * this method will pass a string of XML code into the DocumentBuilder.
     * Return an ArrayList containing all the QAbstractSymbols of this Draw.
     */
    public ArrayList parse() throws ELoadingException {
        // Parsing, entity and I/O failures are all turned into ELoadingException with the
        // underlying message, so callers handle a single exception type.
        try {
            // Get an instance of the DOMBuilderFactory
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Set validation on to verify if it is validated
            factory.setValidating(true);
            // Comments stay in the DOM; the loading code only matches elements by name, so comment
            // nodes are simply skipped by the name checks.
            factory.setIgnoringComments(false);
            // Ignoring elementContent Whitespace allows the tree
            //to not have empty node it will not generate those white spaces.
            //with this set to false it will generate all WhiteSpace
            factory.setIgnoringElementContentWhitespace(true);
            // Coalescing off keeps CDATA sections as separate nodes; expanding entity references
            // replaces each reference with its content instead of leaving EntityReference nodes in
            // the tree.
            factory.setCoalescing(false);
            factory.setExpandEntityReferences(true);
            // Stays null if configuration fails, but that path throws before the builder is used.
            DocumentBuilder builder = null;

            try {
                // Turns off the inclusion of external general and parameter entities, and XInclude
                // processing, for this factory before the builder is created; the settings only
                // take effect on builders made afterwards.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setXIncludeAware(false);
                builder = factory.newDocumentBuilder();
            } catch (ParserConfigurationException pce) {
                // An unsupported feature or configuration surfaces as an ELoadingException
                // carrying the parser's message.
                throw new ELoadingException(pce.getMessage());
            }
            // The reporter rethrows every validity error, so a document that breaks its DTD stops
            // the parse instead of producing a partial tree; warnings are only printed.
            builder.setErrorHandler(new ValidityErrorReporter());
            // Passing the possibly null resolver here lets the InputStream constructor control how
            // entities are looked up.
            builder.setEntityResolver(er);
            // Use the DocumentBuilder to parse the XML input stream
            document = builder.parse(uri);
            // Merge adjacent text nodes of the Document
            document.normalize();
        } catch (SAXException sxe) {
            // Error generated during parsing
            throw new ELoadingException(sxe.getMessage());
        } catch (IOException ioe) {
            // I/O error
            throw new ELoadingException(ioe.getMessage());
        }
        // The database schema is fetched only after a successful parse; the editor must already
        // have a draw with an opened schema, otherwise loading stops here.
        this.schemaRef = drawWS.getEditor().getDraw().getSchema();
        if (schemaRef == null) {
            throw new ELoadingException("The MADS database schema was not opened properly (is null)!");
        }
        // The rest of the loading starts from the document's root element.
        if (document != null) {
            parseSchemaProperties(document.getDocumentElement());
        }
        // The same list the parse steps appended to, in creation order.
        return symbols;
    }

    /**
     * Error handler for the DOM parse: warnings are written with their position to the given
     * writer, while errors and fatal errors are rethrown as SAXException so the parse aborts at
     * the first one.
     */
    public class ValidityErrorReporter implements ErrorHandler {
        Writer out;
        /**
         * Any writer can receive the warnings; the no-argument form uses standard output.
         */
        public ValidityErrorReporter(Writer out) {
            this.out = out;
        }
        public ValidityErrorReporter() {
            // Wraps standard output in a writer using the platform default charset.
            this(new OutputStreamWriter(System.out));
        }

        // print validation warnings
        public void warning(SAXParseException e) throws SAXException {
            // Each warning is flushed right away so it shows even if a later error aborts the
            // parse; a failure to write becomes a SAXException and also aborts it.
            try {

                out.write(e.getMessage() + "\r\n");
                out.write(" at line " + e.getLineNumber() + ", column " + e.getColumnNumber() + "\r\n");
                out.flush();
            } catch (IOException ex) {
                throw new SAXException(ex);
            }
        }
        // dump error
        public void error(SAXParseException e) throws SAXException {
            throw new SAXException(e.getMessage() + "\r\n at line " + e.getLineNumber() + ", column "
                    + e.getColumnNumber() + "\r\n");
        }
        // dump fatal error
        public void fatalError(SAXParseException e) throws SAXException {
            throw new SAXException(e.getMessage() + "\r\n at line " + e.getLineNumber() + ", column "
                    + e.getColumnNumber() + "\r\n");
        }
    }

    /**
     * Runs the loading steps in a fixed order: schema representations, creation of all object
     * types then all relationship types, supertypes and properties through the queues, maybe
     * checks, and finally the flag pass. Creating every type before loading any property lets
     * supertype and role references find their targets regardless of where they appear in the
     * document.
     */
    private void parseSchemaProperties(Element root) throws ELoadingException {
        String schemaname = root.getAttribute("name");
        // A fresh query schema over the database schema; parseQObjSuper, parseQRelSuper and
        // parseQRole look query types up by ID in this instance, so it must exist before any type
        // is created.
        qSchema = new QSchema(schemaRef);
        //Remove all representations from the query schema.
        qSchema.removeAllRepresentations();
        //For each of the nodes in the root node
        NodeList nodes = root.getChildNodes();
        // Only direct children of the root are scanned here, so rstamprefs nested inside types are
        // left for the per-type parsing.
        int nodeCount = nodes.getLength();
        for (int a = 0; a < nodeCount; a++) {
            Node currentNode = nodes.item(a);
            // Each rstampref adds one representation of the database schema to the query schema;
            // an unknown idref aborts loading.
            if (currentNode.getNodeName().equals("rstampref")) {
                parseSchemaRStampRef((Element) currentNode);
            }
        }

        //			 Create Objects and Relationships
        elementsObj = root.getElementsByTagName("qobjecttype");
        // getElementsByTagName returns matches at any depth in document order, so every
        // qobjecttype in the file is created in this loop.
        for (int id = 0; id < elementsObj.getLength(); id++) {
            parseQObjectType((Element) elementsObj.item(id));
        }
        elementsRel = root.getElementsByTagName("qrelationshiptype");
        // Relationship types are created only after all object types, again in document order.
        for (int id = 0; id < elementsRel.getLength(); id++) {
            parseQRelationshipType((Element) elementsRel.item(id));
        }

        // Each call either removes the head element or moves it to the tail, so the queue shrinks
        // only once an element's supertypes have all been loaded.
        while (!objectsToLoad.isEmpty()) {
            // also, properties and supertypes
            parseQObjectProperties((Element) objectsToLoad.elementAt(0));
        }

        // Starts after every object is done, so roles loaded with relationship properties find
        // both the query object and its symbol.
        while (!relationsToLoad.isEmpty()) {
            // also, properties and supertypes
            parseQRelationProperties((Element) relationsToLoad.elementAt(0));
        }

        // getElementsByTagName searches the whole subtree, so qmaybe elements are matched at any
        // depth. Each one is only checked for a resolvable mayberef, and nothing is attached to
        // the schema.
        NodeList maybes = root.getElementsByTagName("qmaybe");
        // An unresolvable mayberef in any qmaybe aborts the whole load at this point.
        for (int id = 0; id < maybes.getLength(); id++) {
            parseQMaybe((Element) maybes.item(id));
        }

        //Post-process all links
        parseTypes2();
    }

    /**
     * Resolves the idref among the database schema's representations and adds the match to the
     * query schema; a missing id and an id that names something other than a representation both
     * end in ELoadingException.
     */
    private void parseSchemaRStampRef(Element elem) throws ELoadingException {
        try {
            String schemaRStampID = elem.getAttribute("idref");
            TRepresentation tempRep = (TRepresentation) schemaRef.getRepresentations().searchByID(schemaRStampID);
            if (tempRep != null) {
                qSchema.addRepresentation(tempRep);
            } else {
                throw new ELoadingException("Unable to find a representation.");
            }
        } catch (ClassCastException e) {
            throw new ELoadingException(
                    "Critical Error.\nIdref of rstampref does not point to a representation.\nFile a bug report including the file generating this error.");
        }
    }

    /**
     * Builds the query object for one qobjecttype element: the objectref child picks the database
     * object, the file's name and id are applied, the element's rstamprefs are attached, the
     * element is queued for property loading, and its symbol is created and positioned.
     */
    private void parseQObjectType(Element elem) throws ELoadingException {
        QObjectType newQObj = null;
        QObjectType tempQObj2 = null;
        try {
            String objectID = elem.getAttribute("id");
            String objName = elem.getAttribute("name");
            //For each of the nodes in the current qObjectType node
            NodeList nodes = elem.getChildNodes();
            int nodeCount = nodes.getLength();
            for (int a = 0; a < nodeCount; a++) {
                Node currentNode = nodes.item(a);
                if (currentNode.getNodeName().equals("objectref")) {
                    String objectRefID = ((Element) currentNode).getAttribute("idref");
                    TObjectType tempObj = null;
                    try {
                        tempObj = (TObjectType) schemaRef.getObjects().searchByID(objectRefID);
                    } catch (ClassCastException e) {
                        throw new ELoadingException(
                                "Critical Error.\nIdref from objectref does not return an object.\nFile a bug report including the file generating this error.");
                    }
                    if (tempObj != null) {
                        // Representations copied from the database object are cleared so only the
                        // ones listed by rstampref children remain; the file's id becomes the
                        // query type's ID so qobjectref idrefs elsewhere in the file can find it
                        // in qSchema.
                        tempQObj2 = (new QObjectType(qSchema, tempObj));
                        newQObj = tempQObj2;
                        newQObj.removeAllRepresentations();
                        newQObj.setName(objName);
                        newQObj.setID(objectID);
                        // Recorded for parseTypes2, which reads the isroot, isvisible and
                        // havepruned attributes of this element later.
                        this.objectsToLoad2.add(elem);
                    } else {
                        throw new ELoadingException("Unable to find object reference of qobject " + objName + ".");
                    }
                }
            }
            // A qobjecttype without an objectref child cannot be built and stops the load.
            if (newQObj == null) {
                throw new ELoadingException("Critical Error.\nUnable to create query object " + objName + ".");
            }
            //Now that we have created the new object...
            //add representations to it
            for (int a = 0; a < nodeCount; a++) {
                Node currentNode = nodes.item(a);
                if (currentNode.getNodeName().equals("rstampref")) {
                    parseQTypeRStampRef((Element) currentNode, newQObj);
                }
            }
            //				Determine if there are any supertypes
            if (elem.getElementsByTagName("osupertypes").getLength() != 0) {
                this.objectsToLoad.add(elem);
            } else { //No supertypes exist
                this.objectsToLoad.add(0, elem);
            }
            // Lets the later passes go from this element back to its query object.
            this.elemToTElem.put(elem, newQObj);

            // The symbol is added to the list before its position is checked, so it is already in
            // symbols if the position lookup fails.
            symbolToAdd = new QObjectSymbol(newQObj, this.treeWS);
            QObjectSymbol currentSymbol = (QObjectSymbol) symbolToAdd.createNew();
            symbols.add(currentSymbol);
            // Positions are keyed by the XML id; an object with no recorded position aborts the
            // load.
            Point symbolPos = xmlParserDiagram.getQObjPosition(objectID);
            if (symbolPos != null) {
                currentSymbol.setLocation(symbolPos);
            } else {
                throw new ELoadingException("Position of object " + newQObj.getName() + " not found.");
            }
        } catch (InvalidNameException e) {
            throw new ELoadingException(e.getMessage());
        }
    }

    /**
     * Same steps as for objects, applied to a qrelationshiptype element: the relationshipref child
     * picks the database relationship, representations are reset to the listed rstamprefs, the
     * element is queued and its symbol positioned.
     */
    private void parseQRelationshipType(Element elem) throws ELoadingException {
        QRelationshipType newQRel = null;
        QRelationshipType tempQRel = null;
        try {
            String relID = elem.getAttribute("id");
            String relName = elem.getAttribute("name");
            //For each of the nodes in the current qRelationshipType node
            NodeList nodes = elem.getChildNodes();
            int nodeCount = nodes.getLength();
            for (int a = 0; a < nodeCount; a++) {
                org.w3c.dom.Node currentNode = nodes.item(a);
                if (currentNode.getNodeName().equals("relationshipref")) {
                    String relRefID = ((Element) currentNode).getAttribute("idref");
                    TRelationshipType tempRel = null;
                    try {
                        tempRel = (TRelationshipType) schemaRef.getRelations().searchByID(relRefID);
                    } catch (ClassCastException e) {
                        throw new ELoadingException(
                                "Critical Error.\nIdref from objectref does not return an object.\nFile a bug report including the file generating this error.");
                    }
                    if (tempRel != null) { //						If a relation is found with the same id
                        // The file's name and id override the database relationship's, so
                        // qrelationshipref idrefs in supertype lists resolve to this query type.
                        tempQRel = new QRelationshipType(qSchema, tempRel);
                        newQRel = (QRelationshipType) tempQRel;
                        //						Remove the Representations.
                        newQRel.removeAllRepresentations();
                        newQRel.setName(relName);
                        newQRel.setID(relID);
                        this.relationsToLoad2.add(elem);
                    } else {
                        throw new ELoadingException("Unable to find relation reference of qrelationshiptype " + relName
                                + ".");
                    }
                }
            }
            // A qrelationshiptype with no relationshipref child stops the load.
            if (newQRel == null) {
                throw new ELoadingException("Critical Error.\nUnable to create query object " + relName + ".");
            }
            //				Now that we have created the new relation...
            //				add representations to it
            for (int a = 0; a < nodeCount; a++) {
                org.w3c.dom.Node currentNode = nodes.item(a);
                if (currentNode.getNodeName().equals("rstampref")) {
                    parseQTypeRStampRef((Element) currentNode, (QType) newQRel);
                }
            }
            //				Determine if there are any supertypes
            if (elem.getElementsByTagName("rsupertypes").getLength() != 0) {
                this.relationsToLoad.add(elem);
            } else { //No supertypes exist
                this.relationsToLoad.add(0, elem);
            }
            // Used by the property and flag passes to find this relationship from its element.
            this.elemToTElem.put(elem, newQRel);

            //				Create symbol
            symbolToAdd = new QRelationshipSymbol(newQRel, this.treeWS);
            // Added to symbols right away; role and isa loading later find it by linear search
            // over that list.
            QRelationshipSymbol currentSymbol = (QRelationshipSymbol) symbolToAdd.createNew();
            symbols.add(currentSymbol);
            //qrelPos has the top-left coordinates of the relationship symbol
            //called relPos (without prefix)
            Point symbolPos = xmlParserDiagram.getQRelPosition(relID);
            // A relationship without a diagram position aborts the load.
            if (symbolPos != null) {
                currentSymbol.setLocation(symbolPos);
            } else {
                throw new ELoadingException("Position of relation " + newQRel.getName() + " not found.");
            }
        } catch (InvalidNameException e) {
            throw new ELoadingException(e.getMessage());
        }
    }

    /**
     * Attaches one database representation, named by the element's idref, to the given query type;
     * unknown ids and ids of other kinds of element both abort loading.
     */
    private void parseQTypeRStampRef(Element elem, QType qType) throws ELoadingException {
        try {
            String typeRStampID = elem.getAttribute("idref");
            TRepresentation tempRep = (TRepresentation) schemaRef.getRepresentations().searchByID(typeRStampID);
            if (tempRep != null) {
                qType.addRepresentation(tempRep);
            } else {
                throw new ELoadingException("Unable to find a representation.");
            }
        } catch (ClassCastException e) {
            throw new ELoadingException(
                    "Critical Error.\nIdref of rstampref does not point to a representation.\nFile a bug report including the file generating this error.");
        }
    }

    /**
     * Parse QProperties. objectsToLoad should already be filled.
     * 
     * @param currentElem
     */
    private void parseQObjectProperties(Element currentElem) throws ELoadingException {
        //Handle supertypes
        Element bufferProperties = ((Element) currentElem.getElementsByTagName("osupertypes").item(0));

        // Every qobjectref in the supertype list is mapped back to its element; if any of those is
        // still queued, this element is deferred. Example: queue [C, A] with C a subtype of A
        // moves C to the tail, giving [A, C].
        if (bufferProperties != null) {
            NodeList elements = bufferProperties.getElementsByTagName("qobjectref");
            for (int id = 0; id < elements.getLength(); id++) {
                String idRef = ((Element) elements.item(id)).getAttribute("idref");
                // Throws if no qobjecttype element carries the referenced id.
                Element tempElem = getQObjectByRef(idRef);
                if (objectsToLoad.contains(tempElem)) {
                    //Move it to the end of the queue
                    objectsToLoad.remove(currentElem);
                    objectsToLoad.add(currentElem);
                    return;
                }
            }
        }

        // The query object created in parseQObjectType for this element.
        QObjectType currentQObjectType = (QObjectType) this.elemToTElem.get(currentElem);
        //If a parent is found, and all of the parents have been loaded
        if (bufferProperties != null) {
            //Load all of the supertypes
            parseQObjSuper(currentQObjectType, (Node) bufferProperties);
        }

        //load every node that is not a supertype
        NodeList properties = currentElem.getChildNodes();
        int nodeCount = properties.getLength();
        // Only direct children are handled: rstamprefs, the qtypeproperties block with its
        // attributes, and identifiers.
        for (int a = 0; a < nodeCount; a++) {
            Node currentNode = properties.item(a);
            if (currentNode.getNodeName().equals("rstampref")) {
                parseQTypeRStampRef((Element) currentNode, currentQObjectType);
            } else if (currentNode.getNodeName().equals("qtypeproperties")) {
                parseQTypeProperties((Node) currentNode, currentQObjectType);
            } else if (currentNode.getNodeName().equals("qidentifier")) {
                parseQIdentifier(currentQObjectType, (Element) currentNode);
                System.out.println("121");
            }
        }

        //No errors were detected, remove elem from objectstoLoad
        objectsToLoad.remove(currentElem);
    }

    /**
     * Parse QProperties. relationsToLoad should already be filled.
     * 
     * @param currentElem
     */
    private void parseQRelationProperties(Element currentElem) throws ELoadingException {
        //Handle supertypes
        Element bufferProperties = ((Element) currentElem.getElementsByTagName("rsupertypes").item(0));

        // Same deferral rule as for objects: an element whose supertype relationship is still
        // queued is moved to the tail and skipped for now.
        if (bufferProperties != null) {
            NodeList elements = bufferProperties.getElementsByTagName("qrelationshipref");
            for (int id = 0; id < elements.getLength(); id++) {
                String idRef = ((Element) elements.item(id)).getAttribute("idref");
                // Throws if no qrelationshiptype element carries the referenced id.
                Element tempElem = getQRelationByRef(idRef);
                if (relationsToLoad.contains(tempElem)) { //Move it to the end of the queue
                    relationsToLoad.remove(currentElem);
                    // The element returns to the end of the queue and is retried after the others.
                    relationsToLoad.add(currentElem);
                    return;
                }
            }
        }

        // The query relationship created in parseQRelationshipType for this element.
        QRelationshipType currentQRelationshipType = (QRelationshipType) this.elemToTElem.get(currentElem);
        //If a parent is found, and all of the parents have been loaded
        if (bufferProperties != null) {
            //				Load all of the supertypes
            parseQRelSuper(currentQRelationshipType, (Node) bufferProperties);
        }

        //load every node that is not a supertype
        NodeList properties = currentElem.getChildNodes();
        int nodeCount = properties.getLength();
        // Besides rstamprefs, properties and identifiers, each qrole child is loaded here; all
        // object symbols exist by now, so the role can be drawn.
        for (int a = 0; a < nodeCount; a++) {
            Node currentNode = properties.item(a);
            if (currentNode.getNodeName().equals("rstampref")) {
                parseQTypeRStampRef((Element) currentNode, (QType) currentQRelationshipType);
            } else if (currentNode.getNodeName().equals("qtypeproperties")) {
                parseQTypeProperties((Node) currentNode, (QType) currentQRelationshipType);
            } else if (currentNode.getNodeName().equals("qidentifier")) {
                parseQIdentifier(currentQRelationshipType, (Element) currentNode);
            } else if (currentNode.getNodeName().equals("qrole")) {
                parseQRole((Element) currentNode, currentQRelationshipType);
            }
        }
        //No errors were detected, remove elem from relationsToLoad
        relationsToLoad.remove(currentElem);
    }

    /**
     * For each direct qobjectref child of the supertype list, finds the query object by its file
     * ID in qSchema, adds an isa from the current object to it, and draws the link between the two
     * symbols. Any lookup or isa failure becomes ELoadingException.
     */
    private void parseQObjSuper(QObjectType currentQObjectType, Node parent) throws ELoadingException {
        NodeList childs = parent.getChildNodes();
        int childCount = childs.getLength();
        for (int a = 0; a < childCount; a++) {
            Node currentNode = childs.item(a);
            if (currentNode.getNodeName().equals("qobjectref")) {
                String qobjectrefID = ((Element) currentNode).getAttribute("idref");
                QObjectType tempQObject = null;
                try {
                    tempQObject = (QObjectType) qSchema.getObjects().searchByID(qobjectrefID);
                } catch (ClassCastException e) {
                    throw new ELoadingException(
                            "Critical Error.\nIdref from objectref does not return an object.\nFile a bug report including the file generating this error.");
                }
                if (tempQObject != null) {
                    try {
                        // addIsa either returns null or throws IsaDefException on failure; both
                        // cases stop the load with an isa error.
                        QIsa isa = currentQObjectType.addIsa(tempQObject);
                        if (isa == null) {
                            throw new ELoadingException("Error in Isa loading:\n");
                        }
                        //Add to the drawing
                        QObjectSymbol parentSymb = getQObjectSymbol(tempQObject);
                        QObjectSymbol childSymb = getQObjectSymbol(currentQObjectType);
                        if (parentSymb == null || childSymb == null) {
                            throw new ELoadingException("Unable to get symbols for objects.");
                        }
                        // The link symbol returned by the workspace is also kept in symbols so the
                        // caller receives it.
                        QAbstractSymbol newLink = this.drawWS.addIsa(isa, parentSymb, childSymb);
                        symbols.add(newLink);
                    } catch (IsaDefException e) {
                        throw new ELoadingException("Error in Isa loading:\n" + e.getMessage());
                    }
                } else {
                    throw new ELoadingException("Unable to find supertype of object "
                            + currentQObjectType.getName() + ".");
                }
            }
        }
    }

    /**
     * Relationship version of the supertype step: each direct qrelationshipref child is found by
     * file ID among qSchema's relations, linked by isa, and drawn between the two relationship
     * symbols.
     */
    private void parseQRelSuper(QRelationshipType currentQRelationshipType, Node parent) throws ELoadingException {
        NodeList childs = parent.getChildNodes();
        int childCount = childs.getLength();
        for (int a = 0; a < childCount; a++) {
            Node currentNode = childs.item(a);
            if (currentNode.getNodeName().equals("qrelationshipref")) {
                String qrelationshiprefID = ((Element) currentNode).getAttribute("idref");
                QRelationshipType tempQRelationship = null;
                try {
                    tempQRelationship = (QRelationshipType) qSchema.getRelations().searchByID(qrelationshiprefID);
                } catch (ClassCastException e) {
                    throw new ELoadingException(
                            "Critical Error.\nIdref from relationshipref does not return a relationship.\nFile a bug report including the file generating this error.");
                }
                if (tempQRelationship != null) {
                    try {
                        // A null isa or an IsaDefException both end the load with an isa error.
                        QIsa isa = currentQRelationshipType.addIsa(tempQRelationship);
                        if (isa == null) {
                            throw new ELoadingException("Error in Isa loading:\n");
                        }
                        //Add to the drawing
                        QRelationshipSymbol parentSymb = getQRelationshipSymbol(tempQRelationship);
                        QRelationshipSymbol childSymb = getQRelationshipSymbol(currentQRelationshipType);
                        if (parentSymb == null || childSymb == null) {
                            throw new ELoadingException("Unable to get symbols for relations.");
                        }
                        // The new link symbol joins the returned list.
                        QAbstractSymbol newLink = this.drawWS.addIsa(isa, parentSymb, childSymb);
                        symbols.add(newLink);
                    } catch (IsaDefException e) {
                        throw new ELoadingException("Error in Isa loading:\n" + e.getMessage());
                    }
                } else {
                    throw new ELoadingException("Unable to find supertype of relation "
                            + currentQRelationshipType.getName() + ".");
                }
            }
        }
    }

    /**
     * Linear scan over every qobjecttype element in the document, comparing its id attribute to
     * the idref; the first match is returned and no match throws.
     */
    private Element getQObjectByRef(String idRef) throws ELoadingException {
        if (idRef == null) {
            throw new ELoadingException(
                    "Error getting element by id.\nPlease file a bug report with the file generating this error.");
        }
        NodeList elements = this.document.getElementsByTagName("qobjecttype");
        for (int id = 0; id < elements.getLength(); id++) {
            Element tempElement = (Element) elements.item(id);
            String id2 = tempElement.getAttribute("id");
            if (idRef.equals(id2)) {
                return (Element) tempElement;
            }
        }
        throw new ELoadingException(
                "Error getting element by id.\nPlease file a bug report with the file generating this error.");
    }

    /**
     * Same linear scan as for objects, over the qrelationshiptype elements.
     */
    private Element getQRelationByRef(String idRef) throws ELoadingException {
        if (idRef == null) {
            throw new ELoadingException(
                    "Error getting element by id.\nPlease file a bug report with the file generating this error.");
        }
        NodeList elements = this.document.getElementsByTagName("qrelationshiptype");
        for (int id = 0; id < elements.getLength(); id++) {
            Element tempElement = (Element) elements.item(id);
            String id2 = tempElement.getAttribute("id");
            if (idRef.equals(id2)) {
                return (Element) tempElement;
            }
        }
        throw new ELoadingException(
                "Error getting element by id.\nPlease file a bug report with the file generating this error.");
    }

    /**
     * Linear search over the loaded symbols.
     */
    public QObjectSymbol getQObjectSymbol(QObjectType object) {
        // Returns the first object symbol whose user object equals the given query object, or null
        // if none matches.
        for (int a = 0; a < this.symbols.size(); a++) {
            QAbstractSymbol tempSymbol = (QAbstractSymbol) symbols.get(a);
            if (tempSymbol instanceof QObjectSymbol
                    && ((QObjectType) ((QObjectSymbol) tempSymbol).getUserObject()).equals(object)) {
                return (QObjectSymbol) tempSymbol;
            }
        }
        return null;
    }

    /**
     * Linear search over the loaded symbols.
     */
    public QRelationshipSymbol getQRelationshipSymbol(QRelationshipType rel) {
        // Returns the first relationship symbol whose user object equals the given query
        // relationship, or null if none matches.
        for (int a = 0; a < this.symbols.size(); a++) {
            QAbstractSymbol tempSymbol = (QAbstractSymbol) symbols.get(a);
            if (tempSymbol instanceof QRelationshipSymbol
                    && ((QRelationshipType) ((QRelationshipSymbol) tempSymbol).getUserObject()).equals(rel)) {
                return (QRelationshipSymbol) tempSymbol;
            }
        }
        return null;
    }

    /**
     * Walks the children of a qtypeproperties element; qlifecycle, qgeometry and qattribute
     * children are all loaded the same way, as query attributes of the type. With no schema or no
     * parent type nothing is loaded.
     */
    private void parseQTypeProperties(Node currentNode, QType parent) throws ELoadingException {
        if (this.qSchema != null && parent != null) {
            int num = 0;
            // Without child nodes the count stays 0 and the loop does nothing.
            if (currentNode.getChildNodes() != null) {
                num = currentNode.getChildNodes().getLength();
            }
            for (int a = 0; a < num; a++) {
                Node currentNode2 = currentNode.getChildNodes().item(a);
                if (currentNode2.getNodeName().equals("qlifecycle")) {
                    parseQAttribute((Element) currentNode2, parent);
                }
                if (currentNode2.getNodeName().equals("qgeometry")) {
                    parseQAttribute((Element) currentNode2, parent);
                }
                if (currentNode2.getNodeName().equals("qattribute")) {
                    parseQAttribute((Element) currentNode2, parent);
                }
                if (currentNode2.getNodeName().equals("qmethod")) {
                }
            }
            return;
        } else {
            return;
        }

    }
    /**
     * Creates the query attribute of a qattribute element and loads its definitions.
     * 
     * @param parent
     */
    private void parseQAttribute(Element parent, QType qType) throws ELoadingException {
        // Resolves the element's attributeref on the owning type, creates the query attribute,
        // then loads its qattdef children; an element with no attributeref aborts loading.
        QAttribute newQAttribute = null;
        TAttribute tempAttRef = null;
        tempAttRef = parseAttributeRef(parent, qType);
        if (tempAttRef == null) {
            throw new ELoadingException("Critical Error.\nUnable to create query attribute for type "
                    + qType.getName() + ".");
        }
        // Representations copied from the database attribute are cleared; the definitions loaded
        // next carry the representations the file lists.
        newQAttribute = new QAttribute(tempAttRef, qType);
        newQAttribute.removeAllRepresentations();

        //Load QAttdefs
        parseQAttDefs(parent, newQAttribute);
    }

    /**
     * Only the first attributeref child counts: its idref is looked up in the list returned by
     * getAllLevelsAttributes of the owner type's database type. A found attribute is returned at
     * once, a missing one throws, and an element with no attributeref child yields null.
     */
    private TAttribute parseAttributeRef(Element element, QType qType) throws ELoadingException {
        TAttribute tempAttribute = null;
        TType tempOwnRef = qType.getOwnRef();
        NodeList qPropertyList = element.getChildNodes();
        int refCount = qPropertyList.getLength();
        for (int b = 0; b < refCount; b++) {
            Node refNode = qPropertyList.item(b);
            if (refNode.getNodeName().equals("attributeref")) {
                String attrefID = ((Element) refNode).getAttribute("idref");
                if (attrefID != null) {
                    try {
                        // A match that is not a TAttribute is reported as a critical error rather
                        // than a class cast failure.
                        tempAttribute = (TAttribute) tempOwnRef.getAllLevelsAttributes().searchByID(attrefID);
                    } catch (ClassCastException e) {
                        throw new ELoadingException(
                                "Critical Error.\nIdref from attributeref does not return an attribute.\nFile a bug report including the file generating this error.");
                    }
                    if (tempAttribute != null) {
                        return tempAttribute;
                    }
                    throw new ELoadingException("Unable to find attribute reference of qattribute .");
                }
                throw new ELoadingException("Unable to find attribute reference of qattribute (idref is null) .");
            }
        }
        return tempAttribute;
    }

    /**
     * Builds one query attribute definition per qattdef child, then applies the attribute's own
     * isvisible and havepruned flags.
     */
    private void parseQAttDefs(Element currentNode, QAttribute parent) throws ELoadingException {
        NodeList nodes = currentNode.getChildNodes();
        int nodeCount = nodes.getLength();
        for (int a = 0; a < nodeCount; a++) {
            Node currentNode2 = nodes.item(a);
            if (currentNode2.getNodeName().equals("qattdef")) {
                parseQAttDef((Element) currentNode2, parent);
            }
        }
        // The attribute's own flags, once its definitions exist: hiding it hides them too.
        if (currentNode.getAttribute("isvisible").compareTo("false") == 0)
            parent.setVisibility(false);
        // Only exact values change the defaults: isvisible must be "false" to hide the attribute
        // and havepruned must be "true" to mark it pruned; anything else leaves the attribute
        // unchanged.
        if (currentNode.getAttribute("havepruned").compareTo("true") == 0)
            parent.setPruned(true);
    }

    /**
     * Chooses the attribute definition by the representations listed under the first
     * attributedefref child, creates the query definition, then adds its rstamprefs and component
     * attributes. Example: an attributedefref listing two rstamprefs R1 and R2 asks
     * getDefinitionFor for the definition matching [R1, R2]; with no attributedefref the list is
     * empty.
     */
    private void parseQAttDef(Element currentNode, QAttribute parent) throws ELoadingException {
        QAttributeDef newQAttDef = null;
        TAttribute tempAttRef = parent.getOwnRef();
        TAttributeDefinition tempAttDef = null;
        TList representations = new TList();
        //get representations of the qattdef if any
        NodeList properties = currentNode.getChildNodes();
        int num = properties.getLength();
        for (int a = 0; a < num; a++) {
            Element currentNode2 = (Element) properties.item(a);
            if (currentNode2.getNodeName().equals("attributedefref")) {
                // Only the first attributedefref counts. Its rstampref list selects which
                // attribute definition applies.
                representations = parseAttDefRef(currentNode2, parent);
                break;
            }
        }
        // No definition for that representation set aborts the load, naming the attribute.
        tempAttDef = tempAttRef.getDefinitionFor(representations);
        if (tempAttDef == null) {
            throw new ELoadingException("Unable to find attribute definition reference of qattribute "
                    + parent.getOwnRef().getFullAttributeName() + ".");
        }
        // The query definition belongs to the query attribute; the following loop adds its own
        // representations and nested components.
        newQAttDef = new QAttributeDef(tempAttDef, parent);
        //getRepresentations of the qattdef
        properties = currentNode.getChildNodes();
        num = properties.getLength();
        for (int a = 0; a < num; a++) {
            Element currentNode2 = (Element) properties.item(a);
            // Representations come from direct rstampref children; componentattributes children
            // add nested attributes to this definition.
            if (currentNode2.getNodeName().equals("rstampref")) {
                parseQAttDefRStampRef(currentNode2, newQAttDef);
            }
            if (currentNode2.getNodeName().equals("componentattributes")) {
                parseComponentAttributes(currentNode2, newQAttDef);
            }
        }
    }

    /**
     * Loads the nested qattribute children of a componentattributes element as attributes of the
     * given definition. The attributeref is resolved on the type reached through the definition's
     * owner and that owner's owner, so component ids must be in that type's all-levels attribute
     * list.
     */
    private void parseComponentAttributes(Element currentNode, QAttributeDef component) throws ELoadingException {
        QAttribute newQAttribute = null;
        TAttribute tempAttRef = null;
        NodeList components = currentNode.getChildNodes();
        int num = components.getLength();
        for (int b = 0; b < num; b++) {
            Node currentNode2 = components.item(b);
            if (currentNode2.getNodeName().equals("qattribute")) {
                QType tempQType = ((QProperty) component.getOwner()).getOwner();
                tempAttRef = parseAttributeRef((Element) currentNode2, tempQType);
                if (tempAttRef == null) {
                    throw new ELoadingException("Critical Error.\nUnable to create query attribute for type "
                            + tempQType.getName() + ".");
                }
                // The nested attribute is owned by the definition, not the type; parseQAttDefs
                // then recurses into its own qattdef children, which may hold further components.
                newQAttribute = new QAttribute(tempAttRef, component);
                newQAttribute.removeAllRepresentations();

                //Load QAttdefs
                parseQAttDefs((Element) currentNode2, newQAttribute);
            }
        }
    }

    /**
     * Resolves the idref among the database schema's representations and adds it to the query
     * definition; an unknown id or an id naming another kind of element aborts loading.
     */
    private void parseQAttDefRStampRef(Element currentNode2, QAttributeDef qAttDef) throws ELoadingException {
        try {
            String attDefRStampID = currentNode2.getAttribute("idref");
            TRepresentation tempRep = (TRepresentation) schemaRef.getRepresentations().searchByID(attDefRStampID);
            if (tempRep != null) {
                qAttDef.addRepresentation(tempRep);
            } else {
                throw new ELoadingException("Unable to find a representation.");
            }
        } catch (ClassCastException e) {
            throw new ELoadingException(
                    "Critical Error.\nIdref of rstampref does not point to a representation.\nFile a bug report including the file generating this error.");
        }

    }

    /**
     * Collects the representations named by the rstampref children of an attributedefref element,
     * in document order; the list is empty when there are none, and an unknown id aborts loading.
     */
    private TList parseAttDefRef(Element currentNode2, QAttribute qAttribute) throws ELoadingException {
        TList representations = new TList();
        NodeList nodes2 = currentNode2.getChildNodes();
        int nodeCount2 = nodes2.getLength();
        for (int a2 = 0; a2 < nodeCount2; a2++) {
            Node currentNode3 = nodes2.item(a2);
            if (currentNode3.getNodeName().equals("rstampref")) {
                try {
                    String typeRStampID = ((Element) currentNode3).getAttribute("idref");
                    TRepresentation tempRep = (TRepresentation) schemaRef.getRepresentations().searchByID(typeRStampID);
                    if (tempRep != null) {
                        representations.add(tempRep);
                    } else {
                        throw new ELoadingException("Unable to find a representation.");
                    }
                } catch (ClassCastException e) {
                    throw new ELoadingException(
                            "Critical Error.\nIdref of rstampref does not point to a representation.\nFile a bug report including the file generating this error.");
                }
            }
        }
        return representations;
    }

    /**
     * Creates the query identifier referenced by the first child of a qidentifier element.
     * 
     * @param parent
     */
    private void parseQIdentifier(QType qType, Element parent) throws ELoadingException {
        // The identifier must be among those of the owner type's database type; a literal "null"
        // idref, an unknown id or a missing first child all abort loading.
        QIdentifier newQID = null;
        TIdentifier tempID = null;
        TType tempOwnRef = qType.getOwnRef();
        // The first child has to be the element carrying the idref; the validating parse drops
        // whitespace between elements, so this is the first element child.
        Element idref = (Element) parent.getFirstChild();
        if (idref != null) {
            String identifierID = idref.getAttribute("idref");
            if (identifierID != null) {
                // The text "null" as idref is treated as a missing reference.
                if (identifierID.compareTo("null") != 0) {
                    tempID = (TIdentifier) tempOwnRef.getIdentifiers().searchByID(identifierID);
                } else {
                    throw new ELoadingException("Unable to find identifier reference of qidentifier (idref is null) .");
                }
            } else {
                throw new ELoadingException("Unable to find identifier reference of qidentifier (idref is null) .");
            }
            if (tempID != null) {
                newQID = new QIdentifier(tempID, qType);
                newQID.removeAllRepresentations();
            } else {
                throw new ELoadingException("Unable to find identifier reference for type " + qType.getName() + ".");
            }
            //Now that we have created the identifier, add its representations to it
            NodeList nodes2 = parent.getChildNodes();
            int num = nodes2.getLength();
            for (int a = 0; a < num; a++) {
                Node currentNode2 = nodes2.item(a);
                if (currentNode2.getNodeName().equals("rstampref")) {
                    TRepresentation tempRep = (TRepresentation) schemaRef.getRepresentations().searchByID(((Element) currentNode2).getAttribute("idref"));
                    if (tempRep == null) {
                        throw new ELoadingException("Unable to find a representation.");
                    }
                    newQID.addRepresentation(tempRep);
                }
            }
        } else {
            throw new ELoadingException("Unable to find identifier reference element for type " + qType.getName() + ".");
        }
    }

    /**
     * Builds one role of a query relationship from a qrole element: roleref names the role among
     * the database relationship's roles and qobjectref names the query object by its file ID. Both
     * are required; the role is then drawn between the object symbol and the relationship symbol.
     */
    private void parseQRole(Element parent, QRelationshipType qRel) throws ELoadingException {
        NodeList elements = parent.getChildNodes();
        QObjectType qObj = null;
        TRole tRole = null;
        // The query relationship's database type provides the roles that roleref ids are matched
        // against.
        TRelationshipType tempRelRef = (TRelationshipType) ((QType) qRel).getOwnRef();
        for (int id2 = 0; id2 < elements.getLength(); id2++) {
            Node roleProperty = elements.item(id2);
            // If several roleref or qobjectref children appear, each one overwrites the value
            // found before it.
            if (roleProperty.getNodeName().equals("roleref")) {
                String roleId = ((Element) roleProperty).getAttribute("idref");
                try {
                    tRole = (TRole) tempRelRef.getRoles().searchByID(roleId);
                } catch (ClassCastException e) {
                    throw new ELoadingException(
                            "Critical Error.\nId from roleref does not return a role.\nFile a bug report including the file generating this error.");
                }
            }
            if (roleProperty.getNodeName().equals("qobjectref")) {
                String qObjectId = ((Element) roleProperty).getAttribute("idref");
                try {
                    qObj = (QObjectType) qSchema.getObjects().searchByID(qObjectId);
                } catch (ClassCastException e) {
                    throw new ELoadingException(
                            "Critical Error.\nIdref from qobjectref does not return a qobject.\nFile a bug report including the file generating this error.");
                }
            }
        }
        // A role needs its object; without one the load stops naming the relationship.
        if (qObj == null) {
            throw new ELoadingException("Unable to find qobject reference of qrole for qrelationship "
                    + ((QType) qRel).getName() + ".");
        }
        if (tRole == null) {
            throw new ELoadingException("Unable to find role reference of qrole for qrelationship "
                    + ((QType) qRel).getName() + ".");
        }
        // The query role ties the database role, the relationship and the chosen query object
        // together.
        QRole role = new QRole(tRole, qRel, qObj);
        //Add the objects to the draw.
        QObjectSymbol atObjSymbol = this.getQObjectSymbol(qObj);
        if (atObjSymbol == null) {
            throw new ELoadingException("Unable to find graphic representation of qobject " + qObj.getName());
        }
        QRelationshipSymbol atRelSymbol = this.getQRelationshipSymbol(qRel);
        if (atRelSymbol == null) {
            throw new ELoadingException("Unable to find graphic representation of qrelation " + qRel.getName());
        }
        // The workspace draws the role between the two symbols, and the returned symbol joins the
        // list given to the caller.
        QRoleSymbol qRoleSymbol = (QRoleSymbol) this.drawWS.addRole(role, atObjSymbol, atRelSymbol);
        symbols.add(qRoleSymbol);
    }

    /**
     * @param parentNode
     */
    private void parseQMaybe(Element parentNode) throws ELoadingException {
        // Only the first mayberef child is read; a qmaybe with no mayberef child, or whose id
        // matches no maybe, aborts loading.
        NodeList children = parentNode.getChildNodes();
        int numChildren = children.getLength();
        TMaybe tempMaybe = null;
        for (int id2 = 0; id2 < numChildren; id2++) {
            Node currentNode = children.item(id2);
            if (currentNode.getNodeName().equals("mayberef")) {
                String mayberefID = ((Element) currentNode).getAttribute("idref");
                tempMaybe = this.getTMaybe(mayberefID);
                break;
            }
        }
        if (tempMaybe == null) {
            throw new ELoadingException("Unable to find maybe reference of qmaybe.");
        }
    }

    // All maybes of the objects and relations of the database schema
    private TList maybes = new TList();
    /**
     * Each call first merges the maybes of every database object and relationship into the maybes
     * list, then returns the first one whose non-null ID equals the idref, or null.
     */
    private TMaybe getTMaybe(String idref) {
        addMaybes(schemaRef.getObjects());
        addMaybes(schemaRef.getRelations());
        ListIterator li = maybes.listIterator();
        TMaybe tempMaybe;
        while (li.hasNext()) {
            tempMaybe = (TMaybe) li.next();
            if (tempMaybe.getID() != null) {
                if (tempMaybe.getID().compareTo(idref) == 0) {
                    return tempMaybe;
                }
            }
        }
        return null;
    }

    /**
     * Adds each maybe of each type in the list, skipping any already present, so repeated calls do
     * not add duplicates.
     */
    private void addMaybes(TList typeList) {
        ListIterator objects = typeList.listIterator();
        while (objects.hasNext()) {
            TType tempType = (TType) objects.next();
            ListIterator maybes2 = tempType.getMaybes().listIterator();
            while (maybes2.hasNext()) {
                TMaybe tempMaybe = (TMaybe) maybes2.next();
                if (!maybes.contains(tempMaybe)) {
                    maybes.add(tempMaybe);
                }
            }
        }
    }

    /**
     * Final pass over the recorded elements: isroot flags are set on all objects and relationships
     * first, then the schema root is chosen, and only after that are visibility and pruning
     * applied.
     */
    private void parseTypes2() throws ELoadingException {
        Iterator ite = this.objectsToLoad2.iterator();
        while (ite.hasNext()) {
            parseQType2Root((Element) ite.next());
        }
        ite = this.relationsToLoad2.iterator();
        while (ite.hasNext()) {
            parseQType2Root((Element) ite.next());
        }
        ite = this.qSchema.getObjects().iterator();
        while (ite.hasNext()) {
            QType qType = (QObjectType) ite.next();
            // setRoot2 is called for the first object marked root; the relation loop below calls
            // it again for the first relation marked root, if there is one.
            if (qType.isRoot()) {
                this.qSchema.setRoot2(qType);
                break;
            }
        }
        ite = this.qSchema.getRelations().iterator();
        while (ite.hasNext()) {
            QType qType = (QRelationshipType) ite.next();
            if (qType.isRoot()) {
                this.qSchema.setRoot2(qType);
                break;
            }
        }
        // Visibility and pruning are read from the same elements, objects first and then
        // relationships.
        ite = this.objectsToLoad2.iterator();
        while (ite.hasNext()) {
            parseQType2Others((Element) ite.next());
        }
        ite = this.relationsToLoad2.iterator();
        while (ite.hasNext()) {
            parseQType2Others((Element) ite.next());
        }
    }

    /**
     * Every type gets an explicit flag: only the exact value "true" of isroot makes it root, and
     * any other value, or none, sets false.
     */
    private void parseQType2Root(Element elem) throws ELoadingException {
        QType qType = (QType) this.elemToTElem.get(elem);
        if (qType == null) {
            throw new ELoadingException("Unable to find QType for the parseQType2().");
        } else {
            boolean root = false;
            String isRoot = elem.getAttribute("isroot");
            if (isRoot.compareTo("true") == 0) {
                root = true;
            }
            qType.setIsRoot(root);
        }

    }

    /**
     * Unlike attributes, a type is visible only when isvisible is exactly "true"; for example
     * isvisible="TRUE" or a missing attribute hides it. Pruning likewise needs havepruned to be
     * exactly "true".
     */
    private void parseQType2Others(Element elem) throws ELoadingException {
        QType qType = (QType) this.elemToTElem.get(elem);
        if (qType == null) {
            throw new ELoadingException("Unable to find QType for the parseQType2().");
        } else {
            boolean visibility;
            boolean havePruned;
            String isVisible = elem.getAttribute("isvisible");
            String havePruned2 = elem.getAttribute("havepruned");
            visibility = false;
            if (isVisible.compareTo("true") == 0) {
                visibility = true;
            }
            // The visibility computed above is applied through setVisibility2, and the pruning
            // flag is then set the same way.
            qType.setVisibility2(visibility);
            havePruned = false;
            if (havePruned2.compareTo("true") == 0) {
                havePruned = true;
            }
            qType.setPruned(havePruned);
        }
    }



}
