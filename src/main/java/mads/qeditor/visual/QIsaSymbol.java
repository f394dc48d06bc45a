/*
 * Draws a link between two type symbols as a filled triangle on an edge of the linked symbol plus
 * a three-segment right-angled line to the owner symbol. setLinkedObjects has to run before
 * drawing, because both draw methods read ownerSymbol and linkedSymbol; it also registers the link
 * with both symbols. Each draw method picks one of three layouts from the vertical gap between the
 * symbols and rebuilds generalPath. The seven-argument draw also spreads the end points across
 * both symbols' widths using slot counts from the caller, and draws one connector per group into
 * the public paths list when the owner's user object has groups. Control points added by a mouse
 * click, showLine or initializeAt are stored relative to the location, and getRectBounds measures
 * generalPath, first creating an empty one through redraw if none exists.
 */
package mads.qeditor.visual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class QIsaSymbol extends QAbstractLink {

    /**
     * Control points as two-element float arrays {x, y}, made relative to getLocation() by
     * addCtrPoint; showLine clears the list and refills it with the two end points.
     */
    protected ArrayList ctrPts;

    private static final int CTR_PT_SENSITIVE_DISTANCE = 102;

    private Color color;

    private int strokeWidth;

    private Point initPoint;

    private Point endPoint;

    private Vector objectLinked;

    private QAbstractSymbol symb1;

    private QAbstractSymbol symb2;

    /**
     * Editor workspace handed to every copy made by createNew; being transient, it is not
     * serialized with the symbol.
     */
    private transient DrawWS draw;
    
    /**
     * Path built by the latest draw or redraw call and measured by getRectBounds; being transient
     * it is null after deserialization, which is why getRectBounds checks for null and calls
     * redraw.
     */
    protected transient GeneralPath generalPath;
    
    /**
     * Connectors drawn by the last call to the seven-argument draw, which resets the list at its
     * start: one entry when the owner's user object has no groups, otherwise one entry per group
     * in group order.
     */
    public ArrayList paths;
    
    /**
     * One-based slot along the linked symbol's width, used only by draw(Graphics2D); see the
     * spacing example there.
     */
    private int position = 1;

    /**
     * Index of the group that the seven-argument draw renders dashed and blue; -1 means no group
     * is singled out and keeps the plain selection colouring.
     */
    public int selectivedraw = -1;

    /**
     * The symbols to connect are not known yet; they are supplied later through setLinkedObjects,
     * and the location starts at (0,0), so getRectBounds adds no offset until the location
     * changes.
     */
    public QIsaSymbol(DrawWS draw) {
        super();
        paths = new ArrayList();
        ctrPts = new ArrayList();
        color = Color.black;
        strokeWidth = 5;
        initPoint = new Point();
        endPoint = new Point();
        objectLinked = new Vector();

        this.setLocation(new Point(0, 0));
        this.draw = draw;
    }

    /**
     * Returns a fresh symbol with no links or control points that shares only this one's DrawWS.
     */
    public QAbstractSymbol createNew() {
        return new QIsaSymbol(this.draw);
    }

    /**
     * Uses the position field as the slot on the linked symbol and needs ownerSymbol and
     * linkedSymbol to be set; it replaces generalPath with the connector it draws.
     */
    public void draw(Graphics2D g) {
        generalPath = new GeneralPath();
        // -- set stroke
        g.setStroke(new BasicStroke(3));

        // -- draw frame in EDIT_MODE
        if (isEditMode()) {
            // -- draw handles
            drawCtrPts(g);
        }

        // -- select mode
        if (isSelected()) {
            // Blue marks a selected link; otherwise the colour already on g is kept, because this
            // method never sets a default colour.
            g.setColor(Color.blue);
        }

        int dif = 0;

        // Gap from the linked symbol's bottom edge down to the owner's top edge; 30 or more means
        // the owner sits clearly below.
        int difAbove = (ownerSymbol.getLocation().y)
                - (linkedSymbol.getLocation().y + (int) linkedSymbol
                        .getRectBounds().height);

        // Owner bottom minus linked top; -30 or less means the owner's bottom edge is at least 30
        // px above the linked symbol.
        int difBelow = (ownerSymbol.getLocation().y + (int) ownerSymbol
                .getRectBounds().height)
                - linkedSymbol.getLocation().y;

        int[] xPoly = { 0, 0, 0 };
        int[] yPoly = { 0, 0, 0 };

        // Splits the linked width into numberOfIsa + 1 equal gaps, so the divisor is at least 1;
        // for example width 120 with 2 links gives 40, and position 1 puts the triangle 40 px in
        // from the left edge.
        int spaceBetweenIsas = ((int) linkedSymbol.getRectBounds().width)
                / (numberOfIsa(linkedSymbol) + 1);

        // Bottom
        if (difAbove >= 30) {
            dif = 1;
        } else {
            // Upper
            if (difBelow <= -30) {
                dif = 2;
            }
            // Same height
            else {
                // Reached when the symbols overlap vertically or are less than 30 px apart.
                dif = 3;
            }
        }

        int xEndLine = 0, yEndLine = 0, xStartLine = 0, yStartLine = 0;
        // y coordinate of the horizontal middle segment of the connector.
        int middle30 = 0;

        switch (dif) {
            // Bottom
            case 1:
                // --- Draw the triangle
                xStartLine = linkedSymbol.getLocation().x
                        + (spaceBetweenIsas * this.position);
                // The triangle tip sits on the linked symbol's bottom edge, and the line ends at
                // the centre of the owner's top edge.
                yStartLine = linkedSymbol.getLocation().y
                        + (int) linkedSymbol.getRectBounds().height;
                xEndLine = ownerSymbol.getLocation().x
                        + (int) ownerSymbol.getRectBounds().width / 2;
                yEndLine = ownerSymbol.getLocation().y;

                // Places the middle segment halfway between yStartLine + 30 and the owner's top;
                // with yStartLine 100 and yEndLine 200 it gives 200 - 70 / 2 = 165.
                middle30 = yEndLine - ((yEndLine - yStartLine - 30) / 2);

                xPoly[0] = xStartLine;
                xPoly[1] = xStartLine - 10;
                xPoly[2] = xStartLine + 10;

                // The tip is at yStartLine and the 20 px base lies below it, 10 px to each side,
                // so the arrow points up into the linked symbol.
                yPoly[0] = yStartLine;
                yPoly[1] = yStartLine + 20;
                yPoly[2] = yStartLine + 20;

                break;
            // Upper
            case 2:
                // --- Draw the triangle
                xStartLine = linkedSymbol.getLocation().x + (spaceBetweenIsas * this.position);
                // The connector starts on the linked symbol's top edge and ends at the centre of
                // the owner's bottom edge.
                yStartLine = linkedSymbol.getLocation().y;
                xEndLine = ownerSymbol.getLocation().x + (int) ownerSymbol.getRectBounds().width / 2;
                yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                // Runs the middle segment 30 px above the linked symbol's top edge.
                middle30 = Math.abs(yStartLine - 30);

                xPoly[0] = xStartLine;
                xPoly[1] = xStartLine - 10;
                xPoly[2] = xStartLine + 10;

                yPoly[0] = yStartLine;
                // Here the base lies 20 px above the tip, so the arrow points down onto the linked
                // symbol.
                yPoly[1] = yStartLine - 20;
                yPoly[2] = yStartLine - 20;

                break;
            // Same height
            case 3:
                xStartLine = linkedSymbol.getLocation().x + (spaceBetweenIsas * this.position);
                // Both ends lie on bottom edges, so the connector loops underneath.
                yStartLine = linkedSymbol.getLocation().y
                        + (int) linkedSymbol.getRectBounds().height;

                xEndLine = ownerSymbol.getLocation().x + (int) ownerSymbol.getRectBounds().width / 2;
                yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                // Runs the middle segment 30 px below whichever bottom edge is lower, so it passes
                // under both symbols; bottoms at 150 and 180 give 210.
                if (yStartLine > yEndLine)
                    middle30 = Math.abs(yStartLine + 30);
                else
                    middle30 = Math.abs(yEndLine + 30);

                xPoly[0] = xStartLine;
                xPoly[1] = xStartLine - 10;
                xPoly[2] = xStartLine + 10;

                yPoly[0] = yStartLine;
                yPoly[1] = yStartLine + 20;
                yPoly[2] = yStartLine + 20;

                break;
            default:
                return;
        }

        // The triangle is filled directly on g and is not part of generalPath.
        g.fillPolygon(xPoly, yPoly, 3);

        // ---
        Line2D.Float Line2D1 = new Line2D.Float(xEndLine, yEndLine, xEndLine, middle30);
        // Vertical from the owner's edge to middle30, then horizontal to the triangle's x, then
        // vertical to yStartLine + 20, which is the triangle's base in layouts 1 and 3.
        Line2D.Float Line2D2 = new Line2D.Float(xEndLine, middle30, xStartLine, middle30);
        Line2D.Float Line2D3 = new Line2D.Float(xStartLine, middle30, xStartLine, yStartLine + 20);

        // The path begins at the owner end, so getRectBounds covers the connector but not the
        // triangle.
        generalPath.moveTo(xEndLine, yEndLine);
        generalPath.append(Line2D1, true);
        generalPath.append(Line2D2, true);
        generalPath.append(Line2D3, true);

        g.draw(generalPath);
    }

    /**
     * position2 chooses one of sizePoints + 1 slots on the linked symbol, and position3 (shifted
     * past pointsBottomSource) one of sizePointsESource + 1 slots on the owner; when groups exist,
     * their indexes in pointsBottom and pointsBottomSource choose the slots instead.
     */
    public void draw(Graphics2D g,int position2, int sizePoints, ArrayList pointsBottom, int position3, int sizePointsESource, ArrayList pointsBottomSource)
    {
        generalPath = new GeneralPath();

        // -- draw frame in EDIT_MODE
        if (isEditMode()) {
            // -- draw handles
            drawCtrPts(g);
        }
        // Set after drawCtrPts, so the handles are drawn with whatever stroke g already had.
        g.setStroke(new BasicStroke(3));
        // -- set default color
        g.setColor(Color.black);
        // -- select mode
        if (isSelected() || selectivedraw != -1) {
            // Blue also marks every connector while any group is singled out through
            // selectivedraw.
            g.setColor(Color.blue);
        }

        int dif = 0;

        int difAbove = (ownerSymbol.getLocation().y)
                - (linkedSymbol.getLocation().y + (int) linkedSymbol
                        .getRectBounds().height);

        int difBelow = (ownerSymbol.getLocation().y + (int) ownerSymbol
                .getRectBounds().height)
                - linkedSymbol.getLocation().y;

        int[] xPoly = { 0, 0, 0 };
        int[] yPoly = { 0, 0, 0 };

        // The group count of the owning reference of the user object decides between one connector
        // and one per group; getGroups() must return a LinkedList or the cast fails.
        int numberOfIsasDraw = ((LinkedList) getUserObject().getOwnRef().getGroups()).size();
        
        // Cleared on every call so paths never keeps connectors from a previous call.
        this.paths = new ArrayList();
        // Moves position3 past the slots already held by pointsBottomSource; 2 entries and
        // position3 1 give slot 3.
        int newPosition3 = pointsBottomSource.size() + position3;
        
        
        //Se nao tem nenhum Isa que e uma aresta MOF
        if (numberOfIsasDraw == 0){
            
            // Bottom
            if (difAbove >= 30) {
                dif = 1;
            } else {
                // Upper
                if (difBelow <= -30) {
                    dif = 2;
                }
                // Same height
                else {
                    dif = 3;
                }
            }
            
            int xEndLine = 0, yEndLine = 0, xStartLine = 0, yStartLine = 0;
            int middle30 = 0;
            
            switch (dif) {
                // Bottom
                case 1:
                    // Start offset on the linked symbol: width 120, sizePoints 2 and position2 1
                    // give 120 / 3 * 1 = 40.
                    float percentagemPosition2 = (float)linkedSymbol.getRectBounds().width / (float)(sizePoints + 1);
                    percentagemPosition2 = percentagemPosition2 * (float)position2;
                    
                    // --- Draw the triangle
                    xStartLine = linkedSymbol.getLocation().x
                            + (int)percentagemPosition2;
                    yStartLine = linkedSymbol.getLocation().y + (int) linkedSymbol.getRectBounds().height;
                    
                    // End offset on the owner: width 100 and sizePointsESource 4 give 20 per slot,
                    // so newPosition3 3 lands 60 px in from its left edge.
                    float position3Percentage = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                    position3Percentage = position3Percentage * newPosition3;
                    xEndLine = ownerSymbol.getLocation().x + (int) position3Percentage;
                    yEndLine = ownerSymbol.getLocation().y;

                    // Same midpoint rule as in draw(Graphics2D): halfway between yStartLine + 30
                    // and the owner's top edge.
                    middle30 = yEndLine - ((yEndLine - yStartLine - 30) / 2);

                    xPoly[0] = xStartLine;
                    xPoly[1] = xStartLine - 10;
                    xPoly[2] = xStartLine + 10;

                    yPoly[0] = yStartLine;
                    yPoly[1] = yStartLine + 20;
                    yPoly[2] = yStartLine + 20;

                    break;
                // Upper
                case 2:
                    percentagemPosition2 = (float)linkedSymbol.getRectBounds().width / (float)(sizePoints + 1);
                    percentagemPosition2 = percentagemPosition2 * (float)position2;
                    
                    // --- Draw the triangle
                    xStartLine = linkedSymbol.getLocation().x + (int)percentagemPosition2;
                    yStartLine = linkedSymbol.getLocation().y;

                    position3Percentage = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                    position3Percentage = position3Percentage * newPosition3;
                    xEndLine = ownerSymbol.getLocation().x + (int) position3Percentage;
                    
                    yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                    middle30 = Math.abs(yStartLine - 30);

                    xPoly[0] = xStartLine;
                    xPoly[1] = xStartLine - 10;
                    xPoly[2] = xStartLine + 10;

                    yPoly[0] = yStartLine;
                    yPoly[1] = yStartLine - 20;
                    yPoly[2] = yStartLine - 20;

                    break;
                // Same height
                case 3:          
                    
                    percentagemPosition2 = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                    percentagemPosition2 = percentagemPosition2 * position2;
                    
                    // --- Draw the triangle
                    xStartLine = linkedSymbol.getLocation().x
                            + (int)percentagemPosition2;
                    yStartLine = linkedSymbol.getLocation().y
                            + (int) linkedSymbol.getRectBounds().height;

                    position3Percentage = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                    position3Percentage = position3Percentage * newPosition3;
                    xEndLine = ownerSymbol.getLocation().x + (int) position3Percentage;
                    yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                    if (yStartLine > yEndLine)
                        middle30 = Math.abs(yStartLine + 30);
                    else
                        middle30 = Math.abs(yEndLine + 30);

                    xPoly[0] = xStartLine;
                    xPoly[1] = xStartLine - 10;
                    xPoly[2] = xStartLine + 10;

                    yPoly[0] = yStartLine;
                    yPoly[1] = yStartLine + 20;
                    yPoly[2] = yStartLine + 20;

                    break;
                default:
                    return;
            }

            g.fillPolygon(xPoly, yPoly, 3);

            // ---
            Line2D.Float Line2D1 = new Line2D.Float(xEndLine, yEndLine, xEndLine, middle30);
            Line2D.Float Line2D2 = new Line2D.Float(xEndLine, middle30, xStartLine, middle30);
            Line2D.Float Line2D3 = new Line2D.Float(xStartLine, middle30, xStartLine, yStartLine + 20);

            generalPath.moveTo(xEndLine, yEndLine);
            generalPath.append(Line2D1, true);
            generalPath.append(Line2D2, true);
            generalPath.append(Line2D3, true);

            // With no groups, paths ends up holding exactly this one connector.
            this.paths.add(generalPath);
            
            g.draw(generalPath);
        }
        //Tem uma aresta MOF
        else{            
            this.paths = new ArrayList();
            
            // When a group is singled out, the other connectors drop from the blue set above to a
            // 2 px stroke in colorPlainInheritance.
            if (this.selectivedraw != -1) {
                g.setStroke(new BasicStroke(2));
                
                g.setColor(QAbstractSymbol.colorPlainInheritance);
            }
            
           /**
            * qnd tem arestas multiplas : criar um path para cada aresta
            */
            int cont3 = newPosition3 - pointsBottomSource.size() - 1;
            
            // cont3 equals position3 - 1, because newPosition3 added pointsBottomSource.size(),
            // which is subtracted again.
            for (int i = 0; i < numberOfIsasDraw; i++) {
                
                
                // One-based slot of group i in pointsBottom; a group that is absent gives indexOf
                // -1 and so slot 0, the left edge of the linked symbol.
                int isaIndex = (pointsBottom.indexOf(((LinkedList) this
                        .getUserObject().getOwnRef().getGroups()).get(i))) + 1;
                        
                // Index of group i in pointsBottomSource plus position3; index 1 with position3 2
                // gives slot 3 on the owner.
                int isaIndex2 = (pointsBottomSource
                        .indexOf(((LinkedList) this.getUserObject().getOwnRef().getGroups())
                                .get(i)))
                        + cont3 + 1;
             
                //Desenha a selecionada
                if (i == this.selectivedraw) {
                    
                    // Saved so that the dashed blue style applies to this group only and is put
                    // back once its path is drawn.
                    Color c = g.getColor();
                    Stroke s = g.getStroke();
                    
                    // 2 px stroke with round caps and joins, dashed 5 px on and 5 px off.
                    g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] {5, 5 },0));
                    g.setColor(Color.blue);
                    
                    // Bottom
                    if (difAbove >= 30) {
                        // The layout is recomputed on every iteration, but difAbove and difBelow
                        // do not change inside the loop, so each group gets the same case.
                        dif = 1;
                    } else {
                        // Upper
                        if (difBelow <= -30) {
                            dif = 2;
                        }
                        // Same height
                        else {
                            dif = 3;
                        }
                    }

                    int xEndLine = 0, yEndLine = 0, xStartLine = 0, yStartLine = 0;
                    int middle30 = 0;
                    
                    switch (dif) {
                        // Bottom
                        case 1:
                            // --- Draw the triangle
                            float widthSource = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                            // Linked-side slot: width 90 with sizePoints 2 gives 30 per slot, and
                            // isaIndex 2 lands 60 px in.
                            widthSource = widthSource * (isaIndex);
                            
                            xStartLine = linkedSymbol.getLocation().x + (int) widthSource;
                            yStartLine = linkedSymbol.getLocation().y + (int) linkedSymbol.getRectBounds().height;

                            // Owner-side slot picked by isaIndex2 from sizePointsESource + 1 equal
                            // parts.
                            float width = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                            width = width * (isaIndex2);

                            xEndLine = ownerSymbol.getLocation().x + (int) width;
                            yEndLine = ownerSymbol.getLocation().y;
                        
                            middle30 = yEndLine - ((yEndLine - yStartLine - 30) / 2);

                            xPoly[0] = xStartLine;
                            xPoly[1] = xStartLine - 10;
                            xPoly[2] = xStartLine + 10;

                            yPoly[0] = yStartLine;
                            yPoly[1] = yStartLine + 20;
                            yPoly[2] = yStartLine + 20;

                            break;
                        // Upper
                        case 2:

                            // --- Draw the triangle
                            width = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                            width = width * (isaIndex);
                        
                            xStartLine = linkedSymbol.getLocation().x + (int) width;
                            yStartLine = linkedSymbol.getLocation().y;
                            
                            width = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                            width = width * (isaIndex2);
                            
                            xEndLine = ownerSymbol.getLocation().x + (int) width;
                            yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                            middle30 = Math.abs(yStartLine - 30);

                            xPoly[0] = xStartLine;
                            xPoly[1] = xStartLine - 10;
                            xPoly[2] = xStartLine + 10;

                            yPoly[0] = yStartLine;
                            yPoly[1] = yStartLine - 20;
                            yPoly[2] = yStartLine - 20;

                            break;
                        // Same height
                        case 3:

                            // --- Draw the triangle
                            width = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                            width = width * (isaIndex);
                        
                            
                            xStartLine = linkedSymbol.getLocation().x + (int) width;
                            yStartLine = linkedSymbol.getLocation().y
                                    + (int) linkedSymbol.getRectBounds().height;
                                          
                            width = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                            width = width * (isaIndex2);
                                                    
                            xEndLine = ownerSymbol.getLocation().x + (int) width;
                            yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                            if (yStartLine > yEndLine)
                                middle30 = Math.abs(yStartLine + 30);
                            else
                                middle30 = Math.abs(yEndLine + 30);

                            xPoly[0] = xStartLine;
                            xPoly[1] = xStartLine - 10;
                            xPoly[2] = xStartLine + 10;

                            yPoly[0] = yStartLine;
                            yPoly[1] = yStartLine + 20;
                            yPoly[2] = yStartLine + 20;

                            break;
                        default:
                            return;
                    }

                    g.fillPolygon(xPoly, yPoly, 3);

                    // ---
                    Line2D.Float Line2D1 = new Line2D.Float(xEndLine, yEndLine, xEndLine, middle30 + (isaIndex * 10));
                    // The middle segment is lowered by isaIndex * 10 so connectors of different
                    // groups do not lie on top of each other; isaIndex 3 runs 30 px below
                    // middle30.
                    Line2D.Float Line2D2 = new Line2D.Float(xEndLine, middle30 + (isaIndex * 10), xStartLine, middle30 + (isaIndex * 10));
                    Line2D.Float Line2D3 = new Line2D.Float(xStartLine, middle30 + (isaIndex * 10), xStartLine, yStartLine + 20);

                    // A new path per group, so each paths entry holds a single connector;
                    // generalPath is left holding the last group drawn.
                    generalPath = new GeneralPath();
                    
                    generalPath.moveTo(xEndLine, yEndLine);
                    generalPath.append(Line2D1, true);
                    generalPath.append(Line2D2, true);
                    generalPath.append(Line2D3, true);

                    this.paths.add(generalPath);
                    g.draw(generalPath);
                    
                    // Restores what was saved before, so later groups use the plain or highlight
                    // style set before the loop.
                    g.setStroke(s);
                    g.setColor(c);                     
                }
                else{
                    
                    // Same geometry as for the singled-out group, drawn with g's current stroke
                    // and colour.
                    float width;
                    
                    // Bottom
                    if (difAbove >= 30) {
                        dif = 1;
                    } else {
                        // Upper
                        if (difBelow <= -30) {
                            dif = 2;
                        }
                        // Same height
                        else {
                            dif = 3;
                        }
                    }

                    int xEndLine = 0, yEndLine = 0, xStartLine = 0, yStartLine = 0;
                    int middle30 = 0;
                    
                    switch (dif) {
                        // Bottom
                        case 1:
                            // --- Draw the triangle
                            width = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                            // isaIndex is one-based, so the first group sits one slot in from the
                            // left edge rather than on it.
                            width = width * (isaIndex);
                            
                            xStartLine = linkedSymbol.getLocation().x + (int) width;
                            yStartLine = linkedSymbol.getLocation().y + (int) linkedSymbol.getRectBounds().height;

                            width = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                            width = width * (isaIndex2);

                            xEndLine = ownerSymbol.getLocation().x + (int) width;
                            yEndLine = ownerSymbol.getLocation().y;
                        
                            // Same midpoint rule as the single-connector layout, before the
                            // isaIndex * 10 offset below.
                            middle30 = yEndLine - ((yEndLine - yStartLine - 30) / 2);

                            xPoly[0] = xStartLine;
                            xPoly[1] = xStartLine - 10;
                            xPoly[2] = xStartLine + 10;

                            yPoly[0] = yStartLine;
                            yPoly[1] = yStartLine + 20;
                            yPoly[2] = yStartLine + 20;

                            break;
                        // Upper
                        case 2:

                            // --- Draw the triangle
                            width = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                            width = width * (isaIndex);
                            
                            xStartLine = linkedSymbol.getLocation().x + (int) width;
                            yStartLine = linkedSymbol.getLocation().y;

                            width = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                            width = width * (isaIndex2);
                            
                            xEndLine = ownerSymbol.getLocation().x + (int) width;
                            yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;
                        
                            middle30 = Math.abs(yStartLine - 30);
                        
                            xPoly[0] = xStartLine;
                            xPoly[1] = xStartLine - 10;
                            xPoly[2] = xStartLine + 10;

                            yPoly[0] = yStartLine;
                            yPoly[1] = yStartLine - 20;
                            yPoly[2] = yStartLine - 20;

                            break;
                        // Same height
                        case 3:

                            // --- Draw the triangle
                            width = linkedSymbol.getRectBounds().width / (sizePoints + 1);
                            width = width * (isaIndex);
                            
                            xStartLine = linkedSymbol.getLocation().x + (int) width;
                            yStartLine = linkedSymbol.getLocation().y
                                    + (int) linkedSymbol.getRectBounds().height;
                                          
                            width = ownerSymbol.getRectBounds().width / (sizePointsESource + 1);
                            width = width * (isaIndex2);
                            
                            xEndLine = ownerSymbol.getLocation().x + (int) width;
                            yEndLine = ownerSymbol.getLocation().y + (int) ownerSymbol.getRectBounds().height;

                            if (yStartLine > yEndLine)
                                middle30 = Math.abs(yStartLine + 30);
                            else
                                middle30 = Math.abs(yEndLine + 30);

                            xPoly[0] = xStartLine;
                            xPoly[1] = xStartLine - 10;
                            xPoly[2] = xStartLine + 10;

                            yPoly[0] = yStartLine;
                            yPoly[1] = yStartLine + 20;
                            yPoly[2] = yStartLine + 20;

                            break;
                        default:
                            return;
                    }

                    g.fillPolygon(xPoly, yPoly, 3);

                    // ---
                    Line2D.Float Line2D1 = new Line2D.Float(xEndLine, yEndLine, xEndLine, middle30 + (isaIndex * 10));
                    // Same per-group offset of the middle segment as for the singled-out group.
                    Line2D.Float Line2D2 = new Line2D.Float(xEndLine, middle30 + (isaIndex * 10), xStartLine, middle30 + (isaIndex * 10));
                    Line2D.Float Line2D3 = new Line2D.Float(xStartLine, middle30 + (isaIndex * 10), xStartLine, yStartLine + 20);

                    generalPath = new GeneralPath();
                
                    generalPath.moveTo(xEndLine, yEndLine);
                    generalPath.append(Line2D1, true);
                    generalPath.append(Line2D2, true);
                    generalPath.append(Line2D3, true);

                    // Added in loop order, so paths index i matches group i.
                    this.paths.add(generalPath);
                    g.draw(generalPath);
                }
            }
        }
    }
    
    /**
     * 
     * 
     * @return Rectangle bounds of frame
     *  
     */
    public Rectangle2D.Float getRectBounds() {
        // -- regenerate path if null !!!
        if (generalPath == null) {
            // redraw leaves an empty path, so a symbol that was never drawn still yields a
            // rectangle.
            redraw();
        }

        Rectangle2D.Float Rectangle2D;

        // Bounds of the drawn path, shifted by the location; with the constructor's location of
        // (0,0) they are returned unchanged, but initializeAt moves the location and so the
        // rectangle.
        Rectangle2D PathBounds = generalPath.getBounds();
        float xBounds = (float) PathBounds.getX();
        float yBounds = (float) PathBounds.getY();
        float widthBounds = (float) PathBounds.getWidth();
        float heightBounds = (float) PathBounds.getHeight();
        // --- compensate for offset of (0,0)-Point
        xBounds += (float) getLocation().x;
        yBounds += (float) getLocation().y;
        // --
        Rectangle2D = new Rectangle2D.Float(xBounds, yBounds, widthBounds,
                heightBounds);

        return Rectangle2D;
    }

    /**
     * 
     * Adds a new Control point and redraw
     * 
     */
    public void addCtrPoint(float[] point) {
        // --- compensate for offset of (0,0) Point
        point[0] -= (float) this.getLocation().x;
        // Changes the caller's array in place: a click at (150,120) with the location at (100,100)
        // is stored as (50,20).
        point[1] -= (float) this.getLocation().y;
        // --
        ctrPts.add(point);

        // redraw replaces generalPath, dropping the connector kept from the last draw.
        redraw();
    }

    /** Adds a control point on a right click while in edit mode */
    public void processMouseEvent(MouseEvent e) {
        // The modifier bitmask is tested against BUTTON3_MASK to detect the right mouse button.
        int modifierEvent = e.getModifiers();

        if (isEditMode()) {
            // --- Right Mouse Post = Single Polygon Point
            if ((modifierEvent & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
                float[] point = new float[2];
                // Mouse coordinates are passed as they are; addCtrPoint converts them to
                // location-relative ones.
                point[0] = e.getPoint().x;
                point[1] = e.getPoint().y;
                // -- add to point array
                addCtrPoint(point);
            }
        }
    }

    public void showLine() {
        // Cleared first so the two end points become the only control points.
        ctrPts.clear();
        float[] p0 = new float[2];
        p0[0] = (float) initPoint.getX();
        p0[1] = (float) initPoint.getY();
        // Each point goes through addCtrPoint, so it is made relative to the location and triggers
        // a redraw.
        this.addCtrPoint(p0);

        float[] p1 = new float[2];
        p1[0] = (float) endPoint.getX();
        p1[1] = (float) endPoint.getY();
        this.addCtrPoint(p1);
    }

    /**
     * Both symbols' generalPath must be non-null, since the end-point setters read its bounds.
     * Registration happens only when both symbols are QObjectSymbol or both are
     * QRelationshipSymbol: the owner records this link as a supertype and the linked symbol as a
     * subtype. Mixed pairs keep the fields and points set but are not registered.
     */
    public void setLinkedObjects(QTypeSymbol ownerSymbol,
            QTypeSymbol linkedSymbol) {
        this.linkedSymbol = linkedSymbol;
        this.ownerSymbol = ownerSymbol;
        // Computed before registration so the end points are ready for showLine.
        setInitPoint();
        setEndPoint();
        if ((ownerSymbol instanceof QObjectSymbol) &&
            (linkedSymbol instanceof QObjectSymbol))
        {
            ((QObjectSymbol) this.ownerSymbol).addSupertype(this);
            this.linkedSymbol.addSubtype(this);
            this.setOwnerSymbol(this.ownerSymbol);
            this.setLinkedSymbol(this.linkedSymbol);
            return;
        }
        if ((ownerSymbol instanceof QRelationshipSymbol) &&
            (linkedSymbol instanceof QRelationshipSymbol))
        {
            ((QRelationshipSymbol) this.ownerSymbol).addSupertype(this);
            this.linkedSymbol.addSubtype(this);
            this.setOwnerSymbol(this.ownerSymbol);
            this.setLinkedSymbol(this.linkedSymbol);
            return;
        }
        
    }

    public void setInitPoint() {
        // Centre of the owner's path bounds offset by its location: location (50,80) and bounds
        // 100 x 40 give (100,100); the integer division truncates odd sizes.
        initPoint.x = ownerSymbol.getLocation().x
                + (int) ownerSymbol.generalPath.getBounds2D().getWidth() / 2;
        initPoint.y = ownerSymbol.getLocation().y
                + (int) ownerSymbol.generalPath.getBounds2D().getHeight() / 2;
    }

    public void setEndPoint() {
        // Centre of the linked symbol, computed the same way as the owner's.
        endPoint.x = (int) linkedSymbol.getLocation().getX()
                + (int) linkedSymbol.generalPath.getBounds2D().getWidth() / 2;
        endPoint.y = (int) linkedSymbol.getLocation().getY()
                + (int) linkedSymbol.generalPath.getBounds2D().getHeight() / 2;
    }

    public void updateInitPoint() {
        // Same formula as setInitPoint, for refreshing the point after the owner has moved.
        initPoint.x = ownerSymbol.getLocation().x
                + (int) ownerSymbol.generalPath.getBounds2D().getWidth() / 2;
        initPoint.y = ownerSymbol.getLocation().y
                + (int) ownerSymbol.generalPath.getBounds2D().getHeight() / 2;
    }

    public void updateEndPoint() {
        // Same formula as setEndPoint, for refreshing the point after the linked symbol has moved.
        endPoint.x = (int) linkedSymbol.getLocation().getX()
                + (int) linkedSymbol.generalPath.getBounds2D().getWidth() / 2;
        endPoint.y = (int) linkedSymbol.getLocation().getY()
                + (int) linkedSymbol.generalPath.getBounds2D().getHeight() / 2;
    }

    public Point getInitPoint() {
        // Returns the live Point, so later updates show through to the caller and changes made by
        // the caller alter this link.
        return initPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setOwnerSymbol(QTypeSymbol ownerSymbol) {
        this.ownerSymbol = ownerSymbol;
    }

    public QTypeSymbol getOwnerSymbol() {
        return this.ownerSymbol;
    }

    public void setLinkedSymbol(QTypeSymbol linkedSymbol) {
        this.linkedSymbol = linkedSymbol;
    }

    public QTypeSymbol getLinkedSymbol() {
        return this.linkedSymbol;
    }

    /**
     * 
     * Recreates an empty path and walks the control points.
     * 
     */
    public void redraw() {
        // -- create a fresh general path
        generalPath = new GeneralPath();

        Point2D newCtrPt;

        ListIterator ctrPt = ctrPts.listIterator();
        boolean firstrun = true;

        while (ctrPt.hasNext()) {
            float[] rPt = (float[]) ctrPt.next();
            newCtrPt = new Point2D.Float(rPt[0], rPt[1]);

            if (firstrun == true) {
                firstrun = false;
            }
        }
    }

    public void drawTo(float x, float y) {

    }

    public void initializeAt(java.awt.Point point) {
        // The location is set first, so the two control points are stored as (0,0) and (100,100).
        this.setLocation(point);

        float[] p = new float[2];
        p[0] = point.x;
        p[1] = point.y;
        this.addCtrPoint(p);

        float[] p2 = new float[2];
        p2[0] = point.x + 100;
        p2[1] = point.y + 100;
        this.addCtrPoint(p2);

        // Each addCtrPoint call already ran redraw; this call rebuilds the path once more with the
        // same points.
        redraw();
    }

    public void setPosition(int i)
    {
        // Read only by draw(Graphics2D), where it multiplies spaceBetweenIsas.
        this.position = i;
    }
    
    public int numberOfIsa(QTypeSymbol qtypeSymbol)
    {
        // Sum of the subtype and supertype link lists of the symbol; any other symbol type gives
        // 0, which keeps the spacing divisor in draw at 1.
        int numberOfIsas = 0;
        if (qtypeSymbol instanceof QObjectSymbol){
            // Both lists are cast to LinkedList, so another list type would throw
            // ClassCastException.
            numberOfIsas = ((LinkedList) ((QObjectSymbol) qtypeSymbol).getIsaSymbolsSubtype())
            .size() + ((LinkedList) ((QObjectSymbol) qtypeSymbol)
                    .getIsaSymbolsSupertype()).size();
        }
        if (qtypeSymbol instanceof QRelationshipSymbol){
            numberOfIsas = ((LinkedList) ((QRelationshipSymbol) qtypeSymbol).getIsaSymbolsSubtype())
            .size() + ((LinkedList) ((QRelationshipSymbol) qtypeSymbol)
                    .getIsaSymbolsSupertype()).size();
        }
        return numberOfIsas;
    }
    
}
