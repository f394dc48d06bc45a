/*
 * Models a call to an abstract-data-type domain method inside a predicate expression. It holds the
 * chosen TDomainMethod and an ordered argument list whose entries are attribute definitions or
 * further nested method calls. Callers set the method, append the arguments, then call validate.
 * validate matches the arguments by position against the method's in-parameters and throws
 * InvalidElementException at the first mismatch.
 */
package mads.qstructure.expression;

import java.util.LinkedList;

import mads.qstructure.core.QAttributeDef;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainMethodParameter;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

public class MethodADTPath {
    private PredicateExpression owner;
    private TDomainMethod domainMethod;
    /**
     * Mixed list of QAttributeDef and MethodADTPath entries; order matters because validate pairs
     * entry i with in-parameter i of the domain method.
     */
    private TList parameters;


    public MethodADTPath(PredicateExpression predicateExpression) {
        owner = predicateExpression;
        parameters = new TList();
    }

    public void setDomainMethod(TDomainMethod mdm) {
        domainMethod = mdm ;
    }

    public TDomainMethod getDomainMethod() {
        return domainMethod ;
    }


    public void addParameter(QAttributeDef att) {
        parameters.add(att) ;
    }

    /**
     * Removes the entry only when it is present, so removing an absent entry does nothing.
     */
    public void removeParameter(MethodADTPath parameter) {
        if (parameters.contains(parameter))
            parameters.remove(parameter) ;
    }

    public void addParameter(MethodADTPath method) {
        parameters.add(method) ;
    }

    public void removeParameter(QAttributeDef att) {
        if (parameters.contains(att))
            parameters.remove(att) ;
    }

    public TList getParameters() {
        return parameters ;
    }

    /**
     * Checks run in this order: method set, then argument count, then each position. Example: a
     * method with two in-parameters and three arguments fails on the count before any domain is
     * looked at.
     */
    public void validate() throws InvalidElementException {
        if (domainMethod == null)
            throw new InvalidElementException ("You have to set an ADT method for the predicate expression!") ;
        LinkedList parametersInDomainMethod = domainMethod.getParametersIn() ;
        if (parametersInDomainMethod.size() != parameters.size()) {
            throw new InvalidElementException("The number of parameters of the ADT method for the predicate expression should be: " + parametersInDomainMethod.size()) ;
        }
        for (int i = 0 ; i < parametersInDomainMethod.size() ; i++) {
            TDomainMethodParameter methParam = (TDomainMethodParameter) parametersInDomainMethod.get(i) ;
            TDomain dom = methParam.getType() ;
            System.out.println(" methParam  " + methParam.getName()+ "  methParam.getType()  " + methParam.getType() + " domain  " + dom.getName()) ;
            if (parameters.get(i) instanceof QAttributeDef) {
                QAttributeDef att = (QAttributeDef) parameters.get(i) ;
                if (att == null)
                    throw new InvalidElementException ("The parameter no " + i + " of the ADT method should not be null ") ;
                TDomain attDom = null ;
                // Only an attribute whose definition is a TAttributeSimple carries a domain; any
                // other kind leaves attDom null and is rejected.
                if (att.getOwnRef().getKindDefinition() instanceof TAttributeSimple)
                    attDom = ((TAttributeSimple) att.getOwnRef().getKindDefinition()).getDomain() ;
                if (attDom == null)
                    throw new InvalidElementException ("The parameter no " + i + " of the ADT method should be an attribute with a domain " + dom.getName() + " or a " +
                    "subtype" ) ;
                // The argument's domain is accepted when it appears among the redeclarable domains
                // of the declared parameter domain, which is why the earlier message allows a
                // subtype.
                TList redDoms = dom.getRedeclarableDomains() ;
                if (!redDoms.contains(attDom))
                    throw new InvalidElementException("The parameter no " + i + " of the ADT method should be an attribute with a domain " + dom.getName()) ;
            }
            if (parameters.get(i) instanceof MethodADTPath) {
                MethodADTPath path = (MethodADTPath) parameters.get(i) ;
                if (path == null) throw new InvalidElementException ("The parameter no " + i + " of the ADT method should not be null ") ;
                TDomain attDom = null ;
                // A nested call passes as soon as it has a domain method set; this method does not
                // recurse into that call's own arguments.
                TDomainMethod meth = path.getDomainMethod() ;
                if (meth == null) throw new InvalidElementException ("The parameter no " + i + " of the ADT method should be an attribute with a domain " + dom.getName() + " or a " +
                "subtype ") ;
            }
        }
    }
}
