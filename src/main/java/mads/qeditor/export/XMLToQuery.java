package mads.qeditor.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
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
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Quantifier;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;
import mads.qstructure.expression.Variable;
import mads.qstructure.resultstruct.RType;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Rebuilds a Query from its XML file. The selection formula becomes a tree of predicates whose
 * leaves are elementary predicates over the query schema of the drawing workspace.
 */
public class XMLToQuery {

    // information about the XML file

    private Document document;
    private QSchema qSchema;
    private TSchema schemaRef;
    /**
     * The input stream of the query file, opened by the first constructor.
     */
    private InputStream uri;
    private String text;
    private int numberDisplayLines = 0;
    
    private DrawWS drawWS;

    /*
     * The query to be parsed and then converted
     */
    private Query query;

    /*
     * Expression (takes its parameters from query above) Will be used different
     * expressions
     */
    private AlgExpression expression;

    /*
     * A selection operator
     */
    private Selection selection;

    /*
     * A predicate of a selection operator
     */
    private Predicate pred;

    /*
     * A boolean formula 
     */
    private Formula formula;
    
    private BTreePredicates treePredicate;
    
    private DNDTree treeWS;
    
    private ArrayList symbols;    
    
    private NodeList elementsIdref;
    
    private EntityResolver er;

   
 
    /**
     * 
     * @param source path of the xml representation 
     * @param drawWS the GUI component whose query is described.        
     */
    public XMLToQuery(String source, DrawWS drawWS) throws ELoadingException {
        
        symbols = new ArrayList();
        // check that the source file is available
        try {
           // The file is opened here, so a missing file fails at construction rather than in
           // parse().
           uri = new FileInputStream(new File(source));
           
        }
        catch (FileNotFoundException fnf) {
            throw new ELoadingException("Unable to find specified file "+source);
        }     
        
        this.drawWS = drawWS;
        qSchema = drawWS.getQSchema();
        treeWS = drawWS.getDndTree();
        qSchema = drawWS.getQSchema();
    }
    
    /**
     * er may be null, in which case the parser resolves entities its default way.
     */
    public XMLToQuery(InputStream source, DrawWS drawWS,EntityResolver er) throws ELoadingException {
        symbols = new ArrayList();
        this.uri = source;
        
        this.drawWS = drawWS;
        this.qSchema = drawWS.getQSchema();
        this.treeWS=drawWS.getDndTree();
        this.qSchema = drawWS.getQSchema();
        this.er=er;

    }
    
    /**
     * Warnings are printed and parsing goes on. Errors and fatal errors throw, which parse()
     * reports as ELoadingException.
     */
    public class ValidityErrorReporter implements ErrorHandler 
    {
        Writer out;
        public ValidityErrorReporter (Writer out) {
            this.out = out;
        }

        public ValidityErrorReporter() {
            this(new OutputStreamWriter(System.out));
        }

        public void warning (SAXParseException sax) throws SAXException 
        {
            try 
            {
              out.write (sax.getMessage () + "\r\n");
              out.write (" at line " + sax.getLineNumber () + ", column " +
                            sax.getColumnNumber () + "\r\n");                           
              out.flush ();
            } 
            catch (IOException e) 
            {
              throw new SAXException (e);
            }
        }

        public void error (SAXParseException sax) throws SAXException 
        {
            throw new SAXException (sax.getMessage () + "\r\n at line " +
                                    sax.getLineNumber () + ", column " +
                                    sax.getColumnNumber () + "\r\n");
        }

        public void fatalError (SAXParseException sax) throws SAXException 
        {
            throw new SAXException (sax.getMessage () + "\r\n at line " +
                                    sax.getLineNumber () + ", column " +
                                    sax.getColumnNumber () + "\r\n");
        }
    }//class ValidityErrorReporter 

