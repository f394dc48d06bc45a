package mads.qeditor.svisual;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

/**
 * Mouse listener for the <code>Draw</code> component.
 * It performs the selecting only.
 * All the actual drawing on the canvas is performed from the various actions.
 *
 * @see Draw
 */
public class DrawMouseListener implements MouseListener, MouseMotionListener {

    /** NO Tolerance for selecting the symbol under (x, y). */
    private static final int NO_TOLERANCE = 0;

    private transient AbstractSymbol s;



    /** Current scale of drawing we are working with. */
    public double scale;
    private Draw draw;


    /**
     * Sets the symbol under the mouse click as selected, when mouse clicked.
     *
     * @param	e	mouse event to process
     */
    public void mouseClicked (MouseEvent e){
        if (!(e.getSource() instanceof Draw))
            return;
        draw = (Draw) e.getSource();

        Point p = e.getPoint();
        scale = draw.getScale();
        // Mouse coordinates are converted to drawing coordinates before hit testing; at scale 2,
        // point (100,50) becomes (50,25).
        p = unscalePoint (p);

        // A double click puts the symbol under the pointer into edit mode and returns before the
        // single-click handling below.
        if (e.getClickCount() == 2) {
            if (s != null) {
                s.setSelected(false);
            }
            s = draw.getSymbolAt(p, NO_TOLERANCE);
            if (s !=null){
                s.setSelected(true);
                s.setEditMode(true);
                draw.repaint ();
                draw.selectSymbol (s);
                return;
            }
        }

        if (s == null) {
            s = draw.getSymbolAt (p, NO_TOLERANCE);
            draw.selectSymbol (s);
        }
        else {
            s.setSelected(false);
            s= draw.getSymbolAt(p, NO_TOLERANCE);
            draw.selectSymbol (s);
        }

        if (s != null) {
            s.setSelected(true);
            s.processMouseEvent(e);
            draw.selectSymbol (s);
        }
        draw.repaint ();
    }

    /**
     * Allows the user to drag the selected symbols around.
     *
     * @param	e	mouse event to process
     */
    public void mouseDragged (MouseEvent e) {
        if (!(e.getSource() instanceof Draw))
            return;
        draw = (Draw) e.getSource();

        Point p = e.getPoint();
        scale = draw.getScale();
        p = unscalePoint (p);

        // The event is shifted in place into unscaled coordinates, so the symbol's handler sees
        // drawing coordinates.
        e.translatePoint (p.x-e.getPoint().x, p.y-e.getPoint().y);

        if(s == null)
            return;

        s.processMouseEvent(e);
        draw.repaint ();
    }

    /**
     * Does not perform any action when mouse exits drawing canvas.
     *
     * @param	e	mouse event to process
     */
    public void mouseExited (MouseEvent e) {}


    /**
     * Does not perform any action when mouse enters drawing canvas.
     *
     * @param	e	mouse event to process
     */
    public void mouseEntered (MouseEvent e) {}


    /**
     * Shows the popup menu if needed when mouse button released.
     *
     * @param	e	mouse event to process
     */
    public void mouseReleased (MouseEvent e) {
        maybeShowPopup (e);
    }


    /**
     * Sets the symbol on which the mouse has been pressed as selected.
     *
     * @param	e	mouse event to process
     */
    public void mousePressed (MouseEvent e) {
        if (!(e.getSource() instanceof Draw))
            return;
        draw = (Draw) e.getSource();
        Point p = e.getPoint();
        scale = draw.getScale();
        p = unscalePoint (p);

        if (s == null)
            s = draw.getSymbolAt (p, NO_TOLERANCE);
        else if (s.isEditMode() != true) {
            s.setSelected(false);
            s = draw.getSymbolAt(p, NO_TOLERANCE);
            draw.selectSymbol (s);
        }
        if (s != null) {
            // An IsaSymbol can still be picked as s here, but it is neither selected nor sent the
            // event on press.
            if (!(s instanceof IsaSymbol)) {
                s.setSelected(true);
                int dx = p.x - e.getX(), dy = p.y - e.getY();
                e.translatePoint (dx, dy);
                s.processMouseEvent(e);
                e.translatePoint (-dx, -dy);
                draw.selectSymbol (s);
            }
        }

        maybeShowPopup (e);
    }


    /**
     * TMouseEvent Handler method.
     * Performs no action when mouse is simply moved.
     *
     * @param	e	mouse event to process
     */
    public void mouseMoved (MouseEvent e) {}


    /**
     * Divides the coordinates of the given <code>Point</code> by the
     * current scale, in place, and returns it.
     */
    public Point unscalePoint (Point p) {
        // The point passed in is changed in place; callers pass the event's point, which is a
        // copy.
        p.x = (int) Math.round((double)p.x/scale);
        p.y = (int) Math.round((double)p.y/scale);
        return p;
    }


    /**
     * Shows pop up menu when a right click is performed.
     * @param   e
     */
    public void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {

            JPopupMenu popMenu = null;
            // These checks do not stop at the first match, so the last matching type decides which
            // menu is shown.
            if (s instanceof ObjectSymbol)
                popMenu = draw.getObjectPopupMenu ();
            if (s instanceof RelationshipSymbol)
                popMenu = draw.getRelationshipPopupMenu ();
            if (s instanceof RoleSymbol)
                popMenu = draw.getRolePopupMenu ();
            if (s instanceof MaybeSymbol)
                popMenu =  draw.getMaybePopupMenu ();
            if (s instanceof IsaSymbol)
                popMenu =  draw.getIsaPopupMenu ();
            if (popMenu == null) return;
            popMenu.show (e.getComponent(),e.getX(), e.getY());
            // The invoker is set to the drawing after show, so menu actions that look up the
            // invoker get the Draw.
            popMenu.setInvoker (draw);
            popMenu.setVisible(true);
        }
    }

}
