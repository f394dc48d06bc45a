/*
 * Draws one object type of a conceptual schema as a stacked box and lets that box take part in
 * editing, linking and drag and drop. draw paints the header (name, representation stamps,
 * geometry and life-cycle icons) and then, according to the visibility flags, calls
 * drawAttributes, drawMethods and drawIdentifiers in that order. Each helper reads the heights
 * stored by the ones before it to place its own compartment, and appends its rectangle to
 * generalPath. The graphics context is kept in gRef during a paint, and the finished generalPath
 * gives getRectBounds, getHeight and processMouseEvent their geometry, so these reflect the drawn
 * layout once a paint has run. addSupertype and addMaybe record isa and maybe links in the model
 * type and the associated tree node before passing them to the superclass, and the transfer
 * methods hand the symbol itself out under a JVM-local object flavor.
 */
package mads.qeditor.svisual;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import mads.qeditor.exceptions.EIsaDefException;
import mads.qeditor.exceptions.EMaybeDefException;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.ObjectNode;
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
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TTimeVariance;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.AmbiguousDefException;
import mads.tstructure.utils.exceptions.IsaDefException;
import mads.tstructure.utils.exceptions.MaybeDefException;

/**
 * ObjectSymbol represents an object type in a MADS conceptual schema.
 */
public class ObjectSymbol extends TypeSymbol {

  /**
   * Read and written only through getStrokeWidth and setStrokeWidth; painting sets its own
   * strokes.
   */
  private int strokeWidth = 1;
  /**
   * The header and compartment rectangles are rebuilt by draw and its helpers; being transient,
   * they are not serialized and stay null until a paint has built them.
   */
  private transient Rectangle2D rectangleMain;
  private transient Rectangle2D rectangleAttributes;
  private transient Rectangle2D rectangleMethods;
  private transient Rectangle2D rectangleIdentifiers;
  /**
   * Graphics context of the current paint, stored by draw so the compartment helpers draw through
   * it rather than through their parameter.
   */
  private transient Graphics2D gRef;

  /**
   * width is the box width that getWeight returns and setWeight changes. hMain is the header
   * height, reset to 20 on each paint and grown for extra geometry or life-cycle rows. The other
   * three are compartment heights: they start at 10 and keep their last computed value when a
   * compartment draws no row.
   */
  private double width = 150;
  private double hMain = 20;
  private double hAttributes = 10;
  private double hMethods = 10;
  private double hIdentifiers = 10;

  /**
   * Running baselines inside each compartment: each starts at 15 and grows by 15 per drawn row, so
   * afterwards it marks where the next row would go.
   */
  private int attributesOffset, methodsOffset, identifiersOffset;
  /**
   * Heights actually used by the attributes, methods and identifiers compartments in the current
   * paint, or 0 when hidden; each later compartment stacks on the ones before it.
   */
  private double rectangleAttributesHeight = 0;
  private double rectangleMethodsHeight = 0;
  private double rectangleIdentifiersHeight = 0;

  /**
   * Tree node kept in step with the model when isa and maybe links are added.
   */
  private transient ObjectNode associatedNode;
  private String objectName;
  /**
   * Model lists cached from the object type at the start of each compartment paint.
   */
  private TList attributes;
  private TList methods;
  private TList identifiers;
  private boolean resize = getWeight() > 50 && getHeight() > 40;
  /**
   * Corner flags that processMouseEvent sets back to true on every event other than a drag.
   */
  private boolean pointFlag1 = true, pointFlag2 = true, pointFlag3 = true, pointFlag4 = true;
  private Editor editor;

  /**
   * Creates an actual ObjectSymbol.
   *
   * @param objectType Type of the object.
   * @param tree       Associated structure tree.
   */
  public ObjectSymbol(TObjectType objectType, CustomTree tree) {
    super(objectType, tree);

    // The name is cached only when a type was given; draw reads it again from the type on every
    // paint.
    if (this.objectType != null)
      objectName = this.objectType.getName();

  }

  /**
   * Draws the object symbol.
   *
   * @param g2 Graphics component.
   */
  public void draw(Graphics2D g2) {

    Rectangle2D rectBound = getRectBounds();

    if (rectBound == null) return;

    // Control points are drawn before the box, so the box paints over them where they overlap.
    if (isEditMode()) drawCtrPts(g2);

    // All helpers draw through gRef, so it has to be set before drawAttributes, drawMethods and
    // drawIdentifiers run.
    gRef = g2;
    gRef.setStroke(new BasicStroke(1));
    gRef.setColor(Color.black);
    gRef.setFont(new Font("sansserif", Font.BOLD, 12));
    gRef.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                          RenderingHints.VALUE_ANTIALIAS_ON);
    // A fresh path on each paint makes the bounds and control points follow the current layout
    // rather than the previous one.
    generalPath = new GeneralPath();
    gRef.setColor(Color.white);
    // This white header fill uses the hMain left by the previous paint; hMain is reset to 20 just
    // after and regrown below.
    gRef.fillRect(getLocation().x, getLocation().y, (int) width, (int) hMain);
    gRef.setColor(Color.black);

    hMain = 20;

    // Without a type, only the white header is painted and the path stays empty.
    if (objectType == null)
      return;

    /* Representation stamps */
    Graphics2D g1 = null;
    boolean inferred = false;
    // Declared representations are shown; when there are none, the inferred ones are used instead
    // and flagged as inferred.
    LinkedList listRepresentations = ((TType) objectType).getRepresentations();

    if (listRepresentations.size() == 0) {
      listRepresentations = ((TType) objectType).getRepresentationsInferred();
      inferred = true;
    }

    if (listRepresentations != null) {
      Composite a1 = gRef.getComposite();
      gRef.setComposite(makeComposite());
      // Inferred stamps sit on a half-transparent light grey strip with a dashed outline, 20
      // pixels per stamp, just above the box. When inferred stamps are hidden, the list is emptied
      // so the loop below draws nothing.
      if (listRepresentations.size() > 0 && inferred) {
        if (inferredRStampsVisibility) {
          gRef.setColor(Color.lightGray);
          gRef.fillRect(getLocation().x, getLocation().y - 15, 20 * listRepresentations.size(), 15);
          gRef.setColor(Color.black);
          gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
          gRef.draw(new Rectangle2D.Double(getLocation().x - 1, getLocation().y - 16, 20 * listRepresentations.size() + 1, 16));
        } else {
          listRepresentations.clear();
        }
      }
      // Restoring the previous composite makes the coloured stamps opaque.
      gRef.setComposite(a1);
      // i counts stamps actually drawn, so an entry without a colour leaves no gap. Three coloured
      // stamps land at x, x+20 and x+40, each 15 pixels square, in the band 15 pixels above the
      // box.
      int i = 1;
      for (int j = 0; j < listRepresentations.size(); j++) {
        TRepresentation representation = (TRepresentation) listRepresentations.get(j);
        if (representation.getColor() != null) {
          gRef.setColor(representation.getColor());
          gRef.fillRect(getLocation().x + 20 * (i - 1), getLocation().y - 15, 15, 15);
          i++;
          gRef.setColor(Color.black);
        }
        gRef.setComposite(a1);
      }
    }