    /**
     * Loads and inits the values of the query fields.
     */
    public void parse() throws ELoadingException{

        try {
        	
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            
            // Validate the DOM tree
            factory.setValidating(true);
            
            // Keep comments
            factory.setIgnoringComments(false);
            
            // Ignore white spaces instead of creating new nodes
            factory.setIgnoringElementContentWhitespace(true);

            // Keep CDATA sections as separate nodes in the result DOM tree
            factory.setCoalescing(false);
            
            // Replace EntityRef by their content in the result DOM tree
            factory.setExpandEntityReferences(true);

            DocumentBuilder builder = null;
            try 
            {
               builder = factory.newDocumentBuilder();           
            } 
            catch (ParserConfigurationException pce) 
            {
               throw new ELoadingException(pce.getMessage());
            }
            builder.setErrorHandler(new ValidityErrorReporter());
            builder.setEntityResolver(er);

            document = builder.parse(uri);
            
            // Merges adjacent text nodes, so each text run is a single child node when constants
            // are read.
            document.normalize();
        } 
        catch (SAXException sax) {
            throw new ELoadingException(sax.getMessage());
        } 
        catch (IOException io) {
            throw new ELoadingException(io.getMessage());
        }
        
        // This is checked only after parsing, so a malformed file is reported before a missing
        // schema.
        if (qSchema == null)
            throw new ELoadingException("Critical Error.\n Query schema is null when loading the query XML file.");

        if (document != null)
        {
            parseQuery();
        }
        else
            throw new ELoadingException("Critical Error.\n Document is null after loading XML file."); 
    }
    
    private void parseQuery() throws ELoadingException{
            
            String name1; // temporary
            
            // representing a name of a particular type
          
            String name,id;

            // find the last child because this is an algebra expression
            Element root = document.getDocumentElement ();
                      
            name = root.getAttribute("name");
            id = root.getAttribute("id");
            
            // create a new query
            query = new Query(qSchema);
            
            if (name != null)
                query.setName(name);
            
            if(id != null)
                query.setID(id);
            
            // the query always has a selection, as the predicate panel makes it; without a
            // selection clause in the file its predicate stays empty
            expression = query.getAlgebraExpression();
            // These objects are built once per query. Every selection found in the file writes
            // into this one predicate tree.
            selection = new Selection(expression);
            pred = new Predicate(selection);
            formula = pred.getFormula();
            treePredicate = formula.getTreePredicate();
            
            // getLastChild depends on whitespace between elements being dropped, which needs the
            // DTD and validation. Otherwise the last child is a text node and no expression is
            // read.
            Node nd = root.getLastChild();
            name1 = nd.getNodeName ();   
            if (name1.equals("algebraexpression"))
                parseAlgebraExpression((Element)nd);
 
    }
    
    private void parseAlgebraExpression(Element ae) throws ELoadingException
    {
        String name1; // temporary
        
        // this is an algebra expression
            Node nd1 = ae.getFirstChild();
            // Only a unaryoperator as first child is read. Other operators are passed over.
            name1 = nd1.getNodeName ();   
            
            if (name1.equals("unaryoperator"))
                parseUnaryOperator((Element)nd1);
            
            // a projection keeps the attributes the query schema shows; the operand of its
            // selection comes after it
            Node nd2 = ae.getLastChild();
            // Nested algebra expressions are followed by recursion, so the selection may sit at
            // any depth.
            if (nd2.getFirstChild().getNodeName().equals("algebraexpression"))
                parseAlgebraExpression((Element)nd2.getFirstChild());
    }
    
    private void parseUnaryOperator(Element uo) throws ELoadingException
    {
        String name1;
        // parsing unary operator
            Node nd1 = uo.getFirstChild();
            name1 = nd1.getNodeName ();   
        
            if (name1.equals("selection"))
                parseSelectionOperator((Element)nd1);
    }
    
