package mads.qstructure.expression;

import java.util.Iterator;

import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QProperty;
import mads.qstructure.core.QType;
import mads.qstructure.resultstruct.RRoot;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Class defining elementary predicates used in queries. An elementary predicate
 * is a subpredicate that is not decompossed using the logical operators AND or
 * OR.
 */

public class ElementaryPredicate {
	/**
	 * Predicate owning the elementary predicate
	 */
	private Predicate owner;
	/**
	 * Left expression in the elementary predicate
	 */
	private PredicateExpression leftExpression;
	/**
	 * Right expression in the elementary predicate
	 */
	private PredicateExpression rightExpression;
	/**
	 * Owning comparison operator
	 */
	private ComparatOperator comparatOperator;
	/**
	 * List of variables specific to the elementary predicate
	 */
	private TList variables;

	/**
	 * Constructs an elementary predicate with no right and left expressions. No
	 * comparison operator is associated.
	 * 
	 * @param owner
	 *            Predicate owning the elementary predicate
	 */
	public ElementaryPredicate(Predicate owner) {
		this.owner = owner;
		variables = new TList();
	}

	/**
	 * Returns the predicate owner of the elementary predicate
	 * 
	 * @return The owner
	 */
	public Predicate getOwner() {
		return owner;
	}

	/**
	 * Adds a variable to the list of predicate variables. If the variable is
	 * added both to the predicate and to one of its elementary expression, then
	 * it is considered as specific to that expression, and hence added to the
	 * <code>variables</code> list.
	 * 
	 * @param V
	 *            Variable to be added
	 */
	public void addVariable(Variable V) {
		// A variable is listed only once here, but the owner is told about it on every call.
		if (!variables.contains(V)) {
			variables.add(V);
		}
		owner.addVariable(V);
	}

	public TList getVariables() {
		// Callers get a copy, so changes to the returned list do not alter this predicate.
		TList vars = new TList(variables);
		return vars;
	}

	/**
	 * Adds a left predicateExpression to the elementary predicate and calls
	 * method PredicateExpression.makePathVars()
	 * 
	 * @param predicateExpression
	 *            Left predicate expression to be added.
	 */
	public void setLeftExpression(PredicateExpression predicateExpression) {
		// Setting a non-null expression builds its path variables straight away; null just clears
		// the side.
		leftExpression = predicateExpression;
		if (leftExpression != null) {
			leftExpression.makePathVars();
		}
	}

	/**
	 * Returns the left predicate expression of the elementary predicate.
	 * 
	 * @return The left predicate expression
	 */
	public PredicateExpression getLeftExpression() {
		return leftExpression;
	}

	/**
	 * Adds a right predicate expression to the elementary predicate and calls
	 * method PredicateExpression.makePathVars()
	 * 
	 * @param predicateExpression
	 *            the right predicate expression to be added
	 */
	public void setRightExpression(PredicateExpression predicateExpression) {
		rightExpression = predicateExpression;
		if (rightExpression != null) {
			rightExpression.makePathVars();
		}
	}

	/**
	 * Returns the right predicate expression of the elementary predicate
	 * 
	 * @return The right predicate expression
	 */
	public PredicateExpression getRightExpression() {
		return rightExpression;
	}

	/**
	 * Sets a comparator operator to the elementary predicate. The operator is
	 * only set once a right expression exists.
	 * 
	 * @param comp
	 *            The comparator operator
	 */
	public void setComparatOperator(ComparatOperator comp) {
		// With no right expression yet, the operator is dropped silently, so set the right side
		// first.
		if (rightExpression != null) {
			comparatOperator = comp;
		}
	}

	public ComparatOperator getComparatOperator() {
		return comparatOperator;
	}

	public String displayVariables() {
		String list = "";
		for (int i = 0; i < variables.size(); i++) {
			// Each variable text is prefixed with a space, so a non-empty result starts with a
			// blank.
			list = list + " "
					+ ((Variable) variables.get(i)).getTextVariable();
		}
		return list;
	}

	/**
	 * Returns the variable matching with the type path
	 * 
	 * @param typePath
	 *            The path to the type of the variable
	 * @return The matching variable
	 */
	public Variable getVarForPath(TList typePath) {

		Iterator varIter = variables.iterator();
		Variable var;

		while (varIter.hasNext()) {
			var = (Variable) varIter.next();
			// Containment is checked both ways to compare the paths as sets; order and duplicates
			// are ignored.
			if ((var.getPathToRoot().containsAll(typePath))&&(typePath.containsAll(var.getPathToRoot()))) {
					return var;
			}
		}
		return null;
	}

