/*
 * Draws one relationship type of the model on the editor diagram. The symbol is a rounded header
 * holding the name, representation stamps, geometry and lifecycle domain icons and a kind icon,
 * with optional attribute and identifier compartments stacked below it. Each draw rebuilds
 * generalPath from the header and the visible compartments. Those bounds then feed getRectBounds,
 * getHeight and the four corner control points that processMouseEvent uses to move or resize the
 * symbol. The symbol is also a Transferable, so a drag-and-drop hands over the symbol itself under
 * INFO_FLAVOR.
 */
package mads.qeditor.visual;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import mads.qeditor.stree.RelationshipNode;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.ui.Editor;
import mads.qstructure.core.QAttribute;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QIdentifier;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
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
import mads.tstructure.core.TRelationshipAdjacent;
import mads.tstructure.core.TRelationshipAggregation;
import mads.tstructure.core.TRelationshipBefore;
import mads.tstructure.core.TRelationshipCross;
import mads.tstructure.core.TRelationshipDisjoint;
import mads.tstructure.core.TRelationshipDuring;
import mads.tstructure.core.TRelationshipEqualSynchro;
import mads.tstructure.core.TRelationshipEqualTopo;
import mads.tstructure.core.TRelationshipEquivalence;
import mads.tstructure.core.TRelationshipEvolution;
import mads.tstructure.core.TRelationshipFinishes;
import mads.tstructure.core.TRelationshipGeneration;
import mads.tstructure.core.TRelationshipInside;
import mads.tstructure.core.TRelationshipIntersect;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;

/**
 * Class for drawing relationship symbols in the diagram.
 */

