/*
 * Rebuilds a schema model and its diagram symbols from a validated XML input. parse builds the DOM
 * and creates a fresh TSchema named after the root element. It loads the schema representation
 * (viewpoints, resolutions and representation stamps) and the user-defined domains, then creates
 * each object type and relationship type with a symbol positioned from the companion
 * XMLToSchemaDiagram. Types are queued in objectsToLoad and relationsToLoad; their supertypes,
 * comments, stamps, lifecycle, geometry, attributes, methods, roles and identifiers are read in a
 * second pass that defers a type while any of its supertypes is still queued. idToTElem maps XML
 * ids to the model elements created for them and resolves the idrefs for stamps, domains, types,
 * attributes, methods and roles, so an element must be created before anything that points at it.
 * Maybe links are read last, and the symbols collected along the way are what parse returns.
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
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.svisual.AbstractSymbol;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.ObjectSymbol;
import mads.qeditor.svisual.RelationshipSymbol;
import mads.qeditor.svisual.RoleSymbol;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeKind;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipSynchronization;
import mads.tstructure.core.TRelationshipTopological;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TResolution;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TSpatialVariance;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.core.TViewpoint;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.DefinitionException;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;
import mads.tstructure.utils.exceptions.RoleDefException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * One instance serves one input: parse consumes the stream, and the maps, queues and symbol list
 * it fills start empty only at construction.
 */
public class XMLToSchema {
  /**
   * DOM of the input, set by parse; getObjectByRef and getRelationByRef search it, so they only
   * work once parsing has succeeded.
   */
  private Document document;
	/**
	 * Starts as the Draw's schema, but parse replaces it with a new TSchema named after the root
	 * element, and the viewpoints, resolutions, representations and types created afterwards are
	 * built against that new schema.
	 */
	private TSchema schema;
  /**
   * Despite its name this is the source stream for the DOM builder, opened from a file path by the
   * first constructor or supplied by the caller through the second.
   */
  private InputStream uri;
	private String text; 
	private int numberDisplayLines = 0;
	/**
	 * Supplies the starting schema and the tree, and draws the isa and maybe link symbols created
	 * while loading.
	 */
	private Draw draw;
	/**
	 * Tree of the Draw's tree panel, handed to each object and relationship symbol when it is
	 * created.
	 */
	private CustomTree tree;
	/**
	 * Node lists of the userdefdomain, objecttype and relationshiptype elements found anywhere
	 * below the root, filled in that order by parse.
	 */
	private NodeList elementsObj, elementsRel, elementsDom;
	/**
	 * Every symbol produced by loading: object, relationship, isa, role and maybe symbols;
	 * getObjectSymbol and getRelationshipSymbol search it, so a type's symbol must be added before
	 * any link that attaches to it.
	 */
	private ArrayList symbols = new ArrayList();
	/**
	 * Prototype symbol wrapping the type being created; createNew on it produces the symbol that
	 * is actually stored and positioned.
	 */
	private AbstractSymbol symbolToAdd;
	private NodeList elementsIdref;
	/**
	 * Diagram-side reader that supplies positions, visibility masks and representation colours
	 * keyed by the same XML ids as the schema elements.
	 */
	private XMLToSchemaDiagram xmlParserDiagram;
	/**
	 * Queue of objecttype elements whose properties still have to be read; parse always works on
	 * the head, and parseObjectProperties either removes it or moves it to the back while a
	 * supertype is still waiting.
	 */
	private Vector objectsToLoad = new Vector();
	/**
	 * Same queue discipline as objectsToLoad, for relationshiptype elements; it is drained only
	 * after the object queue is empty.
	 */
	private Vector relationsToLoad = new Vector();
	/**
	 * Filled while types are created, so the second pass gets back the exact instance built for a
	 * queued element without searching by name.
	 */
	private HashMap elemToTElem = new HashMap(); //XML-Element/TType
	/**
	 * Keys are id attributes; values include representations, types, attributes, methods and
	 * roles, and a lookup cast to the wrong class raises ClassCastException, which the parsers
	 * turn into ELoadingException.
	 */
	private TreeMap idToTElem = new TreeMap(); //XML-Id/TProperty

	/**
	 * Resolver installed on the DOM builder; the file-path constructor leaves it null, and a null
	 * resolver makes the builder fall back to its default entity resolution.
	 */
	private EntityResolver er;
	
	


		/**
			Creates a new XMLParser Reader.
			@param uri
			@param draw	
		*/
		public XMLToSchema(String uri, Draw draw, XMLToSchemaDiagram xmlParserDiagram) throws ELoadingException {
			// Only the file is opened here and nothing is read until parse; a missing file is
			// reported as ELoadingException carrying the path.
			try {
				this.uri = new FileInputStream (new File(uri));
			} catch (FileNotFoundException e) {
				throw new ELoadingException("Unable to find specified file "+uri);
			}
			this.draw = draw;
			this.xmlParserDiagram = xmlParserDiagram;
			// Only a starting value, because parse creates its own TSchema from the root element.
			this.schema = draw.getSchema();
			// The tree is fetched once here and later given to every object and relationship
			// symbol.
			this.tree = draw.getPanelTree().getTree();
		} //XMLToSchema

		/**
			Creates a new XMLParser Reader.
			@param is
			@param draw
		 @param xmlParserDiagram
		 @param er
		 @throws mads.qeditor.exceptions.ELoadingException
		*/
		public XMLToSchema(InputStream is, Draw draw, XMLToSchemaDiagram xmlParserDiagram, EntityResolver er) throws ELoadingException {
			this.uri = is;
			this.draw = draw;
			this.xmlParserDiagram = xmlParserDiagram;
			this.schema = draw.getSchema();
			this.tree = draw.getPanelTree().getTree();
			// The caller's resolver is installed on the DocumentBuilder in parse, so the caller
			// decides how entity references such as the DTD are resolved.
			this.er = er;
	  } //XMLToSchema

		/**
			Main parse method.
			@throws ELoadingException
			@return the list of symbols defined in the diagram
		*/
		public ArrayList parse() throws ELoadingException {
			// Validation is on, so the input has to declare a grammar the parser can resolve; any
			// validity error reaches ValidityErrorReporter.error, which throws and aborts the
			// load.
			try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        factory.setIgnoringComments(false);
        // Whitespace between elements is dropped only where the DTD declares element content, and
        // the later getFirstChild and getLastChild navigation depends on that, since a whitespace
        // text node would otherwise be met first.
        factory.setIgnoringElementContentWhitespace(true);
        // Text and CDATA children therefore stay separate nodes; parseComment concatenates them
        // back into one string.
        factory.setCoalescing(false);        // we want CDATA preserved,
        factory.setExpandEntityReferences(true); // or entities expanded
        DocumentBuilder db = null;
        try {
          //construct the DocumentBuilder from the options selected above:
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          // Include elements stay ordinary elements instead of being replaced by included content.
          factory.setXIncludeAware(false);
          db = factory.newDocumentBuilder();
        } catch(ParserConfigurationException pce) {
          // A factory that does not support one of the features set above fails here, and its
          // message is passed on unchanged.
          throw new ELoadingException(pce.getMessage());
        }
        // The reporter prints warnings but throws on errors, so a file that does not validate
        // stops inside db.parse.
        db.setErrorHandler(new ValidityErrorReporter());
        db.setEntityResolver(er);
				// Reads and validates the whole stream; SAX and IO failures, including those
				// thrown by the reporter, are converted to ELoadingException just below.
				document = db.parse(uri);
				// normalize merges adjacent text nodes, so text written as one run ends up as a
				// single node.
				document.normalize();
			}
			catch (SAXException sxe) {
				throw new ELoadingException(sxe.getMessage());
			}
			catch (IOException ioe) {
				throw new ELoadingException(ioe.getMessage());
			}

			//get root element
			if (document == null)
				return symbols;
			Element root = document.getDocumentElement();
			
			//get the root name
	    String name = root.getAttribute("name");
			// Everything created below is attached to this new schema; the Draw's schema is not
			// modified here.
			schema = new TSchema(name);
			
			//set schema comment
			Node comment = root.getFirstChild();
			// Only the root's first child is examined, so a schema comment is read only when it is
			// the first element inside the root.
			if (comment.getNodeName().equals("comment"))
				schema.setComment(parseComment(comment));
			
			//schema representation
			Node schemaRep = root.getElementsByTagName("schemarepresentation").item(0);
			// getElementsByTagName searches all descendants, so the first schemarepresentation
			// anywhere below the root is used; without one no representations exist and every
			// later rstampref lookup finds nothing.
			if (schemaRep != null)
				parseSchemaRepresentation(schemaRep);
			
			//domains
	    elementsDom = root.getElementsByTagName("userdefdomain");
      // DomainsLoading receives the same idToTElem that parseAttributeSimple and parseMethod later
      // query with domainref idrefs, so domains are loaded before any type.
      DomainsLoading dl = new DomainsLoading(schema,tree, idToTElem);
			dl.loadDomains(elementsDom);


			//Step 1 : Loading the objects
	    this.elementsObj = root.getElementsByTagName("objecttype");
      // Step 1 creates every object type and its symbol before any relationship, because roles
      // later need both the object type in idToTElem and its symbol in symbols.
      for (int i=0; i<elementsObj.getLength(); i++)
				parseObjectType((Element)elementsObj.item(i));
			
			//Step 2: loading the relations
	    this.elementsRel = root.getElementsByTagName("relationshiptype");
			// Step 2 creates relationship types and their symbols only; their roles and other
			// properties come with step 3.
			for (int i=0; i<elementsRel.getLength(); i++)
				parseRelationshipType((Element)elementsRel.item(i));
		
			//Step 3: loading the isa and the properties
			while (objectsToLoad.isEmpty() == false)
				parseObjectProperties((Element)objectsToLoad.elementAt(0));
			
			// Relationship properties are read only after the object queue is empty, so idrefs
			// from relationships to object attributes or methods already resolve; as with objects,
			// the loop ends once every element has been removed, and an element whose supertype is
			// still queued is moved to the back instead.
			while (relationsToLoad.isEmpty() == false)
				parseRelationProperties((Element)relationsToLoad.elementAt(0));

