/*
 * Renders a relationship type as a diagram symbol and lets the user move or resize it with the
 * mouse. draw rebuilds a rounded main box holding the name, kind icon, representation stamps, and
 * geometry and life-cycle rows. It then calls drawAttributes, drawMethods and drawIdentifiers in
 * that order, each stacking its section under the heights the earlier ones recorded. The main box
 * and each visible section are appended to generalPath, whose bounds drive getRectBounds,
 * getHeight and the control points that processMouseEvent rebuilds, so draw must run before mouse
 * events arrive. addRoleSymbol, addSupertype and addMaybe keep the model type, its tree node and
 * the superclass link lists in step.
 */
package mads.qeditor.svisual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import mads.qeditor.exceptions.EIsaDefException;
import mads.qeditor.exceptions.EMaybeDefException;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.RelationshipNode;
import mads.qeditor.stree.RoleNode;
import mads.qeditor.ui.Editor;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeComplex;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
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
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * Represent visually a relationship type<BR>
 * 
 */
@SuppressWarnings("serial")
public class RelationshipSymbol extends TypeSymbol {
    /**
     * Compared with Point2D.distanceSq, so this is a squared distance: a drag picks a control
     * point when the cursor lies within about 31.6 pixels of it, since 31.6 squared is roughly
     * 1000.
     */
    private static final int CTR_PT_SENSITIVE_DISTANCE = 1000;
    /**
     * Only stored by setStrokeWidth and returned by getStrokeWidth; the drawing methods here build
     * their own BasicStroke widths instead of reading it.
     */
    private int strokeWidth = 1;
    /**
     * Rebuilt on every draw from the current location and hMain. Its height is added to every y
     * position in the section methods, so those must run after it is set. Transient like the other
     * shapes, so it is not serialized and exists only once draw has run.
     */
    private transient RoundRectangle2D rectangleMain;
    private transient Rectangle2D rectangleAttributes;
    private transient Rectangle2D rectangleMethods;
    private transient Rectangle2D rectangleIdentifiers;
    /**
     * Holds the Graphics2D passed to the latest draw call.
     */
    private transient Graphics2D gRef;
    /**
     * Width of the attribute, method and identifier sections. The rounded main box is drawn 10
     * pixels wider on each side (w + 20), and stamps and icons are placed relative to x + w.
     */
    private double w = 150.0;
    /**
     * Height of the main box. draw resets it to 32 and adds 20 per extra geometry or life-cycle
     * row, while setHeight sets it to 30.
     */
    private double hMain = 32;
    /**
     * Fallback heights of the three sections, used when a section draws no rows. Otherwise each is
     * replaced by its row offset minus 5 after drawing, and setHeight splits the space below the
     * main box evenly among them.
     */
    private double hAttributes = 10.0;
    private double hMethods = 10.0;
    private double hIdentifiers = 10.0;
    /**
     * Running baseline offsets inside each section: reset to 15 at the start of a section and
     * advanced by 15 per drawn row, so the n-th row sits 15 * n below the section top.
     */
    private int attributeOffset;
    private int methodOffset;
    private int identifierOffset;
    /**
     * Heights the sections actually took in the latest draw, used to place the next section below.
     * draw sets them to zero for a hidden section, so later sections move up.
     */
    private double rectangleAttributesHeight = 0.0;
    private double rectangleMethodsHeight = 0.0;
    private double rectangleIdentifiersHeight = 0.0;
    /**
     * Evaluated once while the object is built, from getWeight and getHeight at that moment.
     * updateDimensions sets it to true, and in edit mode a drag first calls updateDimensions while
     * it is still false.
     */
    private boolean resize = ((getWeight() > 50) && (getHeight() > 40));
    /**
     * Handle locks for a resize drag. The first handle whose test succeeds clears the flags of the
     * other three, so a drag keeps one handle until a non-drag mouse event sets all four back to
     * true.
     */
    private boolean allowBottomRight = true;
    private boolean allowLeft = true;
    private boolean allowTop = true;
    private boolean allowTopLeft = true;
    /**
     * Display name, taken from the type in the constructor and again on each draw.
     */
    private String relationshipName;
    /**
     * Lists read from the type each time their section is drawn and kept in these fields.
     */
    private TList attributes;
    private TList methods;
    private TList identifiers;
    /**
     * Tree node for this relationship; addRoleSymbol, addSupertype and addMaybe report new links
     * to it.
     */
    private transient RelationshipNode associatedNode;

    /**
     * Builds the symbol for a relationship type shown in the given tree. The name is read from
     * relationshipType through a TType cast, so a non-null type must also be a TType; a null type
     * keeps the placeholder name.
     */
    public RelationshipSymbol(TRelationshipType _relationshipType, CustomTree _tree) {
        super(_relationshipType, _tree);

        relationshipName = "dummy relationship";
        if (relationshipType != null)
            relationshipName = ((TType) relationshipType).getName();
    }