    /* End of Representation */

    objectName = ((TObjectType) objectType).getName();
    if (objectName != null) {
      int maxWidth = (int) ((getWeight() - 40) / 6) - 2;
      // Two extra characters are counted for the ".." suffix. With width 150 the limit is
      // (150-40)/5.5 = 20: an 8-letter name asks for 10 and is drawn whole, while a 22-letter name
      // asks for 24, gets 18 and is drawn as 18 letters plus "..".
      int k2 = getNbCharToDisplay(objectName.length() + 2);

      // Truncation needs a box at least 60 wide; a result of 1 or less falls to the next branch,
      // which keeps only the first letter plus "..". With width 55, 15/5.5 gives 2, minus 2 gives
      // 0, so a long name shows one letter.
      if ((k2 < objectName.length()) && (k2 >= 1) && getWeight() >= 60) {
        gRef.drawString(objectName.substring(0, k2).concat(".."), getLocation().x + 20, getLocation().y + 15);

      } else if (k2 <= 1) {
        gRef.drawString(objectName.substring(0, 1).concat(".."), getLocation().x + 20, getLocation().y + 15);
      } else if (k2 >= objectName.length()) {
        gRef.drawString(objectName, getLocation().x + 20, getLocation().y + 15);
      }
    }

    // Rows below the title use the smaller plain font.
    gRef.setFont(new Font("sansserif", Font.PLAIN, 10));

    // k counts geometry definitions. Each takes a 15-pixel row starting at the top of the box, and
    // the final count later enlarges the header.
    int k = 0;

    try {

      TDomain domain = null;
      ImageIcon icon = null;

      if (((TObjectType) objectType).getGeometry() != null) {

        for (Iterator i = ((LinkedList) ((TObjectType) objectType).getGeometry().getDefinitions()).iterator();
             i.hasNext(); ) {
          k++;
          TAttributeDefinition definition = (TAttributeDefinition) i.next();
          /* Representation stamps */
          g1 = null;
          inferred = false;
          // Each geometry definition follows the same declared-then-inferred rule as the header
          // stamps.
          listRepresentations = definition.getRepresentations();

          if (listRepresentations.size() == 0) {
            listRepresentations = definition.getRepresentationsInferred();
            inferred = true;
          }
          if (listRepresentations != null) {

            if (listRepresentations.size() > 0 && inferred) {
              if (inferredRStampsVisibility) {
                gRef.setColor(Color.lightGray);
                // Inferred geometry stamps go on a grey dashed strip just outside the right edge,
                // 13 pixels wide per stamp.
                gRef.fillRect((int) (getLocation().x + width), getLocation().y + 3, 13 * listRepresentations.size(), 15);
                gRef.setColor(Color.black);
                gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                gRef.draw(new Rectangle2D.Double(getLocation().x + width, getLocation().y + 3, 13 * listRepresentations.size(), 15));
              } else {
                listRepresentations.clear();
              }
            }

            int z = 1;
            for (int j = 0; j < listRepresentations.size(); j++) {

              TRepresentation representation = (TRepresentation) listRepresentations.get(j);

              if (representation.getColor() != null) {

                gRef.setColor(representation.getColor());

                // Geometry stamps are 12-pixel squares right of the box on row k. The first sits
                // at width+1 and later ones at width+12*(z-1)+2, so the second starts at width+14
                // and the third at width+26.
                if (z > 1)
                  gRef.fillRect((int) (getLocation().x + width + 12 * (z - 1) + 2), (int) (getLocation().getY() + (k - 1) * 15 + 5), 12, 12);
                else
                  gRef.fillRect((int) (getLocation().x + width + 1), (int) (getLocation().getY() + (k - 1) * 15 + 5), 12, 12);
                z++;
                gRef.setColor(Color.black);

              }
            }
          }

          /* End of Representation */

          if ((definition.getKindDefinition() != null) &&
              (definition.getKindDefinition() instanceof TAttributeSimple)) {
            // Only simple definitions carry a domain whose icon can be shown.
            domain = ((TAttributeSimple) definition.getKindDefinition()).getDomain();
          }

          TTimeVariance timevariance = definition.getTimeVariance();

          if (domain != null) {
            icon = getDomainIcon(domain);
            if (icon != null) {
              // The domain icon sits 45 pixels left of the right edge, on this definition's row.
              gRef.drawImage(icon.getImage(), (int) (width - 45 + getLocation().getX()),
                             (int) (getLocation().getY() + (k - 1) * 15), null);

              // A time-varying definition gets "f(" at width-24, the temporal icon at width-20 and
              // ")" at width-4, with text baselines at the bottom of the row (y + k*15). The font
              // switches to 12 for the brackets and back to 10.
              if (timevariance != null) {
                icon = Editor.create("temporal");
                gRef.setFont(new Font("sansserif", Font.PLAIN, 12));
                gRef.drawString("f(", (int) (width - 24 + getLocation().getX()), (int) (getLocation().getY() + k * 15));
                gRef.drawImage(icon.getImage(), (int) (width - 20 + getLocation().getX()),
                               (int) (getLocation().getY() + (k - 1) * 15), null);
                gRef.drawString(")", (int) (width - 4 + getLocation().getX()), (int) (getLocation().getY() + k * 15));
                gRef.setFont(new Font("sansserif", Font.PLAIN, 10));

              }
            }
          }
        }
      }
    } catch (AmbiguousDefException e) {
      // An ambiguous geometry stops only the geometry rows; the rest of the box is still drawn,
      // using the rows counted so far.
      System.out.println("Cannot get geometry!" +
                         e.getMessage());
    }

