/*
 * Resolves the target of a predicate expression (a query type, an attribute definition or an ADT
 * method call) into the path from that target up to the root. It then registers a variable for
 * each multi-valued step of that path. makePathVars dispatches on the target's class and asks the
 * expression owner's owner for the path. It walks that path from the last element to the first
 * through makeVariablesType or makeVariablesAttDef. Those methods reuse a variable already bound
 * to the same path, or create one named c followed by a number. getText renders the same target as
 * readable text, independently of the variable work.
 */
package mads.qstructure.expression;

import java.util.Iterator;

import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QType;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class PathRef {

    private PredicateExpression owner;
    private Object pathRef; //this can be the QType or the QAttributeDef or the MethodADTPath
    /**
     * Filled by makePathVars; with a null target it keeps the empty list set by the constructor.
     */
    private TList path; //internal representation of a path
    private TList variables;

    public PathRef(PredicateExpression predicateExpression) {
        owner = predicateExpression;
        path = new TList();
    }

    public void setObjRef(Object obj) {
        pathRef = obj;
    }

    public Object getObjRef() {
        return pathRef;
    }

    public PredicateExpression getOwner() {
        return owner;
    }

    /**
     * Must be called after setObjRef; with a null target it does nothing. For a method target each
     * argument is processed in turn, recursing into nested calls, and path ends up holding the
     * path of the last attribute argument visited at the top level.
     */
    protected void makePathVars() {
        QType qTyp = null;
        if (pathRef == null) return;
        if (pathRef instanceof QType) {
            qTyp = (QType) pathRef;
            path = this.createPathVarsType(qTyp);
            return;
        }
        QAttributeDef qAtt = null;
        if (pathRef instanceof QAttributeDef) {
            qAtt = (QAttributeDef) pathRef;
            path = this.createPathVarsAttDef(qAtt);
            return;
        }
        MethodADTPath meth = null;
        if (pathRef instanceof MethodADTPath) {
            meth = (MethodADTPath) pathRef;
            TList tListParam = meth.getParameters();
            Iterator it = tListParam.iterator();
            while (it.hasNext()) {
                Object obj = it.next();
                if (obj instanceof QAttributeDef) {
                    qAtt = (QAttributeDef) obj;
                    //TODO : ??? how create path vars for mconditions ???
                    if (qAtt == null) continue;
                    path = this.createPathVarsAttDef(qAtt);
                }
                if (obj instanceof MethodADTPath) {
                    meth = (MethodADTPath) obj;
                    if (meth == null) continue;
                    this.createPathVarsMeth(meth);
                }
            }
            return;
        }
    }

    /**
     * Depth-first over nested call arguments: attribute arguments build their path and variables
     * and nested calls recurse, so calls nested several levels deep are fully visited.
     */
    private void createPathVarsMeth(MethodADTPath methPath) {
        TList tListOfParam = methPath.getParameters();
        Object obj = null;
        QAttributeDef qAtt = null;
        MethodADTPath meth = null;
        Iterator itParam = tListOfParam.iterator();
        while (itParam.hasNext()) {
            obj = itParam.next();
            if (obj instanceof QAttributeDef) {
                qAtt = (QAttributeDef) obj;
                if (qAtt == null) continue;
                path = this.createPathVarsAttDef(qAtt);
            }
            if (obj instanceof MethodADTPath) {
                meth = (MethodADTPath) obj;
                if (meth == null) continue;
                this.createPathVarsMeth(meth);
            }
        }
    }

    private TList createPathVarsType(QType qTyp) {
        // Assigns the field directly as well as returning it, so the caller's own assignment
        // stores the same list.
        path = owner.getOwner().getPathTooRootQType(qTyp);
        makeVariablesType(path);
        return path;
    }

    private TList createPathVarsAttDef(QAttributeDef qAtt) {
        path = owner.getOwner().getPathToRootQAttDef(qAtt);
        makeVariablesAttDef(path);
        return path;
    }

    /**
     * Walks from the end of the path toward its start. Elements that are not RType are ignored,
     * and so are RTypes whose cardinality is missing.
     */
    private void makeVariablesType(TList pathElements) {
        Variable var = null;
        String str = "";
        variables = owner.getOwner().getVariables();

        Object obj = null;
        RType rTyp = null;

        int i = 0;
        for (i = pathElements.size() - 1; i >= 0; i--) {
            obj = pathElements.get(i);
            if (obj == null) continue;
            if (obj instanceof RType) {
                rTyp = (RType) obj;
                TCardinality tCard = rTyp.getCardinality();
                if (tCard == null) {
                    System.out.println("Err: the caedin of rtype is null");
                    continue;
                }
                //bypass any cardin = (1,1)
                if ((tCard.getMin().compareTo("1") == 0) && (tCard.getMax().compareTo("1") == 0)) continue;
                // Looks up an existing variable for this step's own path, so two references to the
                // same step share one variable.
                var = owner.getOwner().getVarForPath(rTyp.getPathToRoot());
                if (var == null) {
                    var = new Variable(owner.getOwner());
                    var.setQuantifier(new Quantifier(var, 'r'));
                    // The name search starts at the number of variables held by the owner two
                    // levels up and increments while setName rejects the name, stopping before
                    // 10000. Example: with 3 existing variables it tries c3, and if that name is
                    // refused, c4.
                    int j = owner.getOwner().getOwner().getVariables().size();
                    int k = 10000;
                    while (j < k) {
                        try {
                            var.setName("c" + String.valueOf(j));
                        } catch (InvalidNameException e) {
                            j++;
                            continue;
                        }
                        break;
                    }
                    var.setPathToRoot(rTyp.getPathToRoot());

                }
                // Both reused and newly created variables are passed to addVariable; any handling
                // of duplicates is left to that method.
                if (var != null) {
                    owner.getOwner().addVariable(var);
                }
            }
        }

    }

    /**
     * Same backward walk as makeVariablesType, but an RType element triggers a full pass over that
     * RType's own path to root. Only attribute definitions in this list can get a variable of
     * their own.
     */
    private void makeVariablesAttDef(TList pathElements) {
        Variable var = null;
        String str = "";
        QAttributeDef qAtt = null;

        variables = owner.getOwner().getVariables();

        Object obj = null;

        int i = 0;
        for (i = pathElements.size() - 1; i >= 0; i--) {
            obj = pathElements.get(i);
            if (obj == null) continue;
            if (obj instanceof RType)
                makeVariablesType(((RType) obj).getPathToRoot());
            if (obj instanceof QAttributeDef) {
                qAtt = (QAttributeDef) obj;
                // Cardinality comes from the attribute's referenced definition; a null value is
                // reported and the element is skipped.
                TCardinality tCard = qAtt.getOwnRef().getCardinality();
                if (tCard == null) {
                    System.err.println("The cardin of the attrib def is NULL (because of plain inheritance maybe)");
                    continue;
                } else if (!(((tCard.getMin().compareTo("1") == 0)) && ((tCard.getMax().compareTo("1") == 0)))) {
                    // The variable is keyed by the attribute's own path to root, recomputed from
                    // the owner rather than taken from pathElements.
                    TList pathOfAtt = owner.getOwner().getPathToRootQAttDef((QAttributeDef) obj);
                    var = owner.getOwner().getVarForPath(pathOfAtt);
                    if (var == null) {
                        var = new Variable(owner.getOwner());
                        var.setQuantifier(new Quantifier(var, 'r'));
                        //TODO ??? how count right the number of variables ???
                        int j = owner.getOwner().getOwner().getVariables().size();
                        int k = 10000;
                        while (j < k) {
                            try {
                                var.setName("c" + String.valueOf(j));
                            } catch (InvalidNameException e) {
                                j++;
                                continue;
                            }
                            break;
                        }
                        var.setPathToRoot(
                                owner.getOwner().getPathToRootQAttDef((QAttributeDef) obj)
                        );
                    }
                    if (var != null) {
                        owner.getOwner().addVariable(var);
                    }
                }
            }
        }
    }

    protected TList getPath() {
        return path;
    }

    /**
     * Returns an empty string for an unset target; otherwise it dispatches on the class, and a
     * target of any other class also yields the empty string.
     */
    public String getText() {
        String str = "";
        if (pathRef == null) return str;
        if (pathRef instanceof QType) {
            str = this.getTextType((QType) pathRef);
        }
        if (pathRef instanceof QAttributeDef) {
            str = this.getTextAttDef((QAttributeDef) pathRef);
        }
        if (pathRef instanceof MethodADTPath) {
            str = this.getTextMethod((MethodADTPath) pathRef);
        }
        return str;
    }

    private String getTextType(QType qTyp) {
        String str = "";
        if (qTyp != null)
            str = qTyp.getNameRStamps();
        return str;
    }

    /**
     * Text is the name of the owner of the definition's owner, a dot, then the full attribute
     * name. When the attribute's owner references more than one definition, each representation
     * name is appended in brackets, e.g. T.a[r1][r2].
     */
    private String getTextAttDef(QAttributeDef qAtt) {
        String str = "";
        if (qAtt == null) return str;
        str = qAtt.getOwnRef().getOwner().getOwner().getName() + "." +
                qAtt.getOwnRef().getOwner().getFullAttributeName();

        if (qAtt.getOwner().getOwnRef().getDefinitions().size() > 1) {
            Iterator it = qAtt.getRepresentations().listIterator();
            while (it.hasNext()) {
                TRepresentation tRep = (TRepresentation) it.next();
                str = str + "[" + tRep.getName() + "]";
            }
        }
        return str;
    }

    /**
     * Renders the first argument as the receiver and the rest as the call's arguments. Example:
     * arguments x, y, z for method m give text(x).m(text(y), text(z)): x adds the receiver and
     * "m(", y is appended with no separator, z with a leading comma, then the closing parenthesis.
     * Nested calls render recursively. With no arguments only ")" is returned; with no method set
     * the result is empty.
     */
    private String getTextMethod(MethodADTPath meth) {
        String str = "";
        if (meth == null) return str;
        TList tListOfParametersOfMeth = meth.getParameters();
        TDomainMethod tdmeth = meth.getDomainMethod() ;
        if (tdmeth == null) {
            System.out.println("DomainMethod null in PredicateExpression.getPathText()");
            return str;
        }
        String str2 = tdmeth.getName();
        int nParam = 0;
        Object obj = null;
        Iterator it = tListOfParametersOfMeth.iterator();
        while (it.hasNext()) {
            obj = it.next();
            if (obj instanceof QAttributeDef) {
                QAttributeDef att = (QAttributeDef) obj;
                if (att == null) continue;
                nParam++;
                if (nParam == 1) {
                    str = str + this.getTextAttDef(att) + "." + str2 + "(";
                } else if (nParam == 2) {
                    str = str + this.getTextAttDef(att);
                } else if (nParam > 2) {
                    str = str + ", " + this.getTextAttDef(att);
                }
            }
            if (obj instanceof MethodADTPath) {
                MethodADTPath meth2 = (MethodADTPath) obj;
                nParam++;
                if (nParam == 1) {
                    str = str + this.getTextMethod(meth2) + "." + str2 + "(";
                } else if (nParam == 2) {
                    str = str + this.getTextMethod(meth2);
                } else if (nParam > 2) {
                    str = str + ", " + this.getTextMethod(meth2);
                }
            }
        }
        str = str + ")";
        return str;
    }
}