    private void parseSelectionOperator(Element so) throws ELoadingException
    {
        String name1;        
        // parse selection operator, its formula becomes the tree of predicates

        NodeList list = so.getChildNodes();
        int length = list.getLength ();

        for (int i = 0; i < length; i++) 
        {
            Node child = list.item(i);
            name1 = child.getNodeName();   
             
            if (name1.equals("variable"))
            {
                // a named variable of the selection is not processed here
              
            }
            else if (name1.equals("formula"))
            {
                // Every formula child of a selection is parsed into the root of the shared tree.
                parseFormula((Element)child,treePredicate.root());                
            }
            
        }
        
     
    }//parseSelectionOperator
    
    
    private void parseVariable(Element var,ElementaryPredicate ep) throws ELoadingException
    {
          
            String name, id,quant;
            Object obj;
 
            name = var.getAttribute("name");
            id = var.getAttribute("id");
            quant = var.getAttribute("quantifier");
           
            // The variable belongs to the elementary predicate that is being built.
            Variable variable =new Variable(ep);
            try
            {
                variable.setName(name);
            }
            catch (InvalidNameException ine)
            {
                throw new ELoadingException(ine.getMessage());
            }
            // Any quantifier other than "existential", including a missing attribute, gives the
            // universal one.
            variable.setID(id);
            // 114: existential quantifier, 115: universal quantifier
            if (quant.equals("existential"))
                variable.setQuantifier(new Quantifier(variable,114));
            else
                variable.setQuantifier(new Quantifier(variable,115));
            
            // The first child must be the pathref element. Whitespace is dropped, so no text node
            // comes first.
            Node nd = var.getFirstChild();               
            String nameChild = nd.getNodeName();
            
            if (nameChild.equals("pathref"))
            {
                /* is a pathref to the type or attribute definition the variable ranges over: the
                 * variable gets its path to the root, by which the predicate expressions find it
                 * instead of making a new one.
                */
                obj = parsePathRef((Element)nd,null,ep);
                if (obj instanceof QType)
                    variable.setPathToRoot(ep.getPathTooRootQType((QType)obj));
                if (obj instanceof QAttributeDef)
                    variable.setPathToRoot(ep.getPathToRootQAttDef((QAttributeDef)obj));
            }
            
            // The variable is added only after its pathref is read. A variableref inside it
            // therefore finds only variables declared earlier in the same elementary predicate.
            ep.addVariable(variable);
    }//parse variable
    
    private void parseFormula(Element formula,BTNode node) throws ELoadingException
    {
        int i;      
        // temporary
        String name1;
        LogicalConnector connector;
        
              
            NodeList list = formula.getChildNodes();
            int length = list.getLength ();

            for (i = 0; i < length; i++) 
            {
                Node child = list.item(i);
                name1 = child.getNodeName();
           
                if (name1.equals("elementarypredicate")) 
                    parseElemPred((Element)child,node);
                else if ((name1.equals("andformula"))||(name1.equals("orformula")))                 
                {
                    // the node becomes a connector (191: AND, 192: OR) whose two new leaves
                    // take its two formulas
                    if (name1.equals("andformula"))
                        connector = new LogicalConnector(191);
                    else
                        connector = new LogicalConnector(192);
                    // The connector takes the place of the node, and the expansion gives it the
                    // two leaves filled below.
                    treePredicate.replaceElement(node,connector);
                    treePredicate.expandExternal(node);
                    // The first child of the and or or element goes left and the last one goes
                    // right. For example, and(A, or(B,C)) gives AND at the node, A on its left,
                    // and OR on its right with B and C below it.
                    parseFormula((Element)child.getFirstChild(),node.getLeft());
                    parseFormula((Element)child.getLastChild(),node.getRight());
                }             
                
                
            }//first level, got a formula, list of elementarypredicates        
        
    }//parseFormula
    
