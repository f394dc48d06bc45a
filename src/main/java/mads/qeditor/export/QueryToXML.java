package mads.qeditor.export;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.qstructure.expression.AggregationFunction;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.ArithmeticBinaryFunction;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.BTreePredicates;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.Constant;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.Formula;
import mads.qstructure.expression.Function;
import mads.qstructure.expression.LogicalConnector;
import mads.qstructure.expression.MethodADTPath;
import mads.qstructure.expression.Operator;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;
import mads.qstructure.expression.Variable;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeKind;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainMethodParameter;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * A class to create an XML file from a query description.
 */
public class QueryToXML {

	/** the underlying query schema */
	private QSchema qSchema;

	/** the PrintStream to write into */
	private PrintStream out;

	/** the TList that will contain all of the schema root's TAttributeMaybe */
	private TList maybes = new TList();
	/** the TList that will contain all of the schema root's TPropertyGroups */
	private TList groups = new TList();

	/** the TAttribute that is currently being written */
	private TAttribute presentAttribute = null;

	/** the path to the schema's DTD file, on the server this resource resides */
	private String dtdPath = "http://dtd.example/projects/murmur/DTD/query0.dtd";

	/**
	 * A flag that is set to <code>true</code> when the underlying
	 * <code>QSchema</code> is considered <em>valid</em>, that is when a
	 * successful call on its <code>validate</code> method was performed
	 */
	private boolean valid = true;

	/** Reference to the draw window */
	DrawWS draw;

	
	/**
	 * Flag to apply a patch in writeIfIsEmptyClause method. It allows to
	 * correctly distinguish the selection and projection cases.
	 */
	private static final boolean APPLY_PATCH_WRITEIFISEMPTYCLAUSE = true;

	/**
	 * Flag to apply a patch in getConstantType method. It allows to find the
	 * type of a constant from the other side of its elementary predicate.
	 */
	private static final boolean APPLY_PATCH_GETCONSTANTTYPE = true;
	
	/**
	 * Flag to apply a patch in writePathMeth method. It allows to correctly
	 * distinguish TDomainSpatial and TDomainTemporal.
	 */
	private static final boolean APPLY_PATCH_WRITEPATHMETH = true;
	
	/**
	 * Flag to apply a patch in getCorrectMethodName method. It allows to correctly
	 * distinguish TDomainSpatial and TDomainTemporal.
	 */
	private static final boolean APPLY_PATCH_GETCORRECTMETHODNAME = true;
	

