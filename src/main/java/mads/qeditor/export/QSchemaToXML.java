package mads.qeditor.export;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QLink;
import mads.qstructure.core.QMaybe;
import mads.qstructure.core.QMethod;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TType;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.InvalidElementException;

	/*
	 * Exporting qschema to XML. The qschema is validated first.
	 * In case qschema is not valid, the exported XML is not generated
	 */

	public class QSchemaToXML {
		/**
		 * Set once by the constructor and never null afterwards, since the constructor throws
		 * whenever the schema is missing.
		 */
		private QSchema qSchema;
		/**
		 * Created only after validation passes, so every write method can assume it exists
		 * whenever valid is true.
		 */
		private PrintStream out;
		/**
		 * Filled by writeQMaybes from all objects and relations; never cleared, so calling export
		 * twice would append to the same list.
		 */
		private TList maybes = new TList();
		private TList groups = new TList();
		/**
		 * Written verbatim into the DOCTYPE line; the saved archive also carries a copy of
		 * qsch0.dtd under dtd/.
		 */
		private String dtdPath="http://schemas.example/dtd/qsch0.dtd";
		/**
		 * Starts true but the constructor either sets it again or throws, so an instance that
		 * exists has passed validation.
		 */
		private boolean valid = true;		// Flag indicating whether is valid or not
		DrawWS draw;


		// Public method that performs the export
		public void export() {
			// If query aren't valid, export isn't done
			if (!valid)
				return;
			// Write the schema file
			writeSchema();
		}


		// The constructor to this object takes a reference to the diagram and an OutputStream, to which the XML is written
		public QSchemaToXML(DrawWS draw, OutputStream stream) throws InvalidElementException {
			// Get a physical reference to the diagram manager, to recursively explore all its content
			this.draw = draw;
			// Retrieve the qschema reference of diagram draw
			qSchema = draw.getQSchema();
			// The null check throws inside the try on purpose, so the catch below handles a null
			// schema and a failed validation the same way.
			try {
				if (qSchema == null) {
					valid = false;
					throw new InvalidElementException("Query schema is null");
				}
				// Validate the schema
				qSchema.validate();
				// If we are here, the schema is valid; initialize the output stream
				valid = true;
				// The PrintStream wraps the caller's stream without closing it; the caller keeps
				// ownership and must close the stream. It writes in the ISO-8859-1 the header
				// declares.
				out = new PrintStream(stream, false, StandardCharsets.ISO_8859_1);
			}
			// If there is an exception, schema is not valid; pass the exception up
			catch (InvalidElementException e) {
				// Rethrown after marking invalid, so a caller that ignores the exception and still
				// calls export gets no output.
				valid = false;
			 	throw e;
			}
		}

		// *********************************************************************************************************************************************************
		// FROM THIS POINT ON, PRIVATE METHODS TO SAVE QUERY ELEMENTS
		//**********************************************************************************************************************************************************

		// Write the whole query schema
		private void writeSchema() {
			// If not valid, exit right away
			if (!valid)
				return;

			// Header
			out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			// Element order below follows what the DTD expects: schema name, representations,
			// objects, relations, then maybes.
			out.println("<!DOCTYPE qschema SYSTEM \""+dtdPath+"\">");
			// Structure
			out.println("<qschema name=\""+QSchemaDiagramToXML.escape(qSchema.getName())+"\">");
			
			// the referenced schema
			writeSchemaName();

			// references to all representations
			writeRepresentations(qSchema.getRepresentations());
			
			// Write all queried entity types and roles
			writeQObjects(qSchema.getObjects());
			// Relations come after all objects, so every qobjectref written inside a role points
			// to an object already written above it.
			writeQRelations(qSchema.getRelations());
			
			// write all mayBe associated with all entities and roles 
			writeQMaybes();
			// Maybes go last because they may refer to both object and relationship types.
			out.println("</qschema>");
		}

		/**
		 * Writes nothing when the diagram has no mur2 file; only the file name is kept, not its
		 * path.
		 */
		private void writeSchemaName() {
			File mur2File = draw.getFileMur2();
			if (mur2File == null)
				return;
			
			String schemaName = mur2File.getName();
			out.println("<schema name=\""+QSchemaDiagramToXML.escape(schemaName)+"\"/>");
		}
		

		// Write the representations in rstampref
		private void writeRepresentations(TList representations) {
			// If the schema has no representations, exit
			if (qSchema.getRepresentations().size()==0)
				return;
			// Loop writing all representations
			for (Iterator iter = representations.listIterator();iter.hasNext();) {
				// Every element must be a TRepresentation, or the cast throws ClassCastException.
				TRepresentation representation = (TRepresentation)iter.next();
				writeRstampRef(representation);
			}
		}

		// Write a reference to a representation of a query
		private void writeRstampRef(TRepresentation representation) {
			out.println("<rstampref idref=\""+representation.getID()+"\"/>");
		}

		// Write queried objects
		private void writeQObjects(TList objects) {
			// Null entries are allowed here; writeQObject skips them.
			for (Iterator iter=objects.listIterator();iter.hasNext();)
				writeQObject((QObjectType)iter.next());
		}

		// Write a queried entity type
		private void writeQObject(QObjectType qOb) {
			// A null entry produces no element at all.
			if (qOb == null)
				return;
			// format the strings corresp to true/false
			boolean isRoot 		= ((QType)qOb).isRoot();
			boolean visible 		= ((QType)qOb).getVisibility();
			boolean havePruned 	= ((QType)qOb).havePruned();
			// The boolean flags print as "true" or "false". The name is XML-escaped.
			out.println("<qobjecttype name=\""+QSchemaDiagramToXML.escape(((QType)qOb).getName())+"\" id=\"" + getID(qOb) + "\" isroot=\"" + isRoot + "\" isvisible=\"" + visible + "\" havepruned=\"" + havePruned + "\">");
			writeObjectRef(qOb);
			writeRepresentations(((QType)qOb).getRepresentations());
			writeQObjectSuperTypes(((QType)qOb).getSuperTypes());
			writeQTypeProperties(qOb);
			writeQIdentifiers(((QType)qOb).getIdentifiers());
			out.println("</qobjecttype>");
		}


		private void writeObjectRef(QObjectType qOb) {
			// Types with no underlying schema type simply get no objectref element.
			TType oRef = ((QType)qOb).getOwnRef();		
			if (oRef == null)
				return;
			String qOref = oRef.getID();
			out.println("<objectref idref=\""+qOref+"\"/>");	
		}
		
		// Write the queried supertypes
		private void writeQObjectSuperTypes(TList parents) {
			// An empty list produces no osupertypes wrapper at all.
			if (parents.isEmpty())
				return;
			out.println("<osupertypes>");		
			for (Iterator iter = parents.listIterator();iter.hasNext();) {
				String parentId;
				try {
					// getID dereferences the parent, so a null parent raises the
					// NullPointerException caught below.
					parentId = getID(((QIsa)iter.next()).getParent());
				} catch (java.lang.NullPointerException e) {
					// A link without a parent is skipped; no qobjectref is written for it.
					continue;
				}
				out.println("<qobjectref idref=\""+parentId+"\"/>");
			}
			
			out.println("</osupertypes>");
		}


		// Write queried relationship types
		private void writeQRelations(TList relations) {
			// Relations are written in list order; null entries are skipped in writeQRelation.
			for (Iterator iter=relations.listIterator();iter.hasNext();)
				writeQRelation((QRelationshipType)iter.next());
		}

		// Write a queried relationship type
		private void writeQRelation(QRelationshipType rel) {
			if (rel == null)
				return;
			
			boolean isRoot = ((QType)rel).isRoot();
			boolean visibility = ((QType)rel).getVisibility();
			boolean havePruned = ((QType)rel).havePruned();
			// Two spaces after the tag name are legal XML and harmless to parsers.
			out.println("<qrelationshiptype  name=\""+QSchemaDiagramToXML.escape(((QType)rel).getName())+"\" id=\""+getID(rel)+
				"\" isroot=\""+isRoot+"\" isvisible=\""+visibility+"\" havepruned=\""+havePruned+"\">");
			
			writeRelationRef(rel);
			writeRepresentations(((QType)rel).getRepresentations());
			writeQRelationSuperTypes(((QType)rel).getSuperTypes());
			writeQTypeProperties(rel);
			writeQIdentifiers(((QType)rel).getIdentifiers());
			// Roles come last inside the relationship, after identifiers, following the same order
			// as the DTD.
			writeQRoles(((QType)rel).getRoles());
			out.println("</qrelationshiptype>");
		}


		private void writeRelationRef(QRelationshipType rel) {
			TType rRef = ((QType)rel).getOwnRef();		
			if (rRef == null)
				return;
			String qRref = rRef.getID();
			out.println("<relationshipref idref=\""+qRref+"\"/>");	
		}


		/**
		 * Same structure as writeQObjectSuperTypes, using rsupertypes and qrelationshipref for
		 * relationships.
		 */
		private void writeQRelationSuperTypes(TList parents) {
			if (parents.isEmpty())
				return;		
			
			out.println("<rsupertypes>");
			for (Iterator iter = parents.listIterator();iter.hasNext();) {
				String parentId;
				try {
					parentId = getID(((QIsa)iter.next()).getParent());
				} catch (java.lang.NullPointerException e) {
					// As with object supertypes, a link without a parent is skipped.
					continue;
				}
				out.println("<qrelationshipref idref=\""+parentId+"\"/>");
			}
			out.println("</rsupertypes>");
		}


		// Write the properties of a queried type
		private void writeQTypeProperties(QType qType) {
			if (qType == null)
				return;
			// The wrapper element is written even when the type has no life cycle, geometry,
			// attributes or methods.
			out.println("<qtypeproperties>");
			// Write life cycle and geometry
			try {
				// An AmbiguousDefException skips the rest of this try, so if getLifeCycle throws,
				// the geometry is not written either; attributes and methods still follow.
				if (qType.getLifeCycle() != null)
					writeQLifeCycle(qType.getLifeCycle());
				if (qType.getGeometry() != null)
					writeQGeometry(qType.getGeometry());
			} catch (AmbiguousDefException e) {}
			// Write all the attributes
			writeQAttributes(qType.getAttributes());
			// Write all the methods
			writeQMethods(qType.getMethods());
			out.println("</qtypeproperties>");
		}


		// Write a qlifecycle object
		private void writeQLifeCycle(QAttribute lifeCycle) {
			// A life cycle whose referenced property has no ID is left out entirely, with only a
			// console message.
			if (lifeCycle == null)
				return;
			// Check if it's valid
			if (((TProperty)lifeCycle.getOwnRef()).getID()==null) {
				// Reports to standard output, not through the exception, so the export continues.
				System.out.println("attribute ref id is NULL for "+ lifeCycle.getOwnRef().getFullAttributeName());  
				return;
			}
			// Otherwise we can write it				
			boolean visibility = lifeCycle.getVisibility();
			boolean havePruned = lifeCycle.havePruned();
			// getID falls back to a class name plus hash code when the query-side ID is empty.
			out.println("<qlifecycle id=\""+getID(lifeCycle)+ "\" isvisible=\""+visibility+"\" havepruned=\""+havePruned+"\">");
			writeAttributeRef(lifeCycle);
			// write all the attribute definitions and for each of its reps
			for (Iterator iter = lifeCycle.getDefinitions().listIterator(); iter.hasNext(); ) {
				QAttributeDef qattDef = (QAttributeDef)iter.next();
				// Unlike writeQAttribute, life cycle definitions get no componentattributes
				// element.
				out.println("<qattdef>");
				//Representations
				writeRepresentations(qattDef.getRepresentations());
				// Reference to a  compatible attribute def
				writeAttributeDefRef(qattDef);
				out.println("</qattdef>");		// Close the att def tag	
			}
			out.println("</qlifecycle>");
		}
		
		// Write a qgeometry object
		private void writeQGeometry(QAttribute geometry) {
			if (geometry == null)
				return;
			// Check if it's valid
			if (((TProperty)geometry.getOwnRef()).getID()==null) {
				// Same rule as the life cycle: a geometry without a referenced ID is dropped from
				// the output.
				System.out.println("attribute ref id is NULL for "+ geometry.getOwnRef().getFullAttributeName());  
				return;
			}
			// Otherwise we can write it			
			
			boolean visibility = geometry.getVisibility();
			boolean havePruned = geometry.havePruned();
			out.println("<qgeometry id=\""+getID(geometry)+ "\" isvisible=\""+visibility+"\" havepruned=\""+havePruned+"\">");
			writeAttributeRef(geometry);
			// write all the attribute definitions and for each of its reps
			for (Iterator iter = geometry.getDefinitions().listIterator(); iter.hasNext(); ) {
				QAttributeDef qattDef = (QAttributeDef)iter.next();
				out.println("<qattdef>");
				//Representations
				writeRepresentations(qattDef.getRepresentations());
				// Reference to a  compatible attribute def
				writeAttributeDefRef(qattDef);
				out.println("</qattdef>");		// Close the att def tag
			}
			out.println("</qgeometry>");
		}

		// Write all the attributes
		private void writeQAttributes(TList attributes) {
			for (Iterator iter = attributes.listIterator();iter.hasNext();) 
				writeQAttribute((QAttribute)iter.next());
		}
		
		
		// Write an attribute
		private void writeQAttribute(QAttribute att) {
			if (att == null)
				return;
			// Check if it's valid
			if (((TProperty)att.getOwnRef()).getID() == null) {
				System.out.println("attribute ref id is NULL for "+ att.getOwnRef().getFullAttributeName());  
				return;	
			}
			// Otherwise we can write it
			boolean visibility = att.getVisibility();
			boolean havePruned = att.havePruned();
			out.println("<qattribute id=\""+getID(att)+ "\" isvisible=\""+visibility+"\" havepruned=\""+havePruned+"\">");
			writeAttributeRef(att);
			// Now write all its attributeDefs
			for (Iterator iter = att.getDefinitions().listIterator(); iter.hasNext(); ) {
				QAttributeDef qattDef = (QAttributeDef)iter.next();
				out.println("<qattdef>");
				//Representations
				writeRepresentations(qattDef.getRepresentations());
				// Reference to a  compatible attribute def
				writeAttributeDefRef(qattDef);
				// Write the queried component attributes for each definition
				writeComponentAttributes(qattDef);
				out.println("</qattdef>");		// Close the att def tag
			}
			out.println("</qattribute>");		// Close the property tag
		}


		// Write component attributes for a definition
		private void writeComponentAttributes(QAttributeDef qattDef) {
			// The element is written even when there are no component attributes, giving an empty
			// wrapper.
			out.println("<componentattributes>");
			writeQAttributes(qattDef.getComponentAttributes());		
			out.println("</componentattributes>");
		}


		// Write a reference to an attribute
		private void writeAttributeRef(QAttribute att) {
			TProperty attRef = att.getOwnRef();		
			if (attRef == null)
				return;
			String qAref = attRef.getID();
			out.println("<attributeref idref=\""+qAref+"\"/>");	
		}


		// Write a reference to compatible attribute defs
		private void writeAttributeDefRef(QAttributeDef qattDef) {
			// When there is no referenced definition, the attributedefref element is left out
			// rather than written empty.
			TAttributeDefinition qattDefRef = qattDef.getOwnRef();		
			if (qattDefRef == null)
				return;
			
			// extra step to refer to a specific rstamp
			out.println("<attributedefref>");
			// The wrapper lists the referenced definition's representations, tying this qattdef to
			// specific rstamps.
			writeRepresentations(qattDefRef.getRepresentations());
			out.println("</attributedefref>");
		}
		
		// give a reference to compatible methods
		private void writeQMethods(TList methods) {
			for (Iterator iter = methods.listIterator();iter.hasNext();) 
				writeQMethod((QMethod)iter.next());
		}


		// Write a method
		private void writeQMethod(QMethod qmeth) {
			if (qmeth==null) 
				return;
			// Methods are written with only their ID and no child content.
			out.println("<qmethod id=\""+getID(qmeth)+"\">");
			out.println("</qmethod>");
		}


		// Write queried identifiers
		private void writeQIdentifiers(TList identifiers) {
			for (Iterator iter=identifiers.listIterator();iter.hasNext();)
				writeQIdentifier((QIdentifier)iter.next());
		}

		// Write a queried identifier
		private void writeQIdentifier(QIdentifier identifier) {
			if (identifier == null)
				return;
			// Check if it's valid
			if (((TProperty)identifier.getOwnRef()).getID() == null) {
				System.out.println("identifier ref id is NULL ");  
				return;	
			}
			// Otherwise we can write it
			out.println("<qidentifier>");
			writeIdentifierRef(identifier);
			writeRepresentations(identifier.getRepresentations());
			out.println("</qidentifier>");
		}


		// Write a reference to an identifier
		private void writeIdentifierRef(QIdentifier identifier) {
			TProperty identifierRef = identifier.getOwnRef();		
			if (identifierRef == null)
				return;
			String queriedRef = identifierRef.getID();
			out.println("<identifierref idref=\""+queriedRef+"\"/>");	
		}

		// Write queried roles
		private void writeQRoles(TList roles) {
			for (Iterator iter=roles.listIterator();iter.hasNext();)
				writeQRole((QRole)iter.next());
		}

		// Write queried role
		private void writeQRole(QRole role) {
			if (role==null)
				return;
			out.println("<qrole id=\""+getID(role)+"\">");
			writeRoleRef(role);
			writeQObjectRef(role.getObject());
			out.println("</qrole>");
		}


		// Write a reference to a role
		private void writeRoleRef(QRole qrole) {
			// The cast assumes every role's own reference is a TRole; anything else throws
			// ClassCastException.
			TRole roleRef = (TRole)((QLink)qrole).getOwnRef();		
			if (roleRef == null)
				return;
			String qRRef = roleRef.getID();
			out.println("<roleref idref=\""+qRRef+"\"/>");	
		}

		// Write queried entity
		private void writeQObjectRef(QObjectType qobject) {
			// No null check is made; getID throws NullPointerException if the role has no object.
			out.println("<qobjectref idref=\""+getID(qobject)+"\"/>");
		}

		// Write queried relationship
		private void writeQRelationshipRef(QRelationshipType qrel) {
			out.println("<qrelationshipref idref=\""+getID(qrel)+"\"/>");
		}



		// Write queried maybe
		private void writeQMaybes() {
			// Maybes are shared by the two types they join, so both lists are scanned and
			// duplicates are removed in addMaybes.
			addMaybes(qSchema.getObjects());
			addMaybes(qSchema.getRelations());
			for (Iterator iter=maybes.listIterator();iter.hasNext();)
				writeQMaybe((QMaybe)iter.next());
		}

		// Write a queried maybe
		private void writeQMaybe(QMaybe qmaybe) {
			if (qmaybe == null)
				return;
			out.println("<qmaybe>");
			writeMaybeRef(qmaybe);
			writeQTypeRef(qmaybe.getType1());
			writeQTypeRef(qmaybe.getType2());
			out.println("</qmaybe>");
		}


		// Write a reference to a maybe
		private void writeMaybeRef(QMaybe qmaybe) {
			// The cast to TMaybe checks the runtime type; a non-maybe reference throws
			// ClassCastException.
			TLink maybeRef = (TMaybe)qmaybe.getOwnRef();		
			if (maybeRef == null)
				return;
			String qMRef = maybeRef.getID();
			out.println("<mayberef idref=\""+qMRef+"\"/>");	
		}


		// Write a queried type reference
		private void writeQTypeRef(QType qType) {
			if (qType == null)
				return;
			out.println("<qtyperef>");
			// Any other QType subtype produces an empty qtyperef element.
			if (qType instanceof QObjectType)
				writeQObjectRef((QObjectType)qType);
			else if (qType instanceof QRelationshipType)
				writeQRelationshipRef((QRelationshipType)qType);
			out.println("</qtyperef>");
		}


		// Collect the maybes of all types in list l1 that are not already in the maybes list
		private void addMaybes(TList l1) {
			for (Iterator iter1=l1.listIterator();iter1.hasNext();) {
				QType qType = (QType)iter1.next();
				// Take all the maybes
				for (Iterator iter=qType.getMaybes().listIterator();iter.hasNext();) {
					QMaybe maybe = (QMaybe)iter.next();
					// Add it if not in the list already
					if (!maybes.contains(maybe))
						maybes.add(maybe);
				}
			}
		}


		// Return the ID of an element, or one built from its class name and hash code if it has none
		private String getID(Nameable elem) {
			// Example: an element with no ID whose hash code is 12345 gets "<class name>-12345".
			// That ID is only as stable as hashCode, so references to it match only within a
			// single export.
			String id = elem.getID();	
			// If it's not null and not a ""return it
			if (id != null && !id.equals(""))
				return id;
			// Otherwise build an ID from the class name and the hash code
			return elem.getClass().getName()+"-"+elem.hashCode();
		}


	}