    private void parseElemPred(Element ep, BTNode node) throws ELoadingException
    {
        int i;
        ComparatOperator compOper=null;
        PredicateExpression predExp;
        // temporary
        String name1;
            
            // Built on the predicate of the current selection.
            ElementaryPredicate elemPred=new ElementaryPredicate(pred);
            NodeList list = ep.getChildNodes();
            int length = list.getLength ();
            
            for (i = 0; i < length; i++) 
            {
                Node child = list.item(i);
                name1 = child.getNodeName();   
                // Variables must come before the predicate expressions that use them, because
                // pathrefs search the variables already added.
                if (name1.equals("variable"))
                {
                    // a named variable, check if it belongs to a query
                    parseVariable((Element)child,elemPred);
                    
                }
                else if (name1.equals("predicateexpression"))
                {
                    // the first predicate expression is the left one, the second the right one
                    predExp = new PredicateExpression(elemPred);
                    // An empty predicateexpression is still set as a side, with no object.
                    if (child.getFirstChild() != null)
                        parseTerm((Element)child.getFirstChild(),predExp,predExp);
                    if (elemPred.getLeftExpression() == null)
                        elemPred.setLeftExpression(predExp);
                    else
                        elemPred.setRightExpression(predExp);
                }
                else if   (name1.equals("comparisonoperator")) 
                {
                     // A later comparisonoperator replaces an earlier one. An unknown operator
                     // gives null.
                     compOper=parseCompOperat((Element)child);
                }
                    
            }//going through individual child nodes   
            
        // the operator is kept once the right expression is set
        elemPred.setComparatOperator(compOper);
        // The predicate is loaded before the tree node is replaced. Each elementarypredicate child
        // of one formula replaces the same node, so the tree keeps the last.
        pred.loadElemPredicate(elemPred);
           
        treePredicate.replaceElement(node,elemPred);
       
    }//parseElemPred
    
    
    private ComparatOperator parseCompOperat(Element compOper) throws ELoadingException
    {
        int op=0;
        // temporary
        String name1;
        String compName;
        /*
         * There are three different choices of comparison operator:
         * equalcomp, orderedcomp, arithmeticcomp
         */

        ComparatOperator result=null;
        Node child = compOper.getFirstChild();
        name1 = child.getNodeName();   // since there is only one comparison operator
        
        // The element names are mapped to the operator codes: equalcomp to 110, less to 118,
        // greater to 116, greaterequal to 117, and lessequal to 119.
        if (name1.equals("equalcomp"))
        {
            op=110;
        }
        else if (name1.equals("orderedcomp"))
        {
            compName=((Element)child).getAttribute("type");
            if (compName!=null)
                {
                     if (compName.compareTo("less")==0) op=118;
                     if (compName.compareTo("greater")==0) op=116;
                     if (compName.compareTo("greaterequal")==0) op=117;
                     if (compName.compareTo("lessequal")==0) op=119;
                }
        }       

        else  {
            // there is no such comparison operator
        }
        
        // A missing or unknown type, or an arithmeticcomp, leaves op at 0, and null is returned.
        if (op != 0)
        {
            try
            {
                result = new ComparatOperator(op);
            }
            catch (InvalidElementException iee)
            {
                throw new ELoadingException(iee.getMessage());
            }
        }
        
        return result;
       
    }//parseCompOperat
    
    /*
     * Reads a term into a predicate expression: a constant, a pathref, or a function whose
     * terms become its parameters, each built as the predicate panel builds it, that is owned by
     * the predicate expression of its side of the elementary predicate.
     */
    private void parseTerm(Element term, PredicateExpression predExp, PredicateExpression owner) throws ELoadingException
    {
        int i;
        int code=0;
        // temporary
        String name1;
        String funcName="";
        Function function;
        PredicateExpression parameter;
        
            // A term without children leaves predExp without an object.
            Node child = term.getFirstChild();
            if (child == null)
                return;
            name1 = child.getNodeName();
            
            if (name1.equals("constant"))
            {
                // the panel types every constant as a string
                Constant constant = new Constant(owner);
                // The text of the first child of the constant element becomes its value.
                constant.setPredefinedDomainType(TDomainBasic.STRING);
                constant.setPredefinedDomainValue(child.getFirstChild().getTextContent());
                predExp.setObjRef(constant);
            }
            else if (name1.equals("pathref"))
            {
                PathRef pathRef = new PathRef(owner);
                // The path is resolved with the elementary predicate of the predicate expression,
                // whose variables a variableref can name.
                pathRef.setObjRef(parsePathRef((Element)child,owner,predExp.getOwner()));
                predExp.setObjRef(pathRef);
            }
            else if ((name1.equals("aggregationterm"))||(name1.equals("binaryterm")))
            {
                // each term is a parameter in a predicate expression of its own
                TList parameters = new TList();
                NodeList list = child.getChildNodes();
                int length = list.getLength ();
                for (i = 0; i < length; i++) 
                {
                    Node child2 = list.item(i);
                    if (child2.getNodeName().equals("term"))
                    {
                        // A parameter has its own predicate expression on the same elementary
                        // predicate, while its contents stay owned by the predicate expression of
                        // the side.
                        parameter = new PredicateExpression(predExp.getOwner());
                        parseTerm((Element)child2,parameter,owner);
                        parameter.makePathVars();
                        parameters.add(parameter);
                    }
                    else
                        funcName = ((Element)child2).getAttribute("type");
                }
                
                // an aggregation is written in lower case (200: Count, 201: Min, 202: Max,
                // 203: Avg, 204: Sum), an arithmetic function by its sign (250: +, 251: -,
                // 252: /, 253: *)
                if (funcName.compareTo("count")==0) code=200;
                if (funcName.compareTo("min")==0) code=201;
                if (funcName.compareTo("max")==0) code=202;
                if (funcName.compareTo("avg")==0) code=203;
                if (funcName.compareTo("sum")==0) code=204;
                if (funcName.compareTo("+")==0) code=250;
                if (funcName.compareTo("-")==0) code=251;
                if (funcName.compareTo("/")==0) code=252;
                if (funcName.compareTo("*")==0) code=253;
                // A name not listed leaves code at 0, and this is passed to the constructor as it
                // is. A type attribute that comes later overrides an earlier one.
                try
                {
                    if (name1.equals("aggregationterm"))
                        function = new AggregationFunction(owner,code);
                    else
                        function = new ArithmeticBinaryFunction(owner,code);
                }
                catch (InvalidElementException iee)
                {
                    throw new ELoadingException(iee.getMessage());
                }
                // Parameters are added in document order. For binaryterm type="-" over the terms a
                // and b, this gives an ArithmeticBinaryFunction with code 251 and the parameters
                // a, then b.
                for (Iterator it = parameters.iterator(); it.hasNext();)
                    function.addParameter((PredicateExpression)it.next());
                predExp.setObjRef(function);
            }
    }//parseTerm
    
