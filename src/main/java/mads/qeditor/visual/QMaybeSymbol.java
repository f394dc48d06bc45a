/*
 * Draws a "maybe" link between two type symbols as a dashed, right-angled path and keeps the
 * endpoints and control points that describe it. setLinkedObjects stores the two owners, computes
 * their centre points and registers this link with both of them. It accepts the pair only when
 * both owners are objects or both are relationships. draw is called with slot indices for each
 * owner. It picks one of three vertical layouts from the owners' positions and rebuilds
 * generalPath from three segments. getRectBounds and the control-point methods read and reset that
 * same generalPath field.
 */
package mads.qeditor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import mads.qeditor.exceptions.EMaybeDefException;

public class QMaybeSymbol extends QAbstractLink {

    /**
     * Holds float[2] points relative to the symbol's location, because addCtrPoint subtracts
     * getLocation() before storing each one.
     */
    protected ArrayList ctrPts = new ArrayList();
    private static final int CTR_PT_SENSITIVE_DISTANCE = 102;

    private Color color = Color.black;
    private int strokeWidth = 1;
    private Point initPoint = new Point();
    private Point endPoint = new Point();
    private Vector objectLinked = new Vector();

    protected QTypeSymbol ownerSymbol1;
    protected QTypeSymbol ownerSymbol2;

    /**
     * Transient, so it is not serialized. It is rebuilt by draw or redraw, and getRectBounds calls
     * redraw when it is null.
     */
    protected transient GeneralPath generalPath;

    public QMaybeSymbol() {
        setLocation(new Point(0, 0));
    }

    public QAbstractSymbol createNew() {
        return new QMaybeSymbol();
    }

    /**
     * Splits each owner's width into (count + 1) slots and attaches the link at the chosen slot,
     * offset 15 px. For ownerSymbol2, obj22 is the slot and obj2 the count. For ownerSymbol1, obj1
     * is the slot and owner the count. For example, width 120 with obj2 = 2 and obj22 = 1 gives x
     * + 40 + 15 = x + 55.
     */
    public void draw(Graphics2D g2, int owner, int obj1, int obj2, int obj22) {
        generalPath = new GeneralPath();

        // The link is dashed: 3 px wide, 5 px on and 5 px off, with round caps. The stroke is set
        // before the control points are drawn, so they use it too.
        g2.setStroke(new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_BEVEL, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));



        if (isEditMode()) {
            drawCtrPts(g2);
        }
        g2.setColor(Color.black);
        if (isSelected()) {
            g2.setColor(Color.blue);
        }
        // distance1 is the gap from ownerSymbol2's bottom edge to ownerSymbol1's top edge.
        // distance2 is ownerSymbol1's bottom edge minus ownerSymbol2's top edge, so it is negative
        // when ownerSymbol1 sits wholly above.
        int distance1 = (ownerSymbol1.getLocation().y - (ownerSymbol2.getLocation().y + (int) (ownerSymbol2.getRectBounds().height)));
        int distance2 = (ownerSymbol1.getLocation().y + (int) (ownerSymbol1.getRectBounds().height) - ownerSymbol2.getLocation().y);

        int x3[] = {0, 0, 0};
        int y3[] = {0, 0, 0};

        // 1: first symbol below the second, 2: first symbol above the second, 3: overlapping vertically
        int orientation = 3;

        // A layout other than 3 needs a gap of at least 40 px. For example, distance1 = 30 falls
        // through to layout 3 even though the first symbol is below.
        if (distance1 >= 40) {
            orientation = 1;
        } else if (distance2 <= -40) {
            orientation = 2;
        } else {
            orientation = 3;
        }