	/**
	 * Patch that writes the <b>if</b> clause to determine
	 * whether a selection clause is needed or not
	 */
	private void writeIfIsEmptyClause_PATCH() {
		System.out.println("Applying patch 'writeIfIsEmptyClause'.");
		
		/*
		 * Analyses the query schema to determine which query is required :
		 * selection or projection and writes the corresponding XML tags.
		 */
		if(isEmptyClause_PATCH()){
			if( qSchema.haveHidden() || qSchema.havePruned() ) {
				System.out.println("Projection empty clause detected.");
				out.println("<algebraexpression>");
			    out.println("<unaryoperator>");
			    out.println("<projection>");
				writeProjectionAttList();
				out.println("</projection>");
				out.println("</unaryoperator>");
				out.println("<operand>");
				writeQTypeRef(qSchema.getRoot());
				out.println("</operand>");
				out.println("</algebraexpression>");
			} else {
				System.out.println("Selection empty clause detected.");
				writeQTypeRef(qSchema.getRoot());
			}
		} else {
				System.out.println("No empty clause detected.");
				// execute standard sequence
				writeAlgebraExpression();
		}
	}
	

	
	/**
	 * Patch that checks if selection is empty.
	 * 
	 * @return boolean indicating whether selection clause is empty or not
	 */
	private boolean isEmptyClause_PATCH(){
		System.out.println("Applying patch 'isEmptyClause'.");
		try {
			
			Predicate predicate = null;
			
	    	predicate = ((Selection) qSchema.getQuery().getAlgebraExpression()
					.getOperator()).getPredicate();
	    	Formula formula = predicate.getFormula();
			BTreePredicates btree = formula.getTreePredicate();
			BTNode rootNode = btree.root();

			Object element = rootNode.element();

			// Any failure reaching the root element (no query, an operator that is not a
			// Selection, a null predicate, formula or tree) lands in the catch and counts as a
			// non-empty clause, so the standard writer runs instead.
			if (element != null && (element instanceof LogicalConnector
					|| element instanceof ElementaryPredicate)) {
				// Thrown only to reuse the catch below as the "not empty" exit; a root holding a
				// connector or elementary predicate means there is a real formula to write.
				throw new Exception();
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Patch that finds the "type" attribute of a predefinedomainvalue tag
	 * based on this constant.
	 * 
	 */
	private String getConstantType_PATCH(Constant constant) throws Exception {
		System.out.println("Applying patch 'getConstantType'.");
		
		// finds type of predefinedomainvalue ("string", "integer", ...)
		String type = null; // will become the return value

		// container class for two operands, elementary predicate is envisaged!
		ElementaryPredicate ePred = null;

		// find elementary predicate (containing constant)
		PredicateExpression pExp = constant.getOwner();
		ePred = pExp.getOwner();
		PredicateExpression pExp1 = ePred.getLeftExpression();
		PredicateExpression pExp2 = ePred.getRightExpression();

		// gets referencable object of other side of elementarypredicate
		PredicateExpression interestedOp = null; // will reference to
													// interesting pExp
		Object obj = null; // is the obj to be found in order to get type
		PredicateExpression temp;

		// Identity comparison picks the side that is not this constant, e.g. for "age = 30" the
		// constant 30 is typed from the attribute "age" on the left.
		if (pExp1 == pExp) // left side was constant, so other side interests
		{
			interestedOp = pExp2;
		} else {
			interestedOp = pExp1;
		}

		temp = interestedOp;
		obj = temp.getPathRef();

		if (obj instanceof PathRef) {
			PathRef path = (PathRef) obj;

			obj = path.getObjRef();
			if ((obj instanceof QAttributeDef)
					|| (obj instanceof MethodADTPath))
			{
				TDomain domain = null;

				if (obj instanceof QAttributeDef) {
					TAttributeDefinition myAttribute = ((QAttributeDef) obj).getOwnRef();
					TAttributeKind kindDef = myAttribute.getKindDefinition();

					if (kindDef instanceof TAttributeSimple) {
						domain = ((TAttributeSimple) kindDef).getDomain();
					} else {
						throw new Exception("ERROR_NO_TATTRIBUTESIMPLE_ENCOUNTERED");
					}
				} else {
					// we work with a method
					MethodADTPath method = (MethodADTPath) obj;
					TDomainMethod domainMethod = method.getDomainMethod();

					domain = domainMethod.getReturnType();
				}

				// The returned string becomes the type attribute of predefinedomainvalue; each
				// exception message is written as the type by writeConstant, so these texts can
				// appear in the exported XML.
				if (domain instanceof TDomainBasic) {
					if (domain.equals(TDomainBasic.STRING)) {
						type = new String("string");
					} else if (domain.equals(TDomainBasic.INTEGER)) {
						type = new String("integer");
					} else if (domain.equals(TDomainBasic.REAL)) {
						type = new String("real");
					} else if (domain.equals(TDomainBasic.BOOLEAN)) {
						type = new String("boolean");
					} else {
						throw new Exception(
								"ERROR_UNKNOWN_OR_NOTDEFINED_TDOMAINBASIC");
					}
				} else if (domain instanceof TDomainTemporal) {
					type = new String("instant");
				} else {
					throw new Exception("ERROR_UNKNOWN_OR_NOTDEFINED_TDOMAIN");
				}
			} else if (obj instanceof QType) {
				type = new String("id");
			} else {
				throw new Exception("ERROR_UNKNOWN_PATHREF_ENCOUNTERED");
			}
		} else if (obj instanceof Constant) {
			Constant constant2 = (Constant) obj;

			throw new Exception("ERROR_CONSTANT_TERM_ENCOUNTERED");
		} else if (obj instanceof Function) {
			String function;
			Function f = (Function) obj;

			function = f.getName();

			// Count is the only function whose result type is known here; it always yields an
			// integer.
			if (function.equals("Count")) {
				type = new String("integer");
			} else {
				throw new Exception("ERROR_FUNCTION_TERM_ENCOUNTERED");
			}
		} else {
			throw new Exception("ERROR_UNKNOWN_TERM_ENCOUNTERED");
		}

		// give info if type is null
		if (type == null) {
			throw new Exception("ERROR_NO_CONSTANT_TYPE_SPECIFIED");
		}

		return type;
	}

	private void writePathMeth_PATCH(Object obj, ElementaryPredicate ePred) {
		System.out.println("Applying patch 'writePathMeth'.");
		
		if (obj instanceof MethodADTPath) {
			MethodADTPath method = (MethodADTPath) obj;

			AbstractSequentialList parameters = method.getParameters();
			
			String methodName = getCorrectMethodName_PATCH(method);

			Object parameter;
			Iterator i = parameters.iterator();
			// The first parameter is the object the method is applied to and is written before the
			// adtmethod tag; the remaining parameters become its pathref arguments.
			if (i.hasNext()) {
				parameter = i.next();

				// get lhs of comparison
				if (parameter instanceof MethodADTPath) {
					// Nested method paths recurse through writePathMeth, so a chain of methods is
					// written from the innermost receiver outwards.
					writePathMeth(parameter, ePred);
				} else {
					writePathType(parameter, ePred);
				}
				out.println("<adtmethod  name=\"" + QSchemaDiagramToXML.escape(methodName) + "\">");

				// get rhs of comparison
				while (i.hasNext()) {
					parameter = i.next();
					out.println("<pathref>");

					// get content of pathref
					if (parameter instanceof MethodADTPath) {
						writePathMeth(parameter, ePred);
					} else {
						writePathType(parameter, ePred);
					}
					out.println("</pathref>");
				}
				out.println("</adtmethod>");
			} else {
				System.err.println("Error: Iterator is empty!");
			}
		} else {
			System.err.println("Error: object pathRef isn't MethodADTPath.");
		}
	}

	/**
	 * <p>
	 * Method that checks which method must be applied based on the
	 * corresponding <code>TDomainMethod</code> instance of the input
	 * parameter.
	 * <p>
	 * As we want to specify in the XML if method is temporal or spatial, we
	 * have to translate the method name.
	 * <p>
	 * 
	 * @param method
	 *            instance of {@link MethodADTPath} that we want to translate.
	 * @return String corresponding to method name to use. May be 'tmeets',
	 *         'tequals', instead of 'meets', 'equal', ...
	 */

	private String getCorrectMethodName_PATCH(MethodADTPath method) {
		System.out.println("Applying patch 'getCorrectMethodName'.");
		
		String methodName = null;
		
		// Each row holds the generic name, the temporal name and the spatial name, in that order;
		// column 1 or 2 is chosen below from the type of the first input parameter.
		String[][] temporalNames = { { "meets", "tmeets", "smeets" },
									 { "overlaps", "toverlaps", "soverlaps" },
									 { "contains", "tcontains", "scontains" },
									 { "within", "twithin", "swithin" },
									 { "disjoint", "tdisjoint", "sdisjoint" },
									 { "intersects", "tintersects", "sintersects" },
						             { "equal", "tequals", "sequals" },
						             { "intersection", "tintersection", "sintersection" },
						             { "union", "tunion", "sunion" },
						             { "difference", "tdifference", "sdifference" },
						             { "distance", "tdistance", "sdistance" },
						             { "boundary", "tboundary", "sboundary" },
									 { "start", "tstart", "sstart" },
									 { "end", "tend", "send" },
									};

		TDomainMethod domainMethod = method.getDomainMethod();

		// Take only the first parameter to find out whether is TDomainTemporal
		// or TDomainSpatial
		TDomainMethodParameter domainMethodParam = (TDomainMethodParameter) domainMethod.getParametersIn().getFirst();

		TDomain type = domainMethodParam.getType();
		String nameMeth = domainMethod.getName();
		
		// Check if method name is in temporal methods list.
		boolean isTemporal = false;
		int temporalIndex = 0;
		// The name must match column 0 exactly; names not in the table are written unchanged.
		for (int i=0; i<temporalNames.length; i++){
			if (nameMeth.compareTo(temporalNames[i][0]) == 0){
				isTemporal = true;
				temporalIndex = i;
				break;
			}
		}
		
		if(isTemporal) {
			if (type instanceof TDomainTemporal) {
				methodName = temporalNames[temporalIndex][1];
			} else if (type instanceof TDomainSpatial) {
				methodName = temporalNames[temporalIndex][2];
			} else {
				System.err.println("Error in patch: MethodADTPath isn't a TDomainTemporal or a TDomainSpatial!");
				System.err.println("MethodADTPath is of type " + type);
				methodName = nameMeth;
			}
		} else {
			methodName = nameMeth;
		}

		return methodName;
	}

	/**
	 * Constructor.
	 * 
	 * This method allocates the PrintStream to write into. The stream writes in
	 * <b>ISO-8859-1</b>, the encoding the XML declares, see method
	 * <code>export()</code> for more infos.
	 * 
	 * @param draw
	 *            The draw window
	 * @param os
	 *            the OutputStream to write into
	 */
	public QueryToXML(DrawWS draw, OutputStream os) throws InvalidElementException {
		this.draw = draw;
		this.qSchema = this.draw.getQSchema();

		// The schema must validate and have a root before any stream is created; on failure the
		// references are cleared, valid is set to false, and the exception reaches the caller, so
		// no instance is built.
		try {
			qSchema.validate();
			this.valid = true;
			if (qSchema.getRoot() == null) {
				throw new InvalidElementException("The query schema has no root selected!");
			}
			// The header below declares ISO-8859-1, so the text is written in it.
			out = new PrintStream(os, false, StandardCharsets.ISO_8859_1);
		} catch (InvalidElementException e) {
			qSchema = null;
			valid = false;
			this.draw = null;
			throw e;
		}
	}

	/**
	 * The entry point to launch the conversion
	 * 
	 * The algebra expression is appended as a comment. The XML version of the
	 * query schema is appended with an encoding in ISO-8859-1.
	 * 
	 * @throws Exception
	 * 		if schema is not valid
	 */
	public void export() throws Exception {
		// valid is false only when the constructor failed, and then it also threw, so an existing
		// instance normally passes this check.
		if (!valid)
			throw new Exception("Cannot export : query not valid!");
		writeQuery();
	}

	// XML per se
	// ----------

	/**
	 * Writes the all XML
	 * 
	 * The algebra expression is appended as a comment. The XML version of the
	 * query schema is appended with an encoding in ISO-8859-1.
	 */
	private void writeQuery() {
		// Encoding in XML version
		out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

		out.println("<!DOCTYPE query SYSTEM " + "\"" + dtdPath + "\">");

		out.println("<!--");
		out.println("");
		out.println("Algebra expression is:");
		out.println("");
		// The algebra text goes inside an XML comment unescaped; a "--" sequence in it would make
		// the document malformed.
		out.println(qSchema.getAlgebraExpressionText());
		out.println("");
		out.println("-->");

		// Name and ID both take the schema name, XML-escaped.
		out.println("<query" + " name=" + "\"" + QSchemaDiagramToXML.escape(qSchema.getName()) + "\""
				+ " id=" + "\"" + QSchemaDiagramToXML.escape(qSchema.getName()) + "\"" + ">");

		writeSchemaName();

		// Writes the whole algebra expression, including all opening and closing tags below query.
		writeIfIsEmptyClause_PATCH();

		out.println("</query>");
	}

	/**
	 * Write the name of the XML Schema that describes this query.
	 */
	private void writeSchemaName() {
		// Without a schema file the schema element is left out altogether.
		File file = draw.getFileMur2();
		if (file == null)
			return;

		String filename = file.getName();
		out.println("<schema name=\"" + QSchemaDiagramToXML.escape(filename) + "\"/>");
	}

// ------ Algebra Expression ---------------------------------------------------------------------

	/** Write the root of the algebra expression */
	private void writeAlgebraExpression() {

		// This tag is closed by writeSelection or writeProjection, not here; the open and close
		// are spread over several methods.
		out.println("<algebraexpression>");
		
		writeOperator();
	}

	/** Write the XML operator tag */
	private void writeOperator() {
		writeUnaryOperator();
	}

	/** Write the XML unaryoperator tag */
	private void writeUnaryOperator() {
		// xml representation encloses <selection> or <projection> tag in
		// <unaryoperator> tag

		out.println("<unaryoperator>");
		// unaryoperator is likewise closed by the selection or projection writer that follows.
		writeOperatorKind();
	}

	/** Write the XML selection or projection */
	private void writeOperatorKind() {
		// Hidden or pruned attributes mean the result type differs from the root, so a projection
		// wrapping a selection is needed; otherwise a plain selection is written.
		if (qSchema.haveHidden() || qSchema.havePruned()) { // projection
			writeProjection();
		} else {// no
			writeSelection();
		}
	}

	/** Write the XML selection */
	private void writeSelection() {
		Query query;
		AlgExpression algExp;
		Operator op;
		Selection selectionOp;
		Predicate beautifulPred;

		out.println("<selection>");

		query = qSchema.getQuery();
		// Each early return leaves selection, unaryoperator and algebraexpression open, so the
		// output is then not well-formed.
		if (query == null)
			return;

		algExp = query.getAlgebraExpression();
		if (algExp == null)
			return;

		op = algExp.getOperator();
		if (op == null)
			return;

		if (op instanceof Selection) {
			selectionOp = (Selection) op;
			beautifulPred = selectionOp.getPredicate();

		} else {
			return;
		}

		if (beautifulPred == null)
			return;

		writeFormulaSel(beautifulPred);
		out.println("</selection>");
		out.println("</unaryoperator>");
		// The operand is written after unaryoperator closes, matching the layout
		// algebraexpression(unaryoperator, operand).
		writeSelectionOperand();
		out.println("</algebraexpression>");
	}

	/** Write the XML selection */
	private void writeSelectionNoOperand() {
		Query query;
		AlgExpression algExp;
		Operator op;
		Selection selectionOp;
		Predicate beautifulPred;

		// Same as writeSelection but leaves unaryoperator open for writeProjectionOperand to
		// close; the early returns likewise leave selection open.
		out.println("<selection>");

		query = qSchema.getQuery();
		if (query == null)
			return;

		algExp = query.getAlgebraExpression();
		if (algExp == null)
			return;

		op = algExp.getOperator();
		if (op == null)
			return;

		if (op instanceof Selection) {
			selectionOp = (Selection) op;
			beautifulPred = selectionOp.getPredicate();

		} else {
			return;
		}

		if (beautifulPred == null)
			return;

		writeFormulaSel(beautifulPred);
		out.println("</selection>");
	}

	/** Write the XML projection */
	private void writeProjection() {
		out.println("<projection>");
		writeProjectionAttList();
		out.println("</projection>");
		out.println("</unaryoperator>");
		out.println("<operand>");
		writeProjectionOperand();
		out.println("</operand>");
		out.println("</algebraexpression>");
	}

	/**
	 * Write all attribute reference that remain in the type of the projection,
	 * by recursive descent
	 */
	private void writeProjectionAttList() {
		QAttributeDef attDef;
		Iterator it;
		QType root;

		root = qSchema.getRoot();

		// Only attribute definitions marked visible are listed; hidden ones are the reason a
		// projection is written.
		for (it = root.getAllAttributeDefinitions().iterator(); it.hasNext();)
		{
			attDef = (QAttributeDef) it.next();
			// check on visibility
			if (attDef.getVisibility() == true)
				writeAttributeRef(attDef);
		}
	}

	/** Write the XML attributref tag */
	private void writeAttributeRef(QAttributeDef attDef) {
		String name;
		String id;

		// The attribute name and ID come from the underlying TProperty, not from the query
		// attribute.
		name = ((TProperty) attDef.getOwner().getOwnRef()).getName();
		id = ((TProperty) attDef.getOwner().getOwnRef()).getID();

		out.println("<attributeref" + " name=" + "\"" + QSchemaDiagramToXML.escape(name) + "\""
				+ " id=" + "\"" + id + "\"" + ">");
		writeAttributeRStamps(attDef);
		out.println("</attributeref>");
	}

	/** Write the XML attribref tag */
	private void writeAttributeRStamps(QAttributeDef attDef) {
		TRepresentation representation;
		ListIterator lIterator;

		lIterator = attDef.getRepresentations().listIterator();

		// The null check is redundant once listIterator has returned, but it keeps the loop from
		// failing if no iterator is produced.
		while (lIterator != null && lIterator.hasNext()) {
			representation = (TRepresentation) lIterator.next();
			writeRStampRef(representation);
		}
	}

	/** Write the XML qtype tag */
	private void writeTypeRStamps(QType type) {
		TRepresentation representation;
		ListIterator lIterator;

		lIterator = type.getRepresentations().listIterator();

		while (lIterator != null && lIterator.hasNext()) {
			representation = (TRepresentation) lIterator.next();
			writeRStampRef(representation);
		}
	}

	/** Write the XML rstampref tag */
	private void writeRStampRef(TRepresentation repres) {
		String id;

		id = repres.getID();

		out.println("<rstampref" + " id=" + "\"" + id + "\"/>");
	}

	/** Write the operand of a projection = a <b>selection</b> operation! */
	private void writeProjectionOperand() {
		// The projection operand is itself a complete selection over the root, nested in its own
		// algebraexpression.
		out.println("<algebraexpression>");
		out.println("<unaryoperator>");
		writeSelectionNoOperand();
		out.println("</unaryoperator>");
		writeProjectionOperandRoot();
		out.println("</algebraexpression>");
	}

	/** Write the operand of a selection = the <b>QType root</b> of the PTG */
	private void writeSelectionOperand() {
		writeSelectionOperandRoot();
	}

	/**
	 * Write the operand root of a selection = the <b>QType root</b> of the PTG
	 */
	private void writeSelectionOperandRoot() {
		QType root;

		root = qSchema.getRoot();
		if (root == null)
			return;

		out.println("<operand>");
		writeQTypeRef(root);
		out.println("</operand>");
	}

	/**
	 * Write the operand root of a projection = the <b>QType root</b> of the PTG
	 */
	private void writeProjectionOperandRoot() {
		QType root;

		root = qSchema.getRoot();
		if (root == null)
			return;

		out.println("<operand>");
		writeQTypeRef(root);
		out.println("</operand>");
	}

	/** Write the XML variables declarations */
	private void writeVariablesSel(Predicate beautifulPred) {
		TList vars;
		Iterator it;
		Variable var;

		vars = beautifulPred.getVariables();

		if (vars.size() == 0)
			return;

		for (it = vars.iterator(); it != null && it.hasNext();) {
			var = (Variable) it.next();
			writeVariableSel(var);
		}
	}

	/** Write the XML variables declarations */
	private void writeVariablesSel(ElementaryPredicate eltpredicate) {
		TList vars;
		Iterator it;
		Variable var;

		vars = eltpredicate.getVariables();

		if (vars.size() == 0)
			return;

		for (it = vars.iterator(); it != null && it.hasNext();) {
			var = (Variable) it.next();
			writeVariableSel(var);
		}
	}

	/** Write the XML variables declarations */
	private void writeVariableSel(Variable localVar) {
		String varName;
		String quantifKind;

		if (localVar == null)
			return;

		varName = localVar.getName();
		quantifKind = "";

		// 114 is the quantifier kind treated as existential; every other kind, including unknown
		// ones, is written as universal.
		if (localVar.getQuantifier().getKind() == 114) // existential quantifier
			quantifKind = "existential";
		else
			quantifKind = "universal";

		out.println("<variable" + " name=" + "\"" + varName + "\"" + " quantifier="
				+ "\"" + quantifKind + "\"" + ">");
		writePathRef(localVar);
		out.println("</variable>");
	}

	/** Write the XML PathRef */
	private void writePathRef(Variable localVar) {
		Object temp = null; // later assigned object can be MethodADTPath
		LinkedList pathQType;
		ElementaryPredicate ePred = null;

		pathQType = localVar.getPathToRoot();

		// get first non-null object from linked list to get qtype of "variable"
		// contained in it
		Object obj = null;
		// The path to root may contain nulls; the first non-null entry is the one the variable
		// ranges over.
		for (int i = 0; i < pathQType.size(); i++) {
			temp = pathQType.get(i);
			if (temp != null) {
				obj = temp;
				break;
			}
		}

		// if no object was found then return
		if (obj == null)
			return;

		out.println("<pathref>");

		// to know whether pathref must be written, dependent on obj
		String sampleType = "";
		String attributeType = "";

		// write pathref
		ePred = localVar.getOwner();
		if (obj instanceof MethodADTPath) {
			writePathMeth(obj, ePred);
		} else {
			// find corresponding variable for this pathRef
			writePathTypeVar(obj, ePred);
		}

		out.println("</pathref>");
	}

	/** Write the XML object tag */
	private void writeQTypeRef(QType qType) {
		if (qType instanceof QObjectType) {
			QObjectType obType = (QObjectType) qType;
			writeQObjectTypeRef(obType);
		} else if (qType instanceof QRelationshipType) {
			QRelationshipType relationType = (QRelationshipType) qType;
			writeQRelatTypeRef(relationType);
		}
	}

	/**
	 * Write the XML attributref tag
	 * 
	 * Rq : Change on dtd : parent is not there anymore.
	 */
	private void writeQAttributeDefRef(QAttributeDef qAttDef) {
		QAttribute qAtt;
		String attName;
		String attID;

		qAtt = qAttDef.getOwner();
		attName = ((QProperty) qAtt).getName();
		attID = ((TProperty) qAtt.getOwnRef()).getID();

		out.println("<attributeref" + " name=" + "\"" + QSchemaDiagramToXML.escape(attName) + "\"" + " id="
				+ "\"" + attID + "\"" + ">");
		writeAttributeRStamps(qAttDef);
		out.println("</attributeref>");

	}

	/**
	 * Write the XML pathref : do it recursively, either with objectref or
	 * attributeref
	 */
	private void writePathTypeNoVars(TList pathToRoot) {
		Object reflexive = null;
		RType rpc = null;
		QType qpc = null;
		Iterator it;
		boolean alreadyWritten = false;
		QType rpcpcType = null;

		// Walks from the last entry back to index 0, so elements are written from the root end of
		// the path down to the target.
		for (int j = pathToRoot.size() - 1; j >= 0; j--) {
			reflexive = pathToRoot.get(j);
			if (reflexive != null) {
				if ((reflexive instanceof RType)) {
					rpc = (RType) reflexive;
					qpc = rpc.getRefQType();

					rpcpcType = null;
					alreadyWritten = false;

					// A path element with no parent is compared with the root's referenced type.
					if (rpc.getParentRType() == null) { // rpc is root
						rpcpcType = rpc.getRoot().getRefQType();
					} else {
						rpcpcType = rpc.getParentRType().getRefQType();
					}

					if (rpcpcType != null) {

						/*
						 * In some cases of differences between selection and
						 * projection, the selected object has a link to a type
						 * into which it cannot be => problem Code bellow solves
						 * this.
						 */
						if (rpcpcType.getClass().getName().compareTo(
								qpc.getClass().getName()) != 0) {
							alreadyWritten = false;

							if (qpc instanceof QObjectType) {
								QObjectType obType = (QObjectType) qpc;

								it = obType.getRoles().iterator();
								QRole isALink;

								while ((it != null) && (it.hasNext())) {
									isALink = (QRole) it.next();
									if (isALink.getRelation().equals(rpcpcType)) {
										writeRoleRef((TRole) isALink.getOwnRef());
									}
								}
							}

							if (qpc instanceof QRelationshipType) {
								QRelationshipType relatType = (QRelationshipType) qpc;

								it = relatType.getRoles().iterator();
								QRole isALink;
								while ((it != null) && (it.hasNext())) {
									isALink = (QRole) it.next();
									if (isALink.getObject().equals(rpcpcType)) {
										writeRoleRef((TRole) isALink.getOwnRef());
									}

								}
							}

						} else if (rpc.getParentRType() == null) { // root
							if (qpc instanceof QObjectType) {
								System.out.println("Zuik write isa");
								writeObjectIsaLinkFromRoot(rpc);
							}
						} else {
							if (qpc instanceof QObjectType) {
								System.out.println("Zuik write isa'");
								writeObjectIsaLinkFromObject(rpc);
								// The isA writer already emitted this object inside objectref, so
								// the plain reference below is skipped; the root case leaves this
								// false and writes the reference again.
								alreadyWritten = true;
							}
						}
					}

					if (alreadyWritten == false)
						writeQTypeRef(qpc);
				}

				if ((reflexive instanceof QAttributeDef))
					writeQAttributeDefRef((QAttributeDef) reflexive);
			}
		}
	}

	/**
	 * Write the isA link starting from the object of the root
	 * 
	 * @param rpc
	 */
	private void writeObjectIsaLinkFromRoot(RType rpc) {
		QType domainObject;
		String domainObjectName;
		String domainObjectID;

		domainObject = rpc.getRoot().getRefQType();

		domainObjectName = domainObject.getName();
		domainObjectID = domainObject.getOwnRef().getID();

		out.println("<objectref" + " name=" + "\"" + QSchemaDiagramToXML.escape(domainObjectName) + "\""
				+ " id=" + "\"" + domainObjectID + "\"" + ">");
		writeTypeRStamps(domainObject);

		// lonely isA link
		writeIsaObjectRef((QObjectType) rpc.getRefQType());

		out.println("</objectref>");
	}

	/**
	 * @param rpc
	 */
	private void writeObjectIsaLinkFromObject(RType rpc) {
		QType domainObject;
		String domainObjectName;
		String domainObjectID;

		domainObject = rpc.getParentRType().getRefQType();

		domainObjectName = domainObject.getName();
		domainObjectID = domainObject.getOwnRef().getID();

		out.println("<objectref" + " name=" + "\"" + QSchemaDiagramToXML.escape(domainObjectName) + "\""
				+ " id=" + "\"" + domainObjectID + "\"" + ">");
		writeTypeRStamps(domainObject);

		// lonely isA link
		writeIsaObjectRef((QObjectType) rpc.getRefQType());

		out.println("</objectref>");
	}

	private void writeIsaObjectRef(QObjectType obType) {
		String objectName;
		String objectID;

		objectName = obType.getName();
		objectID = obType.getOwnRef().getID();

		out.println("<isaobjectref" + " name=" + "\"" + QSchemaDiagramToXML.escape(objectName) + "\""
				+ " id=" + "\"" + objectID + "\"" + ">");
		writeTypeRStamps(obType);
		out.println("</isaobjectref>");
	}

	/**
	 * Same as writePathType, but the search for a variable in the path starts
	 * at level 1
	 */
	private void writePathTypeVar(Object obj, ElementaryPredicate ePred) {
		// if obj is QType then there can be no argumentString : e.g. no
		// variable is with
		// the target but qtype is from start
		if ((obj instanceof QType) && ((QType) obj).isRoot() == true) {
			QType qType = (QType) obj;

			writeQTypeRef(qType);
			return;
		}

		TList pathQType = null;
		int align;
		Variable var = null;

		if (obj instanceof QType) {
			pathQType = ePred.getPathTooRootQType((QType) obj);
		}

		if (obj instanceof RType) {
			pathQType = ePred.getPathTooRootQType(((RType) obj).getRefQType());
		}

		if (obj instanceof QAttributeDef)
			pathQType = ePred.getPathToRootQAttDef((QAttributeDef) obj);

		if (pathQType == null)
			return; // nothing to do anymore :-)

		// this checks if there is a varible is included in the path ascending
		// from level 1
		Object reflexive = null;
		// Starts at 1, so the element itself (index 0) is never matched to a variable, unlike
		// writePathType, which starts at 0.
		for (align = 1; align <= pathQType.size() - 1; align++) {
			reflexive = pathQType.get(align);
			if (reflexive != null) {
				if ((reflexive instanceof QAttributeDef)) {
					TList attrPathToRoot = ePred
							.getPathToRootQAttDef((QAttributeDef) reflexive);
					var = ePred.getVarForPath(attrPathToRoot);
					if (var != null)
						break;
				}
				if ((reflexive instanceof RType)) {
					var = ePred.getVarForPath(((RType) reflexive).getPathToRoot());
					if (var != null)
						break;
				}
			}
		}

		// A copy is trimmed so the original path stays intact; entries already covered by the
		// variable's own path are removed and only the remainder after the variableref is written.
		TList pathToClone = (TList) pathQType.clone();

		if (var != null) {
			// write variableref
			writeVariableRef(var);
			pathToClone.removeAll(var.getPathToRoot());
			writePathTypeNoVars(pathToClone);
		} else
			writePathTypeNoVars(pathQType);
	}

	/**
	 * Write the XML pathref : do it recursively, either with objectref or
	 * attributeref, but check whether there is a variable in the path to root.
	 * If so then write it as variableref and write only the sub-part up to but
	 * without the variable, because there seems to be something further to
	 * restrict to the variable
	 */
	private void writePathType(Object obj, ElementaryPredicate ePred) {
		// if obj is QType then there can be no argumentString : e.g. no
		// variable is with
		// the target but qtype is from start
		if ((obj instanceof QType) && ((QType) obj).isRoot() == true) {
			QType qType = (QType) obj;

			writeQTypeRef(qType);
			return;
		}

		TList pathQType = null;
		int align;
		Variable var = null;

		if (obj instanceof QType) {
			pathQType = ePred.getPathTooRootQType((QType) obj);
		}
		if (obj instanceof RType) {
			pathQType = ePred.getPathTooRootQType(((RType) obj).getRefQType());
		}
		if (obj instanceof QAttributeDef)
			pathQType = ePred.getPathToRootQAttDef((QAttributeDef) obj);

		if (pathQType == null)
			return; // nothing to do anymore :-)

		// this checks if there is a varible is included in the path ascending
		// from level 0
		Object reflexive = null;
		// Starts at 0, so the element itself may be the variable's target.
		for (align = 0; align <= pathQType.size() - 1; align++) {
			reflexive = pathQType.get(align);
			if (reflexive != null) {
				if ((reflexive instanceof QAttributeDef)) {
					TList attrPathToRoot = ePred
							.getPathToRootQAttDef((QAttributeDef) reflexive);
					var = ePred.getVarForPath(attrPathToRoot);
					if (var != null)
						break;
				}
				if ((reflexive instanceof RType)) {
					var = ePred.getVarForPath(((RType) reflexive).getPathToRoot());
					if (var != null)
						break;
				}
			}
		}

		TList pathToClone = (TList) pathQType.clone();

		if (var != null) {
			// write variableref
			writeVariableRef(var);
			pathToClone.removeAll(var.getPathToRoot());
			writePathTypeNoVars(pathToClone);
		} else
			writePathTypeNoVars(pathQType);
	}

	/** Write the XML pathref tag : applied to Variable by its name */
	private void writeVariableRef(Variable localVar) {
		String varName;

		if (localVar == null)
			return;

		varName = localVar.getName();

		out.println("<variableref" + " name=" + "\"" + varName + "\""
				+ ">");
		out.println("</variableref>");
	}

	/** Write the XML object tag */
	private void writeQObjectTypeRef(QObjectType obType) {
		String objectName;
		String objectID;

		objectName = obType.getName();
		objectID = obType.getOwnRef().getID();

		out.println("<objectref" + " name=" + "\"" + QSchemaDiagramToXML.escape(objectName) + "\""
				+ " id=" + "\"" + objectID + "\"" + ">");
		writeTypeRStamps(obType);
		out.println("</objectref>");
	}

	/** Write the XML relationref tag */
	private void writeQRelatTypeRef(QRelationshipType relationType) {
		String relationName;
		String relationID;

		relationName = relationType.getName();
		relationID = relationType.getOwnRef().getID();

		out.println("<relationref" + " name=" + "\"" + QSchemaDiagramToXML.escape(relationName) + "\""
				+ " id=" + "\"" + relationID + "\"" + ">");
		writeTypeRStamps(relationType);
		out.println("</relationref>");
	}

	/* ------------------------- Predicates stuff ---------------------- */

	/** 
	 * Write the XML adtmethod tag
	 * 
	 * <pre>
	 * &lt;-- Argument of a method is either a pathref to a leaf or a method: --&gt;
	 * &lt;!ELEMENT pathref (objectref|attributeref|relationref)&gt;<br/>
	 * &lt;!ATTLIST pathref name NMTOKEN #IMPLIED<br/>
	 * &gt;<br/>
	 * &lt;!ELEMENT adtmethod (pathref|adtmethod)+&gt;<br/>
	 * &lt;!ATTLIST adtmethod<br/>
	 *   name NMTOKEN #REQUIRED<br/>
	 * &gt;<br/>
	 * </pre>
	 * 
	 * @param obj
	 * 			Object describing the path
	 * @param beautifulPredi
	 * 			{@link ElementaryPredicate} containing path
	 */

	private void writePathMeth(Object obj, ElementaryPredicate beautifulPredi) {
		writePathMeth_PATCH(obj, beautifulPredi);
	}

	/** Write the formula of a predicate */
	private void writeFormulaSel(Predicate beautifulPred) {
		BTreePredicates patricia;
		BTNode bTNode;
		Formula formula;

		out.println("<formula>");

		formula = beautifulPred.getFormula();
		if (formula == null)
			return;

		patricia = formula.getTreePredicate();
		if (patricia == null)
			return;
		bTNode = patricia.root();

		writeBTNode(bTNode);
		out.println("</formula>");
	}

	/** Write a booleanTree node */
	private void writeBTNode(BTNode btNodeLocal) {
		// A node with a null element writes nothing, so an empty tree yields an empty
		// <formula></formula> pair; this is the case isEmptyClause_PATCH treats as having no
		// selection clause.
		if ((btNodeLocal.element()) == null) {
			return;
		}

		if (btNodeLocal.element() instanceof LogicalConnector) {
			LogicalConnector connector = (LogicalConnector) btNodeLocal
					.element();

			// 191 is the kind treated as AND and 192 as OR; any other connector kind writes
			// nothing for this node and its children.
			if (connector.getKind() == 191) // AND
			{
				out.println("<andformula>");
				out.println("<formula>");
				writeBTNode(btNodeLocal.getLeft());
				out.println("</formula>");
				out.println("<formula>");
				writeBTNode(btNodeLocal.getRight());
				out.println("</formula>");
				out.println("</andformula>");
			}

			if (connector.getKind() == 192) // OR
			{
				out.println("<orformula>");
				out.println("<formula>");
				writeBTNode(btNodeLocal.getLeft());
				out.println("</formula>");
				out.println("<formula>");
				writeBTNode(btNodeLocal.getRight());
				out.println("</formula>");
				out.println("</orformula>");
			}
		}

		if ((btNodeLocal.element() instanceof ElementaryPredicate)) {
			out.println("<elementarypredicate>");
			writeElementaryPredicate((ElementaryPredicate) btNodeLocal.element()); // access
																					// to
																					// node
																					// representation
			out.println("</elementarypredicate>");

		}
	}

	/** Write the Elementary eltpredicate of a formula */
	private void writeElementaryPredicate(ElementaryPredicate eltpredicate) {
		PredicateExpression lefte;
		PredicateExpression righte;
		ComparatOperator operator;

		if (eltpredicate == null)
			return;

		lefte = eltpredicate.getLeftExpression();
		operator = eltpredicate.getComparatOperator();
		righte = eltpredicate.getRightExpression();

		// Variables are declared inside the elementary predicate before its two sides, so
		// references to them in the expressions come after their declarations.
		writeVariablesSel(eltpredicate);

		writePredExpression(lefte);
		writeCompOperat(operator);
		writePredExpression(righte);
	}

	/** Write the XML predicateexpression tag */
	private void writePredExpression(PredicateExpression predExp) {
		if (predExp == null)
			return;

		out.println("<predicateexpression>");
		writeTerm(predExp);
		out.println("</predicateexpression>");
	}

	/** Write the XML comparison operator tag */
	private void writeCompOperat(ComparatOperator comparatOperator) {
		if (comparatOperator == null)
			return;

		out.println("<comparisonoperator>");
		// Only the kinds 110, 116, 118, 117 and 119 produce a tag; any other kind leaves the
		// comparisonoperator element empty.
		if (comparatOperator.getKind() == 110) { // equality
			out.println("<equalcomp/>");
		}
		if (comparatOperator.getKind() == 116) { // greater
			out.println("<orderedcomp type=" + "\"greater\"" + "/>");
		}
		if (comparatOperator.getKind() == 118) { // less
			out.println("<orderedcomp type=" + "\"less\"" + "/>");
		}
		if (comparatOperator.getKind() == 117) { // greaterequal
			out.println("<orderedcomp type=" + "\"greaterequal\"" + "/>");
		}
		if (comparatOperator.getKind() == 119) { // lessequal
			out.println("<orderedcomp type=" + "\"lessequal\"" + "/>");
		}
		out.println("</comparisonoperator>");
	}

	/** Write the XML term tag */
	private void writeTerm(PredicateExpression predExpr) {
		Object obj = predExpr.getPathRef();

		if (obj == null)
			return;

		out.println("<term>");

		// A term holds exactly one of constant, path reference or function; any other kind
		// produces an empty term element.
		if (obj instanceof Constant) {
			writeConstant((Constant) obj);
		}
		if (obj instanceof PathRef) {
			writePathRef((PathRef) obj);
		}
		if (obj instanceof Function) {
			writeFunction((Function) obj);
		}

		out.println("</term>");
	}

	private void writeConstant(Constant constanta) {
		out.println("<constant>");
		// finds type of predefinedomainvalue ("string", "integer", ...)
		String predDomValue = "";
		// "string" is used only when the type patch is switched off; with it on, the found type or
		// the error message replaces it.
		String type = "string";

		if (constanta != null) {
			predDomValue = constanta.getPredefinedDomainValue();

			if (APPLY_PATCH_GETCONSTANTTYPE) {
				try {
					type = getConstantType_PATCH(constanta);
				} catch (Exception exc) {
					System.err
							.println("Warning: method getConstantType_PATCH() has returned the following error: "
									+ exc.getMessage());
					type = exc.getMessage();
				}
			}

			// write infos
			out.print("<predefinedomainvalue type=" + '"' + type + '"' + '>');
			// Markup characters in the constant are escaped so the element content stays
			// well-formed.
			out.print(QSchemaDiagramToXML.escape(String.valueOf(predDomValue)));
			out.print("</predefinedomainvalue>");
			out.println();
		}
		out.println("</constant>");
	}

	private void writeFunction(Function functa) {
		if (functa == null)
			return;

		if (functa instanceof AggregationFunction) {
			// Case aggregation function
			String name;
			// Aggregation names are lowercased to form the type attribute; Count becomes "count".
			name = functa.getName().toLowerCase();

			out.println("<aggregationterm>");
			out.println("<aggregationfunction" + " type=" + "\"" + name + "\""
					+ "/>");
			Iterator it = functa.getParameters().iterator();

			while (it.hasNext()) {
				writeTerm((PredicateExpression) it.next());
			}
			out.println("</aggregationterm>");
		} else if (functa instanceof ArithmeticBinaryFunction) {
			// Case arithmetic function
			String FuncName = functa.getName();

			out.println("<binaryterm>");

			Iterator it = functa.getParameters().iterator();
			PredicateExpression pred;
			int index = 0;

			// Binary terms use the layout left term, operator, right term; parameters past the
			// second are ignored.
			while (it.hasNext()) {
				pred = (PredicateExpression) it.next();
				index++;
				if (index == 1) {
					writeTerm(pred);
				} else if (index == 2) {
					out.println("<arithmeticbinaryfunction" + " type="
							+ "\"" + FuncName + "\"" + "/>");
					writeTerm(pred);
				}
			}
			out.println("</binaryterm>");
		}
	}

	private void writePathRef(PathRef pathRef) {

		if (pathRef == null)
			return;

		PredicateExpression predExpr = pathRef.getOwner();
		ElementaryPredicate beautifulPredi = predExpr.getOwner();

		out.println("<pathref>");

		// to know whether pathref must be written, dependent on obj
		String sampleType = "";
		String attributeType = "";

		Object obj = pathRef.getObjRef();

		// write pathref
		if (obj instanceof MethodADTPath) {
			writePathMeth(obj, beautifulPredi);
		} else {
			writePathType(obj, beautifulPredi);
		}

		out.println("</pathref>");
	}

	/**
	 * Write the XML role reference
	 * 
	 * @param role
	 */
	private void writeRoleRef(TRole role) {
		if (role == null)
			return;

		String roleName;
		String roleID;

		roleName = ((TLink) role).getName();
		roleID = ((TLink) role).getID();

		// The role's name and ID come from its TLink view; a null role writes nothing.
		out.println("<roleref" + " name=" + "\"" + QSchemaDiagramToXML.escape(roleName) + "\"" + " id="
				+ "\"" + roleID + "\"" + "/>");
	}

	/* ---------------------------------------------------------------- */
}
