/*
 * Builds the main query-builder window and exposes its parts to the rest of the editor. A
 * data-dictionary pane supplies the schema, tree and tree model, and these feed a schema drawing,
 * a query-schema drawing with its drag-and-drop tree, a result tree, a predicate panel and a
 * message panel, all nested in split panes. Setup order matters because later widgets take objects
 * made by earlier ones. The two function-list methods inspect an expression operand's type and
 * domain and return integer codes the operand may take. Closing the window ends the process.
 */
package mads.qeditor.ui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.rtree.QRCustomTree;
import mads.qeditor.stree.CustomMouseAdapter;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeCellRenderer;
import mads.qeditor.stree.CustomTreeModel;
import mads.qeditor.sui.DDPane;
import mads.qeditor.sui.Overview;
import mads.qeditor.sui.OviewPanel;
import mads.qeditor.svisual.Director;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.DrawMouseListener;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QCustomTreeCellEditor;
import mads.qeditor.tree.QCustomTreeModel;
import mads.qeditor.visual.DrawWS;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.Constant;
import mads.qstructure.expression.Function;
import mads.qstructure.expression.MethodADTPath;
import mads.qstructure.expression.PathRef;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeKind;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.TList;

public class Editor extends JFrame 
{

  /**
   * Taken from the pane during init and not refreshed afterwards.
   */
  private TSchema currentSchema;
  /**
   * The schema drawing and the query drawing each get their own director, so the two never share
   * one.
   */
  private Director director = new Director();
  private Director directorWS = new Director();
  /**
   * Model of the query-schema tree, taken from that tree and handed to the message panel.
   */
  private QCustomTreeModel qModel;
  private JPanel contentPane;

  private Menubar menuBar;
  private JSplitPane splitPaneDBS = new JSplitPane();
  private JScrollPane scrollPaneDBS = new JScrollPane();
  private JScrollPane scrollPaneDwDBS = new JScrollPane();
  private JTabbedPane tabbedPaneDdDBS = new JTabbedPane();
  private JTabbedPane tabbedPaneDwDBS = new JTabbedPane();
  private JPanel pWS = new JPanel();
  private ToolboxReps repsToolBox; 
  private JScrollPane scOverview = new JScrollPane();
  private OviewPanel op;
  private CustomTreeModel model;
  protected CustomTree tree;
  protected Draw d;
  private DDPane pane;
  private JSplitPane splitPaneWS = new JSplitPane();
  private DrawWS dWS;
  private DNDTree wsDNDTree;
  private JTabbedPane tabbedPaneDdWS = new JTabbedPane();
  private JTabbedPane tabbedPaneDwWS = new JTabbedPane();
  private JScrollPane scrollPaneDdWS = new JScrollPane();
  private JScrollPane scrollPaneDwWS = new JScrollPane();
  private QMessagePanel messagePanel;
  private JLabel statusBar = new JLabel();
  private BorderLayout borderLayout = new BorderLayout();
  private JSplitPane splitPaneMain = new JSplitPane();
  private JSplitPane splitPaneSubMain = new JSplitPane();
  private JSplitPane jSplitPanePred = new JSplitPane();
  private PredicatePanel predPanel;
  private QRCustomTree rTree;
  private JScrollPane scrollPaneRs = new JScrollPane();
  /**
   * Root node of the result tree; the tree is built around it with this label.
   */
  private DefaultMutableTreeNode result = new DefaultMutableTreeNode("Result Structure");
  private JSplitPane splitWd = new JSplitPane();
  private Toolbar toolbar;