			//Step 4: loading the maybe links
			NodeList maybeList = root.getElementsByTagName("maybe");
			// Step 4 runs last because a maybe link needs both ends in idToTElem and both symbols
			// in symbols; maybe elements are collected from anywhere below the root.
			for (int i=0; i<maybeList.getLength(); i++)
				parseMaybe((Element)maybeList.item(i));	
		// The list holds object symbols first, then relationship symbols, then the isa, role and
		// maybe symbols created in steps 3 and 4.
		return symbols;
		} //parse


	/**
	 * Each child is tested against all three names independently, so the three sections may appear
	 * in any order, except that rstamps has to follow dviewpoint and dresolution because
	 * parseRStamp finds viewpoints and resolutions by name in the schema.
	 */
	private void parseSchemaRepresentation(Node node) throws ELoadingException {
		int numberOfChildren = node.getChildNodes() != null ? node.getChildNodes().getLength() : 0; 	
		for (int i = 0; i < numberOfChildren; i++) {
			Node child = node.getChildNodes().item(i);
			if (child.getNodeName().equals("dviewpoint"))
					parseDViewpoint(child);
					if (child.getNodeName().equals("dresolution"))
							parseDResolution(child);
					if (child.getNodeName().equals("rstamps"))
							parseRStamps(child);		
			}
		} //parseSchemaRepresentation


	/**
	 Parses all the offered viewpoints in the schema.
	 */
	private void parseDViewpoint(Node node)	{
		int numberOfAttributes = node.getAttributes() != null ? node.getAttributes().getLength() : 0;		
		for (int i = 0; i < numberOfAttributes; i++) {
			if (node.getAttributes().item(i).getNodeName().compareTo("type") == 0) {
				}
			}
				
			// Only viewpoint children create anything; each is passed to parseViewpoint, which
			// constructs a TViewpoint against the current schema.
			int numberOfChildren = node.getChildNodes() != null ? node.getChildNodes().getLength() : 0; 
			for (int j = 0; j < numberOfChildren; j++) {
				Node child = node.getChildNodes().item(j);
				if (child.getNodeName().equals("viewpoint")) {
					parseViewpoint(child);
				}
			}
	} //parseDViewpoint

	private void parseDResolution(Node node) {	
		int numberOfAttributes = node.getAttributes() != null ? node.getAttributes().getLength() : 0;		
		for (int i = 0; i < numberOfAttributes; i++) {
			if (node.getAttributes().item(i).getNodeName().compareTo("type") == 0) {
				}
		}

		
		// Only resolution children create anything; each is passed to parseResolution, which
		// constructs a TResolution against the current schema.
		int numberOfChildren = node.getChildNodes() != null ? node.getChildNodes().getLength() : 0; 
		for (int j = 0; j < numberOfChildren; j++) {
			Node child = node.getChildNodes().item(j);
			if (child.getNodeName().equals("resolution")) {
				parseResolution(child);
				}
		}
	}//parseDResolution


		
	/**
	 * The viewpoint is not kept in any local structure; parseRStamp finds it again by name through
	 * schema.getViewpoints(), which relies on the constructor registering it with the schema. The
	 * name comes from getNameAttributeValue, so a type attribute met first would be used instead.
	 */
	private void parseViewpoint(Node node) {
		//get the name of the viewpoint
	  String viewpointName = getNameAttributeValue(node);
	  try {
			TViewpoint viewpoint = new TViewpoint(viewpointName, schema);
	  } catch (InvalidNameException e) {

      }
	}//parseViewpoint
	
	
	/**
	 * Same pattern as parseViewpoint: the resolution is kept only by the schema and found again by
	 * name in parseRStamp.
	 */
	private void parseResolution(Node node) {
		//get the name of the resolution
	  String resolutionName = getNameAttributeValue(node);		
	  try {
			TResolution resolution = new TResolution(resolutionName ,schema);
	  } catch (InvalidNameException e) {

      }
	} //parseResolution()


		private void parseRStamps(Node node) throws ELoadingException {
			// Each rstamp child becomes one representation through parseRStamp; other children are
			// skipped.
			int numberOfChildren = node.getChildNodes() != null ? node.getChildNodes().getLength() : 0;
			for (int i = 0; i < numberOfChildren; i++) {
				Node child = node.getChildNodes().item(i);
				if (child.getNodeName().equals("rstamp")) {
					parseRStamp((Element) child);
				}
		  }
		} //parseRStamps

		
		
		/**
	 Creates a new representation from its viewpoint and resolution.
	 @param	element the element containing the representation
	 @exception	ELoadingException if a problem occurred in the creation
	 */
		private void parseRStamp(Element element) throws ELoadingException {
			//creates a new representation
			Node child;
			TViewpoint viewpoint = null;
			TResolution resolution = null;
			String viewpointName = null;
			String resolutionName = null;
			String separator = ",";
			
			NodeList rstampChildren = element.getChildNodes();
			int numberOfChildren = rstampChildren.getLength();
			// Scans direct children only; when several viewpoint or resolution children exist, the
			// last of each kind wins.
			for(int i=0; i < numberOfChildren; i++) {
				child = rstampChildren.item(i);
				if (child.getNodeName().equals("viewpoint")) {
				  viewpointName = ((Element)child).getAttribute("name");
				}
				else
				if (child.getNodeName().equals("resolution")) {
				  resolutionName = ((Element)child).getAttribute("name");
				}
			}
			// Both names must already exist in the schema, which is why dviewpoint and dresolution
			// are required before rstamps.
			viewpoint = (TViewpoint) schema.getViewpoints().searchByName(viewpointName);
			resolution = (TResolution) schema.getResolutions().searchByName(resolutionName);

			// The representation name is the viewpoint and resolution names joined by a comma; a
			// viewpoint Map with a resolution Fine gives Map,Fine.
			String name = viewpoint.getName()+separator+resolution.getName();
			try{
				TRepresentation representation = new TRepresentation(name, schema);
				// The rstamp's id becomes the representation's ID, the key for its colour in the
				// diagram reader, and the idToTElem key through which every rstampref idref is
				// resolved.
				String stamp = element.getAttribute("id"); 
				representation.setID(stamp); 
				/* Setting the appropriate representation colour */
				representation.setColor(xmlParserDiagram.getRStampColor(stamp));  
				representation.setViewpoint(viewpoint); 
				representation.setResolution(resolution); 
				idToTElem.put(stamp, representation);
			} catch (InvalidNameException e) {
				throw new ELoadingException("Error while loading representations:\n" + e.getMessage());
			}
		} //parseRStamp
		
		/* Creates the object type and its symbol; objects without supertypes are queued first */
		private void parseObjectType(Element item) throws ELoadingException {
			TObjectType object = null;
			try {
				// The id is registered immediately, so supertype lists, roles, maybe links and
				// typerefs of other elements can reach this object through idToTElem.
				String id = item.getAttribute("id");
				object = new TObjectType(item.getAttribute("name"), schema);
				object.setID(id);
				idToTElem.put(id, object);
				// Elements without an osupertypes descendant go to the front of the queue, so the
				// second pass tends to meet root types first and defers fewer elements.
				if (item.getElementsByTagName("osupertypes").getLength() == 0)
					objectsToLoad.add(0, item);
				else
					objectsToLoad.add(item);
				// Maps the DOM element to this exact type so parseObjectProperties continues with
				// the same instance later.
				elemToTElem.put(item, object);
				
				// createNew on a prototype wrapping the type produces the stored symbol; the
				// prototype itself is not kept in symbols.
				symbolToAdd = new ObjectSymbol(object, tree);
				AbstractSymbol newSymbol = symbolToAdd.createNew();
				symbols.add(newSymbol);	
				// Every object needs a position in the diagram data; a missing one stops the load
				// with the object's name.
				Point loc = xmlParserDiagram.getObjPosition(id);
				if (loc == null)
					throw new ELoadingException("Position of object " + ((TType) object).getName() + " not found.");
					
				newSymbol.setLocation(loc);
				// The mask carries five visibility flags read by index: 0 inherited properties, 1
				// inferred stamps, 2 identifiers, 3 methods, 4 attributes.
				boolean[] mask = xmlParserDiagram.parseMasked(id);
				if (newSymbol instanceof ObjectSymbol) {
					ObjectSymbol oSymbol = (ObjectSymbol) newSymbol;
					oSymbol.setInheritedVisibility(mask[0]);
					oSymbol.setInferredRStampsVisibility(mask[1]);
					oSymbol.setIdentifiersVisibility(mask[2]);
					oSymbol.setMethodsVisibility(mask[3]);
					oSymbol.setAttributesVisibility(mask[4]);
				}
			} catch(InvalidNameException e) { 
				// A name the TObjectType constructor rejects stops the whole load with the
				// constructor's message.
				throw new ELoadingException(e.getMessage());
			}
		}//parseObjectType
		
		private void parseObjectProperties(Element item) throws ELoadingException {
			TObjectType object = null;
			// Only the first osupertypes element among all descendants is considered.
			Element osupertypes = (Element)item.getElementsByTagName("osupertypes").item(0); 
			if (osupertypes != null) {
				NodeList superTNodes = osupertypes.getElementsByTagName("objectref");
				// If any listed supertype is still queued, this element goes to the back and the
				// method returns without loading, so a supertype's properties are loaded before
				// its subtypes'. With queue [B, A] where B lists A, B moves back giving [A, B]; A
				// loads and is removed, then B loads.
				for (int i=0; i<superTNodes.getLength(); i++) {
					// getObjectByRef returns a node of the same DOM that parseObjectType queued,
					// so contains finds it while it waits; an idref naming no objecttype throws
					// there.
					if (objectsToLoad.contains(getObjectByRef(((Element) superTNodes.item(i)).getAttribute("idref")))) {
						objectsToLoad.remove(item);
						objectsToLoad.add(item);
						return;
					}
				}
			}
			// Past the deferral check, the type created in step 1 is taken back from elemToTElem.
			object = (TObjectType)elemToTElem.get(item); 
		
			// Isa links and their symbols are created before any child is read, so they exist
			// before inherited definitions are linked below.
			if (osupertypes!=null) parseObjSuper(object,osupertypes); //parsing supertype
			NodeList children=item.getChildNodes();
			int length = children.getLength();
			// Children are handled in document order, which matters: an identifier can only
			// reference attributes that an earlier typeproperties child has already registered in
			// idToTElem.
			for(int i=0; i<length; i ++) {
				Node child = children.item(i);
				if (child.getNodeName().equals("comment")) {
					String comment = parseComment(child);
				  // An empty comment is not stored. The remaining children are still read.
				  if (comment.compareTo("") == 0)
				      continue;	
					((TType) object).setComment(comment);
				}
				else
				if (child.getNodeName().equals("rstampref")) {
					// An rstampref attaches an existing representation to the type; an unknown
					// idref is an error, and one naming another kind of element fails the cast and
					// is reported as a critical error.
					try {
						Element rstampElem = (Element) child;
						TRepresentation rstamp = 
							(TRepresentation) idToTElem.get(
								rstampElem.getAttribute("idref")
							);
						if (rstamp != null)							
							((TType) object).addRepresentation(rstamp);
						else
							throw new ELoadingException("Unable to find a representation.");
					}
					catch (ClassCastException cce) {
						throw new ELoadingException("Critical Error.\n" +
							"Idref of rstampref does not point to a representation.\n" +
							"File a bug report including the file generating this error.");
					}					
				}
				else
				if (child.getNodeName().equals("typeproperties")) {							
					parseTypeProperties(child, object);
				}
				else
				if (child.getNodeName().equals("identifier"))
			  		parseIdentifier(object, (Element) child);
			}
			// Removing the element is what lets the loop in parse advance; each path that does not
			// defer ends here or throws.
			objectsToLoad.remove(item);
		}
		
		private void parseIdentifier(TType object, Element child) throws ELoadingException {
			try {
				// Each identifier element creates one TIdentifier named ID on the type, then adds
				// its stamps and referenced attributes below.
				TIdentifier id = new TIdentifier("ID", object);
				Element rstampRef = null;
				// getElementsByTagName searches all descendants, so rstamprefs nested inside
				// attributereference elements are collected here along with direct ones.
				NodeList rstamps = child.getElementsByTagName("rstampref");
				for (int i=0; i<rstamps.getLength(); i++) {
					try {
						rstampRef = (Element) rstamps.item(i);
						TRepresentation representation = 
							(TRepresentation) idToTElem.get(
								rstampRef.getAttribute("idref")
							);
						if (representation != null)							
							id.addRepresentation(representation);
						else
							throw new ELoadingException("Unable to find representation specified by identifier");
					}
					catch (ClassCastException cce) {
						throw new ELoadingException("Critical Error.\n" +
							"Idref from rstampref does not return a representation.\n" +
							"File a bug report including the file generating this error.");
					}						
				}
				TAttribute attribute;
				String idref;
				NodeList attreferences = child.getElementsByTagName("attributereference");
				int referenceLength = attreferences.getLength();
				for (int i=0; i<referenceLength; i++) {
					// The attribute idref sits on the last child of each attributereference, or on
					// the child before it when that last child is an rstampref; for children X
					// with idref a7 followed by an rstampref, a7 is used. Only one trailing
					// rstampref is stepped over.
					Node attref = attreferences.item(i).getLastChild();
					if (attref.getNodeName().equals("rstampref"))
						attref = attref.getPreviousSibling();
					idref = ((Element) attref).getAttribute("idref");
					try {
						// The attribute must already be in idToTElem, which holds when its
						// attribute element was parsed earlier in this type or in a supertype
						// loaded before it.
						attribute = (TAttribute) idToTElem.get(idref);
						if (attribute != null)							
							id.addAttributeReference(attribute);
						else throw new ELoadingException("Unable to find attribute referenced by identifier.");
					}
					catch (ClassCastException cce) {
						throw new ELoadingException("Critical Error.\n" +
																				"Idref from attributeref does not return an attribute.\n" +
																				"File a bug report including the file generating this error.");
					}
				}
 		} catch (InvalidNameException ine) {

      }
	}
	
		private void parseRelSuper(TRelationshipType relation, Element item) throws ELoadingException {
			// Each relationshipref child names a supertype by id; step 2 has registered every
			// relationshiptype, so an unknown id here means it names no relationship at all.
			NodeList superTNodes = item.getChildNodes();
			int length1 = superTNodes.getLength();
			for(int k=0; k<length1; k++) {	
				Node SuperTChild = superTNodes.item(k);
				if (SuperTChild.getNodeName().equals("relationshipref")) {
					String id = ((Element) SuperTChild).getAttribute("idref");
					TRelationshipType superType = null; 
					try {
						superType = (TRelationshipType) idToTElem.get(id); 
					} catch(ClassCastException e) {
						throw new ELoadingException("Critical Error.\n" +
																				"Idref from relationshipref does not return a relationship.\n" +
																				"File a bug report including the file generating this error.");
					}
					if (superType != null) {
						try {
							// addIsa records the link in the model, then draw.addIsa creates the
							// isa symbol between the two existing relationship symbols, and that
							// symbol joins the list parse returns.
							TIsa isa = ((relation).addIsa(superType));
					   	RelationshipSymbol supSymbol = getRelationshipSymbol(superType);
					   	RelationshipSymbol relSymbol = getRelationshipSymbol(relation);
							if (supSymbol == null || relSymbol == null)
								throw new ELoadingException("Unable to get symbols for relations");

							AbstractSymbol symbol = draw.addIsa(isa, supSymbol, relSymbol);
						  symbols.add(symbol);
						} catch (IsaDefException e) {
							throw new ELoadingException("Error in Isa loading:\n"+e.getMessage());
						}
					} else throw new ELoadingException("Unable to find supertype of relation " + ((TType) relation).getName() + ".");										
				} //if
			}//for
		}//parseRelSuper
		
		/**
		 * Same steps as parseRelSuper for objectref children, using object symbols; the supertype
		 * was loaded earlier because of the queue deferral.
		 */
		private void parseObjSuper(TObjectType object, Node item) throws ELoadingException {
			NodeList superTNodes = item.getChildNodes();
			int length1 = superTNodes.getLength();
			
			for(int k=0; k<length1; k++) {	
				Node SuperTChild = superTNodes.item(k);
				if (SuperTChild.getNodeName().equals("objectref")) {
					String id = ((Element) SuperTChild).getAttribute("idref");
					TObjectType superType = null;
					try {
						superType = (TObjectType) idToTElem.get(id); 
					} catch(ClassCastException e) {
						throw new ELoadingException("Critical Error.\n" +
																				"Idref from objectref does not return an object.\n" +
																				"File a bug report including the file generating this error.");
					}					
					if (superType != null) {
						try {
							// An IsaDefException from the model or the drawing is reported with
							// its message and stops the load.
							TIsa isa = object.addIsa(superType);
					   	ObjectSymbol supSymbol = getObjectSymbol(superType);
					   	ObjectSymbol objSymbol = getObjectSymbol(object);
							if (supSymbol == null || objSymbol == null)
								throw new ELoadingException("Unable to get symbols for objects.");

							AbstractSymbol symbol = draw.addIsa(isa, supSymbol, objSymbol);
						  symbols.add(symbol);
						} catch (IsaDefException e) {
							throw new ELoadingException("Error in Isa loading:\n"+e.getMessage());
						}
					} else throw new ELoadingException("Unable to find supertype of object " + ((TType) object).getName() + ".");
				} //if
			}//for
		}//parseObjSuper
		
		/**
		 * Dispatches each child of typeproperties by tag; the four tests are independent, other
		 * children are ignored, and nothing is read when the schema or the type is null.
		 */
		private void parseTypeProperties(Node item, TType object) throws ELoadingException {
			if (schema == null || object == null) return ;
			int numberOfChildren = item.getChildNodes() != null ? item.getChildNodes().getLength() : 0; 
			for (int i = 0; i < numberOfChildren; i++) {
				Node child = item.getChildNodes().item(i);
				if (child.getNodeName().equals("lifecycle"))
						parseLifeCycle((Element)child, object);
				if (child.getNodeName().equals("geometry"))
						parseGeometry((Element)child, object);	
				if (child.getNodeName().equals("attribute"))
						parseAttribute((Element)child, object);
				if (child.getNodeName().equals("method"))
						parseMethod((Element)child, object);
		  }
	  }//parseTypeProperties
	
	
		/**
		 * Reads one method element into a TMethod: the type's method of the same name is reused,
		 * otherwise one is created, and definitions are then filled from the children in document
		 * order.
		 */
		private void parseMethod(Element item, TType object) throws ELoadingException {
			if (object == null) return;
    	// Method itself
	    String name = item.getAttribute("name");
			String id = item.getAttribute("id");
			TMethod m = null;
			try {
				// Reusing by name means a second method element with the same name adds
				// definitions to the first method instead of making a new one.
				m = (TMethod)object.getMethods().searchByName(name);
				if (m == null) m = new TMethod(name, object);
			} 
			catch (InvalidNameException e) {
				throw new ELoadingException("Critical Error, please file a bug report \n" +
																" including the file generating this error.");
			}
			
			if (m == null) throw new ELoadingException("Error in creation or recovery of method.");
			
			// The id is registered so methodref idrefs in subtypes, which load later because of
			// the queue deferral, can reach this method.
			m.setID(id);
			idToTElem.put(id,m);

			//Now we add the definitions
			Node currentNode = item.getChildNodes().item(0); // first declaration
			String methodName = "";
			// list gathers the representations of rstamprefs met since the last code element; each
			// code element closes one definition for exactly those stamps.
			TList list = new TList();
			// firstTime records that the method's default definition, fetched with a null
			// representation, has not yet been taken over.
			boolean firstTime = true;
			TMethodDefinition currentDef = null;
			
			while (currentNode != null) {
				if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
					methodName = currentNode.getNodeName();
					if (methodName.equals("rstampref")) {
						try {
							TRepresentation play = (TRepresentation) idToTElem.get(((Element)currentNode).getAttribute("idref"));
							((LinkedList)list).add(play);
						} catch (ClassCastException cce) {
							throw new ELoadingException("Critical error.\n" +
							"idref from rstampref does not return a representation.\n" +
							"File a bug report including the file generating this error.\n");		
						}
					} else if (methodName.equals("code")) {
						try {
							// The first code element with no matching definition takes over the
							// default definition and gives it the gathered stamps; later unmatched
							// ones add a new definition from a copy of the list. Stamps r1 then
							// code, r2 then code: the default becomes the r1 definition, and an r2
							// definition is added.
							currentDef = m.getDefinitionFor(list);
							if (firstTime && (currentDef == null)) {
								currentDef = m.getDefinitionFor((TRepresentation) null);
								currentDef.addRepresentations(list);
								firstTime = false;
							}
							if (currentDef == null)
								currentDef = m.addDefinition(new TList(list));

						}
						catch (DefinitionException e) {
							e.printStackTrace();
							throw new ELoadingException(e.getMessage()); 
						}
						
						((LinkedList)list).clear();
						// Setting the code
						currentDef.setCode(currentNode.getFirstChild().getNodeValue());
					} else if (methodName.equals("methodparameter")) {
						// Parameters, return type, redeclaration and methodref all apply to
						// currentDef, the definition opened by the latest code element, so they
						// have to follow a code element.
						parseMethodParam((Element) currentNode, currentDef);
					} else if (methodName.equals("type")) {
						// can be only one
						Element realType = (Element)currentNode.getFirstChild();
						// The type element holds one child: a predefineddomain is looked up by
						// name from its first child's type attribute in the schema domains, while
						// domainref, objectref and relationshipref are resolved by idref in
						// idToTElem.
						String realTypeTag = realType.getTagName();
						Object typeElem = null;
						
						if (realTypeTag.equals("predefineddomain")) {
							Element last = (Element)realType.getFirstChild();
							typeElem = schema.getDomains().searchByName(last.getAttribute("type"));
						}
						else if (realTypeTag.equals("domainref") ||
									 realTypeTag.equals("objectref") || realTypeTag.equals("relationshipref")) {
							typeElem = ((Object) idToTElem.get(
								                        ((Element)realType).getAttribute("idref")));
						}
						
						// Any other tag, or a name or idref that finds nothing, stops the load.
						if (typeElem == null) throw new ELoadingException("Unable to find return type of method.");
						currentDef.setReturnType(typeElem);
					} else if (methodName.equals("redeclaration")) {
						// The kind is stored as a number on the definition and read by the
						// methodref branch, so a redeclaration has to come before the methodref it
						// qualifies; an unknown type is an error.
						String redeclAttribute = ((Element)currentNode).getAttribute("type");
						if (redeclAttribute.equals("refines")) currentDef.setRedeclarationKind(202);
						else if (redeclAttribute.equals("redefines"))
							currentDef.setRedeclarationKind(203);
						else if (redeclAttribute.equals("overloads"))
							currentDef.setRedeclarationKind(204);
						else throw new ELoadingException("Wrong redeclaration type in method.");
					}	else if (methodName.equals("methodref")) {
						try {
							// The inherited method's definition is picked by the current
							// definition's stamps and always recorded as a plain inheritance
							// reference, plus as redeclared for refines or redefines, or as hidden
							// for overloads; with no kind set only the plain reference is kept.
							TMethod inherited = (TMethod) idToTElem.get(((Element)currentNode).getAttribute("idref"));
							TMethodDefinition adef = inherited.getDefinitionFor(currentDef.getRepresentations());
							currentDef.addPlainInheritanceReference(adef);

							switch (currentDef.getRedeclarationKind()) {
								case 202: // refines
								case 203: // redefines
									currentDef.addRedeclares(adef);
									break;
								case 204: // overloads
									currentDef.addHides(adef);
							}							
 						} catch (ClassCastException cce) {
							throw new ELoadingException("Critical error.\n" +
							"Idref from methodref does not return a method.\n" +
							"File a bug report including the file generating this error.");		
						}
								 				
					} // if methodref
				} // if nodetype
			currentNode = currentNode.getNextSibling();
		} // while
	} //parseMethod
	
	private void parseMethodParam(Element item, TMethodDefinition m) throws ELoadingException {
		//Nom du param
		String name = item.getAttribute("name");
		//Typage du param
		Element realType = (Element)item.getFirstChild().getFirstChild();
		// The type sits two levels down, as the first child of the parameter's first child, and is
		// resolved the same way as a method's return type.
		String realTypeTag = realType.getTagName();
		Object typeElem = null;
		
		if (realTypeTag.equals("predefineddomain")) {
			Element last = (Element)realType.getFirstChild();
			typeElem = schema.getDomains().searchByName(last.getAttribute("type"));
		}
		else if (realTypeTag.equals("domainref") ||
					 realTypeTag.equals("objectref") || realTypeTag.equals("relationshipref")) {
			typeElem = ((Object) idToTElem.get(
												realType.getAttribute("idref")));
		}
		
		// The parameter is built against definition m and not stored here, so it reaches the model
		// only through that constructor.
		if (typeElem != null) {
			try {
				TMethodParameter tmp = new TMethodParameter(name, m, 220);
			  tmp.setType(typeElem);
			} catch (InvalidNameException ine) {
								throw new ELoadingException(ine.getMessage());
			}
		}
		else throw new ELoadingException("Unable to find type of method parameter.");
	} //parseMethodParam
	 
	/**
	 * Rebuilds the lifecycle of an object or relationship: the existing lifecycle attribute is
	 * reused or one named Life Cycle is created, its definition for an empty stamp list is
	 * removed, and definitions are then added from the children.
	 */
	private void parseLifeCycle(Element item, TType relation) throws ELoadingException {
		TAttribute lifeCycle;
		NodeList decms = item.getChildNodes();
		int numberOfChildren = decms.getLength();
		LinkedList rstamps = new TList();

		try {
			lifeCycle = relation.getLifeCycle();
			if (lifeCycle == null) lifeCycle = new TAttribute("Life Cycle", relation);
			
			// adding the id
			lifeCycle.setID(item.getAttribute("id"));
		} catch (InvalidNameException ine) {
			throw new ELoadingException("Problem with lifecycle loading of object/relation "+
								relation.getName()+".\n Please file a bug report including the file generating this error.");
		} catch (AmbiguousDefException ade) {
			throw new ELoadingException(ade.getMessage());
		}
		try {
			lifeCycle.removeDefinition(lifeCycle.getDefinitionFor(new TList()), true, false);
		} catch (InvalidDeleteException e) {
			throw new ELoadingException("Critical error, please file a bug report.\n Include the file generating this error.");
		}
		
		// inherited switches on at the first typeref; from then on any rstampref stops the load.
		boolean inherited = false;
		
		TAttributeDefinition currDef = null;
		for (int i = 0; i < numberOfChildren; i++) {
			Node child = decms.item(i);
			String locName = child.getNodeName();
			// Stamps gathered before a lifecycledeclaration become the key of the definition it
			// creates; an rstampref whose idref is unknown is an error.
			if (locName.equals("rstampref")) {
				if (inherited)
					throw new ELoadingException("rstampref in Lifecycle inheritance not supported yet.\n" +
					" File bug report to speed up feature support.");
				try {
					TRepresentation play = (TRepresentation) idToTElem.get(((Element)child).getAttribute("idref"));
					if (play != null) {
						rstamps.add(play);
					}
					else
						throw new ELoadingException("Unable to find representation.");
				} catch (ClassCastException cce) {
					throw new ELoadingException("Critical Error.\n" +
					"Idref from rstampref does not return a representation.\n" +
					"File a bug report including the file generating this error.");					
				}
			} else if (locName.equals("lifecycledeclaration")) {
				try {
					// Each declaration adds a definition for a copy of the gathered stamps, fills
					// it, then clears the list for the next group.
					currDef = lifeCycle.addDefinition(new TList(rstamps));
					parseLifecycleDeclaration((Element)child, currDef, relation);
					rstamps.clear();
				} catch (DefinitionException e) {throw new ELoadingException(e.getMessage());}
			} else if (locName.equals("derivedattribute")) {
				throw new ELoadingException("Unsupported operation:\n Derived attribute are not supported for now.");
			} 	else if (locName.equals("redeclaration")) {
				// A redeclaration applies to the definition created by the latest declaration, so
				// it has to follow one.
				String redeclType = ((Element)child).getAttribute("type");
				if (redeclType.equals("overloads")) {
					currDef.setRedeclarationKind(204);
				} else if (redeclType.equals("refines")) {
					currDef.setRedeclarationKind(202);
				} else if (redeclType.equals("redefines")) {
					currDef.setRedeclarationKind(203);
				} else throw new ELoadingException("Invalid redeclaration type.");						
			} else if (locName.equals("typeref")) {
				// The typeref names the supertype whose lifecycle is inherited: schema.getObject
				// or schema.getRelationship is called with the idref, and that lifecycle's
				// definition is matched on the current definition's stamps.
				inherited = true;
				String ta = "";
				try {
					TAttributeDefinition adef;
					if (relation instanceof TObjectType) {
						Element child0 = (Element)child;
						NodeList sl = child0.getElementsByTagName("objectref");
						Element s = (Element) sl.item(0);		
						ta = s.getAttribute("idref");
						TObjectType tot = schema.getObject(ta);
						TAttribute att = ((TType) tot).getLifeCycle();
						adef = att.getDefinitionFor(currDef.getRepresentations());
					} else if (relation instanceof TRelationshipType) {
						Element child0 = (Element)child;
						NodeList sl = child0.getElementsByTagName("relationshipref");
						Element s = (Element) sl.item(0);		
						ta = s.getAttribute("idref");
						TRelationshipType trt = schema.getRelationship(ta);
						TAttribute att = ((TType) trt).getLifeCycle();
						adef = att.getDefinitionFor(currDef.getRepresentations());						
					} else {
						throw new ELoadingException("You should not be seeing this message.\n" +
						" A TType object was not an TObjectType or a TRelationshipType");
					}

					// No matching definition in the supertype stops the load; otherwise the link
					// is recorded as for methods: plain inheritance always, plus redeclares or
					// hides by the kind set by a preceding redeclaration.
					if (adef == null) throw new ELoadingException("Unable to find correpsonding geometry \n in supertype of object/relation " +
													((TType)relation).getName());
					currDef.addPlainInheritanceReference(adef);

					switch (currDef.getRedeclarationKind()) {
						case 202: // refines
						case 203: // redefines
							currDef.addRedeclares(adef);
							break;
						case 204: // overloads
							currDef.addHides(adef);
					}						
				} catch (AmbiguousDefException ade) {
					throw new ELoadingException(ade.getMessage());
				}
			}
		}
	}

	/**
	 * Fills one lifecycle definition from its declaration children; tags other than the four
	 * tested are ignored.
	 */
	private void parseLifecycleDeclaration(Node item, TAttributeDefinition def, TType relation) throws ELoadingException {
		NodeList decms = item.getChildNodes();
		int numberOfChildren = decms.getLength();
		for (int i = 0; i < numberOfChildren; i++) {
			Node child = decms.item(i);
			String locName = child.getNodeName();
			if (locName.equals("temporaldomain")) {
				// A temporaldomain names one of the schema's temporal domains; the definition
				// becomes a simple kind over it with cardinality 0 to 1.
				String name = getNameAttributeValue(child);
				TDomainTemporal dom = (TDomainTemporal) schema.getTemporalDomains().searchByName(name);
				if (dom == null) throw new ELoadingException("Unable to find temporal domain declaration");
				TAttributeSimple s = new TAttributeSimple(def);
				def.setKindDefinition(s);
				s.setDomain(dom);
				def.setCardinality(new TCardinality("0", "1"));
		  	} 
			else if (locName.equals("dbtime")) {
    				// dbtime is ignored
    		} else if (locName.equals("valuedefinition")) {
				throw new ELoadingException("Valuedefinition not supported in life cycle.\n File a bug report to speed up feature support.");
    		} else if (locName.equals("rstamped")) {
    				// rstamped only flags the definition; the stamps themselves come from the
    				// rstamprefs read before the declaration.
    				def.setRStamp(true);
			} 
		}
	}
	
	/**
	 * Same structure as parseLifeCycle, for the attribute named Geometry and geometrydeclaration
	 * children; a typeref matches the supertype's geometry definition on the current stamps.
	 */
	private void parseGeometry(Element item, TType relation) throws ELoadingException {
		TAttribute geometry = null;
		try {
			geometry = relation.getGeometry();
			if (geometry == null) geometry = new TAttribute("Geometry", relation);
			geometry.setID(item.getAttribute("id")); 
		} catch (InvalidNameException ine) {
			throw new ELoadingException("Problem with geometry loading of object/relation "+
				relation.getName()+".\n Please file a bug report including the file generating this error.");
		} catch (AmbiguousDefException ade) {
			throw new ELoadingException(ade.getMessage());
		}
			
		try {
			geometry.removeDefinition(geometry.getDefinitionFor(new TList()), true, false);
		} catch (InvalidDeleteException e) {
			throw new ELoadingException("Critical error, please file a bug report. \n Include the file generating this error.");			
		}
		
		boolean inherited = false;
		
		TAttributeDefinition currDef = null;		
		LinkedList rstamps = new TList();
		NodeList decms = item.getChildNodes();
		int numberOfChildren = decms.getLength();
		for (int i = 0; i < numberOfChildren; i++) {
			Node child = decms.item(i);
			String locName = child.getNodeName();
			if (locName.equals("rstampref")) {
				if (inherited)
					throw new ELoadingException("rstampref in Lifecycle not supported yet.\n" +
					" File bug report to speed up feature support.");
				
				try {
					TRepresentation play = (TRepresentation) idToTElem.get(((Element)child).getAttribute("idref"));
					if (play != null) {
						rstamps.add(play);
					}
					else
						throw new ELoadingException("Unable to find representation.");
				}
				catch (ClassCastException cce) {
					throw new ELoadingException("Critical Error.\n" +
					"Idref from rstampref does not return a representation.\n" +
					"File a bug report including the file generating this error.");					
				}
			} else if (locName.equals("geometrydeclaration")) {
				try {
					currDef = geometry.addDefinition(new TList(rstamps));
					parseGeometryDeclaration((Element)child, currDef, relation);
					rstamps.clear();
				} catch (DefinitionException e) {throw new ELoadingException(e.getMessage());}
			} else if (locName.equals("derivedattribute")) {
				throw new ELoadingException("Unsupported feature:\n derived attributes are not suported for now.");
			} 	else if (locName.equals("redeclaration")) {
				String redeclType = ((Element)child).getAttribute("type");
				if (redeclType.equals("overloads")) {
					currDef.setRedeclarationKind(204);
				} else if (redeclType.equals("refines")) {
					currDef.setRedeclarationKind(202);
				} else if (redeclType.equals("redefines")) {
					currDef.setRedeclarationKind(203);
				} else throw new ELoadingException("Invalid redeclaration type.");						
			} else if (locName.equals("typeref")) {
				inherited = true;

				String ta = "";
				try {
					TAttributeDefinition adef;
					if (relation instanceof TObjectType) {
						Element child0 = (Element)child;
						NodeList sl = child0.getElementsByTagName("objectref");
						Element s = (Element) sl.item(0);		
						ta = s.getAttribute("idref");
					 	TObjectType tot = schema.getObject(ta);
						TAttribute att = ((TType) tot).getGeometry();
						adef = att.getDefinitionFor(currDef.getRepresentations());
					} else {
						if (relation instanceof TRelationshipType) {
							Element child0 = (Element)child;
							NodeList sl = child0.getElementsByTagName("relationshipref");
							Element s = (Element) sl.item(0);		
							ta = s.getAttribute("idref");
					 		TRelationshipType trt = schema.getRelationship(ta);
							TAttribute att = ((TType) trt).getGeometry();
							adef = att.getDefinitionFor(currDef.getRepresentations());						
						} else {
							throw new ELoadingException("You should not be seeing this message.\n A TType object was not an TObjectType or a TRelationshipType");
						}
					}

					if (adef == null)
						throw new ELoadingException("Unable to find corresponding geometry \n in supertype of object/relation " +
																				((TType)relation).getName());
					
					currDef.addPlainInheritanceReference(adef);
					
					switch (currDef.getRedeclarationKind()) {
						case 202: // refines
						case 203: // redefines
							currDef.addRedeclares(adef);
							break;
						case 204: // overloads
							currDef.addHides(adef);
					}			
				} catch (AmbiguousDefException ade) {
					throw new ELoadingException(ade.getMessage());
				}
			}
		}
	}
	
	/**
	 * spatialdomain names one of the schema's spatial domains and makes a simple kind with
	 * cardinality 0 to 1; timestamped adds a time variance and rstamped flags the definition.
	 */
	private void parseGeometryDeclaration(Node item, TAttributeDefinition def, TType relation) throws ELoadingException {
		NodeList decms = item.getChildNodes();
		int numberOfChildren = decms.getLength();
		for (int i = 0; i < numberOfChildren; i++) {
			Node child = decms.item(i);
			String locName = child.getNodeName();
			if (locName.equals("spatialdomain")) {
				String name = getNameAttributeValue(child);
				TDomainSpatial dom = (TDomainSpatial) schema.getSpatialDomains().searchByName(name);
				if (dom == null) throw new ELoadingException("Unable to find temporal domain declaration");
				TAttributeSimple s = new TAttributeSimple(def);
				def.setKindDefinition(s);
				s.setDomain(dom);
				def.setCardinality(new TCardinality("0", "1"));
		  	} 
			else if (locName.equals("timestamped")) {
    			def.setTimeVariance(parseTimeVariance(child));
    		} else if (locName.equals("rstamped")) {
    			def.setRStamp(true);
			} 
		}
	}
	

	/**
	 * Reads one attribute element into a TAttribute owned either by a type or, for a component, by
	 * a complex kind; an attribute of the same name already present in the owner is reused.
	 */
	private void parseAttribute(Element item, Object owner) throws ELoadingException {		
		TAttribute att = null;
    	// A null owner is skipped without error, just as parseTypeProperties stops early on a null
    	// type.
    	if (owner == null) return;
    	// Attribute itself
	    String name = item.getAttribute("name");

		try {
			if (owner instanceof TType) {
				att = (TAttribute)((TType) owner).getAttributes().searchByName(name);
				if (att == null) att = new TAttribute(name, (TType) owner);
			} else {
				att = (TAttribute)((TAttributeComplex) owner).getComponentAttributes().searchByName(name);
				// A component attribute is created in the complex attribute, through the
				// definition that owns it, where the name search above looks.
				if (att == null) att = new TAttribute(name, ((TAttributeComplex) owner).getOwner());
			}
		} 
		catch (InvalidNameException e) {
			throw new ELoadingException("Critical Error, please file a bug report \n including the file generating this error.");
		}
		
		if (att == null) throw new ELoadingException("Error in creation or recovery of attribute " + name);
		
		String id = item.getAttribute("id");
		
		att.setID(id);
		// Registering the id lets identifiers and subtype attributeref elements reach this
		// attribute later.
		idToTElem.put(id,att);
		
		try {
			// Removes the definition for an empty stamp list before the definitions given in the
			// XML are added.
			att.removeDefinition(att.getDefinitionFor(new TList()), true, false);
		} catch (InvalidDeleteException e) {
			throw new ELoadingException("Critical Error, please file a bug report \n" +
																" including the file generating this error.");
		}
			
		//Now we add the definitions
		Node currentNode = item.getChildNodes().item(0); // first declaration
		String attName = "";
		// list gathers the representations of rstamprefs met since the last attributedeclaration;
		// each lookup result is added as returned.
		TList list = new TList();
		TAttributeDefinition currentDef = null;
		
		while (currentNode != null) {
			if (currentNode.getNodeType() == Node.ELEMENT_NODE) {
				attName = currentNode.getNodeName();
				// An empty comment leaves any comment already on the attribute in place.
				if (attName.equals("comment")) {
					String comment = parseComment(currentNode);
					if (!comment.equals(""))
						 att.setComment(comment);		
				} else
				if (attName.equals("rstampref")) {
					try {
						TRepresentation play = (TRepresentation) idToTElem.get(((Element)currentNode).getAttribute("idref"));
						((LinkedList)list).add(play);
					} catch (ClassCastException cce) {
						throw new ELoadingException("Critical Error.\n" +
						"Idref from rstampref does not return a representation.\n" +
						"File a bug report including the file generating this error.");					
					}
				} else if (attName.equals("attributedeclaration")) {
					try {
						// A definition matching exactly these stamps is reused; otherwise a new
						// one is added for a copy of the list, and the list is cleared once the
						// declaration has been read.
						currentDef = att.getDefinitionFor(list);
						if (currentDef == null) {
							currentDef = att.addDefinition(new TList(list));
						}
						// The declaration fills cardinality, variances, stamp flag and kind, and
						// can recurse into component attributes through a complex kind.
						parseAttributeDeclaration(currentNode, currentDef, att);
					} catch (DefinitionException e) {
						throw new ELoadingException(e.getMessage()); 
					}
					((LinkedList)list).clear();				
				} 
				else if (attName.equals("derivedattribute")) {
					throw new ELoadingException("Unsupported operation:\n Derived attribute are not supported for now.");
				} else if (attName.equals("redeclaration")) {
					String redeclAttribute = ((Element)currentNode).getAttribute("type");
					// Any type other than refines or redefines is taken as overloads here.
					if (redeclAttribute.equals("refines")) currentDef.setRedeclarationKind(202);
					else if (redeclAttribute.equals("redefines"))
		 				currentDef.setRedeclarationKind(203);
					else 
		 				currentDef.setRedeclarationKind(204);
				}	else if (attName.equals("attributeref")) {
					// TODO : what if the attribute does not belong to the supertypes of the att that this definition is looking for
					// e.g. non-consistent schema
					try {
						// The referenced attribute must already be registered, which the queue
						// order gives for supertype attributes; its definition for the same stamps
						// is linked as plain inheritance and, by the kind set earlier, as
						// redeclared or hidden.
						TAttribute inherited = (TAttribute) idToTElem.get(((Element)currentNode).getAttribute("idref"));
						TAttributeDefinition adef = inherited.getDefinitionFor(currentDef.getRepresentations());
						currentDef.addPlainInheritanceReference(adef);

						switch (currentDef.getRedeclarationKind()) {
							case 202: // refines
							case 203: // redefines
								currentDef.addRedeclares(adef);
								break;
							case 204: // overloads
								currentDef.addHides(adef);
						}						
 					} catch (ClassCastException cce) {
						throw new ELoadingException("Critical Error.\n" +
						"Idref from attributeref does not return an attribute.\n" +
						"File a bug report including the file generating this error.");					
					}
				} else if (attName.equals("dependency")) {
					throw new ELoadingException("Unsupported operation:\n Attribute Dependency is not supported for now.");					
				} 		  	
			}
			currentNode = currentNode.getNextSibling();
		}
	}

		private void parseAttributeReference(Element item, TAttributeDefinition def) throws ELoadingException {
			
			Element typeref = ((Element) (item.getElementsByTagName("typeref").item(0)));
			Node typeElem = typeref.getFirstChild();
			TType tt = null;			
			if (typeElem.getNodeName().equals("objectref")) {
				try {
					tt = (TObjectType) idToTElem.get(((Element)typeElem).getAttribute("idref"));
				} catch (ClassCastException cce) {
					throw new ELoadingException("Critical Error.\n" +
					"Idref from objectref does not return an object.\n" +
					"File a bug report including the file generating this error.");					
				}
			} else if (typeElem.getNodeName().equals("relationshipref")) {
				try {
					tt = (TRelationshipType) idToTElem.get(((Element)typeElem).getAttribute("idref"));
				} catch (ClassCastException cce) {
					throw new ELoadingException("Critical Error.\n" +
					"Idref from relationshipref does not return a relationship.\n" +
					"File a bug report including the file generating this error.");					
				}
			}
			
			NodeList atts = item.getElementsByTagName("attributeref");
			TAttribute inherited; 
			int length = atts.getLength();
			for (int i=0; i<length; i++) {
				inherited = tt.getAttribute(((Element) atts.item(i)).getAttribute("idref"));
				TAttributeDefinition adef = inherited.getDefinitionFor(def.getRepresentations());
				def.addPlainInheritanceReference(adef);

				switch (def.getRedeclarationKind()) {
					case 202: // refines
					case 203: // redefines
						def.addRedeclares(adef);
						break;
					case 204: // overloads
						def.addHides(adef);
				}						
			}
		}

	/**
	 * Dispatches each element child of the declaration to the reader for its tag, updating def;
	 * unknown tags are ignored.
	 */
	private void parseAttributeDeclaration(Node item, TAttributeDefinition def, TAttribute att) throws ELoadingException {
			NodeList decms = item.getChildNodes();
			// sub-parameters.
			Node child = decms.item(0);

			while (child != null) {					
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String locName = child.getNodeName();

					if (locName.equals("cardinality")) {
						def.setCardinality(parseCardinality(child));
					} else if (locName.equals("spacevarying")) {
	   					def.setSpatialVariance(parseSpaceVarying(child));
					} else if (locName.equals("timestamped")) {
	    				def.setTimeVariance(parseTimeVariance(child));
					} else if (locName.equals("rstamped")) {
	    				def.setRStamp(true);
					} else if (locName.equals("domainref")) {
			    		def.setKindDefinition(parseAttributeSimple((Element)child, def));				
					} else if (locName.equals("predefineddomain")) {
			  			def.setKindDefinition(parseAttributeSimplePreDef(child, def));	
					} else if (locName.equals("complexattribute")) {
			  			//set definition
			  			TAttributeComplex complex = new TAttributeComplex(def);
			  			// The complex kind is set on the definition before its components are
			  			// read, so component attributes can reach that definition through the
			  			// complex kind's owner.
			  			def.setKindDefinition(complex);
			  			//parse Attribute
			  			parseAttributeComplex(child, complex);
					}			
				}
			child = child.getNextSibling();
		}
	}
	
		/**
			reads the attributes of a complex kind.
			@param node the node corresponding to the definition of the complex kind
			@param complex the TAttributeComplex to modify
			@exception ELoadingException if a problem occurred during loading
		*/
		private void parseAttributeComplex(Node node, TAttributeComplex complex) throws ELoadingException {
		 // Each attribute child recurses into parseAttribute with the complex kind as owner, so
		 // nesting depth follows the XML.
		 Node child = node.getChildNodes().item(0);
			while (child != null) {
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("attribute"))
						parseAttribute((Element) child, complex);
		 		}
				child = child.getNextSibling();
			}
		}//parseAttributeComplex

	/**
	 * Builds a simple kind whose domain is looked up by name, from the type attribute, in the
	 * schema's domains; with several domain children the last one is kept, and any other element
	 * child is an error.
	 */
	private TAttributeKind parseAttributeSimplePreDef(Node item, TAttributeDefinition def) throws ELoadingException	{
		TAttributeSimple simple = new TAttributeSimple(def);
		Node child = item.getChildNodes().item(0);

		while (child != null) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
					String childName = child.getNodeName();
				  if (childName.equals("basicdomain") || childName.equals("spatialdomain") || childName.equals("temporaldomain"))
		    		simple.setDomain(		(TDomain) schema.getDomains().searchByName(
		    												((Element)child).getAttribute("type")));
		    	else throw new ELoadingException("Error in predefined domain name");
		    }
		    child = child.getNextSibling();
		}
		return simple;
	}
	
	/**
	 * The domainref idref is resolved in idToTElem, the map DomainsLoading received, and a missing
	 * domain is reported with the owning attribute's name.
	 */
	private TAttributeKind parseAttributeSimple(Element child, TAttributeDefinition def) throws ELoadingException	{
		TAttributeSimple simple = new TAttributeSimple(def);
		String id = child.getAttribute("idref");
		TDomain domain = null;
		try {
			domain = (TDomain) idToTElem.get(id);
			if (domain != null)							
				simple.setDomain(domain);
			else
				throw new ELoadingException("Unable to find domain referenced by attribute "+
				((TProperty) def.getOwner()).getName()+".");
		}
		catch (ClassCastException cce) {
			throw new ELoadingException("Critical Error.\n" +
			"Idref from domainref does not return a domain.\n" +
			"File a bug report including the file generating this error.");					
		}
	return simple;
	}
	
		/**
		 * Derives two codes from the child tags: the path stays 113 unless an attributereference
		 * child appears (114), and the function type stays 112 unless stepwise (111) or continuous
		 * (110) appears, the last such child winning. Children stepwise then continuous give 110
		 * and 113.
		 */
		private TTimeVariance parseTimeVariance(Node item) {
			TTimeVariance var = new TTimeVariance();
			Node attNode = item.getChildNodes().item(0);
			int fType = 112; // default function type
    		int attType = 113; // default attribute path
    		
    		
    		while (attNode != null) {
    			if (attNode.getNodeType() == Node.ELEMENT_NODE) {
    				String nodeName = attNode.getNodeName();
    				if (nodeName.equals("attributereference"))
    					attType = 114;
    				else if (nodeName.equals("stepwise"))
    					fType = 111;
    				else if (nodeName.equals("continuous"))
    					fType = 110;
    			}
    			attNode = attNode.getNextSibling();
    		}
    		
    		var.setAttPath(attType);
    		var.setFtypeTime(fType);
		return var; 
	}

		/**
		 * Same rules as parseTimeVariance, stored on a spatial variance through setFtype.
		 */
		private TSpatialVariance parseSpaceVarying(Node item) {
    		Node attNode = item.getChildNodes().item(0);
    		int fType = 112; // default function type
    		int attType = 113; // default attribute path
    		

    		while (attNode != null) {
    			if (attNode.getNodeType() == Node.ELEMENT_NODE) {
						String nodeName = attNode.getNodeName();
    				if (nodeName.equals("attributereference"))
    					attType = 114;
    				else if (nodeName.equals("stepwise"))
    					fType = 111;
    				else if (nodeName.equals("continuous"))
    					fType = 110;
    			}
    			attNode = attNode.getNextSibling();
    		}
    	
    		TSpatialVariance var = new TSpatialVariance();
    		var.setAttPath(attType);
    		var.setFtype(fType);
			return var;
  	}

		/**
		 * min and max are the value attributes of the first min and max descendants, kept as
		 * strings; the type picks the collection code: set or absent (getAttribute gives an empty
		 * string) 520, bag 521, list 523, anything else an error. Type bag, min 0, max 5 gives
		 * TCardinality("0", "5", 521).
		 */
		private TCardinality parseCardinality(Node node) throws ELoadingException {
			Element element = (Element) node;
			String type = element.getAttribute("type");
			Element minElement = ((Element) element.getElementsByTagName("min").item(0));
			String min = minElement.getAttribute("value");
			Element maxElement = ((Element) element.getElementsByTagName("max").item(0));
			String max = maxElement.getAttribute("value");
			if (type.equals("set") || type.equals("")) return new TCardinality(min, max, 520); // set
			if (type.equals("bag")) return new TCardinality(min, max, 521); // bag
			if (type.equals("list")) return new TCardinality(min, max, 523); // list
	    throw new ELoadingException("Invalid cardinality type");
	} //parse cardinality


		/**
		 * Mirrors parseObjectType for relationshiptype elements: registers the id, queues
		 * relationships without rsupertypes at the front, maps element to type and creates a
		 * positioned symbol whose mask uses the same five indexes.
		 */
		private void parseRelationshipType(Element item) throws ELoadingException {
			TRelationshipType rel = null;	  

			//Sample : <relationshiptype id="009">
	  		String id = item.getAttribute("id");
	  		String objName = item.getAttribute("name");
	  		rel = new TRelationshipType(objName, schema);
	  		rel.setID(id);
	  		idToTElem.put(id, rel);
				if (item.getElementsByTagName("rsupertypes").getLength() == 0)
					relationsToLoad.add(0, item);
				else relationsToLoad.add(item);
				elemToTElem.put(item, rel);

			symbolToAdd = new RelationshipSymbol(rel, tree);
			AbstractSymbol newSymbol = symbolToAdd.createNew();
	  	symbols.add(newSymbol);
			boolean[] mask = xmlParserDiagram.parseMasked(id);
			if (newSymbol instanceof RelationshipSymbol) {
				RelationshipSymbol oSymbol = (RelationshipSymbol) newSymbol;
				oSymbol.setInheritedVisibility(mask[0]);
				oSymbol.setInferredRStampsVisibility(mask[1]);
				oSymbol.setIdentifiersVisibility(mask[2]);
				oSymbol.setMethodsVisibility(mask[3]);
				oSymbol.setAttributesVisibility(mask[4]);
			}
			// Here the mask is applied before the position is checked; a missing position still
			// stops the load with the relation's name.
			Point loc = xmlParserDiagram.getRelPosition(id);
			if (loc != null) {
				newSymbol.setLocation(loc);
			} else throw new ELoadingException("Position of relation "+objName+" not found.");
		} //parseRelationshipType

		private void parseRelationProperties(Element item) throws ELoadingException {
			TRelationshipType relation = null;

			Element rsupertypes = (Element) item.getElementsByTagName("rsupertypes").item(0);
			if (rsupertypes != null) {
				NodeList superTNodes = rsupertypes.getElementsByTagName("relationshipref");
				int length1 = superTNodes.getLength();
				// Deferral works as for objects: while any relationshipref supertype is still
				// queued this element goes to the back, and getRelationByRef throws for an idref
				// naming no relationshiptype.
				for(int i=0; i<length1; i++) {
					if ((relationsToLoad.contains(getRelationByRef( 
													((Element) superTNodes.item(i)).getAttribute("idref")
												)))) {
						relationsToLoad.remove(item);
						relationsToLoad.add(item);
	 					return;
					}
		    }
	   } 	
	   // Unlike objects, supertypes are linked inside the child loop when the rsupertypes child is
	   // reached, so children before it are read first.
	   relation = (TRelationshipType)elemToTElem.get(item); 
	   NodeList children = item.getChildNodes();
	   int length = children.getLength();
	   for(int i=0; i < length; i++) {
			Node child = children.item(i);
		  	if (child.getNodeName().equals("comment")) {
		       	String comment = parseComment(child);
		        // As with objects, an empty comment is not stored and the remaining children of
		        // this relation are still read.
		        if (comment.compareTo("") == 0)
				continue;
		       	((TType) relation).setComment(comment);
		  	} else if (child.getNodeName().equals("rstampref")) {
			  	try {
					Element rstampElem = (Element) child;
					TRepresentation rstamp = 
						(TRepresentation) idToTElem.get(
												   			  rstampElem.getAttribute("idref")
												   );
						if (rstamp != null)							
							((TType) relation).addRepresentation(rstamp);
						else
							throw new ELoadingException("Unable to find a representation.");
				}
				catch (ClassCastException cce) {
					throw new ELoadingException("Critical Error.\n" +
						"Idref from rstampref does not return a representation.\n" +
						"File a bug report including the file generating this error.");
				}			 
			} else if (child.getNodeName().equals("rsupertypes")) {
			   	parseRelSuper(relation,(Element)child);
			} else if (child.getNodeName().equals("relationtype")) {
			   	// relationtype sets the kind and creates the roles, which need the object types
			   	// and symbols from step 1.
			   	parseRelationType((Element) child, relation);
		  } else if (child.getNodeName().equals("typeproperties"))
				parseTypeProperties(child, relation);
		  	else
			if (child.getNodeName().equals("identifier"))
				parseIdentifier(relation, (Element) child);	
	    	
		}
		relationsToLoad.remove(item);
	} //parseRelationProperties

	
	
	
		private void parseRelationType(Element item, TRelationshipType rel) throws ELoadingException {
	    // Only the first child of relationtype is examined, relying on ignorable whitespace being
	    // dropped; association keeps the kind the relationship already has and only reads roles,
	    // and an unrecognised tag does nothing.
	    Element relation = (Element) item.getChildNodes().item(0);
	   	if (relation.getTagName().equals("association")) {
	    	parseRoles(relation, rel);
	  	}
	  	if (relation.getTagName().equals("aggregation")){
	    	rel.setKindDefinition(new TRelationshipAggregation(rel));
	    	parseRoles(relation, rel);
	  	}
	  	
	  	if (relation.getTagName().equals("equivalence")){
	    	rel.setKindDefinition(new TRelationshipEquivalence(rel));
	    	parseRoles(relation, rel);
	  	} 
		
		if (relation.getTagName().equals("settoset")){
	    	rel.setKindDefinition(new TRelationshipSetToSet(rel));
	    	parseRoles(relation, rel);
	  	} 
		
		if (relation.getTagName().equals("generationrel")){
	    	rel.setKindDefinition(new TRelationshipGeneration(rel));
	    	parseRoles(relation, rel);
	  	} 
		
		if (relation.getTagName().equals("evolutionrel")){
	    	rel.setKindDefinition(new TRelationshipEvolution(rel));
	    	parseRoles(relation, rel);
	  	} 
		
		if (relation.getTagName().equals("synchrorel")){
	    	// The type attribute picks one of seven synchronization kinds, and an automatic
	    	// element anywhere below marks the chosen kind automatic.
	    	String synchroType = relation.getAttribute("type");
	    	if (synchroType.equals("before"))	rel.setKindDefinition(new TRelationshipBefore(rel));
	    	if (synchroType.equals("equal"))	rel.setKindDefinition(new TRelationshipEqualSynchro(rel));
	    	if (synchroType.equals("meets"))	rel.setKindDefinition(new TRelationshipMeets(rel));
	    	if (synchroType.equals("overlaps")) rel.setKindDefinition(new TRelationshipOverlaps(rel));
	    	if (synchroType.equals("during"))	rel.setKindDefinition(new TRelationshipDuring(rel));
	    	if (synchroType.equals("starts"))	rel.setKindDefinition(new TRelationshipStarts(rel));
	    	if (synchroType.equals("finishes")) rel.setKindDefinition(new TRelationshipFinishes(rel));
	    	if (relation.getElementsByTagName("automatic").getLength() != 0)
	    		((TRelationshipSynchronization) rel.getKindDefinition()).setAutomatic(true);
	    	
	    	parseRoles(relation, rel);
	    
	  	} 
		
		if (relation.getTagName().equals("toporel")){
	    	// Same scheme for six topological kinds, again with an optional automatic element.
	    	String topoType = relation.getAttribute("type");
	    	if (topoType.equals("disjoint"))	rel.setKindDefinition(new TRelationshipDisjoint(rel));
	    	if (topoType.equals("adjacent"))	rel.setKindDefinition(new TRelationshipAdjacent(rel));
	    	if (topoType.equals("intersect"))	rel.setKindDefinition(new TRelationshipIntersect(rel));
	    	if (topoType.equals("cross")) 		rel.setKindDefinition(new TRelationshipCross(rel));
	    	if (topoType.equals("inside"))		rel.setKindDefinition(new TRelationshipInside(rel));
	    	if (topoType.equals("equal"))		rel.setKindDefinition(new TRelationshipEqualTopo(rel));
	    	
	    	if (relation.getElementsByTagName("automatic").getLength() != 0)
	    		((TRelationshipTopological) rel.getKindDefinition()).setAutomatic(true);
	    	parseRoles(relation, rel);
	  	} 
		
		if (relation.getTagName().equals("userdefrel")){
			throw new ELoadingException("Unsupported feature:\n user defined relationships are not supported for now."); 	
	  	} 	    	
	} //parseRelationType
	
		/** 
			Parses the role and set-to-set role tags of a relationship.
			@param relation the element describing the kind of the relationship
			@param rel the relationship owning the roles
		*/
					
		private void parseRoles(Element relation, TRelationshipType rel) throws ELoadingException {
	  		// Parsing roles
	    	NodeList roles = relation.getElementsByTagName("role");
	  		// Roles and set-to-set roles are collected from all descendants, and every role is
	  		// read before any stosrole whatever their document order.
	  		for (int i = 0; i < roles.getLength(); i++) {
				parseRole((Element)roles.item(i), rel);
			}
			NodeList stosroles = relation.getElementsByTagName("stosrole");
			for (int i = 0; i < stosroles.getLength(); i++) {
				parseSToSRole((Element)stosroles.item(i), rel);
			}
	}
	
		/**
			Method parseRole(Element element)
			Creates a new role from an Element composed of a tag "role".
			@param element the element from which the role is built
			@exception ELoadingException if a problem occurred during loading
		*/
		private void parseRole(Element element, TRelationshipType rel) throws ELoadingException {
			String name = element.getAttribute("name");
			String id = element.getAttribute("id");
			// The first redeclaration and the first objectref among all descendants are used; the
			// objectref names the object type playing the role and must resolve to one created in
			// step 1.
			Element redeclElement = (Element) element.getElementsByTagName("redeclaration").item(0);
			Element objectElement = (Element) element.getElementsByTagName("objectref").item(0);
		
			if (objectElement == null)
				throw new ELoadingException("Unable to find object reference in role " + name + ".");
			TObjectType object = null;

			try {
				object = (TObjectType) idToTElem.get(objectElement.getAttribute("idref")); 
			} catch (ClassCastException cce) {
				throw new ELoadingException("Critical Error.\n" +
				"Idref from objectref does not return an object.\n" +
			"File a bug report including the file generating this error.");		
			}
		
			if (object == null)
				throw new ELoadingException("unable to find the object referenced in role " + name + ".");
			
			TRole role = null;
			if (redeclElement != null) {
				String redeclType = redeclElement.getAttribute("type");
				// A plain redeclaration means the role is inherited unchanged, so no role, id,
				// cardinality or symbol is created for it.
				if (redeclType.equals("plain")) return; // means inherits (plain)
				
				role = ((TType)rel).getRole(name, rel, object); // finds a reference in the supertypes of the rel

				// Other redeclaration types take the role found in the supertypes, set its kind,
				// and let parseRedeclarationRole link it to the role it redeclares or hides.
				if (redeclType.equals("refines")) 
			 		role.setRedeclarationKind(202);
				else if (redeclType.equals("redefines"))
		 				role.setRedeclarationKind(203);
				else if (redeclType.equals("overloads"))
		 				role.setRedeclarationKind(204);
				else throw new ELoadingException("Wrong redeclaration type in role " + ((TLink) role).getName());
				
				// Redeclaration is finished (only redeclares and hides are missing, added in parseRedeclarationRole)
				parseRedeclarationRole(role, redeclElement);
			} else {
				try {
					role = rel.addRole(name, object);
				} catch (RoleDefException rde) {
					throw new ELoadingException("Error in role creation:\n" + rde.getMessage());
				}
			}
			((TLink)role).setID(id);
			// The role is registered whether new or redeclared, so the id maps to the role object
			// actually used.
			idToTElem.put(id,role);
			// Now setting the multiplicities
			// Current cardinality
  		Element tmp = (Element) element.getElementsByTagName("cardinality").item(0);
  		// The first cardinality descendant gives the object's cardinality; cardinalitysl, when
  		// present, gives the historical one.
  		role.setCardinalityOfObject(parseCardinality(tmp));

  		Element tmpH = (Element) element.getElementsByTagName("cardinalitysl").item(0);
  		try {
		  	if (tmpH != null) role.setHistoricalCardinalityOfObject(parseCardinality(tmpH));
  		} catch (RoleDefException rde) {
			throw new ELoadingException("Error in role loading:\n" + rde.getMessage());
  		}
	
	// We now add it to the symbols
	// We first recover the symbols involved.
  	ObjectSymbol osym = getObjectSymbol(object);
	
	// Both end symbols must already be in symbols, which steps 1 and 2 ensure; a role symbol is
	// then created and linked between them.
	if (osym == null)
	  	throw new ELoadingException("Unable to find graphic representation of object " + ((TType) object).getName());
	
	RelationshipSymbol rsym = getRelationshipSymbol(rel);
	if (rsym == null) 
		throw new ELoadingException("Unable to find graphic representation of relation " + ((TType)rel).getName());
	
	// Symbols found, the role symbol is linked and added to the symbols list.
	AbstractSymbol creator = new RoleSymbol();
	AbstractSymbol symbol = creator.createNew();
  	((RoleSymbol)symbol).setLinkedObjects(osym, rsym);
	((RoleSymbol)symbol).setUserObject(role);

  	// The role symbol is registered with both end symbols and the returned list, and showLine is
  	// called only once these links are in place.
  	osym.addRoleSymbol((RoleSymbol)symbol);
  	rsym.addRoleSymbol((RoleSymbol)symbol);
	
  	symbols.add(symbol);

  	((RoleSymbol)symbol).showLine();
	} //parseRole
	
	private void parseRedeclarationRole(TRole role, Element redeclaration) throws ELoadingException {
  		Node currentNode;
  		NodeList nodeList = redeclaration.getChildNodes();
  		int length = nodeList.getLength();
  		
  		TType refType = null;		
  		// A typeref sets the supertype, and a following roleref names the redeclared role by idref
  		// within it, so a roleref before any typeref is an error; refines and redefines record
  		// redeclares, overloads records hides.
  		for (int i=0; i<length; i++) {
	  		currentNode = nodeList.item(i);
	  		String name = currentNode.getNodeName();
	  		if (name.equals("typeref")) {
	  			Node refTypeNode = currentNode.getFirstChild();
		  		if (refTypeNode.getNodeName().equals("objectref")) {
		  			try {
						refType = (TObjectType) idToTElem.get(((Element)refTypeNode).getAttribute("idref"));	
		  			} catch (ClassCastException cce) {
		  				throw new ELoadingException("Critical Error.\n" +
							"Idref from objectref does not return an object.\n" +
							"File a bug report including the file generating this error.");
		  			}
				} else if (refTypeNode.getNodeName().equals("relationshipref")) {
					try {
						refType = (TRelationshipType) idToTElem.get(((Element)refTypeNode).getAttribute("idref"));
					} catch (ClassCastException cce) {
						throw new ELoadingException("Critical Error.\n" +
						"Idref from relationshipref does not return a relationship.\n" +
						"File a bug report including the file generating this error.");
					}
				} else throw new ELoadingException("Error in a typeref tag in role " + ((TLink) role).getName());
			} else if (name.equals("roleref")) {
		  		TRole ref = null;
		  		if (refType == null) throw new ELoadingException("Unable to find the role specified in rolereferenced tag of role " + 
																   ((TLink) role).getName());
				ref = refType.getRole(((Element)currentNode).getAttribute("idref"));
				if (ref == null) throw new ELoadingException("Unable to find the role specified in rolereferenced tag of role " + 
														((TLink) role).getName());
				
				switch (role.getRedeclarationKind()) {
					case 202: // refines
					case 203: // redefines
						role.addRedeclares(ref);
						break;
					case 204: // overloads
						role.addHides(ref);
				}							
			}
		}
	}//parseRedeclarationRole
	
	/**
	 * Same lookup and redeclaration handling as parseRole; a newly created role is additionally
	 * given the set-to-set role kind 551.
	 */
	private void parseSToSRole(Element element, TRelationshipType rel) throws ELoadingException {
		String name = element.getAttribute("name");
		String id = element.getAttribute("id");
		Element redeclElement = (Element) element.getElementsByTagName("redeclaration").item(0);
		
		Element objectElement = (Element) element.getElementsByTagName("objectref").item(0);
		
		if (objectElement == null)
			throw new ELoadingException("Unable to find object reference in role " + name + ".");
		TObjectType object = null;
		try {
			object = (TObjectType) idToTElem.get(objectElement.getAttribute("idref")); 
		} catch (ClassCastException cce) {
			throw new ELoadingException("Critical Error.\n" +
			"Idref from objectref does not return an object.\n" +
			"File a bug report including the file generating this error.");					
		}
		
		if (object == null)
			throw new ELoadingException("unable to find the object referenced in role " + name + ".");
		
		TRole role;
		if (redeclElement != null) {
			String redeclType = redeclElement.getAttribute("type");
			if (redeclType.equals("plain")) return; // means inherits (plain)
			
			role = ((TType)rel).getRole(name, rel, object); // finds a reference in the supertypes of the rel
			
			if (redeclType.equals("refines")) 
				role.setRedeclarationKind(202);
			else if (redeclType.equals("redefines"))
				role.setRedeclarationKind(203);
			else if (redeclType.equals("overloads"))
				role.setRedeclarationKind(204);
			else throw new ELoadingException("Wrong redeclaration type in role " + ((TLink) role).getName());
			
			// Redeclaration is finished (only redeclares and hides are missing, added in parseRedeclarationRole)
			parseRedeclarationRole(role, redeclElement);
		} else {
			// Create the role
			try{
				role = rel.addRole(name, object);
				role.setRoleKind(551); // set to set role
			} catch(RoleDefException rde) {
				throw new ELoadingException(rde.getMessage());
			}
		}
		((TLink)role).setID(id);
		idToTElem.put(id,role);
	// Now setting the multiplicities
	// Current cardinality
  	NodeList children = element.getChildNodes();
  	int l = children.getLength();
  	// state counts direct cardinality children: the first is the object's (1), the second the
  	// relationship's (2), a third is an error, and each histcard applies to the latest one.
  	// Cardinality, histcard, cardinality, histcard sets object, historical object, relationship,
  	// historical relationship.
  	int state = 0;
  	try {
		Node child;
		for(int i=0; i<l; i++) {
	  		child = children.item(i);
	  		if (child.getNodeType() == Node.ELEMENT_NODE) {
	  			String name2 = child.getNodeName();
	  			if (name2.equals("cardinality")) {
					if (state == 0) {
			  			role.setCardinalityOfObject(parseCardinality(child));
			  			state = 1;
					} else if (state == 1) {
			  			role.setCardinalityOfRelationship(parseCardinality(child));
			  			state = 2;
					} else {
			  			throw new ELoadingException("Error in set to set loading.\n" +
	 							" Cardinality found but matching neither object nor relation.");
					}
	  			} else if (name2.equals("histcard")) {
					if (state == 1) {
			  			role.setHistoricalCardinalityOfObject(parseCardinality(child.getFirstChild()));
					} else if (state == 2) {
			  			role.setHistoricalCardinalityOfRelationship(parseCardinality(child.getFirstChild()));
					} else {
			  			throw new ELoadingException("Error in set to set role loading.\n" +
	  							" Historical cardinality found but matching neither object nor relation.");
					}
  				}
			}
	  	}
  	} catch (RoleDefException rde) {
			throw new ELoadingException("Error in set to set role loading:\n" + rde.getMessage());
  	}
	
  	// We now add it to the symbols
  	// We first recover the symbols involved.
  	
  	ObjectSymbol osym = getObjectSymbol(object);
  	if (osym == null)
  		throw new ELoadingException("Unable to find graphic representation of object " + ((TType) object).getName());
  	RelationshipSymbol rsym = getRelationshipSymbol(rel);
  	if (rsym == null) 
  		throw new ELoadingException("Unable to find graphic representation of relation " + ((TType)rel).getName());
  	
  	// Symbols found, the role symbol is linked and added to the symbols list.
	AbstractSymbol creator = new RoleSymbol();
	AbstractSymbol symbol = creator.createNew();
  	((RoleSymbol)symbol).setLinkedObjects(osym, rsym);
  	((RoleSymbol)symbol).setUserObject(role);
  	osym.addRoleSymbol((RoleSymbol)symbol);
  	rsym.addRoleSymbol((RoleSymbol)symbol);
  	symbols.add(symbol);
  	((RoleSymbol)symbol).showLine();
} //parseSToSRole

		/**
@param node the node containing the comment.
@return the text contained in the comment (child of the node called comment).
*/
		private String parseComment(Node node) {
			// Joins the node values of all children in order, putting back together a comment
			// split into text and CDATA nodes; a comment with no children gives an empty string,
			// which callers treat as no comment.
			String text = "";
			int numberOfChildren = node.getChildNodes() != null ? node.getChildNodes().getLength() : 0; 
			for (int j = 0; j < numberOfChildren; j++) {
    	   	Node child = node.getChildNodes().item(j);
				text = text + child.getNodeValue();
			}
			return text;
		}

	/**
	 * A maybe element must reference exactly two objects and no relationships, or two
	 * relationships and no objects, counted over all descendants; any other mix is an error, and
	 * an idref of the wrong kind fails a cast reported as a critical error.
	 */
	private  void parseMaybe(Element item) throws ELoadingException {
		NodeList objects = item.getElementsByTagName("objectref");
		NodeList relations = item.getElementsByTagName("relationshipref");
		try {
			if (objects.getLength() == 2 && relations.getLength() == 0) {
				String firstId = ((Element)objects.item(0)).getAttribute("idref");
				String secondId = ((Element)objects.item(1)).getAttribute("idref");
				TObjectType first = (TObjectType) idToTElem.get(firstId);
				TObjectType second = (TObjectType) idToTElem.get(secondId);
				
				ObjectSymbol firstSymbol = getObjectSymbol(first);
				ObjectSymbol secondSymbol = getObjectSymbol(second);
				
	  			if (first == null || second == null || firstSymbol == null || secondSymbol == null)
	  				throw new ELoadingException("unable to recover object or object symbol in maybe link creation");

				// The model link is added from the first reference to the second, then
				// draw.addMaybe draws it between their symbols.
				TMaybe tmb = first.addMaybe(second);
				AbstractSymbol ms = draw.addMaybe(tmb, firstSymbol, secondSymbol);
				symbols.add(ms);
			} else if (objects.getLength() == 0 && relations.getLength() == 2) {
				String firstId = ((Element)relations.item(0)).getAttribute("idref");
				String secondId = ((Element)relations.item(1)).getAttribute("idref");
				TRelationshipType first = (TRelationshipType) idToTElem.get(firstId);
				TRelationshipType second = (TRelationshipType) idToTElem.get(secondId);
				
				RelationshipSymbol firstSymbol = getRelationshipSymbol(first);
				RelationshipSymbol secondSymbol = getRelationshipSymbol(second);
				
	  			if (first == null || second == null || firstSymbol == null || secondSymbol == null)
	  				throw new ELoadingException("Unable to recover relationship or relationship symbol in maybe link creation.");
				
				TMaybe tmb = first.addMaybe(second);
				AbstractSymbol ms = draw.addMaybe(tmb, firstSymbol, secondSymbol);
				symbols.add(ms);
			} else throw new ELoadingException("Error in maybe definition");
		} catch (ClassCastException cec) {
			throw new ELoadingException("Critical error.");
		} catch (MaybeDefException mde) {
			throw new ELoadingException(mde.getMessage());
		}
	}


		/**
		  @return the value of the first "name" or "type" attribute of the node, or null.
		 */
		private  String getNameAttributeValue(Node node) {
			// DOM attribute maps have no guaranteed order, so when a node carries both name and
			// type, which one is returned depends on the parser's map.
			int numberOfAttributes = node.getAttributes() != null ? node.getAttributes().getLength() : 0;		
			for (int j = 0; j < numberOfAttributes; j++) {
				Node item = node.getAttributes().item(j);
				if (item.getNodeName().compareTo("name") == 0) {
					return item.getNodeValue();
				}
				else {
					if (item.getNodeName().compareTo("type") == 0) {
						return item.getNodeValue();			
					}//if 
				}
			}//for
			return null;
		} //getNameAttributeValue
	
	 //=======================/

		 
	public class ValidityErrorReporter implements ErrorHandler {
		/**
		 * Destination for warnings only; errors and fatal errors are thrown instead of written.
		 */
		Writer out;
		
    public ValidityErrorReporter(Writer out) {
			this.out = out;
    }
		
    public ValidityErrorReporter() {
      // Wraps standard output in a new OutputStreamWriter, which uses the platform's default
      // charset.
      this(new OutputStreamWriter(System.out));
    }
		
    /**
     * Warnings do not stop parsing: message, line and column are written and flushed, and only a
     * failed write ends parsing.
     */
    public void warning(SAXParseException e) throws SAXException {
      try {
				out.write(e.getMessage() + "\r\n");
				out.write(" at line " + e.getLineNumber() + ", column " +
				e.getColumnNumber() + "\r\n");
				out.flush();
      }
      catch (IOException ioe) { throw new SAXException(ioe); }
    }
		
    /**
     * Validity errors are made fatal by throwing; parse turns the SAXException into
     * ELoadingException carrying this text with its line and column.
     */
    public void error(SAXParseException e) throws SAXException {
			throw new SAXException( e.getMessage() +
			"\r\n at line " + e.getLineNumber() + ", column " +
			e.getColumnNumber() + "\r\n");
    }
		
    /**
     * Well-formedness errors are rethrown the same way, so any fatal error also reaches the caller
     * as ELoadingException.
     */
    public void fatalError(SAXParseException e) throws SAXException {
			throw new SAXException(e.getMessage() +
			"\r\n at line " + e.getLineNumber() + ", column " +
			e.getColumnNumber() + "\r\n");
			
    }
 } //ValidityErrorReporter

		
		
		
		/**
		 * Gets the object symbol from its type
		 * @param object
		 * @return The object symbol, or <code>null</code> if not found
		 */
		public ObjectSymbol getObjectSymbol(TObjectType object) {
			// Linear scan of symbols comparing each ObjectSymbol's user object to the type with
			// equals; the first match is returned, or null when none matches.
			for (int i = 0; i < symbols.size(); i++) {
				AbstractSymbol current = (AbstractSymbol) symbols.get(i);
				if (current instanceof ObjectSymbol) {
					ObjectSymbol oSymbol = (ObjectSymbol) current;
					if (((TObjectType) oSymbol.getUserObject()).equals(object))
						return oSymbol;
				}
			}
			return null;
		}

		/**
		 * Same scan for RelationshipSymbol entries; role, isa and maybe symbols are skipped by the
		 * type test.
		 */
		public RelationshipSymbol getRelationshipSymbol(TRelationshipType relation) {
			for (int i = 0; i < symbols.size(); i++) {
				AbstractSymbol current = (AbstractSymbol) symbols.get(i);
				if (current instanceof RelationshipSymbol) {
					RelationshipSymbol rSymbol = (RelationshipSymbol) current;
					if (((TRelationshipType) rSymbol.getUserObject()).equals(relation))
						return rSymbol;
				}
			}
			return null;
		}
		
		/**
		 * Searches the parsed DOM for the objecttype element with this id, returning the same node
		 * parseObjectType queued so Vector.contains can find it; a null or unknown idref is an
		 * error.
		 */
		private Element getObjectByRef(String idref) throws ELoadingException {
			if (idref == null)
				throw new ELoadingException("Error getting element by id.\n" +
				"Please file a bug report with the file generating this error.");
			NodeList objList = document.getElementsByTagName("objecttype");
			for (int i=0; i<objList.getLength(); i++) {
				Element currentObj = ((Element)objList.item(i));
				String id = currentObj.getAttribute("id");
				if (idref.equals(id)) return currentObj;
			}
			throw new ELoadingException("Error getting element by id.\n" +
			"Please file a bug report with the file generating this error.");
		}
		
		/**
		 * Same search over relationshiptype elements, used by the relationship deferral check.
		 */
		private Element getRelationByRef(String idref) throws ELoadingException {
			if (idref == null)
				throw new ELoadingException("Error getting element by id.\n" +
				"Please file a bug report with the file generating this error.");
			NodeList relList = document.getElementsByTagName("relationshiptype");
			for (int i=0; i<relList.getLength(); i++) {
				Element currentObj = ((Element)relList.item(i));
				String id = currentObj.getAttribute("id");
				if (idref.equals(id)) return currentObj;
			}
			throw new ELoadingException("Error getting element by id.\n" +
			"Please file a bug report with the file generating this error.");
		}
		
	}
