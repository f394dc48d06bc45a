package mads.qstructure.expression;

import java.util.AbstractSequentialList;

import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.qstructure.resultstruct.RRoot;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

public class PredicateExpression {
	private Object objRef;
	private Function function;
	private ElementaryPredicate owner;
	private TList lValidFunctions;
	private String sPathText;
	private TList variables;
	
	private int kind = 151; // path reference by default

	private QSchema qSchema;

	// connect stuff to structure and type domains
	private QType qType;
	private RRoot rRoot;
	private RType rType = null;
	private QAttributeDef qAttDef = null;
	private QAttribute qAtt;
	private TList path = new TList();

	/**
	 * Sets the owner of predicate expression
	 * 
	 * @param owner
	 *            the owner of predicate expression
	 */
	public PredicateExpression(ElementaryPredicate owner) {
		super();
		this.owner = owner;
		lValidFunctions = new TList();
		sPathText = "";
	} // end Predicate Expression constructor

	/**
	 * Sets the kind of the predicate expression (constant or path reference)
	 * 
	 * @param newKindSetting
	 *            the new kind to be set
	 * @throws InvalidElementException
	 *             invalid predicate kind (it should be one of the allowed kinds)
	 */
	public void setKind(int newKindSetting) throws InvalidElementException {
		// Only the two values 150 and 151 are accepted; anything else leaves the current kind
		// unchanged and throws.
		if (newKindSetting < 150 || newKindSetting > 151) {
			throw new InvalidElementException("The kind of the predicate expression should be Constant or Path Reference!");
		} else {
			kind = newKindSetting;
		}
	} // end setKind()

	/**
	 * Gets the kind of artifact
	 * 
	 * @return the kind of artifact
	 */
	public int getKind() {
		return kind;
	} // end getKind()

	/**
	 * Sets the referenced object
	 * 
	 * @param objRef
	 *            the referenced constant
	 */
	public void setObjRef(Constant objRef) {
		// Replacing the referenced object also resets the cached path text so it cannot describe
		// the previous object.
		this.objRef = objRef;
		sPathText = "";
	}

	public void setObjRef(PathRef objRef) {
		this.objRef = objRef;
		sPathText = "";
	}

	public void setObjRef (Function objRef) {
		this.objRef = objRef;
		sPathText = "";
	}
	
	/**
	 * Retrieves the referenced object
	 * 
	 * @return the referenced object
	 */
	public Object getPathRef() {
		return this.objRef;
	} // end getPathRef()

	/**
	 * Creates the path variables when the expression is a path reference
	 */
	public void makePathVars() {
		// Only a path reference has path variables; a constant, a function or no object at all is
		// left untouched.
		if (objRef == null) return;
		if (objRef instanceof PathRef) {
			((PathRef) objRef).makePathVars();
		}
		else {
			return;
		}
	} // end makePathVars()

	/**
	 * Returns list of available functions
	 * 
	 * @return TList
	 */
	private TList getAvailableFunctions() {
		// The list is cleared on every call, so callers always receive it empty.
		lValidFunctions.clear();
		return lValidFunctions;
	} // end getAvailableFunctions()

	/**
	 * Gets the text of the domain method call specified by the user
	 * 
	 */
	private String getPathTextMethod(MethodADTPath path) {
		String text = ""; // final string
		TList totalPath = new TList();
		String methodName; // names of method name
		AbstractSequentialList parameters;
		int parIndex = 0; // index of parameters
		TDomainMethod domMethod = null;
		
		parameters = path.getParameters();
		domMethod = path.getDomainMethod();

		// Without a domain method no call text can be built, so an empty string is returned after
		// the message is printed.
		if (domMethod == null) {
			System.out.println("DomainMethod null in PredicateExpression.getPathText()");
			return text;
		}

		methodName = domMethod.getName();
		/* the first parameter is the receiver, the others are the call arguments */
		for (Object parameter : parameters) {
			// Parameters that are neither attribute definitions nor nested method paths are
			// skipped and do not advance the index.
			if (parameter instanceof QAttributeDef) {
				QAttributeDef attribute = ((QAttributeDef) parameter);
				if (attribute != null) {
					parIndex += 1;
					TList pathToRoot = owner.getPathToRootQAttDef(attribute);
					if (parIndex == 1) {
						text += owner.getTextVariableForPath(pathToRoot);
						text += ".";
						text += methodName;
						text += "(";
					} else if (parIndex == 2)
						text += owner.getTextVariableForPath(pathToRoot);
					else if (parIndex > 2) {
						text += ", ";
						text += owner.getTextVariableForPath(pathToRoot);
					}
				}
			} else if (parameter instanceof MethodADTPath) {
				parIndex += 1;
				if (parIndex == 1) {
					// A nested method path is rendered recursively, so calls can be chained as
					// receivers or arguments.
					text += getPathTextMethod((MethodADTPath) parameter);
					text += ".";
					text += methodName;
					text += "(";
				} else if (parIndex == 2)
					text += getPathTextMethod((MethodADTPath) parameter);
				else if (parIndex > 2) {
					text += ", ";
					text += getPathTextMethod((MethodADTPath) parameter);
				}
			}
		}

		// The closing parenthesis is always added; with no usable parameters the result is just
		// ")".
		text += ")";
		return text;
	} // end getPathTextMethod

