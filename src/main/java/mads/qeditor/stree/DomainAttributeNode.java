/*
 * Tree node for one attribute of a structured domain, with the attribute as its user object. It
 * either creates a new simple attribute, directly under the domain or nested under a complex
 * attribute, with cardinality 0..1 and an integer domain, or it wraps an existing attribute.
 * addAttribute tries numbered default names until creation succeeds, attaches the child, reloads
 * the tree model and any dialog model, scrolls to the child and repaints the drawing. delete
 * reverses these steps, and reloadAttributes refreshes after a batch of attributes added without
 * reloading.
 */
package mads.qeditor.stree;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.qeditor.svisual.Draw;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainAttributeSimple;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainCardinality;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.ElementAlreadyExistsException;

public class DomainAttributeNode extends CustomTreeNode {
    
    private TDomainAttribute attribute;
    public TDomainStructured owner;
    /**
     * When this is non-null, a new attribute is created under this complex attribute instead of
     * directly under the domain.
     */
    public TDomainAttributeComplex ownerDomainAttributeComplex;
    /**
     * Holds the child created by the latest addAttribute call and is overwritten on each call.
     */
    public DomainAttributeNode attributeNode;
    /**
     * Records the children made by addAttribute, alongside the Swing child list.
     */
    private TList attributes = new TList();
    private CustomTreeModel model;
    /**
     * A second tree model, shown in a dialog, that is reloaded together with the main one. It is
     * null when there is no dialog.
     */
    private CustomTreeModel modelDialogDomainAttributes = null;
    private JPopupMenu popupMenu = new JPopupMenu();
    private Draw draw;
    /**
     * The "New Attribute" item, which getPopupMenu enables or disables on each request.
     */
    private JMenuItem menuItem2;
    
    /**
     * A name already in use raises ElementAlreadyExistsException, which is rethrown as
     * EInvalidNameException. addAttribute relies on this to move on to the next numbered name.
     */
    public DomainAttributeNode(String name, 
            					  TDomainStructured owner, 
            					  CustomTreeModel model, 
            					  TDomainAttributeComplex ownerDomainAttributeComplex) throws EInvalidNameException {        
        super(name);
        this.owner = owner;
        this.model = model;
        this.ownerDomainAttributeComplex = ownerDomainAttributeComplex;
        try{
        	if (this.ownerDomainAttributeComplex != null)
        		this.attribute = new TDomainAttributeSimple(name, ownerDomainAttributeComplex);
        	else
        		this.attribute = new TDomainAttributeSimple(name, owner);
            
        	// New attributes default to a minimum of "0", a maximum of "1" and the INTEGER domain.
        	TDomainCardinality card = new TDomainCardinality("0","1");
            attribute.setCardinality(card);
            ((TDomainAttributeSimple)this.attribute).setDomain(TDomainBasic.INTEGER);
        }
        catch(ElementAlreadyExistsException e)
        {
        	throw new EInvalidNameException();
        }
        // Replaces the name string passed to super with the attribute itself as the user object.
        super.setUserObject(this.attribute);
        
        initPopupMenu();

    }
    
    /**
     * Wraps an existing attribute as it is, with no default cardinality or domain applied.
     */
    public DomainAttributeNode(TDomainAttribute attribute, 
    								  TDomainStructured owner,
                                      CustomTreeModel model, 
                                      TDomainAttributeComplex ownerDomainAttributeComplex) {
        super(attribute.getName());
        this.attribute = attribute;
        this.owner = owner;
        this.model = model;
        this.ownerDomainAttributeComplex = ownerDomainAttributeComplex;
        super.setUserObject(this.attribute);
       
        initPopupMenu();

    }
    /**
     * Menu items get no listeners here. Cut, Copy and Paste stay disabled.
     */
    private void initPopupMenu(){
        JMenuItem menuItem0 = new JMenuItem("Open Properties");
        popupMenu.add(menuItem0);

        popupMenu.addSeparator();

        this.menuItem2 = new JMenuItem("New Attribute");
        menuItem2.setEnabled(false);
        popupMenu.add(menuItem2);
        
        popupMenu.addSeparator();

        JMenuItem itemCut = new JMenuItem("Cut");
        itemCut.setEnabled(false);
        popupMenu.add(itemCut);

        JMenuItem itemCur = new JMenuItem("Copy");
        itemCur.setEnabled(false);
        popupMenu.add(itemCur);

        JMenuItem itemPaste = new JMenuItem("Paste");
        itemPaste.setEnabled(false);
        popupMenu.add(itemPaste);

        JMenuItem itemDelete = new JMenuItem("Delete");
        popupMenu.add(itemDelete);

    }

