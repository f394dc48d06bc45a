/*
 * Turns DOM "Domain" elements into schema domain objects. Enumerated and interval domains are
 * built in a first pass. Structured domains are set aside and built in repeated passes, each once
 * every domainref id inside it has been loaded. Each domain is stored in the shared idToTElem map
 * under its id attribute, and component attributes use that map to resolve their domainref links;
 * idDomCharged records which ids are done. Structured domains also become nodes under the tree's
 * SchemaNode root, with component attributes nested beneath them recursively. Unsupported features
 * and missing referenced domains end loading with an ELoadingException.
 */
package mads.qeditor.export;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeNode;
import mads.qeditor.stree.DomainAttributeNode;
import mads.qeditor.stree.SchemaNode;
import mads.qeditor.stree.StructuredDomainNode;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainAttributeSimple;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainCardinality;
import mads.tstructure.domains.TDomainEnumeration;
import mads.tstructure.domains.TDomainInterval;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;
import mads.tstructure.utils.exceptions.InvalidNameException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Loads domains from xml external representation of a MADS schema. <br>
  * The domains have no loaded components then.
  *
 */
final class DomainsLoading {
	/**
	 * Its model root must be a SchemaNode, since loadDomains casts it; structured domains and
	 * their attributes are added there as nodes.
	 */
	private CustomTree tree;
	private TSchema schema;
	/**
	 * Ids of domains built so far, added in load order; isLoadable tests domainref ids against it
	 * with Vector.contains, a linear string-equality search.
	 */
	private Vector idDomCharged = new Vector(); // indéfiniement croissant avec le nombre de domaines!!
	/**
	 * Map supplied by the caller from id string to built element; entries added here go into that
	 * same map object, and domainref lookups read from it.
	 */
	private TreeMap idToTElem;
	
	/**
	 * Codes returned by getDomainType to choose how loadDomains handles a Domain element.
	 */
	private static final int STRUCTURED = 1;
	private static final int INTERVAL = 2;
	private static final int ENUMERATED = 3;

	DomainsLoading(TSchema schema, CustomTree tree,TreeMap idToTElem){
		this.schema = schema;
		this.tree = tree;
		this.idToTElem=idToTElem;
	}
	
	/**
	Puts domains' data and schema's structural components into schema.
	* @param domains list of "Domain" DOM elements
	 */	
	void loadDomains(NodeList domains) throws ELoadingException {		
		SchemaNode root = (SchemaNode) tree.getModel().getRoot();
		Vector structuredDomains = new Vector();

		// First pass: every element is classified, so an unknown type aborts loading before any
		// structured domain is built.
		for (int i=0, len=domains.getLength(); i < len; i++){
			Element domain = (Element) domains.item(i);
			switch(this.getDomainType(domain)){
				case STRUCTURED:
					structuredDomains.add(domain);
					break;
				case ENUMERATED:
					// Enumerated and interval domains are built at once, ahead of every structured
					// domain, so domainrefs pointing at them always resolve.
					idDomCharged.add(parseEnumeratedDomain(domain, root));
					break;
				case INTERVAL:
					idDomCharged.add(parseIntervalDomain(domain, root));
					break;
			}
		}

		// Repeats passes until all structured domains are loaded. If a domain references an id
		// that is never loaded, or two domains reference each other, no pass removes anything and
		// loading fails.
		while (!structuredDomains.isEmpty()){
			// Example: A references B and B references enumeration E, with A listed first. In pass
			// one, A is skipped because B is not yet loaded, and B is then loaded. In pass two, A
			// is loaded.
			boolean loadedInPass = false;
			Iterator sdomains = structuredDomains.iterator();
			while (sdomains.hasNext()){
				Element domain = (Element) sdomains.next();
				if (this.isLoadable(domain)){
					idDomCharged.add(parseStructuredDomain(domain, root));
					// Removal goes through the iterator because the Vector is being iterated;
					// calling structuredDomains.remove here would break the iteration.
					sdomains.remove();
					loadedInPass = true;
				} 
			}
			if (!loadedInPass)
				throw new ELoadingException("Error in loading domains:\n A structured domain references a domain that cannot be loaded.");
		}
		
	}
	