	/**
	 * Validates combination of predicate expression's elements (artifacts)
	 * 
	 * @throws InvalidElementException
	 *             Invalid predicate expression's combination of elements
	 */
	public void validate() throws InvalidElementException {
		// Only an empty expression is rejected; the kind of the referenced object is not checked
		// here.
		if (objRef == null) {
			throw new InvalidElementException("Predicate expression empty!");
		}

	} // end validate()


	protected Object getExprReturnType() {
		return objRef;
	}
	
	public ElementaryPredicate getOwner() {
		return owner;
	}

	
	/**
	 * A referenced object of any other type, or none, yields an empty string.
	 */
	public String getPathText() {
		String text = "";
		
		if(objRef instanceof Constant) return getPathTextConstant((Constant)objRef);
		
		else if(objRef instanceof PathRef) return getPathTextPathRef((PathRef)objRef);
		
		else if(objRef instanceof Function) return getPathTextFunction((Function)objRef);
		
		return text;
	} // end getPathText()
	
	
	/**
	 * Same as getPathText except that path references and function arguments use their own plain
	 * text instead of variable paths.
	 */
	public String getText() {
		String text = "";
		
		if(objRef instanceof Constant) return getPathTextConstant((Constant)objRef);
		
		else if(objRef instanceof PathRef) return ((PathRef)objRef).getText();
		
		else if(objRef instanceof Function) return getTextFunction((Function)objRef);
		
		return text;
	} // end getText()
	
	
	/*
	 * Returns the text of a constant
	 */
	public String getPathTextConstant(Constant constant) {
		String text = "";
		
		if (constant == null)
			return text;
		
		return constant.getPredefinedDomainValue();
	} // EndMethod.getPathTextConstant
	
	/*
	 * Returns the text of a path reference
	 */
	public String getPathTextPathRef(PathRef pathRef) {
		String text = "";

		if (pathRef == null)
			return text;

		Object objref = pathRef.getObjRef();

		// A root type is named by its stamps name directly, without going through the owner's
		// variables.
		if (objref instanceof QType) {
			qType = (QType) objref;
		
			if (qType.isRoot())
				return qType.getNameRStamps();
		}
		
		if (objref instanceof MethodADTPath) {
			text += getPathTextMethod((MethodADTPath) objref);
		} 
		else
			text += owner.getTextVariableForPath(pathRef.getPath());

		return text;
	} // EndMethod.getPathTextPathRef
	
	
	
	
	private String getPathTextFunction(Function function) {
		String text = ""; // final string
		String functionName; // names of method name
				
		if (function == null)
			return text;

		
		functionName = function.getName();
		/* builds the text from the parameters of the function */
		int index = 0; // index of parameters
		boolean unFlag = false;
		// A unary function is written in method style, e.g. "x.f()", and any extra parameters are
		// ignored.
		if(function instanceof UnaryFunction)
			unFlag = true;
		AbstractSequentialList parameters = function.getParameters();
		// Every parameter must be a PredicateExpression; any other element makes the cast fail.
		for (Object parameter : parameters) {
			PredicateExpression preExpr = (PredicateExpression) parameter;
			if (preExpr != null) {
				if (unFlag) {
					/* Unary function: only its first parameter is used */
					text += preExpr.getPathText();
					text += ".";
					text += functionName;
					text += "(";
					break;
				} else {
					index += 1;
					// A binary function is written in infix style, e.g. a, b gives "(a f b)";
					// further arguments follow after commas.
					if (index == 1) {
						text += "(";
						text += preExpr.getPathText();
						text += " ";
						text += functionName;
						text += " ";
					} else if (index == 2)
						text += preExpr.getPathText();
					else if (index > 2) {
						text += ", ";
						text += preExpr.getPathText();
					}
				}

			}
		}
		text += ")";
		return text;
	} // EndMethod.getPathTextFunction

	
	/**
	 * Mirrors getPathTextFunction but renders arguments with getText.
	 */
	protected String getTextFunction( Function function ) {
		
		String text = "";			// final string
		String functionName;
		
		if ( function == null) return text;
		
		functionName = function.getName();
		
		int index = 0;
		boolean unFlag = false;
		if (function instanceof UnaryFunction) unFlag = true;
		AbstractSequentialList parameters = function.getParameters();
		
		for (Object parameter : parameters) {
			PredicateExpression pe = (PredicateExpression) parameter;
			if (pe != null) {
				if (unFlag) {
					// Unary function: only its first parameter is used
					text += pe.getText();
					text += ".";
					text += functionName;
					text += "(";
					break;
				}
				else {
					index += 1;
					if (index == 1) {
						text += "("; 
						text += pe.getText();
						text += " ";
						text += functionName;
						text += " ";	
					}
					else if (index == 2)
					text += pe.getText();
					else if (index > 2) {
						text += ", ";
						text += pe.getText();
					}
				}
			}
		}
		text += ")";
		return text;
	} // EndMethod.getTextFunction
	

} // end PredicateExpression class
