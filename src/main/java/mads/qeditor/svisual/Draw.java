package mads.qeditor.svisual;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.exceptions.EIsaDefException;
import mads.qeditor.exceptions.EMaybeDefException;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeModel;
import mads.qeditor.stree.ObjectNode;
import mads.qeditor.stree.RelationshipNode;
import mads.qeditor.stree.RoleNode;
import mads.qeditor.stree.SchemaNode;
import mads.qeditor.sui.DDPane;
import mads.qeditor.sui.Overview;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.QActionRepository;
import mads.qeditor.utils.CustomFileFilter;
import mads.tstructure.core.TIsa;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.utils.ObjectCloner;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;

public class Draw
        extends JPanel
        implements Serializable, Printable, Cloneable, DragSourceListener, DragGestureListener {
    
    /**
     * This is the draw order. Links are drawn before types, and for lines of the same kind list
     * order sets their offsets.
     */
    public ArrayList symbols = new ArrayList();
    public ArrayList middle_list = new ArrayList();
    /**
     * Transient fields are rebuilt at run time and are not carried into a deep copy or a stream.
     */
    private transient AbstractSymbol selectedSymbol;
    private Options options;
    private transient AbstractSymbol clipboard;
    private transient AbstractSymbol symbolToAdd;
    private transient Director director;
    private transient ActionStack actionStack = new ActionStack();
    private TSchema schema;
    private transient CustomTreeModel treeModel;
    private transient CustomTree tree;
    private transient DDPane panelTree;
    private transient SchemaNode schemaNode;
    /**
     * This counter is static, so all open drawings share one cascading offset for new types.
     */
    private static int i = 0; // used to place new symbols
    private transient Point clickLocationToAdd; // used for addRelationship
    private AbstractAction addRelationshipType;
    private transient JInternalFrame internalFrameContainer; // needed to update the title
    public double scale;
    public double scalePrint;
    private transient JScrollPane spane;
    private transient Overview oview;
    private int prevwidth;
    private int prevheight;
    
    private boolean gridVisibility = false; // used to set visibility
    private boolean attributesVisibility = true; // used to set visibility
    private boolean methodsVisibility = true; // used to set visibility
    private boolean identifiersVisibility = true; // used to set visibility
    private boolean inheritedVisibility = true; // used to set visibility
    private boolean inferredrstampsVisibility = true; // used to set visibility
    private String lastUpdate; // used to store last update in the draw
    private transient boolean saveFailed; // set when the last save could not write the file
    
    private Dimension preferredSize;
    private BufferedImage offImg;
    protected boolean validCachedPreferredSize;
    
    // Drag and Drop
    DragSource dragSource = null;
    
    private mads.qeditor.ui.Editor editor;
    
    // ================Constructor========================
    
    public Draw(mads.qeditor.ui.Editor editor, DDPane panelTree, Overview oview) {
        setLayout(null);
        setBackground(Color.white);
        setPreferredSize(new Dimension(500, 400));
        this.editor = editor;
        this.panelTree = panelTree;
        tree = panelTree.getTree();
        this.treeModel = (CustomTreeModel) tree.getModel();
        schemaNode = (SchemaNode) treeModel.getRoot();
        this.oview = oview;
        schema = (TSchema) schemaNode.getUserObject();
        options = new Options(this.schema);
        // Printing uses its own scale, separate from the screen scale, so printed pages do not
        // follow zoom.
        scalePrint = 0.5;
        scale = 0.7;
        dragSource = new DragSource();
        // Drags start from this panel with the move action, and the panel itself handles the
        // gesture.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
    } /* Draw.Draw(Editor editor, DDPane panelTree, Overview oview) */
    
    /**
     * copySelectedSymbol method comment.
     */
    public void copySelectedSymbol() {
        // A clone is kept, not the symbol itself, so later edits to the drawn symbol do not change
        // what will be pasted.
        clipboard = (AbstractSymbol) selectedSymbol.clone();
        clipboard.setSelected(false);
        director.clipboardChanged(clipboard);
        repaint();
    } /* Draw.copySelectedSymbol() */
    
    /**
     * jPModeller : used to delete selected objecttype
     * @param o TObjectType user object od the object symbol
     */
    public void deleteObjectSymbol(TObjectType o) {
        AbstractSymbol a;
        
        for (int i = 0; i < symbols.size(); i++) {
            a = (AbstractSymbol) symbols.get(i);
            if (a instanceof ObjectSymbol) {
                if (((TObjectType) ((ObjectSymbol) a).getUserObject()).equals(o)) {
                    for (int j = ((LinkedList) ((ObjectSymbol) a).getRoleSymbols()).size() - 1; j >= 0; j--) {
                        deleteSymbol((AbstractSymbol) ((LinkedList) (((ObjectSymbol) a).getRoleSymbols())).get(j));
                    }
                    ((ObjectSymbol) a).removeAllLinks(this);
                    symbols.remove(a);
                    repaint();
                    return;
                }
            }
        }
    } /* Draw.deleteObjectSymbol(TObjectType o)  */
    
    /**
     * jPModeller : used to delete selected relationshiptype
     * @param o TRelationshipType user object od the relationship symbol
     */
    public void deleteRelationshipSymbol(TRelationshipType o) {
        AbstractSymbol a;
        
        for (int i = 0; i < symbols.size(); i++) {
            a = (AbstractSymbol) symbols.get(i);
            if (a instanceof RelationshipSymbol) {
                if (((TRelationshipType) ((RelationshipSymbol) a).getUserObject()).equals(o)) {
                    for (int j = ((LinkedList) ((RelationshipSymbol) a).getRoleSymbols()).size() - 1; j >= 0; j--) {
                        deleteSymbol((AbstractSymbol) ((LinkedList) (((RelationshipSymbol) a).getRoleSymbols())).get(j));
                    }
                    ((RelationshipSymbol) a).removeAllLinks(this);
                    symbols.remove(a);
                    repaint();
                    return;
                }
            }
        }
    } /* Draw.deleteRelationshipSymbol(TRelationshipType o)  */

    /**
     * implements deletion of a role symbol
     * @param role selected symbol role
     */
    public void deleteRoleSymbol(RoleSymbol role) {
        ((RelationshipSymbol) role.getOwnerSymbol()).removeRoleSymbol(role);
        ((ObjectSymbol) role.getLinkedSymbol()).removeRoleSymbol(role);
        symbols.remove(role);
        // A deleted symbol must not stay pasteable, so the clipboard is emptied when it holds this
        // symbol.
        if (clipboard != null && clipboard.equals(role)) {
            this.setClipboard(null);
        }
        director.selectedSymbolChanged(null);
        repaint();
    } /* Draw.deleteRoleSymbol(RoleSymbol role) */
    
    /**
     * implements deletion of a isa symbol
     * @param aisa selected isa symbol
     */
    public void deleteIsaSymbol(IsaSymbol aisa) {
        
        TypeSymbol a = aisa.getLinkedSymbol();
        TypeSymbol b = aisa.getOwnerSymbol();
        
        ObjectNode nodea;
        ObjectNode nodeb;
        
        // Tree links are cut only when both ends are object types. For relationship ends the nodes
        // are fetched, but no link is removed.
        if (a instanceof ObjectSymbol && b instanceof ObjectSymbol) {
            nodea = (ObjectNode) ((ObjectSymbol) a).getAssociatedNode();
            nodeb = (ObjectNode) ((ObjectSymbol) b).getAssociatedNode();
            
            TType userObja = (TType) nodea.getUserObject();
            TType userObjb = (TType) nodeb.getUserObject();
            nodeb.removeLinkSupertype(userObja);
            nodea.removeLinkSubtype(userObjb);
        }
        
        if (a instanceof RelationshipSymbol && b instanceof RelationshipSymbol) {
            RelationshipNode nodeA = (RelationshipNode) ((RelationshipSymbol) a).getAssociatedNode();
            RelationshipNode nodeB = (RelationshipNode) ((RelationshipSymbol) b).getAssociatedNode();
        }
        
        // A refused delete of the model isa is ignored. The symbol is still removed from both ends
        // and from the drawing.
        try {
            ((TIsa) aisa.getUserObject()).delete();
        } catch (InvalidDeleteException e) {
        }
        a.removeSubtype(aisa);
        b.removeSupertype(aisa);
        symbols.remove(aisa);
        if (clipboard != null && clipboard.equals(aisa)) {
            this.setClipboard(null);
        }
        director.selectedSymbolChanged(null);
        repaint();
    } /* Draw.deleteIsaSymbol(IsaSymbol aisa) */
    
    /**
     * Implements deletion of a maybe symbol
     * @param amaybe dg
     */
    public void deleteMaybeSymbol(MaybeSymbol amaybe) {
        
        AbstractSymbol a = null;

      /*
       * first remove the link from each type node, since these
       * links are void if the maybe is deleted.
       */
        
        TMaybe um = (TMaybe) amaybe.getUserObject();
        
        // Without a model object nothing is removed, and the symbol stays drawn.
        if (um == null) {
            System.out.println("User obj for maybe symbol is null");
            return;
        }
        
        TypeSymbol u1 = amaybe.getOwnerSymbol1();
        TypeSymbol u2 = amaybe.getOwnerSymbol2();
        
        if (u1 instanceof ObjectSymbol && u2 instanceof ObjectSymbol) {
            ObjectNode t1 = (ObjectNode) ((ObjectSymbol) u1).getAssociatedNode();
            ObjectNode t2 = (ObjectNode) ((ObjectSymbol) u2).getAssociatedNode();
            // If either end has no tree node, the method returns before anything is removed. The
            // maybe stays in the drawing and on both ends.
            if (t1 == null || t2 == null) {
                return;
            }
            
            t1.removeLinkMaybe(um);
            t2.removeLinkMaybe(um);
        }
        
        if (u1 instanceof RelationshipSymbol && u2 instanceof RelationshipSymbol) {
            RelationshipNode t1 = (RelationshipNode) ((RelationshipSymbol) u1).getAssociatedNode();
            RelationshipNode t2 = (RelationshipNode) ((RelationshipSymbol) u2).getAssociatedNode();
            if (t1 == null || t2 == null) {
                return;
            }
            
            t1.removeLinkMaybe(um);
            t2.removeLinkMaybe(um);
        }
        
        u1.removeMaybe(amaybe);
        u2.removeMaybe(amaybe);
        symbols.remove(amaybe);
        if (clipboard != null && clipboard.equals(amaybe)) {
            this.setClipboard(null);
        }
        a = null;
        // The model maybe is deleted only after the symbol is gone from both ends, the list and
        // the clipboard.
        um.delete();
        director.selectedSymbolChanged(a);
        repaint();
    } /* Draw.deleteMaybeSymbol(MaybeSymbol amaybe) */
    
    /**
     * pasteSymbolInClipboard method comment.
     */
    public AbstractSymbol pasteSymbolInClipboard() {
        // The clipboard symbol itself is moved 8 points before it is cloned, so each paste lands 8
        // points below and right of the one before.
        clipboard.setLocation(new Point(clipboard.getLocation().x + 8, clipboard.getLocation().y + 8));
        AbstractSymbol b = (AbstractSymbol) clipboard.clone();
        // The copy is deselected so it does not enter the drawing marked as selected.
        b.setSelected(false);
        add(b);
        return b;
    } /* Draw.pasteSymbolInClipboard() */
    
    /**
     * add method comment.
     */
    public void add(AbstractSymbol b) {
        symbols.add(b);
        repaint();
    } /* Draw.add(AbstractSymbol b) */
    
    /**
     * addObjectType method comment.
     */
    public ObjectSymbol addObjectType(TObjectType a) {
        Point point;
        
        // The offset comes from a static counter shared by every Draw. It grows by 3 for each new
        // type, so the first types land at (10,10), (13,13), (16,16). A click location, when one
        // was set, takes precedence.
        point = new Point(10 + (i * 1), 10 + (i * 1)); // move the located symbol to right - down
        
        i = i + 3;
        
        if (clickLocationToAdd != null) {
            point = clickLocationToAdd;
        } // if a location for a symbol to put was requested before
        
        symbolToAdd = new ObjectSymbol(a, tree);
        AbstractSymbol b = symbolToAdd.createNew();
        // Visibility flags are copied after placement, so a new type shows the same parts as the
        // rest of the drawing.
        b.initializeAt(point);
        add(b);
        
        ((TypeSymbol) b).setAttributesVisibility(this.attributesVisibility);
        ((TypeSymbol) b).setMethodsVisibility(this.methodsVisibility);
        ((TypeSymbol) b).setIdentifiersVisibility(this.identifiersVisibility);
        ((TypeSymbol) b).setInheritedVisibility(this.inheritedVisibility);
        ((TypeSymbol) b).setInferredRStampsVisibility(this.inferredrstampsVisibility);
        
        
        // Clearing symbolToAdd sends the director back out of add mode. The select button is
        // clicked so the tool bar matches.
        setSymbolToAdd(null);
        if (director.getSelectToggleButton() != null) {
            director.getSelectToggleButton().doClick();
        }
        
        // The click location is used once and then cleared, so the next type added without a click
        // falls back to the cascading offset.
        clickLocationToAdd = null;
        repaint();
        
        return (ObjectSymbol) b;
        
    } // Draw.addObjectType(TObjectType a)
    
    /**
     * Used and called by jPModeller properties to add a object type
     * @param p Point click location on drawing panel
     */
    public void addNewObjectType(Point p) {
        
        if (p != null) {
            // The location is stored before the schema node adds the type. The add below is
            // expected to lead to addObjectType or addRelationshipType, which reads it. It is
            // cleared again after, in case it was not used.
            clickLocationToAdd = p;
        }
        
        // The tree model and root are fetched again each time, because the tree panel may have
        // replaced them after newDraw or a load.
        this.treeModel = (CustomTreeModel) this.panelTree.getTreeModel();
        this.schemaNode = (SchemaNode) this.treeModel.getRoot();
        
        if (schemaNode != null) {
            schemaNode.addObjectType("");
        }
        
        clickLocationToAdd = null;
        
    } // Draw.addNewObjectType(Point p)
    
    /**
     * Used and called by jPModeller properties to add a relationship type
     * @param p Point click location on drawing panel
     */
    public void addNewRelationshipType(Point p) {
        
        if (p != null) {
            clickLocationToAdd = p;
        }
        
        this.treeModel = (CustomTreeModel) this.panelTree.getTreeModel();
        this.schemaNode = (SchemaNode) this.treeModel.getRoot();
        
        if (schemaNode != null) {
            schemaNode.addRelationshipType("");
        }
        
        clickLocationToAdd = null;
        
    } // Draw.addNewRelationshipType(Point p)
    
    /**
     * add a new role symbol into model
     * @param o TypeSymbol first object which contains role symbol
     * @param r TypeSymbol second object which contains role symbol
     * @param newrole AbstractSymbol
     */
    public void addNewRole(TypeSymbol o, TypeSymbol r, AbstractSymbol newrole) {
        // Both ends must already be drawn on this panel. Otherwise nothing is added and no message
        // is shown.
        if (!symbols.contains(o)) {
            return;
        }
        
        if (!symbols.contains(r)) {
            return;
        }
        ((RoleSymbol) newrole).setLinkedObjects(o, r);
        ((ObjectSymbol) o).addRoleSymbol((RoleSymbol) newrole);
        ((RelationshipSymbol) r).addRoleSymbol((RoleSymbol) newrole);
        this.add(newrole);
        ((RoleSymbol) newrole).showLine();
        
    } /* Draw.addNewRole(TypeSymbol o, TypeSymbol r, AbstractSymbol newrole) */
    
    /**
     * add a new role symbol for an existing role node into model
     * @param o TypeSymbol first object which contains role symbol
     * @param r TypeSymbol second object which contains role symbol
     * @param newrole RoleNode
     */
    public void addNewRole(TypeSymbol o, TypeSymbol r, RoleNode newrole) {
        RoleSymbol role;
        
        if (!symbols.contains(o)) {
            return;
        }
        if (!symbols.contains(r)) {
            return;
        }
        
        role = new RoleSymbol();
        
        // o and r are already known to be in symbols here, so this test only fails if null itself
        // was in the list.
        if (o != null && r != null) {
            ((ObjectSymbol) o).addLink(role);
            ((ObjectSymbol) o).addRoleSymbol(role);
            ((RelationshipSymbol) r).addLink(role);
            // Both sides register the role before it is added to the drawing. The role and the
            // existing tree node are then linked both ways, so selecting either can find the
            // other.
            role.setLinkedObjects(o, r);
            this.add(role);
            ((RelationshipSymbol) r).addRoleSymbolForExistingNode(role);
            role.showLine();
            
            role.setAssociatedRoleNode(newrole);
            newrole.setAssociatedSymbol(role);
        }
        
    } /* Draw.addNewRole(TypeSymbol o, TypeSymbol r, RoleNode newrole)  */
    
    /**
     * add a new isa into the draw panel
     * @param o TypeSymbol first object which contains isa symbol
     * @param r TypeSymbol second object which contains isa symbol
     * @param newisa AbstractSymbol
     */
    public void addNewIsa(TypeSymbol o, TypeSymbol r, AbstractSymbol newisa) {
        
        if (!symbols.contains(o)) {
            return;
        }
        
        if (!symbols.contains(r)) {
            return;
        }
        
        // An isa or maybe from a type to itself is refused with a message, before any link is
        // made.
        if ((o).equals(r)) {
            JOptionPane.showMessageDialog(null, "Please select a different object as a supertype!", "Alert window", JOptionPane.PLAIN_MESSAGE);
            return;
        }
        
        try {
            ((IsaSymbol) newisa).setLinkedObjects(o, r);
            this.add(newisa);
            ((IsaSymbol) newisa).showLine();
            
        } catch (EIsaDefException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Alert window", JOptionPane.PLAIN_MESSAGE);
            return;
        }
        
    } /* Draw.addNewIsa(TypeSymbol o, TypeSymbol r, AbstractSymbol newisa) */
    
    /**
     * add a new isa into the draw panel
     * @param anisa new TIsa object drawn unto the panel
     * @param o TypeSymbol linked symbol of the isa
     * @param r TypeSymbol owner symbol of the isa
     */
    public AbstractSymbol addIsa(TIsa anisa, TypeSymbol o, TypeSymbol r) {
        AbstractSymbol a = null;
        
        if (r != null && o != null) {
            // This rebuilds the symbol for an isa that already exists in the model. Line points
            // are set before the symbol is registered on its ends.
            a = (new IsaSymbol(this)).createNew();
            ((IsaSymbol) a).setUserObject(anisa);
            ((IsaSymbol) a).setOwnerSymbol(r);
            ((IsaSymbol) a).setLinkedSymbol(o);
            ((IsaSymbol) a).setInitPoint();
            ((IsaSymbol) a).setEndPoint();
            o.addSubtype((IsaSymbol) a);
            // A refusal from the owner is dropped here. The symbol is still added and registered
            // as a subtype on o.
            try {
                r.addSupertype((IsaSymbol) a);
            } catch (EIsaDefException err) {
            }
            this.add(a);
            ((IsaSymbol) a).showLine();
        }
        return a;
        
    } /* Draw.addIsa(TIsa anisa, TypeSymbol o, TypeSymbol r) */
    
    /**
     * add a new maybe to panel
     * @param o TypeSymbol first object on which maybe symbol must be drawn
     * @param r TypeSymbol second object on which maybe symbol must be drawn
     * @param newmaybe AbstractSymbol
     */
    public void addNewMaybe(TypeSymbol o, TypeSymbol r, AbstractSymbol newmaybe) {
        
        if (!symbols.contains(o)) {
            return;
        }
        
        if (!symbols.contains(r)) {
            return;
        }
        
        if ((o).equals(r)) {
            JOptionPane.showMessageDialog(null, "Please select a different object as a supertype!", "Alert window", JOptionPane.PLAIN_MESSAGE);
            return;
        }
        
        try {
            ((MaybeSymbol) newmaybe).setLinkedObjects(o, r);
            this.add(newmaybe);
            ((MaybeSymbol) newmaybe).showLine();
            
        } catch (EMaybeDefException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Alert window", JOptionPane.PLAIN_MESSAGE);
            return;
        }
        
    } /* Draw.addNewMaybe(TypeSymbol o, TypeSymbol r, AbstractSymbol newmaybe) */
    
    /**
     * add a new maybe object
     * @param amaybe new TMaybe object drawn unto the panel
     * @param o TypeSymbol first object which contains maybe symbol
     * @param r TypeSymbol second object which contains maybe symbol
     */
    public AbstractSymbol addMaybe(TMaybe amaybe, TypeSymbol o, TypeSymbol r) {
        AbstractSymbol a = null;
        
        if (o != null && r != null) {
            a = (new MaybeSymbol()).createNew();
            ((MaybeSymbol) a).setUserObject(amaybe);
            ((MaybeSymbol) a).setOwnerSymbol1(o);
            ((MaybeSymbol) a).setOwnerSymbol2(r);
            ((MaybeSymbol) a).setInitPoint();
            ((MaybeSymbol) a).setEndPoint();
            // If o refuses the maybe, r is never asked, yet the symbol is still added to the
            // drawing.
            try {
                o.addMaybe((MaybeSymbol) a);
                r.addMaybe((MaybeSymbol) a);
            } catch (EMaybeDefException err) {
            }
            this.add(a);
            ((MaybeSymbol) a).showLine();
        }
        return a;
        
    } /* Draw.addMaybe(TMaybe amaybe, TypeSymbol o, TypeSymbol r) */
    
    /**
     * jPModeller: Relationship creation part
     * addRelationshipType method comment.
     */
    public RelationshipSymbol addRelationshipType(TRelationshipType a) {
        Point point;
        
        point = new Point(10 + (i * 1), 10 + (i * 1)); // move the located symbol to right - down
        
        i = i + 3;
        
        if (clickLocationToAdd != null) {
            point = clickLocationToAdd;
        } // if a location for a symbol to put was requested before
        
        symbolToAdd = new RelationshipSymbol(a, tree);
        AbstractSymbol b = symbolToAdd.createNew();
        b.initializeAt(point);
        add(b);
        
        ((TypeSymbol) b).setAttributesVisibility(this.attributesVisibility);
        ((TypeSymbol) b).setMethodsVisibility(this.methodsVisibility);
        ((TypeSymbol) b).setIdentifiersVisibility(this.identifiersVisibility);
        ((TypeSymbol) b).setInheritedVisibility(this.inheritedVisibility);
        ((TypeSymbol) b).setInferredRStampsVisibility(this.inferredrstampsVisibility);
        
        setSymbolToAdd(null);
        if (director.getSelectToggleButton() != null) {
            director.getSelectToggleButton().doClick();
        }
        
        clickLocationToAdd = null;
        repaint();
        
        return (RelationshipSymbol) b;
        
    } // Draw.addRelationshipType(TRelationshipType a)
    
    /**
     * paint method comment. used to draw the graphic components on panel
     * @param g java.awt.Graphics
     */
    public void paint(Graphics g) {
        
        super.paint(g);
        
        int i;
        
        try {
            Graphics2D g2d = (Graphics2D) g;
            g2d.scale(scale, scale);
            
            Hashtable hash = new Hashtable();
            hash.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2d.setRenderingHints(hash);
            
            int w = 0;
            int h = 0;
            
            // Grid drawing
            if (gridVisibility == true) {
                g2d.setColor(Color.lightGray);
                Rectangle r;
                r = g2d.getClipBounds();
                
                int gap = 10;
                int dot = 2;
                
                // The grid starts one gap left of the clip, rounded down to a multiple of the gap.
                // This keeps dots aligned across repaints of different regions. For example, r.x =
                // 37 gives sx = 30 - 10 = 20.
                int sx = ((r.x / gap) * gap) - gap;
                int sy = ((r.y / gap) * gap) - gap;
                
                int ex = r.x + r.width;
                int ey = r.y + r.height;
                
                while (sx <= ex) {
                    // Each column restarts at y = 0, not at the clip top, so every column covers
                    // the whole height up to the clip bottom.
                    sy = 0;
                    while (sy <= ey) {
                        g2d.fillRect(sx, sy, dot, dot);
                        sy += gap;
                    }
                    sx += gap;
                }
                g2d.setColor(Color.black);
            }
            
            // the links are drawn first, the type symbols are drawn on top of them afterwards
            
            for (int x = 0; x < 2; x++) {
                for (i = 0; i < symbols.size(); i++) {
                    if ((((AbstractSymbol) symbols.get(i)) instanceof AbstractLink)) { // if this symbol is a link

            /* In order to don't overlap between isa with same type and with alone links */
                        if (((AbstractSymbol) symbols.get(i)) instanceof IsaSymbol) {
                            IsaSymbol isa = (IsaSymbol) (symbols.get(i));
                            
                            TypeSymbol u = isa.getLinkedSymbol();
                            TypeSymbol s = isa.getOwnerSymbol();
                            
                            int linkedagrid = 0;
                            int ownersgrid = 0;
                            
                            ArrayList linkedallgrids = new ArrayList();
                            ArrayList ownersallgrids = new ArrayList();
                            
                            int stotal, utotal;
                            stotal = 0;
                            utotal = 0;
                            
                            
                            int counteru = 0;
                            int counters = 0;
                            
                            // This collects the distinct groups of all isas on the same linked
                            // symbol (u), and separately those on the same owner symbol (s).
                            // Duplicates are skipped, so two isas in one group share a slot.
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == u) {
                                    TLink l = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    
                                    int total = ((LinkedList) l.getGroups()).size();
                                    
                                    for (int m = 0; m < total; m++) {
                                        if (!linkedallgrids.contains(((LinkedList) l.getGroups()).get(m))) {
                                            linkedallgrids.add(((LinkedList) l.getGroups()).get(m));
                                        }
                                    }
                                }
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == s) {
                                    TLink j = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) j.getGroups()).size();
                                    for (int m = 0; m < total; m++) {
                                        if (!ownersallgrids.contains(((LinkedList) j.getGroups()).get(m))) {
                                            ownersallgrids.add(((LinkedList) j.getGroups()).get(m));
                                        }
                                    }
                                }
                            }
                            
                            // Slots on the linked side are the distinct groups plus one for each
                            // ungrouped isa. For example, groups {g1, g2} plus two ungrouped isas
                            // give 4.
                            linkedagrid = linkedallgrids.size();
                            
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == u) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    if (((LinkedList) b.getGroups()).size() <= 0) {
                                        linkedagrid++;
                                    }
                                }
                                
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == s) {
                                    TLink o = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) o.getGroups()).size();
                                    // On the owner side every group is counted again for each isa
                                    // that holds it. An ungrouped isa adds 1.
                                    if (total > 0) {
                                        ownersgrid = ownersgrid + total;
                                    } else {
                                        ownersgrid++;
                                    }
                                }
                            }
                            
                            TLink linkb = isa.getUserObject();
                            
                            // A grouped isa takes the slot of its first group, starting at 1. An
                            // ungrouped isa takes the slot after all groups, moved on by each
                            // ungrouped isa placed earlier in the list. For example, 2 groups and
                            // one earlier ungrouped isa on u give 2 + 1 + 1 = 4.
                            int direction = 1;
                            if (((LinkedList) linkb.getGroups()).size() > 0) {
                                direction = linkedallgrids.indexOf(((LinkedList) linkb.getGroups()).get(0)) + 1;
                            } else {
                                direction = linkedallgrids.size() + 1;
                            }
                            
                            // Only symbols before index i are counted here, so each ungrouped isa
                            // gets its own slot in list order. This makes the layout depend on the
                            // order of the list.
                            for (int k = 0; k < i; k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == u) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    if (((LinkedList) b.getGroups()).size() <= 0) {
                                        direction++;
                                    }
                                }
                            }
                            
                            // This is the owner-side position of the isa: 1 plus the ungrouped
                            // isas on the same owner that come earlier in the list. Grouped isas
                            // do not move it.
                            int owner = 1;
                            for (int k = 0; k < i; k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == s) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    if (((LinkedList) b.getGroups()).size() <= 0) {
                                        owner++;
                                    }
                                }
                            }
                            
                            // groups of the isas whose owner is the linked symbol
                            int uownergrid = 0;
                            // Isas for which u is the owner also use slots on u. They are added to
                            // the linked-side total passed to draw.
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == u) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) b.getGroups()).size();
                                    if (total <= 0) {
                                        uownergrid++;
                                    } else {
                                        uownergrid = uownergrid + total;
                                    }
                                }
                            }
                            
                            LinkedList garray = new TList();
                            
                            // These are the distinct groups of isas whose linked symbol is s.
                            // Ungrouped ones are added after, and the count shifts both the owner
                            // position and the owner total.
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == s) {
                                    TLink l = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) l.getGroups()).size();
                                    for (int m = 0; m < total; m++) {
                                        if (!garray.contains(((LinkedList) l.getGroups()).get(m))) {
                                            garray.add(((LinkedList) l.getGroups()).get(m));
                                        }
                                    }
                                }
                            }
                            
                            int glength = garray.size();
                            
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == s) {
                                    TLink ll = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    if (((LinkedList) ll.getGroups()).size() <= 0) {
                                        glength++;
                                    }
                                }
                            }
                            // Argument order: slot on the linked side, total slots on the linked
                            // symbol, its group list, then position on the owner, total on the
                            // owner, and the owner group list.
                            isa.draw(g2d, direction, linkedagrid + uownergrid, linkedallgrids, owner + glength, ownersgrid + glength, ownersallgrids);
                        } // if isa symbol
            
            /* In order to show roles between objects and relationship */
                        else if ((((AbstractSymbol) symbols.get(i)) instanceof RoleSymbol)) {
                            
                            RoleSymbol role = (RoleSymbol) ((AbstractSymbol) symbols.get(i));
                            TypeSymbol owner = role.getOwnerSymbol();
                            TypeSymbol linked = role.getLinkedSymbol();
                            
                            // total is the number of roles joining the same owner and linked
                            // symbols. counter is this role's 1-based position among them in list
                            // order. Parallel roles are offset from each other with these.
                            int total = 0;
                            int counter = 1;
                            
                            for (int j = 0; j < symbols.size(); j++) {
                                if ((((AbstractSymbol) symbols.get(j)) instanceof RoleSymbol)
                                        && ((RoleSymbol) ((AbstractSymbol) symbols.get(j))).getOwnerSymbol() == owner
                                        && ((RoleSymbol) ((AbstractSymbol) symbols.get(j))).getLinkedSymbol() == linked) {
                                    total++;
                                }
                            }
                            
                            // Only earlier entries are counted. For example, with three roles
                            // between the same pair, the one nearest the start of the list gets
                            // counter 1 and the last gets 3.
                            for (int j = 0; j < i; j++) { // look if there are previous rels
                                if ((((AbstractSymbol) symbols.get(j)) instanceof RoleSymbol)
                                        && ((RoleSymbol) ((AbstractSymbol) symbols.get(j))).getOwnerSymbol() == owner
                                        && ((RoleSymbol) ((AbstractSymbol) symbols.get(j))).getLinkedSymbol() == linked) {
                                    counter++;
                                }
                            }
                            role.setCounter(counter);
                            role.setTotal(total);
                            role.draw(g2d);
                        } else if (((AbstractSymbol) symbols.get(i)) instanceof MaybeSymbol)  // if maybe symbol
                        {

                /* In order to don't overlap between two maybe with same type and with alone links */
                            MaybeSymbol maybe = (MaybeSymbol) symbols.get(i);
                            
                            // For each end of the maybe, total counts all maybes touching that
                            // type on either side. counter is this maybe's 1-based position among
                            // them. A maybe with both ends on one type adds to both counts.
                            int total1, counter1, total2, counter2;
                            
                            total1 = 0;
                            counter1 = 1;
                            total2 = 0;
                            counter2 = 1;
                            
                            
                            TypeSymbol u1 = maybe.getOwnerSymbol1();
                            TypeSymbol u2 = maybe.getOwnerSymbol2();
                            
                            for (int j = 0; j < symbols.size(); j++) {
                                if ((((AbstractSymbol) symbols.get(j)) instanceof MaybeSymbol)) {
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u1 || ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u1) {
                                        total1++;
                                    }
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u2 || ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u2) {
                                        total2++;
                                    }
                                }
                            }
                            
                            for (int j = 0; j < i; j++) { // look if there are previous maybes
                                if ((((AbstractSymbol) symbols.get(j)) instanceof MaybeSymbol)) {
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u1 || ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u1) {
                                        counter1++;
                                    }
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u2 || ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u2) {
                                        counter2++;
                                    }
                                }
                            }
                            
                            maybe.draw(g2d, total1, counter1, total2, counter2);
                        } else {
                            ((AbstractSymbol) symbols.get(i)).draw(g2d);
                        }
                    }
                }
            }
    /** Here it draws only the type symbols : to be sure that type symbols are on the top panel */
            for (i = 0; i < symbols.size(); i++) {
                if ((((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol)) {
                    ((AbstractSymbol) symbols.get(i)).draw(g2d);
                }
            }
            
            // The stored size only ever grows. It is the largest panel size seen, widened further
            // by correctwindow to cover every symbol, so the scroll area never shrinks while
            // symbols are moved.
            w = this.getSize().width;
            h = this.getSize().height;
            
            if (w > prevwidth) {
                prevwidth = w;
            }
            if (h > prevheight) {
                prevheight = h;
            }
            correctwindow();
            
            // This sets the preferred size and revalidates from inside paint. The scroll pane then
            // sees the grown size on its next layout pass.
            setPreferredSize(new Dimension(prevwidth, prevheight));
            revalidate();
            
            if (oview != null) {
                // The overview is given one tenth of the drawing size.
                oview.jp.prevwidth = (int) (prevwidth * 0.1);
                oview.jp.prevheight = (int) (prevheight * 0.1);
                
                oview.paintWindow(this); // first create panel scaled
                
                // spane must be set through setScrollPane before paint runs with an overview.
                // Otherwise this throws, and the catch below prints the exception for this paint.
                oview.jp.showWindowX = (int) spane.getViewport().getViewRect().x;
                oview.jp.showWindowY = (int) spane.getViewport().getViewRect().y;
                oview.jp.showWidth = (int) spane.getViewport().getViewRect().width;
                oview.jp.showHeight = (int) spane.getViewport().getViewRect().height;
            }
        } catch (Exception e) {
            System.out.println("Draw.paint " + e);
        }
        
    } /* Draw.paint(Graphics g) */
    
    /**
     * set the scroll pane
     * @param a the new scrollpane
     */
    public void setScrollPane(JScrollPane a) {
        spane = a;
    }
    
    /**
     * get the segment which contains the mouse arrow
     * @param isa IsaSymbol
     * @param extreme1 Point
     * @param segment int
     */
    public int getIsaSegment(IsaSymbol isa, Point extreme1, int segment) {
        
        // The probe is a 3 by 3 square centred on the point, so a click within 1 point of a line
        // still hits it.
        Rectangle r = new Rectangle(0, 0, 3, 3);
        
        r.x = (int) extreme1.getX() - 1;
        r.y = (int) extreme1.getY() - 1;
        
        Graphics2D g2d = (Graphics2D) this.getGraphics();
        
        // The first path hit wins, and its index is returned. The segment argument is only
        // overwritten. -1 means no path was hit.
        for (int j = 0; j < isa.paths.size(); j++) {
            if (g2d.hit(r, (GeneralPath) isa.paths.get(j), true)) {
                segment = j;
                return segment;
            }
        }
        return -1;
        
    } /* Draw.getIsaSegment(IsaSymbol isa, Point extreme1, int segment) */
    
    /**
     * move the symbol position into drawpanel
     * @param move New location of selected symbol
     */
    private void setNewLocationInsideWindow(AbstractSymbol move) {
        
        // A symbol whose 150 by 100 box at its top-left corner fits in the panel is left alone.
        // Otherwise each axis is clamped so the symbol sits 1 point inside the edges.
        if (getBounds().contains(move.getRectBounds().getX(), move.getRectBounds().getY(), 150, 100)) {
            return;
        }
        
        int x = (int) move.getRectBounds().x;
        int y = (int) move.getRectBounds().y;
        
        if (((move.getRectBounds().x) + (move.getRectBounds().getWidth())) > this.getWidth()) {
            x = (int) this.getWidth() - (int) move.getRectBounds().getWidth() - 1;
        }
        // When x is below zero, it is set to 1. y is reset to the symbol's own y, so a bottom
        // clamp made just above is undone when both apply.
        if ((move.getRectBounds().x) < 0) {
            x = 1;
            y = (int) move.getRectBounds().y;
        }
        if ((move.getRectBounds().y + move.getRectBounds().getHeight()) > this.getHeight()) {
            y = (int) this.getHeight() - (int) move.getRectBounds().getHeight() - 1;
        }
        if (move.getRectBounds().y < 0) {
            x = (int) move.getRectBounds().x;
            y = 1;
        }
        
        move.setLocation(new Point(x, y));
        
        repaint();
        
    } /* Draw.setNewLocationInsideWindow(AbstractSymbol move) */
    
    /**
     * get the name (user object) of draw panel
     */
    public String getName() {
        // The panel's name is the file name kept in the options. It is also the path that save
        // writes to.
        return (String) this.options.get("fileName");
    } /* Draw.getName() */
    
    /**
     * set the name (user object) of draw panel
     * @param name String
     */
    public void setName(String name) {
        this.options.put("fileName", name);
    } /* Draw.setName(String name) */
    
    /**
     * set the title of schema
     * @param name java.lang.String
     */
    public void setTitle(String name) {
        if (internalFrameContainer != null) {
            internalFrameContainer.setTitle(name);
            internalFrameContainer.repaint();
        }
    } /* Draw.setTitle(String name) */
    
    /**
     * set the owner JInternalFrame container
     * @param frame javax.swing.JInternalFrame
     */
    public void setInternalFrameContainer(JInternalFrame frame) {
        
        internalFrameContainer = frame;
        
    } /* Draw.setInternalFrameContainer(JInternalFrame frame) */
    
    /**
     * getSymbolAt method comment.
     * @return AbstractSymbol
     * @param p Point
     * @param digits int
     */
    public AbstractSymbol getSymbolAt(Point p, int digits) {
        // Symbols are tested in list order, and the first hit is returned. A type box hits through
        // its own contains test. Lines hit through the 3 point probe.
        for (int i = 0; i < symbols.size(); i++) {
            if (symbols.get(i) instanceof TypeSymbol) {
                if (((AbstractSymbol) symbols.get(i)).contains(p, digits)) {
                    return ((AbstractSymbol) symbols.get(i));
                }
            }
            
            Rectangle r = new Rectangle(0, 0, 3, 3);
            
            r.x = (int) p.getX() - 1;
            r.y = (int) p.getY() - 1;
            
            // This needs a displayed component, because getGraphics returns null otherwise.
            Graphics2D g2d = (Graphics2D) this.getGraphics();
            
            if ((symbols.get(i) instanceof RoleSymbol)) {
                if (g2d.hit(r, ((RoleSymbol) symbols.get(i)).generalPath, true)) {
                    return ((AbstractSymbol) symbols.get(i));
                }
            }
            if ((symbols.get(i) instanceof IsaSymbol)) {
                for (int j = 0; j < ((IsaSymbol) symbols.get(i)).paths.size(); j++) {
                    if (g2d.hit(r, (GeneralPath) ((IsaSymbol) symbols.get(i)).paths.get(j), true)) {
                        return ((AbstractSymbol) symbols.get(i));
                    }
                }
            }
            if ((symbols.get(i) instanceof MaybeSymbol)) {
                if (g2d.hit(r, ((MaybeSymbol) symbols.get(i)).generalPath, true)) {
                    return ((AbstractSymbol) symbols.get(i));
                }
            }
        }
        
        return null;
    } /* Draw.getSymbolAt(Point p, int digits) */
    
    /**
     * getSymbol clipboard
     * @return mads.qeditor.svisual.AbstractSymbol
     */
    public AbstractSymbol getClipboard() {
        return clipboard;
    } /* Draw.getClipboard() */
    
    /**
     * Set the clipboard contents. Inform the Director that the set of legal
     * actions has changed.
     * @param b am abstract symbol which is to be clipboarded
     */
    public void setClipboard(AbstractSymbol b) {
        clipboard = b;
        director.clipboardChanged(clipboard);
    } /* Draw.setClipboard(AbstractSymbol b) */
    
    /**
     * undo method comment.
     */
    public void undo() {
        ActionVisual undoaction = actionStack.popLastAction();
        if (undoaction != null) {
            undoaction.undo();
        }
        director.actionArrayChanged();
    } /* Draw.undo() */
    
    /**
     * Set the director for this panel.
     * @param a mads.qeditor.svisual.Director
     */
    public void setDirector(Director a) {
        director = a;
    } /* Draw.setDirector(Director a) */
    
    /**
     * get director
     */
    public Director getDirector() {
        return director;
    } /* Draw.getDirector() */
    
    /**
     * Get the action stack of this panel.
     * @return mads.qeditor.svisual.ActionStack
     */
    public ActionStack getActionStack() {
        return actionStack;
    } /* Draw.getActionStack() */
    
    /**
     * setSymbolToAdd method comment.
     * @param b AbstractSymbol
     */
    public void setSymbolToAdd(AbstractSymbol b) {
        // A non-null symbol calls setAddMode(false) and shows a crosshair. Null calls
        // setAddMode(true) and restores the default cursor.
        symbolToAdd = b;
        
        if (symbolToAdd != null) {
            director.setAddMode(false);
        } else {
            director.setAddMode(true);
        }
        
        if (symbolToAdd != null) {
            setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    } /* Draw.setSymbolToAdd(AbstractSymbol b) */
    
    /**
     * before close schema editor
     */
    public void exit() {
        // Cancel keeps the editor open. Yes saves and exits once the save succeeds. No exits without saving.
        int n = JOptionPane.showConfirmDialog(null, "Do you want to save before exit ?",
                "Exits from MADS Schema Editor", JOptionPane.YES_NO_CANCEL_OPTION);
        
        if (n == JOptionPane.CANCEL_OPTION) {
            return;
        } // dont do anything ...
        if (n == JOptionPane.YES_OPTION) {
            JFileChooser chooser = new JFileChooser();
            CustomFileFilter filter =
                    new CustomFileFilter("mads", "Mads Document ");
            CustomFileFilter xmlfilter =
                    new CustomFileFilter("xml", "XML Document ");
            FileFilter filefilter = chooser.getFileFilter();
            if (filefilter != null) {
                chooser.removeChoosableFileFilter(filefilter);
            }
            
            chooser.addChoosableFileFilter(xmlfilter);
            chooser.addChoosableFileFilter(filter);
            
            int r = chooser.showSaveDialog(this);
            if (r == JFileChooser.APPROVE_OPTION) {
                // We will try to add .mads if it doesn't exist
                String filnam = (chooser.getSelectedFile()).getPath();
                // Choosing a file that already exists returns at once. Nothing is saved and the
                // editor stays open.
                if (chooser.getSelectedFile().exists()) {
                    return;
                } else if (chooser.getFileFilter().equals(filter)) {
                    if (filnam.endsWith(".mads")) {
                        this.setName(filnam);
                        this.save();
                        if (!saveFailed) {
                            System.exit(0); // exit
                        }
                    } else {
                        filnam = filnam + ".mads";
                        this.setName(filnam);
                        System.out.println("File name is " + filnam);
                        this.save();
                        if (!saveFailed) {
                            System.exit(0); // exit
                        }
                    }
                } else if (chooser.getFileFilter().equals(xmlfilter)) {
                    // For the xml filter the name is set and the program exits. No file is written
                    // on this path.
                    if (filnam.endsWith(".xml")) {
                        this.setName(filnam);
                        System.exit(0); // exit
                    } else {
                        filnam = filnam + ".xml";
                        this.setName(filnam);
                        System.exit(0); // exit
                    }
                }
            }
        }
        if (n == JOptionPane.NO_OPTION) {
            System.exit(0); // just exit
        }
    } /* Draw.exit() */
    
    /**
     * save method comment.
     * Used to save the current schema state to an external file using ArrayList
     * directly without directors, adaptors or mads structures
     */
    public void save() {
        saveFailed = false;

    /* no symbol has been added to the panel, so it is not possible
       * to save a meaningless schema....*/
        if (symbols.size() == 0) {
            JOptionPane.showMessageDialog(null, "The schema should contain at least an object/relationship type!", "Save warning", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        // The selection flag is cleared before writing, so the file never stores a symbol as
        // selected.
        if (selectedSymbol != null) {
            selectedSymbol.setSelected(false);
        }
        
        try {
            ObjectOutputStream oos =
                    new ObjectOutputStream(new FileOutputStream(this.getName()));
            
            // Only the symbol list is written. Options, scale and visibility flags are not in the
            // file.
            oos.writeObject(symbols);
            oos.close();
        } catch (Exception err) {
            System.out.println("ActionRepository.Save() " + err);
            saveFailed = true;
            JOptionPane.showMessageDialog(null, err.getMessage(), "Save error", JOptionPane.ERROR_MESSAGE);
        }
        
        repaint();
        
        setCursor(Cursor.getDefaultCursor());
    } /* Draw.save() */
    
    /**
     * saveXML method comment.
     * Only checks that the schema is not empty; nothing is written.
     */
    public void saveXML() {
        
        /* no symbol has been added to the panel, so it is not possible
         * to save a meaningless schema....*/
        if (symbols.size() == 0) {
            JOptionPane.showMessageDialog(null, "The schema should contain at least an object/relationship type!", "Save warning", JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        setCursor(Cursor.getDefaultCursor());
        
    } /* Draw.saveXML() */
    
    /**
     * return the string representation of this schema editor draw
     */
    public String toString() {
        return (getClass().getName() + ", #symbols=" + symbols.size());
    } /* Draw.toString() */
    
    /**
     * load method comment.
     * @param filename java.lang.String
     */
    public void loadBinary(String filename) {
        
        try {
            // The stream only rebuilds classes whose names pass isSchemaClassName. Any other class
            // in the file makes readObject fail with InvalidClassException, which the IOException
            // handler below reports. A foreign class is therefore refused before any object of it
            // is created.
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename)) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // The check runs on the name written in the stream, before the class is
                    // resolved. A file naming a class outside the allowed prefixes stops here,
                    // whether or not that class could be loaded.
                    if (!isSchemaClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not allowed in a schema file");
                    }
                    return super.resolveClass(desc);
                }
                
                // Dynamic proxy descriptors carry only interface names. Each interface must pass
                // the same name rule, so a proxy cannot bring in a type that resolveClass would
                // refuse.
                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    for (int k = 0; k < interfaces.length; k++) {
                        if (!isSchemaClassName(interfaces[k])) {
                            throw new InvalidClassException(interfaces[k], "class not allowed in a schema file");
                        }
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            // The list read from the file replaces the old one. The tree panel is then rebuilt
            // from it, so the drawing and the tree come from the same file. On any exception the
            // old symbols stay in place and so does the undo stack.
            symbols = ((ArrayList) ois.readObject());
            panelTree.load(symbols);
        } catch (FileNotFoundException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 1", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        } catch (StreamCorruptedException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 2", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        } catch (IOException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 3", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        } catch (ClassNotFoundException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 4", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        }
        
        // The undo stack is cleared only after a load succeeds. Recorded actions refer to symbols
        // of the previous list and cannot be replayed on the loaded one.
        actionStack.removeAllElements();
        
        director.actionArrayChanged();

        repaint();
        
        setCursor(Cursor.getDefaultCursor());
        
    } /* Draw.loadBinary(String filename) */
    
    /**
     * Tells whether a class may appear in a binary schema file.
     * @param name the class name as written in the stream
     */
    public static boolean isSchemaClassName(String name) {
        // Decides which stream class names may appear in a schema file. Array names are unwrapped
        // first. "[I" or "[[B" (one primitive letter after the brackets) are accepted at once.
        // "[Lmads.x.Y;" is reduced to "mads.x.Y" and checked like a plain name.
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        // Any array of a primitive type is accepted, at any depth, because it cannot name a class.
        if (array && n.length() == 1) {
            return true;
        }
        // The "L...;" wrapper is stripped only for arrays. A plain name starting with "L" is
        // compared as written.
        if (array && n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        // A name is accepted only if it starts with one of these package prefixes. Widening the
        // list widens what a schema file can make the stream create.
        return n.startsWith("mads.") || n.startsWith("java.lang.") || n.startsWith("java.util.")
                || n.startsWith("java.awt.") || n.startsWith("java.math.") || n.startsWith("java.text.")
                || n.startsWith("javax.swing.tree.");
    }
    
    /**
     * load method comment.
     * @param filename java.lang.String
     */
    public void loadXML(String filename) {
    } /* Draw.loadXML(String filename) */
    
    /**
     * getPageCount method comment.
     * @param pf java.awt.print.PageFormat
     */
    public int getPageCount(PageFormat pf) {
        // We assume a non-rotated page
        int maxx = 0;
        int maxy = 0;
        
        return this.getColumns(pf) * this.getRows(pf);
    } /* Draw.getPageCount(PageFormat pf) */
    
    /**
     * get columns count in print mode
     * @param PageFormat pf
     */
    public int getColumns(PageFormat pf) {
        int mostright = 0;
        int mostbot = 0;
        AbstractSymbol tempSymbol;
        
        // Find the rightmost object so we can determine the #columns.
        for (int i = 0; i < symbols.size(); i++) {
            tempSymbol = ((AbstractSymbol) symbols.get(i));
            if ((int) tempSymbol.getRectBounds().getX() + (int) tempSymbol.getRectBounds().getWidth() > mostright) {
                mostright = (int) tempSymbol.getRectBounds().getX() + (int) tempSymbol.getRectBounds().getWidth();
            }
        }
        
        // Columns are the print-scaled right edge over the printable width, rounded up. For
        // example, a right edge of 1500 at scalePrint 0.5 on a width of 468 gives ceil(1.6) = 2.
        return (int) Math.ceil(scalePrint * mostright / pf.getImageableWidth());
        
    } /* Draw.getColumns(PageFormat pf) */
    
    /**
     * get lines count in print mode
     * @param PageFormat pf
     */
    public int getRows(PageFormat pf) {
        int mostright = 0;
        int mostbot = 0;
        AbstractSymbol tempSymbol;
        
        // Find the bottommost object so we can determine the rows.
        for (int i = 0; i < symbols.size(); i++) {
            tempSymbol = ((AbstractSymbol) symbols.get(i));
            if ((int) tempSymbol.getRectBounds().getY() + (int) tempSymbol.getRectBounds().getHeight() > mostbot) {
                mostbot = (int) tempSymbol.getRectBounds().getY() + (int) tempSymbol.getRectBounds().getHeight();
            }
        }
        
        // Rows are computed the same way from the bottom edge and the printable height. For
        // example, 900 * 0.5 / 648 rounds up to 1.
        return (int) Math.ceil(scalePrint * mostbot / pf.getImageableHeight());
        
    } /* Draw.getRows(PageFormat pf) */
    
    /**
     * drawPage method comment.
     * only print to a page, not to the screen
     * @param g java.awt.Graphics
     */
    public void drawPage(Graphics g, PageFormat pf, int whichcolumn, int whichrow) {
        
        int i;
        Graphics2D g2d = (Graphics2D) g;
        
        Hashtable hash = new Hashtable();
        
        // Clip the margins
        g2d.clip(
                new Rectangle2D.Double(
                0, 0,
                pf.getImageableWidth(), pf.getImageableHeight()));
        
        // Translate so that we display the area indicated by whichcolumn, whichrow
        g2d.translate(-whichcolumn * pf.getImageableWidth(),
                -whichrow * pf.getImageableHeight());
        
        // Scale to the desired level
        g2d.scale(scalePrint, scalePrint);
        
        try {
            hash.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2d.setRenderingHints(hash);
            
            // Same two-pass layout as paint, but roles are drawn without counter and total, so
            // parallel roles are not offset on paper.
            for (int x = 0; x < 2; x++) {
                for (i = 0; i < symbols.size(); i++) {
                    if ((((AbstractSymbol) symbols.get(i)) instanceof AbstractLink)) { // if this symbol is a link
            /* In order to don't overlap between isas with same type and with alone links  */
                        if (((AbstractSymbol) symbols.get(i)) instanceof IsaSymbol) {
                            IsaSymbol isa = (IsaSymbol) symbols.get(i);
                            
                            TypeSymbol u = isa.getLinkedSymbol();
                            TypeSymbol s = isa.getOwnerSymbol();
                            
                            int linkedagrid = 0;
                            int ownersgrid = 0;
                            
                            ArrayList linkedallgrids = new ArrayList();
                            ArrayList ownersallgrids = new ArrayList();
                            
                            int stotal, utotal;
                            
                            stotal = 0;
                            utotal = 0;
                            
                            for (int k = 0; k < symbols.size(); k++) {
                                
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == u) {
                                    TLink l = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    
                                    int total = ((LinkedList) l.getGroups()).size();
                                    
                                    for (int m = 0; m < total; m++) {
                                        if (!linkedallgrids.contains(((LinkedList) l.getGroups()).get(m))) {
                                            linkedallgrids.add(((LinkedList) l.getGroups()).get(m));
                                        }
                                    }
                                }
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == s) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) b.getGroups()).size();
                                    for (int m = 0; m < total; m++) {
                                        if (!ownersallgrids.contains(((LinkedList) b.getGroups()).get(m))) {
                                            ownersallgrids.add(((LinkedList) b.getGroups()).get(m));
                                        }
                                    }
                                }
                            }
                            
                            linkedagrid = linkedallgrids.size();
                            
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == u) {
                                    TLink a = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    if (((LinkedList) a.getGroups()).size() <= 0) {
                                        linkedagrid++;
                                    }
                                }
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == s) {
                                    TLink o = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int grouptotal = ((LinkedList) o.getGroups()).size();
                                    if (grouptotal > 0) {
                                        ownersgrid = ownersgrid + grouptotal;
                                    } else {
                                        ownersgrid++;
                                    }
                                }
                            }
                            
                            TLink e = isa.getUserObject();
                            
                            // Unlike paint, a grouped isa keeps owner at 0 here. Only the
                            // ungrouped branch computes the owner position.
                            int owner = 0;
                            int direction = 0;
                            if (((LinkedList) e.getGroups()).size() > 0) {
                                direction = linkedallgrids.indexOf(((LinkedList) e.getGroups()).get(0)) + 1;
                            } else {
                                direction = 0;
                                direction = linkedallgrids.size() + 1;
                                
                                for (int k = 0; k < i; k++) {
                                    if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                            ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == u) {
                                        TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                        if (((LinkedList) b.getGroups()).size() <= 0) {
                                            direction++;
                                        }
                                    }
                                }
                                
                                owner = 1;
                                for (int k = 0; k < i; k++) {
                                    if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                            ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == s) {
                                        TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                        if (((LinkedList) b.getGroups()).size() <= 0) {
                                            owner++;
                                        }
                                    }
                                }
                                
                            }
                            
                            // groups of the isas whose owner is the linked symbol
                            int uownergrid = 0;
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getOwnerSymbol() == u) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) b.getGroups()).size();
                                    if (total <= 0) {
                                        uownergrid++;
                                    } else {
                                        uownergrid = uownergrid + total;
                                    }
                                }
                            }
                            
                            LinkedList garray = new TList();
                            
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == s) {
                                    TLink l = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    int total = ((LinkedList) l.getGroups()).size();
                                    for (int m = 0; m < total; m++) {
                                        if (!garray.contains(((LinkedList) l.getGroups()).get(m))) {
                                            garray.add(((LinkedList) l.getGroups()).get(m));
                                        }
                                    }
                                }
                            }
                            
                            int glength = garray.size();
                            
                            for (int k = 0; k < symbols.size(); k++) {
                                if ((((AbstractSymbol) symbols.get(k)) instanceof IsaSymbol) &&
                                        ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getLinkedSymbol() == s) {
                                    TLink b = ((IsaSymbol) ((AbstractSymbol) symbols.get(k))).getUserObject();
                                    if (((LinkedList) b.getGroups()).size() <= 0) {
                                        glength++;
                                    }
                                }
                            }
                            isa.draw(g2d, direction, linkedagrid + uownergrid, linkedallgrids, owner + glength, ownersgrid + glength, ownersallgrids);
                        }  // if isa symbol
                                        /* In order to show roles between objects and relationship */
                        else if ((((AbstractSymbol) symbols.get(i)) instanceof RoleSymbol)) {
                            RoleSymbol role = (RoleSymbol) (AbstractSymbol) symbols.get(i);
                            role.draw(g2d);
                        } else if (((AbstractSymbol) symbols.get(i)) instanceof MaybeSymbol) // if maybe symbol
                        {
                            /* In order to don't overlap between two maybe with same type and with alone links */
                            MaybeSymbol maybe = (MaybeSymbol) symbols.get(i);
                            
                            int total1, counter1, total2, counter2;
    // utilise for maybe with same connections first symbol on the left and the second on the right
                            
                            total1 = 0;
                            counter1 = 1;
    // utilise for maybe which has same connection first symbol on the right and second on the left
                            total2 = 0;
                            counter2 = 1;
                            
                            TypeSymbol u1 = ((MaybeSymbol) maybe).getOwnerSymbol1();
                            TypeSymbol u2 = ((MaybeSymbol) maybe).getOwnerSymbol2();
                            
                            for (int j = 0; j < symbols.size(); j++) {
                                if ((((AbstractSymbol) symbols.get(j)) instanceof MaybeSymbol)) {
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u1 ||
                                            ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u1) {
                                        total1++;
                                    }
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u2 ||
                                            ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u2) {
                                        total2++;
                                    }
                                }
                            }
                            
                            for (int j = 0; j < i; j++) { // look if there are previous maybes
                                if ((((AbstractSymbol) symbols.get(j)) instanceof MaybeSymbol)) {
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u1 ||
                                            ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u1) {
                                        counter1++;
                                    }
                                    if (((MaybeSymbol) symbols.get(j)).getOwnerSymbol1() == u2 ||
                                            ((MaybeSymbol) symbols.get(j)).getOwnerSymbol2() == u2) {
                                        counter2++;
                                    }
                                }
                            }
                            
                            maybe.draw(g2d, total1, counter1, total2, counter2);
                        } else {
                            ((AbstractSymbol) symbols.get(i)).draw(g2d);
                        }
                    }
                }
            }
    /** Here it draws only the type symbols : to be sure that type symbols are on the top panel */
            for (i = 0; i < symbols.size(); i++) {
                if ((((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol)) {
                    ((AbstractSymbol) symbols.get(i)).draw(g2d);
                }
            }
            
        } catch (Exception e) {
            System.out.println("Draw.drawPage " + e);
        }
        
    } /* Draw.drawPage(Graphics g, PageFormat pf, int whichcolumn, int whichrow)  */
    
    /**
     * Print the requested page. The bulk of the work here is to determine
     * where we should clip and how much we should scale. The drawPage method
     * then does the actual work of drawing the page.
     */
    public int print(Graphics g, PageFormat pf, int pageindex) {
        
        Graphics2D g2d = (Graphics2D) g;
        
        // Page count is columns times rows. With no symbols both are 0, so page 0 already returns
        // NO_SUCH_PAGE and print never divides by the zero column count below.
        if (pageindex >= this.getPageCount(pf)) {
            return Printable.NO_SUCH_PAGE;
        } // all done
        g2d.translate(pf.getImageableX(), pf.getImageableY());
        
        int c = getColumns(pf);
        // Pages run row by row. With 3 columns, page 7 gives row 7 / 3 = 2 and column 7 - 6 = 1.
        int r = pageindex / c;
        // drawPage receives the graphics already translated to the printable origin.
        drawPage(g2d, pf, pageindex - (r * c), r);
        return Printable.PAGE_EXISTS;
    } /* Draw.print(Graphics g, PageFormat pf, int pageindex) */
    
    public void PrintPreview(PageFormat pf) {
        Book mybook = new Book();
        int numofpages = this.getPageCount(pf);
        // The book is only filled here. It is not handed to any printer job in this method.
        mybook.append((Printable) this, pf, numofpages);
    } /* Draw.PrintPreview(PageFormat pf) */
    
    /**
     * init schema
     */
    public void newDraw() {
        // A new schema gets a fresh list. The clipboard and add mode are cleared first, then the
        // tree panel is rebuilt, and then its schema is adopted.
        symbols = new ArrayList();
        setClipboard(null);
        setSymbolToAdd(null);
        repaint();
        setTitle("Schema");
/* now tree has a root node, when new is clicked 
 * by the moment, only the root is created */
        panelTree.newPanel(null);
        panelTree.getTree().setAssociatedDrawing(this);
        setSchema(panelTree.getCurrentSchema());
    }     /* Draw.newDraw() */
    
    /**
     * edit options, fileName, etc..
     */
    public void editOptions() {
        options.editProperties();
    } /* Draw.editOptions() */

    /**
     * getter option
     */
    public Options getOptions() {
        return options;
    } /* Draw.getOptions() */
    
    /**
     * A popup menu raised from the drawing panel when a right click occurs
     * somewhere in the panel.
     */
    protected JPopupMenu getSchemaPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem miProperties = new JMenuItem("Open Properties");
        
        miProperties.disable();
        return popup;
    } // Draw.getSchemaPopupMenu()
    
    /**
     * A popup menu raised from the drawing panel when a right click occurs
     * on an object symbol.
     */
    protected JPopupMenu getObjectPopupMenu() {
        JMenuItem miProperties;
        JMenuItem miCopy;
        JMenuItem item;
        JMenu m;
        TObjectType object = null;
        // The Hide items are built but this submenu is never added to the popup. Only the copy
        // item is shown.
        ObjectNode node = (ObjectNode) ((ObjectSymbol) selectedSymbol).getAssociatedNode();
        
        JPopupMenu popup = new JPopupMenu();
        
        miProperties = new JMenuItem("Open Properties");
        miProperties.setEnabled(false);
        
        m = new JMenu("Hide");
        // The check marks show hidden, not visible, because the submenu is titled Hide.
        m.add(new JCheckBoxMenuItem("Attributes", !((TypeSymbol) selectedSymbol).getAttributesVisibility()));
        m.add(new JCheckBoxMenuItem("Methods", !((TypeSymbol) selectedSymbol).getMethodsVisibility()));
        m.add(new JCheckBoxMenuItem("Identifiers", !((TypeSymbol) selectedSymbol).getIdentifiersVisibility()));
        m.addSeparator();
        m.add(new JCheckBoxMenuItem("Inherited Properties", !((TypeSymbol) selectedSymbol).getInheritedVisibility()));
        m.addSeparator();
        item = new JCheckBoxMenuItem("Inferred RStamps", !((TypeSymbol) selectedSymbol).getInferredRStampsVisibility());
        // Inferred RStamps can only be toggled when the schema has representations.
        if (((LinkedList) this.schema.getRepresentations()).size() == 0) {
            item.setEnabled(false);
        }
        m.add(item);
        
        m.setEnabled(false);
        
        miCopy = new JMenuItem("Copy -> Query Schema");
        miCopy.setAction(new QActionRepository.CopyToQSchema(((ObjectSymbol) selectedSymbol).getUserObject(), this)); // object to copy, qdraw
        popup.add(miCopy);
        
        return popup;
    } // Draw.getObjectPopupMenu()
    
    /**
     * A popup menu raised from the drawing panel when a right click occurs
     * on a relationship symbol.
     */
    protected JPopupMenu getRelationshipPopupMenu() {
        JMenuItem miProperties;
        JMenuItem miCopy;
        JMenuItem item;
        JMenu m;
        TRelationshipType relationship = null;
        RelationshipNode node = (RelationshipNode) ((RelationshipSymbol) selectedSymbol).getAssociatedNode();
        
        JPopupMenu popup = new JPopupMenu();
        
        miProperties = new JMenuItem("Open Properties");
        miProperties.setEnabled(false);
        
        m = new JMenu("Hide");
        m.add(new JCheckBoxMenuItem("Attributes", !((TypeSymbol) selectedSymbol).getAttributesVisibility()));
        m.add(new JCheckBoxMenuItem("Methods", !((TypeSymbol) selectedSymbol).getMethodsVisibility()));
        m.add(new JCheckBoxMenuItem("Identifiers", !((TypeSymbol) selectedSymbol).getIdentifiersVisibility()));
        m.addSeparator();
        m.add(new JCheckBoxMenuItem("Inherited Properties", !((TypeSymbol) selectedSymbol).getInheritedVisibility()));
        m.addSeparator();
        item = new JCheckBoxMenuItem("Inferred RStamps", !((TypeSymbol) selectedSymbol).getInferredRStampsVisibility());
        if (((LinkedList) this.schema.getRepresentations()).size() == 0) {
            item.setEnabled(false);
        }
        m.add(item);
        
        m.setEnabled(false);
        
        miCopy = new JMenuItem("Copy -> Query Schema");
        miCopy.setAction(new QActionRepository.CopyToQSchema(((TypeSymbol) selectedSymbol).getUserObject(), this)); // object to copy, qdraw
        popup.add(miCopy);
        
        return popup;
    } // Draw.getRelationshipPopupMenu()
    
    /**
     * A popup menu raised from the drawing panel when a right click occurs
     * on a role symbol.
     */
    protected JPopupMenu getRolePopupMenu() {
        JMenuItem miProperties;
        JMenuItem miCopy;
        
        JPopupMenu popup = new JPopupMenu();
        
        miProperties = new JMenuItem("Open Properties");
        miProperties.setEnabled(false);
        
        miCopy = new JMenuItem("Copy -> Query Schema");
        // A role copies its relationship to the query schema, not the role itself.
        miCopy.setAction(new QActionRepository.CopyToQSchema(((TRole)((RoleSymbol) selectedSymbol).getUserObject()).getRelation(), this)); // object to copy, qdraw
        popup.add(miCopy);
        
        return popup;
    } // Draw.getRolePopupMenu()
    
    /**
     * A popup menu raised from the drawing panel when a right click occurs
     * on an isa symbol.
     */
    protected JPopupMenu getIsaPopupMenu() {
        JMenuItem miCopy;
        
        JPopupMenu popup = new JPopupMenu();
        
        miCopy = new JMenuItem("Copy -> Query Schema");
        // An isa copies its child type.
        miCopy.setAction(new QActionRepository.CopyToQSchema(((TIsa)((IsaSymbol) selectedSymbol).getUserObject()).getChild(), this)); // object to copy, qdraw
        popup.add(miCopy);
        
        return popup;
    } // Draw.getIsaPopupMenu()
    
    /**
     * A popup menu raised from the drawing panel when a right click occurs
     * on a maybe symbol.
     */
    protected JPopupMenu getMaybePopupMenu() {
        JMenuItem miProperties;
        JMenuItem miCopy;
        
        JPopupMenu popup = new JPopupMenu();
        
        miProperties = new JMenuItem("Open Properties");
        miProperties.setEnabled(false);
        
        miCopy = new JMenuItem("Copy -> Query Schema");
        // A maybe link copies its first type, the one the link was added to, as an isa copies
        // its child.
        miCopy.setAction(new QActionRepository.CopyToQSchema(((TMaybe)((MaybeSymbol) selectedSymbol).getUserObject()).getType1(), this)); // object to copy, qdraw
        popup.add(miCopy);
        
        return popup;
    } // Draw.getMaybePopupMenu()
    
    /**
     * Set the current schema of this draw panel
     * @param schema mads.tstructure.core.TSchema
     */
    public void setSchema(TSchema schema) {
        this.schema = schema;
    } /* Draw.setSchema(TSchema schema) */
    
    /**
     * return the current schema for this draw panel
     */
    public TSchema getSchema() {
        return this.schema;
    } // Draw.getSchema()
    
    /**
     * Select symbol and associated node in corresponding tree
     *
     * @param a abstract symbol which is to be set or unset
     */
    private void selectInTree(AbstractSymbol a) {
        SchemaNode root, n = null;
        
        if (a == null) {
            this.tree.selectNode((DefaultMutableTreeNode) null);
            return;
        }
        
        n = (SchemaNode) this.treeModel.getRoot();
        
        if (a instanceof ObjectSymbol) {
            ObjectNode node = (ObjectNode) ((ObjectSymbol) a).getAssociatedNode();
            if (node != null) {
                this.tree.selectNode(node);
            }
            return;
        }
        
        if (a instanceof RelationshipSymbol) {
            RelationshipNode node = (RelationshipNode) ((RelationshipSymbol) a).getAssociatedNode();
            if (node != null) {
                this.tree.selectNode(node);
            }
            return;
        }
        
        if (a instanceof RoleSymbol) {
            RoleNode node = (RoleNode) ((RoleSymbol) a).getAssociatedRoleNode();
            if (node != null) {
                this.tree.selectNode(node);
            }
            return;
        }
        
    } // Draw.selectInTree(AbstractSymbol a)
    
    /**
     * get the tree panel where schame tree diagram is drawed
     * @return mads.qeditor.sui.DDPane
     */
    public DDPane getPanelTree() {
        return panelTree;
    } // Draw.getPanelTree()
    
    /**
     * set the tree panel where schema tree diagram is drawn
     * @param panelTree mads.qeditor.sui.DDPane
     */
    public void setPanelTree(DDPane panelTree) {
        this.panelTree = panelTree;
    } // Draw.setPanelTree(DDPane panelTree)
    
    /**
     * fill menubar with actions to pick menu items out of
     * @param menu javax.swing.JMenu
     * @param instance javax.swing.AbstractAction[] the actions choosen
     */
    private void fillMenuBar(JMenu menu, AbstractAction[] instance) {
        for (int i = 0; i < instance.length; i++) {
            menu.add(instance[i]);
            
            
        }
        
    } // Draw.fillMenuBar(JMenu menu, AbstractAction[] instance)
    
    /**
     * Select object symbol in draw panel: used for modeller drill down
     * @param o The object type object
     */
    public void selectObjectSymbol(TObjectType o) {
        
        AbstractSymbol b;
        
        if (selectedSymbol != null) {
            selectedSymbol.setSelected(false);
        }
        
        for (int i = 0; i < symbols.size(); i++) {
            b = (AbstractSymbol) symbols.get(i);
            if (b instanceof ObjectSymbol) {
                if (((TObjectType) ((ObjectSymbol) b).getUserObject()).equals(o)) {
                    if (selectedSymbol != null) {
                        selectedSymbol.setSelected(false);
                    }
                    selectedSymbol = b;
                    selectedSymbol.setSelected(true);
                    break;
                }
            }
        }
        repaint();
    } // Draw.selectObjectSymbol(TObjectType o)
    
    /**
     * Select object in draw panel: used for modeller drill down
     * @param o TObjectType object
     * @return return drawed ObjectSymbol
     */
    public ObjectSymbol getObjectSymbol(TObjectType o) {
        
        AbstractSymbol b;
        for (int i = 0; i < symbols.size(); i++) {
            b = (AbstractSymbol) symbols.get(i);
            if (b instanceof ObjectSymbol) {
                if (((TObjectType) ((ObjectSymbol) b).getUserObject()).equals(o)) {
                    return (ObjectSymbol) b;
                }
            }
        }
        return null;
    } // Draw.getObjectSymbol(TObjectType o)
    
    /**
     * Select relationship symbol in draw panel: used for modeller drill down
     * @param o TRelationshipType object
     */
    public void selectRelationshipSymbol(TRelationshipType o) {
        
        AbstractSymbol b;
        
        if (selectedSymbol != null) {
            selectedSymbol.setSelected(false);
        }
        
        for (int i = 0; i < symbols.size(); i++) {
            b = (AbstractSymbol) symbols.get(i);
            if (b instanceof RelationshipSymbol) {
                if (((TRelationshipType) ((RelationshipSymbol) b).getUserObject()).equals(o)) {
                    if (selectedSymbol != null) {
                        selectedSymbol.setSelected(false);
                    }
                    selectedSymbol = b;
                    selectedSymbol.setSelected(true);
                    break;
                }
            }
        }
        repaint();
    } // Draw.selectRelationshipSymbol(TRelationshipType o)
    
    /**
     * Select relationship in draw panel: used for modeller drill down
     * @param o TRelationshipType object
     * @return return the drawed RelationshipSymbol drawn on the panel
     */
    public RelationshipSymbol getRelationshipSymbol(TRelationshipType o) {
        
        AbstractSymbol b;
        
        for (int i = 0; i < symbols.size(); i++) {
            b = (AbstractSymbol) symbols.get(i);
            if (b instanceof RelationshipSymbol) {
                if (((TRelationshipType) ((RelationshipSymbol) b).getUserObject()).equals(o)) {
                    return (RelationshipSymbol) b;
                }
            }
        }
        return null;
    } // Draw.getRelationshipSymbol(TRelationshipType o)
    
    /**
     * Get the RoleSymbol associated with a TRole object.
     * @param r TRole the relation object associated with this role
     * @return mads.qeditor.svisual.RoleSymbol object linked with this relation
     */
    public RoleSymbol getRoleSymbol(TRole r) {
        
        AbstractSymbol o;
        
        for (int i = 0; i < symbols.size(); i++) {
            o = (AbstractSymbol) symbols.get(i);
            if (o instanceof RoleSymbol) {
                TRole tr = (TRole) ((RoleSymbol) o).getUserObject();
                if (tr != null) {
                    if (r.equals((Object) tr)) {
                        return (RoleSymbol) o;
                    }
                }
            }
        }
        return null;
    } // Draw.getRoleSymbol(TRole r)
    
    /**
     * Get the IsaSymbol associated with a TIsa object.
     * @param i TIsa object that will be drawn
     * @return returns a drawn IsaSymbol with the object provided
     */
    public IsaSymbol getIsaSymbol(TIsa i) {
        
        AbstractSymbol o;
        
        for (int s = 0; s < symbols.size(); s++) {
            o = (AbstractSymbol) symbols.get(s);
            if (o instanceof IsaSymbol) {
                TIsa ti = (TIsa) ((IsaSymbol) o).getUserObject();
                if (ti != null) {
                    if (i.equals((Object) ti)) {
                        return (IsaSymbol) o;
                    }
                }
            }
        }
        return null;
    } // Draw.getIsaSymbol(TIsa i)
    
    /**
     * Set/unset selected symbol
     *
     * @param a an absract symbol -> selectedSymbol
     */
    public void selectSymbol(AbstractSymbol a) {
        if (selectedSymbol != null) {
            selectedSymbol.setSelected(false);
        }
        
        selectedSymbol = a;
        
        if (selectedSymbol != null) {
            selectedSymbol.setSelected(true);
        }
        
        repaint();
    } /* Draw.selectSymbol(AbstractSymbol a) */
    
    /**
     * cutSelectedSymbol method comment.
     */
    public void cutSelectedSymbol() {
        // The type leaves the list first. Then each of its links is cut. Every cut replaces the
        // clipboard, so the type is set as the clipboard again afterwards.
        symbols.remove(selectedSymbol); // from list of AbstractSymbols
        
        if (selectedSymbol instanceof ObjectSymbol) {
            for (int i = 0; i < ((ObjectSymbol) selectedSymbol).getLinks().size(); i++) {
                cutAbstarctLines((AbstractLink) ((ObjectSymbol) selectedSymbol).getLinks().get(i));
            }
        }
        
        if (selectedSymbol instanceof RelationshipSymbol) {
            for (int i = 0; i < ((RelationshipSymbol) selectedSymbol).getLinks().size(); i++) {
                cutAbstarctLines((AbstractLink) ((RelationshipSymbol) selectedSymbol).getLinks().get(i));
            }
        }
        
        clipboard = selectedSymbol;
        
        // The selection is cleared before the director is told, so it receives null.
        selectedSymbol = null;
        
        director.clipboardChanged(clipboard);
        
        director.selectedSymbolChanged(selectedSymbol);
        
        repaint();
    } /* Draw.cutSelectedSymbol()  */
    
    /**
     * Used by cutSelectedSymbol() to remove a link symbol and put it in the clipboard
     * @param clipboard AbstractLink
     */
    public void cutAbstarctLines(AbstractLink clipboard) {
        
        symbols.remove(clipboard); // from list of AbstractSymbols
        // Each cut link becomes the clipboard content in turn. Only the last one stays there.
        this.clipboard = clipboard;
        
        AbstractSymbol a = null;
        
        director.clipboardChanged(this.clipboard);
        director.selectedSymbolChanged(a);
        
        repaint();
    } /* Draw.cutAbstarctLines(AbstractLink clipboard) */
    
    /**
     * deleteSelectedSymbol method comment.
     */
    public AbstractSymbol deleteSelectedSymbol() {
        deleteSymbol(selectedSymbol);
        // Returns the symbol that was selected before the delete. selectedSymbol itself is not
        // cleared here.
        return selectedSymbol;
    } /* Draw.deleteSelectedSymbol() */
    
    /**
     * delete contents of Draw - graphic core object root
     * @param b mads.qeditor.svisual.AbstractSymbol
     */
    public void deleteSymbol(AbstractSymbol b) {
        // A type symbol first loses its roles, links and tree entry, then falls through to the
        // common removal from the list below.
        if (b instanceof mads.qeditor.svisual.TypeSymbol) {
            this.deleteTypeSymbol(b);
        }
        
        // Isa and maybe symbols have their own cleanup, which also removes them from the list, so
        // they return at once.
        if (b instanceof IsaSymbol) {
            deleteIsaSymbol((IsaSymbol) b);
            return;
        } // first cut the isa connection of this symbol
        
        if (b instanceof MaybeSymbol) {
            deleteMaybeSymbol((MaybeSymbol) b);
            return;
        } // first cut the maybe connection of this symbol
        
        if (b instanceof RoleSymbol) {
            // The role's tree node is deleted before the symbol leaves the list.
            RoleNode rn = ((RoleSymbol) b).getAssociatedRoleNode();
            if (rn != null) {
                rn.delete();
            }
        }
        
        symbols.remove(b); // from list of AbstractSymbols
        
        if (clipboard != null && clipboard.equals(b)) {
            setClipboard(null);
        }
        
        director.selectedSymbolChanged(null);
        
        repaint();
    } // Draw.deleteSymbol(AbstractSymbol b)
    
    /**
     * Deletes the roles and links of a type symbol and removes its type
     * from the schema tree.
     * @param b mads.qeditor.svisual.AbstractSymbol
     */
    public void deleteTypeSymbol(AbstractSymbol b) {
        
        treeModel = (CustomTreeModel) this.panelTree.getTreeModel();
        schemaNode = (SchemaNode) this.treeModel.getRoot();
        
        if (schemaNode != null) {
            if (b instanceof ObjectSymbol) {
                // Roles are deleted from the last one back, because each deleteSymbol call takes
                // the role out of this same list and would shift later indices.
                for (int i = ((LinkedList) ((ObjectSymbol) b).getRoleSymbols()).size() - 1; i >= 0; i--) {
                    deleteSymbol((AbstractSymbol) ((LinkedList) (((ObjectSymbol) b).getRoleSymbols())).get(i));
                }

                // delete this node
                ((ObjectSymbol) b).removeAllLinks(this);
                
                TObjectType object = (TObjectType) ((ObjectSymbol) b).getUserObject();
                if (object != null) {
                    schemaNode.removeObjectType(object);
                }
                // An object symbol returns here, so the relationship check below is never reached
                // for it.
                return;
            }
            if (b instanceof RelationshipSymbol) {
                for (int i = ((LinkedList) ((RelationshipSymbol) b).getRoleSymbols()).size() - 1; i >= 0; i--) {
                    deleteSymbol((AbstractSymbol) ((LinkedList) (((RelationshipSymbol) b).getRoleSymbols())).get(i));
                }
                // delete this node
                ((RelationshipSymbol) b).removeAllLinks(this);
                
                TRelationshipType relationship = (TRelationshipType) ((RelationshipSymbol) b).getUserObject();
                if (relationship != null) {
                    schemaNode.removeRelationshipType(relationship);
                }
            }
        }
        
    } /* Draw.deleteTypeSymbol(AbstractSymbol b) */
    
    /**
     * Visibility JMenu items listener class
     *
     */
    static class VisibilityAction extends AbstractAction {
        protected transient JCheckBoxMenuItem item;
        private transient TypeSymbol symbol;
        private final Draw owner;
        
        VisibilityAction(Draw owner, JCheckBoxMenuItem item, TypeSymbol symbol) {
            this.owner = owner;
            this.item = item;
            this.symbol = symbol;
        }
        
        /**
         * Manages visibility actions exectuded when occur
         * @param e ActionEvent event fired
         */
        public void actionPerformed(ActionEvent e) {
            // The menu item's label picks the flag. A checked item means hidden, so each flag gets
            // the opposite of the check state. The panel default changes too, so types added later
            // follow it.
            if (item.getText().compareTo("Attributes") == 0) {
                symbol.setAttributesVisibility(!item.getState());
                this.owner.attributesVisibility = !item.getState();
            }
            if (item.getText().compareTo("Methods") == 0) {
                symbol.setMethodsVisibility(!item.getState());
                this.owner.methodsVisibility = !item.getState();
            }
            
            if (item.getText().compareTo("Identifiers") == 0) {
                symbol.setIdentifiersVisibility(!item.getState());
                this.owner.identifiersVisibility = !item.getState();
            }
            
            if (item.getText().compareTo("Inherited Properties") == 0) {
                symbol.setInheritedVisibility(!item.getState());
                this.owner.inheritedVisibility = !item.getState();
            }
            
            if (item.getText().compareTo("Inferred RStamps") == 0) {
                symbol.setInferredRStampsVisibility(!item.getState());
                this.owner.inferredrstampsVisibility = !item.getState();
            }
            
            
            this.owner.repaint();
        } // VisibilityAction.actionPerformed(ActionEvent e)
    } // Draw.VisibilityAction extends AbstractAction
    
    /**
     * Check if the mads forms are inside the window
     */
    private void correctwindow() {
        // Grows the stored size until every symbol's right and bottom edge is inside it. It never
        // shrinks it.
        for (int i = 0; i < symbols.size(); i++) {
            AbstractSymbol b = ((AbstractSymbol) symbols.get(i));
            if ((int) b.getRectBounds().getX() + (int) b.getRectBounds().getWidth() > prevwidth) {
                prevwidth = (int) b.getRectBounds().getX() + (int) b.getRectBounds().getWidth();
            }
            if ((int) b.getRectBounds().getY() + (int) b.getRectBounds().getHeight() > prevheight) {
                prevheight = (int) b.getRectBounds().getY() + (int) b.getRectBounds().getHeight();
            }
        }
    } /* Draw.correctwindow() */
    
    /**
     * set grid visibility into drawing panel
     * @param visible boolean grid visibility grid
     */
    public void setGridVisibility(boolean visible) {
        gridVisibility = visible;
    } // Draw.setGridVisibility(boolean visible)
    
    /**
     * get grid visibility into drawing panel
     * @return boolean grid visibility grid
     */
    public boolean getGridVisibility() {
        return gridVisibility;
    } // Draw.getGridVisibility()
    
    /**
     * set the visibility of attributes all through the symbols
     * @param visible boolean attributes visibility on all symbols
     */
    public void setAttributesVisibility(boolean visible) {
        attributesVisibility = visible;
        // The panel default and every type symbol are set together, so existing and new symbols
        // agree.
        for (int i = 0; i < symbols.size(); i++) {
            if (((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol) {
                ((TypeSymbol) (symbols.get(i))).setAttributesVisibility(this.attributesVisibility);
            }
        }
        this.repaint();
    } // Draw.setAttributesVisibility(boolean visible)
    
    /**
     * gets the visibility of attributes all through the symbols
     * @return boolean attributes visibility on all symbols
     */
    public boolean getAttributesVisibility() {
        return attributesVisibility;
    } // Draw.getAttributesVisibility()
    
    /**
     * set the visibility of methods all through the symbols
     * @param visible boolean methods visibility on all symbols
     */
    public void setMethodsVisibility(boolean visible) {
        methodsVisibility = visible;
        for (int i = 0; i < symbols.size(); i++) {
            if (((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol) {
                ((TypeSymbol) (symbols.get(i))).setMethodsVisibility(this.methodsVisibility);
            }
        }
        this.repaint();
    } // Draw.setMethodsVisibility(boolean visible)
    
    /**
     * get the visibility of methods all through the symbols
     * @return boolean methods visibility on all symbols
     */
    public boolean getMethodsVisibility() {
        return methodsVisibility;
    } // Draw.getMethodsVisibility()
    
    /**
     * set the visibility of identifiers all through the symbols
     * @param visible boolean identifiers visibility on all symbols
     */
    public void setIdentifiersVisibility(boolean visible) {
        identifiersVisibility = visible;
        for (int i = 0; i < symbols.size(); i++) {
            if (((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol) {
                ((TypeSymbol) (symbols.get(i))).setIdentifiersVisibility(this.identifiersVisibility);
            }
        }
        this.repaint();
    } // Draw.setIdentifiersVisibility(boolean visible)
    
    /**
     * get the visibility of identifiers all through the symbols
     * @return boolean identifiers visibility on all symbols
     */
    public boolean getIdentifiersVisibility() {
        return identifiersVisibility;
    } // Draw.getIdentifiersVisibility()
    
    /**
     * set the visibility of inherited properties all through the symbols
     * @param visible boolean inherited properties on all symbols
     */
    public void setInheritedVisibility(boolean visible) {
        inheritedVisibility = visible;
        for (int i = 0; i < symbols.size(); i++) {
            if (((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol) {
                ((TypeSymbol) (symbols.get(i))).setInheritedVisibility(this.inheritedVisibility);
            }
        }
        this.repaint();
    } // Draw.setInheritedVisibility(boolean visible)
    
    /**
     * get the visibility of inherite properties all through the symbols
     * @return boolean inherited properties on all symbols
     */
    public boolean getInheritedVisibility() {
        return inheritedVisibility;
    } // Draw.getInheritedVisibility()
    
    /**
     * set the visibility of inferred RStamps all through the symbols
     * @param visible boolean inferred RStamps on all symbols
     */
    public void setInferredRStampsVisibility(boolean visible) {
        inferredrstampsVisibility = visible;
        for (int i = 0; i < symbols.size(); i++) {
            if (((AbstractSymbol) symbols.get(i)) instanceof TypeSymbol) {
                ((TypeSymbol) (symbols.get(i))).setInferredRStampsVisibility(this.inferredrstampsVisibility);
            }
        }
        this.repaint();
    } // Draw.setInferredRStampsVisibility(boolean visible)
    
    /**
     * get the visibility of inferred RStamps all through the symbols
     * @return boolean inferred RStamps properties on all symbols
     */
    public boolean getInferredRStampsVisibility() {
        return inferredrstampsVisibility;
    } // Draw.getInferredRStampsVisibility()
    
    /**
     * set last update upon schema draw
     * @param update String
     */
    public void setUpdate(String update) {
        lastUpdate = update;
    } // Draw.setUpdate(String update)
    
    /**
     * get last update upon schema draw
     * @return String
     */
    public String getUpdate() {
        return lastUpdate;
    } // Draw.getUpdate()
    
    /**
     * Scrolls as little as possible the schema to show the given region.
     * @param x int the vertical axis
     * @param y int the horizontal axis
     */
    public void scrollToShow(int x, int y) {
        // The rectangle is 20 by 20 and centred on the point.
        if (getParent() instanceof JViewport) {
            // The viewport is an odd component in that it won't always honor the
            // scrollRectToVisible(). Use the viewport version of that method
            // instead.
            ((JViewport) getParent()).scrollRectToVisible(new Rectangle(x - 10, y - 10, 20, 20));
        }
        
    } // Draw.scrollToShow(int x, int y)
    
    /**
     * set default diagram frame size (window size), used for print and copy
     */
    public void setDefaultSize() {
        this.setSize(this.preferredSize);
        this.revalidate();
        System.out.println();
    } // Draw.setDefaultSize()
    
    /**
     * get default diagram frame size (window size), used for print and copy
     * @return Dimension
     */
    public Dimension getDefaultSize() {
        return this.preferredSize;
    } // Draw.getDefaultSize()
    
    /**
     * This component buffers the entire diagram. Use this method to double-buffer
     * the diagram only when it is necessary.
     * @param g java.awt.Graphics providedd context
     * @return Graphics2D
     */
    public Graphics2D createDemoGraphics2D(Graphics g) {
        Graphics2D g2 = null;
        int width = getSize().width;
        int height = getSize().height;
        // The buffer is made again only when the panel size changes. It is cleared on each call,
        // so callers always start blank.
        if (offImg == null ||
                offImg.getWidth() != width ||
                offImg.getHeight() != height) {
            // createImage returns null when the component is not displayable. In that case null is
            // returned.
            offImg = (BufferedImage) createImage(width, height);
        }
        if (offImg != null) {
            g2 = offImg.createGraphics();
        }
        if (g2 != null) {
            g2.clearRect(0, 0, width, height);
        }
        return g2;
    } // Draw.createDemoGraphics2D(Graphics g)
    
    /**
     * set the scaling factor in percent for the draw panel
     * @param factor doble scaling factor
     */
    public void setScale(double factor) {
        // Zero or a negative factor is ignored and the scale stays as it was.
        if (factor > 0) {
            scale = factor;
            //Make sure the total size of diagram is updated
            if (getSize().getHeight() < getPreferredSize(this).getHeight() ||
                    getSize().getWidth() < getPreferredSize(this).getWidth()) {
                // The panel only grows to the new preferred size here. It never shrinks.
                setSize(getPreferredSize(this));
            }
            repaint();
        }
    } // Draw.setScale(double factor)
    
    /**
     * returns the scaling factor used on the diagram panel
     * @return double scaling factor
     */
    public double getScale() {
        return (scale);
    } // Draw.getScale()
    
    /**
     * This method scales (converts) the Point p from unscaled coordinates
     * to scaled coordinates.
     * @param p Point
     * @return Point
     */
    public Point scalePoint(Point p) {
        // This changes p in place and also returns it. Values are rounded, so at scale 0.7, (15,
        // 10) becomes (11, 7).
        int tx = (int) Math.round(p.x * scale);
        int ty = (int) Math.round(p.y * scale);
        p.x = tx;
        p.y = ty;
        return p;
    } // Draw.scalePoint(Point p)
    
    /**
     * This method scales (converts) the Point p from scaled coordinates
     * to unscaled coordinates.
     * @param p Point
     * @return Point
     */
    public Point unscalePoint(Point p) {
        // This changes p in place. Unscaling rounds, so a scale then unscale can move a point by
        // one.
        int tx = (int) Math.round(p.x / scale);
        int ty = (int) Math.round(p.y / scale);
        p.x = tx;
        p.y = ty;
        return p;
    } // Draw.unscalePoint(Point p)
    
    /**
     * This method scales (converts) the Rectangle r from unscaled coordinates
     * to scaled coordinates.
     * @param r Rectangle
     * @return Rectangle
     */
    public Rectangle scaleRectangle(Rectangle r) {
        // Rectangles are truncated, not rounded. At scale 0.7 a width of 15 becomes 10.
        int tx = (int) (r.x * scale);
        int ty = (int) (r.y * scale);
        int twidth = (int) (r.width * scale);
        int theight = (int) (r.height * scale);
        r.x = tx;
        r.y = ty;
        r.width = twidth;
        r.height = theight;
        return r;
    } // Draw.scaleRectangle(Rectangle r)
    
    /**
     * This method scales (converts) the Rectangle r from scaled coordinates
     * to unscaled coordinates.
     * @param r Rectangle
     * @return Rectangle
     */
    public Rectangle unscaleRectangle(Rectangle r) {
        // Also truncated. At scale 0.7 a width of 10 becomes 14, not 15.
        int tx = (int) (r.x / scale);
        int ty = (int) (r.y / scale);
        int twidth = (int) (r.width / scale);
        int theight = (int) (r.height / scale);
        r.x = tx;
        r.y = ty;
        r.width = twidth;
        r.height = theight;
        return r;
    } // Draw.unscaleRectangle(Rectangle r)
    
    /**
     * Utility method for getting the combined bounds of all the symbols.
     * @param al ArrayList array list of symbols
     */
    protected Rectangle getBounds(ArrayList al) {
        int l = 0;
        // An empty or null list gives null, not an empty rectangle. Callers must check for it.
        if (al != null &&
                (l = al.size()) > 0) {
            Rectangle bds = null;
            for (int i = 0; i < l; i++) {
                Rectangle thisbds = ((AbstractSymbol) al.get(i)).getRectBounds().getBounds();
                if (thisbds != null) {
                    if (bds != null) {
                        bds = bds.union(thisbds);
                    } else {
                        bds = thisbds;
                    }
                }
            }
            return (bds);
        } else {
            return (null);
        }
    } // Draw.getBounds(ArrayList al)
    
    /**
     * Update the cached preferred size of this component.
     */
    protected void updateCachedPreferredSize() {
        Rectangle bds = this.getBounds(symbols);
        if (bds == null) {
            // With no symbols the size is built from an empty rectangle, so it is only the insets.
            bds = new Rectangle();
        }
        // The far corner of all symbols is scaled. For example, bounds ending at (1000, 600) at
        // scale 0.7 give 700 by 420 before insets.
        Point p = this.scalePoint(new Point(bds.x + bds.width,
                bds.y + bds.height));
        preferredSize = new Dimension(p.x, p.y);
        Insets s = getInsets(); // Border insets and margins
        if (s != null) {
            preferredSize.width +=
                    (s.left + s.right);
            preferredSize.height +=
                    (s.top + s.bottom);
        }
    } // Draw.updateCachedPreferredSize()
    
    /**
     * Returns the preferred size of this panel: the scaled bounds of the
     * symbols plus the border insets, at least the minimum size.
     * @param jc javax.swing.JComponent component where it will be displayed
     */
    public Dimension getPreferredSize(JComponent jc) {
        // The cached size is rebuilt on every call. The minimum size sets the lower limit for each
        // side.
        Dimension minimum = getMinimumSize();
        updateCachedPreferredSize();
        if (minimum != null) {
            return (new Dimension(Math.max(minimum.width, preferredSize.width),
                    Math.max(minimum.height, preferredSize.height)));
        } else {
            return (new Dimension(preferredSize.width, preferredSize.height));
        }
    } // Draw.getPreferredSize(JComponent jc)
    
    
    // implement Cloneable
    /**
     * Returns a clone of this draw panel
     */
    public Object clone() {
        Object obj = null;
        try {
            // The clone is a deep copy of the whole panel. If the copy fails, null is returned and
            // the error is only printed.
            obj = ObjectCloner.deepCopy(this);
        } catch (Exception e) {
            System.out.println("TAttributeDefinition.clone() " + e);
        }
        return obj;
    } // Draw.clone()
    
    public void dragEnter(DropTargetDragEvent e) {
    }

    public void dragExit(DropTargetEvent e) {
    }

    public void dragOver(DropTargetDragEvent e) {
    }

    public void dropActionChanged(DropTargetDragEvent e) {
    }
    
    
    
    // implement DragGestureListener
    
    /**
     * Starts dragging the selected symbol, or the type symbol owning the
     * selected link.
     * @param dgEvent
     */
    public void dragGestureRecognized(DragGestureEvent dgEvent) {       
        
        if (selectedSymbol != null) {
            
            // Type symbols are dragged themselves. Roles drag their owner only when it is a
            // relationship. Isas drag their owner. Maybes drag themselves when both ends are set.
            if (selectedSymbol instanceof ObjectSymbol || selectedSymbol instanceof RelationshipSymbol) {
                // The symbol is cast to Transferable for the drag, so it must implement that
                // interface.
                dragSource.startDrag(dgEvent, DragSource.DefaultCopyDrop, (Transferable)this.selectedSymbol, (DragSourceListener) this);
            } 
            
            else if (selectedSymbol instanceof RoleSymbol) {
                TypeSymbol symbol = (TypeSymbol)((RoleSymbol) selectedSymbol).getOwnerSymbol(); 
                if (symbol instanceof RelationshipSymbol && symbol != null) {
                    dragSource.startDrag(dgEvent, DragSource.DefaultCopyDrop, symbol, (DragSourceListener) this);
                }
            }
            
            else if (selectedSymbol instanceof IsaSymbol) {
                TypeSymbol symbol = (TypeSymbol)((IsaSymbol) selectedSymbol).getOwnerSymbol();
                if (symbol != null) {
                    dragSource.startDrag(dgEvent, DragSource.DefaultCopyDrop, symbol, (DragSourceListener) this);
                } 
            } 
            
            else if (selectedSymbol instanceof MaybeSymbol) {
                TypeSymbol owner1 = ((MaybeSymbol) selectedSymbol).getOwnerSymbol1();
                TypeSymbol owner2 = ((MaybeSymbol) selectedSymbol).getOwnerSymbol2();
                if (owner1 != null && owner2 != null) {
                    dragSource.startDrag(dgEvent, DragSource.DefaultCopyDrop, (Transferable)this.selectedSymbol, (DragSourceListener) this);
                }
            }
            
        } 
        else {
            System.out.println("nothing was selected");
        }
    }
        
    //implement DragSourceListener
    
    public void dragDropEnd(DragSourceDropEvent e) {
    }

    public void dragEnter(DragSourceDragEvent e) {
    }

    public void dragExit(DragSourceEvent e) {
    }

    public void dragOver(DragSourceDragEvent e) {
    }

    public void dropActionChanged(DragSourceDragEvent e) {
    }
        
    DropTarget dropTarget = null;
    public static boolean DND_ENABLED = true;
    
    public Editor getEditor() {
        return editor;
    }

}
