/*
 * Draws a role as a straight line from a relationship symbol (the inherited ownerSymbol) to an
 * object symbol (linkedSymbol). It labels the line with the role's name and cardinalities and
 * colours it by redeclaration kind. The TRole comes from the QRole user object, either in draw or
 * through setAssociatedRoleNode. setLinkedObjects registers this role with both symbols and
 * removeLink unregisters it. On each draw, updateInitPoint and updateEndPoint place the endpoints
 * using the counter/total slot pair, and showLine turns them into control points. redraw then
 * rebuilds generalPath from those points.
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

import mads.qeditor.tree.QRoleNode;
import mads.qstructure.core.QLink;
import mads.qstructure.core.QRole;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRole;

public class QRoleSymbol extends QAbstractLink {

    /**
     * Transient, so the tree node is not serialized with the symbol.
     */
    private transient QRoleNode associatedRoleNode;
    private TRole role;
    private QRole qRole;

    /**
     * Holds float[2] points relative to getLocation(), in insertion order.
     */
    protected ArrayList ctrPts = new ArrayList();
    private static final int CTR_PT_SENSITIVE_DISTANCE = 102;

    private Color color = Color.black;
    private int strokeWidth = 1;
    private Point initPoint = new Point();
    private Point endPoint = new Point();
    private Vector objectLinked = new Vector();

    private QAbstractSymbol symb1;
    private QAbstractSymbol symb2;

    /**
     * counter selects a 1-based slot and total is the number of slots. The defaults of 1 and 1
     * place the endpoint at half the width.
     */
    private int counter = 1;
    private int total = 1;

    protected transient GeneralPath generalPath;


    public QAbstractSymbol createNew() {
        return new QRoleSymbol();
    }

    public QRoleSymbol() {
        setLocation(new Point(0, 0));
    }

    public void draw(Graphics2D g2) {
        generalPath = new GeneralPath();

        // role is reassigned only when a QRole is present. A null user object leaves the role set
        // earlier, for example by setAssociatedRoleNode.
        qRole = (QRole) getUserObject();

        if (qRole != null) {
            role = (TRole) ((QLink) qRole).getOwnRef();
        }
        if (isEditMode()) {
            drawCtrPts(g2);
        }
        g2.setStroke(new BasicStroke(getStrokeWidth()));
        g2.setColor(Color.black);
        if (role != null) {
            // Only kinds 201 to 204 get a colour. Any other kind, including values above 204,
            // stays black.
            if (role.getRedeclarationKind() > 200) {
                if (role.getRedeclarationKind() == 201) {
                    g2.setColor(QAbstractSymbol.colorPlainInheritance);
                }
                if (role.getRedeclarationKind() == 202) {
                    g2.setColor(QAbstractSymbol.colorRefine);
                }
                if (role.getRedeclarationKind() == 203) {
                    g2.setColor(QAbstractSymbol.colorRedefine);
                }
                if (role.getRedeclarationKind() == 204) {
                    g2.setColor(QAbstractSymbol.colorOverload);
                }
            }
        }
        if (isSelected()) {
            // The final stroke set here is a default BasicStroke, so a selected role is drawn blue
            // with width 1.0.
            BasicStroke dash = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, new float[]{5f, 5f}, 0f);
            g2.setStroke(dash);
            g2.setColor(Color.blue);
            g2.setStroke(new BasicStroke());
        }


        if (role != null) {
            updateInitPoint();
            updateEndPoint();
            // showLine replaces generalPath with a path through the two control points. The
            // segment appended below therefore joins onto that path.
            showLine();
            // Labels are stacked around the midpoint of the line in 12 px rows. For example, init
            // (100,50) and end (300,150) give a midpoint of (200,100). The name goes at (200,97),
            // min:max at (180,113), and the historical and relationship cardinalities at y 125,
            // 137 and 149.
            g2.drawString(((TLink) role).getName(), (getInitPoint().x + getEndPoint().x) / 2, ((getInitPoint().y + getEndPoint().y) / 2) - 3);
            g2.drawString(role.getCardinalityOfObject().getMin() + ":" + role.getCardinalityOfObject().getMax(), ((getInitPoint().x + getEndPoint().x) / 2) - 20, ((getInitPoint().y + getEndPoint().y) / 2) + 13);
            if (role.getHistoricalCardinalityOfObject() != null) {
                g2.drawString("h(" + role.getHistoricalCardinalityOfObject().getMin() + ":" + role.getHistoricalCardinalityOfObject().getMax() + ")", ((getInitPoint().x + getEndPoint().x) / 2) - 20, ((getInitPoint().y + getEndPoint().y) / 2) + 25);
            }
            // The relationship-side cardinalities are shown only when the relationship's kind
            // definition is a TRelationshipSetToSet.
            if (role.getRelation().getKindDefinition() instanceof TRelationshipSetToSet) {
                TCardinality rel = role.getCardinalityOfRelationship();
                if (rel != null) {
                    g2.drawString("rel (" + rel.getMin() + ":" + rel.getMax() + ")", ((getInitPoint().x + getEndPoint().x) / 2) - 20, ((getInitPoint().y + getEndPoint().y) / 2) + 37);
                }
                TCardinality historicalRel = role.getHistoricalCardinalityOfRelationship();
                if (historicalRel != null) {
                    g2.drawString("rel h(" + historicalRel.getMin() + ":" + historicalRel.getMax() + ")", ((getInitPoint().x + getEndPoint().x) / 2) - 20, ((getInitPoint().y + getEndPoint().y) / 2) + 49);
                }
            }


            Line2D.Float newSegment1 = new Line2D.Float(this.initPoint, this.endPoint);
            generalPath.append(newSegment1, true);
            g2.draw(generalPath);
        }
    }

    /*
     *  add a control point to the shape
     */
    public void addCtrPoint(float[] pt) {
        pt[0] -= getLocation().x;
        pt[1] -= getLocation().y;
        ctrPts.add(pt);
        redraw();
    }

    /*
     * process the mouse event to add control points
     */
    public void processMouseEvent(MouseEvent e) {
        int modifier = e.getModifiers();
        // handle right click here
        if ((modifier & InputEvent.META_MASK) == InputEvent.META_MASK) {
            if (isEditMode()) {
                float[] pt = new float[2];
                pt[0] = e.getPoint().x;
                pt[1] = e.getPoint().y;
                addCtrPoint(pt);
            }
        }
    }

    /*
     * return the bounding rectangle
     */

    public Rectangle2D.Float getRectBounds() {
        if (generalPath == null) {
            redraw();
        }
        Rectangle2D r = generalPath.getBounds();
        return new Rectangle2D.Float((float) r.getX() + getLocation().x,
                (float) r.getY() + getLocation().y,
                (float) r.getWidth(),
                (float) r.getHeight());
    }

    /**
     * A null node leaves qRole and role unchanged, but link is still set to the current qRole. A
     * non-null node must carry a QRole whose getOwnRef() is a TRole, or a ClassCastException is
     * thrown.
     */
    public void setAssociatedRoleNode(QRoleNode node) {
        associatedRoleNode = node;
        if (associatedRoleNode != null) {
            qRole = (QRole) this.associatedRoleNode.getUserObject();
            role = (TRole) ((QLink) qRole).getOwnRef();
        }
        link = qRole;
    }

    public QRoleNode getAssociatedRoleNode() {
        return associatedRoleNode;
    }

    boolean link2 = false;

    public void setInitPoint() {
        // Uses the centre of the relationship symbol's bounding rectangle.
        initPoint.x = (((QRelationshipSymbol) ownerSymbol).getLocation().x + (int) ((QRelationshipSymbol) ownerSymbol).getRectBounds().getWidth() / 2);
        initPoint.y = (((QRelationshipSymbol) ownerSymbol).getLocation().y + (int) ((QRelationshipSymbol) ownerSymbol).getRectBounds().getHeight() / 2);
    }

    public void setEndPoint() {
        // Uses the centre of the object symbol, taken from its getWeight and getHeight values.
        endPoint.x = (int) ((QObjectSymbol) linkedSymbol).getLocation().getX() + (int) ((QObjectSymbol) linkedSymbol).getWeight() / 2;
        endPoint.y = (int) ((QObjectSymbol) linkedSymbol).getLocation().getY() + ((QObjectSymbol) linkedSymbol).getHeight() / 2;
    }

    public void updateInitPoint() {
        // Divides the relationship's weight into total + 1 parts before multiplying, so integer
        // rounding happens first. For example, weight 120 with total 2 gives 40 for counter 1 and
        // 80 for counter 2.
        int base = (int) ((QRelationshipSymbol) ownerSymbol).getWeight() / (total + 1) * counter;
        initPoint.x = (((QRelationshipSymbol) ownerSymbol).getLocation().x + base);
        initPoint.y = (((QRelationshipSymbol) ownerSymbol).getLocation().y + ((QRelationshipSymbol) ownerSymbol).getHeight() / 2);
    }

    public void updateEndPoint() {
        // Uses the same slot rule as updateInitPoint, applied to the object symbol's weight. The y
        // coordinate uses ownerSymbol's half height.
        int baseline = (int) ((QObjectSymbol) linkedSymbol).getWeight() / (total + 1) * counter;
        endPoint.x = (int) ((QObjectSymbol) linkedSymbol).getLocation().getX() + baseline;
        endPoint.y = (int) ((QObjectSymbol) linkedSymbol).getLocation().getY() + ((QRelationshipSymbol) ownerSymbol).getHeight() / 2;
    }

    public void setTotal(int count) {
        total = count;
    }

    public void setCounter(int count) {
        counter = count;
    }

    /**
     * Places the start 10 px right of and 20 px below the relationship's centre.
     */
    public void updateInitPoint2() {
        initPoint.x = ((QRelationshipSymbol) ownerSymbol).getLocation().x + (int) ((QRelationshipSymbol) ownerSymbol).getWeight() / 2 + 10;
        initPoint.y = (((QRelationshipSymbol) ownerSymbol).getLocation().y + ((QRelationshipSymbol) ownerSymbol).getHeight() / 2) + 20;
    }

    public Point getInitPoint() {
        return initPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }


    public void setOwnerSymbol(QTypeSymbol ownerSymbolI) {
        ownerSymbol = ownerSymbolI;

    }

    public QTypeSymbol getOwnerSymbol() {
        return ownerSymbol;
    }

    public void setLinkedSymbol(QTypeSymbol linkedSymbolI) {
        linkedSymbol = linkedSymbolI;
    }

    public QTypeSymbol getLinkedSymbol() {
        return linkedSymbol;
    }

    /**
     * The linked symbol must be a QObjectSymbol and the owner a QRelationshipSymbol; otherwise a
     * ClassCastException is thrown. Each call appends both symbols to objectLinked again.
     */
    public void setLinkedObjects(QTypeSymbol linkedSymbolI, QTypeSymbol ownerSymbolI) {
        linkedSymbol = linkedSymbolI;
        ownerSymbol = ownerSymbolI;
        objectLinked.addElement(linkedSymbol);
        objectLinked.addElement(ownerSymbol);
        ((QObjectSymbol) linkedSymbolI).addLink(this);
        ((QObjectSymbol) linkedSymbolI).addRoleSymbol(this);

        ((QRelationshipSymbol) ownerSymbolI).addLink(this);
        ((QRelationshipSymbol) ownerSymbolI).addRoleSymbolForExistingNode(this);
        // Runs after both symbols are assigned, because the endpoint methods cast and read them.
        setInitPoint();
        setEndPoint();
        setOwnerSymbol(ownerSymbol);
        setLinkedSymbol(linkedSymbol);
    }

    public void showLine() {
        // Replaces the control points with exactly two, initPoint then endPoint. Each is converted
        // to location-relative coordinates.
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
     * Moves to the first control point and draws a line to each later one. An empty list leaves an
     * empty path.
     */
    public void redraw() {
        generalPath = new GeneralPath();
        Point2D.Float p2d;
        boolean first = true;
        for (ListIterator iter = ctrPts.listIterator(); iter.hasNext(); ) {
            float[] pt = (float[]) iter.next();
            p2d = new Point2D.Float(pt[0], pt[1]);
            if (first) {
                generalPath.moveTo(p2d.x, p2d.y);
                first = false;
            } else {
                drawTo(p2d.x, p2d.y);
            }
        }
    }

    public void drawTo(float sx, float sy) {
        generalPath.lineTo(sx, sy);
    }


    /**
     * Sets the location before adding points, so the stored points become (0,0) and (100,100)
     * relative to pos. They are appended to any existing control points.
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

    /**
     * Needs both symbols set with their expected types, as setLinkedObjects leaves them, or the
     * casts throw.
     */
    public void removeLink() {
        ((QRelationshipSymbol) ownerSymbol).removeLink(this);
        ((QObjectSymbol) linkedSymbol).removeLink(this);
    }
}
