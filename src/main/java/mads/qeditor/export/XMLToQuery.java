package mads.qeditor.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.BTreePredicates;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.Formula;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;
import mads.qstructure.expression.Variable;
import mads.tstructure.core.TSchema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLToQuery {

    // information about the XML file

    private Document document;
    private QSchema qSchema;
    private TSchema schemaRef;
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
    
    public XMLToQuery(InputStream source, DrawWS drawWS,EntityResolver er) throws ELoadingException {
        symbols = new ArrayList();
        this.uri = source;
        
        this.drawWS = drawWS;
        this.qSchema = drawWS.getQSchema();
        this.treeWS=drawWS.getDndTree();
        this.qSchema = drawWS.getQSchema();
        this.er=er;

    }
    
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
            
            document.normalize();
        } 
        catch (SAXException sax) {
            throw new ELoadingException(sax.getMessage());
        } 
        catch (IOException io) {
            throw new ELoadingException(io.getMessage());
        }
        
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
            name1 = nd1.getNodeName ();   
            
            if (name1.equals("unaryoperator"))
                parseUnaryOperator((Element)nd1);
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
        // parse selection operator, each formula becomes a tree of predicates
        
        expression = query.getAlgebraExpression();
        selection = new Selection(expression);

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
                BTNode root=null;
                
                pred = new Predicate(selection);
                formula = pred.getFormula();
                treePredicate = formula.getTreePredicate();
                
                parseFormula((Element)child,root);                
            }
            
        }
        
     
    }//parseSelectionOperator
    
    
    private void parseVariable(Element var,ElementaryPredicate ep) throws ELoadingException
    {
          
            String name, id,quant;
 
            name = var.getAttribute("name");
            id = var.getAttribute("id");
            quant = var.getAttribute("quantifier");
           
            Variable variable =new Variable(ep);
            
            Node nd = var.getFirstChild();               
            String nameChild = nd.getNodeName();
            
            if (nameChild.equals("pathref"))
            {
                /* is a pathref, reference to an instance symbol, retrieve XPath from it based 
                 * on id and set an appropriate parameter of a variable.
                */
            }
            
            ep.addVariable(variable);
    }//parse variable
    
    private void parseFormula(Element formula,BTNode parent) throws ELoadingException
    {
        int i;      
        // temporary
        String name1;
        
              
            NodeList list = formula.getChildNodes();
            int length = list.getLength ();

            for (i = 0; i < length; i++) 
            {
                Node child = list.item(i);
                name1 = child.getNodeName();
           
                if (name1.equals("elementarypredicate")) 
                    parseElemPred((Element)child,parent);
                else if ((name1.equals("andformula"))||(name1.equals("orformula")))                 
                {
                    
                }             
                
                
            }//first level, got a formula, list of elementarypredicates        
        
    }//parseFormula
    
    private void parseElemPred(Element ep, BTNode parent) throws ELoadingException
    {
        int i;
        ComparatOperator compOper;
        // temporary
        String name1;
            
            ElementaryPredicate elemPred=new ElementaryPredicate(pred);
            BTNode fe=new BTNode(elemPred,parent,null,null);
            NodeList list = ep.getChildNodes();
            int length = list.getLength ();
            
            for (i = 0; i < length; i++) 
            {
                Node child = list.item(i);
                name1 = child.getNodeName();   
                if (name1.equals("variable"))
                {
                    // a named variable, check if it belongs to a query
                    parseVariable((Element)child,elemPred);
                    
                }
                else if (name1.equals("predicateexpression"))
                {
                    // predicate expressions are not handled
                
                }
                else if   (name1.equals("comparisonoperator")) 
                {
                     compOper=parseCompOperat((Element)child);
                }
                    
            }//going through individual child nodes   
            
        pred.loadElemPredicate(elemPred);
           
        if (parent==null) treePredicate.setRoot(fe);
       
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
        
        return result;
       
    }//parseCompOperat

}