    /**
     * Paints the whole symbol in a fixed order: control points in edit mode, the main box with
     * stamps, name, and geometry and life-cycle rows, then the kind icon and the three optional
     * sections. The outlines and the selection frame come last. Each pass starts a new
     * generalPath, so sizes and bounds reflect this draw.
     */
    public void draw(Graphics2D _g) {

        // Skip drawing if the symbol has no bounds.
        if (this.getRectBounds() == null)
            return;
        // Show ctr points if in edit mode.
        if (isEditMode()) {
            this.drawCtrPts(_g);
        }
        gRef = _g;
        _g.setStroke(new BasicStroke(1.0f));
        _g.setColor(Color.black);
        _g.setFont(new Font("sansserif", Font.BOLD, 12));
        // Text is drawn with antialiasing. The stroke, colour, font and hint set here stay on the
        // passed context after draw returns.
        _g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // A fresh path per draw keeps shapes from earlier frames out of the bounds. If the type is
        // null, the method returns below with this path still empty.
        generalPath = new GeneralPath();
        _g.setColor(Color.white);
        // Clears the area of the main box using hMain as left by the previous draw (32 on the
        // first), before hMain is reset and grown below. The arc size of 120 gives the box its
        // strongly rounded ends.
        _g.fillRoundRect(this.getLocation().x - 10, (int) this.getLocation().y, (int) w + 20, (int) hMain, 120, 120);

        _g.setColor(Color.black);
        // Restarts the main-box height at 32 on every draw, so rows counted below are not added on
        // top of the last frame's growth.
        hMain = 32;

        // Without a type nothing else is drawn, and getRectBounds then reports the bounds of the
        // empty path.
        if (relationshipType == null) {
            return;
        }

        // Draw the signing stamp.
        LinkedList<TRepresentation> signingRS = null;
        // Declared representations come first; the inferred ones are used only when none are
        // declared, and the flag records that choice for the grey backing below. size() is called
        // on the declared list before any null check, so getRepresentations must return a list.
        boolean isInferredSigningRS = false;
        signingRS = ((TType) relationshipType).getRepresentations();
        if (signingRS.size() == 0) {
            signingRS = ((TType) relationshipType).getRepresentationsInferred();
            isInferredSigningRS = true;
        }
        if (signingRS != null) {
            if (signingRS.size() > 0) {
                // When inferredRStampsVisibility is on, inferred stamps get a light-grey fill and
                // a dashed frame (5 pixels on, 5 off). When it is off the list is cleared, so the
                // loop below paints no squares for them.
                if (isInferredSigningRS)
                    if (inferredRStampsVisibility) {
                        _g.setColor(Color.lightGray);
                        // The backing is 20 pixels per stamp and 15 high, placed just above the
                        // top-left corner of the box; for example, three stamps give a 60 x 15
                        // strip.
                        _g.fillRect((int) (getLocation().x), (int) (getLocation().y) - 15, 20 * signingRS.size(), 15);
                        _g.setColor(Color.black);
                        _g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f, 5.0f },
                                0.0f));
                        _g.draw(new Rectangle2D.Double((int) (getLocation().x) - 1, (int) (getLocation().y) - 16, 20 * signingRS.size() + 1,
                                16));
                    } else
                        signingRS.clear();
            }
            Color stampColor = null;
            // Stamps without a colour are skipped without advancing growingOffset, so coloured
            // squares pack left to right at a 20-pixel pitch. Each is 15 x 15 above the box: the
            // first at x, the third coloured one at x + 40.
            int growingOffset = 1;
            for (int j = 0; j < signingRS.size(); j++) {
                TRepresentation stamp = signingRS.get(j);
                stampColor = stamp.getColor();
                if (stampColor != null) {
                    _g.setColor(stampColor);
                    _g.fillRect((int) (getLocation().x + 20 * (growingOffset - 1)), (int) (getLocation().y) - 15, 15, 15);
                    growingOffset++;
                    _g.setColor(Color.black);
                }
            }
        }

        
        // Draw the relationship name.
        relationshipName = ((TType) relationshipType).getName();
        if (relationshipName != null) {
            int maxChars = (int) ((this.getWeight() - 40) / 6.0) - 2;
            // The name is fitted to the width by getNbCharToDisplay. With w = 150 the budget is
            // (150 - 40) / 5.5 = 20 characters: a 12-character name is drawn whole, and a
            // 25-character one becomes its first 18 characters plus "..". A long name whose budget
            // is 1 or less shows only its first character plus "..".
            int nbCharsToDisplay = getNbCharToDisplay(relationshipName.length());
            if (nbCharsToDisplay < relationshipName.length() && nbCharsToDisplay >= 1 && this.getWeight() >= 60)
                _g.drawString(relationshipName.substring(0, nbCharsToDisplay).concat(".."), getLocation().x + 20, getLocation().y + 15);
            else if (nbCharsToDisplay <= 1 && relationshipName.length() > 0)
                _g.drawString(relationshipName.substring(0, 1).concat(".."), getLocation().x + 20, getLocation().y + 15);
            else if (nbCharsToDisplay >= relationshipName.length()) {
                _g.drawString(relationshipName, getLocation().x + 20, getLocation().y + 15);
            }
        }

        // Draw the geometry part.
        _g.setFont(new Font("sansserif", Font.PLAIN, 10));
        // Counts geometry definitions as they are visited. The count is the row index that places
        // each icon 15 pixels apart, and after the loop it is the number of rows that grow hMain.
        int maxGeomAttrLength = 0;
        try {
            TDomain geomDomain = null;
            TDomain statDomain = null;
            
            if (((TType)this.relationshipType).getGeometry() != null) {
                // One row per geometry definition; getGeometry can throw AmbiguousDefException,
                // which is caught after the loop.
                ListIterator gIter = ((TType)this.relationshipType).getGeometry().getDefinitions().listIterator();
                while (gIter.hasNext()) {
                    maxGeomAttrLength++;
                    TAttributeDefinition attributeDef = (TAttributeDefinition) gIter.next();
                    
                    // Draw attribute signing stamp.
                    LinkedList<TRepresentation> attrSRS = attributeDef.getRepresentations();
                    if (attrSRS != null) {
                        int growingOffset = 1;
                        Color attrRSColor = null;
                        for (int i = 0; i < attrSRS.size(); i++) {
                            TRepresentation attrRS = attrSRS.get(i);
                            attrRSColor = attrRS.getColor();
                            if (attrRSColor != null) {
                                _g.setColor(attrRSColor);
                                // Geometry stamps go to the right of the box, 12 x 12, 5 pixels
                                // below each row top. The first is at x + w + 12 and the n-th
                                // coloured one at x + w + 12 * n; for example, the second is at x
                                // + w + 24.
                                if (growingOffset > 1)
                                    _g.fillRect((int) (this.getLocation().x + w + 12 * (growingOffset - 1) + 12),
                                            (int) (this.getLocation().getY() + (maxGeomAttrLength - 1) * 15 + 5), 12, 12);
                                else
                                    _g.fillRect((int) (this.getLocation().x + w + 12),
                                            (int) (this.getLocation().getY() + (maxGeomAttrLength - 1) * 15 + 5), 12, 12);
                                growingOffset++;
                                _g.setColor(Color.black);
                            }
                        }
                    }
                    // Only simple attribute kinds supply the domain whose icon is drawn for the
                    // row.
                    if (attributeDef.getKindDefinition() != null) {
                        if (attributeDef.getKindDefinition() instanceof TAttributeSimple) {
                            geomDomain = ((TAttributeSimple)attributeDef.getKindDefinition()).getDomain();
                        }
                    }
                    TTimeVariance attTV = attributeDef.getTimeVariance();
                    
                    if (geomDomain != null) {
                        ImageIcon domainIcon = getDomainIcon(geomDomain);
                        if (domainIcon != null) {
                            // The domain icon sits 45 pixels left of the section's right edge. A
                            // time-varying definition adds "f(", the temporal icon and ")" after
                            // it, drawn in a 12-point font that is set back to 10 points
                            // afterwards.
                            _g.drawImage(domainIcon.getImage(), (int) (w - 45 + this.getLocation().getX()),
                                    (int) (this.getLocation().getY() + (maxGeomAttrLength - 1) * 15), null);
                            if (attTV != null) {
                                domainIcon = Editor.create("temporal");
                                _g.setFont(new Font("sansserif", Font.PLAIN, 12));
                                _g.drawString("f(", (int) (w - 24 + this.getLocation().getX()), (int) (this.getLocation().getY() + maxGeomAttrLength*15));
                                _g.drawImage(domainIcon.getImage(), (int) (w - 20 + this.getLocation().getX()),
                                        (int) (this.getLocation().getY() + (maxGeomAttrLength - 1) * 15), null);
                                _g.drawString(")", (int) (w - 4 + this.getLocation().getX()), (int) (this.getLocation().getY() + maxGeomAttrLength*15));
                                
                                _g.setFont(new Font("sansserif", Font.PLAIN, 10));
                            }
                        }
                    } 
                }
            }
        } catch (AmbiguousDefException e6) {
            // An ambiguous geometry definition is only printed; drawing continues with the rows
            // already counted.
            System.out.println("Cannot get geometry!" + e6.getMessage());
        }
        
        // Draw the life cycle part.
        int maxLifeCycleAttrLength = 0;
        try {
            TDomain lifeCycleDomain = null;
            
            if (((TType)this.relationshipType).getLifeCycle() != null) {
                ListIterator sIter = ((TType)this.relationshipType).getLifeCycle().getDefinitions().listIterator();
                while (sIter.hasNext()) {
                    maxLifeCycleAttrLength++;
                    TAttributeDefinition attributeDef = (TAttributeDefinition) sIter.next();
                    
                    // Draw attribute signing stamp.
                    LinkedList<TRepresentation> attrSRS = attributeDef.getRepresentations();
                    if (attrSRS != null) {
                        int growingOffset = 1;
                        Color attrRSColor = null;
                        for (int i = 0; i < attrSRS.size(); i++) {
                            TRepresentation attrRS = attrSRS.get(i);
                            attrRSColor = attrRS.getColor();
                            if (attrRSColor != null) {
                                _g.setColor(attrRSColor);
                                // These stamps extend leftwards: the first at x - 24 and the n-th
                                // coloured one at x - 12 * n - 12, so the second is at x - 36 and
                                // the third at x - 48.
                                if (growingOffset > 1)
                                    _g.fillRect((int) (this.getLocation().x - 12 * growingOffset - 12),
                                            (int) (this.getLocation().getY() + (maxLifeCycleAttrLength - 1) * 15 + 5), 12, 12);
                                else
                                    _g.fillRect((int) (this.getLocation().x - 24),
                                            (int) (this.getLocation().getY() + (maxLifeCycleAttrLength - 1) * 15 + 5), 12, 12);
                                growingOffset++;
                                _g.setColor(Color.black);
                            }
                        }
                    }
                    if (attributeDef.getKindDefinition() != null) {
                        if (attributeDef.getKindDefinition() instanceof TAttributeSimple) {
                            lifeCycleDomain = ((TAttributeSimple)attributeDef.getKindDefinition()).getDomain();
                        }
                    }
                    
                    if (lifeCycleDomain != null) {
                        ImageIcon domainIcon = getDomainIcon(lifeCycleDomain);
                        if (domainIcon != null) {
                            _g.drawImage(domainIcon.getImage(), (int) (this.getLocation().getX() ),
                                    (int) (this.getLocation().getY() + (maxLifeCycleAttrLength - 1) * 15), null);
                        }
                    }
                }
            }

        } catch (AmbiguousDefException e6) {
            // As with geometry, the exception is printed and drawing continues.
            System.out.println("Cannot get status!" + e6.getMessage());
        }
        
        // Each geometry row beyond the first adds 20 pixels; three rows give 32 + 40 = 72.
        if (maxGeomAttrLength > 1)
            hMain += (maxGeomAttrLength - 1) * 20;
        
        // Life-cycle rows add their own (count - 1) * 20 only when they outnumber the geometry
        // rows. For example, 3 geometry and 4 life-cycle rows give 32 + 40 + 60 = 132, while 4 and
        // 3 give 32 + 60 = 92.
        if (maxLifeCycleAttrLength > maxGeomAttrLength)
            hMain += (maxLifeCycleAttrLength - 1) * 20;
                        
        _g.setStroke(new BasicStroke(1.0f));
        // The outlined box uses the final hMain and is appended to generalPath, so it counts in
        // getRectBounds and getHeight.
        rectangleMain = new RoundRectangle2D.Double(getLocation().x - 10, getLocation().y, w + 20, hMain, 120, 120);
        generalPath.append(rectangleMain, true);
        // The kind icon sits near the horizontal middle, 16 pixels below the top; a kind with no
        // icon draws nothing here.
        ImageIcon kindIcon = getRelationshipKindIcon();
        if (kindIcon != null)
            _g.drawImage(kindIcon.getImage(), (int) (getLocation().getX() + w / 2.0 - 10), (int) (getLocation().getY() + 16), null);

        _g.setFont(new Font("sansserif", Font.PLAIN, 10));

        // Draw the 4 parts of that symbol.
        generalPath.moveTo(getLocation().x, (int) (getLocation().y + rectangleMain.getHeight()));

        // Attributes
        _g.setColor(Color.black);

        // A hidden section's height is zeroed, so the y sums of the following sections skip it.
        if (attributesVisibility)
            drawAttributes(_g);
        else
            rectangleAttributesHeight = 0.0;

        // GeneralPath.append with connect set to true turns each appended shape's opening moveTo
        // into a lineTo from the current point. These moveTo calls therefore set where each join
        // starts: the left edge at the bottom of the part above.
        generalPath.moveTo(getLocation().x, (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight));

        // Methods
        _g.setColor(Color.black);
        if (methodsVisibility)
            drawMethods(_g);
        else
            rectangleMethodsHeight = 0.0;

        generalPath.moveTo(getLocation().x,
                (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight));

        // Identifiers
        _g.setColor(Color.black);
        // The identifier section comes last and relies on both earlier heights being current for
        // this draw.
        if (identifiersVisibility)
            drawIdentifiers(_g);
        else
            rectangleIdentifiersHeight = 0.0;

        double tab[] = new double[2];
        tab[0] = rectangleMain.getHeight();
        tab[1] = rectangleMain.getWidth();
        Rectangle2D.Double theBounds = new Rectangle2D.Double(this.getLocation().x, this.getLocation().y, w, hMain + hAttributes + hMethods
                + hIdentifiers);

        // The path (main box, sections and joins) is stroked first. The main box is then drawn
        // again with a 3-pixel stroke so its outline stands out, and that thicker stroke stays set
        // on the context.
        _g.draw(generalPath);
        _g.setStroke(new BasicStroke(3.0f));
        _g.draw(rectangleMain);

        // The selection frame is painted last so it lies over everything else.
        if (this.isSelected()) {
            this.drawRectBounds(_g);
        }
    }

    /**
     * Draws one row per visible attribute definition, each followed by its nested components, with
     * a grey separator after each attribute. Rows step by 15 in attributeOffset, which
     * drawComponentAttributesForComplex shares. The final offset sets hAttributes and
     * rectangleAttributesHeight, which drawMethods reads.
     */
    private void drawAttributes(Graphics2D _g2D) {
        TAttribute attribute = null;
        LinkedList attributeDefinitions;
        TAttributeDefinition attributeDefinition = null;

        if (relationshipType != null) {
            attributes = ((TType) relationshipType).getAttributes();
            attributeDefinitions = ((TType) relationshipType).getAttributeDefinitions();
            for(int i = 0; i < attributeDefinitions.size(); i++){
                attributeDefinition = (TAttributeDefinition)attributeDefinitions.get(i);
                // Definitions of kind 201 are removed here when inherited members are hidden; the
                // drawing loop below also skips them on its own.
                if (inheritedVisibility == false) {
                    // 201: plain inheritance
                    if (((TAttributeDefinition) attributeDefinition).getRedeclarationKind() == 201) {
                        attributeDefinitions.remove(attributeDefinition);
                    }
                }
            }

            // The first row's baseline is offset + 3, which is 18 pixels below the main box.
            attributeOffset = 15;
            ListIterator attrIter = attributes.listIterator();

            // Fill attributes section background.
            int heightGrayRect = 0;
            // The background is 25 pixels per attribute, counted by attribute rather than by
            // definition, or hAttributes when the list is empty; three attributes get a 75-pixel
            // white fill.
            if (((LinkedList) attributes).size() != 0)
                heightGrayRect = 25 * (((LinkedList) attributes).size());
            else
                heightGrayRect = (int) hAttributes;
            _g2D.setColor(Color.white);
            _g2D.fillRect((int) (getLocation().x), (int) (getLocation().y + rectangleMain.getHeight()), (int) (w), heightGrayRect);

            _g2D.setColor(Color.black);
            String className;
            int aCounter = 0;
            while (attrIter.hasNext()) {
                aCounter++;
                attribute = (TAttribute) attrIter.next();
                className = ((TProperty) attribute).getName();
                // Copy of the name used to measure where the cardinality goes; in this method it
                // equals className.
                String EmptyClassName = className;
                TList attDefinitions = attribute.getDefinitions();

                // An attribute with no definitions draws nothing, not even a separator line.
                if (((LinkedList) attDefinitions).size() < 1)
                    continue;

                ListIterator defIter = ((LinkedList) attDefinitions).listIterator();
                int dCounter = 0;
                while (defIter.hasNext()) {
                    attributeDefinition = (TAttributeDefinition) defIter.next();
                    // Skipped definitions neither draw nor advance attributeOffset, so the
                    // remaining rows close up.
                    if (inheritedVisibility == false) {
                        if (((TAttributeDefinition) attributeDefinition).getRedeclarationKind() == 201) {
                            continue;
                        }
                    }

                    dCounter++;
                    TDomain attDomain = null;
                    // Only simple attributes yield a domain icon; complex ones show their parts
                    // through the recursive call at the end of the row.
                    if (attributeDefinition.getKindDefinition() != null) {
                        if (attributeDefinition.getKindDefinition() instanceof TAttributeSimple) {
                            attDomain = ((TAttributeSimple)attributeDefinition.getKindDefinition()).getDomain();
                        }
                    }

                    // Draw attribute signing.
                    boolean isInferredRS = false;
                    LinkedList<TRepresentation> attrSRS = null;
                    attrSRS = attributeDefinition.getRepresentations();
                    // Same fallback as the type's stamps: inferred representations are used only
                    // when none are declared, and the flag sends them to the grey backing.
                    if (attrSRS.size() == 0) {
                        attrSRS = attributeDefinition.getRepresentationsInferred();
                        isInferredRS = true;
                    }
                    if (attrSRS != null) {
                        if (attrSRS.size() > 0) {
                            if (isInferredRS) {
                                if (inferredRStampsVisibility) {
                                    // The backing is 13 pixels per stamp and 15 high, starting at
                                    // the section's right edge and 8 pixels above the row offset.
                                    int rectWidth = 13 * (attrSRS.size());
                                    _g2D.setColor(Color.lightGray);
                                    _g2D.fillRect((int) (getLocation().x + w),
                                            (int) (getLocation().y + (int) rectangleMain.getHeight() + attributeOffset - 8), rectWidth, 15);
                                    _g2D.setColor(Color.black);
                                    _g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f,
                                            5.0f }, 0.0f));
                                    _g2D.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) rectangleMain.getHeight()
                                            + attributeOffset - 8, 13 * (attrSRS.size()), 15));

                                } else
                                    attrSRS.clear();
                            }
                        }

                        // Coloured stamps are 12 x 12 and start just right of the section: the
                        // first at x + w + 1, the n-th at x + w + 12 * (n - 1) + 2, so the second
                        // is at x + w + 14.
                        int growingOffset = 1;
                        Color attrRSColor = null;
                        for (int i = 0; i < attrSRS.size(); i++) {
                            TRepresentation attrRS = attrSRS.get(i);
                            attrRSColor = attrRS.getColor();
                            if (attrRSColor != null) {
                                _g2D.setColor(attrRSColor);
                                if (growingOffset > 1)
                                    _g2D.fillRect((int) (getLocation().x + w + 12 * (growingOffset - 1) + 2), getLocation().y
                                            + (int) rectangleMain.getHeight() + attributeOffset - 6, 12, 12);
                                else
                                    _g2D.fillRect((int) (getLocation().x + w + 1), getLocation().y + (int) rectangleMain.getHeight()
                                            + attributeOffset - 6, 12, 12);
                                growingOffset++;
                                _g2D.setColor(Color.black);
                            }
                        }

                        // The domain icon sits 20 pixels inside the right edge, 10 pixels above
                        // the row offset.
                        if (attDomain != null) {
                            ImageIcon domainIcon = getDomainIcon(attDomain);
                            if (domainIcon != null) {
                                _g2D.drawImage(domainIcon.getImage(), (int) (getLocation().x + w - 20),
                                        getLocation().y + (int) (rectangleMain.getHeight() + attributeOffset - 10), null);
                            }
                        }

                        // Draw attribute name.
                        if (attributeDefinition.getRedeclarationKind() == 200)
                            _g2D.setColor(Color.black);
                        // The colour follows the redeclaration kind: 200 gives black, and 201 to
                        // 204 give the superclass colours for plain inheritance, refine, redefine
                        // and overload. Any other kind keeps the colour currently set.
                        if (attributeDefinition.getRedeclarationKind() == 201)
                            _g2D.setColor(colorPlainInheritance);
                        if (attributeDefinition.getRedeclarationKind() == 202)
                            _g2D.setColor(colorRefine);
                        if (attributeDefinition.getRedeclarationKind() == 203)
                            _g2D.setColor(colorRedefine);
                        if (attributeDefinition.getRedeclarationKind() == 204)
                            _g2D.setColor(colorOverload);
                        int maxClassChar = (int) ((this.getWeight()) / 6.0) - 2;
                        // Same fitting rule as the type name, drawn 10 pixels in from the left at
                        // offset + 3; with w = 150 a 22-character name shows 18 characters plus
                        // "..".
                        int numberCharToDisplay = getNbCharToDisplay(className.length());
                        if (numberCharToDisplay < className.length() && numberCharToDisplay >= 1 && this.getWeight() >= 60)
                            _g2D.drawString(className.substring(0, numberCharToDisplay).concat(".."), getLocation().x + 10,
                                    getLocation().y + (int) rectangleMain.getHeight() + attributeOffset + 3);
                        else if (numberCharToDisplay <= 1)
                            _g2D.drawString(className.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y
                                    + (int) rectangleMain.getHeight() + attributeOffset + 3);
                        else if (numberCharToDisplay >= className.length())
                            _g2D.drawString(className, getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributeOffset
                                    + 3);

                        // Draw attribute cardinality.
                        TCardinality attrCardinality = attributeDefinition.getCardinality();
                        // The cardinality is shown as "min:max" only when the name fits whole, 25
                        // pixels right of the name's measured width.
                        if (numberCharToDisplay >= EmptyClassName.length()) {
                            // Draw also cardinalities.
                            if (attrCardinality != null) {
                                // Metrics are taken before the switch to the bold 8-point font, so
                                // the name's width is measured in the 10-point font it was drawn
                                // in.
                                FontMetrics fontM = _g2D.getFontMetrics();
                                _g2D.setFont(new Font("sansserif", Font.BOLD, 8));
                                _g2D.drawString("" + attrCardinality.getMin() + ":" + attrCardinality.getMax(), 
                                    (int)(getLocation().x + 25 + ((fontM.getStringBounds(EmptyClassName, _g2D)).getWidth())),
                                    getLocation().y + (int) rectangleMain.getHeight() + attributeOffset + 3);
                                _g2D.setFont(new Font("sansserif", Font.PLAIN, 10));
                            }
                        }
                        // The offset advances before the recursive call, so components start on
                        // the next row and continue the same count.
                        attributeOffset += 15;
                        
                        // Level 1 marks direct components; the call returns at once for a
                        // definition that is not complex.
                        drawComponentAttributesForComplex(_g2D, attributeDefinition, 1);
                    }
                }
                // A thin grey rule, 6 pixels above the next baseline, closes each attribute.
                _g2D.setStroke(new BasicStroke(0.5f));
                _g2D.setColor(Color.gray);

                _g2D.draw(new Line2D.Float(getLocation().x, (int) getLocation().y + (int) rectangleMain.getHeight() + attributeOffset - 6,
                        (float) (getLocation().x + w), (int) getLocation().y + (int) rectangleMain.getHeight() + attributeOffset - 6));

                _g2D.setColor(Color.black);

            }

        }
        // Set attribute section height.
        if (attributeOffset > 15)
            hAttributes = attributeOffset - 5;
        // Once a row is drawn, hAttributes becomes the final offset minus 5: three rows leave
        // offset 60 and a 55-pixel section. With no rows the earlier hAttributes stays.
        rectangleAttributes = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight(), w, hAttributes);

        generalPath.append(rectangleAttributes, true);
        // Recorded for drawMethods and drawIdentifiers, which place their sections below it.
        rectangleAttributesHeight = rectangleAttributes.getHeight();
    }
    
    /**
     * Draws the component attributes of a complex attribute definition, one row per visible
     * definition, and recurses into nested complex ones with level + 1. It shares attributeOffset
     * with drawAttributes, so rows continue the same vertical sequence and the final offset still
     * sizes the attribute section. Recursion stops at definitions that are not complex.
     */
    private void drawComponentAttributesForComplex(Graphics2D g2D, TAttributeDefinition complexAttribute, 
            int complexOrderNumber) {
    
        if (!(complexAttribute.getKindDefinition() instanceof TAttributeComplex))
            return;
        
        TAttributeDefinition attributeDefinition = null;
        LinkedList<TAttribute> componentAttributes = ((TAttributeComplex)complexAttribute.getKindDefinition())
                .getComponentAttributes();

        for (int ii = 0; ii < componentAttributes.size(); ii++) {
            TAttribute compAttribute = componentAttributes.get(ii);
            String className = ((TProperty) compAttribute).getName();
            String emptyClassName = className;
            // Indent the component names according to their nesting level.
            for (int zi = 0; zi < complexOrderNumber; zi++) {
                // className gains one space per level for display, and emptyClassName two
                // underscores per level for measuring; "pos" at level 2 becomes "  pos" and
                // "____pos".
                className = " " + className;
                emptyClassName = "__" + emptyClassName;
            }
            TList attDefinitions = compAttribute.getDefinitions();

            if (((LinkedList) attDefinitions).size() < 1)
                continue;

            ListIterator attrIter = ((LinkedList) attDefinitions).listIterator();
            int dCounter = 0;
            while (attrIter.hasNext()) {
                attributeDefinition = (TAttributeDefinition) attrIter.next();
                if (inheritedVisibility == false) {
                    if (((TAttributeDefinition) attributeDefinition).getRedeclarationKind() == 201) {
                        continue;
                    }
                }

                dCounter++;
                TDomain attDomain = null;
                if (attributeDefinition.getKindDefinition() != null) {
                    if (attributeDefinition.getKindDefinition() instanceof TAttributeSimple) {
                        attDomain = ((TAttributeSimple)attributeDefinition.getKindDefinition()).getDomain();
                    }
                }

                // Draw attribute signing.
                boolean isInferredRS = false;
                LinkedList<TRepresentation> attrSRS = null;
                attrSRS = attributeDefinition.getRepresentations();
                if (attrSRS.size() == 0) {
                    attrSRS = attributeDefinition.getRepresentationsInferred();
                    isInferredRS = true;
                }
                if (attrSRS != null) {
                    if (attrSRS.size() > 0) {
                        if (isInferredRS) {
                            if (inferredRStampsVisibility) {
                                int rectWidth = 13 * (attrSRS.size());
                                g2D.setColor(Color.lightGray);
                                g2D.fillRect((int) (getLocation().x + w),
                                        (int) (getLocation().y + (int) rectangleMain.getHeight() + attributeOffset - 8), rectWidth, 15);
                                g2D.setColor(Color.black);
                                g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f,
                                        5.0f }, 0.0f));
                                g2D.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y + (int) rectangleMain.getHeight()
                                        + attributeOffset - 8, 13 * (attrSRS.size()), 15));

                            } else
                                attrSRS.clear();
                        }
                    }

                    int growingOffset = 1;
                    Color attrRSColor = null;
                    for (int gi = 0; gi < attrSRS.size(); gi++) {
                        TRepresentation attrRS = attrSRS.get(gi);
                        attrRSColor = attrRS.getColor();
                        if (attrRSColor != null) {
                            g2D.setColor(attrRSColor);
                            if (growingOffset > 1)
                                g2D.fillRect((int) (getLocation().x + w + 12 * (growingOffset - 1) + 2), getLocation().y
                                        + (int) rectangleMain.getHeight() + attributeOffset - 6, 12, 12);
                            else
                                g2D.fillRect((int) (getLocation().x + w + 1), getLocation().y + (int) rectangleMain.getHeight()
                                        + attributeOffset - 6, 12, 12);
                            growingOffset++;
                            g2D.setColor(Color.black);
                        }
                    }

                    if (attDomain != null) {
                        ImageIcon domainIcon = getDomainIcon(attDomain);
                        if (domainIcon != null) {
                            g2D.drawImage(domainIcon.getImage(), (int) (getLocation().x + w - 20),
                                    getLocation().y + (int) (rectangleMain.getHeight() + attributeOffset - 10), null);
                        }
                    }

                    // Draw attribute name.
                    if (attributeDefinition.getRedeclarationKind() == 200)
                        g2D.setColor(Color.black);
                    if (attributeDefinition.getRedeclarationKind() == 201)
                        g2D.setColor(colorPlainInheritance);
                    if (attributeDefinition.getRedeclarationKind() == 202)
                        g2D.setColor(colorRefine);
                    if (attributeDefinition.getRedeclarationKind() == 203)
                        g2D.setColor(colorRedefine);
                    if (attributeDefinition.getRedeclarationKind() == 204)
                        g2D.setColor(colorOverload);
                    int maxClassChar = (int) ((this.getWeight()) / 6.0) - 2;
                    // The character budget is computed from the underscored length, so nested
                    // names are cut earlier. At level 1 with w = 150, a 19-character name gives 21
                    // underscored characters, over the budget of 20. The first 18 characters of
                    // the space-padded name are drawn, then "..".
                    int numberCharToDisplay = getNbCharToDisplay(emptyClassName.length());
                    if (numberCharToDisplay < className.length() && numberCharToDisplay >= 1 && this.getWeight() >= 60)
                        g2D.drawString(className.substring(0, numberCharToDisplay).concat(".."), getLocation().x + 10 + complexOrderNumber * 8,
                                getLocation().y + (int) rectangleMain.getHeight() + attributeOffset + 3);
                    else if (numberCharToDisplay <= 1)
                        g2D.drawString(className.substring(0, 1).concat(".."), getLocation().x + 10 + complexOrderNumber * 8,
                                getLocation().y + (int) rectangleMain.getHeight() + attributeOffset + 3);
                    else if (numberCharToDisplay >= className.length())
                        g2D.drawString(className, getLocation().x + 10 + complexOrderNumber * 8, getLocation().y + (int) rectangleMain.getHeight()
                                + attributeOffset + 3);

                    // Draw attribute cardinality.
                    TCardinality attrCardinality = attributeDefinition.getCardinality();
                    // The cardinality needs the budget to cover the underscored name. It is placed
                    // 25 pixels right of that name's width, so deeper levels push it further
                    // right.
                    if (numberCharToDisplay >= emptyClassName.length()) {
                        // Draw also cardinalities.
                        if (attrCardinality != null) {
                            FontMetrics fontM = g2D.getFontMetrics();
                            g2D.setFont(new Font("sansserif", Font.BOLD, 8));
                            g2D.drawString(
                                    "" + attrCardinality.getMin() + ":" + attrCardinality.getMax(), 
                                    (int)(getLocation().x + 25 + ((fontM.getStringBounds(emptyClassName, g2D)).getWidth())),
                                    getLocation().y + (int) rectangleMain.getHeight() + attributeOffset + 3);
                            g2D.setFont(new Font("sansserif", Font.PLAIN, 10));
                        }
                    }
                    attributeOffset += 15;
                    
                    
                    // One level deeper for nested complex components, each indented a further 8
                    // pixels.
                    drawComponentAttributesForComplex(g2D, attributeDefinition, complexOrderNumber + 1);
                }
            }
        }
        
    }

    /**
     * Draws one row per visible method definition as "name (inputs)" below the attribute section,
     * with stamps at the right and a grey separator after each method. Rows step by 15 in
     * methodOffset, whose final value sets hMethods and rectangleMethodsHeight for
     * drawIdentifiers. Nothing is drawn or measured when the type is null.
     */
    private void drawMethods(Graphics2D _g2D) {
        TMethod method = null;
        TList methDefinitions;
        TMethodDefinition methodDefinition = null;

        if (relationshipType != null) {
            methods = ((TType) relationshipType).getMethods();

            methodOffset = 15;
            ListIterator attrIter = methods.listIterator();

            // Fill methods section background.
            int heightGrayRect = 0;
            // A white fill of 25 pixels per method starts below the attribute section; with no
            // methods it uses hMethods.
            if (((LinkedList) methods).size() != 0)
                heightGrayRect = 25 * (((LinkedList) methods).size());
            else
                heightGrayRect = (int) hMethods;
            _g2D.setColor(Color.white);
            _g2D.fillRect((int) (getLocation().x), (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight),
                    (int) (w), heightGrayRect);

            _g2D.setColor(Color.black);
            while (attrIter.hasNext()) {

                method = (TMethod) attrIter.next();
                methDefinitions = method.getDefinitions();

                // Methods without definitions are skipped without a separator.
                if (((LinkedList) methDefinitions).size() < 1)
                    continue;

                ListIterator defIter = ((LinkedList) methDefinitions).listIterator();
                int dCounter = 0;

                while (defIter.hasNext()) {

                    // The name is read per definition, so each definition of an overloaded method
                    // gets its own row.
                    String methodName = ((TProperty) method).getName();
                    methodDefinition = (TMethodDefinition) defIter.next();

                    if (inheritedVisibility == false) {
                        if (((TMethodDefinition) methodDefinition).getRedeclarationKind() == 201) {
                            continue;
                        }
                    }

                    dCounter++;

                    // Draw method signing.
                    boolean isInferredRS = false;
                    LinkedList<TRepresentation> methSRS = null; 
                    methSRS = methodDefinition.getRepresentations();
                    // Inferred representations are used only when none are declared, as for
                    // attributes.
                    if (methSRS.size() == 0) {
                        methSRS = methodDefinition.getRepresentationsInferred();
                        isInferredRS = true;
                    }
                    if (methSRS != null) {
                        if (methSRS.size() > 0) {
                            if (isInferredRS) {
                                // Same 13-pixel-per-stamp grey dashed backing, here shifted down
                                // by the main box and the attribute section.
                                if (inferredRStampsVisibility) {
                                    int rectWidth = 13 * (methSRS.size());
                                    _g2D.setColor(Color.lightGray);
                                    _g2D.fillRect((int) (getLocation().x + w), (int) (getLocation().y
                                            + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset - 8),
                                            rectWidth, 15);
                                    _g2D.setColor(Color.black);
                                    _g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f,
                                            5.0f }, 0.0f));
                                    _g2D.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y
                                            + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset - 8,
                                            13 * (methSRS.size()), 15));
                                } else
                                    methSRS.clear();
                            }
                        }
                    }

                    if (methSRS != null) {
                        int growingOffset = 1;
                        Color methSRSColor = null;
                        for (int i = 0; i < methSRS.size(); i++) {
                            TRepresentation methSTM = methSRS.get(i);
                            methSRSColor = methSTM.getColor();
                            if (methSRSColor != null) {
                                _g2D.setColor(methSRSColor);
                                // Stamps use the attribute pitch: first at x + w + 1, then x + w +
                                // 12 * (n - 1) + 2.
                                if (growingOffset > 1)
                                    _g2D.fillRect((int) (getLocation().x + w + 12 * (growingOffset - 1) + 2), getLocation().y
                                            + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset - 6, 12, 12);
                                else
                                    _g2D.fillRect((int) (getLocation().x + w + 1), getLocation().y
                                            + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset - 6, 12, 12);
                                growingOffset++;
                                _g2D.setColor(Color.black);
                            }
                        }
                    }

                    // Draw method name.
                    if (methodDefinition.getRedeclarationKind() == 200)
                        _g2D.setColor(Color.black);
                    // Colours follow the redeclaration kind, as for attributes.
                    if (methodDefinition.getRedeclarationKind() == 201)
                        _g2D.setColor(colorPlainInheritance);
                    if (methodDefinition.getRedeclarationKind() == 202)
                        _g2D.setColor(colorRefine);
                    if (methodDefinition.getRedeclarationKind() == 203)
                        _g2D.setColor(colorRedefine);
                    if (methodDefinition.getRedeclarationKind() == 204)
                        _g2D.setColor(colorOverload);

                    // Builds the label from input parameters only, comma-separated. A method move
                    // with inputs dx and dy gives "move (dx, dy)", 13 characters, which
                    // getNbCharToDisplay then fits to the width.
                    String arguments = methodName + " (";
                    
                    LinkedList<TMethodParameter> methodParameters = methodDefinition.getParametersIn();
                    
                    String comma = "";
                    for (int v = 0; v < methodParameters.size(); v++) {
                        arguments = arguments + comma + methodParameters.get(v).getName();
                        comma = ", ";

                    }
                    arguments = arguments + ")";

                    int maxChars = (int) ((this.getWeight()) / 6.0) - 2;
                    // Truncation applies to the whole label, so a long parameter list loses its
                    // closing bracket first.
                    int numberCharToDisplay = getNbCharToDisplay(arguments.length());
                    if (numberCharToDisplay < arguments.length() && numberCharToDisplay >= 1 && this.getWeight() >= 60)
                        _g2D.drawString(arguments.substring(0, numberCharToDisplay).concat(".."), getLocation().x + 10, getLocation().y
                                + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset + 3);
                    else if (numberCharToDisplay <= 1)
                        _g2D.drawString(arguments.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y
                                + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset + 3);
                    else if (numberCharToDisplay >= arguments.length())
                        _g2D.drawString(arguments, getLocation().x + 10, getLocation().y
                                + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset + 3);

                    // One row per drawn definition; the separator below follows the last
                    // definition of the method.
                    methodOffset += 15;
                }
                _g2D.setStroke(new BasicStroke(0.5f));
                _g2D.setColor(Color.gray);

                _g2D.draw(new Line2D.Float(getLocation().x, (int) getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight)
                        + methodOffset - 6, (float) (getLocation().x + w),
                        (int) getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodOffset - 6));

                _g2D.setColor(Color.black);

            }

            // Set method section height.
            if (methodOffset > 15)
                hMethods = methodOffset - 5;

            // hMethods becomes the final offset minus 5 when any row was drawn and otherwise keeps
            // its earlier value. The rectangle starts right under the attribute section.
            rectangleMethods = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight,
                    w, hMethods);

            generalPath.append(rectangleMethods, true);
            rectangleMethodsHeight = rectangleMethods.getHeight();
        }
    }

    /**
     * Draws one row per visible identifier as "name (attributes)" below the method section, and
     * its final offset sets hIdentifiers. It does not test the type for null, because draw returns
     * before reaching it when the type is null.
     */
    private void drawIdentifiers(Graphics2D _g2D) {
        TIdentifier identifier = null;
        identifiers = ((TType) relationshipType).getIdentifiers();

        identifierOffset = 15;
        ListIterator attrIter = identifiers.listIterator();

        // Fill identifiers section background.
        int heightGrayRect = 0;
        // A white fill of 25 pixels per identifier goes under the method section, or hIdentifiers
        // when there are none.
        if (((LinkedList) identifiers).size() != 0)
            heightGrayRect = 25 * (((LinkedList) identifiers).size());
        else
            heightGrayRect = (int) hIdentifiers;
        _g2D.setColor(Color.white);
        _g2D.fillRect((int) (getLocation().x),
                (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight), (int) (w),
                heightGrayRect);

        _g2D.setColor(Color.black);
        _g2D.setColor(Color.black);
        while (attrIter.hasNext()) {

            identifier = (TIdentifier) attrIter.next();


            // Plain inherited identifiers (kind 201) are skipped when inherited members are hidden
            // and do not advance the offset.
            if (inheritedVisibility == false) {
                if (identifier.getRedeclarationKind() == 201) {
                    continue;
                }
            }

            // Draw identifier signing.
            boolean isInferredRS = false;
            LinkedList<TRepresentation> identSRS = null; 
            identSRS = identifier.getRepresentations();
            // Inferred fallback, as in the other sections.
            if (identSRS.size() == 0) {
                identSRS = identifier.getRepresentationsInferred();
                isInferredRS = true;
            }
            if (identSRS != null) {
                if (identSRS.size() > 0) {
                    if (isInferredRS) {
                        if (inferredRStampsVisibility) {
                            int rectWidth = 13 * (identSRS.size());
                            _g2D.setColor(Color.lightGray);
                            _g2D.fillRect((int) (getLocation().x + w), getLocation().y
                                    + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)
                                    + identifierOffset - 8, rectWidth, 15);
                            _g2D.setColor(Color.black);
                            _g2D.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f, 5.0f },
                                    0.0f));
                            _g2D.draw(new Rectangle2D.Double(getLocation().x + w, getLocation().y
                                    + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)
                                    + identifierOffset - 8, 13 * (identSRS.size()), 15));
                        } else
                            identSRS.clear();
                    }
                }
            }

            if (identSRS != null) {
                int growingOffset = 1;
                Color identSRSColor = null;
                for (int i = 0; i < identSRS.size(); i++) {
                    TRepresentation identSRSS = identSRS.get(i);
                    identSRSColor = identSRSS.getColor();
                    if (identSRSColor != null) {
                        _g2D.setColor(identSRSColor);
                        // Same 12 x 12 stamp placement as attributes and methods.
                        if (growingOffset > 1)
                            _g2D.fillRect((int) (getLocation().x + w +12 * (growingOffset - 1) + 2), getLocation().y
                                    + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)
                                    + identifierOffset - 6, 12, 12);
                        else
                            _g2D.fillRect((int) (getLocation().x + w + 1), getLocation().y
                                    + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight)
                                    + identifierOffset - 6, 12, 12);
                        growingOffset++;
                        _g2D.setColor(Color.black);
                    }
                }
            }

            // Draw identifier name.
            if (identifier.getRedeclarationKind() == 200)
                _g2D.setColor(Color.black);
            // Only kinds 200, 201 and 204 set a colour here; identifiers of other kinds keep the
            // colour currently set.
            if (identifier.getRedeclarationKind() == 201)
                _g2D.setColor(colorPlainInheritance);
            if (identifier.getRedeclarationKind() == 204)
                _g2D.setColor(colorOverload);


            // The label lists the referenced attributes; an identifier key over code and year
            // reads "key (code, year)".
            String arguments = ((TProperty) identifier).getName();
            arguments = arguments + " (";
            
            LinkedList<TAttribute> attributesReference = identifier.getAttributesReference();
            String comma = "";
            for (int v = 0; v < attributesReference.size(); v++) {
                arguments = arguments + comma + attributesReference.get(v).getName();
                comma = ", ";

            }
            arguments = arguments + ")";

            int maxChars = (int) ((this.getWeight()) / 6.0) - 2;
            // Same fitting rule, but the baseline is the offset itself, 3 pixels higher than
            // attribute and method rows.
            int numberCharToDisplay = getNbCharToDisplay(arguments.length());
            if (numberCharToDisplay < arguments.length() && numberCharToDisplay >= 1 && this.getWeight() >= 60)
                _g2D.drawString(arguments.substring(0, numberCharToDisplay).concat(".."), getLocation().x + 10, getLocation().y
                        + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierOffset);
            else if (numberCharToDisplay <= 1)
                _g2D.drawString(arguments.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y
                        + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierOffset);
            else if (numberCharToDisplay >= arguments.length())
                _g2D.drawString(arguments, getLocation().x + 10, getLocation().y
                        + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifierOffset);

            identifierOffset += 15;

        }
        _g2D.setColor(Color.black);

        // Restores black and a 1-pixel stroke, which draw then uses for the path outline when this
        // section is visible.
        _g2D.setStroke(new BasicStroke(1.0f));

        // Set identifiers section height.
        if (identifierOffset > 15)
            hIdentifiers = identifierOffset - 5;

        // hIdentifiers becomes offset minus 5 when a row was drawn; two identifiers end at offset
        // 45 and give 40 pixels.
        rectangleIdentifiers = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight()
                + rectangleAttributesHeight + rectangleMethodsHeight, w, hIdentifiers);

        generalPath.append(rectangleIdentifiers, true);
    }

    /**
     * Returns the bounds of the latest drawn outline, or a 10 x 10 square at the location when no
     * path exists. The cast holds because GeneralPath is a Path2D.Float, whose getBounds2D returns
     * a Rectangle2D.Float. Stamps and icons drawn outside the path are not included.
     */
    public Rectangle2D.Float getRectBounds() {
        Rectangle2D.Float theBounds = new Rectangle2D.Float(getLocation().x, getLocation().y, 10, 10);
        if (generalPath != null)
            theBounds = (Rectangle2D.Float) generalPath.getBounds2D();
        return theBounds;
    }

    //
    // Draw the control points for resizing.
    //
    public void drawCtrPts(Graphics2D g2d) {
        // Control points are stored relative to the symbol's location, so the location is added
        // back before drawing. Each point gets a blue 4-pixel circle and a black 6-pixel circle,
        // and the caller's colour is restored at the end.
        Color theColor = g2d.getColor();
        Point2D.Float currentPt;
        float coords[];

        ListIterator iter = ctrPts.listIterator();
        while (iter.hasNext()) {
            coords = (float[]) iter.next();
            currentPt = new Point2D.Float(coords[0], coords[1]);

            // Draw small circles around the control points.
            g2d.setColor(Color.blue);
            g2d.drawOval((int) currentPt.x - 2 + this.getLocation().x, (int) currentPt.y - 2 + this.getLocation().y, 4, 4);
            g2d.setColor(Color.black);
            g2d.drawOval((int) currentPt.x - 3 + this.getLocation().x, (int) currentPt.y - 3 + this.getLocation().y, 6, 6);
        }

        g2d.setColor(theColor);
    }

    public void redraw() {
    }

    public void setStrokeWidth(int aWidth) {
        strokeWidth = aWidth;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * The dashes tell the modes apart: short 3-pixel dashes with square caps in edit mode, and
     * 5-pixel round-capped dashes otherwise, both blue and 2 pixels wide.
     */
    protected void drawRectBounds(Graphics2D _g2D) {
        // Skip drawing if the symbol has no bounds.
        if (this.getRectBounds() == null)
            return;

        _g2D.setColor(Color.blue);
        if (editMode == true) {
            _g2D.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 3.0f, 3.0f }, 0.0f));
        } else {
            _g2D.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 5.0f, 5.0f }, 0.0f));
        }
        _g2D.draw(this.getRectBounds());

    }

    public void editProperties() {
        redraw();
    }

    /**
     * Builds a symbol for the same type and tree through the constructor, so its drawing fields
     * start at their initial values.
     */
    public AbstractSymbol createNew() {
        return new RelationshipSymbol((TRelationshipType) relationshipType, tree);
    }

    /**
     * Takes effect on the next draw, which either draws the attribute section or zeroes its
     * height.
     */
    public void setAttributesVisibility(boolean vis) {
        attributesVisibility = vis;
    }

    /**
     * Reused for the four corners on every mouse event. Since addCtrPoint lists an array only
     * once, these four arrays stay in ctrPts and are updated in place.
     */
    private float pt0[] = new float[2];
    private float pt1[] = new float[2];
    private float pt2[] = new float[2];
    private float pt3[] = new float[2];

    /**
     * Flavour for passing this symbol as a JVM-local object reference during drag and drop. It is
     * null when the named class cannot be loaded, after the error is printed.
     */
    static DataFlavor dataFlavor;
    static {
        try {
            dataFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + "mads.qeditor.svisual.ObjectSymbol");
        } catch (ClassNotFoundException e) {
            System.out.println("flavour error " + e.getMessage());
            dataFlavor = null;
        }
    }

    /**
     * Static initializers run in text order, so this array is built after the block above has set
     * dataFlavor.
     */
    static DataFlavor[] flavors = { dataFlavor };

    /**
     * Handles mouse events on the symbol. Outside edit mode, a drag moves the symbol to the cursor
     * and updates each attached role link. In edit mode, a drag resizes through a control point
     * near the cursor. Any other event ends the resize, clears the handle locks and enforces the
     * minimum size.
     */
    public void processMouseEvent(MouseEvent mEvt) {
        int resizeOption = -1;
        //
        // Add the 4 control points (left-top, etc.)
        pt1[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
        // The corners come from the outline of the latest draw, so generalPath must already exist.
        // pt1 is top-right, pt2 bottom-left, pt0 top-left and pt3 bottom-right, and addCtrPoint
        // makes each one relative.
        pt1[1] = (float) generalPath.getBounds2D().getY();
        this.addCtrPoint(pt1);
        pt2[0] = (float) generalPath.getBounds2D().getX();
        pt2[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
        this.addCtrPoint(pt2);
        pt0[0] = (float) generalPath.getBounds2D().getX();
        pt0[1] = (float) generalPath.getBounds2D().getY();
        this.addCtrPoint(pt0);
        pt3[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
        pt3[1] = (float) generalPath.getBounds2D().getY() + (float) generalPath.getBounds2D().getHeight();
        this.addCtrPoint(pt3);

        if (mEvt.getID() == MouseEvent.MOUSE_DRAGGED) {
            Point2D.Float refPoint;
            Point2D.Float currentPt;
            float coords[];

            if (this.editMode == false) {
                // The symbol's top-left corner jumps to the cursor rather than keeping the offset
                // at which it was grabbed.
                setLocation(mEvt.getPoint());
                int i, size;
                RoleSymbol roleSymbol;
                
                size = ((LinkedList) roleSymbols).size();
                
                for (i = 0; i < size; i++) {
                    roleSymbol = (RoleSymbol) ((LinkedList) roleSymbols).get(i);
                    // Each role link recomputes its end at this symbol and repaints; when link2 is
                    // set, the second end is recomputed too.
                    roleSymbol.updateInitPoint();
                    roleSymbol.showLine();
                    if(roleSymbol.link2 == true){
                        roleSymbol.updateInitPoint2();
                        roleSymbol.showLine();
                    }
                }

            } else {
                // Only execute if symbol is too small.
                if (resize == false)
                    updateDimensions();

                // The cursor is made relative to the location to match the stored control points,
                // and any point within the sensitive distance is moved to it.
                if (resize) {
                    refPoint = new Point2D.Float(mEvt.getPoint().x - getLocation().x, mEvt.getPoint().y - getLocation().y);

                    // Check if we have selected a control point.
                    ListIterator iter = ctrPts.listIterator();
                    while (iter.hasNext()) {
                        coords = (float[]) iter.next();
                        currentPt = new Point2D.Float(coords[0], coords[1]);
                        if (currentPt.distanceSq(refPoint) <= CTR_PT_SENSITIVE_DISTANCE) {
                            coords[0] = refPoint.x;
                            coords[1] = refPoint.y;

                            // Bottom right node.
                            if (mEvt.getPoint().x - getLocation().x >= 50 && mEvt.getPoint().y - getLocation().y >= 40 && getWeight() >= 50
                                    && getHeight() >= 40 && allowBottomRight == true) {
                                // Bottom-right applies when the cursor is at least 50 right of and
                                // 40 below the top-left corner of a symbol of at least 50 x 40.
                                // The tests run in order and each winner clears the other flags,
                                // so the first handle chosen keeps the rest of the drag.
                                resizeOption = 1;
                                allowLeft = false;
                                allowTop = false;
                                allowTopLeft = false;
                            }
                            // Left node.
                            if (Math.abs(mEvt.getPoint().x - getLocation().x) <= 20 && mEvt.getPoint().y - getLocation().y >= 40
                                    && getWeight() > 50 && getHeight() >= 40 && allowLeft == true) {
                                // Left handle: the cursor is within 20 pixels of the left edge and
                                // at least 40 below the top.
                                resizeOption = 2;
                                allowBottomRight = false;
                                allowTop = false;
                                allowTopLeft = false;
                            }
                            // Top node.
                            if (Math.abs(mEvt.getPoint().y - getLocation().y) <= 30 && Math.abs(mEvt.getPoint().x - getLocation().x) >= 30
                                    && getWeight() >= 50 && getHeight() > 40 && allowTop == true) {
                                // Top handle: the cursor is within 30 pixels of the top and at
                                // least 30 pixels from the left edge.
                                resizeOption = 3;
                                allowBottomRight = false;
                                allowLeft = false;
                                allowTopLeft = false;
                            }
                            // Top left node.
                            if (Math.abs(mEvt.getPoint().x - getLocation().x) <= 20 && Math.abs(mEvt.getPoint().y - getLocation().y) <= 20
                                    && getWeight() >= 50 && getHeight() >= 40 && allowTopLeft == true) {
                                // Top-left handle: the cursor is within 20 pixels of the corner in
                                // both directions.
                                resizeOption = 4;
                                allowBottomRight = false;
                                allowLeft = false;
                                allowTop = false;
                            }

                            switch (resizeOption) {
                            case 1:

                                // Bottom-right sets the size to the cursor offset. With the cursor
                                // 120 right and 90 below, the width becomes 120, and setHeight
                                // gives a 30-pixel main box and three 20-pixel sections.
                                setWeight(mEvt.getPoint().x - getLocation().x);
                                setHeight(mEvt.getPoint().y - getLocation().y);
                                this.redraw();

                                break;
                            case 2:
                                // The left edge follows the cursor, so the width shrinks by the
                                // horizontal offset (dragging 15 pixels left widens it by 15). The
                                // height changes by how far the cursor lies below the current
                                // bottom.
                                int deltaX = mEvt.getPoint().x - getLocation().x;
                                int deltaY = mEvt.getPoint().y - getLocation().y - getHeight();
                                setLocation(new Point(mEvt.getPoint().x, this.getLocation().y));
                                setWeight(this.getWeight() - deltaX);
                                setHeight(getHeight() + deltaY);
                                this.redraw();
                                break;
                            case 3:
                                
                                // The top edge moves by the vertical offset and the height shrinks
                                // by the same amount, while the width grows by how far the cursor
                                // lies past the right edge.
                                deltaX = (mEvt.getPoint().x - getLocation().x) - (int) getWeight();
                                deltaY = mEvt.getPoint().y - getLocation().y;
                                setLocation(new Point(this.getLocation().x , this.getLocation().y + deltaY));
                                setHeight(getHeight() - deltaY);
                                setWeight(getWeight() + deltaX);
                                this.redraw();
                                break;
                            case 4:
                                // The top-left corner moves to the cursor, and the width and
                                // height shrink by the cursor's offset from the old corner.
                                int dddeltaX = mEvt.getPoint().x - getLocation().x;
                                int dddeltaY = mEvt.getPoint().y - getLocation().y;
                                this.setLocation(new Point(mEvt.getPoint()));
                                this.setWeight(this.getWeight() - dddeltaX);
                                this.setHeight(getHeight() - dddeltaY);
                                this.redraw();
                                break;
                            }

                        }
                    }
                }

            }

        }

        // Any event other than a drag, press and release included, resets the handle locks and
        // applies the minimum size.
        if (mEvt.getID() != MouseEvent.MOUSE_DRAGGED) {
            // Symbol is now resized.
            allowBottomRight = true;
            allowLeft = true;
            allowTop = true;
            allowTopLeft = true;

            updateDimensions();
        }
        
    }

    /**
     * Converts the point in place to coordinates relative to the location, so the caller's array
     * changes. It then stores the point unless that very array is already listed; contains relies
     * on equals, which for arrays compares identity.
     */
    public void addCtrPoint(float ctrPt[]) {
        // Translate pts to relative origin of symbol.
        ctrPt[0] = ctrPt[0] - this.getLocation().x;
        ctrPt[1] = ctrPt[1] - this.getLocation().y;

        // the same array is stored once, however often it is added
        if (!ctrPts.contains(ctrPt)) ctrPts.add(ctrPt);
        this.redraw();
    }

    public void setWeight(float weig) {
        w = weig;
    }

    /**
     * Keeps a 30-pixel main box and splits the rest evenly among the three sections; 42 gives 4
     * pixels each. The next draw resets hMain to 32 and replaces the height of each section that
     * draws rows, so these shares show only for empty sections.
     */
    public void setHeight(float heig) {
        hMain = 30.0;
        double refH = heig - hMain;
        hAttributes = refH / 3.0;
        hMethods = refH / 3.0;
        hIdentifiers = refH / 3.0;
    }

    /**
     * Returns w as a float. The character budget, the resize tests and the handle tests all read
     * it.
     */
    public float getWeight() {
        return (float) w;
    }

    /**
     * Returns the height of the last drawn outline, which covers the main box and the visible
     * sections but not the stamps above the box. Before any path exists it falls back to hMain.
     */
    public int getHeight() {
        if (generalPath != null) {
            return (int) generalPath.getBounds2D().getHeight();
        }
        return (int) hMain;
    }

    /**
     * Vector.addElement does not check for duplicates, so the same link can be listed twice.
     */
    public void addLink(AbstractLink tLink) {
        links.addElement(tLink);
    }

    /**
     * Removes only the first occurrence of the link.
     */
    public void removeLink(AbstractLink tLink) {
        links.removeElement(tLink);
    }

    public Vector getLinks() {
        return links;
    }

    public RelationshipNode getAssociatedNode() {
        return associatedNode;
    }

    public void setAssociatedNode(RelationshipNode associatedNode) {
        this.associatedNode = associatedNode;
    }

    /**
     * The role is listed before the null check, so a null argument is still stored. For a non-null
     * role, the symbol at the other end must be an ObjectSymbol. When that symbol has a user
     * object and this symbol has a tree node, a role node with an empty name is added for that
     * type, and the role node and role symbol are linked both ways.
     */
    public void addRoleSymbol(RoleSymbol roleSymbol) {
        ((LinkedList) roleSymbols).add(roleSymbol);
        if (roleSymbol != null) {
            TObjectType relatedType = (TObjectType) ((ObjectSymbol) roleSymbol.getLinkedSymbol()).getUserObject();
            if (relatedType != null) {
                // Associate user object in RoleNode.
                if (associatedNode != null) {
                    RoleNode rNode = associatedNode.addRole("", relatedType);

                    // Associate role node in user object of role symbol.
                    roleSymbol.setAssociatedRoleNode(rNode);
                    rNode.setAssociatedSymbol(roleSymbol);
                }
            }
        }
    }

    /**
     * Only lists the role, for links whose tree node already exists; no role node is created.
     */
    public void addRoleSymbolForExistingNode(AbstractLink roleSymbol) {
        ((LinkedList) roleSymbols).add(roleSymbol);
    }

    public void removeRoleSymbol(RoleSymbol roleSymbol) {
        ((LinkedList) roleSymbols).remove(roleSymbol);
    }

    public TList getRoleSymbols() {
        return roleSymbols;
    }

    public TList getIsaSymbolsSupertype() {
        return supertypeSymbols;
    }

    public TList getIsaSymbolsSubtype() {
        return subtypeSymbols;
    }

    public TList getMaybeSymbols() {
        return maybeSymbols;
    }

    /**
     * The budget is (w - 40) / 5.5, truncated. A length within it is returned unchanged; otherwise
     * the result is two less than the budget, leaving room for "..". w = 150 gives 20, so 25
     * becomes 18. w = 50 gives a budget of 1, so any longer length returns -1, which callers treat
     * as the single-character case.
     */
    private int getNbCharToDisplay(int n) {
        int maxChars = (int) ((this.getWeight() - 40) / (5.5));
        int numberCharToDisplay = n;
        if (numberCharToDisplay <= maxChars)
            return numberCharToDisplay;
        else
            return maxChars - 2;
    }

    // If symbol is too small look at the current dimension and make them
    // correct.
    public void updateDimensions() {
        // The minimum size is 52 x 42; setHeight(42) leaves a 30-pixel main box and 4 pixels per
        // section. Once this runs, resize stays true, so later edit-mode drags resize directly.
        if (getHeight() <= 40)
            setHeight(42);
        if (getWeight() <= 50)
            setWeight(52);
        resize = true;
    }

    /**
     * Links only to another relationship symbol that has a model type; any other target returns
     * silently. The model is updated first and its result becomes the isa link's user object, then
     * the tree node and the superclass record the link, so a rejected isa throws before either
     * changes. associatedNode must be set.
     */
    public void addSupertype(IsaSymbol tIsa) throws EIsaDefException {

        TypeSymbol supSymbol = tIsa.getLinkedSymbol();

        if (supSymbol == null) {
            return;
        }

        if (supSymbol instanceof RelationshipSymbol == false)
            return;

        TRelationshipType supertype = (TRelationshipType) ((RelationshipSymbol) supSymbol).getUserObject();

        if (supertype == null) {
            return;
        }
        try {
            tIsa.setUserObject(relationshipType.addIsa(supertype));
            associatedNode.addLinkSupertype(supertype);
            super.addSupertype(tIsa);
        } catch (IsaDefException e) {
            throw new EIsaDefException(e.getMessage());
        }
    }

    /**
     * Both owners must be relationship symbols, since they are cast. Only when this symbol is
     * owner 1 is the model maybe created towards owner 2's type, stored on the link and added to
     * the tree node. Missing owner types print a message and return with nothing recorded.
     * super.addMaybe is reached at the end for either owner, and the owner-1 path also reaches it
     * inside the try.
     */
    public void addMaybe(MaybeSymbol tMaybe) throws EMaybeDefException{
        
        RelationshipSymbol ownerSymbol1 = (RelationshipSymbol)tMaybe.getOwnerSymbol1();
        RelationshipSymbol ownerSymbol2 = (RelationshipSymbol)tMaybe.getOwnerSymbol2();
        
        if (ownerSymbol1 == null) {
            return;
        }
        
        if (ownerSymbol1.equals(this)) {
            TType owner1UserObject = (TType) ownerSymbol1.getUserObject();
            TType owner2UserObject = (TType) ownerSymbol2.getUserObject();
            
            if (owner1UserObject == null || owner2UserObject == null) {
                System.out.println("Type Owners for maybe null");
                return;
            }
            TMaybe maybe = null;
            try {
                maybe = relationshipType.addMaybe(owner2UserObject);
            
                tMaybe.setUserObject(maybe);
                associatedNode.addLinkMaybe(maybe);
                super.addMaybe(tMaybe);
            } catch (MaybeDefException e) {
                throw new EMaybeDefException(e.getMessage()); 
            }
        }
        
        super.addMaybe(tMaybe);        
    }
    
    /**
     * Maps the kind definition to an icon name for Editor.create, testing in the listed order.
     * Several kinds share an icon: starts, before and finishes all use "before". Returns null for
     * a null type or an unlisted kind, and draw then skips the icon.
     */
    protected ImageIcon getRelationshipKindIcon() {
        if (relationshipType == null)
            return null;
        if (relationshipType.getKindDefinition() instanceof TRelationshipAggregation)
            return Editor.create("aggregation");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipDisjoint)
            return Editor.create("disjoint");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipIntersect)
            return Editor.create("intersect");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipInside)
            return Editor.create("inside");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipCross)
            return Editor.create("cross");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipAdjacent)
            return Editor.create("adjacent");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipEqualTopo)
            return Editor.create("equals");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipStarts)
            return Editor.create("before");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipMeets)
            return Editor.create("meets");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipBefore)        
            return Editor.create("before");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipOverlaps)
            return Editor.create("overlaps");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipDuring)
            return Editor.create("during");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipEqualSynchro)
            return Editor.create("equal");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipFinishes)
            return Editor.create("before");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipEvolution)
            return Editor.create("evolution");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipGeneration)
            return Editor.create("evolution");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipSetToSet)
            return Editor.create("set2set");
        else if (relationshipType.getKindDefinition() instanceof TRelationshipEquivalence)
            return Editor.create("equivalence");

        return null;
    }
    
  @Override
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // DataFlavor.equals returns false for null, so when dataFlavor is null no flavour is reported
    // as supported.
    return (flavor.equals(dataFlavor));
  }

  @Override
  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
    // The symbol itself is the transfer payload; any other flavour is rejected with
    // UnsupportedFlavorException.
    if (flavor.equals(dataFlavor))
      return this;
    throw new UnsupportedFlavorException(flavor);
  }
  
  @Override
  public DataFlavor[] getTransferDataFlavors() {
    // Returns the shared static array, so every symbol hands out the same array instance.
    return flavors;
  }
}
