package mads.qeditor.svisual;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import mads.tstructure.utils.ObjectCloner;

/**
 * Abstract symbol of the schema diagram. Regroups what every symbol has (location, selection,
 * edit mode) and what every symbol must do (draw itself, answer mouse events, give its bounds,
 * create a new instance of its kind).
 * Symbols are serialisable, because a drawing saves its list of symbols with serialisation and
 * copies a symbol by a serialised deep copy.
 */
public abstract class AbstractSymbol implements SymbolCreable, Serializable, Cloneable {

    /**
     * Colours of inherited and redeclared elements, keyed to the redeclaration kinds 201 to 204
     * (plain inheritance, refine, redefine, overload). Symbols and tree renderers use them for
     * links, attributes, methods and identifiers.
     */
    public static final Color colorPlainInheritance = Color.gray;
    public static final Color colorRefine = new Color(0, 128, 0);
    public static final Color colorRedefine = new Color(204, 0, 0);
    public static final Color colorOverload = Color.magenta;

    /** Top-left corner of the symbol, in unscaled drawing coordinates. */
    private Point location = new Point(0, 0);

    /** Whether the symbol is the selected one of its drawing. */
    private boolean selected = false;

    /**
     * Edit mode: the symbol shows its control points, and a drag changes its shape instead of
     * moving it. It only lasts while the symbol stays selected (see isEditMode).
     */
    protected boolean editMode = false;


    /**
     * Draws the symbol.
     */
    public abstract void draw(Graphics2D g);


    /**
     * Processes a mouse event that the drawing's mouse listener passes to the symbol under the
     * pointer (press, click, drag), in unscaled drawing coordinates.
     */
    public abstract void processMouseEvent(MouseEvent e);


    /**
     * Returns the bounds of the symbol, in unscaled drawing coordinates.
     */
    public abstract Rectangle2D.Float getRectBounds();


    /**
     * Returns a new symbol of the same kind, for the same model element where the kind has one.
     */
    public abstract AbstractSymbol createNew();


    /**
     * Returns the width of the symbol: here the width of its bounds. Type symbols, whose width
     * is set by the user, return it directly; they size and cut their texts with it.
     */
    public float getWeight() {
        Rectangle2D.Float r = getRectBounds();
        // A symbol without bounds has width 0.
        return r == null ? 0 : r.width;
    }


    /**
     * Returns the links (roles, is-a, maybe) attached to the symbol. Type symbols return the
     * links they hold; a link has none attached to it, so the base returns an empty list.
     */
    public Vector getLinks() {
        // A new list on each call, so changing it does not reach the symbol.
        return new Vector();
    }


    /**
     * Tells whether the point falls on the symbol: inside its bounds widened by the tolerance on
     * every side. A tolerance of 0 tests the bounds themselves.
     *
     * @param p point in unscaled drawing coordinates
     * @param tolerance distance in points by which the bounds are widened
     */
    public boolean contains(Point p, int tolerance) {
        Rectangle2D r = getRectBounds();
        if (r == null || p == null)
            return false;
        // Bounds (10, 20, 100, 50) with tolerance 3 give the area (7, 17, 106, 56), so the point
        // (8, 18) hits. Points on the right or bottom edge of the area miss. A negative tolerance
        // shrinks the area.
        Rectangle2D.Double area = new Rectangle2D.Double(r.getX() - tolerance, r.getY() - tolerance,
                r.getWidth() + 2 * tolerance, r.getHeight() + 2 * tolerance);
        return area.contains(p.getX(), p.getY());
    }


    /**
     * Places a new symbol at the given point. Links override this to set their first control
     * points as well.
     */
    public void initializeAt(Point p) {
        setLocation(p);
    }


    /**
     * Returns the top-left corner of the symbol. The point returned is the symbol's own: callers
     * read it, and move the symbol through setLocation.
     */
    public Point getLocation() {
        return location;
    }


    /**
     * Moves the symbol. The point is copied, so the caller may reuse it.
     */
    public void setLocation(Point p) {
        // A null point throws NullPointerException.
        location = new Point(p);
    }


    public boolean isSelected() {
        return selected;
    }


    /**
     * Selects or deselects the symbol. Edit mode is left as it is here: the drawing deselects and
     * reselects the same symbol when it is picked again, and that must not end edit mode.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Tells whether the symbol is in edit mode. Edit mode ends as soon as the symbol is found
     * deselected, so a symbol picked again later starts in plain selection.
     */
    public boolean isEditMode() {
        // This getter writes editMode. Subclasses that read the protected field directly may see
        // true after deselection, until the next call here.
        if (!selected)
            editMode = false;
        return editMode;
    }


    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }


    /**
     * Returns a deep copy of the symbol (with the objects it refers to), made by serialisation;
     * transient fields are left empty in the copy. Returns null if the copy fails.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = ObjectCloner.deepCopy(this);
        } catch (Exception e) {
            // A failed copy is only printed and null is returned, so callers must check for null.
            System.out.println("AbstractSymbol.clone() " + e);
        }
        return obj;
    }
}