    /*
     * Follows a pathref from the root, or from the variable it starts at, through its types and
     * attributes down to the type, attribute definition or method it ends at, and returns it.
     */
    private Object parsePathRef(Element pathRef, PredicateExpression predExp, ElementaryPredicate ep) throws ELoadingException
    {
        int i,j;
        // temporary
        String name1;
        // Each step replaces obj, so the result is what the last step reached. For example,
        // objectref Person followed by attributeref name gives the attribute definition of name on
        // Person.
        Object obj = qSchema.getRoot();
        
            NodeList list = pathRef.getChildNodes();
            int length = list.getLength ();
            
            for (i = 0; i < length; i++) 
            {
                Node child = list.item(i);
                name1 = child.getNodeName();
                
                if (name1.equals("variableref"))
                {
                    // the path goes on from what the variable ranges over
                    Variable variable = (Variable) ep.getVariables().searchByName(((Element)child).getAttribute("name"));
                    if (variable == null)
                        throw new ELoadingException("Unable to find variable " + ((Element)child).getAttribute("name") + " of the predicate.");
                    obj = null;
                    // The first non-null entry of the path to the root of the variable is where
                    // the path goes on. A result type is replaced by the query type it refers to.
                    for (Iterator it = variable.getPathToRoot().iterator(); (obj == null) && it.hasNext();)
                        obj = it.next();
                    if (obj instanceof RType)
                        obj = ((RType)obj).getRefQType();
                }
                else if (name1.equals("objectref"))
                {
                    // Both the name and the id must match, or loading stops.
                    obj = getQType(qSchema.getObjects(),(Element)child);
                    // an is-a link leads on to the type of its isaobjectref
                    Node isa = child.getLastChild();
                    if ((isa != null) && (isa.getNodeName().equals("isaobjectref")))
                        obj = getQType(qSchema.getObjects(),(Element)isa);
                }
                else if (name1.equals("relationref"))
                    obj = getQType(qSchema.getRelations(),(Element)child);
                else if (name1.equals("attributeref"))
                    obj = getQAttributeDef(obj,(Element)child);
                else if (name1.equals("adtmethod"))
                {
                    // the method takes the path read so far as its first parameter, then the
                    // paths of its pathrefs
                    MethodADTPath method = new MethodADTPath(predExp);
                    // The method is looked up on what the path reached so far. That object is then
                    // its first parameter.
                    method.setDomainMethod(getDomainMethod(obj,((Element)child).getAttribute("name")));
                    addParameter(method,obj);
                    // Every child of adtmethod is read as a pathref of its own from the schema
                    // root, so all children must be elements.
                    NodeList list2 = child.getChildNodes();
                    for (j = 0; j < list2.getLength(); j++)
                        addParameter(method,parsePathRef((Element)list2.item(j),predExp,ep));
                    obj = method;
                }
                // a roleref only names the role the path goes through
            }
        
        return obj;
    }//parsePathRef
    
