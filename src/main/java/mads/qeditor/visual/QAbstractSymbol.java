package mads.qeditor.visual;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * Abstract symbol of the query schema diagram. Regroups what all the symbols drawn on a
 * <code>DrawWS</code> have in common: location, selection, edit mode, drawing, mouse handling and
 * bounds. Type symbols (<code>QTypeSymbol</code>) and links (<code>QAbstractLink</code>) derive
 * from it.
 *
 * A symbol is a lightweight AWT component that is never added to a container: it keeps its
 * location, size, key listeners and repaint requests as a component does, while the diagram draws
 * it itself through <code>draw</code>.
 *
 * @see DrawWS
 */
public abstract class QAbstractSymbol extends Component implements QSymbolCreable {

    /** Colour of inherited (plain inheritance) properties, roles and is-a links. */
    public static final Color colorPlainInheritance = Color.gray;

    /** Colour of refined properties and roles. */
    public static final Color colorRefine = new Color(0, 128, 0);

    /** Colour of redefined properties and roles. */
    public static final Color colorRedefine = new Color(204, 0, 0);

    /** Colour of overloaded properties and roles. */
    public static final Color colorOverload = Color.magenta;

    /** True when the symbol is selected in the diagram. */
    protected boolean selected = false;

    /**
     * True when the symbol is in edit mode (entered by a double click): its control points are
     * shown and dragging edits the symbol instead of moving it.
     */
    protected boolean editMode = false;

    /**
     * Layout of the text being edited in the symbol, with the caret at insertionIndex. A text
     * layout cannot be serialised, so it is rebuilt by the next draw.
     */
    protected transient TextLayout textLayout;

    /** Caret position in textLayout. */
    protected int insertionIndex = 0;


    /**
     * Constructor.
     */
    public QAbstractSymbol() {
        super();
    }


    /**
     * Draws the symbol.
     *
     * @param g graphics context of the diagram
     */
    public abstract void draw(Graphics2D g);


    /**
     * Returns the bounding box of the symbol, in diagram coordinates.
     */
    public abstract Rectangle2D.Float getRectBounds();


    /**
     * Handles a mouse event (click, press, drag) that the diagram passed to this symbol.
     *
     * @param e mouse event, in diagram coordinates
     */
    public abstract void processMouseEvent(MouseEvent e);


    /**
     * Tells whether the point lies on the symbol: inside its bounding box enlarged by the
     * tolerance on every side.
     *
     * @param p point in diagram coordinates
     * @param tolerance number of points the box is enlarged by
     */
    public boolean contains(Point p, int tolerance) {
        // Without bounds the symbol can never be hit.
        Rectangle2D.Float r = getRectBounds();
        if (r == null)
            return false;
        // For example, bounds (10, 10, 20, 5) with tolerance 3 become (7, 7, 26, 11). A negative
        // tolerance shrinks the box instead.
        return new Rectangle2D.Float(r.x - tolerance, r.y - tolerance,
                r.width + 2 * tolerance, r.height + 2 * tolerance).contains(p.x, p.y);
    }


    /**
     * Returns true when the symbol is selected.
     */
    public boolean isSelected() {
        return selected;
    }


    /**
     * Selects or deselects the symbol. Edit mode is left as it is here: the mouse listener
     * deselects and reselects the same symbol when it is clicked again, and that must not end
     * edit mode.
     *
     * @param selected the new selection state
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Returns true when the symbol is in edit mode. Edit mode ends as soon as the symbol is found
     * deselected, so a symbol picked again later starts in plain selection.
     */
    public boolean isEditMode() {
        // This getter changes state: edit mode set on an unselected symbol is dropped at the next
        // query, and stays dropped after the symbol is selected again.
        if (!selected)
            editMode = false;
        return editMode;
    }


    /**
     * Puts the symbol in or out of edit mode.
     *
     * @param editMode the new edit mode
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
