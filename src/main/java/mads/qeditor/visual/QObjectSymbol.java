/*
 * Draws one object class of a schema as a stacked box that the user can move, resize and rename on
 * the canvas. draw builds a fresh GeneralPath on every call. It fills the main box with the class
 * name, puts geometry icons down the right side and lifecycle icons down the left, and sizes the
 * box from how many of each there are. It then calls drawAttributes and drawIdentifiers, which
 * stack their rectangles below using running row offsets held in fields. getRectBounds, getHeight
 * and processMouseEvent all read the path left by the last draw. A click stores a position that
 * the next draw turns into an editable name with a caret, ArrowKeyListener moves that caret, and
 * the symbol offers itself for drag and drop through one data flavor.
 */
package mads.qeditor.visual;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.AbstractList;
import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QObjectNode;
import mads.qeditor.ui.Editor;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QType;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TProperty;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

/**
 * Main graphic representative of an object class in the QBD schemas.
 *
 */

public class QObjectSymbol extends QTypeSymbol implements Transferable {

    /**
     * Compared with squared distances, so a drag grabs a control point when the pointer is within
     * about 31.6 pixels of it, since 31.6 squared is roughly 1000.
     */
    private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;
    /**
     * The color of the symbol representing this object class.
     */
    private Color color = Color.black;

    /**
     * The stroke width.
     */
    private int strokeWidth = 1;

    /**
     * The rectangle displaying the class name and type.
     */
    private transient Rectangle2D rectangleMain;

    /**
     * The rectangle displaying the attributes.
     */
    private transient Rectangle2D rectangleAttributes;

    /**
     * The rectangle displaying the methods.
     */
    private transient Rectangle2D rectangleMethods;

    /**
     * The rectangle displaying the identifiers.
     */
    private transient Rectangle2D rectangleIdentifiers;

    /**
     * The local reference to Graphics2D.
     */
    private transient Graphics2D gRef;

    /**
     * Width of the symbol.
     */
    private double w = 150;

    /**
     * Height of the main rectangle.
     */
    private double hMain = 20;
    /**
     * Heights of the attribute, method and identifier sections. The value 10 stays while a section
     * has drawn no rows; otherwise each becomes its last row offset minus 5, so three attribute
     * rows end at offset 60 and give 55.
     */
    private double hAttributes = 10;
    private double hMethods = 10;
    private double hIdentifiers = 10;
    /**
     * Running row offsets inside each section. Each is reset to 15 when its section starts and
     * raised by 15 per drawn row. drawComponentAttributesForComplex keeps advancing attributeRowY,
     * so nested rows follow their parent row.
     */
    private int attributeRowY;
    private int methodRowY;
    private int identifierRowY;

    // height of the rectangles defining the attributes, methods and identifiers
    private double rectangleAttributesHeight = 0;
    private double rectangleMethodsHeight = 0;
    private double rectangleIdentifiersHeight = 0;


    /**
     * Parent node in the tree.
     */
    private transient QObjectNode associatedNode;

    /**
     * Name of the object class.
     */
    private String objectName;

    /**
     * Attribute list.
     */
    private TList attributes;

    /**
     * Methods list.
     */
    private TList methods;

    /**
     * Identifiers list.
     */
    private TList identifiers;

    private transient AbstractAction openProperties;

    /**
     * Set once at construction from the starting width of 150 and the height at that time.
     * updateDimensions sets it to true, and from then on edit-mode drags resize the symbol instead
     * of first enforcing the minimum size.
     */
    private boolean resize = (getWeight() > 50) && (getHeight() > 40);

    /**
     * Each flag guards one resize zone. The first zone a drag enters clears the other three, so
     * the whole gesture sticks to one corner. Any mouse event other than a drag sets all four back
     * to true.
     */
    private boolean resizeAllowed1 = true;
    private boolean resizeAllowed2 = true;
    private boolean resizeAllowed3 = true;
    private boolean resizeAllowed4 = true;

    // corner points of the symbol bounds, used as control points
    private float[] point0 = new float[2];
    /**
     * These corner arrays are reused by every mouse event. They are filled with absolute
     * coordinates and then shifted in place by addCtrPoint, so between events they hold offsets
     * from the symbol's location.
     */
    private float[] point1 = new float[2];
    private float[] point2 = new float[2];
    private float[] point3 = new float[2];

    private boolean supLeft = false;
    private boolean supRight = false;
    private boolean infLeft = false;
    private boolean infRight = false;

    /**
     * Constructor.
     *
     * @param objClass Correspondent object class.
     * @param dndTree Parent tree.
     */
    public QObjectSymbol(QObjectType objClass, DNDTree dndTree) {
        // Caches the type's name and registers the arrow-key handler that moves the name caret.
        // draw reads the name from the type again on each call, so a renamed type shows its new
        // name.
        super(objClass,dndTree);
        if (objectType!=null)
            objectName=((TType)objectType).getName();
        addKeyListener(new ArrowKeyListener());
    }