	/**
	 * Returns the path to root of a type on the result structure.
	 * 
	 * @param type
	 *            The QType whose path is looked up
	 * @return The list of path segments from the type to the root of the
	 *         result structure
	 */
	public TList getPathTooRootQType(QType type) {
		TList path = new TList();
		// The result structure root comes from the owner of the type.
		RRoot resultStructRoot = (type.getOwner()).getResultStructRoot();
		RType rType = null;

		// With no result structure, or when the type is the root's own type, the path is empty.
		if (resultStructRoot == null) {
			return path;
		}
		//if the type is the RRoot's refType
		if ((resultStructRoot.getRefQType()).equals(type)) {
			return path;
		} else {
			if (resultStructRoot != null) {
				rType = resultStructRoot.getRType(type);
			}
			// A type missing from the result structure is reported on the console and given an
			// empty path.
			if (rType == null) {
				System.out
						.println("Cannot find a corresponding type in Result structure!");
				return path;
			}
			return rType.getPathToRoot();
		}
	}

	public TList getPathToRootQAttDef(QAttributeDef qAttDef) {
		TList path = new TList();
		QAttribute attExt = qAttDef.getOwner();
		// The attribute's path to its type is extended in place with the owning type's path to the
		// root.
		TList path1 = qAttDef.getPathDefsToType();
		path1.addAll(getPathTooRootQType(((QProperty) qAttDef.getOwner())
				.getOwner()));
		return path1;
	}

	/**
	 * For each object type Oi in the path to root PTRt of tk composed as
	 * follows PTRt = O1.O2.O3.----- Returns a text path representation
	 * separated by dots.
	 * 
	 * @param typePath
	 *            List of object types
	 * @return The text representation of type path
	 */
	protected String getTextPath(TList typePath) {

		Object elem = null;
		QAttributeDef def;
		String textRep = null;
		int j = 0;
		String path = "";

		// The list runs from leaf to root, so it is walked backwards to print the root first; j
		// counts the names written so dots go only between them.
		for (int i = typePath.size() - 1; i >= 0; i--) {

			elem = typePath.get(i);
			if (elem != null) {
				if (elem instanceof RType) {
					if (j > 0) {
						path = path + "." + 
						(((RType) elem).getRefQType()).getNameRStamps();
					} else {
						path = path + (((RType) elem).getRefQType()).getNameRStamps();
					}
					j++;
				}
				if (elem instanceof QAttributeDef) {
					def = (QAttributeDef) elem;

					QAttribute ownerAtt = def.getOwner();
					textRep = "";
					String valName;
					// Representation names are shown in brackets only when the attribute has more
					// than one definition.
					if (((ownerAtt.getOwnRef()).getDefinitions()).size() > 1) {
						for (Iterator I = def.getRepresentations().listIterator(); I.hasNext();) {
							TRepresentation rep = (TRepresentation) I.next();
							textRep = textRep + "[" + rep.getName() + "]";
						}
					}
					valName = (((QProperty) ownerAtt).getName()) + textRep;
					if (j > 0) {
						path = path + "." + valName;
					} else {
						path = path + valName;
					}
					j++;
				}
			}
		}
		return path;
	}

	/**
	 * Returns the textual representation of a path using a variable. This
	 * replaces the path to root by the variable representing it.
	 * 
	 * @return The textual representation
	 */
	public String getTextVariableForPath(TList typePath) {

		Variable var = null;
		Object path = null;
		String path2 = "";
		//backup of type path
		TList backPath = (TList) typePath.clone();
		for (int i = 0; i <= typePath.size() - 1; i++) {

			path = typePath.get(i);
			if (path != null) {
				if (path instanceof QAttributeDef) {
					TList path3 = getPathToRootQAttDef((QAttributeDef) path);
					// The text of the first path element found becomes the fallback text when no
					// variable matches.
					if (path2.compareTo("")==0) {
						path2 = this.getTextPath(path3);
					}
					var = this.getVarForPath(path3);
					// The first element whose path to root matches a variable wins; later elements
					// are not checked.
					if (var != null) {
						break;
					}
				}
				if (path instanceof RType) {
					TList path3 = (((RType) path).getPathToRoot());
					if (path2.compareTo("")==0) {
						path2 = ((RType) path).getTextPathToRoot();
					}
					var = this.getVarForPath(path3);
					if (var != null) {
						break;
					}
				}
			}
		}
		if (var != null) {
			//remove the part of the path covered by the variable
			backPath.removeAll(var.getPathToRoot());
			if (this.getTextPath(backPath).compareTo("")==0) {
				path2 = var.getName();
			}else {
				path2 = var.getName() + "." + this.getTextPath(backPath);				
			}
		}
		return path2;
	}

