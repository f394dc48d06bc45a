/*
 * Base class for diagram symbols that show a schema type (object, relationship or generic) in the
 * drawing workspace and can be dragged by Swing data transfer inside the same JVM. Each symbol
 * holds the model type it shows, the optional tree and tree model, and lists of attached is-a,
 * role and maybe symbols. Dragging moves the symbol and tells each attached is-a symbol to update
 * one of its end points and redraw its line. Subclasses supply draw, and this class adds helpers
 * that paint control points, paint a dashed box around the shape in generalPath, and map domain
 * names to icons.
 */
package mads.qeditor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QCustomTreeModel;
import mads.qeditor.ui.Editor;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QType;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;


public abstract class QTypeSymbol extends QAbstractSymbol implements Transferable {

	/**
	 * Control points stored as float[] entries. drawCtrPts reads indices 0 and 1 of each entry as
	 * x and y relative to getLocation().
	 */
	protected ArrayList ctrPts = new ArrayList();
	private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;
	private Color color = Color.black;
	private int strokeWidth = 1;
	transient Rectangle2D rectangleMain;
	transient Rectangle2D rectangleAttributes;
	transient Rectangle2D rectangleMethods;
	transient Rectangle2D rectangleIdentifiers;
	transient Graphics2D gRef;
	/**
	 * Outline of the drawn shape. getRectBounds reports its bounds whenever it is non-null.
	 */
	protected transient GeneralPath generalPath = new GeneralPath();
	private double w = 100.0;
	private double hMain = 20.0;
	private double hAttributes = 10.0;
	private double hMethods = 10.0;
	private double hIdentifiers = 10.0;
	private int i;
	private double rectangleAttributesHeight = 0;
	protected TObjectType objectType;
	protected TRelationshipType relationshipType;
	protected TType type;
	protected QObjectType qObjectType;
	protected QRelationshipType qRelationshipType;
	protected QType qType;
	private String objectName;
	private TList attributes;
	private TList methods;
	private TList identifiers;
	protected transient QCustomTreeModel treeModel;
	protected transient DNDTree tree;
	protected boolean attributesVisibility = true;
	protected boolean methodsVisibility = true;
	protected boolean identifiersVisibility = true;
	protected boolean inheritedVisibility = true;
	protected boolean inferredRStampsVisibility = true;
	/**
	 * supertypeSymbols and subtypeSymbols are cast to QIsaSymbol and maybeSymbols to QMaybeSymbol
	 * when dragging and in removeAllLinks, so any other object stored there causes a
	 * ClassCastException.
	 */
	protected Vector links;
	protected TList supertypeSymbols;
	protected TList subtypeSymbols;
	protected TList roleSymbols;
	protected TList maybeSymbols;
	public static final int NONE = 200;
	public static final int PLAIN = 201;
	public static final int REFINE = 202;
	public static final int REDEFINE = 203;
	public static final int OVERLOAD = 204;
	protected Point position = new Point();
	protected static final Color STRONG_CARET_COLOR = Color.red;
	protected static final Color WEAK_CARET_COLOR = Color.black;
	static DataFlavor dataFlavor;
	public static final DataFlavor INFO_FLAVOR;
	static DataFlavor[] flavors;
	static Class qTypeSymbolClass;
	static {
		DataFlavor df;
		try {
			// javaJVMLocalObjectMimeType makes a transfer hand over the object reference itself,
			// which only works inside this JVM.
			String mimeType = DataFlavor.javaJVMLocalObjectMimeType + "; class=mads.qeditor.visual.QTypeSymbol";
			df = new DataFlavor(mimeType);
		} catch (ClassNotFoundException e) {
			System.out.println("flavour error " + e.getMessage());
			df = null;
		}
		dataFlavor = df;
		// qTypeSymbolClass is still null at this point, so classForName always runs here. As set
		// below, flavors does not include INFO_FLAVOR.
		INFO_FLAVOR = new DataFlavor((qTypeSymbolClass == null) ? (qTypeSymbolClass = classForName("mads.qeditor.visual.QTypeSymbol")) : qTypeSymbolClass,
				"Symbol Information");

		flavors = new DataFlavor[] { dataFlavor };
	}

