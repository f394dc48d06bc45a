/*
 * Parses a diagram XML file into a validated DOM and hands the loading of the schema structure to
 * XMLToQSchema, whose symbols parse returns. The structure comes from the second stream given to
 * the constructor or, failing that, from the path attribute of the first filepath element in the
 * diagram. parse also keeps the qobjecttype and qrelationshiptype elements, which getQObjPosition
 * and getQRelPosition later search by id to read each element's gposition as a Point. parse must
 * run first: before it those element lists are null and both lookups return null.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mads.qeditor.exceptions.ELoadingException;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QSchema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLToQSchemaDiagram 
 {
    /**
     * DOM of the diagram file, built by parse and then handed to parseSchema.
     */
    private Document document;
    
    private DrawWS draw;
    
    /**
     * The query schema of the drawing workspace.
     */
    private QSchema qSchema;

    private XMLToQSchema xmlParser;
    
    private String fName; // uri to schema file (if path is specified in XML file )    
    /**
     * Entity resolver for both parsers; when null, parse switches off external entities, and the
     * file-path constructor leaves it null.
     */
    private EntityResolver er=null;
    /**
     * Diagram XML stream, consumed by the single builder.parse call in parse.
     */
    private InputStream graphics;
    /**
     * Structure XML stream; when non-null it is used instead of the filepath element of the
     * diagram.
     */
    private InputStream structure;
    
    /**
     * Filled by parse from the whole document; they stay null until then, which makes the position
     * lookups return null.
     */
    private NodeList elementsObj;
    private NodeList elementsRel;
    
    /**
     * List of all symbols (objects/relationships) in this schema 
     * read from XML file
     */
     private ArrayList symbols= new ArrayList();

     /**
     * 
     * @param source path of the xml representation 
     * @param draw the GUI component whose schema is described.        
      **/
    public XMLToQSchemaDiagram(String source, DrawWS draw) throws ELoadingException {
         
        // check that the source file is available
        try {
           // Opened eagerly so a missing file fails in the constructor rather than in parse;
           // structure stays null, so the filepath route is taken later.
           graphics = new FileInputStream(new File(source));
        }
        catch (FileNotFoundException fnf) {
            throw new ELoadingException("Unable to find specified file");
        }    
        
        this.draw = draw;
        this.qSchema = draw.getQSchema();
 }
    
    /**
     * Stream-based variant: the caller supplies both the diagram and structure streams plus the
     * resolver, so no file is opened here.
     */
    public XMLToQSchemaDiagram(InputStream source0, InputStream source1, DrawWS draw, EntityResolver er) throws ELoadingException {
         
            graphics=source0;
            structure=source1;
            this.draw = draw;
            qSchema = draw.getQSchema();
             this.er=er;
            
 }

    /**
     * @return symbols of the qSchema
     */
    public ArrayList parse() throws ELoadingException {
        
        try 
        {                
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

            DocumentBuilder builder=null;
            try 
            {
               // External general and parameter entities are disabled only when no resolver is
               // supplied; with a resolver, those entities stay enabled for it to resolve.
               if (er == null)
               {
                  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               }
               builder = factory.newDocumentBuilder();           
            } 
            catch (ParserConfigurationException pce) 
            {
               throw new ELoadingException(pce.getMessage());
            }
            // The reporter throws on any error or fatal error, and the catch below wraps that
            // SAXException as an ELoadingException, so an invalid diagram aborts loading.
            builder.setErrorHandler(new ValidityErrorReporter());
            builder.setEntityResolver(er);

            document = builder.parse(graphics);
            
            // to parse information about the vertices of the graph
            elementsObj=document.getElementsByTagName("qobjecttype");            
            elementsRel=document.getElementsByTagName("qrelationshiptype");


        } 
        catch (SAXException sax) 
        {
            throw new ELoadingException(sax.getMessage());                
        } 
        catch (IOException io) 
        {
            throw new ELoadingException(io.getMessage());
        }

        if (document != null)
        {
            // parseSchema replaces symbols with the list built by XMLToQSchema, or leaves the
            // initial empty list if the filepath has no path.
            parseSchema(document,"");
            return symbols;
        }
        else
            throw new ELoadingException("Critical Error.\n Document is null after loading XML file."); 
    }
    
  /**
   * parses the XML representation of schema.
   *
   */
    private void parseSchema(Node node, String indent) throws ELoadingException {
        
        if (node == null) {
            return;
        }
        
        int type = node.getNodeType();
        
        
        // The node must be the Document itself, as parse passes it, or this cast throws a
        // ClassCastException.
        Element doc = (Element) (((Document)node).getDocumentElement ());
        if(structure!=null) 
        {
        		// This object is handed to the structure parser along with the stream and
        		// resolver.
        		xmlParser = new XMLToQSchema(structure,draw,this,er);
        		symbols=xmlParser.parse();
        }

        else{
                Element child=null;

            // now look for filepath node!
            child = (Element)doc.getElementsByTagName("filepath").item(0);

            if (child==null)
                throw new ELoadingException("Unable to find reference to structure file.");
            fName = child.getAttribute("path");
        

            // getAttribute yields an empty string when path is absent, so an empty path returns
            // quietly and nothing is loaded.
            if (fName == null || fName.length() == 0)
                return;


            xmlParser = new XMLToQSchema(fName,draw,this);
            symbols = xmlParser.parse();

           }
           
            }
    
      /**
       * Returns the position of the first gposition child, or null when the element has none or
       * its coordinates cannot be read.
       */
      private Point parseQRelationshipType(Node node)
    {
        int i;
        String name1;
        int length  = node.getChildNodes()!=null ? node.getChildNodes().getLength() : 0;
        
        for (i=0;i<length;i++) 
        {
            Node child = node.getChildNodes().item(i);
            
            name1 = child.getNodeName();   
            
            if (name1.equals("gposition")) 
            {
                return parseGPosition(child);
            }
        }//going through individual child nodes                
        return null;
    }
     private Point parseQObjectType(Node node)
    {
        int i;
        String name1;
        int length  = node.getChildNodes()!=null ? node.getChildNodes().getLength() : 0;
        
        // now go through different elements of a qobject type
        for (i=0;i<length;i++) 
        {
            // first find a graphics position
            Node child = node.getChildNodes().item(i);
            
            name1 = child.getNodeName();   
            
            if (name1.equals("gposition")) 
            {
                return parseGPosition(child);
            }
        }//going through individual child nodes                
        return null;
    }
     
      /**
       * Linear scan for an exact id match; the first match decides, so a matching element without
       * a usable gposition gives null even if a later one has the same id.
       */
      public Point getQObjPosition(String id){
          
           
         if (elementsObj==null) return null;
         int count=elementsObj.getLength();
           
          for (int i=0;i<count;i++) 
          {    
               Element current = (Element) elementsObj.item(i);
               Node  att = current.getAttributes().getNamedItem("id");
               if (att!=null)
               {
                   if (att.getNodeValue().compareTo(id)==0) {
                       Point result=parseQObjectType(current);
                       return result;
                   }
               }
           }  
          return null;
      } 
       public Point getQRelPosition(String id){
          
           
         if (elementsRel==null)
            return null;
         int count=elementsRel.getLength();
           
          for (int i=0;i<count;i++) 
          {    
               Element current = (Element) elementsRel.item(i);
               Node  att = current.getAttributes().getNamedItem("id");
               if (att!=null)
               {
                   if (att.getNodeValue().compareTo(id)==0) {
                       Point result=parseQRelationshipType(current);
                       return result;
                   }
               }
           }  
          return null;
      }  
     /**
      * Reads the value attributes of xpos and ypos children; for example, xpos value="120" and
      * ypos value="45" give Point(120,45). If a tag occurs twice, the later value wins.
      */
     private Point parseGPosition(Node node)
     {
        int i,x=-1,y=-1;
        String name1;
        String x_pos=null,y_pos=null;
        Point result;
        
        //first retrieve coordinates of the position
        
        int length  = node.getChildNodes()!=null ? node.getChildNodes().getLength() : 0;
        
        // now go through different elements of a gposition
        for (i=0;i<length;i++) 
        {
            Node child = node.getChildNodes().item(i);
            
            name1 = child.getNodeName();   
            if (name1.equals("xpos")) 
            {
                x_pos=getValueAttributeValue(child);
            }
            if (name1.equals("ypos")) 
            {
                y_pos=getValueAttributeValue(child);

            }
        }//going through individual child nodes        
        // Both coordinates are required; a missing one yields null, not a partial point.
        if ((x_pos!=null)&&(y_pos!=null))
        {
            try 
            {
                // A non-numeric value such as "12a" prints a message and returns null instead of
                // throwing, so callers must handle a null position.
                x = Integer.parseInt(x_pos);               
            } 
            catch (NumberFormatException e) 
            {
                System.out.println("XMLToQSchemaDiagram.parseGPosition: Not a valid number for x position of the type!");
                return null;
            }
            try 
            {
                y = Integer.parseInt(y_pos);               
            } 
            catch (NumberFormatException e) 
            {
                System.out.println("XMLToQSchemaDiagram.parseGPosition: Not a valid number for y position of the type!");
                return null;
            }
            result=new Point(x,y);
            return result;
        }
        else
        {
            return null;
        }
        
    }//parseGPosition
     /**
      * Scans all attributes for one named value and returns its text, or null when the node has no
      * attributes or no such attribute.
      */
     private String getValueAttributeValue(Node node) 
    {
        // Process Value attribute
        int length  = node.getAttributes()!=null ? node.getAttributes().getLength() : 0;
        for (int i= 0; i<length;i++) 
        {
            Node att = node.getAttributes().item(i);
            if (att.getNodeName().compareTo("value")==0)
            {
                return att.getNodeValue();               
            }
        }
       return null;
    }//getValueAttributeValue

      /**
       * Error handler for the validating builder: warnings are written with their line and column
       * and parsing goes on, while errors and fatal errors become a SAXException that stops the
       * parse.
       */
      public class ValidityErrorReporter implements ErrorHandler 
      {
        Writer out;
        public ValidityErrorReporter (Writer out) {
            this.out = out;
        }

        public ValidityErrorReporter() {
            // The default writer wraps standard output and is flushed after each warning but never
            // closed.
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
              // A failure to write the warning is itself turned into a SAXException, so it also
              // aborts the parse.
              throw new SAXException (e);
            }
        }

        public void error (SAXParseException sax) throws SAXException 
        {
            // The message carries the line and column so the ELoadingException built from it
            // points at the invalid spot.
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
}