    private void addParameter(MethodADTPath method, Object obj)
    {
        // Only attribute definitions and methods become parameters. A type or null is passed over.
        if (obj instanceof QAttributeDef)
            method.addParameter((QAttributeDef)obj);
        if (obj instanceof MethodADTPath)
            method.addParameter((MethodADTPath)obj);
    }
    
    /*
     * The query type of an objectref, isaobjectref or relationref: the name is the one of the
     * query type, the id the one of its type in the database schema.
     */
    private QType getQType(TList types, Element typeRef) throws ELoadingException
    {
        String name = typeRef.getAttribute("name");
        QType qType = (QType) types.searchByName(name);
        
        // A type with the right name but another database id is rejected like a missing one.
        if ((qType == null) || (qType.getOwnRef().getID().compareTo(typeRef.getAttribute("id")) != 0))
            throw new ELoadingException("Unable to find type " + name + " of the predicate.");
        return qType;
    }
    
    /*
     * The attribute definition of an attributeref, among the attributes of a type or the
     * component attributes of a complex attribute definition: the attribute by the id of its
     * database attribute, the definition by its representations.
     */
    private QAttributeDef getQAttributeDef(Object owner, Element attRef) throws ELoadingException
    {
        int i;
        TList attributes = new TList();
        TList rstamps = new TList();
        TList defRStamps;
        QAttribute att;
        QAttributeDef def;
        
            // Any other owner leaves the list empty, and the exception below follows.
            if (owner instanceof QType)
                attributes = ((QType)owner).getAllAttributes();
            if (owner instanceof QAttributeDef)
                attributes = ((QAttributeDef)owner).getComponentAttributes();
            
            // Every child of the attributeref is a representation stamp carrying an id attribute.
            NodeList list = attRef.getChildNodes();
            for (i = 0; i < list.getLength(); i++)
                rstamps.add(((Element)list.item(i)).getAttribute("id"));
            
            for (Iterator it = attributes.iterator(); it.hasNext();)
            {
                att = (QAttribute) it.next();
                if (((TProperty)att.getOwnRef()).getID().compareTo(attRef.getAttribute("id")) != 0)
                    continue;
                for (Iterator it2 = att.getDefinitions().iterator(); it2.hasNext();)
                {
                    def = (QAttributeDef) it2.next();
                    defRStamps = new TList();
                    for (Iterator it3 = def.getRepresentations().iterator(); it3.hasNext();)
                        defRStamps.add(((TRepresentation)it3.next()).getID());
                    // The stamps must match as sets, in either order. Stamps {r1,r2} match a
                    // definition with {r2,r1} but not one with {r1} only. The first matching
                    // definition wins.
                    if ((defRStamps.containsAll(rstamps)) && (rstamps.containsAll(defRStamps)))
                        return def;
                }
            }
            throw new ELoadingException("Unable to find attribute " + attRef.getAttribute("name") + " of the predicate.");
    }
    
    /*
     * The method, of the domain of an attribute definition or of the return type of a method,
     * that QueryToXML wrote under the given name: a spatial or temporal method has an "s" or a
     * "t" in front ("smeets"), and equal is written "sequals" or "tequals".
     */
    private TDomainMethod getDomainMethod(Object obj, String name) throws ELoadingException
    {
        TDomain domain = null;
        TDomainMethod method;
        String methName;
        
            // Only a simple attribute definition or a method has a domain here. Anything else
            // falls through to the exception.
            if ((obj instanceof QAttributeDef) && (((QAttributeDef)obj).getOwnRef().getKindDefinition() instanceof TAttributeSimple))
                domain = ((TAttributeSimple)((QAttributeDef)obj).getOwnRef().getKindDefinition()).getDomain();
            if (obj instanceof MethodADTPath)
                domain = ((MethodADTPath)obj).getDomainMethod().getReturnType();
            
            if (domain != null)
            {
                for (Iterator it = domain.getMethods().iterator(); it.hasNext();)
                {
                    method = (TDomainMethod) it.next();
                    methName = method.getName();
                    // The first method in domain order that matches wins. A method named "equal"
                    // matches "equal", "sequal", "tequal", "sequals" and "tequals".
                    if ((name.equals(methName)) || (name.equals("s" + methName)) || (name.equals("t" + methName))
                            || (name.equals("s" + methName + "s")) || (name.equals("t" + methName + "s")))
                        return method;
                }
            }
            throw new ELoadingException("Unable to find method " + name + " of the predicate.");
    }

}