  //Construct the frame
  public Editor()
  {
    // Lets processWindowEvent receive window events without any registered listener, which the
    // exit-on-close handling relies on.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      // Any exception here is printed and swallowed, so the frame can end up only partly
      // assembled.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception 
  {
    // The pane must come first: the schema, tree model and tree below are all read from it.
    pane = new DDPane(this);
    pane.setPreferredSize(new Dimension(400, 400));
    currentSchema =  pane.getCurrentSchema();
    model = pane.getTreeModel();
    tree = pane.getTree();
    // The drawing hands itself, its size and its shown area to the overview's panel on each paint.
    Overview overview = new Overview();
    d=new Draw(this, pane, overview);
    d.setScrollPane(scrollPaneDwDBS);
    d.setPreferredSize(new Dimension(400, 400));
    d.setDirector(director);
    tree.setAssociatedDrawing(d);
    // Static flag, so it switches drag and drop on for every CustomTree, not just this one.
    CustomTree.DND_ENABLED = true;
    // The query drawing is built on the same pane but gets no overview.
    dWS = new DrawWS(this, pane, null);
    dWS.setPreferredSize(new Dimension(400, 400));
    dWS.setDirector(directorWS);
    // The query tree is built on the schema tree's model.
    wsDNDTree = new DNDTree(this, (CustomTreeModel) tree.getModel());
    rTree = new QRCustomTree(result);
    toolbar = new Toolbar(this, d, dWS);
    // The cast requires the drag-and-drop tree to hold a QCustomTreeModel, otherwise a
    // ClassCastException aborts init.
    qModel = (QCustomTreeModel) wsDNDTree.getModel();
    // Simple scroll mode repaints the whole viewport on each scroll instead of copying pixels, for
    // both drawings.
    scrollPaneDwDBS.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    scrollPaneDwWS.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

    // Menu bar and toolbar both receive the two drawings so their actions can reach either one.
    menuBar = new Menubar(this, d, dWS);

    MouseListener[] listeners = d.getListeners(MouseListener.class);
    // Separate listener instances handle clicks and motion on the schema drawing.
    d.addMouseListener(new DrawMouseListener());
    d.addMouseMotionListener(new DrawMouseListener());
    // Editor setup and listener removal are skipped when the pane returned no tree.
    if (tree != null)
    {
      tree.setCellEditor(new QCustomTreeCellEditor(tree, new CustomTreeCellRenderer()));
      // drop the tree's default mouse handling
      MouseListener[] listenersTree = tree.getListeners(MouseListener.class);
      // Only CustomMouseAdapter listeners are removed; any other mouse listeners on the tree stay.
      for (int i = 0; i < listenersTree.length; i++)
	if (listenersTree[i] instanceof CustomMouseAdapter) 
        	tree.removeMouseListener(listenersTree[i]);
    }
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(borderLayout);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The window takes 90% of screen width and 80% of height; a 1920x1080 screen gives 1728x864.
    this.setSize(9*screenSize.width/10,4*screenSize.height/5);
    this.setTitle("Query Builder");
    statusBar.setToolTipText("");
    
    statusBar.setText("Status");
    contentPane.setPreferredSize(new Dimension(9*screenSize.width/10,4*screenSize.height/5));
    splitPaneMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPaneMain.setDoubleBuffered(true);
    splitPaneMain.setContinuousLayout(true);
    splitPaneMain.setOneTouchExpandable(true);
    // Puts the main divider 800 pixels down, leaving the message panel below it.
    splitPaneMain.setDividerLocation(800);
    splitPaneMain.setDividerSize(10);
    splitPaneSubMain.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitPaneSubMain.setOneTouchExpandable(true);
    splitPaneWS.setOneTouchExpandable(true);
    splitPaneWS.setDividerSize(10);
    splitPaneDBS.setOneTouchExpandable(true);
    splitPaneDBS.setDividerSize(10);
    jSplitPanePred.setOrientation(JSplitPane.VERTICAL_SPLIT);
    jSplitPanePred.setOneTouchExpandable(true);
    jSplitPanePred.setDividerSize(10);

    splitWd.setOrientation(JSplitPane.VERTICAL_SPLIT);
    splitWd.setOneTouchExpandable(true);
    splitWd.setDividerSize(10);

    
    setJMenuBar(menuBar);

    getContentPane().add(toolbar, BorderLayout.NORTH);
    contentPane.add(statusBar, BorderLayout.SOUTH);
    contentPane.add(splitPaneMain, BorderLayout.CENTER);
    splitPaneMain.add(splitPaneSubMain, JSplitPane.TOP);  
    // Created only now because it needs both the query model and the query tree built above.
    messagePanel = new QMessagePanel(qModel, wsDNDTree);
    splitPaneMain.add(messagePanel, JSplitPane.BOTTOM);
    // Called after the panel is placed in the split pane.
    messagePanel.updateDimensions();
    
    splitPaneSubMain.add(splitPaneDBS, JSplitPane.TOP);
    splitPaneDBS.add(tabbedPaneDwDBS, JSplitPane.RIGHT);
    scrollPaneDwDBS.getViewport().add(d, null);
    tabbedPaneDwDBS.add("Database schema", scrollPaneDwDBS);
    splitPaneDBS.add(tabbedPaneDdDBS, JSplitPane.LEFT);
    scrollPaneDBS.setPreferredSize(new Dimension(250, 500));
    scrollPaneDBS.getViewport().add(pane, null);
    tabbedPaneDdDBS.add("DD", scrollPaneDBS);
    // The overview's own panel is what the Overview tab shows.
    op=overview.jp;
    scOverview.setBackground(Color.white);
    tabbedPaneDdDBS.add("Overview", scOverview);
    scOverview.setPreferredSize(new Dimension(150,400));
    scOverview.getViewport().add(op,null);
    splitPaneSubMain.add(splitPaneWS, JSplitPane.BOTTOM);
    // Links the query tree and query drawing in both directions, and the tree also reports to the
    // message panel.
    wsDNDTree.setAssociatedDrawing(dWS);
    dWS.setDndTree(wsDNDTree);
    wsDNDTree.setMessagePanel(messagePanel);

    scrollPaneDdWS.getViewport().add(wsDNDTree, null);

    scrollPaneRs.getViewport().add(rTree, null);
    scrollPaneRs.setAutoscrolls(true);

    JPanel p2 = new JPanel();
    tabbedPaneDdWS.add("DD", scrollPaneDdWS);
    // The query side's Overview tab holds only an empty panel.
    tabbedPaneDdWS.add("Overview", p2);

    splitWd.add(tabbedPaneDdWS, JSplitPane.TOP);
    splitWd.add(scrollPaneRs, JSplitPane.BOTTOM);
    splitWd.setDividerLocation(300);
    splitWd.setDividerSize(10);
    splitWd.setOneTouchExpandable(true);
    
    splitPaneWS.add(splitWd, JSplitPane.LEFT);
    splitPaneWS.add(jSplitPanePred, JSplitPane.RIGHT);
    tabbedPaneDdWS.setPreferredSize(new Dimension(250, 200));
    dWS.setScrollPane(scrollPaneDwWS);
    scrollPaneDwWS.getViewport().add(dWS, null);
    tabbedPaneDwWS.addTab("Query Schema", scrollPaneDwWS);

    pWS.setLayout(new BorderLayout());

    // The toolbox is built on the query drawing and then registered back into it, so each can
    // reach the other.
    repsToolBox = new ToolboxReps(dWS);
    pWS.add(repsToolBox, BorderLayout.NORTH);
    pWS.add(tabbedPaneDwWS, BorderLayout.CENTER);
    dWS.setRepsToolbox(repsToolBox);

    jSplitPanePred.add(pWS, JSplitPane.TOP);
    predPanel = new PredicatePanel(this);
    jSplitPanePred.add(predPanel, JSplitPane.BOTTOM);
    // Divider positions are set once the panes are filled.
    jSplitPanePred.setDividerLocation(400);
    splitPaneSubMain.setDividerLocation(250);
    splitPaneSubMain.setDividerSize(10);
  }

  /**
   * Loads an icon from the relative path images/<name>.gif, so "open" reads images/open.gif; the
   * path resolves against the working directory.
   */
  public static ImageIcon create(String name)
  {
    String imgLocation = "images/"+name+".gif";

	return new ImageIcon(imgLocation);
  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {
    // The default handling runs first, then the process exits on closing.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      System.exit(0);
    }
  }



  public PredicatePanel getPredicatePanel() {
    return predPanel;
  }

  public Toolbar getToolbar() {
    return toolbar;
  }

  public QRCustomTree getResultTree() {
    return rTree;
  }

  /**
   * Delegates to the query drawing, so it reflects that drawing's current query schema.
   */
  public QSchema getQschema() {
    return dWS.getQSchema();
  }

  protected QMessagePanel getMessagePanel() {
    return messagePanel;
  }

  public DNDTree getQSTree() {
    return wsDNDTree;
  }

  public DDPane getDDPane() {
        return pane;
    }

    public Draw getDraw() {
        return d;
    }


    public DrawWS getDrawWS() {
        return dWS;
    }

  /**
   * Returns the four binary codes for a constant, a function, or a path whose target is a simple
   * attribute or a method result with INTEGER or REAL domain; every other operand, such as a path
   * to a STRING attribute, gets an empty list.
   */
  protected TList getAvailableBinaryFunctions(Object operand) 
  {
    TList availableFunctions = new TList();
	
    if (operand instanceof Constant) 
    {
      addBinaryArithmeticFunctions( availableFunctions);
      return availableFunctions;
    }

    if (operand instanceof PathRef) 
    {

      PathRef pathRef = (PathRef)operand;

      if (pathRef == null)
         return availableFunctions;

      // The path target may be an attribute or a method path; each is tested below, and a match
      // returns early.
      Object obj = pathRef.getObjRef();


      if (obj instanceof QAttributeDef) 
      {
        QAttributeDef qa = (QAttributeDef)obj;
        if (qa == null)
           return availableFunctions;
        // Assumes every attribute has a definition and kind; a null there throws.
        TAttributeDefinition td = qa.getOwnRef();
        TAttributeKind kd = td.getKindDefinition();
        if (kd instanceof TAttributeSimple) 
        {
          TDomain ydyd = ((TAttributeSimple)kd).getDomain();
          if (ydyd != null) 
          {
            if (ydyd.equals(TDomainBasic.INTEGER) || ydyd.equals(TDomainBasic.REAL)) 
            {
              addBinaryArithmeticFunctions( availableFunctions);
              return availableFunctions;
            }
          }    
        }
      }

      // Reached when the target is not an attribute or its domain was not numeric.
      if (obj instanceof MethodADTPath) 
      {
        MethodADTPath adt = (MethodADTPath)obj;
        if (adt == null)
           return availableFunctions;
        // A method path without a domain method, or with no return type, yields an empty list.
        if (adt.getDomainMethod() != null)
        {
           TDomain od = adt.getDomainMethod().getReturnType(); 
           if (od != null) 
           {
              if (od.equals(TDomainBasic.INTEGER) || od.equals(TDomainBasic.REAL)) 
              {
              		addBinaryArithmeticFunctions( availableFunctions);
              		return availableFunctions;
   	   	  }
         }    
        }
      }
    }

    // A function operand gets the codes without any domain check.
    if (operand instanceof Function) {
       addBinaryArithmeticFunctions( availableFunctions);
    }

  return availableFunctions;
  }

  /**
   * Appends four codes in a fixed order; callers see them in this order.
   */
  private void addBinaryArithmeticFunctions(TList list) 
  { 
     if (list == null) return;
     list.add(new Integer(250));
     list.add(new Integer(251));
     list.add(new Integer(253));
     list.add(new Integer(252));
  }


  /**
   * Any path gets code 200 first; if it targets an attribute, the domain and cardinality kind add
   * more. A STRING attribute of kind 523 gets [200, 202, 201]; an INTEGER one of kind 523 gets
   * [200, 202, 201, 204, 203]; a REAL one with another kind gets [200, 204, 203].
   */
  protected TList getAvailableFunctions(Object operand) 
  {

    TList availableFunctions = new TList();
    // Operands other than paths get an empty list, without even code 200.
    if (!(operand instanceof PathRef)) return availableFunctions;
    PathRef pathRef = (PathRef)operand;
    if (pathRef == null)
           return availableFunctions;
    availableFunctions.add(new Integer(200));

    Object obj = pathRef.getObjRef();
    // Method paths and other targets stop here with only code 200.
    if (!(obj instanceof QAttributeDef)) return availableFunctions;
    QAttributeDef qa = (QAttributeDef)obj;
    
    if (qa == null)
              return availableFunctions;

    TAttributeDefinition td = qa.getOwnRef();
    TAttributeKind kd = td.getKindDefinition();
    // Stays 0 when the attribute has no cardinality, so the 523 branch is skipped.
    int card = 0;
    TCardinality tc = td.getCardinality();
    if (tc != null) {
	card = tc.getKind();
    }

    if (kd instanceof TAttributeSimple) 
    {
      TDomain ydyd = ((TAttributeSimple)kd).getDomain();

      if (ydyd != null) 
      {
        // aggregate functions only for multi-valued attributes
        if ((ydyd.equals(TDomainBasic.STRING) || ydyd.equals(TDomainBasic.INTEGER) ||
		ydyd.equals(TDomainBasic.REAL)) && (card == 523)) {
              availableFunctions.add(new Integer(202));
              availableFunctions.add(new Integer(201));
        }
        if (ydyd.equals(TDomainBasic.INTEGER) || ydyd.equals(TDomainBasic.REAL)) {
              availableFunctions.add(new Integer(204));
              availableFunctions.add(new Integer(203));
        }
      }
    }

  return availableFunctions;
  }

  /**
   * With a null method the result is a new empty list; otherwise it is whatever the method's
   * input-parameter getter returns.
   */
  protected TList getMethodParams(TDomainMethod dm) {
    TList methodParams = new TList();
    if (dm != null) {
	methodParams = dm.getParametersIn();
    }
  return methodParams;
  }

}
