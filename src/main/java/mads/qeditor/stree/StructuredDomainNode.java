/*
 * Shows a structured domain of a schema as a tree node with fixed groups: Attributes, Methods, and
 * Isa Links holding Supertypes and Subtypes. Attribute and method nodes come either from
 * auto-numbered names, which refresh the tree, scroll to the new node, reload the dialog model and
 * repaint the drawing, or from existing model objects, which are only attached so the caller
 * reloads once. The attributes and methods lists track child nodes so a dialog model set later
 * reaches each of them. delete removes the domain from the model first, then from the tree.
 */
package mads.qeditor.stree;

import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import mads.qeditor.exceptions.EInvalidNameException;
import mads.qeditor.svisual.Draw;
import mads.tstructure.core.TSchema;
import mads.tstructure.domains.TDomainAttribute;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainStructured;
import mads.tstructure.domains.TDomainUserDefined;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidDeleteException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class StructuredDomainNode extends CustomTreeNode {
	private TDomainStructured domain;
	/**
	 * Holds the child attribute nodes; reloadAttributes replaces it with a fresh list that it
	 * fills with new nodes.
	 */
	private TList attributes = new TList();
	/**
	 * Filled by addMethod(String) and reloadMethods; read by setDialogModelMethods.
	 */
	private TList methods = new TList();
	private JPopupMenu popupMenu = new JPopupMenu();
	private JPopupMenu popupMenuAttributes = new JPopupMenu();
	private JPopupMenu popupMenuMethods = new JPopupMenu();
	private CustomTreeModel model = null;
	/**
	 * Dialog models stay null until their setters run; each add or reload checks for null before
	 * using them.
	 */
	private CustomTreeModel modelDialogAttributes = null;
	private CustomTreeModel modelDialogMethods = null;
	public DefaultMutableTreeNode attributesRoot = new DefaultMutableTreeNode("Attributes");
	public DefaultMutableTreeNode methodsRoot = new DefaultMutableTreeNode("Methods");
	public DefaultMutableTreeNode linksRoot = new DefaultMutableTreeNode("Isa Links");
	public DefaultMutableTreeNode supertypesRoot = new DefaultMutableTreeNode("Supertypes");
	public DefaultMutableTreeNode subtypesRoot = new DefaultMutableTreeNode("Subtypes");
	private Draw draw;
	/**
	 * Holds the most recently created child node; the add methods build their result in these
	 * fields and return it.
	 */
	private DomainAttributeNode attributeNode;
	private DomainMethodNode methodNode;
	/**
	 * Set only by the constructor that creates a new domain.
	 */
	private TSchema owner;

	// constructor used when creating a new domain
	public StructuredDomainNode(String name, TSchema owner, CustomTreeModel model) throws EInvalidNameException {
		super(name);
		this.owner = owner;
		this.model = model;
		try{
			domain = new TDomainStructured(name, owner);
		} catch(InvalidNameException e) { throw new EInvalidNameException(); }
		super.setUserObject(domain);
		initPopupMenu();
		initPopupMenuAttributes();
		initPopupMenuMethods();
		// This order fixes the child indexes: Attributes 0, Methods 1, Isa Links 2.
		add(attributesRoot);
		add(methodsRoot);
		add(linksRoot);
		linksRoot.add(supertypesRoot);
		linksRoot.add(subtypesRoot);
	}
	
	// constructor wrapping an existing domain
	public StructuredDomainNode(TDomainUserDefined domain, CustomTreeModel model) {
		setUserObject(domain);
		this.domain = (TDomainStructured) domain;
		this.model = model;
		initPopupMenu();
		initPopupMenuAttributes();
		initPopupMenuMethods();
		add(attributesRoot);
		add(methodsRoot);
		add(linksRoot);
		linksRoot.add(supertypesRoot);
		linksRoot.add(subtypesRoot);
		// the domain's components, as the loading of the file added them
		for (Iterator i = this.domain.getAttributes().iterator(); i.hasNext();)
			addAttribute((TDomainAttribute) i.next());
	}
	
	/**
	 * Builds the context menu: Open Properties, a New submenu with Attribute and Method, and
	 * Delete, split by separators.
	 */
	private void initPopupMenu() {
		JMenuItem menuItem;
		JMenu menu;
		menuItem = new JMenuItem("Open Properties");
		popupMenu.add(menuItem);
		popupMenu.addSeparator();
		menu = new JMenu("New");
		menu.add(new JMenuItem("Attribute"));
		menu.add(new JMenuItem("Method"));
		popupMenu.add(menu);
		popupMenu.addSeparator();
		menuItem = new JMenuItem("Delete");
		popupMenu.add(menuItem);
	}
	
	private void initPopupMenuAttributes() {
		JMenuItem menuItem;
		menuItem = new JMenuItem("New Attribute");
		popupMenuAttributes.add(menuItem);
	}
	
	private void initPopupMenuMethods() {
		JMenuItem menuItem;
		menuItem = new JMenuItem("New Method");
		popupMenuMethods.add(menuItem);
	}
	
	@Override
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}
	
	public JPopupMenu getPopupMenuAttributes() {
		return popupMenuAttributes;
	}
	
	public JPopupMenu getPopupMenuMethods() {
		return popupMenuMethods;
	}
	
	/**
	 * Tries "Attribute 1", "Attribute 2" and so on until the node constructor accepts the name; if
	 * the first two are taken, "Attribute 3" is used.
	 */
	public DomainAttributeNode addAttribute(String name) {
		int index = 1;
		// try numbered names until one is accepted
		while (true) {
			try {
				attributeNode = new DomainAttributeNode("Attribute " + index,(TDomainStructured) getUserObject(), model, null);
				break;
			} catch (EInvalidNameException e) { index++; }
		}
		attributeNode.setContainer(container);
		attributeNode.setDialogModelAttributes(modelDialogAttributes);
		attributes.add(attributeNode);
		attributesRoot.add(attributeNode);
		// The full reload must come before getPathToRoot and scrolling so the new node is visible
		// in the tree.
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(attributeNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);
		if (modelDialogAttributes != null) modelDialogAttributes.reload();
		draw = container != null ? container.getAssociatedDrawing() : null;
		if (draw != null) draw.repaint();
		return attributeNode;
	}
	
	/**
	 * Adds the node under attributesRoot and leaves the tree model
	 * unreloaded; callers reload afterwards.
	 */
	public DomainAttributeNode addAttribute(TDomainAttribute attribute) {
		// Uses the attribute's own domain owner and complex-attribute owner rather than this
		// node's domain.
		attributeNode = new DomainAttributeNode(attribute, attribute.getDomainOwner(), model, attribute.getComplexAttributeOwner());
		attributeNode.setContainer(container);
		attributes.add(attributeNode);
		attributesRoot.add(attributeNode);
		return attributeNode;
	}

	/**
	 * Same numbering as addAttribute: "Method 1", "Method 2" and so on until a name is accepted.
	 */
	public DomainMethodNode addMethod(String name) {
		int index = 1;
		// try numbered names until one is accepted
		while (true) {
			try {
				methodNode = new DomainMethodNode("Method " + index,(TDomainStructured) getUserObject(), model);
				break;
			} catch (EInvalidNameException e) { index++; }
		}
		methodNode.setContainer(container);
		methodNode.setDialogModelMethods(modelDialogMethods);
		methods.add(methodNode);
		methodsRoot.add(methodNode);
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(methodNode);
		TreePath path = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(path);
		if (modelDialogMethods != null) modelDialogMethods.reload();
		draw = container != null ? container.getAssociatedDrawing() : null;
		if (draw != null) draw.repaint();
		return methodNode;
	}

	/**
	 * Does not add to methods; reloadMethods adds the returned node itself.
	 */
	public DomainMethodNode addMethod(TDomainMethod method) {
		methodNode = new DomainMethodNode(method,(TDomainStructured) getUserObject(), model);
		methodsRoot.add(methodNode);
		return methodNode;
	}

	@Override
	public CustomTree getContainer() {
		return container;
	}

	/**
	 * Stores the model for nodes added later by name and pushes it to every attribute node already
	 * tracked.
	 */
	public void setDialogModelAttributes(CustomTreeModel dialogModel) {
		this.modelDialogAttributes = dialogModel;
		Iterator<DomainAttributeNode> i;

		for (i = attributes.listIterator(); i.hasNext();) {
			i.next().setDialogModelAttributes(dialogModel);
		}
	}

	public void setDialogModelMethods(CustomTreeModel dialogModel) {
		this.modelDialogMethods = dialogModel;
		Iterator<DomainMethodNode> i;

		for (i = methods.listIterator(); i.hasNext();) {
			i.next().setDialogModelMethods(dialogModel);
		}
	}

	/**
	 * A full reload collapses the tree, so this node's path is expanded again; container must be
	 * non-null.
	 */
	public void refreshExpandMe() {
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(this);
		TreePath tp = new TreePath(nodes);
		container.expandPath(tp);
	}

	/**
	 * If the model refuses the delete, a message is shown and the tree is left untouched.
	 */
	public void delete() {
		try {
			((TDomainStructured) getUserObject()).delete();
		} catch (InvalidDeleteException e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The parent is read before removal, when getParent still returns it, so the tree can
		// scroll to where the node was.
		TreeNode node = getParent();
		model.removeNodeFromParent(this);
		model.reload();
		TreeNode[] nodes = model.getPathToRoot(node);
		TreePath tp = new TreePath(nodes);
		if (container != null) container.scrollPathToVisible(tp);
		draw = container != null ? container.getAssociatedDrawing() : null;
		if (draw != null) draw.repaint();
	}
	
	/**
	 * A null list leaves the current children in place; otherwise the list and children are
	 * replaced, rebuilt without per-node reloads, and this subtree is reloaded once.
	 */
	public void reloadAttributes() {
		Iterator<TDomainAttribute> i;
		TList list = ((TDomainStructured)domain).getAttributes();
		if (list == null) return;
		i = list.iterator();
		attributes = new TList();
		attributesRoot.removeAllChildren();
		while (i.hasNext()) {
			addAttribute((TDomainAttribute) i.next());
		}
		model.reload(this);
		// Needs a non-null container.
		container.selectNode(attributesRoot);
	}
	
	public void reloadMethods() {
		Iterator<TDomainMethod> i;
		TList list = ((TDomainStructured)domain).getMethods();
		if (list == null) return;
		i = list.iterator();
		methods = new TList();
		methodsRoot.removeAllChildren();
		while (i.hasNext()) {
			// The node is stored here because addMethod(TDomainMethod) does not track it.
			methods.add(addMethod((TDomainMethod) i.next()));
		}
		model.reload(this);
		TreeNode[] nodes = model.getPathToRoot(methodsRoot);
		TreePath tp = new TreePath(nodes);
		container.selectNode(methodsRoot);
	}
}