	private boolean isLoadable(Element domain){
		// getElementsByTagName searches all descendants, so domainrefs inside nested component
		// attributes also gate loading; a domain with none is loadable immediately.
		NodeList references = domain.getElementsByTagName("domainref");
		int size = references.getLength();
		for (int i=0; i < size; i++){
			Element idref = (Element) references.item(i);
			String idd = idref.getAttribute("idref");
			
			if (!idDomCharged.contains(idd))
				return false;
		}
		return true;
	}
	
	private int getDomainType(Element domain) throws ELoadingException {
		// returns the type of Domain
		int returnType;
		// Requires the type element to be the last child node of the Domain element; a text node
		// in that position makes the cast fail.
		Element type = (Element) domain.getLastChild(); // less sure
		String typeName = type.getTagName();
		if (typeName.equals("structureddomain")){ // actually we could just check the instance of structuredDomain
			returnType = STRUCTURED;
		} else if (typeName.equals("enumeration")) {
			returnType = ENUMERATED;
		} else if (typeName.equals("interval")){
			returnType = INTERVAL;
		} else {
			throw new ELoadingException("Error in loading domains:\n Domain is neither of structured type nor interval nor enumerated.");	
		}	
		return returnType;
	}
	
	// consider moving to a utility class
	private String getComment(Element element) {
		String theComment = "";
		NodeList elComments = element.getChildNodes();
		// A comment is read only when the element has exactly two child nodes, the first taken as
		// the comment. For [comment, structureddomain] the comment text is returned, but if
		// whitespace text nodes make the count larger, the result is "".
		if (elComments.getLength() == 2){ // sloppy, can't prevent this
			// arbitrarily assuming the first child contains the comment when no others
			Node nodeCommented = elComments.item(0);
			// If that first child has no child of its own, this throws NullPointerException;
			// within parseStructuredDomain that is converted to an ELoadingException.
			return nodeCommented.getFirstChild().getNodeValue();
		} 
	
		return theComment;
	}
	
	// uses schema
	private String parseStructuredDomain(Element structuredDomain, SchemaNode root) throws ELoadingException  {
		try { 	
			String nodeAttr = structuredDomain.getAttribute("name");
			
			TDomainStructured tds = new TDomainStructured(nodeAttr, schema); 
			String idString=structuredDomain.getAttribute("id");
			tds.setID(idString);
			// Registered under its id before the components are parsed, so later structured
			// domains can resolve a domainref to it.
			idToTElem.put(idString,tds);
			tds.setComment(getComment(structuredDomain));
		
			// The returned node becomes the parent of every component attribute node built below.
			StructuredDomainNode domainNode = (StructuredDomainNode) root.addStructuredDomainNode(tds);

			// Checks recursively for inheritance, content
			NodeList elStructuredDomain = structuredDomain.getElementsByTagName("structureddomain");
			// The first descendant "structureddomain" is the type element; only its direct
			// children are read as components, and text nodes among them are skipped below.
			NodeList theComponents = elStructuredDomain.item(0).getChildNodes();
		
			for (int i=0, len=theComponents.getLength();i<len;++i){ 
				Node subElement = theComponents.item(i);
			
				if (subElement.getNodeType() == Node.ELEMENT_NODE){
					String nodeName = subElement.getNodeName();
					if (nodeName.equals("componentattribute")){
						parseComponentAttribute((Element) subElement, tds, domainNode);
					} else if (nodeName.equals("dsupertypes")) {
						throw new ELoadingException("Unsupported feature:\n inheritance in domains is not supported for now.");
					} else if (nodeName.equals("method")) {
						throw new ELoadingException("Unsupported feature:\n methods in domains are not supported for now.");
					}
				} 
			}
			
			// The caller adds this id to idDomCharged, which can make structured domains that wait
			// on it loadable in the same or the next pass.
			return idString;
		 
		} catch (InvalidNameException e){
			throw new ELoadingException("Error in structured domain loading:\n"+e.getMessage());
		} catch (NullPointerException e){
			e.printStackTrace();
			throw new ELoadingException("Critical Error:\n File a bug report including the file generating this error.");
		}
	}