    // k1 counts life-cycle definitions. They use the same 15-pixel rows, but against the left
    // edge.
    int k1 = 0;
    try {

      TDomain domain = null;
      ImageIcon icon = null;

      if (((TObjectType) objectType).getLifeCycle() != null) {

        for (Iterator i = ((LinkedList) ((TObjectType) objectType).getLifeCycle().getDefinitions()).iterator();
             i.hasNext(); ) {
          k1++;
          TAttributeDefinition definition = (TAttributeDefinition) i.next();

          /* Representation stamps */
          g1 = null;
          inferred = false;
          listRepresentations = definition.getRepresentations();

          if (listRepresentations.size() == 0) {
            listRepresentations = definition.getRepresentationsInferred();
            inferred = true;
          }

          if (listRepresentations != null) {

            if (listRepresentations.size() > 0 && inferred) {
              if (inferredRStampsVisibility) {
                gRef.setColor(Color.lightGray);
                // Inferred life-cycle stamps go on a grey dashed strip just outside the left edge,
                // 13 pixels wide per stamp.
                gRef.fillRect(getLocation().x - 13 * listRepresentations.size(), getLocation().y + 3, 13 * listRepresentations.size(), 15);
                gRef.setColor(Color.black);
                gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                gRef.draw(new Rectangle2D.Double(getLocation().x - 13 * listRepresentations.size(), getLocation().y + 3, 13 * listRepresentations.size(), 15));
              } else {
                listRepresentations.clear();
              }
            }

            int z = 1;
            for (int j = 0; j < listRepresentations.size(); j++) {

              TRepresentation representation = (TRepresentation) listRepresentations.get(j);
              if (representation.getColor() != null) {

                gRef.setColor(representation.getColor());
                // Life-cycle stamps grow leftwards: the first at x-12, then at x-12*z-2, so the
                // second is at x-26 and the third at x-38.
                if (z > 1)
                  gRef.fillRect(getLocation().x - 12 * z - 2, (int) (getLocation().getY() + (k1 - 1) * 15 + 5), 12, 12);
                else
                  gRef.fillRect(getLocation().x - 12, (int) (getLocation().getY() + (k1 - 1) * 15 + 5), 12, 12);
                z++;
                gRef.setColor(Color.black);
              }
            }
          }

          if ((definition.getKindDefinition() != null) &&
              (definition.getKindDefinition() instanceof TAttributeSimple)) {
            domain = ((TAttributeSimple) definition.getKindDefinition()).getDomain();
          }

          if (domain != null) {

            icon = getDomainIcon(domain);
            if (icon != null) {
              // Life-cycle domain icons are drawn at the left edge inside the box, on their
              // definition's row.
              gRef.drawImage(icon.getImage(), (int) getLocation().getX(), (int) (getLocation().getY() + (k1 - 1) * 15), null);
            }

          }
        }
      }
    } catch (AmbiguousDefException e) {
      // As with geometry, an ambiguous life cycle only stops these rows and the paint continues.
      System.out.println("Cannot get status!" +
                         e.getMessage());
    }

    // Resets the stroke, which may still be dashed from an inferred-stamp strip.
    gRef.setStroke(new BasicStroke(1));

    // The header grows by 20 pixels per row beyond the first. For example, 3 geometry rows give
    // 20+2*20 = 60; with 4 life-cycle rows, more than geometry, 3*20 is added as well, giving 120.
    // When k1 is no greater than k, only the geometry rows count.
    if (k > 1) {

      hMain = hMain + (k - 1) * 20;
    }

    if (k1 > k) {

      hMain = hMain + (k1 - 1) * 20;
    }

    // The height of rectangleMain is the offset from which every compartment below is placed.
    rectangleMain = new Rectangle2D.Double(getLocation().x, getLocation().y, width, hMain);
    generalPath.append(rectangleMain, true);

    // A hidden compartment has its height set to 0, so the next one starts directly under the
    // previous visible part.
    if (attributesVisibility)
      drawAttributes(gRef);
    else
      rectangleAttributesHeight = 0;

    // append with connect true joins the appended rectangle's start to the current point with a
    // line. Moving the current point to the left edge just below what is already drawn keeps that
    // joining segment on the box outline.
    generalPath.moveTo(getLocation().x,
                       (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight));
    gRef.setColor(Color.black);

    if (methodsVisibility)
      drawMethods(gRef);
    else
      rectangleMethodsHeight = 0;

