package mads.qeditor.svisual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.ListIterator;

import mads.tstructure.core.TLink;

/**
 * Abstract link. Regroups characteristics common to all links (composition, ...)
 *
 */
public  abstract class AbstractLink extends AbstractSymbol {

    public static final int DEFAULT_LENGTH = 100;



    /**
     * Each element is a float[] holding x and y offsets relative to the link's location.
     */
    protected ArrayList  ctrPts ;

    private int strokeWidth=1;
    protected TypeSymbol ownerSymbol;
    /**
     * Symbols at the owner end and the linked end of the link.
     */
    protected TypeSymbol linkedSymbol;	// symbols at both ends of the link

    protected TLink link;			// associated m2001 link


    /**
     * Constructor.
     */
    public AbstractLink () {
        ctrPts = new ArrayList();
        setLocation (new Point (0, 0));
    }


    /**
     * Draw the link.
     */
    public void draw (Graphics2D g) {
    }


    /**
     * Add a link to the displayed M2001 schema.
     */
    public void addLink (Point p, Point q) {
    }


    /**
     * Update a link in the displayed M2001 schema.
     */
    public void updateLink (Point p, Point q) {
    }


    /**
     * Draw control points of the link.
     */
    public void drawCtrPts (Graphics2D g) {
        Color c = g.getColor();
        // Each control point is drawn as two concentric rings, a blue one of diameter 4 inside a
        // black one of diameter 6, both centred on the point offset by the link location.
        ListIterator liter = ctrPts.listIterator();
        while (liter.hasNext() == true) {
            float[] f = (float[]) liter.next();
            Point2D.Float p = new Point2D.Float(f[0], f[1]);
            g.setColor(Color.blue);
            g.drawOval((int)p.x-2+getLocation().x,(int)p.y-2+getLocation().y, 4, 4);
            g.setColor(Color.black);
            g.drawOval((int)p.x-3+getLocation().x,(int)p.y-3+getLocation().y, 6, 6);
        }
        // The caller's colour is restored; the stroke is not changed here.
        g.setColor (c);

    }


    /**
     * Draws the bounding box.
     */
    protected void drawRectBounds (Graphics2D g) {
        if (getRectBounds () == null)
            return;
        g.setColor (Color.blue);
        // Edit mode uses a shorter square-capped dash, 3 on and 3 off, in place of the 5 and 5
        // round-capped dash, so the two states can be told apart.
        if (editMode == true)
            g.setStroke (new BasicStroke (2.0f, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND, 0.0f, new float[]{3, 3}, 0.0f));
        else
            g.setStroke (new BasicStroke (2.0f, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 0.0f, new float[]{5, 5}, 0.0f));
        g.draw (getRectBounds ());
    }


    /**
     * Allows the user to change the settings for this specific symbol.
     */
    public void editProperties () {

    }

    public void setStrokeWidth(int i) {
        strokeWidth = i;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }





    /**
     * @return Returns the link.
     */
    public TLink getUserObject() {
        return link;
    }


    /**
     * @param link The link to set.
     */
    public void setUserObject(TLink link) {
        this.link = link;
    }
}