	/**
	 * domain is the owner, either a TDomainStructured or a TDomainAttributeComplex, and domainNode
	 * must be the matching tree node type, since it is cast accordingly.
	 */
	private void parseComponentAttribute(Element componentAttribute, Object domain, CustomTreeNode domainNode) throws ELoadingException {
		// The search covers all descendants, so any nested componentattribute, at any depth, makes
		// this attribute complex.
		NodeList subCompAttributes = componentAttribute.getElementsByTagName("componentattribute");
		if (subCompAttributes.getLength() != 0){
			// defer to ComplexComponentAttribute
			parseComplexComponentAttribute(componentAttribute, domain, domainNode);
			return;
		}
		
		TDomainAttributeSimple thisComponent = null;
		String nodeName = componentAttribute.getAttribute("name");
		String idString = componentAttribute.getAttribute("id");
		
		try {
			if (domain instanceof TDomainStructured) {
				TDomainStructured structured = (TDomainStructured) domain;
				thisComponent = new TDomainAttributeSimple(nodeName, structured);
				((StructuredDomainNode) domainNode).addAttribute(thisComponent);
			} else if (domain instanceof TDomainAttributeComplex){
				TDomainAttributeComplex complexComp = (TDomainAttributeComplex) domain;
				thisComponent = new TDomainAttributeSimple(nodeName, complexComp);
				((DomainAttributeNode) domainNode).addAttribute(thisComponent);
			} 
			thisComponent.setID(idString);
		} catch (ElementAlreadyExistsException e){
			throw new ELoadingException("Error in component attribute loading:\n"+e.getMessage());
		}

		// Children are handled in document order; the first unsupported child throws after the
		// attribute has already been added to its owner and the tree.
		NodeList subElems = componentAttribute.getChildNodes(); 
		for (int j=0, cmps=subElems.getLength(); j<cmps; ++j){
			Node subElem = subElems.item(j);
			if (subElem.getNodeType() == Node.ELEMENT_NODE){
				String subName = subElem.getNodeName();
				if (subName.equals("comment")){ // call intermediary use case
					try {
						String theComment = subElem.getFirstChild().getNodeValue();
						thisComponent.setComment(theComment);
					} catch (DOMException e){
						throw new ELoadingException("Error while accessing comment value:\n"+e.getMessage());
					}
				} else if (subName.equals("cardinality")){ // call intermediary use case
					// Cardinality is parsed into a TDomainCardinality; a missing min or max
					// element ends in a null dereference.
					thisComponent.setCardinality(parseDomCard((Element) subElem));
				} else if (subName.equals("spacevarying")) {
					// not available
					throw new ELoadingException("Unsupported feature");
				} else if (subName.equals("timestamped")) {
					// not available
					throw new ELoadingException("Unsupported feature");
				} else if (subName.equals("domainref")){
					try {
						String domRefId = ((Element) subElem).getAttribute("idref");
						// Only ids already in the map resolve; for structured domains, isLoadable
						// has already checked that every domainref id was loaded, and every loaded
						// id is mapped.
						TDomain theDomain = (TDomain) idToTElem.get(domRefId);
						if (theDomain == null)
							throw new ELoadingException("Unable to find domain referenced in component attribute "+nodeName+".");
						thisComponent.setDomain(theDomain);
					} catch (ClassCastException e){
						throw new ELoadingException("Critical Error.\nIdref from domainref does not return a domain.\nFile a bug report including the file generating this error.");
					}
				} else if (subName.equals("predefineddomain")){
					// The first child of predefineddomain must be an element whose type attribute
					// names one of the schema's primary domains.
					String domBasicId = ((Element) subElem.getFirstChild()).getAttribute("type");
					TDomain theDomain = (TDomain) schema.getPrimaryDomains().searchByName(domBasicId);
					if (theDomain == null)
						throw new ELoadingException("Unable to find domain referenced in component attribute "+nodeName+".");
					thisComponent.setDomain(theDomain);
				} 			
			}
		}
	}