    /**
     * "New Attribute" is offered only when this node wraps a complex attribute, since only such an
     * attribute can hold children.
     */
    public JPopupMenu getPopupMenu() {
        if(getUserObject() instanceof TDomainAttributeComplex){
            menuItem2.setEnabled(true);
        }else{
            menuItem2.setEnabled(false);
        }
  
        return popupMenu;
    }

    /**
     * The parent is read before the node is removed, because getParent returns null afterwards; it
     * is then used to scroll the tree back to where the node was. This method expects the
     * container to be set, because the drawing is read from it.
     */
    public void delete() {
        ((TDomainAttribute) this.getUserObject()).delete();
        TreeNode parent = this.getParent();

        model.removeNodeFromParent(this);
        model.reload();
        TreeNode[] path = model.getPathToRoot(parent);
        TreePath treePath = new TreePath(path);

        if (container != null) {
            container.scrollPathToVisible(treePath);
        }

         draw = container.getAssociatedDrawing();

        if (draw != null) {
            draw.repaint();
        }
        if (this.modelDialogDomainAttributes != null) {
            modelDialogDomainAttributes.reload();
        }
    }

    
    
   public void setDialogModelAttributes( CustomTreeModel modelDialogDomainAttributes ) {
        this.modelDialogDomainAttributes = modelDialogDomainAttributes;
    }

    /**
     * Must be called on a node that wraps a complex attribute, because of the cast in the
     * constructor call. Example: if "Attribute 1" and "Attribute 2" exist, the first two attempts
     * throw and count reaches 3, so the new child is named "Attribute 3".
     */
    public DomainAttributeNode addAttribute(String newAttrName) {
    	
    	int count = 1;
        
        // Try numbered default names until one is not already taken
        do {
        	try
        	{
	            if (this.owner != null)
	                attributeNode = new DomainAttributeNode("Attribute " + count,
	                										this.owner,
	                										model,
	        										(TDomainAttributeComplex)getUserObject());
	            
	            break;
        	}
    		catch (EInvalidNameException e)
    		{
    			count++;
    		}
        } while (true);

        // The child takes over this node's container and dialog model so that its own add and
        // delete calls update the same views.
        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(this.modelDialogDomainAttributes);
        attributes.add(attributeNode);
        this.add(attributeNode);
        model.reload();

        TreeNode[] path = model.getPathToRoot(attributeNode);
        TreePath treePath = new TreePath(path);

        if (container != null) {
            container.scrollPathToVisible(treePath);
        }

        if (this.modelDialogDomainAttributes != null)
            this.modelDialogDomainAttributes.reload();

         draw = container.getAssociatedDrawing();

        if (draw != null) {
            draw.repaint();
        }

        return attributeNode;
    }
    
    /**
     * The domain and complex-attribute owners come from the attribute itself. This overload
     * neither reloads, scrolls nor repaints, so callers that add several attributes refresh once
     * afterwards, for example with reloadAttributes.
     */
    public DomainAttributeNode addAttribute(TDomainAttribute attr) {
    	attributeNode = new DomainAttributeNode(attr,
    											attr.getDomainOwner(),
    											model,
    											attr.getComplexAttributeOwner());

        attributeNode.setContainer(container);
        attributeNode.setDialogModelAttributes(this.modelDialogDomainAttributes);
        attributes.add(attributeNode);
        this.add(attributeNode);

        return attributeNode;
    }
    
   /**
    * Reloads the whole model, scrolls to this node, reloads the dialog model if there is one and
    * repaints the drawing. The container must be set before this is called.
    */
   public void reloadAttributes() { 
        model.reload();
        TreeNode[] path = model.getPathToRoot(this);
        TreePath treePath = new TreePath(path);

        if (container != null) {
             container.scrollPathToVisible(treePath);
         }

        if (modelDialogDomainAttributes != null)
            modelDialogDomainAttributes.reload();

         draw = container.getAssociatedDrawing();

        if (draw != null) {
            draw.repaint();
        }
    }
}