    generalPath.moveTo(getLocation().x,
                       (float) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight));
    gRef.setColor(Color.black);

    if (identifiersVisibility)
      drawIdentifiers(gRef);
    else
      rectangleIdentifiersHeight = 0;

    double h[] = new double[2];
    h[0] = rectangleMain.getHeight();
    h[1] = rectangleMain.getWidth();

    new Rectangle2D.Double(getLocation().x, getLocation().y, width, hMain + hAttributes +
                           hMethods + hIdentifiers);

    // All appended rectangles are outlined at once. The header is then outlined again with a
    // 3-pixel stroke so it stands out from the compartments.
    gRef.draw(generalPath);

    gRef.setStroke(new BasicStroke(3));
    gRef.draw(rectangleMain);

    // The selection outline uses the bounds of the finished path, so it surrounds the header and
    // the visible compartments.
    if (isSelected())
      drawRectBounds(g2);
  }

  /**
   * Draws the attributes compartment under the header. Each shown attribute definition gets one
   * row with stamps, domain icon, a name coloured by redeclaration kind and a cardinality,
   * followed by nested component rows and one grey separator per attribute. It sets hAttributes,
   * rectangleAttributes and rectangleAttributesHeight, which drawMethods and drawIdentifiers use
   * to place themselves.
   */
  private void drawAttributes(Graphics2D g2) {

    if (objectType != null) {
      attributes = ((TObjectType) objectType).getAttributes();

      LinkedList defList = ((TObjectType) objectType).getAttributeDefinitions();

      // remove inherited definitions when they are hidden
      for (int i = 0; i < defList.size(); i++) {
        TAttributeDefinition definition = (TAttributeDefinition) defList.get(i);
        // When inherited items are hidden, kind 201 definitions are taken out of defList, so the
        // white background below is sized without them.
        if (!inheritedVisibility && definition.getRedeclarationKind() == 201) {
          ((LinkedList) defList).remove(definition);
        }
      }

      int h2 = 0;
      attributesOffset = 15;
      ListIterator iter = ((LinkedList) attributes).listIterator();

      // The white background is 25 pixels per definition in defList while rows advance by 15, so
      // it reaches below the drawn rows; for example, 3 definitions give a 75-pixel fill. With no
      // definitions, the last hAttributes is used.
      if (((LinkedList) defList).size() != 0) {
        // calcul la hauteur du retangle 2 en fonctionde nbre de definitionsAttributs
        h2 = 25 * ((LinkedList) defList).size();
      } else {
        h2 = (int) hAttributes;
      }

      // set rectangle 2 with white background
      gRef.setColor(Color.white);
      gRef.fillRect(getLocation().x,
                    (int) (getLocation().y + rectangleMain.getHeight()),
                    (int) width,
                    h2);
      gRef.setColor(Color.black);
      int k = 0;

      while (iter.hasNext()) {
        k++;
        TAttribute attribute = (TAttribute) iter.next();

        String attributeName = ((TAttribute) attribute).getName();
        String attributeName1 = attributeName;

        TList attributeDefinitions = attribute.getDefinitions();
        // skip attributes without definitions
        if (((LinkedList) attributeDefinitions).size() < 1)
          continue;

        Iterator iter3 = ((LinkedList) attributeDefinitions).iterator();
        int i;
        for (i = 0; iter3.hasNext(); ) {

          TAttributeDefinition definition = (TAttributeDefinition) iter3.next();

          // i counts shown definitions. When inherited items are hidden, kind 201 definitions are
          // skipped and take no row.
          if (inheritedVisibility || definition.getRedeclarationKind() != 201) {
            i++;
          } else
            continue;

          TDomain domain = null;

          if (((TAttributeDefinition) definition).getKindDefinition() instanceof TAttributeSimple)
            domain = ((TAttributeSimple) ((TAttributeDefinition) definition).getKindDefinition()).getDomain();

          /* representation algorithms */
          Graphics2D g1 = null;
          boolean inferred = false;
          LinkedList listRepresentations = definition.getRepresentations();

          if (listRepresentations.size() == 0) {
            listRepresentations = definition.getRepresentationsInferred();
            inferred = true;
          }

          if (listRepresentations != null) {
            if (listRepresentations.size() > 0 && inferred) {
              if (inferredRStampsVisibility) {
                gRef.setColor(Color.lightGray);
                // Stamps for an attribute row are placed relative to its baseline, right of the
                // box: the inferred strip starts 8 pixels above it and each 12-pixel stamp 6
                // pixels above it.
                gRef.fillRect((int) (getLocation().x + width), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8, 13 * listRepresentations.size(), 15);
                gRef.setColor(Color.black);
                gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                gRef.draw(new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8, 13 * listRepresentations.size(), 15));
              } else {
                listRepresentations.clear();
              }
            }

            int z = 1;
            for (int j = 0; j < listRepresentations.size(); j++) {

              TRepresentation representation = (TRepresentation) listRepresentations.get(j);

              if (representation.getColor() != null) {

                gRef.setColor(representation.getColor());

                if (z > 1)
                  gRef.fillRect((int) (getLocation().x + width + 12 * (z - 1) + 2), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6, 12, 12);
                else
                  gRef.fillRect((int) (getLocation().x + width + 1), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6, 12, 12);
                z++;
                gRef.setColor(Color.black);

              }
            }
            /* End of representation */
            if (domain != null) {
              ImageIcon icon = getDomainIcon(domain);

              if (icon != null) {

                // The domain icon is drawn inside the box, 20 pixels from its right edge.
                gRef.drawImage(icon.getImage(), (int) (getLocation().x + width - 20), getLocation().y + (int) (rectangleMain.getHeight() + attributesOffset - 10), null);

              }
            }

            // Kinds 200 to 204 each pick a colour for the name; any other kind keeps the colour
            // currently set.
            if (definition.getRedeclarationKind() == 200)
              gRef.setColor(Color.black);
            if (definition.getRedeclarationKind() == 201)
              gRef.setColor(AbstractSymbol.colorPlainInheritance);
            if (definition.getRedeclarationKind() == 202)
              gRef.setColor(AbstractSymbol.colorRefine);
            if (definition.getRedeclarationKind() == 203)
              gRef.setColor(AbstractSymbol.colorRedefine);
            if (definition.getRedeclarationKind() == 204)
              gRef.setColor(AbstractSymbol.colorOverload);

            int maxWidth = (int) (getWeight() / 6) - 2;

            // Unlike the header title, no room for ".." is added to the length here, so with width
            // 150 names of up to 20 characters are drawn whole.
            int k2 = getNbCharToDisplay(attributeName.length());

            if ((k2 < attributeName.length()) && (k2 >= 1) && getWeight() >= 60) {
              gRef.drawString(attributeName.substring(0, k2).concat(".."), getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
            } else if (k2 <= 1) {
              gRef.drawString(attributeName.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
            } else if (k2 >= attributeName.length()) {
              gRef.drawString(attributeName, getLocation().x + 10, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
            }

            TCardinality cardinality = definition.getCardinality();

            if (k2 >= attributeName.length() && cardinality != null) {
              // The metrics are taken before the font change, so the name width is measured in the
              // 10-point plain font it was drawn with. The "min:max" cardinality follows 25 pixels
              // after the name in 8-point bold, and only when the name was not truncated.
              FontMetrics fm = gRef.getFontMetrics();
              gRef.setFont(new Font("sansserif", Font.BOLD, 8));
              gRef.drawString(cardinality.getMin() + ":" + cardinality.getMax(), (int) (getLocation().x + 25 + fm.getStringBounds(attributeName1, gRef).getWidth()), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
              gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
            }

            // Each row moves the baseline down 15 pixels, and nested component rows drawn next
            // continue from here.
            attributesOffset = attributesOffset + 15;

            // Component attributes of a complex definition are drawn right below it, one indent
            // level deeper.
            drawComponentAttributesForComplex(g2, definition, 1);
          }
        }

        // After all definitions of this attribute, a thin grey separator is drawn 6 pixels above
        // the next baseline.
        gRef.setStroke(new BasicStroke((float) 0.5));
        gRef.setColor(Color.gray);
        gRef.draw(new Line2D.Float(getLocation().x, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6, (float) (getLocation().x + width), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6));
        gRef.setColor(Color.black);

      }

      // The height is the final offset minus 5: two one-row attributes leave the offset at 45 and
      // give 40. If no row was drawn, the offset stays 15 and the earlier hAttributes is kept.
      if (attributesOffset > 15)
        hAttributes = attributesOffset - 5;

      rectangleAttributes = new Rectangle2D.Double(getLocation().x, getLocation().y + rectangleMain.getHeight(), width,
                                                   hAttributes);

      generalPath.append(rectangleAttributes, true);

      // Stored for placing the compartments below and for the path moves in draw.
      rectangleAttributesHeight = rectangleAttributes.getHeight();
    }
  }

  /**
   * Recursively draws the components of a complex attribute definition. It shares attributesOffset
   * with drawAttributes, so each nested row pushes later rows down by 15. A non-complex definition
   * ends the recursion, so the depth follows the nesting of complex definitions in the model.
   * nivelHierarchy is the indent level, 1 for direct components.
   */
  private void drawComponentAttributesForComplex(Graphics2D g2, TAttributeDefinition def, int nivelHierarchy) {
    if (!(def.getKindDefinition() instanceof TAttributeComplex))
      return;
    LinkedList attributeComponents = ((TAttributeComplex) def.getKindDefinition()).getComponentAttributes();
    for (int i = 0; i < attributeComponents.size(); i++) {
      TAttribute attribute = (TAttribute) attributeComponents.get(i);
      String attributeName = ((TAttribute) attribute).getName();
      String attributeNameShown = attributeName;
      // Each level adds one space to attributeName, which is the drawn text, and two underscores
      // to attributeNameShown, which sets the length limit and the cardinality position. At level
      // 2, "city" becomes "  city" and "____city".
      for (int j = 0; j < nivelHierarchy; j++) {
        attributeName = " " + attributeName;
        attributeNameShown = "__" + attributeNameShown;
      }

      TList attributeDefinitions = attribute.getDefinitions();
      // skip attributes without definitions
      if (((LinkedList) attributeDefinitions).size() < 1)
        continue;

      Iterator iter3 = ((LinkedList) attributeDefinitions).iterator();
      int i1;
      for (i1 = 0; iter3.hasNext(); ) {
        TAttributeDefinition definition = (TAttributeDefinition) iter3.next();
        if (inheritedVisibility || definition.getRedeclarationKind() != 201) {
          i1++;
        } else
          continue;

        TDomain domain = null;

        if (((TAttributeDefinition) definition).getKindDefinition() instanceof TAttributeSimple)
          domain = ((TAttributeSimple) ((TAttributeDefinition) definition).getKindDefinition()).getDomain();

        /*
         * representation algorithms
         */
        Graphics2D g1 = null;
        boolean inferred = false;
        LinkedList listRepresentations = definition.getRepresentations();

        if (listRepresentations.size() == 0) {
          listRepresentations = definition.getRepresentationsInferred();
          inferred = true;
        }

        if (listRepresentations != null) {
          if (listRepresentations.size() > 0 && inferred) {
            if (inferredRStampsVisibility) {
              gRef.setColor(Color.lightGray);
              gRef.fillRect((int) (getLocation().x + width), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8, 13 * listRepresentations.size(), 15);
              gRef.setColor(Color.black);
              gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
              gRef.draw(new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 8, 13 * listRepresentations.size(), 15));
            } else {
              listRepresentations.clear();
            }
          }

          int z = 1;
          for (int j = 0; j < listRepresentations.size(); j++) {

            TRepresentation representation = (TRepresentation) listRepresentations.get(j);

            if (representation.getColor() != null) {

              gRef.setColor(representation.getColor());

              if (z > 1)
                gRef.fillRect((int) (getLocation().x + width + 12 * (z - 1) + 2), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6, 12, 12);
              else
                gRef.fillRect((int) (getLocation().x + width + 1), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset - 6, 12, 12);
              z++;
              gRef.setColor(Color.black);

            }
          }
          /* End of representation */
          if (domain != null) {
            ImageIcon icon = getDomainIcon(domain);

            if (icon != null) {

              gRef.drawImage(icon.getImage(), (int) (getLocation().x + width - 20), getLocation().y + (int) (rectangleMain.getHeight() + attributesOffset - 10), null);

            }
          }


          if (definition.getRedeclarationKind() == 200)
            gRef.setColor(Color.black);
          if (definition.getRedeclarationKind() == 201)
            gRef.setColor(AbstractSymbol.colorPlainInheritance);
          if (definition.getRedeclarationKind() == 202)
            gRef.setColor(AbstractSymbol.colorRefine);
          if (definition.getRedeclarationKind() == 203)
            gRef.setColor(AbstractSymbol.colorRedefine);
          if (definition.getRedeclarationKind() == 204)
            gRef.setColor(AbstractSymbol.colorOverload);

          int maxWidth = (int) (getWeight() / 6) - 2;

          // k2 comes from the length of the underscore form, while the branches below compare it
          // with the space-padded name. With width 150 at level 2, "postalCode" gives lengths 14
          // and 12; k2 is 14, so the padded name is drawn whole.
          int k2 = getNbCharToDisplay(attributeNameShown.length());

          if ((k2 < attributeName.length()) && (k2 >= 1) && getWeight() >= 60) {
            // On top of the space padding, the text is indented 8 pixels per level.
            gRef.drawString(attributeName.substring(0, k2).concat(".."), getLocation().x + 10 + nivelHierarchy * 8, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
          } else if (k2 <= 1) {
            gRef.drawString(attributeName.substring(0, 1).concat(".."), getLocation().x + 10 + nivelHierarchy * 8, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
          } else if (k2 >= attributeName.length()) {
            gRef.drawString(attributeName, getLocation().x + 10 + nivelHierarchy * 8, getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
          }


          TCardinality cardinality = definition.getCardinality();

          if (k2 >= attributeNameShown.length() && cardinality != null) {
            FontMetrics fm = gRef.getFontMetrics();
            gRef.setFont(new Font("sansserif", Font.BOLD, 8));
            // The cardinality's x position is measured on attributeNameShown.
            gRef.drawString(cardinality.getMin() + ":" + cardinality.getMax(), (int) (getLocation().x + 25 + fm.getStringBounds(attributeNameShown, gRef).getWidth()), getLocation().y + (int) rectangleMain.getHeight() + attributesOffset + 3);
            gRef.setFont(new Font("sansserif", Font.PLAIN, 10));
          }

          attributesOffset = attributesOffset + 15;

          // Components of a nested complex definition follow at the next level.
          drawComponentAttributesForComplex(g2, definition, nivelHierarchy + 1);
        }
      }
    }
  }


  /**
   * Draws the methods compartment under the attributes: one row per shown method definition,
   * written as "name (params)" and coloured by redeclaration kind, with a separator after each
   * method. Its y positions add rectangleAttributesHeight, so drawAttributes, or draw zeroing that
   * height, has to come first. It leaves hMethods, rectangleMethods and rectangleMethodsHeight for
   * drawIdentifiers.
   */
  private void drawMethods(Graphics2D g2) {
    if (objectType != null) {

      methods = ((TObjectType) objectType).getMethods();

      int h3 = 0;
      methodsOffset = 15;
      ListIterator iter = ((LinkedList) methods).listIterator();

      // Here the background is 25 pixels per method rather than per definition.
      if (((LinkedList) methods).size() != 0) {

        h3 = 25 * ((LinkedList) methods).size();
      } else {
        h3 = (int) hMethods;
      }
      gRef.setColor(Color.white);
      gRef.fillRect(getLocation().x,
                    (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight),
                    (int) width,
                    h3);
      gRef.setColor(Color.black);

      while (iter.hasNext()) {
        TMethod method = (TMethod) iter.next();

        TList methodDefinitions = method.getDefinitions();

        // A method with no definitions gets no row and no separator.
        if (((LinkedList) methodDefinitions).size() < 1) {

          continue;
        }
        Iterator iter3 = ((LinkedList) methodDefinitions).iterator();
        int i;

        for (i = 0; iter3.hasNext(); ) {

          String methodName = ((TMethod) method).getName();
          TMethodDefinition definition = (TMethodDefinition) iter3.next();

          // As for attributes, kind 201 definitions are skipped when inherited items are hidden.
          if (inheritedVisibility || definition.getRedeclarationKind() != 201) {
            i++;

          } else
            continue;

          /*
           * representation algorithms
           */
          Graphics2D g1 = null;
          boolean inferred = false;
          LinkedList listRepresentations = definition.getRepresentations();

          if (listRepresentations.size() == 0) {
            listRepresentations = definition.getRepresentationsInferred();
            inferred = true;
          }

          if (listRepresentations != null) {
            if (listRepresentations.size() > 0 && inferred) {
              if (inferredRStampsVisibility) {

                gRef.setColor(Color.lightGray);
                gRef.fillRect((int) (getLocation().x + width), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset - 8, 13 * listRepresentations.size(), 15);
                gRef.setColor(Color.black);
                gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
                gRef.draw(new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset - 8, 13 * listRepresentations.size(), 15));
              } else {
                listRepresentations.clear();
              }
            }

            int z = 1;
            for (int j = 0; j < listRepresentations.size(); j++) {

              TRepresentation representation = (TRepresentation) listRepresentations.get(j);

              if (representation.getColor() != null) {

                gRef.setColor(representation.getColor());

                if (z > 1)
                  gRef.fillRect((int) (getLocation().x + width + 12 * (z - 1) + 2), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset - 6, 12, 12);
                else
                  gRef.fillRect((int) (getLocation().x + width + 1), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset - 6, 12, 12);
                z++;
                gRef.setColor(Color.black);

              }
            }
          }



          if (definition.getRedeclarationKind() == 200)
            gRef.setColor(Color.black);

          if (definition.getRedeclarationKind() == 201)
            gRef.setColor(AbstractSymbol.colorPlainInheritance);

          if (definition.getRedeclarationKind() == 202)
            gRef.setColor(AbstractSymbol.colorRefine);

          if (definition.getRedeclarationKind() == 203)
            gRef.setColor(AbstractSymbol.colorRedefine);

          if (definition.getRedeclarationKind() == 204)
            gRef.setColor(AbstractSymbol.colorOverload);



          // The row text lists only the input parameters: a method "move" with inputs x and y
          // reads "move (x, y)", and one with no inputs reads "move ()".
          String stringInMethod = methodName + " (";
          LinkedList methodParametersIn = definition.getParametersIn();
          String paramArgument = "";

          for (int o = 0; o < methodParametersIn.size(); o++) {
            stringInMethod = stringInMethod + paramArgument +
                             ((TMethodParameter) methodParametersIn.get(o)).getName();
            paramArgument = ", ";
          }

          stringInMethod = stringInMethod + ")";
          int maxWidth = (int) (getWeight() / 6) - 2;

          // The same limit applies as for attributes: with width 150, a 24-character text becomes
          // its first 18 characters plus "..".
          int k2 = getNbCharToDisplay(stringInMethod.length());

          if ((k2 < stringInMethod.length()) && (k2 >= 1) && getWeight() >= 60) {
            gRef.drawString(stringInMethod.substring(0, k2).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset + 3);
          } else if (k2 <= 1) {
            gRef.drawString(stringInMethod.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset + 3);
          } else if (k2 >= stringInMethod.length()) {
            gRef.drawString(stringInMethod, getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset + 3);
          }

          methodsOffset = methodsOffset + 15;
        }

        gRef.setStroke(new BasicStroke((float) 0.5));
        gRef.setColor(Color.gray);
        gRef.draw(new Line2D.Float(getLocation().x, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset - 6, (float) (getLocation().x + width), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight) + methodsOffset - 6));
        gRef.setColor(Color.black);
      }

      // As for attributes, the height is the final offset minus 5, or the previous value when no
      // row was drawn.
      if (methodsOffset > 15)
        hMethods = methodsOffset - 5;

      rectangleMethods = new Rectangle2D.Double(getLocation().x,
                                                getLocation().y + rectangleMain.getHeight() +
                                                rectangleAttributesHeight, width, hMethods);

      generalPath.append(rectangleMethods, true);

      rectangleMethodsHeight = rectangleMethods.getHeight();

    }
  }

  /**
   * Draws the identifiers compartment last, under attributes and methods, with one row per
   * identifier listing its referenced attributes. It does not check objectType for null; draw
   * returns before calling it when there is no type. It sets hIdentifiers and rectangleIdentifiers
   * and appends the rectangle to the path.
   */
  private void drawIdentifiers(Graphics2D g2) {

    identifiers = ((TObjectType) objectType).getIdentifiers();
    int h4 = 0;
    identifiersOffset = 15;
    ListIterator iter = ((LinkedList) identifiers).listIterator();

    // The background is 25 pixels per identifier.
    if (((LinkedList) identifiers).size() != 0) {

      h4 = 25 * ((LinkedList) identifiers).size();
    } else {
      h4 = (int) hIdentifiers;
    }

    gRef.setColor(Color.white);
    gRef.fillRect(getLocation().x,
                  (int) (getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight),
                  (int) width,
                  h4);
    gRef.setColor(Color.black);
    gRef.setColor(Color.black);

    while (iter.hasNext()) {
      TIdentifier identifier = (TIdentifier) iter.next();

      // When inherited items are hidden, kind 201 identifiers are skipped.
      if (!(inheritedVisibility || identifier.getRedeclarationKind() != 201)) {
        continue;
      }

      /*
     * representation algorithms
     */
      Graphics2D g1 = null;
      boolean inferred = false;
      LinkedList listRepresentations = identifier.getRepresentations();

      if (listRepresentations.size() == 0) {
        listRepresentations = identifier.getRepresentationsInferred();
        inferred = true;
      }

      if (listRepresentations != null) {
        if (listRepresentations.size() > 0 && inferred) {
          if (inferredRStampsVisibility) {

            gRef.setColor(Color.lightGray);
            gRef.fillRect((int) (getLocation().x + width), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset - 8, 13 * listRepresentations.size(), 15);
            gRef.setColor(Color.black);
            gRef.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{5, 5}, 0));
            gRef.draw(new Rectangle2D.Double(getLocation().x + width, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset - 8, 13 * listRepresentations.size(), 15));
          } else {
            listRepresentations.clear();
          }
        }

        int z2 = 1;
        for (int j = 0; j < listRepresentations.size(); j++) {

          TRepresentation representation = (TRepresentation) listRepresentations.get(j);

          if (representation.getColor() != null) {

            gRef.setColor(representation.getColor());

            if (z2 > 1)
              gRef.fillRect((int) (getLocation().x + width + 12 * (z2 - 1) + 2), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset - 6, 12, 12);
            else
              gRef.fillRect((int) (getLocation().x + width + 1), getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset - 6, 12, 12);
            z2++;
            gRef.setColor(Color.black);

          }
        }
      }

      /*
     * End of representation
     */

      if (identifier.getRedeclarationKind() == 200) {
        gRef.setColor(Color.black);
      }
      if (identifier.getRedeclarationKind() == 201) {
        gRef.setColor(AbstractSymbol.colorPlainInheritance);
      }
      if (identifier.getRedeclarationKind() == 204) {
        gRef.setColor(AbstractSymbol.colorOverload);
      }

      // An identifier "key" over attributes street and city reads "key (street, city)".
      String stringInIdentifier = ((TIdentifier) identifier).getName() + " (";

      LinkedList identifierAttributes = identifier.getAttributesReference();
      String param = "";
      for (int o = 0; o < identifierAttributes.size(); o++) {

        stringInIdentifier = stringInIdentifier + param +
                             ((TAttribute) identifierAttributes.get(o)).getName();

        param = ", ";
      }
      stringInIdentifier = stringInIdentifier + ")";

      int maxWidth = (int) (getWeight() / 6) - 2;

      int k2 = getNbCharToDisplay(stringInIdentifier.length());

      if ((k2 < stringInIdentifier.length()) && (k2 >= 1) && getWeight() >= 60) {
        // The baseline here is the offset itself, 3 pixels higher than in the other compartments.
        gRef.drawString(stringInIdentifier.substring(0, k2).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset);
      } else if (k2 <= 1) {
        gRef.drawString(stringInIdentifier.substring(0, 1).concat(".."), getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset);
      } else if (k2 >= stringInIdentifier.length()) {
        gRef.drawString(stringInIdentifier, getLocation().x + 10, getLocation().y + (int) (rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight) + identifiersOffset);
      }

      identifiersOffset = identifiersOffset + 15;

    }

    gRef.setColor(Color.black);
    // Leaves a solid black 1-pixel stroke for the outline that draw paints next.
    gRef.setStroke(new BasicStroke(1));

    // The height is the final offset minus 5, or the previous value when no row was drawn.
    if (identifiersOffset > 15) {
      hIdentifiers = identifiersOffset - 5;
    }

    rectangleIdentifiers = new Rectangle2D.Double(getLocation().x,
                                                  getLocation().y + rectangleMain.getHeight() + rectangleAttributesHeight + rectangleMethodsHeight, width,
                                                  hIdentifiers);
    generalPath.append(rectangleIdentifiers, true);

  }

  /**
   * Returns the bounds of the object.
   */
  public Rectangle2D.Float getRectBounds() {
    // Before the first paint there is no path, so a 10 by 10 box at the location is returned.
    Rectangle2D.Float rectBounds = new Rectangle2D.Float(getLocation().x, getLocation().y, 10, 10);

    if (generalPath != null) {
      // GeneralPath.getBounds2D returns a Rectangle2D.Float, so the cast holds; the bounds cover
      // the header and every appended compartment.
      rectBounds = (Rectangle2D.Float) generalPath.getBounds2D();
    }
    return rectBounds;
  }

  /**
   * Draws the control points for editing.
   */
  @Override
  public void drawCtrPts(Graphics2D g2) {
    Color previousColor = g2.getColor();

    // Control points are stored relative to the location and shifted back here, so they follow the
    // symbol when it moves. Each is drawn as a blue 4-pixel circle inside a black 6-pixel one.
    for (ListIterator iter = ctrPts.listIterator(); iter.hasNext(); ) {
      float[] ctrPt = (float[]) iter.next();
      Point2D.Float pt = new Point2D.Float(ctrPt[0], ctrPt[1]);
      g2.setColor(Color.blue);
      g2.drawOval((int) pt.x - 2 + getLocation().x, (int) pt.y - 2 + getLocation().y, 4, 4);
      g2.setColor(Color.black);
      g2.drawOval((int) pt.x - 3 + getLocation().x, (int) pt.y - 3 + getLocation().y, 6, 6);
    }
    g2.setColor(previousColor);
  }

  public void redraw() {

  }

  /**
   * Sets the width of the stroke.
   */
  public void setStrokeWidth(int strokeWidth) {
    this.strokeWidth = strokeWidth;
  }

  /**
   * Returns the width of the stroke.
   */
  public int getStrokeWidth() {
    return strokeWidth;
  }

  /**
   * Draws the "rectBounds" for this class.
   */
  @Override
  protected void drawRectBounds(Graphics2D g2) {

    Rectangle2D rectBound = getRectBounds();

    if (rectBound != null) {
      g2.setColor(Color.blue);
      // Edit mode uses a square-capped 3-on-3 dash and otherwise a round-capped 5-on-5 dash, both
      // blue and 2 pixels wide.
      if (editMode) {
        g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND,
                                     0, new float[]{3, 3}, 0.0f));
      } else {
        g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                                     0, new float[]{5, 5}, 0.0f));
      }
      g2.draw(rectBound);
    }
  }

  @Override
  public void editProperties() {
    redraw();
  }

  /**
   * Returns a new object symbol in order to duplicate an existing instance.
   */
  @Override
  public AbstractSymbol createNew() {
    // The copy refers to the same model type and tree as this symbol.
    return new ObjectSymbol(objectType, tree);
  }

  /**
   * Corner buffers refilled by processMouseEvent; these same arrays are the ones held in ctrPts.
   */
  private float point0[] = new float[2];
  private float point1[] = new float[2];
  private float point2[] = new float[2];
  private float point3[] = new float[2];

  /**
   * Drag-and-drop flavour for passing this symbol as an object reference within the same JVM.
   */
  static DataFlavor dataFlavor;
  static DataFlavor flavors[];

  static {

    DataFlavor tempFlavor = null;
    try {
      // If the class name cannot be resolved, the error is printed, dataFlavor stays null and
      // flavors then holds that null.
      tempFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=" + "mads.qeditor.svisual.ObjectSymbol");
    } catch (ClassNotFoundException e) {
      System.out.println("flavour error " + e.getMessage());
    }
    dataFlavor = tempFlavor;
    flavors = new DataFlavor[]{
        dataFlavor};
  }

  /**
   * Recomputes the four corner control points from the drawn path on every mouse event: top-right,
   * bottom-left, top-left, bottom-right. It reads generalPath, so a paint must have run first.
   * Because ctrPts holds these same arrays, refilling them moves the existing points rather than
   * adding new ones.
   */
  public void processMouseEvent(MouseEvent mouseEvent) {

    int cursorX = -1;

    point1[0] = (float) generalPath.getBounds2D().getX() + (float) generalPath.getBounds2D().getWidth();
    point1[1] = (float) generalPath.getBounds2D().getY();
    // addCtrPoint converts the corner to coordinates relative to the location.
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

    // Except during a drag, the corner flags are reset and the minimum size is enforced.
    if (mouseEvent.getID() != MouseEvent.MOUSE_DRAGGED) {
      pointFlag1 = pointFlag2 = pointFlag3 = pointFlag4 = true;
      updateDimensions();
    }
  }

  /**
   * Shifts the array in place to be relative to the location. Callers must pass absolute
   * coordinates, and passing the same array again without refilling it would subtract the location
   * twice.
   */
  public void addCtrPoint(float[] point) {
    point[0] -= getLocation().x;
    point[1] -= getLocation().y;
    // the same array is stored once, however often it is added
    if (!ctrPts.contains(point)) ctrPts.add(point);
    redraw();
  }

  public void setWeight(float newWidth)

  {
    // The new width takes effect on the next paint, since draw and its helpers read width each
    // time.
    width = newWidth;
  }

  public void setHeight(float newHeight) {
  }

  @Override
  public float getWeight() {
    return (float) width;
  }

  public int getHeight() {
    // Returns the height of the whole drawn path, header plus visible compartments; before the
    // first paint, the header height is returned.
    if (generalPath != null)
      return (int) generalPath.getBounds2D().getHeight();
    return (int) hMain;
  }

  @Override
  public void addLink(AbstractLink l) {
    // Links are kept in the superclass vector. Adding the same link twice stores it twice, and
    // removeLink removes its first occurrence.
    links.addElement(l);
  }

  public void removeLink(AbstractLink l) {
    links.removeElement(l);
  }

  @Override
  public Vector getLinks() {
    return links;
  }

  public ObjectNode getAssociatedNode() {
    return associatedNode;
  }

  public void setAssociatedNode(ObjectNode objectNode) {
    this.associatedNode = objectNode;
  }

  public void removeRoleSymbol(RoleSymbol roleSymbol) {
    this.roleSymbols.remove(roleSymbol);
  }

  public void addRoleSymbol(RoleSymbol roleSymbol) {
    this.roleSymbols.add(roleSymbol);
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
   * Links this type under the supertype named by an isa symbol. Nothing happens when the isa
   * symbol has no linked symbol, when that symbol is not an object symbol, or when it has no model
   * type. The model isa returned by addIsa becomes the isa symbol's user object before the tree
   * node and the superclass are updated. A model refusal is rethrown as EIsaDefException with the
   * same message, before either update.
   */
  public void addSupertype(IsaSymbol is)
      throws EIsaDefException {
    TObjectType astSupertype;
    TypeSymbol typeSymbol = is.getLinkedSymbol();
    if (typeSymbol == null) {
      return;
    }
    if (!(typeSymbol instanceof ObjectSymbol)) {
      return;
    }
    astSupertype = (TObjectType) ((ObjectSymbol) typeSymbol).getUserObject();
    if (astSupertype == null) {
      return;
    }
    try {
      is.setUserObject(objectType.addIsa(astSupertype));
      associatedNode.addLinkSupertype(astSupertype);
      super.addSupertype(is);
    } catch (IsaDefException e) {
      throw new EIsaDefException(e.getMessage());
    }
  }

  public void addMaybe(MaybeSymbol m)
      throws EMaybeDefException {
    // Both owners are expected to be object symbols; the casts throw otherwise.
    ObjectSymbol objectType1 = (ObjectSymbol) m.getOwnerSymbol1();
    ObjectSymbol objectType2 = (ObjectSymbol) m.getOwnerSymbol2();
    TType astSource, astTarget;

    if (objectType1 == null) {
      return;
    }
    // The model is updated only when this symbol is the first owner: the maybe created on this
    // type toward the second owner's type becomes the symbol's user object and is added to the
    // tree node.
    if (objectType1.equals(this)) {

      astSource = (TType) objectType1.getUserObject();
      astTarget = (TType) objectType2.getUserObject();

      if ((astSource == null) || (astTarget == null)) {
        System.out.println("Type Owners for maybe null");
        return;
      }

      try {
        TMaybe astIsa = (TMaybe) objectType.addMaybe(astTarget);
        m.setUserObject(astIsa);
        associatedNode.addLinkMaybe(astIsa);
        super.addMaybe(m);
      } catch (MaybeDefException e) {
        throw new EMaybeDefException(e.getMessage());
      }
    }
    // A symbol that is not the first owner registers the link with the superclass only.
    super.addMaybe(m);
  }

  /**
   * Returns how many characters fit. The limit is (width-40)/5.5, truncated; text longer than that
   * gets two characters fewer so ".." fits, and shorter text keeps its length. With width 150 the
   * limit is 20, so nb 25 gives 18 and nb 12 gives 12. Widths below 51 give a result of 1 or less,
   * and callers then show a single character.
   */
  private int getNbCharToDisplay(int nb) {
    int k;
    k = (int) ((getWeight() - 40) / 5.5);

    if (nb > k) {
      k = k - 2;
    } else
      k = nb;
    return k;
  }

  /**
   * Enforces a minimum width: a width of 50 or less becomes 52. setHeight has an empty body, so
   * the height branch leaves the size unchanged, and the drawn height comes from the contents.
   */
  public void updateDimensions() {
    if (getHeight() <= 40)
      setHeight(40 + 2);
    if (getWeight() <= 50)
      setWeight(50 + 2);

    resize = true;
  }

  /**
   * Half-transparent source-over composite used for the inferred stamp strip above the header.
   */
  private AlphaComposite makeComposite() {
    int type = AlphaComposite.SRC_OVER;
    return (AlphaComposite.getInstance(type, 0.50f));
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // The local object flavour is the only one accepted.
    return flavor.equals(dataFlavor);
  }

  public Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException, IOException {
    if (flavor.equals(dataFlavor)) {
      // The transfer hands over this very symbol, not a copy, as the local object reference
      // flavour implies.
      return this;
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }
}