	private TDomainCardinality parseDomCard(Element domCard) throws ELoadingException {
		String cardType = domCard.getAttribute("type");
		String cardMin = ((Element) domCard.getElementsByTagName("min").item(0)).getAttribute("value");
		String cardMax = ((Element) domCard.getElementsByTagName("max").item(0)).getAttribute("value");
	
		// 520 = set, 521 = bag, 523 = list
		if (cardType.equals("set") || cardType.equals("")){ 
			return new TDomainCardinality(cardMin,cardMax,520);	
		} else if (cardType.equals("bag")){
			return new TDomainCardinality(cardMin,cardMax,521);	
		} else if (cardType.equals("list")) {
			return new TDomainCardinality(cardMin,cardMax,523);	
		} else {
			throw new ELoadingException("Invalid domain cardinality type");
		}
	}

	/**
	 * Same owner rules as parseComponentAttribute, but builds a complex attribute and recurses
	 * into its nested attributes; no domainref or predefineddomain child is read here.
	 */
	private void parseComplexComponentAttribute(Element compAttribute, Object domain, CustomTreeNode domainNode) throws ELoadingException {
		String compNodeName = compAttribute.getAttribute("name");
		String idString = compAttribute.getAttribute("id");
		TDomainAttribute thisComponent = null;
		DomainAttributeNode subDomainNode = null;
		
		try {
			if (domain instanceof TDomainStructured) {
				TDomainStructured structured = (TDomainStructured) domain;
				thisComponent = new TDomainAttributeComplex(compNodeName, structured);
				// addAttribute returns the new attribute's DomainAttributeNode, which becomes the
				// tree parent for nested attributes.
				subDomainNode = ((StructuredDomainNode) domainNode).addAttribute(thisComponent);
			} else if (domain instanceof TDomainAttributeComplex){
				TDomainAttributeComplex complexComp = (TDomainAttributeComplex) domain;
				thisComponent = new TDomainAttributeComplex(compNodeName, complexComp);
				subDomainNode = ((DomainAttributeNode) domainNode).addAttribute(thisComponent);
			}
			thisComponent.setID(idString);
		} catch (ElementAlreadyExistsException e){
			throw new ELoadingException("Error in complex component attribute loading:\n"+e.getMessage());
		}

		NodeList subElems = compAttribute.getChildNodes(); 
		for (int j=0, cmps=subElems.getLength(); j<cmps; ++j){
			Node subElem = subElems.item(j);
			if (subElem.getNodeType() == Node.ELEMENT_NODE){
				String subName = subElem.getNodeName();
				if (subName.equals("comment")){ // call intermediary use case
					try {
						String theComment = subElem.getFirstChild().getNodeValue();
						thisComponent.setComment(theComment);
					} catch (DOMException e){
						throw new ELoadingException("Error while accessing comment value:\n"+e.getMessage());
					}
				} else if (subName.equals("cardinality")){ // call intermediary use case
					thisComponent.setCardinality(parseDomCard((Element) subElem));
				} else if (subName.equals("spacevarying")) {
					// not available
					throw new ELoadingException("Unsupported feature");
				} else if (subName.equals("timestamped")) {
					// not available
					throw new ELoadingException("Unsupported feature");
				} else if (subName.equals("componentattribute")) { // embedded component Attribute recursion
					// The nested attribute is owned by this complex one; parseComponentAttribute
					// may pass it back here, so nesting can go to any depth.
					parseComponentAttribute((Element) subElem, thisComponent, subDomainNode);
				} 			
			}
		}
	}