    /**
     * The main graphical representation of an object class.
     *
     */
    public void draw(Graphics2D gRef) {
        // getRectBounds returns a 10 by 10 box at the location while no path exists, so the first
        // draw still goes ahead. Control points are painted before everything else, so the box and
        // its text cover them.
        if (getRectBounds() == null) return;
        if (isEditMode()) drawCtrPts(gRef);

        // Keeps the graphics of the most recent draw in a field.
        this.gRef = gRef;
        gRef.setStroke(new BasicStroke(1));
        gRef.setColor(Color.black);

        gRef.setFont(new Font("sansserif", Font.BOLD, 12));
        gRef.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // A new path on each draw, so the bounds read by getRectBounds, getHeight and
        // processMouseEvent follow the latest content. Every section rectangle appended later in
        // this draw becomes part of it.
        generalPath = new GeneralPath();
        gRef.setColor(Color.white);
        // Clears the main box using the height left by the previous draw, because hMain is reset
        // to 20 just below and only grows again once the icon rows are counted.
        gRef.fillRect(getLocation().x, getLocation().y, (int) w, (int) (hMain));
        gRef.setColor(Color.black);

        // compute height of main rectangle
        hMain = 20;

        // draw representation colors
        if (objectType == null) return;
        boolean drawRepresentationsFlag = false;
        LinkedList representations = null;
        // Each representation of the type that has a color is shown as a 15 by 15 colored square
        // just above the box.
        representations = ((QType)qObjectType).getRepresentations();

        if (representations != null) {
            Composite composite = gRef.getComposite();
            gRef.setComposite(makeComposite());
            // If object has at least one representation
            if (representations.size() > 0 && drawRepresentationsFlag) {
                if (inferredRStampsVisibility) {
                    gRef.setColor(Color.lightGray);
                    //paint a Rectangle under the representation squares symbol position and size
                    gRef.fillRect(getLocation().x, getLocation().y - 15, 20 * representations.size(), 15); // top
                    gRef.setColor(Color.black);
                    gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                    //draw border for representations squares
                    gRef.draw(new Rectangle2D.Double(getLocation().x - 1, getLocation().y - 16, 20 * representations.size() + 1, 16));
                } //inferredRStampsVisibility
                else
                    representations.clear();
            }  //representation.size>0
            gRef.setComposite(composite);
            // Only representations with a color take a slot, so the squares stay packed. The first
            // colored one sits at the left edge, the second 20 pixels to the right, the third 40,
            // each 15 pixels above the top.
            int rectangleIndex = 1; // Number rectangles from top right to top left

            //for each representation, paint a square with the representation's color
            for (int i = 0; i < representations.size(); i++) {
                TRepresentation r = (TRepresentation) representations.get(i);
                if (r.getColor() != null) {
                    gRef.setColor(r.getColor());
                    gRef.fillRect(getLocation().x + 20 * (rectangleIndex - 1), getLocation().y - 15, 15, 15);
                    rectangleIndex++;
                    gRef.setColor(Color.black);
                }  //if objectRepresentation color !=null
                gRef.setComposite(composite);
            }  //for representations
        }  //if representations != null

        // draw object name
        objectName = ((QType) qObjectType).getName();
        // getNbCharToDisplay gets the length plus 2 to leave room for the two dots. At width 150 a
        // row holds (150-40)/5.5 = 20 characters, so a 21-character name asks for 23, gets 20-2 =
        // 18 and is drawn as its first 18 characters plus two dots. A 10-character name asks for
        // 12 and is drawn whole, 20 pixels in, with its baseline 15 below the top.
        if (objectName != null) {
            int maxLength = (int) ((this.getWeight() - 40) / 6) - 2;
            int nbCharToDisplay = getNbCharToDisplay(objectName.length() + 2);
            if ((nbCharToDisplay < objectName.length()) && nbCharToDisplay >= 1 && this.getWeight() >= 60) {
                gRef.drawString(objectName.substring(0, nbCharToDisplay).concat(".."), getLocation().x + 20, getLocation().y + 15);
            } else if (nbCharToDisplay <= 1) {
                gRef.drawString(objectName.substring(0, 1).concat(".."), getLocation().x + 20, getLocation().y + 15);
            } else if (nbCharToDisplay >= objectName.length()) {
                gRef.drawString(objectName, getLocation().x + 20, getLocation().y + 15);
            }
        }

        // Counts geometry definitions. Each one takes a 15-pixel icon row down the right side of
        // the main box and later adds 20 pixels to its height.
        int nbAtt = 0;

        gRef.setFont(new Font("sansserif", Font.PLAIN, 10));

        //get geometry
        try {
            // A geometry lookup that throws AmbiguousDefException is only reported on the console;
            // the icons drawn before the exception stay on screen and drawing continues with the
            // lifecycle column.
            TDomain dom = null;
            TAttributeSimple tas = null;


            if (((QType) qObjectType).getGeometry() != null) {
                Iterator itatgeo = ((QType) qObjectType).getGeometry().getDefinitions().iterator();

                while (itatgeo.hasNext()) {
                    nbAtt++;
                    QAttributeDef qadLc = (QAttributeDef) itatgeo.next();
                    TAttributeDefinition taLc = (TAttributeDefinition) (qadLc.getOwnRef());
                    boolean drawRepresentationsFlagGeo = false;

                    //paint color representations
                    LinkedList representationList = qadLc.getRepresentations();

                    if (representationList != null) {
                        // If object has at least one representation
                        if (representationList.size() > 0 && drawRepresentationsFlagGeo) {
                            if (inferredRStampsVisibility) {
                                gRef.setColor(Color.lightGray);
                                //paint a Rectangle under the representation squares symbol position and size

                                gRef.fillRect((int) (getLocation().x + w), getLocation().y + 3, 13 * representationList.size(), 15);
                                gRef.setColor(Color.black);
                                gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                                //draw border for representations squares
                                gRef.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y + 3, 13 * representationList.size(), 15));
                            }  //inferredRStampsVisibility
                            else
                                representationList.clear();
                        }  //representation.size>0

                        // Squares sit right of the box, on the row of this geometry definition and
                        // 5 pixels below its top. The first is at x+w+1 and later ones at
                        // x+w+12*(index-1)+2, so index 2 lands at x+w+14 and index 3 at x+w+26,
                        // each 12 pixels wide.
                        int rectangleIndex = 1; // Number rectangles from top right to top left

                        //for each representation, paint a square with the representation's color
                        for (int i = 0; i < representationList.size(); i++) {
                            TRepresentation r = (TRepresentation) representationList.get(i);
                            if (r.getColor() != null) {
                                gRef.setColor(r.getColor());
                                if (rectangleIndex > 1) {
                                    gRef.fillRect((int) (getLocation().x + w + 12 * (rectangleIndex - 1) + 2), (int) (getLocation().getY() + (nbAtt - 1) * 15 + 5), 12, 12);

                                } else {
                                    gRef.fillRect((int) (getLocation().x + w + 1), (int) (getLocation().getY() + (nbAtt - 1) * 15 + 5), 12, 12);

                                }  //if
                                rectangleIndex++;
                                gRef.setColor(Color.black);
                            }  //if objectRepresentation color !=null
                        }  //for representations
                    }  //if representations != null

                    // Only a simple attribute kind carries a domain, and the domain selects the
                    // icon drawn on this row.
                    if (taLc.getKindDefinition()!=null)
                        if(taLc.getKindDefinition() instanceof TAttributeSimple){
                            tas = (TAttributeSimple) taLc.getKindDefinition();
                            dom = tas.getDomain();

                        }

                    // A non-null time variance adds a temporal icon, wrapped as f( icon ), after
                    // the domain icon.
                    TTimeVariance tt = taLc.getTimeVariance();

                    if (dom != null) {
                        ImageIcon icon = getDomainIcon(dom);

                        if (icon != null) {
                            // The domain icon sits 45 pixels left of the right edge, with its top
                            // at (nbAtt-1)*15. The text f(, the temporal icon and the closing
                            // parenthesis follow at 24, 20 and 4 pixels from that edge, in a
                            // 12-point font that is set back to 10 points afterwards.
                            gRef.drawImage(icon.getImage(), (int) (w - 45 + getLocation().getX()), (int) (getLocation().getY() + (nbAtt - 1) * 15), null);
                            if (tt != null) {
                                icon = Editor.create("temporal");
                                gRef.setFont(new Font("sansserif", Font.PLAIN, 12));
                                gRef.drawString("f(", (int) (w - 24 + getLocation().getX()), (int) (getLocation().getY() + 15 * (nbAtt)));
                                gRef.drawImage(icon.getImage(), (int) (w - 20 + getLocation().getX()), (int) (getLocation().getY() + (nbAtt - 1) * 15), null);
                                gRef.drawString(")", (int) (w - 4 + getLocation().getX()), (int) (getLocation().getY() + 15 * (nbAtt)));
                                gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
                            }  //if tt!=null
                        }  //if icon!=null
                    }
                }  //while

            }  //if  getGeometry!=null
        } catch (AmbiguousDefException ade) {
            System.out.println("Cannot get geometry!" + ade.getMessage());
        }
        // Counts lifecycle definitions. Their icons run down the left edge of the main box,
        // opposite the geometry column on the right, and an AmbiguousDefException here is only
        // printed.
        int nbStatus = 0;
        //get lifecycle aproach
        try {
            TDomain dom = null;
            TAttributeSimple tas = null;

            if (((QType) qObjectType).getLifeCycle() != null) {

                Iterator itatgeo = ((QType) qObjectType).getLifeCycle().getDefinitions().iterator();

                while (itatgeo.hasNext()) {
                    nbStatus++;
                    QAttributeDef qadLc = (QAttributeDef) itatgeo.next();
                    TAttributeDefinition taLc = (TAttributeDefinition) (qadLc.getOwnRef());
                    boolean drawRepresentationsFlagLc = false;

                    //paint color representations
                    LinkedList representationList = qadLc.getRepresentations();

                    if (representationList != null) {
                        // If object has at least one representation
                        if (representationList.size() > 0 && drawRepresentationsFlagLc) {
                            if (inferredRStampsVisibility) {
                                gRef.setColor(Color.lightGray);
                                //paint a Rectangle under the representation squares symbol position and size

                                gRef.fillRect(getLocation().x - 13 * representationList.size(), getLocation().y + 3, 13 * representationList.size(), 15);
                                gRef.setColor(Color.black);
                                gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                                //draw border for representations squares
                                gRef.draw(new Rectangle2D.Double(getLocation().x - 13 * representationList.size(), getLocation().y + 3, 13 * representations.size(), 15));
                            }  //inferredRStampsVisibility
                            else
                                representationList.clear();
                        }  //representation.size>0

                        // Lifecycle squares grow leftwards outside the box: the first at x-12, the
                        // second at x-26 and the third at x-38, each on the row of its definition.
                        int rectangleIndex = 1; // Number rectangles from top right to top left

                        //for each representation, paint a square with the representation's color
                        for (int i = 0; i < representationList.size(); i++) {
                            TRepresentation r = (TRepresentation) representationList.get(i);
                            if (r.getColor() != null) {
                                gRef.setColor(r.getColor());
                                if (rectangleIndex > 1) {
                                    gRef.fillRect(getLocation().x - 12 * (rectangleIndex) - 2, (int) (getLocation().getY() + (nbStatus - 1) * 15 + 5), 12, 12);
                                } else {
                                    gRef.fillRect(getLocation().x - 12, (int) (getLocation().getY() + (nbStatus - 1) * 15 + 5), 12, 12);

                                }  //if
                                rectangleIndex++;
                                gRef.setColor(Color.black);
                            }  //if objectRepresentation color !=null
                        }  //for representations

                    }  //if representations != null

                    if (taLc.getKindDefinition()!=null)
                        if(taLc.getKindDefinition() instanceof TAttributeSimple) {
                            tas = (TAttributeSimple) taLc.getKindDefinition();
                            dom = tas.getDomain();
                        }

                    if (dom != null) {
                        ImageIcon icon = getDomainIcon(dom);
                        if (icon != null) {
                            // Icon at the left edge, one 15-pixel row per lifecycle definition.
                            gRef.drawImage(icon.getImage(), (int) getLocation().getX(), (int) (getLocation().getY() + (nbStatus - 1) * 15), null);

                        }  //if icon!=null
                    }  //if dom!=null
                }  //while

            }  //if  getLifeCycle!=null
        } catch (AmbiguousDefException ade) {
            System.out.println("Cannot get status!" + ade.getMessage());
        }

        // The main box starts at 20 pixels and each geometry row after the first adds 20. When
        // lifecycle rows outnumber geometry rows, each lifecycle row after the first adds another
        // 20. Three geometry rows give 60, one geometry and three lifecycle rows give 60, and two
        // geometry and three lifecycle rows give 100.
        gRef.setStroke(new BasicStroke(1));
        if (nbAtt > 1) {
            hMain += (nbAtt - 1) * 20;
        }
        if (nbStatus > nbAtt) {
            hMain += (nbStatus - 1) * 20;
        }

        // drawAttributes and drawIdentifiers read this rectangle's height to place their sections,
        // so it has to be built before they run.
        rectangleMain = new Rectangle2D.Double(getLocation().x, getLocation().y, w, hMain); // create rectangle to store the global bounds
        generalPath.append(rectangleMain, true);


        // draw atts/meths/ids
        if (attributesVisibility) {
            drawAttributes(gRef);
        } else {
            // With attributes hidden, a zero height lets the next sections start directly under
            // the main box.
            rectangleAttributesHeight = 0;
        }
        generalPath.moveTo(getLocation().x, (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight));
        gRef.setColor(Color.black);
        // The method section takes no space in this drawing, so the identifier section starts
        // right under the attributes.
        rectangleMethodsHeight = 0;
        generalPath.moveTo(getLocation().x, (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight));
        gRef.setColor(Color.black);


        // Drawn after the other sections because its top is the main height plus the attribute
        // height plus the method height.
        if (identifiersVisibility) {
            drawIdentifiers(gRef);
        } else {
            rectangleIdentifiersHeight = 0;
        }

        double[] arrayRectMainHeight = new double[2];
        arrayRectMainHeight[0] = rectangleMain.getHeight();
        arrayRectMainHeight[1] = rectangleMain.getWidth();

        //rectangle that represents the size of the entire object
        new Rectangle2D.Double(getLocation().x, getLocation().y, w, (hMain + hAttributes + hMethods + hIdentifiers));

        // Strokes the outline of every section rectangle with the thin stroke left from the
        // sections; the main box is then drawn again on top with a heavier border.
        gRef.draw(generalPath);

        //if object is root, object has a thicker edge border
        if (((QType) qObjectType).isRoot()) {
            gRef.setStroke(new BasicStroke(5));
            gRef.setColor(Color.blue);
        } else
            gRef.setStroke(new BasicStroke(3));

        gRef.draw(rectangleMain);
        Color col = Color.white;
        boolean visible = true;
        // A type whose visibility is off is covered with half-transparent gray over the main,
        // attribute and identifier heights. The previous composite is then put back so later
        // drawing is opaque again.
        if (!((QType) qObjectType).getVisibility()) {
            col = Color.gray;
            visible = false;
        }
        Composite composite = gRef.getComposite();
        if (!visible) {
            gRef.setComposite(makeComposite());
            gRef.setColor(col);
            gRef.fillRect(this.getLocation().x, this.getLocation().y, (int) w, (int) (hMain + hAttributes + hIdentifiers));
            gRef.setColor(Color.black);
            gRef.setComposite(composite);
        }
        if (isSelected())
            drawRectBounds(gRef);

        // A click stored in position by processMouseEvent, lying within the vertical band of the
        // main box, turns the name into an editing view on this draw. Only the click's y
        // coordinate is checked.
        if ((position.getY() >= getLocation().y) && (position.getY() <= getLocation().y + hMain))
        {

            Point2D pt = new Point2D.Double(
                    getLocation().x + 20,
                    getLocation().y + 20);

            gRef.setColor(col);
            // Covers the name with white, or gray for a hidden type, then lays it out again in 14
            // points with its baseline 5 pixels above the bottom of the box.
            gRef.fillRect(getLocation().x, getLocation().y, (int) w, (int) hMain);
            gRef.setColor(Color.black);

            Font font = new Font("sansserif", Font.PLAIN, 14);
            FontRenderContext frc = gRef.getFontRenderContext();
            textLayout = new TextLayout(objectName, font, frc);
            textLayout.draw(gRef, (int) rectangleMain.getX(), (int) (rectangleMain.getY() + hMain - 5));
            // TextLayout bounds are measured from the baseline origin, so they are shifted to the
            // drawing position before the thin outline is drawn around the text.
            Rectangle2D bounds = textLayout.getBounds();
            bounds.setRect(bounds.getX() + (int) rectangleMain.getX(), bounds.getY() + (int) (rectangleMain.getY() + hMain - 5), bounds.getWidth(), bounds.getHeight());
            gRef.setStroke(new BasicStroke(0.5f));
            gRef.draw(bounds);

            // getCaretShapes returns the strong caret and, only where text direction splits the
            // insertion point, a second weak caret. ArrowKeyListener moves insertionIndex between
            // draws.
            Shape[] carets = textLayout.getCaretShapes(insertionIndex);

            gRef.setColor(QTypeSymbol.STRONG_CARET_COLOR);
            gRef.draw(carets[0]);
            if (carets[1] != null) {
                gRef.setColor(QTypeSymbol.WEAK_CARET_COLOR);
                gRef.draw(carets[1]);
            }

            // Clearing the stored click closes the editing view, so it shows on the draw that
            // follows a click.
            position.setLocation(0, 0);
        }
    }  //drawMain

    /**
     * Draws one row per shown attribute definition below the main box, with each complex attribute
     * followed by its component rows. It sets hAttributes, rectangleAttributes and
     * rectangleAttributesHeight for the sections stacked below, and it relies on rectangleMain and
     * generalPath from the current draw.
     */
    private void drawAttributes(Graphics2D gRef) {

        if (objectType == null) return;

        // Initialize components
        this.attributes = ((QType) qObjectType).getAttributes();
        // When inherited members are hidden, the loop removes each kind-201 entry it meets. This
        // list only sizes the white background: 25 pixels per remaining definition, or hAttributes
        // when none remain.
        LinkedList tmpList = ((QType) qObjectType).getAttributeDefinitions();
        for (int i = 0; i < tmpList.size(); i++) {
            QAttributeDef qad = (QAttributeDef) tmpList.get(i);

            if (!inheritedVisibility && qad.getOwnRef().getRedeclarationKind() == 201) {

                tmpList.remove(qad);
            }
        }

        // Rows start 15 pixels below the main box. The first text baseline is 18 pixels below it,
        // because text is drawn at attributeRowY plus 3.
        attributeRowY = 15; // with setFont

        int nbAtt = 0;

        ListIterator iterator = attributes.listIterator();
        int compHeight = 0;

        if (tmpList.size() != 0)
            compHeight = 25 * tmpList.size();
        else
            compHeight = (int) hAttributes;

        gRef.setColor(Color.white);
        gRef.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight()), (int) w, compHeight);

        gRef.setColor(Color.black);

        while (iterator.hasNext()) {
            nbAtt++;
            boolean drawRepresentationsFlag = false;

            QAttribute currentAttribute = (QAttribute) iterator.next();
            String attName = ((TProperty) currentAttribute.getOwnRef()).getName();
            String displayedAttName = attName;
            Color col = Color.white;
            boolean visible = true;
            // A hidden attribute gets a gray band, 15 pixels high and starting 8 above the row
            // offset, behind each of its rows.
            if (!currentAttribute.getVisibility()) {
                col = Color.gray;
                visible = false;
            }

            TList currentAttributeDefinitions = currentAttribute.getDefinitions();

            // An attribute with no definitions draws nothing, not even a separator line.
            if (((LinkedList) currentAttributeDefinitions).size() < 1)
                continue;

            Iterator itattdef = ((AbstractSequentialList) currentAttributeDefinitions).iterator();
            int defNumber = 0;

            while (itattdef.hasNext()) {
                QAttributeDef currentAttributeDef = (QAttributeDef) itattdef.next();
                TAttributeDefinition currentDef = (TAttributeDefinition) (currentAttributeDef.getOwnRef());

                // When inherited members are hidden, kind-201 definitions are skipped and take no
                // row.
                if (!inheritedVisibility && currentDef.getRedeclarationKind() == 201)
                    continue;

                defNumber++;

                TDomain dom = null;
                if (currentDef.getKindDefinition() instanceof TAttributeSimple){
                    TAttributeSimple tas = (TAttributeSimple) currentDef.getKindDefinition();
                    dom = tas.getDomain();
                }

                //paint color representations
                LinkedList aRepresentationList = null;
                aRepresentationList = currentAttributeDef.getRepresentations();

                if (visible == false) {
                    gRef.setColor(col);
                    gRef.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() + attributeRowY - 8), (int) w, 15);
                    gRef.setColor(Color.black);
                }

                // Text, icons, the row advance and the component rows are all inside this check,
                // so a definition whose representation list is null takes no row.
                if (aRepresentationList != null) {
                    if (aRepresentationList.size() > 0 && drawRepresentationsFlag) { // If object has at least one representation
                        if (inferredRStampsVisibility) {
                            gRef.setColor(Color.lightGray);
                            //paint a Rectangle under the representation squares and object name //symbol position and size
                            gRef.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 8, 13 * aRepresentationList.size(), 15);

                            gRef.setColor(Color.black);
                            gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                            //draw border for representations squares
                            gRef.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 8, 13 * aRepresentationList.size(), 15));
                        } //representation visibility
                        else {
                            aRepresentationList.clear();
                        }
                    } //drawRepresentations test

                    // Same packing as the geometry squares: x+w+1 first, then x+w+14 and x+w+26,
                    // each 6 pixels above the row offset.
                    int rectangleIndex = 1; // Lets posicion the small rectangles starting from top right to top left

                    for (int j = 0; j < aRepresentationList.size(); j++) {
                        TRepresentation r = (TRepresentation) aRepresentationList.get(j);
                        if (r.getColor() != null) {
                            gRef.setColor(r.getColor());
                            if (rectangleIndex > 1) {
                                gRef.fillRect((int) (getLocation().x + w + 12 * (rectangleIndex - 1) + 2), (int) (getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 6), 12, 12);
                            } else {
                                gRef.fillRect((int) (getLocation().x + w + 1), (int) (getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 6), 12, 12);
                            }  //if
                            rectangleIndex++;
                            gRef.setColor(Color.black);
                        }  //if not null
                    }  //for aRepresentationList

                    // Domain icon drawn 20 pixels inside the right edge and 10 pixels above the
                    // row offset.
                    if (dom != null) {
                        ImageIcon icon = getDomainIcon(dom);
                        if (icon != null) {
                            gRef.drawImage(icon.getImage(), (int) (getLocation().x + w - 20), (int) (getLocation().y + (int) (rectangleMain.getHeight() + attributeRowY - 10)), null);

                        }  //if icon!=null
                    }  //if dom!=null

                    // Set color for redefined and refined objects (A refinement is also a redefinition)
                    if (currentDef.getRedeclarationKind() == 200) //the attribute has one definition
                        gRef.setColor(Color.black);
                    // The text color follows the redeclaration kind: kinds 201, 202, 203 and 204
                    // each take a color from QAbstractSymbol, and any other kind keeps whatever
                    // color was last set.
                    if (currentDef.getRedeclarationKind() == 201)
                        gRef.setColor(QAbstractSymbol.colorPlainInheritance);
                    if (currentDef.getRedeclarationKind() == 202)
                        gRef.setColor(QAbstractSymbol.colorRefine);
                    if (currentDef.getRedeclarationKind() == 203)
                        gRef.setColor(QAbstractSymbol.colorRedefine);
                    if (currentDef.getRedeclarationKind() == 204)
                        gRef.setColor(QAbstractSymbol.colorOverload);

                    int maxLength = (int) (this.getWeight() / 6) - 2;
                    // The name goes in without the extra 2 used for the class name. A name that is
                    // too long is cut and given two dots when the width is at least 60; a budget
                    // of 1 or less shows the first character plus dots; a name that fits is drawn
                    // whole. At width 150, a 25-character name becomes its first 18 characters
                    // plus dots.
                    int nbCharToDisplay = this.getNbCharToDisplay(attName.length());

                    if ((nbCharToDisplay < attName.length()) && nbCharToDisplay >= 1 && this.getWeight() >= 60) {
                        gRef.drawString(attName.substring(0, nbCharToDisplay).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                    } else if (nbCharToDisplay <= 1) {
                        gRef.drawString(attName.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                    } else if (nbCharToDisplay >= attName.length()) {
                        gRef.drawString(attName, getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                    }
                    // The cardinality is shown as min:max in bold 8 points, only when the whole
                    // name was drawn. It is placed 25 pixels plus the name's width in the 10-point
                    // font from the left edge, and the plain 10-point font is restored for the
                    // next row.
                    TCardinality tc = currentDef.getCardinality();
                    if ((nbCharToDisplay >= attName.length()) && (tc != null)) {
                        FontMetrics fm = gRef.getFontMetrics();
                        gRef.setFont(new Font("sansserif", Font.BOLD, 8));
                        gRef.drawString(tc.getMin() + ":" + tc.getMax(), (int) (getLocation().x + 25 + fm.getStringBounds(displayedAttName, gRef).getWidth()), getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                        gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
                    }

                    //attributeRowY increase to let more space between attributes
                    attributeRowY += 15;

                    //if dealing with a complex attribute, print also the components's attributes
                    drawComponentAttributesForComplex(gRef, currentAttributeDef, 1);
                } //if aRepresentationList != null
            }// while attDefinitions

            // A thin gray line closes each attribute 6 pixels above the next row offset. It
            // therefore falls between the last row of one attribute, components included, and the
            // first row of the next.
            gRef.setStroke(new BasicStroke(.5f));
            gRef.setColor(Color.gray);
            gRef.draw(new Line2D.Float(getLocation().x, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 6, (float) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 6));
            gRef.setColor(Color.black);
        }//while iterator
        // hAttributes changes only when at least one row was drawn; for example, two rows end at
        // offset 45 and give 40. Otherwise the previous value remains, which starts at 10.
        if (attributeRowY > 15)
            hAttributes = attributeRowY - 5;

        // Appending with connect set to true adds this rectangle to the stroked outline. Its
        // height becomes the offset that drawMethods and drawIdentifiers use to place their
        // sections.
        rectangleAttributes = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight(), w, hAttributes);
        generalPath.append(rectangleAttributes, true);

        rectangleAttributesHeight = rectangleAttributes.getHeight();
    }

    /**
     * Draws rows for the component attributes of a complex attribute definition and returns at
     * once for any other kind. Components that are complex themselves recurse with nesting+1, so
     * rows come out depth first under their parent. It advances the shared attributeRowY, which
     * the caller's separator line and section height depend on.
     */
    private void drawComponentAttributesForComplex(Graphics2D gRef, QAttributeDef currentAttributeDef, int nesting) {
        //is dealing with a complex attribute?
        if (!(currentAttributeDef.getOwnRef().getKindDefinition() instanceof TAttributeComplex))
            return;

        LinkedList attributesOfComponent = currentAttributeDef.getComponentAttributes();

        for (int i = 0; i < attributesOfComponent.size(); i++) {

            QAttribute currentAttribute = (QAttribute) attributesOfComponent.get(i);

            String attName = ((TProperty) currentAttribute.getOwnRef()).getName();
            String displayedAttName = attName;
            // Each nesting level adds one leading space to attName and two underscores to
            // displayedAttName, and the text shifts 8 pixels right per level. At nesting 2,
            // attName gets two spaces and is drawn at x+26, while the length budget and the
            // cardinality position use the underscored form.
            for (int q = 0; q < nesting; q++){
                attName = " " + attName;
                displayedAttName = "__" + displayedAttName;
            }

            TList currentAttributeDefinitions = currentAttribute.getDefinitions();
            // A component without definitions is skipped and takes no row.
            if (((LinkedList) currentAttributeDefinitions).size() < 1)
                continue;

            Iterator itattdef = ((AbstractSequentialList) currentAttributeDefinitions).iterator();
            int defNumber = 0;
            while (itattdef.hasNext()) {
                QAttributeDef currentAttributeDef2 = (QAttributeDef) itattdef.next();
                TAttributeDefinition currentDef = (TAttributeDefinition) (currentAttributeDef2.getOwnRef());

                if (!inheritedVisibility && currentDef.getRedeclarationKind() == 201)
                    continue;
                defNumber++;

                TDomain dom = null;
                if(currentDef.getKindDefinition() instanceof TAttributeSimple){
                    TAttributeSimple tas = (TAttributeSimple) currentDef.getKindDefinition();
                    dom = tas.getDomain();
                }

                //representation
                boolean drawRepresentationsFlag = false;
                LinkedList aRepresentationList = null;
                aRepresentationList = currentAttributeDef2.getRepresentations();

                // As in drawAttributes, a null representation list means this definition gets no
                // row.
                if (aRepresentationList != null) {
                    if (aRepresentationList.size() > 0 && drawRepresentationsFlag) { // If object has at least one representation
                        if (inferredRStampsVisibility) {
                            gRef.setColor(Color.lightGray);
                            //paint a Rectangle under the representation squares and object name //symbol position and size
                            gRef.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 8, 13 * aRepresentationList.size(), 15);
                            gRef.setColor(Color.black);
                            gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                            //draw border for representations squares
                            gRef.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 8, 13 * aRepresentationList.size(), 15));
                        } //representation visibility
                        else {
                            aRepresentationList.clear();
                        }
                    } //drawRepresentations

                    int rectangleIndex = 1; // Number small rectangles from top right to top left
                    for (int m = 0; m < aRepresentationList.size(); m++) {
                        TRepresentation r = (TRepresentation) aRepresentationList.get(m);
                        if (r.getColor() != null) {
                            gRef.setColor(r.getColor());
                            if (rectangleIndex > 1) {
                                gRef.fillRect((int) (getLocation().x + w + 12 * (rectangleIndex - 1) + 2), (int) (getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 6), 12, 12);
                            } else {
                                gRef.fillRect((int) (getLocation().x + w + 1), (int) (getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY - 6), 12, 12);
                            }
                            rectangleIndex++;
                            gRef.setColor(Color.black);
                        }
                    }

                    if (dom != null) {
                        ImageIcon icon = getDomainIcon(dom);
                        if (icon != null)
                            gRef.drawImage(icon.getImage(), (int) (getLocation().x + w - 20), (int) (getLocation().y + (int) (rectangleMain.getHeight() + attributeRowY - 10)), null);
                    }  //if dom!=null

                    if (currentDef.getRedeclarationKind() == 200)
                        gRef.setColor(Color.black);
                    if (currentDef.getRedeclarationKind() == 201)
                        gRef.setColor(QAbstractSymbol.colorPlainInheritance);
                    if (currentDef.getRedeclarationKind() == 202)
                        gRef.setColor(QAbstractSymbol.colorRefine);
                    if (currentDef.getRedeclarationKind() == 203)
                        gRef.setColor(QAbstractSymbol.colorRedefine);
                    if (currentDef.getRedeclarationKind() == 204)
                        gRef.setColor(QAbstractSymbol.colorOverload);

                    int maxLength = (int) (this.getWeight() / 6) - 2;
                    // The budget is computed from displayedAttName, which is one character longer
                    // per level than attName, while the branches below compare it with attName.
                    int nbCharToDisplay = getNbCharToDisplay(displayedAttName.length());
                    if ((nbCharToDisplay < attName.length()) && nbCharToDisplay >= 1 && this.getWeight() >= 60) {
                        gRef.drawString(attName.substring(0, nbCharToDisplay).concat(".."), getLocation().x + 10 + nesting * 8, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                    } else if (nbCharToDisplay <= 1) {
                        gRef.drawString(attName.substring(0, 1).concat(".."), getLocation().x + 10 + nesting * 8, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                    } else if (nbCharToDisplay >= attName.length()) {
                        gRef.drawString(attName, getLocation().x + 10 + nesting * 8, getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                    }
                    TCardinality tc = currentDef.getCardinality();
                    if ((nbCharToDisplay >= displayedAttName.length()) && (tc != null)) {
                        FontMetrics fm = gRef.getFontMetrics();
                        gRef.setFont(new Font("sansserif", Font.BOLD, 8));
                        gRef.drawString(tc.getMin() + ":" + tc.getMax(), (int) (getLocation().x + 25 + fm.getStringBounds(displayedAttName, gRef).getWidth()), getLocation().y + (int) (rectangleMain.getHeight()) + attributeRowY + 3);
                        gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
                    }

                    // The row advances before the recursion, so the components start on the next
                    // line.
                    attributeRowY = attributeRowY + 15;


                    drawComponentAttributesForComplex(gRef, currentAttributeDef2, nesting + 1);
                }  //if aRepresentationList != null
            }// while attDefinitions
        }                                         //for component attributes
    }

    /**************************
     * gets the list of the operations of a
     * class and draws them on the operations palette
     * of the main graphic
     * @param gRef where the rectangles and the text
     * will be generated
     */
    private void drawMethods(Graphics2D gRef) {

        // Draws the method signatures as a section under the attributes, finding its top from
        // rectangleAttributesHeight and setting hMethods and rectangleMethodsHeight. The
        // representation squares read rectangleAttributes directly, so drawAttributes must have
        // built it in this draw or an earlier one.
        if (objectType == null) return;
        methods = ((TType) objectType).getMethods();
        methodRowY = 15; // With setFont
        ListIterator iterator = ((AbstractList) methods).listIterator();
        int compHeight = 0;

        // The background is 25 pixels per method, counted over methods rather than over shown
        // definitions.
        if (((LinkedList) methods).size() != 0)
            compHeight = 25 * ((LinkedList) methods).size();
        else
            compHeight = (int) hMethods;

        gRef.setColor(Color.white);
        gRef.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight), (int) w, compHeight);
        gRef.setColor(Color.black);

        while (iterator.hasNext()) {

            TMethod currentMethod = (TMethod) iterator.next();
            TList currentMethodDefinitions = currentMethod.getDefinitions();
            if (((LinkedList) currentMethodDefinitions).size() < 1)
                continue;

            Iterator itattdef = ((AbstractSequentialList) currentMethodDefinitions).iterator();
            int defNumber = 0; // initially numbered 0

            while (itattdef.hasNext()) {

                String attName = ((TProperty) currentMethod).getName();

                TMethodDefinition currentDef = (TMethodDefinition) itattdef.next();
                if (!inheritedVisibility && currentDef.getRedeclarationKind() == 201) {
                    continue;
                }
                defNumber++;


                //paint color representations
                LinkedList aRepresentationList2 = null;

                aRepresentationList2 = currentDef.getRepresentations();
                boolean drawRepresentationsFlag2 = false;

                // A definition with no representations of its own uses its inferred ones and
                // enables the backdrop branch. When inferred stamps are hidden, that branch clears
                // the list, so no squares are drawn.
                if (aRepresentationList2.size() == 0) {
                    aRepresentationList2 = currentDef.getRepresentationsInferred();
                    drawRepresentationsFlag2 = true;
                }

                if (aRepresentationList2 != null) {
                    if (aRepresentationList2.size() > 0 && drawRepresentationsFlag2) { // If object has at least one representation
                        if (inferredRStampsVisibility) {
                            gRef.setColor(Color.lightGray);
                            //paint a Rectangle under the representation squares and object name //symbol position and size
                            gRef.fillRect((int) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodRowY - 8, 13 * aRepresentationList2.size(), 15);
                            gRef.setColor(Color.black);
                            gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                            //draw border for representations squares
                            gRef.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodRowY - 8, 13 * aRepresentationList2.size(), 15));
                        } //representation visibility
                        else {
                            aRepresentationList2.clear();
                        }
                    } //do drawRepresentations

                    int rectangleIndex = 1; // Paint small rectangles from top right to top left
                    for (int m = 0; m < aRepresentationList2.size(); m++) {
                        TRepresentation r = (TRepresentation) aRepresentationList2.get(m);
                        if (r.getColor() != null) {
                            gRef.setColor(r.getColor());
                            if (rectangleIndex > 1) {
                                gRef.fillRect((int) (getLocation().x + w + 12 * (rectangleIndex - 1) + 2), (int) (getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodRowY - 6), 12, 12);
                            } else {
                                gRef.fillRect((int) (getLocation().x + w + 1), (int) (getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodRowY - 6), 12, 12);
                            }
                            rectangleIndex++;
                            gRef.setColor(Color.black);
                        } //if not null
                    } //paint rectangles
                }  //if aRepresentationList2 != null

                // Set color for redefined and refined objects (A refinement is also a redefinition)
                if (currentDef.getRedeclarationKind() == 200) //the method has one definition
                    gRef.setColor(Color.black);
                if (currentDef.getRedeclarationKind() == 201)
                    gRef.setColor(QAbstractSymbol.colorPlainInheritance);
                if (currentDef.getRedeclarationKind() == 202)
                    gRef.setColor(QAbstractSymbol.colorRefine);
                if (currentDef.getRedeclarationKind() == 203)
                    gRef.setColor(QAbstractSymbol.colorRedefine);
                if (currentDef.getRedeclarationKind() == 204)
                    gRef.setColor(QAbstractSymbol.colorOverload);

                // The signature is the name, a space, and the names of the input parameters
                // separated by commas in parentheses. A method move with parameters x and y
                // becomes move (x, y), 11 characters, which fits a 20-character row at width 150.
                String methodWAttributes = "";

                methodWAttributes += attName + " (";
                String prefix = "";
                LinkedList paramList = currentDef.getParametersIn();
                for (int c = 0; c < paramList.size(); c++) {
                    TMethodParameter currentParam = (TMethodParameter) paramList.get(c);
                    methodWAttributes += prefix + currentParam.getName();
                    prefix = ", ";
                }

                methodWAttributes += ")";

                int maxLength = (int) (this.getWeight() / 6) - 2;
                int nbCharToDisplay = getNbCharToDisplay(methodWAttributes.length());

                if ((nbCharToDisplay < methodWAttributes.length()) && nbCharToDisplay >= 1 && this.getWeight() >= 60) {
                    gRef.drawString(methodWAttributes.substring(0, nbCharToDisplay).concat(".."),
                            getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodRowY + 3);
                } else if (nbCharToDisplay <= 1) {
                    gRef.drawString(methodWAttributes.substring(0, 1).concat(".."),
                            getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodRowY + 3);
                } else if (nbCharToDisplay >= methodWAttributes.length()) {
                    gRef.drawString(methodWAttributes,
                            getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodRowY + 3);
                }


                methodRowY += 15;
            }//while

            // A thin gray separator follows each method, after all of its shown definitions.
            gRef.setStroke(new BasicStroke(.5f));
            gRef.setColor(Color.gray);
            gRef.draw(new Line2D.Float(getLocation().x, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodRowY - 6, (float) (getLocation().x + w), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodRowY - 6));
            gRef.setColor(Color.black);
        }  //while iterator


        // As with attributes, hMethods changes only when at least one row was drawn.
        if (methodRowY > 15)
            hMethods = methodRowY - 5;

        rectangleMethods = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight, w, hMethods);
        generalPath.append(rectangleMethods, true);

        rectangleMethodsHeight = rectangleMethods.getHeight();
    }

    /**************************
     * gets the list of the identifiers of a
     * class and draws them on the identifiers palette
     * of the main graphic
     * @param gRef where the rectangles and the text
     * will be generated
     */
    private void drawIdentifiers(Graphics2D gRef) {

        // Initialize components
        identifiers = ((QType) qObjectType).getIdentifiers();
        // Identifier rows start 15 pixels below the section top, which stacks on the main,
        // attribute and method heights. Unlike the other sections, the text baseline here sits
        // exactly at the row offset.
        identifierRowY = 15; // With setFont
        ListIterator iterator = ((AbstractList) identifiers).listIterator();
        double compHeight = 0;

        // The background is 25 pixels per identifier, counting identifiers that are skipped as
        // well.
        if (((LinkedList) identifiers).size() != 0)
            compHeight = 25 * ((LinkedList) identifiers).size();
        else
            compHeight = hIdentifiers;

        gRef.setColor(Color.white);
        gRef.fillRect(getLocation().x,
                (int) (getLocation().y + rectangleMain.getHeight() +
                        rectangleAttributesHeight + rectangleMethodsHeight),
                (int) w, (int) compHeight);
        gRef.setColor(Color.black);

        gRef.setColor(Color.black);

        while (iterator.hasNext()) {
            boolean drawRepresentationsFlag = false;
            QIdentifier currentIdentifier = (QIdentifier) iterator.next();
            TIdentifier currentDef = (TIdentifier) (currentIdentifier.getOwnRef());
            // When inherited members are hidden, a kind-201 identifier takes no row.
            if (!inheritedVisibility && currentDef.getRedeclarationKind() == 201)
                continue;

            // paint color representations
            LinkedList aRepresentationList3 = null;
            aRepresentationList3 = currentIdentifier.getRepresentations();

            if (aRepresentationList3 != null) {
                if (aRepresentationList3.size() > 0 && drawRepresentationsFlag) { // If object has at least one representation
                    if (inferredRStampsVisibility) {
                        gRef.setColor(Color.lightGray);
                        // paint a Rectangle under the representation squares and object name //symbol position and size
                        gRef.fillRect((int) (getLocation().x + w),
                                getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY - 8,
                                13 * aRepresentationList3.size(), 15);
                        gRef.setColor(Color.black);
                        gRef.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                                BasicStroke.JOIN_ROUND, 0.0f, new float[]{5.0f, 5.0f}, 0.0f));
                        // draw border for representations squares
                        gRef.draw(new Rectangle2D.Double(getLocation().x + w,
                                getLocation().y +
                                        (int) (rectangleMain.getHeight() +
                                                rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY - 8,
                                13 * aRepresentationList3.size(), 15));
                    } //representation visibility
                    else {
                        aRepresentationList3.clear();
                    }
                } //do drawRepresentations

                int rectangleIndex = 1; // Number small rectangles from top right to top left
                for (int m = 0; m < aRepresentationList3.size(); m++) {
                    TRepresentation aRepresentation = (TRepresentation) aRepresentationList3.get(m);
                    if (aRepresentation.getColor() != null) {
                        gRef.setColor(aRepresentation.getColor());
                        if (rectangleIndex > 1) {
                            gRef.fillRect((int) (getLocation().x + w + 12 * (rectangleIndex - 1) + 2),
                                    getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY - 6,
                                    12, 12);
                        } else {
                            gRef.fillRect((int) (getLocation().x + w + 1),
                                    getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY - 6,
                                    12, 12);
                        }
                        rectangleIndex++;
                        gRef.setColor(Color.black);
                    } // if not null
                } // paint rectangles
            }  // if aRepresentationList3 != null

            // Set color for inherited and overloaded identifiers
            if (currentDef.getRedeclarationKind() == 200) //the identifier has one definition
                gRef.setColor(Color.black);
            // Only kinds 200, 201 and 204 set a color here; an identifier of any other kind keeps
            // the color already in effect.
            if (currentDef.getRedeclarationKind() == 201)
                gRef.setColor(QAbstractSymbol.colorPlainInheritance);
            if (currentDef.getRedeclarationKind() == 204)
                gRef.setColor(QAbstractSymbol.colorOverload);

            LinkedList attributesReference = null;

            // The label is the identifier name followed by the names of the attributes it
            // references, so an identifier key over code and year reads key (code, year).
            String attName = ((TProperty) currentDef).getName();
            String identifierWAttributes = "";
            identifierWAttributes += attName + " (";
            String prefix = "";
            attributesReference = currentDef.getAttributesReference();
            for (int f = 0; f < attributesReference.size(); f++) {
                TAttribute currentAtt = (TAttribute) attributesReference.get(f);
                identifierWAttributes += prefix + currentAtt.getName();
                prefix = ", ";
            }
            identifierWAttributes += ")";

            int maxLength = (int) (this.getWeight() / 6) - 2;
            int nbCharToDisplay = getNbCharToDisplay(identifierWAttributes.length());
            if ((nbCharToDisplay < identifierWAttributes.length()) && nbCharToDisplay >= 1 && this.getWeight() >= 60) {
                gRef.drawString(identifierWAttributes.substring(0, nbCharToDisplay).concat(".."),
                        getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY);
            } else if (nbCharToDisplay <= 1) {
                gRef.drawString(identifierWAttributes.substring(0, 1).concat(".."),
                        getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY);
            } else if (nbCharToDisplay >= identifierWAttributes.length()) {
                gRef.drawString(identifierWAttributes, getLocation().x + 10,
                        getLocation().y +
                                (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierRowY);
            }

            identifierRowY += 15;
        }  // while iterator

        gRef.setColor(Color.black);
        gRef.setStroke(new BasicStroke(1));

        // Same rule as the other sections: the height changes only after at least one row.
        if (identifierRowY > 15)
            hIdentifiers = identifierRowY - 5;

        rectangleIdentifiers = new Rectangle2D.Double(getLocation().x, getLocation().y +
                rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight, w, hIdentifiers);
        generalPath.append(rectangleIdentifiers, true);
    }

    /**
     * Computes the blackbox that encloses the object modelled in this class.
     */
    public Rectangle2D.Float getRectBounds() {
        // While generalPath is null, the result is a 10 by 10 box at the location. Otherwise it is
        // the bounds of the last path, which spans the main box and every section drawn. The cast
        // holds because a GeneralPath reports its bounds as a Rectangle2D.Float.
        Rectangle2D.Float rect = new Rectangle2D.Float(
                getLocation().x, getLocation().y,
                10, 10);
        if (generalPath != null)
            return (Rectangle2D.Float) generalPath.getBounds2D();
        return rect;
    }

    /**
     * Draw control points for edition purposes.
     */
    public void drawCtrPts(Graphics2D g) {
        // Control points are stored as offsets from the location, so they are shifted back here.
        // Each one gets a blue circle of 4 pixels inside a black circle of 6, both centered on the
        // point, and the caller's color is put back afterwards.
        Color color = g.getColor();
        for (ListIterator li = ctrPts.listIterator(); li.hasNext(); ) {
            float[] p = (float[]) li.next();
            Point2D.Float pt = new Point2D.Float(p[0], p[1]);
            g.setColor(Color.blue);
            g.drawOval((int) pt.x - 2 + getLocation().x,
                    (int) pt.y - 2 + getLocation().y, 4, 4);
            g.setColor(Color.black);
            g.drawOval((int) pt.x - 3 + getLocation().x,
                    (int) pt.y - 3 + getLocation().y, 6, 6);
        }
        g.setColor(color);
    }

    /**
     * To be executed in case of a change in one or more properties.
     */
    public void redraw() {
    }

    /**
     * Sets the stroke width.
     */
    public void setStrokeWidth(int wt) {
        strokeWidth = wt;
    }

    /**
     * Gets the stroke width.
     * @return the stroke width
     */
    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Paints the selection bounds. Separate method in the case of subclasses
     * that don't need this method.
     */
    protected void drawRectBounds(Graphics2D g) {

        // The selection outline is a 2-pixel blue dashed box around the whole path: 3-on 3-off
        // square dashes in edit mode, 5-on 5-off round dashes otherwise.
        if (getRectBounds() == null) return;
        g.setColor(Color.blue);
        if (editMode)
            g.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE,
                    BasicStroke.JOIN_ROUND, 0.0f, new float[]{3f, 3f}, 0.0f));
        else
            g.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 0.0f, new float[]{5f, 5f}, 0.0f));
        g.draw(getRectBounds());

    }

    /**
     * Open properties window.
     */
    public void editProperties() {
        redraw();
    }

    /**
     * Creates a new Object Class Symbol.
     *
     * @return A new Object Class Symbol.
     */
    public QAbstractSymbol createNew() {
        // Builds a fresh symbol for the same type and tree through the constructor, so its size
        // fields and control points start from their defaults.
        return (QAbstractSymbol) new QObjectSymbol(qObjectType, tree);
    }

    /**
     * Processes all mouse events produced in the component to which
     * this mouse adapter is listening.
     *
     * @param mE The mouse event (click, press, release, move...).
     */
    public void processMouseEvent(MouseEvent mE) {

        // -1 means no resize zone matched, and the switch below then does nothing.
        int zone = -1;

        // Every event recomputes the four corners of the last drawn path in absolute coordinates
        // and passes them to addCtrPoint, which turns them into offsets. point0 is top-left,
        // point1 top-right, point2 bottom-left and point3 bottom-right.
        point1[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth(); // dreta amunt 
        point1[1] = (float) generalPath.getBounds2D().getY();
        addCtrPoint(point1);
        point2[0] = (float) generalPath.getBounds2D().getX(); // esquerra avall
        point2[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
        addCtrPoint(point2);
        point0[0] = (float) generalPath.getBounds2D().getX(); // esquerra amunt
        point0[1] = (float) generalPath.getBounds2D().getY();
        addCtrPoint(point0);
        point3[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();// dreta avall
        point3[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
        addCtrPoint(point3);

        if (mE.getID() == MouseEvent.MOUSE_DRAGGED) {
            if (!editMode) {
                // Outside edit mode, a drag moves the symbol so its top-left corner follows the
                // pointer. Every role symbol then recomputes its start point and redraws its line,
                // and one with link2 set also updates its second end.
                this.setLocation(mE.getPoint());

                int nb=((LinkedList)roleSymbols).size();
                QRoleSymbol rs;

                // The loop index named w hides the width field inside this loop.
                for(int w=0;w<nb;w++) {
                    rs = (QRoleSymbol)((LinkedList)roleSymbols).get(w);
                    rs.updateInitPoint();
                    rs.showLine();

                    if(rs.link2){
                        rs.updateInitPoint2();
                        rs.showLine();
                    }
                }

            } else {
                // Until updateDimensions has run, an edit-mode drag first enforces the minimum
                // size and switches resize on; after that, drags resize the symbol.
                if (!resize) updateDimensions();
                if (resize) {
                    // The pointer as an offset from the location, so it can be compared with the
                    // stored control points.
                    Point2D.Float newPt = new Point2D.Float(mE.getPoint().x - getLocation().x,
                            mE.getPoint().y - getLocation().y);
                    for (ListIterator li = ctrPts.listIterator(); li.hasNext(); ) {
                        float[] p = (float[]) li.next();
                        Point2D.Float pt = new Point2D.Float(p[0], p[1]);
                        // Within the sensitive distance, the control point jumps to the pointer,
                        // and the resize zone is then chosen from the pointer's offsets dx and dy.
                        if (pt.distanceSq(newPt) <= CTR_PT_SENSITIVE_DISTANCE) {
                            p[0] = newPt.x;
                            p[1] = newPt.y;
                            // Zone 1, the bottom-right corner, needs dx of at least 50, dy of at
                            // least 40 and a symbol at least 50 by 40. With the location at
                            // (100,100) and the pointer at (260,180), dx is 160 and dy is 80, so
                            // zone 1 applies and the width becomes 160.
                            if ((mE.getPoint().x - getLocation().x) >= 50 && (mE.getPoint().y - getLocation().y) >= 40 && this.getWeight() >= 50 && this.getHeight() >= 40 && resizeAllowed1) {
                                zone = 1;
                                resizeAllowed2 = false;
                                resizeAllowed3 = false;
                                resizeAllowed4 = false;
                            }  //inferior drcha
                            // Zone 2, the bottom-left corner: the pointer is within 20 pixels of
                            // the left edge horizontally and at least 40 below the top.
                            if ((Math.abs(mE.getPoint().x - getLocation().x)) <= 20 && (mE.getPoint().y - getLocation().y) >= 40 && this.getWeight() > 50 && this.getHeight() >= 40 && resizeAllowed2) {
                                zone = 2;
                                resizeAllowed1 = false;
                                resizeAllowed3 = false;
                                resizeAllowed4 = false;
                            }  //inferior esquerra
                            // Zone 3, the top-right corner: the pointer is within 30 pixels of the
                            // top and at least 30 pixels from the left edge.
                            if ((Math.abs(mE.getPoint().y - getLocation().y)) <= 30 && (Math.abs(mE.getPoint().x - getLocation().x)) >= 30 && this.getWeight() >= 50 && this.getHeight() > 40 && resizeAllowed3) {
                                zone = 3;
                                resizeAllowed1 = false;
                                resizeAllowed2 = false;
                                resizeAllowed4 = false;
                            } //superior drcha
                            // Zone 4, the top-left corner: the pointer is within 20 pixels of the
                            // location in both directions.
                            if ((Math.abs(mE.getPoint().x - getLocation().x)) <= 20 && (Math.abs(mE.getPoint().y - getLocation().y)) <= 20 && this.getWeight() >= 50 && this.getHeight() >= 40 && resizeAllowed4) {
                                zone = 4;
                                resizeAllowed1 = false;
                                resizeAllowed2 = false;
                                resizeAllowed3 = false;
                            }  //superior esquerra
                            switch (zone) {
                                case 1:
                                    setWeight((float) mE.getPoint().x - getLocation().x);
                                    setHeight(mE.getPoint().y - getLocation().y);
                                    redraw();

                                    break;
                                case 2:
                                    // The left edge moves to the pointer's x and the width changes
                                    // by the opposite amount, so the right edge stays fixed.
                                    // Dragging from x 100 to x 90 gives deltaX of -10 and widens
                                    // the symbol by 10.
                                    int deltaX = (mE.getPoint().x - getLocation().x);
                                    int deltaY = (mE.getPoint().y - getLocation().y) - getHeight();

                                    setLocation(new Point(mE.getPoint().x, this.getLocation().y));
                                    setWeight((float) this.getWeight() - deltaX);
                                    setHeight(this.getHeight() + deltaY);
                                    redraw();
                                    break;

                                case 3:
                                    // deltaX is the pointer's distance from the current right
                                    // edge, so the new width equals the pointer's dx, and the top
                                    // moves down by dy.
                                    deltaX = (mE.getPoint().x - getLocation().x - (int) this.getWeight());
                                    deltaY = (mE.getPoint().y - getLocation().y);

                                    setLocation(new Point(this.getLocation().x, this.getLocation().y + deltaY));
                                    setHeight(this.getHeight() - deltaY);
                                    setWeight((float) this.getWeight() + deltaX);
                                    redraw();
                                    break;

                                case 4:
                                    // The location jumps to the pointer and the width shrinks by
                                    // dx, so the right edge stays where it was.
                                    deltaX = (mE.getPoint().x - getLocation().x);
                                    deltaY = (mE.getPoint().y - getLocation().y);

                                    setLocation(new Point(mE.getPoint()));
                                    setWeight((float) this.getWeight() - deltaX);
                                    setHeight(this.getHeight() - deltaY);
                                    redraw();
                                    break;
                            }
                        }
                    }
                }
            }
        }


        // Any event other than a drag ends the gesture: all four zones are unlocked and the
        // minimum size is enforced.
        if (mE.getID() != MouseEvent.MOUSE_DRAGGED) {
            resizeAllowed1 = true;
            resizeAllowed2 = true;
            resizeAllowed3 = true;
            resizeAllowed4 = true;
            updateDimensions();
        }

        // The click is remembered for the next draw, which opens the name editor when the click's
        // y lies within the main box; repaint asks for that draw.
        if (mE.getID() == MouseEvent.MOUSE_CLICKED) {
            position = mE.getPoint();
            Point2D pt = new Point2D.Double(
                    getLocation().x + 20,
                    getLocation().y + 20);

            float mx = (float) (mE.getX() - pt.getX());
            float my = (float) (mE.getY() - pt.getY());
            repaint();
        }
    }

    /**
     * Add a control point to Bb.
     */
    public void addCtrPoint(float[] p) {
        // The array is shifted in place, so the caller's absolute coordinates become offsets from
        // the location.
        p[0] -= getLocation().x;
        p[1] -= getLocation().y;
        // the same array is stored once, however often it is added
        if (!ctrPts.contains(p)) ctrPts.add(p);
        redraw();
    }

    /**
     * The width lives in w, which draw, the name budget in getNbCharToDisplay and the resize zones
     * all read.
     */
    public void setWeight(float newWeight) {
        this.w = newWeight;
    }

    public void setHeight(float newHeight) {
    }

    public float getWeight() {
        return (float) this.w;
    }

    /**
     * Height of the last drawn path, covering every section drawn, or the main-box height while
     * generalPath is null.
     */
    public int getHeight() {
        if (generalPath != null)
            return (int) generalPath.getBounds2D().getHeight();
        else
            return (int) hMain;
    }

    /**
     * Adds a link to the vector of related links.
     *
     * @param qal Link to add which identifies an is-a relation
     *            between two types.
     */
    public void addLink(QAbstractLink qal) {
        links.addElement(qal);
    }

    /**
     * Removes a link from the vector of related links.
     *
     * @param qal Link to remove which identifies an is-a relation
     *            between two types.
     */
    public void removeLink(QAbstractLink qal) {
        links.removeElement(qal);
    }

    /**
     * Returns all links related to this type.
     * @return Vector of links related to this type.
     */
    public Vector getLinks() {
        return links;
    }

    /**
     * Returns the associated type node.
     * @return The object node.
     */
    public QObjectNode getAssociatedNode() {
        return associatedNode;
    }

    /**
     * Changes the associated object node.
     * @param assNode New object node.
     */
    public void setAssociatedNode(QObjectNode assNode) {
        associatedNode = assNode;
    }

    public void removeRoleSymbol(QRoleSymbol roleSymbol) {
       roleSymbols.remove(roleSymbol);
    }

    public void addRoleSymbol(QRoleSymbol roleSymbol) {
        // Keeps role symbols unique, so a drag updates each role symbol only once.
        if (!roleSymbols.contains(roleSymbol))
           roleSymbols.add(roleSymbol);
    }

    public TList getRoleSymbols() {
       // A cast rather than a copy, so changes to the returned list change this symbol's role
       // symbols; the three getters below behave the same way.
       return (TList)roleSymbols;
    }

    public TList getIsaSymbolsSupertype() {
       return (TList)supertypeSymbols;
    }

    public TList getIsaSymbolsSubtype() {
       return (TList)subtypeSymbols;
    }

    public TList getMaybeSymbols() {
        return (TList)maybeSymbols;
    }

    public TList getIsaSymbols() {
      // Collects the supertype symbols first, then the subtype symbols, into a new TList.
      TList l=new TList();
      l.addAll(supertypeSymbols);
      l.addAll(subtypeSymbols);
      return l;
    }

    public void addMaybe(QMaybeSymbol x) {
    }

    private int getNbCharToDisplay(int strLenght) {
        // Allows one character per 5.5 pixels after a 40-pixel margin. When the text is longer,
        // two fewer characters are returned to leave room for the dots: width 150 gives 20, so a
        // 30-character text returns 18. Width 52 gives 2, and any longer text then returns 0,
        // which callers treat as showing only the first character.
        int maxRowLength = (int) ((this.getWeight() - 40) / 5.5);
        int nbCharToDisplay = strLenght;
        if (nbCharToDisplay <= maxRowLength)
            return nbCharToDisplay;
        else
            return maxRowLength - 2;
    }

    public void updateDimensions() {
        // Raises a width of 50 or less to 52 and asks for a height of 42 when the drawn height is
        // 40 or less, then switches resize on.
        if (this.getHeight() <= 40)
            setHeight((float) 42);
        if (this.getWeight() <= 50)
            setWeight((float) 52);
        resize = true;
    }

    /**
     * Source-over composite at 50 percent alpha, used for the gray veil over hidden types and
     * around the representation squares.
     */
    private AlphaComposite makeComposite() {
        float alpha = 0.5f;
        int type = AlphaComposite.SRC_OVER;
        return (AlphaComposite.getInstance(type, alpha));
    }

    /**
     * Static initializers run in textual order, so qObjectSymbolClass is still null here; the
     * class is loaded and stored in it. Its declaration below has no initializer, so it does not
     * reset the field. flavors must stay after this line, or it would capture a null flavor.
     */
    public static final DataFlavor INFO_FLAVOR = new DataFlavor(
            QObjectSymbol.qObjectSymbolClass == null
                    ? (QObjectSymbol.qObjectSymbolClass =
                    QObjectSymbol.loadClass("mads.qeditor.visual.QObjectSymbol"))
                    : QObjectSymbol.qObjectSymbolClass,
            "Symbol Information");

    static Class qObjectSymbolClass;

    static DataFlavor flavors[] = {INFO_FLAVOR};

    // Defines the behavior
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor equality compares the MIME type and representation class, so any flavor built
        // the same way as INFO_FLAVOR matches.
        return flavor.equals(INFO_FLAVOR);
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        // For the supported flavor, the transferred data is this symbol itself; any other flavor
        // throws UnsupportedFlavorException.
        if (flavor.equals(INFO_FLAVOR))
            return this;
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array, so changing its contents changes it for every symbol.
        return flavors;
    }


    private Point2D computeLayoutOrigin() {
        Dimension size = getSize();
        Point2D.Float pt = new Point2D.Float();
        // Centers the last text layout in the component. x is half of the space left after the
        // advance, so a width of 150 and an advance of 50 give 50; y adds half of the ascent minus
        // the descent to half the height. textLayout comes from the editing view in draw.
        pt.x = (size.width - textLayout.getAdvance()) / 2f;
        pt.y = (size.height - (textLayout.getDescent() - textLayout.getAscent())) / 2f;
        System.out.println("origenea e :" + pt.getX() + " " + pt.getY());
        return pt;
    }


    /**
     * Moves the name caret with the left and right arrow keys and ignores all other keys. It works
     * on the textLayout built by the editing view in draw.
     */
    private class ArrowKeyListener extends KeyAdapter {

        public void keyPressed(KeyEvent ke) {
            int key = ke.getKeyCode();
            if (key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT)
                handleArrowKey(key == KeyEvent.VK_RIGHT);
        }

        private void handleArrowKey(boolean isRightArrow) {
            // The next hit follows visual order, so in mixed-direction text the caret moves across
            // the screen rather than through the character order. At either end a null hit comes
            // back and the caret stays where it is.
            TextHitInfo other = isRightArrow ?
                    textLayout.getNextRightHit(insertionIndex) :
                    textLayout.getNextLeftHit(insertionIndex);
            if (other != null) {
                insertionIndex = other.getInsertionIndex();
                repaint();
            }
        }


    }

    /**
     * A class that cannot be found becomes NoClassDefFoundError, an Error, so the failure surfaces
     * while this class's static fields are being initialized.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