public class QRelationshipSymbol
        extends QTypeSymbol
        implements Transferable {

    /**
     * Squared-distance threshold for grabbing a control point, because processMouseEvent compares
     * it with Point2D.distanceSq. A press within about 31.6 pixels of a corner (31.6² ≈ 1000)
     * selects it. An offset of 20 by 20 gives 800 and is caught, while 25 by 25 gives 1250 and is
     * not.
     */
    private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;
    private Color
            color = Color.red;
    private int strokeWidth = 1;
    /**
     * Rounded header outline, rebuilt on every draw from width + 20 and the final mainHeight. The
     * compartment methods read its height to place their first row, so it must exist before
     * drawAttributes, drawMethods or drawIdentifiers run.
     */
    private transient RoundRectangle2D
            rectangleMain;    // relationship name
    /**
     * Compartment outlines built at the end of the matching draw method and appended to
     * generalPath, so each visible compartment enlarges the symbol's bounds.
     */
    private transient Rectangle2D
            rectangleAttributes,          // list of attributes
            rectangleMethods,             // list of methods
            rectangleIdentifiers;         // list of identifiers
    /**
     * Graphics context of the latest draw call, kept after that call returns.
     */
    private transient Graphics2D
            gRef;
    /**
     * Layout sizes in pixels. width is the inner body width, and the rounded header adds 10 on
     * each side. draw resets mainHeight to 32 and then grows it for extra geometry or lifecycle
     * rows. The body heights are the fallback sizes used when a list is empty, and they are
     * overwritten from the row offsets after drawing.
     */
    private double width = 150,
            mainHeight = 32,
            attributesBodyHeight = 10,
            methodsBodyHeight = 10,
            identifiersBodyHeight = 10;
    /**
     * Running vertical offsets of the next text row inside each compartment. Each starts at 15 and
     * grows by 15 per drawn row, so after n rows it equals 15 + 15n.
     */
    private int attributesOffset,
            methodsOffset,
            identifiersOffset;
    /**
     * Heights of the compartments as last drawn, or 0 when hidden. Later compartments add them to
     * the header height to find their own top edge, so they must be updated in top-to-bottom
     * order.
     */
    private double
            rectangleAttributesHeight = 0,
            rectangleMethodsHeight = 0,
            rectangleIdentifiersHeight = 0;
    /**
     * Becomes true once updateDimensions has run. While it is false, a drag in edit mode first
     * enforces the minimum size instead of resizing.
     */
    private boolean resize =
            getWeight() > 50 && getHeight() > 40;
    /**
     * Corner locks for one resize drag. The first corner test that matches clears the other three
     * flags, so later events of the same drag cannot switch to another corner. Any non-drag mouse
     * event sets all four back to true.
     */
    private boolean
            allowBottomRight = true,
            allowBottomLeft = true,
            allowTopRight = true,
            allowTopLeft = true;
    private TSchema schema = new TSchema("dummySchema");
    /**
     * Name shown in the header, reloaded from the model type at the start of the name drawing on
     * every pass.
     */
    private String relationshipName;
    /**
     * Lists reloaded from the model each time their compartment is drawn, so they hold whatever
     * the model returned on the latest pass.
     */
    private TList attributes;
    private TList methods;
    private TList identifiers;
    /**
     * Tree node paired with this symbol through setAssociatedNode. It is transient, so it is not
     * written out with the symbol.
     */
    private transient RelationshipNode associatedNode;
    private transient javax.swing.AbstractAction openProperties;
    /**
     * Corner arrays reused on every mouse event: point0 is top-left, point1 top-right, point2
     * bottom-left and point3 bottom-right of the path bounds. Because these same array objects sit
     * in ctrPts, rewriting them in place also moves the stored control points.
     */
    private float[]
            point0 = new float[2],
            point1 = new float[2],
            point2 = new float[2],
            point3 = new float[2];
    private boolean supLeft = false,
            supRight = false,
            infLeft = false,
            infRight = false;

    /**
     * Flavor whose representation class is this symbol class. It is the only flavor listed by
     * getTransferDataFlavors and the only one getTransferData accepts.
     */
    public static final DataFlavor INFO_FLAVOR = new DataFlavor(QRelationshipSymbol.class,
            "Symbol Information");
    /**
     * Shared static array holding INFO_FLAVOR alone. It is returned as-is by
     * getTransferDataFlavors.
     */
    static DataFlavor flavors[] = {INFO_FLAVOR};

    /**
     * Constructor
     *
     * @param r the model relationship
     */
    public QRelationshipSymbol(QRelationshipType r, DNDTree t) {
        // The superclass stores the model type and the tree. relationshipType is read only after
        // this call.
        super(r, t);
        // Placeholder kept when no model type is given. draw replaces it with the model's name on
        // each pass.
        relationshipName = "dummy relationship";
        if (relationshipType != null) {
            relationshipName = ((TType) relationshipType).getName();
        }
    }

    /**
     * Draws the relationship on the screen
     *
     * @param gRef the graphics object used for drawing on the screen
     */
    public void draw(Graphics2D gRef) {
        // Drawing stops only when no bounds exist. Before the first draw, getRectBounds returns a
        // 10 by 10 box at the location, so the first pass still proceeds.
        if (getRectBounds() == null) {
            return;
        }

        // Control points are painted first, so the header fill and outlines drawn later sit on top
        // of them.
        if (isEditMode()) {
            drawCtrPts(gRef);
        }


        this.gRef = gRef;


        // Stroke, color, font and antialiasing are reset here because the shared Graphics2D may
        // carry state left by other symbols.
        gRef.setStroke(new BasicStroke(1));
        gRef.setColor(Color.black);
        gRef.setFont(new Font("sansserif", Font.BOLD, 12));
        gRef.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        // A new path is started on each pass. The header and each visible compartment are appended
        // to it, and its bounds then define getRectBounds, getHeight and the resize corners.
        generalPath = new GeneralPath();

        gRef.setColor(Color.white);

        // White fill of the header area, using the mainHeight left by the previous pass, so the
        // old header content is wiped before the new one is drawn.
        gRef.fillRoundRect(getLocation().x - 10, getLocation().y,
                (int) width + 20, (int) mainHeight, 120, 120);
        gRef.setColor(Color.black);


        // Base header height for this pass. It is raised further down when the geometry or
        // lifecycle lists need extra rows.
        mainHeight = 32;

        if (relationshipType == null) return; // we don't draw anything

        // We now inspect the set of relationship representations
        Object tabNames = null;
        boolean showRRect = false;
        LinkedList r =((QType) qRelationshipType).getRepresentations();
        if (r != null){
            if(r.size() > 0){
                if(showRRect){
                    if(inferredRStampsVisibility){
                        // we draw the representation rectangle
                        gRef.setColor(Color.lightGray);
                        gRef.fillRect(getLocation().x,
                                getLocation().y-15,
                                20*r.size(),
                                15);
                        gRef.setColor(Color.black);
                        gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[] {5, 5}, 0));
                        gRef.draw(new Rectangle2D.Double(getLocation().x-1,
                                getLocation().y-16,
                                20*r.size()+1,
                                16));
                    }
                    else{
                        r.clear(); // let's delete all these inferred representations
                    }
                }
            }
            // write one colored rectangle for each rep
            int zz =1;
            // Each representation with a color becomes a 15 by 15 square in a strip just above the
            // symbol (y - 15). Only colored entries advance zz, so the squares stay contiguous:
            // the first at x, the second at x + 20, the third at x + 40.
            for(int z=0; z<r.size(); z++){
                TRepresentation rep = (TRepresentation)  r.get(z);
                if (rep.getColor() != null) {
                    // we draw a colored representation rectangle
                    gRef.setColor(rep.getColor());
                    gRef.fillRect(getLocation().x+(20*(zz-1)),
                            getLocation().y-15,
                            15,
                            15);
                    zz = zz+1;
                    gRef.setColor(Color.black);
                }
            }
        }

        // Let's write the name of the relationship in the rectangle
        relationshipName = ((QType) qRelationshipType).getName();
        int caractLength = 0;
        if (relationshipName != null) {
            caractLength = (int) ((getWeight() - 40) / 6) - 2;
            // The fit uses getNbCharToDisplay. At width 150 up to 20 characters fit, so a
            // 25-character name gives 18 and is drawn as its first 18 characters plus "..". A
            // 12-character name gives 12 and is drawn whole.
            int needCaractLength = getNbCharToDisplay(relationshipName.length());
            // upper front rectangle portion highlighted if the mouse was clicked over it
            if (position.getY() >= getLocation().y &&
                    position.getY() <= getLocation().y + mainHeight) {
                // The header band turns blue when the y of the last click, stored by
                // processMouseEvent on MOUSE_CLICKED, lies between the top of the symbol and
                // mainHeight below it. Resetting the position to (0,0) afterwards limits the
                // highlight to the draw that follows the click, and the name on the highlight is
                // drawn in red.
                gRef.setColor(Color.blue);
                // we update the front rectangle with the new color
                gRef.fillRoundRect(getLocation().x - 10, getLocation().y,
                        (int) width + 20, (int) mainHeight, 120, 120);
                gRef.setColor(Color.red);
                // we reset the position of the mouse to (0,0)
                position.setLocation(0, 0);
            }
            // The cut form is used only from width 60 upward. At the minimum width of 52, the
            // limit is (52 - 40) / 5.5 = 2, so a 10-character name gives 0 and the next branch
            // draws just its first letter plus "..".
            if ((needCaractLength < relationshipName.length()) &&
                    (needCaractLength >= 1) && (getWeight() >= 60)) {
                gRef.drawString(relationshipName.substring(0, (int) needCaractLength).concat(".."),
                        getLocation().x + 20, getLocation().y + 15);
            } else if (needCaractLength <= 1 && relationshipName.length() > 0) {
                // An empty name skips this branch and is drawn by the full-name case below.
                gRef.drawString(relationshipName.substring(0, 1).concat(".."),
                        getLocation().x + 20, getLocation().y + 15);
            } else if (needCaractLength >= relationshipName.length()) {
                gRef.drawString(relationshipName,
                        getLocation().x + 20, getLocation().y + 15);
            }
        }

        // Let's now draw the icon for the geometry of the relationship
        gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
        // Geometry definitions are listed as rows 15 pixels apart inside the header. Each row gets
        // its domain icon at x + width - 45, and a definition with a time variance also gets "f(",
        // the temporal icon and ")". nbLinGeom counts these rows and later enlarges mainHeight.
        TAttributeDefinition ktd;
        TTimeVariance tv;
        int nbLinGeom = 0;
        Iterator iter;
        try {
            TDomain dom = null;
            String aaName = null;
            // Checks if a Geometry is defined for the symbol
            if (((QType) qRelationshipType).getGeometry() != null) {
                // The definitions are cast to AbstractSequentialList before iterating, so the
                // geometry must hand back a sequential list such as a LinkedList. Each element is
                // read as a QAttributeDef.
                iter = ((AbstractSequentialList) ((QType) qRelationshipType).getGeometry().
                        getDefinitions()).iterator();
                while (iter.hasNext()) {
                    nbLinGeom += 1;
                    QAttributeDef aa = (QAttributeDef) iter.next();
                    ktd = (TAttributeDefinition) aa.getOwnRef();
                    // We now inspect the representations of the definition
                    LinkedList rep = aa.getRepresentations();
                    if (rep != null) {
                        int zz2 =1;
                        for(int z=0; z<rep.size(); z++){
                            TRepresentation rep2 = (TRepresentation)  rep.get(z);
                            if (rep2.getColor() != null) {
                                // we draw a colored representation rectangle
                                gRef.setColor(rep2.getColor());
                                // Geometry stamps go to the right of the header, 12 by 12, 5
                                // pixels below the row top. The first is at x + width + 12, then x
                                // + width + 24 and x + width + 36 for the second and third colored
                                // entries.
                                if(zz2 >1){
                                    gRef.fillRect((int)(getLocation().x+width+(12*(zz2-1))+12),
                                            (int)(getLocation().getY() + ((nbLinGeom-1)*15)+5),
                                            12,
                                            12);
                                }
                                else{
                                    gRef.fillRect((int)(getLocation().x+width+12),
                                            (int)(getLocation().getY() + ((nbLinGeom-1)*15)+5),
                                            12,
                                            12);
                                }
                                zz2 = zz2+1;
                                gRef.setColor(Color.black);
                            }
                        }
                    }
                    // Only a definition whose kind is TAttributeSimple supplies a domain for the
                    // row icon. Other kinds leave dom untouched.
                    if (ktd.getKindDefinition() != null) {
                        if (ktd.getKindDefinition() instanceof TAttributeSimple)
                            dom = ((TAttributeSimple) ktd.getKindDefinition()).getDomain();
                    }
                    tv = ktd.getTimeVariance();

                    if (dom != null) {
                        ImageIcon dIcon = getDomainIcon(dom);
                        if (dIcon != null) {
                            gRef.drawImage(dIcon.getImage(), (int) (width - 45 + getLocation().getX()),
                                    (int) (getLocation().getY() + (nbLinGeom - 1) * 15), null);
                            if (tv != null) {
                                // The temporal icon is wrapped in "f(" and ")" drawn in a 12-point
                                // font. The 10-point font is restored afterwards so later rows
                                // keep the smaller text.
                                ImageIcon tvIcon = Editor.create("temporal");
                                gRef.setFont(new Font("sansserif", Font.PLAIN, 12));
                                gRef.drawString("f(", (int) (width - 24 + getLocation().getX()), (int) (getLocation().getY() + 15 * nbLinGeom));
                                gRef.drawImage(tvIcon.getImage(), (int) (width - 20 + getLocation().getX()),
                                        (int) (getLocation().getY() + (nbLinGeom - 1) * 15), null);
                                gRef.drawString(")", (int) (width - 4 + getLocation().getX()), (int) (getLocation().getY() + 15 * nbLinGeom));
                                gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
                            }
                        }
                    }
                }
            }
        } catch (AmbiguousDefException ade) {
            // A geometry that cannot be resolved is only logged to standard output. Drawing
            // continues with the rows drawn so far and nbLinGeom as counted up to the failure.
            System.out.println("Cannot get geometry!" + ade.getMessage());
        }

        // Let's now draw the icon for the lifeCycle of the object
        int nbLin = 0;
        try {
            TDomain dom = null;
            // Checks if a LifeCycle is defined for the symbol
            if (((QType) qRelationshipType).getLifeCycle() != null) {
                // Lifecycle definitions mirror the geometry rows but sit on the left side. The
                // domain icon is drawn at the symbol's x, and the color stamps go outside the left
                // edge.
                iter = ((AbstractSequentialList) ((QType) qRelationshipType).getLifeCycle().
                        getDefinitions()).iterator();
                while (iter.hasNext()) {
                    nbLin += 1;
                    QAttributeDef aa = (QAttributeDef) iter.next();
                    ktd = (TAttributeDefinition) aa.getOwnRef();
                    LinkedList rep = aa.getRepresentations();
                    if (rep != null) {
                        int zz2 =1;
                        for(int z=0; z<rep.size(); z++){
                            TRepresentation rep2 = (TRepresentation)  rep.get(z);
                            if (rep2.getColor() != null) {
                                // we draw a colored representation rectangle
                                gRef.setColor(rep2.getColor());
                                // Left-side stamps, 12 by 12: the first at x - 24, the second at x
                                // - 36 and the third at x - 48, each 5 pixels below its row top.
                                if(zz2 >1){
                                    gRef.fillRect((int)(getLocation().x-(12*zz2)-12),
                                            (int)(getLocation().getY() + ((nbLin-1)*15)+5),
                                            12,
                                            12);
                                }
                                else{
                                    gRef.fillRect((int)(getLocation().x-12-12),
                                            (int)(getLocation().getY() + ((nbLin-1)*15)+5),
                                            12,
                                            12);
                                }
                                zz2 = zz2+1;
                                gRef.setColor(Color.black);
                            }
                        }
                    }

                    if (ktd.getKindDefinition() != null) {
                        if (ktd.getKindDefinition() instanceof TAttributeSimple)
                            dom = ((TAttributeSimple) ktd.getKindDefinition()).getDomain();
                    }

                    if (dom != null) {
                        ImageIcon dIcon = getDomainIcon(dom);
                        if (dIcon != null)
                            gRef.drawImage(dIcon.getImage(), (int) getLocation().getX(),
                                    (int) (getLocation().getY() + (nbLin - 1) * 15), null);
                    }
                }
            }
        } catch (AmbiguousDefException ade) {
            // As with geometry, a lifecycle that cannot be resolved is only logged, and nbLin
            // keeps the count reached before the exception.
            System.out.println("Cannot get status!" + ade.getMessage());
        }
        // Each geometry row past the first adds 20 pixels. Three geometry rows make the header 32
        // + 40 = 72.
        if (nbLinGeom > 1) mainHeight += (nbLinGeom - 1) * 20; // rectangle must be larger
        // Lifecycle rows add height only when they outnumber the geometry rows, and the growth
        // stacks on the geometry growth. With 2 geometry and 3 lifecycle rows the header becomes
        // 32 + 20 + 40 = 92.
        if (nbLin > nbLinGeom) mainHeight += (nbLin - 1) * 20; // rectangle must be larger

        gRef.setStroke(new BasicStroke(1));
        // The final header outline is the first shape in generalPath. Its arc size of 120 exceeds
        // the header height, so the short ends render fully rounded.
        rectangleMain = new RoundRectangle2D.Double(getLocation().x - 10, getLocation().y,
                width + 20, mainHeight, 120, 120);
        generalPath.append(rectangleMain, true);

        // We draw the icon identifying the kind of relationship
        ImageIcon ktpIcon = getRelationshipKindIcon();

        // The kind icon is centred horizontally (x + width / 2 - 10) and sits 16 pixels below the
        // top. Nothing is drawn when the kind matches none of the classes tested in
        // getRelationshipKindIcon.
        if (ktpIcon != null) {
            gRef.drawImage(ktpIcon.getImage(), (int) (getLocation().getX() + width / 2 - 10),
                    (int) (getLocation().getY() + 16), null);

        }
        gRef.setFont(new Font("sansserif", Font.PLAIN, 10));

        // Starts a new subpath at the bottom-left of the header, so the compartments appended next
        // are separate figures in the path.
        generalPath.moveTo(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight()));

        gRef.setColor(Color.black);

        // With attributes hidden, the height is zeroed so the identifiers compartment moves up
        // against the header.
        if (attributesVisibility) drawAttributes(gRef);
        else rectangleAttributesHeight = 0;


        generalPath.moveTo(getLocation().x,
                (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight));


        gRef.setColor(Color.black);

        // The methods compartment is not drawn in this pass. Its height is forced to 0 so
        // identifiers start directly under the attributes.
        rectangleMethodsHeight = 0;


        generalPath.moveTo(getLocation().x,
                (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight +
                        rectangleMethodsHeight));

        gRef.setColor(Color.black);
        // Like attributes, hidden identifiers contribute no height, and no identifiers rectangle
        // is appended to the path this pass.
        if (identifiersVisibility) drawIdentifiers(gRef);

        else rectangleIdentifiersHeight = 0;


        double[] coords = new double[2];
        coords[0] = rectangleMain.getHeight();
        coords[1] = rectangleMain.getWidth();

        // All compartment outlines are stroked at once with the 1-pixel stroke set before. The
        // header is then redrawn on top with a thicker outline.
        gRef.draw(generalPath);

        // Root types get a 5-pixel blue header outline. Other types get 3 pixels in the current
        // color.
        if (((QType) qRelationshipType).isRoot()) {
            gRef.setStroke(new BasicStroke(5));
            gRef.setColor(Color.blue);
        } else gRef.setStroke(new BasicStroke(3));
        gRef.draw(rectangleMain);


        // We mask all deleted elements of the given type
        Color fillColor = Color.white;
        Composite originalComposite;
        boolean maskDelete = false;
        // A type whose visibility is off is veiled by a half-transparent gray rectangle over the
        // header plus the attribute and identifier body heights. The original composite is
        // restored right after, so later drawing is opaque again.
        if (!((QType) qRelationshipType).getVisibility()) {
            fillColor = Color.gray;
            maskDelete = true;
        }
        originalComposite = gRef.getComposite();

        if (maskDelete) {
            gRef.setComposite(makeComposite());
            gRef.setColor(fillColor);
            gRef.fillRect(getLocation().x - 10, getLocation().y,
                    (int) width + 20,
                    (int) (mainHeight + attributesBodyHeight + identifiersBodyHeight));
            gRef.setColor(Color.black);
            gRef.setComposite(originalComposite); // we reset the original graphics context
        }
        // Draw box around shape when selected
        if (isSelected()) {
            drawRectBounds(gRef);
        }
    }

    /**
     * Draw the attributes list
     *
     * @param g the graphics object
     */
    private void drawAttributes(Graphics2D g) {
        if (relationshipType != null) {
            String attName;
            // Each attribute's definitions become one text row each. An attribute itself only
            // contributes a separator line after its rows.
            attributes = ((QType) qRelationshipType).getAttributes();
            // we do not keep the inherited att defs if wanted by user
            LinkedList ld = ((QType) qRelationshipType).getAttributeDefinitions();
            // When inherited items are hidden, definitions with redeclaration kind 201 are removed
            // from the list returned by getAttributeDefinitions. Kind 201 is the kind drawn in
            // colorPlainInheritance below.
            for (int range = 0; range < ld.size(); range++) {
                QAttributeDef att = (QAttributeDef) ld.get(range);
                if (!inheritedVisibility && (att.getOwnRef().getRedeclarationKind() == 201))
                    ld.remove(att);
            }
            ListIterator i = ((LinkedList) attributes).listIterator();

            // Rows start 15 pixels below the header. The white background is 25 pixels per
            // attribute, or attributesBodyHeight when there are none.
            attributesOffset = 15;
            int height;
            if (((LinkedList) attributes).size() != 0)
                height = 25 * ((LinkedList) attributes).size();
            else height = (int) attributesBodyHeight;
            g.setColor(Color.white);
            g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight()),
                    (int) width, height);

            g.setColor(Color.black);
            int index = 0;

            while (i.hasNext()) {
                index += 1;
                QAttribute aa = (QAttribute) i.next();
                attName = ((TProperty) aa.getOwnRef()).getName(); // get the name of the attribute
                String attNamePrec = attName;

                Color fillColor = Color.white;
                boolean maskDelete = false;
                // A hidden attribute gets a gray band behind each of its rows. Its text is still
                // drawn on top of the band.
                if (!aa.getVisibility()) {
                    fillColor = Color.gray;
                    maskDelete = true;
                }
                TList vectAtt = aa.getDefinitions();
                // An attribute without definitions produces neither a row nor a separator line.
                if (((LinkedList) vectAtt).size() < 1)
                    continue;
                Iterator atti = ((LinkedList) vectAtt).iterator();
                int k = 0;
                while (atti.hasNext()) {
                    QAttributeDef kobj = (QAttributeDef) atti.next();
                    TAttributeDefinition ktd1 = (TAttributeDefinition) kobj.getOwnRef();
                    // we do not display the inherited att defs if wanted by user
                    if (!inheritedVisibility) {
                        // A skipped inherited definition neither draws anything nor advances the
                        // row offset, so the rows stay packed.
                        if (ktd1.getRedeclarationKind() == 201)
                            continue;
                    }
                    k += 1;
                    TAttributeSimple kk;
                    TDomain dom = null;
                    if (ktd1.getKindDefinition() instanceof TAttributeSimple) {
                        kk = (TAttributeSimple) ktd1.getKindDefinition();
                        dom = kk.getDomain();
                    }
                    int bt = 0;
                    AbstractAction aa1 = null;
                    // We now inspect the representations of the definition
                    LinkedList rep = kobj.getRepresentations();
                    // The gray band of a hidden attribute is 15 pixels high and starts 8 pixels
                    // above the row offset, so it covers exactly one row.
                    if (maskDelete) {
                        g.setColor(fillColor);
                        g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() + attributesOffset - 8),
                                (int) width, 15);
                        g.setColor(Color.black);
                    }

                    if (rep != null) {
                        if (rep.size() > 0) {
                            if (bt != 0) {
                                if (inferredRStampsVisibility) {
                                    // we draw the representation rectangle
                                    g.setColor(Color.lightGray);
                                    g.fillRect((int) (getLocation().x + width),
                                            getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8,
                                            13 * rep.size(),
                                            15);
                                    g.setColor(Color.black);
                                    g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                                    g.draw(new Rectangle2D.Double(getLocation().x + width,
                                            getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8,
                                            13 * rep.size(),
                                            15));
                                } else {
                                    rep.clear(); // let's delete all these inferred representations
                                }
                            }
                        }
                        // write one colored rectangle for each rep
                        int zz2 = 1;
                        for (int z = 0; z < rep.size(); z++) {
                            TRepresentation rep2 = (TRepresentation) rep.get(z);
                            if (rep2.getColor() != null) {
                                // we draw a colored representation rectangle
                                g.setColor(rep2.getColor());
                                // Stamps for a row go right of the compartment, 12 by 12. The
                                // first is at x + width + 1, and later colored entries at x +
                                // width + 12 * (n - 1) + 2, so the second is at + 14 and the third
                                // at + 26.
                                if (zz2 > 1) {
                                    g.fillRect((int) (getLocation().x + width + (12 * (zz2 - 1)) + 2),
                                            getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6,
                                            12,
                                            12);
                                } else {
                                    g.fillRect((int) (getLocation().x + width + 1),
                                            getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6,
                                            12,
                                            12);
                                }
                                zz2 = zz2 + 1;
                                g.setColor(Color.black);
                            }
                        }

                        if (dom != null) {
                            ImageIcon icon = (ImageIcon) getDomainIcon(dom);
                            if (icon != null) {
                                // The domain icon sits just inside the right edge (x + width -
                                // 20), 10 pixels above the row offset.
                                g.drawImage(icon.getImage(), (int) (getLocation().x + width - 20),
                                        getLocation().y + (int) (rectangleMain.getHeight() + attributesOffset - 10), null);
                            }
                        }

                        // Text color by redeclaration kind: 200 is black, 201
                        // colorPlainInheritance, 202 colorRefine, 203 colorRedefine and 204
                        // colorOverload. Any other value keeps whatever color was set last.
                        if (ktd1.getRedeclarationKind() == 200)
                            g.setColor(Color.black);
                        if (ktd1.getRedeclarationKind() == 201)
                            g.setColor(colorPlainInheritance);
                        if (ktd1.getRedeclarationKind() == 202)
                            g.setColor(colorRefine);
                        if (ktd1.getRedeclarationKind() == 203)
                            g.setColor(colorRedefine);
                        if (ktd1.getRedeclarationKind() == 204)
                            g.setColor(colorOverload);


                        int caractLength = (int) (getWeight() / 6) - 2;
                        // Truncation works as for the header name, via getNbCharToDisplay: at
                        // width 150 a 30-character attribute name is cut to 18 characters plus
                        // "..".
                        int needCaractLength = getNbCharToDisplay(attName.length());
                        if ((needCaractLength < attName.length()) &&
                                (needCaractLength >= 1) && (getWeight() >= 60)) {
                            g.drawString(attName.substring(0, (int) needCaractLength).concat(".."),
                                    getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() +
                                            attributesOffset + 3);
                        } else if (needCaractLength <= 1) {
                            g.drawString(attName.substring(0, 1).concat(".."),
                                    getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() +
                                            attributesOffset + 3);
                        } else if (needCaractLength >= attName.length()) {
                            g.drawString(attName,
                                    getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() +
                                            attributesOffset + 3);
                        }
                        // we display also the min:max for this attribute
                        TCardinality tc = ktd1.getCardinality();
                        // The min:max pair is shown only when the name is drawn whole. It goes at
                        // x + 25 plus the name's width, measured with the font in use before the
                        // switch to bold 8-point, so a name 40 pixels wide puts the pair at x +
                        // 65.
                        if (needCaractLength >= attName.length()) {
                            if (tc != null) {
                                FontMetrics fm = g.getFontMetrics();
                                g.setFont(new Font("sansserif", Font.BOLD, 8));
                                g.drawString(tc.getMin() + ":" + tc.getMax(),
                                        (int) (getLocation().x + 25 + fm.getStringBounds(attNamePrec, g).getWidth()),
                                        getLocation().y + (int) rectangleMain.getHeight() +
                                                attributesOffset + 3);
                                g.setFont(new Font("sansserif", Font.PLAIN, 10));
                            }
                        }
                        // The offset advances 15 per drawn definition before the component rows of
                        // a complex definition are added beneath it by the recursive call. Those
                        // rows advance the same offset, so the next top-level row starts after
                        // them.
                        attributesOffset += 15;
                        // Now if the attribute is complex, we also display its own attributes
                        drawComponentAttributesForComplex(g, ktd1, 1);
                    }
                } // end while(atti.hasNext())

                // Draw a separator line
                g.setStroke(new BasicStroke(0.5f));
                // A thin gray separator follows each attribute, 6 pixels above the next row's
                // offset, which places it just under the last row of that attribute.
                g.setColor(Color.gray);
                g.draw(new Line2D.Float(getLocation().x, getLocation().y + (int) rectangleMain.getHeight() +
                        attributesOffset - 6,
                        (float) (getLocation().x + width), getLocation().y + (int) rectangleMain.getHeight() +
                                attributesOffset - 6));
                g.setColor(Color.black);
            } // end while (i.hasNext())
        }
        // The body height follows the rows actually drawn: two rows leave the offset at 45 and
        // give 40. With no rows the offset stays at 15 and the previous attributesBodyHeight is
        // kept.
        if (attributesOffset > 15)
            attributesBodyHeight = attributesOffset - 5;
        // The compartment rectangle starts at the header's bottom edge. Its height is stored so
        // drawIdentifiers can place itself below it.
        rectangleAttributes = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight(),
                width, attributesBodyHeight);
        generalPath.append(rectangleAttributes, true);
        rectangleAttributesHeight = rectangleAttributes.getHeight();
    }

    /**
     * Draws the component attributes of a complex definition as indented rows and recurses for
     * nested complex components. It returns at once for a definition that is not complex. nbFloor
     * is the nesting depth (1 for direct components), and every row advances the shared
     * attributesOffset.
     */
    private void drawComponentAttributesForComplex(Graphics2D g, TAttributeDefinition ktd, int nbFloor) {
        if (!(ktd.getKindDefinition() instanceof TAttributeComplex)) return;

        LinkedList vectAttCompo = ((TAttributeComplex) ktd.getKindDefinition()).getComponentAttributes();

        for (int w = 0; w < vectAttCompo.size(); w++) {
            TAttribute att = (TAttribute) vectAttCompo.get(w);
            String attName = ((TProperty) att).getName(); // get the name of the attribute
            String attNamePrec = attName;

            // Depth marking: at depth 2 the name "city" becomes "  city" for display and
            // "____city" for measuring. Deeper rows therefore count as longer, reach the
            // truncation limit sooner and push the cardinality further right.
            for (int qq = 0; qq < nbFloor; qq++) {
                attName = " " + attName;
                attNamePrec = "__" + attNamePrec;
            }

            TList vectAtt = att.getDefinitions();
            if (((LinkedList) vectAtt).size() < 1)
                continue;
            Iterator atti = ((LinkedList) vectAtt).iterator();
            int k = 0;
            while (atti.hasNext()) {
                TAttributeDefinition ktd1 = (TAttributeDefinition) atti.next();
                if (!inheritedVisibility) {
                    if (ktd1.getRedeclarationKind() == 201)
                        continue;
                }

                k += 1;
                TAttributeSimple kk;
                TDomain dom = null;
                if (ktd1.getKindDefinition() instanceof TAttributeSimple) {
                    kk = (TAttributeSimple) ktd1.getKindDefinition();
                    dom = kk.getDomain();
                }
                int bt = 0;
                Object tabNames = null;
                LinkedList rep = ktd1.getRepresentations();

                // A definition without representations of its own falls back to the inferred ones,
                // and bt = 1 marks them as inferred.
                if (rep.size() == 0) {
                    rep = ktd1.getRepresentationsInferred();
                    bt = 1;
                }
                if (rep != null) {
                    if (rep.size() > 0) {
                        if (bt != 0) {
                            // Inferred stamps get a light gray dashed box 13 pixels wide per
                            // representation when inferredRStampsVisibility is on. Otherwise the
                            // inferred list obtained above is cleared, so the loop below draws no
                            // stamps for it.
                            if (inferredRStampsVisibility) {
                                // we draw the representation rectangle
                                g.setColor(Color.lightGray);
                                g.fillRect((int) (getLocation().x + width),
                                        getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8,
                                        13 * rep.size(),
                                        15);
                                g.setColor(Color.black);
                                g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                                g.draw(new Rectangle2D.Double(getLocation().x + width,
                                        getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8,
                                        13 * rep.size(),
                                        15));
                            } else {
                                rep.clear(); // let's delete all these inferred representations
                            }
                        }
                    }
                    // write one colored rectangle for each rep
                    int zz2 = 1;
                    for (int z = 0; z < rep.size(); z++) {
                        TRepresentation rep2 = (TRepresentation) rep.get(z);
                        if (rep2.getColor() != null) {
                            // we draw a colored representation rectangle
                            g.setColor(rep2.getColor());
                            if (zz2 > 1) {
                                g.fillRect((int) (getLocation().x + width + (12 * (zz2 - 1)) + 2),
                                        getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6,
                                        12,
                                        12);
                            } else {
                                g.fillRect((int) (getLocation().x + width + 1),
                                        getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6,
                                        12,
                                        12);
                            }
                            zz2 = zz2 + 1;
                            g.setColor(Color.black);
                        }
                    }

                    if (dom != null) {
                        ImageIcon icon = (ImageIcon) getDomainIcon(dom);
                        if (icon != null) {
                            g.drawImage(icon.getImage(), (int) (getLocation().x + width - 20),
                                    getLocation().y + (int) (rectangleMain.getHeight() + attributesOffset - 10), null);
                        }
                    }

                    if (ktd1.getRedeclarationKind() == 200)
                        g.setColor(Color.black);
                    if (ktd1.getRedeclarationKind() == 201)
                        g.setColor(colorPlainInheritance);
                    if (ktd1.getRedeclarationKind() == 202)
                        g.setColor(colorRefine);
                    if (ktd1.getRedeclarationKind() == 203)
                        g.setColor(colorRedefine);
                    if (ktd1.getRedeclarationKind() == 204)
                        g.setColor(colorOverload);


                    int caractLength = (int) (getWeight() / 6) - 2;
                    // The fit is computed from the length of the "__"-prefixed name, while the
                    // text drawn is the space-prefixed one.
                    int needCaractLength = getNbCharToDisplay(attNamePrec.length());
                    if ((needCaractLength < attName.length()) &&
                            (needCaractLength >= 1) && (getWeight() >= 60)) {
                        // Component rows are indented 8 pixels per level, in addition to the
                        // 10-pixel margin used at the top level.
                        g.drawString(attName.substring(0, (int) needCaractLength).concat(".."),
                                getLocation().x + 10 + (nbFloor * 8), getLocation().y + (int) rectangleMain.getHeight() +
                                        attributesOffset + 3);
                    } else if (needCaractLength <= 1) {
                        g.drawString(attName.substring(0, 1).concat(".."),
                                getLocation().x + 10 + (nbFloor * 8), getLocation().y + (int) rectangleMain.getHeight() +
                                        attributesOffset + 3);
                    } else if (needCaractLength >= attName.length()) {
                        g.drawString(attName,
                                getLocation().x + 10 + (nbFloor * 8), getLocation().y + (int) rectangleMain.getHeight() +
                                        attributesOffset + 3);
                    }
                    // we display also the min:max for this attribute
                    TCardinality tc = ktd1.getCardinality();
                    if (needCaractLength >= attNamePrec.length()) {
                        if (tc != null) {
                            FontMetrics fm = g.getFontMetrics();
                            g.setFont(new Font("sansserif", Font.BOLD, 8));
                            g.drawString(tc.getMin() + ":" + tc.getMax(),
                                    (int) (getLocation().x + 25 + fm.getStringBounds(attNamePrec, g).getWidth()),
                                    getLocation().y + (int) rectangleMain.getHeight() +
                                            attributesOffset + 3);
                            g.setFont(new Font("sansserif", Font.PLAIN, 10));
                        }
                    }
                    // Each component row advances the shared offset by 15 before the recursion
                    // adds any nested rows one level deeper.
                    attributesOffset += 15;
                    // Now if the attribute is complex, we also display its own attributes
                    drawComponentAttributesForComplex(g, ktd1, nbFloor + 1);
                }
            }
        }
    }

    /**
     * Draw the qMethods list
     *
     * @param g the graphics object
     */
    private void drawMethods(Graphics2D g) {
        // Without a model type nothing is drawn, and rectangleMethods and its height keep their
        // previous values.
        if (relationshipType == null)
            return;

        // Each definition of each method becomes one row of the form "name (p1, p2)". A separator
        // follows each method that has definitions.
        methods = ((TType) relationshipType).getMethods();

        ListIterator i = ((LinkedList) methods).listIterator();

        // Rows start 15 pixels below the top of the methods compartment. The white background is
        // 25 pixels per method, or methodsBodyHeight when there are none.
        methodsOffset = 15; // initial offset
        int height;
        if (((LinkedList) methods).size() != 0)
            height = 25 * ((LinkedList) methods).size();
        else
            height = (int) methodsBodyHeight;

        g.setColor(Color.white);
        g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() +
                rectangleAttributesHeight), (int) width, height);
        g.setColor(Color.black);

        while (i.hasNext()) {
            TMethod aa = (TMethod) i.next();
            TList vectMeth = aa.getDefinitions();
            if (((LinkedList) vectMeth).size() < 1)
                continue;
            Iterator meti = ((LinkedList) vectMeth).iterator();
            int k = 0;
            while (meti.hasNext()) {
                // The name comes from the owning method, so several definitions of one method all
                // show the same name with their own parameter lists.
                String meth = ((TProperty) aa).getName(); // get the name of the method
                TMethodDefinition mkss = (TMethodDefinition) meti.next();
                if (!inheritedVisibility) {
                    if (mkss.getRedeclarationKind() == 201)
                        continue;
                }
                k += 1;
                int bt = 0;
                Object tabNames = null;
                // We now inspect the representations of the definition
                LinkedList rep = mkss.getRepresentations();
                // With no representations of its own, the definition falls back to the inferred
                // list, flagged by bt = 1 for the dashed-box treatment below.
                if (rep.size() == 0) {
                    rep = mkss.getRepresentationsInferred();
                    bt = 1;
                }
                if (rep != null) {
                    if (rep.size() > 0) {
                        if (bt != 0) {
                            if (inferredRStampsVisibility) {
                                // we draw the representation rectangle
                                g.setColor(Color.lightGray);
                                // The vertical position reads rectangleAttributes directly, so
                                // drawAttributes must have built that rectangle before this method
                                // runs.
                                g.fillRect((int) (getLocation().x + width),
                                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodsOffset - 8,
                                        13 * rep.size(),
                                        15);
                                g.setColor(Color.black);
                                g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                                g.draw(new Rectangle2D.Double(getLocation().x + width,
                                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodsOffset - 8,
                                        13 * rep.size(),
                                        15));
                            } else {
                                rep.clear(); // let's delete all these inferred representations
                            }

                        }

                    }
                    // write one colored rectangle for each rep
                    int zz2 = 1;
                    for (int z = 0; z < rep.size(); z++) {
                        TRepresentation rep2 = (TRepresentation) rep.get(z);
                        if (rep2.getColor() != null) {
                            // we draw a colored representation rectangle
                            g.setColor(rep2.getColor());
                            if (zz2 > 1) {
                                g.fillRect((int) (getLocation().x + width + (12 * (zz2 - 1)) + 2),
                                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodsOffset - 6,
                                        12,
                                        12);
                            } else {
                                g.fillRect((int) (getLocation().x + width + 1),
                                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributes.getHeight()) + methodsOffset - 6,
                                        12,
                                        12);
                            }
                            zz2 = zz2 + 1;
                            g.setColor(Color.black);
                        }
                    }
                }


                if (mkss.getRedeclarationKind() == 200)
                    g.setColor(Color.black);
                if (mkss.getRedeclarationKind() == 201)
                    g.setColor(colorPlainInheritance);
                if (mkss.getRedeclarationKind() == 202)
                    g.setColor(colorRefine);
                if (mkss.getRedeclarationKind() == 203)
                    g.setColor(colorRedefine);
                if (mkss.getRedeclarationKind() == 204)
                    g.setColor(colorOverload);

                // The label lists in-parameters only: a method "move" with parameters "dx" and
                // "dy" becomes "move (dx, dy)", and one with none becomes "move ()".
                meth = meth + " (";
                LinkedList param = mkss.getParametersIn();
                String sep = "";
                for (int y = 0; y < param.size(); y++) {
                    meth = meth + sep + ((TMethodParameter) param.get(y)).getName();
                    sep = ", ";
                }
                meth = meth + ")";

                int caractLength = (int) (getWeight() / 6) - 2;
                int needCaractLength = getNbCharToDisplay(meth.length());
                if ((needCaractLength < meth.length()) &&
                        (needCaractLength >= 1) && (getWeight() >= 60)) {
                    g.drawString(meth.substring(0, (int) needCaractLength).concat(".."), getLocation().x + 10,
                            getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) +
                                    methodsOffset + 3);
                } else if (needCaractLength <= 1) {
                    g.drawString(meth.substring(0, 1).concat(".."), getLocation().x + 10,
                            getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) +
                                    methodsOffset + 3);
                } else if (needCaractLength >= meth.length()) {
                    g.drawString(meth, getLocation().x + 10,
                            getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) +
                                    methodsOffset + 3);
                }
                // Each drawn definition takes 15 pixels. Skipped inherited definitions take none.
                methodsOffset += 15;
            }

            // Draw a separator line
            g.setStroke(new BasicStroke(0.5f));
            g.setColor(Color.gray);
            g.draw(new Line2D.Float(getLocation().x, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) +
                    methodsOffset - 6,
                    (float) (getLocation().x + width), getLocation().y + (int) (rectangleMain.getHeight() +
                            rectangleAttributesHeight) + methodsOffset - 6));
            g.setColor(Color.black);
        }
        // As with attributes, three rows leave the offset at 60 and give a body of 55. With no
        // rows the previous methodsBodyHeight is kept.
        if (methodsOffset > 15)
            methodsBodyHeight = methodsOffset - 5;

        // The compartment sits below the header and the attributes compartment, and its height is
        // recorded for the identifiers that follow.
        rectangleMethods = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight,
                width, methodsBodyHeight);
        generalPath.append(rectangleMethods, true);
        rectangleMethodsHeight = rectangleMethods.getHeight();
    }

    /**
     * Draw the identifiers list
     *
     * @param g the graphics object
     */
    private void drawIdentifiers(Graphics2D g) {
        // One row per identifier, labelled with its name and the names of the attributes it
        // references, placed below the header, attributes and methods heights.
        identifiers = ((QType) qRelationshipType).getIdentifiers();

        // Rows start 15 pixels into the compartment. The white background is 25 pixels per
        // identifier, or identifiersBodyHeight when there are none.
        identifiersOffset = 15;
        int height;
        if (((LinkedList) identifiers).size() != 0)
            height = 25 * ((LinkedList) identifiers).size();
        else
            height = (int) identifiersBodyHeight;


        g.setColor(Color.white);
        g.fillRect(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight() +
                rectangleAttributesHeight + rectangleMethodsHeight), (int) width, height);
        g.setColor(Color.black);

        String idfName;
        g.setColor(Color.black);

        ListIterator i = ((LinkedList) identifiers).listIterator();
        while (i.hasNext()) {
            QIdentifier aa = (QIdentifier) i.next();
            TIdentifier ik = aa.getOwnRef();
            // Identifiers with redeclaration kind 201 are skipped when inherited items are hidden,
            // without advancing the offset.
            if (!inheritedVisibility) {
                if (ik.getRedeclarationKind() == 201)
                    continue;
            }
            int bt = 0;
            Object tabNames = null;

            // We now inspect the representations of the identifier
            LinkedList rep = aa.getRepresentations();
            if (rep != null) {
                if (rep.size() > 0) {
                    if (bt != 0) {
                        if (inferredRStampsVisibility) {
                            // we draw the representation rectangle
                            g.setColor(Color.lightGray);
                            g.fillRect((int) (getLocation().x + width),
                                    getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight +
                                            rectangleMethodsHeight) + identifiersOffset - 8,
                                    13 * rep.size(),
                                    15);
                            g.setColor(Color.black);
                            g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                            g.draw(new Rectangle2D.Double(getLocation().x + width,
                                    getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight +
                                            rectangleMethodsHeight) + identifiersOffset - 8,
                                    13 * rep.size(),
                                    15));
                        } else {
                            rep.clear(); // let's delete all these inferred representations
                        }
                    }
                }
                // write one colored rectangle for each rep
                int zz2 = 1;
                for (int z = 0; z < rep.size(); z++) {
                    TRepresentation rep2 = (TRepresentation) rep.get(z);
                    if (rep2.getColor() != null) {
                        // we draw a colored representation rectangle
                        g.setColor(rep2.getColor());
                        if (zz2 > 1) {
                            g.fillRect((int) (getLocation().x + width + (12 * (zz2 - 1)) + 2),
                                    getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight +
                                            rectangleMethodsHeight) + identifiersOffset - 6,
                                    12,
                                    12);
                        } else {
                            g.fillRect((int) (getLocation().x + width + 1),
                                    getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight +
                                            rectangleMethodsHeight) + identifiersOffset - 6,
                                    12,
                                    12);
                        }
                        zz2 = zz2 + 1;
                        g.setColor(Color.black);
                    }
                }
            }

            // Only kinds 200, 201 and 204 change the text color here. Identifiers of other kinds
            // keep the color left by the stamp loop or the previous row.
            if (ik.getRedeclarationKind() == 200)
                g.setColor(Color.black);
            if (ik.getRedeclarationKind() == 201)
                g.setColor(colorPlainInheritance);
            if (ik.getRedeclarationKind() == 204)
                g.setColor(colorOverload);

            // Label example: an identifier "key" over attributes "code" and "date" becomes "key
            // (code, date)".
            idfName = ((TProperty) ik).getName() + " (";
            LinkedList attIdf = ik.getAttributesReference();
            String sep = "";
            for (int y = 0; y < attIdf.size(); y++) {
                idfName = idfName + sep + ((TAttribute) attIdf.get(y)).getName();
                sep = ", ";
            }
            idfName = idfName + ")";

            int caractLength = (int) (getWeight() / 6) - 2;
            int needCaractLength = getNbCharToDisplay(idfName.length());
            // Identifier text sits on the offset itself, 3 pixels higher than attribute and method
            // rows. Truncation follows the same three cases as elsewhere.
            if ((needCaractLength < idfName.length()) &&
                    (needCaractLength >= 1) && (getWeight() >= 60)) {
                g.drawString(idfName.substring(0, (int) needCaractLength).concat(".."), getLocation().x + 10,
                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) +
                                identifiersOffset);
            } else if (needCaractLength <= 1) {
                g.drawString(idfName.substring(0, 1).concat(".."), getLocation().x + 10,
                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) +
                                identifiersOffset);
            } else if (needCaractLength >= idfName.length()) {
                g.drawString(idfName, getLocation().x + 10,
                        getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) +
                                identifiersOffset);
            }
            identifiersOffset += 15;
        }
        g.setColor(Color.black);
        g.setStroke(new BasicStroke(1));
        // Two identifiers leave the offset at 45 and give a body of 40. With none, the previous
        // identifiersBodyHeight is kept.
        if (identifiersOffset > 15)
            identifiersBodyHeight = identifiersOffset - 5;
        rectangleIdentifiers = new Rectangle2D.Double(getLocation().x,
                getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight,
                width, identifiersBodyHeight);

        // Appending the rectangle makes the identifiers part of the bounds used for selection,
        // getHeight and the resize corners.
        generalPath.append(rectangleIdentifiers, true);
    }

    /**
     * Gets the bounding rectangle
     *
     * @return the current rectangle
     */
    public Rectangle2D.Float getRectBounds() {
        // Before the first draw the path is null, and a 10 by 10 box at the location is returned.
        // Afterwards the result covers everything appended in the last draw, including the
        // header's 10 extra pixels on each side.
        Rectangle2D.Float retRect = new Rectangle2D.Float(getLocation().x, getLocation().y, 10, 10);

        if (generalPath != null)
            return (Rectangle2D.Float) generalPath.getBounds2D();
        else
            return retRect;
    }

    /**
     * Draws the control points
     *
     * @param g the graphics object
     */
    public void drawCtrPts(Graphics2D g) {

        float[] cp;
        Point2D.Float p;
        Color c = g.getColor();

        // Control points are stored relative to the location, so the location is added back. Each
        // point gets a blue 4-pixel circle inside a black 6-pixel circle, and the caller's color
        // is restored at the end.
        for (ListIterator i = ctrPts.listIterator(); i.hasNext(); ) {
            cp = (float[]) i.next();
            p = new Point2D.Float(cp[0], cp[1]);
            g.setColor(Color.blue);
            g.drawOval((int) p.x - 2 + getLocation().x, (int) p.y - 2 + getLocation().y, 4, 4);
            g.setColor(Color.black);
            g.drawOval((int) p.x - 3 + getLocation().x, (int) p.y - 3 + getLocation().y, 6, 6);
        }
        g.setColor(c);
    }

    public void redraw() {

    }

    public void setStrokeWidth(int sw) {
        strokeWidth = sw;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Draw a blue rectangle around the relationship to visualize it has been selected
     *
     * @param g the graphics object
     *
     */
    protected void drawRectBounds(Graphics2D g) {
        if (getRectBounds() == null) return;
        g.setColor(Color.blue);
        // Both frames are 2-pixel blue. Edit mode uses short 3-3 dashes with square caps, and
        // normal selection uses 5-5 dashes with round caps.
        if (editMode)
            g.setStroke(new BasicStroke(
                    2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
                    0, new float[]{3, 3}, 0.0f));
        else
            g.setStroke(new BasicStroke(
                    2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                    0, new float[]{5, 5}, 0));
        g.draw(getRectBounds());
    }

    /**
     * Redraws the symbol after its properties have been edited
     */
    public void editProperties() {
        redraw();
    }

    /**
     * Creates a new object of the current instance
     *
     * @return the new object
     */
    public QAbstractSymbol createNew() {
        // The copy shares the model type and tree but starts from the default sizes of a fresh
        // instance, not from this symbol's current layout.
        return new QRelationshipSymbol(qRelationshipType, tree);
    }

    /**
     * Display or not Attributes
     *
     */

    public void setAttributesVisibility(boolean b) {
        attributesVisibility = b;
    }

    /**
     * Handles the mouse events used to move and resize the symbol
     *
     */

    public void processMouseEvent(MouseEvent e) {

        // -1 means no corner has been chosen, in which case the switch below changes nothing.
        int howResize = -1;

        // The four corners are recomputed from the current path bounds on every mouse event and
        // stored relative to the location by addCtrPoint, which keeps each corner in ctrPts once.
        point1[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
        point1[1] = (float) generalPath.getBounds2D().getY();
        addCtrPoint(point1);
        point2[0] = (float) generalPath.getBounds2D().getX();
        point2[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
        addCtrPoint(point2);
        point0[0] = (float) generalPath.getBounds2D().getX();
        point0[1] = (float) generalPath.getBounds2D().getY();
        addCtrPoint(point0);
        point3[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
        point3[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
        addCtrPoint(point3);

        // relationship is being dragged
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {

            // Outside edit mode a drag moves the symbol so its location is the mouse point. Every
            // role symbol then recomputes its start point and redraws, and a role with a second
            // line (link2) also updates its second start point.
            if (!editMode) {
                setLocation(e.getPoint());
                int someLinks = ((LinkedList) roleSymbols).size();
                for (int i = 0; i < someLinks; i++) {
                    QRoleSymbol ls = (QRoleSymbol) ((LinkedList) roleSymbols).get(i);
                    ls.updateInitPoint();
                    ls.showLine();
                    if (ls.link2) {
                        ls.updateInitPoint2();
                        ls.showLine();
                    }
                }
            } else {
                // On the first resize drag the minimum size is enforced, and that call also sets
                // resize so this step is not repeated.
                if (!resize) updateDimensions();
                if (resize) {
                    // The mouse point is made relative to the location so it can be compared with
                    // the relative control points.
                    Point2D.Float ptSrc = new Point2D.Float(e.getPoint().x - getLocation().x,
                            e.getPoint().y - getLocation().y);
                    float[] cp;
                    Point2D pDst;
                    for (ListIterator i = ctrPts.listIterator(); i.hasNext(); ) {
                        cp = (float[]) i.next();
                        pDst = new Point2D.Float(cp[0], cp[1]);
                        // A control point within the sensitive distance jumps to the mouse. The
                        // four tests that follow then choose a corner, and because each match
                        // clears the other corners' flags, the first matching test of a drag wins.
                        if (pDst.distanceSq(ptSrc) <= CTR_PT_SENSITIVE_DISTANCE) {
                            cp[0] = ptSrc.x;
                            cp[1] = ptSrc.y;
                            // Bottom-right: the mouse is at least 50 pixels right of and 40 below
                            // the location, and the symbol is at least 50 by 40.
                            if ((e.getPoint().x - getLocation().x) >= 50 && (e.getPoint().y - getLocation().y) >= 40 &&
                                    getWeight() >= 50 && getHeight() >= 40 && allowBottomRight) {
                                howResize = 1;
                                allowBottomLeft = false;
                                allowTopRight = false;
                                allowTopLeft = false;
                            }
                            // Bottom-left: the mouse is within 20 pixels of the location
                            // horizontally and at least 40 below it.
                            if ((Math.abs(e.getPoint().x - getLocation().x) <= 20) &&
                                    (e.getPoint().y - getLocation().y) >= 40 &&
                                    getWeight() > 50 && getHeight() >= 40 && allowBottomLeft) {
                                howResize = 2;
                                allowBottomRight = false;
                                allowTopRight = false;
                                allowTopLeft = false;
                            }
                            // Top-right: the mouse is within 30 pixels of the top and at least 30
                            // pixels away horizontally.
                            if (Math.abs(e.getPoint().y - getLocation().y) <= 30 &&
                                    Math.abs(e.getPoint().x - getLocation().x) >= 30 &&
                                    getWeight() >= 50 && getHeight() > 40 && allowTopRight) {
                                howResize = 3;
                                allowBottomRight = false;
                                allowBottomLeft = false;
                                allowTopLeft = false;
                            }
                            // Top-left: the mouse is within 20 pixels of the location in both
                            // directions.
                            if (Math.abs(e.getPoint().x - getLocation().x) <= 20 &&
                                    Math.abs(e.getPoint().y - getLocation().y) <= 20 &&
                                    getWeight() >= 50 && getHeight() >= 40 && allowTopLeft) {
                                howResize = 4;
                                allowBottomRight = false;
                                allowBottomLeft = false;
                                allowTopRight = false;
                            }
                            switch (howResize) {
                                case 1: {
                                    // Bottom-right takes the mouse offset as the new size: an
                                    // offset of (180, 120) gives width 180, and setHeight(120)
                                    // splits 90 into three 30-pixel bodies.
                                    setWeight(e.getPoint().x - getLocation().x);
                                    setHeight(e.getPoint().y - getLocation().y);
                                    redraw();
                                    break;
                                }
                                case 2: {
                                    // Bottom-left moves the left edge to the mouse and changes
                                    // width by the opposite of the x offset. With location
                                    // (100,100), height 80 and mouse (90,200), saveX is -10 and
                                    // saveY is 20, so x becomes 90, width grows by 10 and height
                                    // becomes 100.
                                    int saveX = e.getPoint().x - getLocation().x;
                                    int saveY = (e.getPoint().y - getLocation().y) - getHeight();
                                    setLocation(new Point(e.getPoint().x, getLocation().y));
                                    setWeight(getWeight() - saveX);
                                    setHeight(getHeight() + saveY);
                                    redraw();
                                    break;
                                }
                                case 3: {
                                    // Top-right moves the top edge to the mouse y and shrinks the
                                    // height by that offset. The width grows by the mouse x offset
                                    // minus the current width.
                                    int saveX = (e.getPoint().x - getLocation().x) - (int) getWeight();
                                    int saveY = e.getPoint().y - getLocation().y;
                                    setLocation(new Point(getLocation().x, getLocation().y + saveY));
                                    setHeight(getHeight() - saveY);
                                    setWeight(getWeight() + saveX);
                                    redraw();
                                    break;
                                }
                                case 4: {
                                    // Top-left moves the location to the mouse and shrinks width
                                    // and height by the offsets. A mouse 10 pixels left and 5
                                    // above the location grows them by 10 and 5.
                                    int saveX = e.getPoint().x - getLocation().x;
                                    int saveY = e.getPoint().y - getLocation().y;
                                    setLocation(new Point(e.getPoint()));
                                    setWeight(getWeight() - saveX);
                                    setHeight(getHeight() - saveY);
                                    redraw();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // not dragged anymore
        if (e.getID() != MouseEvent.MOUSE_DRAGGED) {
            // Any event other than a drag ends the gesture. All corners are unlocked and the
            // minimum size is reapplied.
            allowBottomRight = true;
            allowBottomLeft = true;
            allowTopRight = true;
            allowTopLeft = true;
            updateDimensions();
        }
        if (e.getID() == MouseEvent.MOUSE_CLICKED) {
            // The click position is kept for the header highlight in the next draw.
            position = e.getPoint();
        }
    }

    /**
     * Adds a new control point
     *
     * @param rp the point to be added
     */
    public void addCtrPoint(float[] rp) {
        // The array itself is converted in place from absolute to location-relative coordinates.
        // contains compares arrays by identity, so a different array with equal values would be
        // added again.
        rp[0] -= getLocation().x;
        rp[1] -= getLocation().y;
        if (!ctrPts.contains(rp)) ctrPts.add(rp);
        redraw();
    }

    /**
     * Sets the relationship weight
     *
     * @param w the weight of the relationship
     */
    public void setWeight(float w) {
        width = w;
    }

    /**
     * Sets the relationship height (also defines the height of each compartment)
     *
     * @param h the height of the relationship
     */
    public void setHeight(float h) {
        // Compute actual height dimensions

        mainHeight = 30;
        // The header is fixed at 30 and the rest is split into three equal bodies: h = 120 gives
        // 30 each, and h = 42 gives 4 each. draw still resets mainHeight to 32 on its next pass.
        double rest = h - mainHeight;
        attributesBodyHeight = rest / 3;
        methodsBodyHeight = rest / 3;
        identifiersBodyHeight = rest / 3;
    }

    /**
     * Gets the relationship weight
     *
     * @return the weight
     */
    public float getWeight() {
        return (float) width;
    }

    /**
     * Gets the relationship height
     *
     * @return the height
     */
    public int getHeight() {


        // After the first draw this is the full height of the path bounds, compartments included.
        // Before it, only mainHeight is returned.
        if (generalPath != null)
            return (int) generalPath.getBounds2D().getHeight();
        else
            return (int) mainHeight;
    }

    /**
     * Add a link to this relationship symbol
     */
    public void addLink(QAbstractLink thisLink) {
        // Appends without checking for duplicates, unlike addRoleSymbol.
        links.addElement(thisLink);
    }

    /**
     * Remove a link from this  relationship
     */
    public void removeLink(QAbstractLink l) {
        // Vector.removeElement removes only the first equal occurrence.
        links.removeElement(l);
    }

    /**
     * Get all links from this  relationship's symbol
     */
    public Vector getLinks() {
        // Returns the field itself, so changes made by a caller affect this symbol's links.
        return links;
    }

    /**
     * Get the associatedNode of this relationship symbol
     *
     * @return RelationshipNode
     */
    public RelationshipNode getAssociatedNode() {
        return associatedNode;
    }

    /**
     * Set associatedNode property with a given relationshipNode
     *
     * @param node RelationshipNode : the associatedNode to set
     */
    public void setAssociatedNode(RelationshipNode node) {
        associatedNode = node;
    }

    /**
     * Add a new role symbol between this relationship and the corresponding object Symbol
     *
     * @param ao QRoleSymbol : The RoleSymbol to add
     */
    public void addRoleSymbol(QRoleSymbol ao) {
        // A role symbol already in the list is ignored, so repeated calls leave a single entry.
        if (((LinkedList) roleSymbols).contains(ao)) return;
        ((LinkedList) roleSymbols).add(ao);
        if (ao != null && (QObjectType) ((QObjectSymbol) ao.getLinkedSymbol()).getUserObject() != null) {
            if (associatedNode != null) {

            }
        }
    }

    /**
     * Add a link to this  relationship
     */
    public void addRoleSymbolForExistingNode(QAbstractLink rl) {
        // The same duplicate guard as addRoleSymbol, applied to links of any kind.
        if (((LinkedList) roleSymbols).contains(rl)) return;
        ((LinkedList) roleSymbols).add(rl);
    }

    /**
     * Remove an existing RoleSymbol from this  relationship Symbol
     *
     * @param ao QRoleSymbol : The RoleSymbol to remove
     */
    public void removeRoleSymbol(QRoleSymbol ao) {
        ((LinkedList) roleSymbols).remove(ao);
    }

    /**
     * Get all role symbols refering to this relationship
     *
     * @return the list of role symbols
     */
    public TList getRoleSymbols() {
        // Returns the live list rather than a copy.
        return roleSymbols;
    }

    /**
     * Gets the supertype IsA Symbols connected to this relationship
     *
     * @return the list of symbols
     */
    public TList getIsaSymbolsSupertype() {
        return supertypeSymbols;
    }

    /**
     * Gets the subtype IsA Symbols connected to this relationship
     *
     * @return the list of symbols
     */
    public TList getIsaSymbolsSubtype() {
        return subtypeSymbols;
    }

    /**
     * Gets the IsA Symbols connected to this relationship
     *
     * @return the list of symbols
     */
    public TList getIsaSymbols() {
        // Builds a new list with the supertype symbols first, then the subtype symbols. Adding or
        // removing on it leaves the two source lists as they were.
        TList s = new TList();
        ((LinkedList) s).addAll(supertypeSymbols);
        ((LinkedList) s).addAll(subtypeSymbols);
        return s;
    }

    /**
     * Gets the Maybe Symbols connected to this relationship
     *
     * @return the list of symbols
     */
    public TList getMaybeSymbols() {
        return maybeSymbols;
    }

    /**
     * Compute the number of character to take in the current attribute in order to properly display it
     * in the fixe size of the class symbol on the diagram
     */
    private int getNbCharToDisplay(int lineLength) {

        // The result is a character count, not pixels. At width 150 the limit is (150 - 40) / 5.5
        // = 20, so a 15-character line returns 15 and a 25-character line returns 18, leaving room
        // for the two dots callers append. At width 52 the limit is 2, so any longer line returns
        // 0, which callers show as its first character plus "..".
        int truePixelSize;

        // currentSize is the maximum number of character that may be displayed on each line
        int currentSize = (int) ((getWeight() - 40) / 5.5);

        // the argument lineLength is the length of the current attribute line
        int lineSize = lineLength;

        // if not to long we don't modify the attribute line
        if (lineSize <= currentSize) {
            return lineSize;
        }
        // if too long we cut the line so that the number of character to display
        // won't override the  class symbol size
        // (we substract 2 for the trailing dots)
        else {
            truePixelSize = currentSize - 2;
            return truePixelSize;
        }
    }

    /**
     * Ensures the symbol has at least its minimum dimensions
     *
     */
    public void updateDimensions() {

        // A height at or below 40 becomes 42 (a 30-pixel header and 4-pixel bodies), and a width
        // at or below 50 becomes 52. The resize flag is then set so later drags resize directly.
        if (getHeight() <= 40) setHeight(42);
        if (getWeight() <= 50) setWeight(52);
        resize = true;

    }

    /**
     * Get the icon corresponding to the kind of this relationship
     */
    protected ImageIcon getRelationshipKindIcon() {
        // Kinds are tested in a fixed order and the first match returns. Starts, before and
        // finishes all map to "before", while evolution and generation share "evolution". Null is
        // returned when nothing matches or no model type is set.
        if (relationshipType == null) return null;
        if (relationshipType.getKindDefinition() instanceof TRelationshipAggregation) {
            return Editor.create("aggregation");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipDisjoint) {
            return Editor.create("disjoint");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipIntersect) {
            return Editor.create("intersect");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipInside) {
            return Editor.create("inside");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipCross) {
            return Editor.create("cross");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipAdjacent) {
            return Editor.create("adjacent");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipEqualTopo) {
            return Editor.create("equals");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipStarts) {
            return Editor.create("before");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipMeets) {
            return Editor.create("meets");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipBefore) {
            return Editor.create("before");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipOverlaps) {
            return Editor.create("overlaps");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipDuring) {
            return Editor.create("during");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipEqualSynchro) {
            return Editor.create("equal");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipFinishes) {
            return Editor.create("before");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipEvolution) {
            return Editor.create("evolution");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipGeneration) {
            return Editor.create("evolution");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipSetToSet) {
            return Editor.create("set2set");
        }
        if (relationshipType.getKindDefinition() instanceof TRelationshipEquivalence) {
            return Editor.create("equivalence");
        }
        return null;
    }

    /**
     * Return a transparent composite
     */

    private AlphaComposite makeComposite() {
        // SRC_OVER at alpha 0.5 lets the gray veil of a hidden type show half of the drawing
        // beneath it.
        int type = AlphaComposite.SRC_OVER;
        float alpha = 0.5f;
        return (AlphaComposite.getInstance(type, alpha));
    }

    /**
     * This is necessary to TransferHandler due to dragAndDrop
     *
     * @param flavor : the current flavor
     * @return boolean
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Only INFO_FLAVOR is accepted.
        return flavor.equals(INFO_FLAVOR);
    }

    /**
     * This is necessary to pass the SymbolInfo onto a DropTarget
     *
     * @param flavor : the current flavor
     * @return Object
     * @throws UnsupportedFlavorException
     * @throws java.io.IOException
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, java.io.IOException {
        // The symbol itself is handed to the drop target rather than a copy, so changes made there
        // affect this live object.
        if (flavor.equals(INFO_FLAVOR)) {
            return this;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * getTransferDataFlavors for Transfer Handler
     *
     * @return flavor
     */
    public DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array, the same object on every call.
        return flavors;
    }
}