	/**
	 * qType and type both come from the given object type, with its own reference cast to
	 * TObjectType. relationshipType and qRelationshipType stay null.
	 */
	public QTypeSymbol(QObjectType qObjectType, DNDTree tree) {
		super();
		this.qObjectType = qObjectType;
		qType = (QType) qObjectType;
		this.objectType = (TObjectType) qType.getOwnRef();
		this.tree = tree;
		// With no tree, treeModel stays null. Otherwise the tree's model must be a
		// QCustomTreeModel, or the cast throws.
		if (tree != null)
			treeModel = (QCustomTreeModel) tree.getModel();
		type = objectType;
		links = new Vector();
		supertypeSymbols = new TList();
		subtypeSymbols = new TList();
		roleSymbols = new TList();
		maybeSymbols = new TList();
	}

	/**
	 * Mirrors the object-type constructor for relationships: the own reference is cast to
	 * TRelationshipType, and objectType and qObjectType stay null.
	 */
	public QTypeSymbol(QRelationshipType qRelationshipType, DNDTree tree) {
		super();
		this.qRelationshipType = qRelationshipType;
		qType = (QType) qRelationshipType;
		this.relationshipType = (TRelationshipType) qType.getOwnRef();
		this.tree = tree;
		if (tree != null)
			treeModel = (QCustomTreeModel) tree.getModel();
		type = relationshipType;
		links = new Vector();
		supertypeSymbols = new TList();
		subtypeSymbols = new TList();
		roleSymbols = new TList();
		maybeSymbols = new TList();
	}

	/**
	 * Only qType and type are set. The typed object and relationship fields all stay null.
	 */
	public QTypeSymbol(QType qType, DNDTree tree) {
		super();
		this.qType = qType;
		type = qType.getOwnRef();
		this.tree = tree;
		if (tree != null)
			treeModel = (QCustomTreeModel) tree.getModel();
		links = new Vector();
		supertypeSymbols = new TList();
		subtypeSymbols = new TList();
		roleSymbols = new TList();
		maybeSymbols = new TList();
	}

	public abstract void draw(Graphics2D g);

	/**
	 * The 10 by 10 box at the symbol's location is used only when generalPath is null. The cast
	 * holds because a GeneralPath is a float-precision path and reports Rectangle2D.Float bounds.
	 */
	public Rectangle2D.Float getRectBounds() {
		Rectangle2D.Float bounds = new Rectangle2D.Float(getLocation().x, getLocation().y, 10f, 10f);
		if (generalPath != null)
			bounds = (Rectangle2D.Float) generalPath.getBounds2D();
		return bounds;
	}

	/**
	 * Each point gets a blue 4-pixel circle inside a black 6-pixel circle, both centred on it. For
	 * a point (10, 5) with location (100, 50), the ovals start at (108, 53) and (107, 52), so both
	 * are centred on (110, 55). The caller's colour is restored at the end.
	 */
	public void drawCtrPts(Graphics2D g) {
		Color originalColor = g.getColor();
		ListIterator iter = ctrPts.listIterator();
		float[] p;
		while (iter.hasNext()) {
			p = (float[]) iter.next();
			Point2D.Float point = new Point2D.Float(p[0], p[1]);
			g.setColor(Color.blue);
			g.drawOval((int) point.x - 2 + this.getLocation().x, (int) point.y - 2 + this.getLocation().y, 4, 4);
			g.setColor(Color.black);
			g.drawOval((int) point.x - 3 + this.getLocation().x, (int) point.y - 3 + this.getLocation().y, 6, 6);
		}
		g.setColor(originalColor);

	}