        int Xowner = 0, Yowner = 0, Xobj1 = 0, Yobj1 = 0;
        int YParallel = -1;
        switch (orientation) {
            case 1:
                float myPos =
                        (float) (obj22 * (ownerSymbol2.getRectBounds().width / (obj2 + 1)));
                Xowner =
                        ownerSymbol2.getLocation().x + (int) myPos + 15;
                Yowner =
                        ownerSymbol2.getLocation().y + (int) (ownerSymbol2.getRectBounds().height);



                myPos =
                        (float) (obj1 * (ownerSymbol1.getRectBounds().width / (owner + 1)));
                Xobj1 =
                        ownerSymbol1.getLocation().x + (int) myPos + 15;
                Yobj1 =
                        ownerSymbol1.getLocation().y;

                // Puts the horizontal run halfway between Yowner + 40 and Yobj1. For example,
                // Yowner = 150 and Yobj1 = 250 give 250 - (250 - 150 - 40) / 2 = 220, which is
                // (190 + 250) / 2.
                YParallel = Yobj1 - (Yobj1 - Yowner - 40) / 2;

                // All three vertices share Xowner. The filled polygon therefore lies along a
                // vertical line running 25 px from ownerSymbol2's edge.
                x3[0] = Xowner;
                x3[1] = Xowner;
                x3[2] = Xowner;

                y3[0] = Yowner;
                y3[1] = Yowner + 25;
                y3[2] = Yowner + 25;
                break;

            case 2:


                myPos =
                        (float) (obj22 * (ownerSymbol2.getRectBounds().width / (obj2 + 1)));
                Xowner =
                        ownerSymbol2.getLocation().x + (int) myPos + 15;
                Yowner =
                        ownerSymbol2.getLocation().y;



                myPos =
                        (float) (obj1 * (ownerSymbol1.getRectBounds().width / (owner + 1)));
                Xobj1 =
                        ownerSymbol1.getLocation().x + (int) myPos + 15;
                Yobj1 =
                        ownerSymbol1.getLocation().y + (int) (ownerSymbol1.getRectBounds().height);

                YParallel = Math.abs(Yowner - 40);

                x3[0] = Xowner;
                x3[1] = Xowner;
                x3[2] = Xowner;

                y3[0] = Yowner;
                y3[1] = Yowner - 25;
                y3[2] = Yowner - 25;
                break;

            case 3:
                myPos =
                        (float) (obj22 * (ownerSymbol2.getRectBounds().width / (obj2 + 1)));
                Xowner =
                        ownerSymbol2.getLocation().x + (int) myPos + 15;
                Yowner =
                        ownerSymbol2.getLocation().y + (int) (ownerSymbol2.getRectBounds().height);



                myPos =
                        (float) (obj1 * (ownerSymbol1.getRectBounds().width / (owner + 1)));
                Xobj1 =
                        ownerSymbol1.getLocation().x + (int) myPos + 15;
                Yobj1 =
                        ownerSymbol1.getLocation().y + (int) (ownerSymbol1.getRectBounds().height);



                // Both endpoints are on the bottom edges here, so the horizontal run goes 40 px
                // below the lower of the two. For example, Yowner = 200 and Yobj1 = 180 give 240.
                if (Yowner > Yobj1) {
                    YParallel = Math.abs(Yowner + 40);
                } else {
                    YParallel = Math.abs(Yobj1 + 40);
                }

                x3[0] = Xowner;
                x3[1] = Xowner;
                x3[2] = Xowner;

                y3[0] = Yowner;
                y3[1] = Yowner + 25;
                y3[2] = Yowner + 25;
                break;

            default:
                return;
        }
        g2.fillPolygon(x3, y3, 3);



        // The route is vertical from ownerSymbol1's edge to YParallel, then horizontal to Xowner,
        // then vertical to ownerSymbol2's edge. The coordinates are absolute, not relative to
        // getLocation().
        Line2D.Float newSegment = new Line2D.Float(Xobj1, Yobj1, Xobj1, YParallel);
        Line2D.Float newSegment2 = new Line2D.Float(Xobj1, YParallel, Xowner, YParallel);
        Line2D.Float newSegment3 = new Line2D.Float(Xowner, YParallel, Xowner, Yowner);