	private String parseEnumeratedDomain(Element enumerated, SchemaNode root) throws ELoadingException {
		TDomain returnDom = null;
		String nodeName = enumerated.getAttribute("name");
		String domID = enumerated.getAttribute("id");
		TDomainBasic domType;
	
		// The first "enumeration" descendant's type attribute names the basic domain the values
		// belong to.
		Element enumeration = (Element) enumerated.getElementsByTagName("enumeration").item(0);
		
		if (enumeration == null)
			throw new ELoadingException("Critical error:\n File a bug report including the file generating this error.");
		
		String enumBasicId = enumeration.getAttribute("type");
		domType = (TDomainBasic) schema.getPrimaryDomains().searchByName(enumBasicId);
		if (domType == null) 
			throw new ELoadingException("Critical error:\n File a bug report including the file generating this error.");
		
		try {
			// Every "value" descendant, in document order, becomes one enumeration value; each
			// must have a text child.
			NodeList values_nodeList = enumerated.getElementsByTagName("value");
			int values_len = values_nodeList.getLength();
			
			Vector myValues = new Vector();
			
			for (int i=0; i<values_len;++i){
				Node value = values_nodeList.item(i); // must add error checking based on domain type
				myValues.add(value.getFirstChild().getNodeValue());				
			}
			// A zero-length typed array makes toArray return a String[] of the right size; for
			// three values it returns a new String[3].
			String [] temp = new String[0];

			// Enumerated domains go only into idToTElem and idDomCharged; no tree node is created
			// for them.
			returnDom = new TDomainEnumeration(nodeName, schema, domType, (String [])myValues.toArray(temp));
			returnDom.setID(domID);

			returnDom.setComment(getComment(enumerated));
		
		} catch (InvalidNameException e) {
			throw new ELoadingException("Error in enumerated domain loading:\n"+e.getMessage());
		}

		// Reached only when construction succeeded, so the map never receives a null entry from
		// here.
		idToTElem.put(domID,returnDom);		
		
		return domID;
	}

	private String parseIntervalDomain(Element interval, SchemaNode root) throws ELoadingException {
		TDomain returnDom = null;
		String nodeName = interval.getAttribute("name");
		String domID = interval.getAttribute("id");
		TDomainBasic domType;
	
		// The first "interval" descendant carries the basic type in its type attribute, as for
		// enumerations.
		Element enumeration = (Element) interval.getElementsByTagName("interval").item(0);
		
		if (enumeration == null)
			throw new ELoadingException("Critical error:\n File a bug report including the file generating this error.");
		
		String enumBasicId = enumeration.getAttribute("type");
		domType = (TDomainBasic) schema.getPrimaryDomains().searchByName(enumBasicId);
		if (domType == null) 
			throw new ELoadingException("Critical error:\n File a bug report including the file generating this error.");
		
		try {
			NodeList values_nodeList = interval.getElementsByTagName("value");
			
			int values_len = values_nodeList.getLength();
			// At most two values are accepted: the first is the minimum and the second the
			// maximum, so values "1" then "10" give the interval 1 to 10.
			if (values_len > 2)
				throw new ELoadingException("More than two values specified in an interval domain.");
			Node min = values_nodeList.item(0);
			Node max = values_nodeList.item(1);
	
			
			String myMin = min.getFirstChild().getNodeValue();	
			String myMax = max.getFirstChild().getNodeValue();
					
			returnDom = new TDomainInterval(nodeName, schema, domType, myMin, myMax);
			returnDom.setID(domID);

			returnDom.setComment(getComment(interval));
		
		} catch (InvalidNameException e) {
			throw new ELoadingException("Error in interval domain loading:\n"+e.getMessage());
		}

		// Registered so structured domains can reference this interval through domainref.
		idToTElem.put(domID,returnDom);		
		
		return domID;
	}
}