	/**
	 * Only MOUSE_DRAGGED events do anything; all other event types are ignored.
	 */
	public void processMouseEvent(MouseEvent ev) {

		Point p = ev.getPoint();

		// Dragging moves the symbol only outside edit mode
		if (ev.getID() == MouseEvent.MOUSE_DRAGGED && !editMode) {
			// The event point becomes the new location directly, with no offset for where inside
			// the symbol the drag began.
			setLocation(p);

			// Links in supertypeSymbols get updateEndPoint and links in subtypeSymbols get
			// updateInitPoint. showLine then redraws each line so it follows the moved symbol.
			int size = supertypeSymbols.size();
			QIsaSymbol isaSymbol;
			for (int i = 0; i < size; i++) {
				isaSymbol = (QIsaSymbol) supertypeSymbols.get(i);
				isaSymbol.updateEndPoint();
				isaSymbol.showLine();
			}
			size = subtypeSymbols.size();
			for (int i = 0; i < size; i++) {
				isaSymbol = (QIsaSymbol) subtypeSymbols.get(i);
				isaSymbol.updateInitPoint();
				isaSymbol.showLine();
			}


		}

	}

	public void redraw() {

	}

	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public int getStrokeWidth() {
		return strokeWidth;
	}


	/**
	 * Sets a 2-pixel blue dashed stroke on g and does not restore it: 3-on/3-off with square caps
	 * in edit mode, 5-on/5-off with round caps otherwise.
	 */
	protected void drawRectBounds(Graphics2D g) {
		if(getRectBounds()==null) return;
		
		g.setColor(Color.blue);
		if (editMode)
			g.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0f, new float[] { 3f, 3f }, 0f));
		else
			g.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[] { 5f, 5f }, 0f));
		g.draw(getRectBounds());
	}

	public void editProperties() {
		redraw();
	}

	/**
	 * The base class offers no copy and returns null.
	 */
	public QAbstractSymbol createNew() {
		return null;
	}

	public void setAttributesVisibility(boolean attributesHidden) {
		this.attributesVisibility = attributesHidden;
	}

	public boolean getAttributesVisibility() {
		return this.attributesVisibility;
	}

	public void setMethodsVisibility(boolean methodsHidden) {
		this.methodsVisibility = methodsHidden;
	}

	public boolean getMethodsVisibility() {
		return this.methodsVisibility;
	}

	public void setIdentifiersVisibility(boolean identifiersHidden) {
		this.identifiersVisibility = identifiersHidden;
	}

	public boolean getIdentifiersVisibility() {
		return this.identifiersVisibility;
	}

	public void setInheritedVisibility(boolean inheritedHidden) {
		this.inheritedVisibility = inheritedHidden;
	}

	public boolean getInheritedVisibility() {
		return this.inheritedVisibility;
	}

	public void setInferredRStampsVisibility(boolean inferredRStampsHidden) {
		this.inferredRStampsVisibility = inferredRStampsHidden;
	}

	public boolean getInferredRStampsVisibility() {
		return this.inferredRStampsVisibility;
	}

	public void addLink(QAbstractLink link) {
		links.addElement(link);
	}

	public void addSupertype(QIsaSymbol is) {
		supertypeSymbols.add(is);
	}

	public void addSubtype(QIsaSymbol is) {
		subtypeSymbols.add(is);
	}

	public void removeSupertype(QIsaSymbol is) {
		supertypeSymbols.remove(is);
	}

	public void removeSubtype(QIsaSymbol is) {
		subtypeSymbols.remove(is);
	}

	public void addMaybe(QMaybeSymbol maybeSymbol) {
		maybeSymbols.add(maybeSymbol);
	}

	public void removeMaybe(QMaybeSymbol maybeSymbol) {
		if (maybeSymbols.contains(maybeSymbol))
			maybeSymbols.remove(maybeSymbol);
	}

	/**
	 * Each loop runs from the last index down, so removing by index never shifts an entry that is
	 * still to be visited. Role symbols are only dropped from the list, while is-a symbols are
	 * also deleted from the workspace.
	 */
	public void removeAllLinks(DrawWS ws) {
		for (int i = roleSymbols.size() - 1; i >= 0; i--) {
			roleSymbols.remove(i);
		}
		for (int i = subtypeSymbols.size() - 1; i >= 0; i--) {
			ws.deleteSymbol((QIsaSymbol) subtypeSymbols.get(i));
			subtypeSymbols.remove(i);
		}
		for (int i = supertypeSymbols.size() - 1; i >= 0; i--) {
			ws.deleteSymbol((QIsaSymbol) supertypeSymbols.get(i));
			supertypeSymbols.remove(i);
		}
		// Maybe symbols are handed to ws.deleteSymbol, highest index first.
		for (int i = maybeSymbols.size() - 1; i >= 0; i--) {
			ws.deleteSymbol((QMaybeSymbol) maybeSymbols.get(i));
		}
	}

	/**
	 * Matching is exact and case-sensitive (compareTo equals 0), and each known name maps to a
	 * lowercase key for Editor.create. For example, "SimpleArea" maps to "simplearea", while
	 * "simplearea" or any unknown name yields null. A null domain or name throws.
	 */
	protected ImageIcon getDomainIcon(TDomain domain) {
		if (domain.getName().compareTo("Geo") == 0) {
			return (Editor.create("geo"));
		} else if (domain.getName().compareTo("SimpleGeo") == 0) {
			return (Editor.create("simplegeo"));
		} else if (domain.getName().compareTo("ComplexGeo") == 0) {
			return (Editor.create("complexgeo"));
		} else if (domain.getName().compareTo("Point") == 0) {
			return (Editor.create("point"));
		} else if (domain.getName().compareTo("Line") == 0) {
			return (Editor.create("line"));
		} else if (domain.getName().compareTo("OrientedLine") == 0) {
			return (Editor.create("orientedline"));
		} else if (domain.getName().compareTo("SimpleArea") == 0) {
			return (Editor.create("simplearea"));
		} else if (domain.getName().compareTo("MultiPoint") == 0) {
			return (Editor.create("multipoint"));
		} else if (domain.getName().compareTo("MultiLine") == 0) {
			return (Editor.create("multiline"));
		} else if (domain.getName().compareTo("MultiOrientedLine") == 0) {
			return (Editor.create("multiorientedline"));
		} else if (domain.getName().compareTo("ComplexArea") == 0) {
			return (Editor.create("complexarea"));
		} else if (domain.getName().compareTo("Temporal") == 0) {
			return (Editor.create("temporal"));
		} else if (domain.getName().compareTo("SimpleTime") == 0) {
			return (Editor.create("simpletime"));
		} else if (domain.getName().compareTo("ComplexTime") == 0) {
			return (Editor.create("complextime"));
		} else if (domain.getName().compareTo("Instant") == 0) {
			return (Editor.create("instant"));
		} else if (domain.getName().compareTo("Interval") == 0) {
			return (Editor.create("interval"));
		} else if (domain.getName().compareTo("InstantSet") == 0) {
			return (Editor.create("instantset"));
		} else if (domain.getName().compareTo("IntervalSet") == 0) {
			return (Editor.create("intervalset"));
		}
		return (null);
	}

	public QType getUserObject() {
		return qType;
	}

	/**
	 * Replaces only qType. type and the typed object or relationship fields keep their old values.
	 */
	public void setUserObject(QType qType) {
		this.qType = qType;
	}


	/**
	 * Returns this symbol itself rather than a copy, matching the JVM-local flavor. Any other
	 * flavor raises UnsupportedFlavorException.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if (flavor.equals(dataFlavor)) {
			return this;
		} else {
			throw new UnsupportedFlavorException(flavor);
		}
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		if (flavor.equals(dataFlavor)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the call can sit
	 * inside the static initializer's field expression.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