        generalPath.moveTo(Xobj1, Yobj1);
        generalPath.append(newSegment, true);
        generalPath.append(newSegment2, true);
        generalPath.append(newSegment3, true);
        g2.draw(generalPath);
    }

    public Rectangle2D.Float getRectBounds() {
        if (generalPath == null) {
            redraw();
        }
        // Shifts the path bounds by this symbol's location, so it matches paths built from
        // location-relative control points.
        Rectangle2D r = generalPath.getBounds();
        return new Rectangle2D.Float((float) r.getX() + getLocation().x,
                (float) r.getY() + getLocation().y,
                (float) r.getWidth(),
                (float) r.getHeight());
    }

    /**
     * Modifies the caller's array in place before storing it. The stored array is the same object,
     * so later changes by the caller also change ctrPts. Each call rebuilds generalPath.
     */
    public void addCtrPoint(float[] pt) {
        pt[0] -= getLocation().x;
        pt[1] -= getLocation().y;
        ctrPts.add(pt);
        redraw();
    }

    public void processMouseEvent(MouseEvent e) {
        int modifier = e.getModifiers();
        // AWT reports the right mouse button with META_MASK in getModifiers. A right click in edit
        // mode therefore adds a control point at the cursor.
        if ((modifier & InputEvent.META_MASK) == InputEvent.META_MASK) {
            if (isEditMode()) {

                float[] pt = new float[2];
                pt[0] = e.getPoint().x;
                pt[1] = e.getPoint().y;
                addCtrPoint(pt);
            }
        }
    }

    /**
     * Replaces every control point with exactly two: initPoint, then endPoint. Both are converted
     * to location-relative coordinates by addCtrPoint.
     */
    public void showLine() {
        ctrPts.clear();

        float[] pt = new float[2];
        pt[0] = (float) initPoint.getX();
        pt[1] = (float) initPoint.getY();
        addCtrPoint(pt);

        float[] pt2 = new float[2];
        pt2[0] = (float) endPoint.getX();
        pt2[1] = (float) endPoint.getY();
        addCtrPoint(pt2);
    }

    /**
     * Owners are stored in any case, but they are registered on both sides only when both are
     * objects or both are relationships; an object and a relationship throw EMaybeDefException.
     * Both owners need a non-null generalPath, or setInitPoint and setEndPoint throw.
     */
    public void setLinkedObjects(QTypeSymbol linkedSymbolI, QTypeSymbol ownerSymbolI) throws EMaybeDefException {
        // Both owners are assigned before setInitPoint and setEndPoint run, because those methods
        // read them.
        ownerSymbol2 = ownerSymbolI;
        ownerSymbol1 = linkedSymbolI;
        setInitPoint();
        setEndPoint();
        if (ownerSymbol1 instanceof QObjectSymbol && ownerSymbol2 instanceof QObjectSymbol) {
            ownerSymbol1.addMaybe(this);
            ownerSymbol2.addMaybe(this);
            setOwnerSymbol1(ownerSymbol1);
            setOwnerSymbol2(ownerSymbol2);
        } else {
            if (ownerSymbol1 instanceof QRelationshipSymbol && ownerSymbol2 instanceof QRelationshipSymbol) {
                ownerSymbol1.addMaybe(this);
                ownerSymbol2.addMaybe(this);
                setOwnerSymbol1(ownerSymbol1);
                setOwnerSymbol2(ownerSymbol2);
            } else {
                throw new EMaybeDefException("A maybe links two object types or two relationship types");
            }
        }
    }

    /**
     * Uses the centre of ownerSymbol1: its location plus half its path bounds. The truncation to
     * int happens before the halving, so a width of 121.7 gives 121 / 2 = 60.
     */
    public void setInitPoint() {
        initPoint.x = ownerSymbol1.getLocation().x
                + (int) (ownerSymbol1.generalPath.getBounds2D().getWidth()) / 2;
        initPoint.y = ownerSymbol1.getLocation().y
                + (int) (ownerSymbol1.generalPath.getBounds2D().getHeight()) / 2;
    }

    public void setEndPoint() {
        endPoint.x = (int) ownerSymbol2.getLocation().getX()
                + (int) (ownerSymbol2.generalPath.getBounds2D().getWidth()) / 2;
        endPoint.y = (int) ownerSymbol2.getLocation().getY()
                + (int) (ownerSymbol2.generalPath.getBounds2D().getHeight()) / 2;
    }

    /**
     * Performs the same computation as setInitPoint. It is meant to be repeated after ownerSymbol1
     * moves.
     */
    public void updateInitPoint() {
        initPoint.x = ownerSymbol1.getLocation().x
                + (int) (ownerSymbol1.generalPath.getBounds2D().getWidth()) / 2;
        initPoint.y = ownerSymbol1.getLocation().y
                + (int) (ownerSymbol1.generalPath.getBounds2D().getHeight()) / 2;
    }

    public void updateEndPoint() {
        endPoint.x = (int) ownerSymbol2.getLocation().getX()
                + (int) (ownerSymbol2.generalPath.getBounds2D().getWidth()) / 2;
        endPoint.y = (int) ownerSymbol2.getLocation().getY()
                + (int) (ownerSymbol2.generalPath.getBounds2D().getHeight()) / 2;
    }

    /**
     * Returns the live field, so a caller that changes the returned Point changes this link's
     * endpoint.
     */
    public Point getInitPoint() {
        return initPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setOwnerSymbol1(QTypeSymbol ownerSymbolI) {
        ownerSymbol1 = ownerSymbolI;
    }

    public QTypeSymbol getOwnerSymbol1() {
        return ownerSymbol1;
    }

    public void setOwnerSymbol2(QTypeSymbol ownerSymbolI) {
        ownerSymbol2 = ownerSymbolI;
    }

    public QTypeSymbol getOwnerSymbol2() {
        return ownerSymbol2;
    }

    /**
     * Reallocates generalPath as a fresh path and walks the control points in insertion order.
     */
    public void redraw() {
        generalPath = new GeneralPath();
        Point2D.Float p2d;
        boolean first = true;
        for (ListIterator iter = ctrPts.listIterator(); iter.hasNext(); ) {
            float[] pt = (float[]) iter.next();
            p2d = new Point2D.Float(pt[0], pt[1]);
            if (first) {
                first = false;
            }
        }
    }

    public void drawTo(float sx, float sy) {
    }

    /**
     * Sets the location before adding points, so the stored points become (0,0) and (100,100)
     * relative to pos. The points are appended to any already in ctrPts.
     */
    public void initializeAt(Point pos) {
        setLocation(pos);
        float[] pt = new float[2];
        pt[0] = pos.x;
        pt[1] = pos.y;
        addCtrPoint(pt);
        pt = new float[2];
        pt[0] = pos.x + 100;
        pt[1] = pos.y + 100;
        addCtrPoint(pt);
        redraw();
    }
}