	/**
	 * Verifies that the left and the right expression are correctly built. If
	 * not, throws an exception.
	 * 
	 * @throws InvalidElementException
	 *             Exception when the left and the right expression are not 
	 *             correctly built
	 */
	public void validate() throws InvalidElementException {
		PathRef pathRefLeft;
		PathRef pathRefRight;
		Object objLeft;
		Object objRight;
		// Both sides must be set; a missing side throws, while unresolved references return
		// without checking.
		if (leftExpression != null && rightExpression != null) {
			// if the left part is a path => we go to the right part
			if (leftExpression.getPathRef() instanceof PathRef) {
				pathRefLeft = (PathRef) leftExpression.getPathRef();
				if (pathRefLeft == null) {
					return;
				}
				objLeft = pathRefLeft.getObjRef();
				if (objLeft == null) {
					return;
				}
				// if the right part is also a path, both must refer to the
				// same kind of element
				if (rightExpression.getPathRef() instanceof PathRef) {
					pathRefRight = (PathRef) rightExpression.getPathRef();
					if (pathRefRight == null) {
						return;
					}
					objRight = pathRefRight.getObjRef();
					if (objRight == null) {
						return;
					}
					// Two paths must refer to the same kind of element: attribute with attribute,
					// method with method.
					if (objLeft instanceof QAttributeDef) {
						if (!(objRight instanceof QAttributeDef)) {
							throw new InvalidElementException(
									"Right predicate expression should be instanceof QAttributeDef");
						}
					}
					if (objLeft instanceof MethodADTPath) {
						if (!(objRight instanceof MethodADTPath)) {
							throw new InvalidElementException(
									"Return type of the right predicate expression should be MethodADTPath");
						}
					}
				}
			}
			// if the left part is a function
			if (leftExpression.getPathRef() instanceof Function) {
				// A function on the left can only be compared with a function or a constant.
				if (!(rightExpression.getPathRef() instanceof Function) && 
						!(rightExpression.getPathRef() instanceof Constant)) {
					throw new InvalidElementException(
							"Right predicate expression should be instanceof function or a constant");
				}
			}
		} else {
			throw new InvalidElementException("Predicate expression empty!");
		}
	}

	/**
	 * Returns the elementary predicate built textual representation. *
	 * 
	 * @return A textual representation of the elementary predicate
	 */
	public String getText() {
		// This always returns an empty string; getPathText and getTextVars build the real text.
		String text = "";
		return text;
	}

	/**
	 * Returns the textual representation of paths (tuple attribute definitions
	 * and methods) in the elementary predicate.
	 * 
	 * @return The textual representation
	 */
	public String getPathText() {
		String text = "";
		if (leftExpression != null) {
			text = text + (leftExpression.getPathText());
		}
		if (comparatOperator != null) {
			// Only kinds 110 to 113 and 116 to 119 are printed; 114 and 115 add no operator text.
			if (comparatOperator.getKind() == 110) {
				text = text + " = ";
			}
			if (comparatOperator.getKind() == 111) {
				text = text + " != ";
			}
			if (comparatOperator.getKind() == 112) {
				text = text + "\u2208";
			}
			if (comparatOperator.getKind() == 113) {
				text = text + "\u2209";
			}
			if (comparatOperator.getKind() == 117) {
				text = text + " => ";
			}
			if (comparatOperator.getKind() == 119) {
				text = text + " <= ";
			}
			if (comparatOperator.getKind() == 116) {
				text = text + " > ";
			}
			if (comparatOperator.getKind() == 118) {
				text = text + " < ";
			}
		}
		if (rightExpression != null) {
			text = text + (rightExpression.getPathText());
		}
		return text;
	}

	/**
	 * Returns the textual representation using variables instead of paths.
	 * 
	 * @return The elementary predicate built using variables
	 */
	public String getTextVars() {
		String text = "";
		// no variables
		if (variables.size() == 0)
			return "(" + getPathText() + ")";

		Iterator I;
		I = variables.iterator();
		Variable var;
		int i = 0;
		String firstPart = "(";
		String secondPart = ")";

		while (I.hasNext()){
			var = (Variable) I.next();
			// Variable texts are joined with nothing between them, then a space goes before the
			// path text.
			firstPart = firstPart + var.getTextVariable();
		}
		return firstPart + " " + getPathText() + secondPart;
	}

	/**
	 * Returns true is the variable name is already used by another variable.
	 * 
	 * @param varName
	 *            Name of the variable
	 * @return true if the variable name is in use.
	 */
	public boolean isVariableNameInUse(String varName) {
		// Names are looked up across all variables of the owning predicate, not only this one's
		// own list.
		Variable variable = (Variable) owner.getVariables().searchByName(
				varName);
		if (variable != null) {
			return true;
		}
		return false;
	}
}
