package mads.qeditor.visual;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.ListIterator;

import mads.qstructure.core.QLink;

/**
 * Abstract link of the query schema diagram. Regroups what is-a, maybe and role links have in
 * common: the type symbols at both ends, the query link they show, control points and stroke.
 *
 * @see QIsaSymbol
 * @see QMaybeSymbol
 * @see QRoleSymbol
 */
public abstract class QAbstractLink extends QAbstractSymbol {

    /**
     * Each element is a float[] holding x and y offsets relative to the link's location.
     */
    protected ArrayList ctrPts;

    private int strokeWidth = 1;

    /**
     * Symbols at the owner end and the linked end of the link.
     */
    protected QTypeSymbol ownerSymbol;
    protected QTypeSymbol linkedSymbol;

    /** Query link shown by this symbol. */
    protected QLink link;


    /**
     * Constructor.
     */
    public QAbstractLink() {
        ctrPts = new ArrayList();
        // The control point offsets are relative to this location, so starting at the origin makes
        // them equal diagram coordinates until the link is moved.
        setLocation(new Point(0, 0));
    }


    /**
     * Draws the link. Links whose drawing needs the layout of the other links of the diagram
     * (like maybe links) are drawn by <code>DrawWS</code> through their own draw methods.
     */
    public void draw(Graphics2D g) {
    }


    /**
     * Draws the control points of the link: two concentric rings, a blue one of diameter 4 inside
     * a black one of diameter 6, centred on each point offset by the link location.
     */
    public void drawCtrPts(Graphics2D g) {
        // The caller's colour is saved here and restored after the loop, so drawing the points
        // leaves the graphics colour unchanged.
        Color c = g.getColor();
        ListIterator liter = ctrPts.listIterator();
        while (liter.hasNext()) {
            // Each element must be a float[] of at least two entries; any other element throws
            // ClassCastException or ArrayIndexOutOfBoundsException.
            float[] f = (float[]) liter.next();
            Point2D.Float p = new Point2D.Float(f[0], f[1]);
            g.setColor(Color.blue);
            // Subtracting half the diameter centres each ring. For example, offset (10, 5) at
            // location (100, 50) gives a blue box at (108, 53) of size 4, centred on (110, 55).
            g.drawOval((int) p.x - 2 + getLocation().x, (int) p.y - 2 + getLocation().y, 4, 4);
            g.setColor(Color.black);
            g.drawOval((int) p.x - 3 + getLocation().x, (int) p.y - 3 + getLocation().y, 6, 6);
        }
        g.setColor(c);
    }


    public int getStrokeWidth() {
        return strokeWidth;
    }


    /**
     * @return Returns the query link.
     */
    public QLink getUserObject() {
        return link;
    }


    /**
     * @param link The query link to set.
     */
    public void setUserObject(QLink link) {
        this.link = link;
    }
}
