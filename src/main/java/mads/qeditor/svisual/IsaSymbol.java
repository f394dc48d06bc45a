/*
 * Draws an is-a link between two type symbols: a filled triangle on the edge of linkedSymbol and a
 * three-segment right-angled path from ownerSymbol to that triangle. draw picks one of three
 * layouts from the symbols' vertical positions. It draws one path when the link's model object has
 * no groups, and one path per group otherwise. Clicking a group highlights it on every is-a link
 * that shares it, through the public selectivedraw field. Control points and the init and end
 * points track the symbols' locations for edit mode. setLinkedObjects registers the link with both
 * symbols.
 */
package mads.qeditor.svisual;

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

import mads.qeditor.exceptions.EIsaDefException;
import mads.tstructure.core.TGroup;
import mads.tstructure.core.TIsa;

public class IsaSymbol extends AbstractLink {
  /**
   * Control points as float[2] arrays, stored relative to getLocation() by addCtrPoint.
   */
  protected ArrayList ctrPts = new ArrayList();
  private Point initPoint = new Point();
  private Point endPoint = new Point();
  /**
   * Used in draw to find the IsaSymbol of each TIsa in a group; transient, so it is lost when the
   * object is serialized.
   */
  private transient Draw draw;
  protected transient GeneralPath generalPath;
  /**
   * One GeneralPath per link drawn in the last draw call: a single entry when there are no groups,
   * otherwise one entry per group, in group order.
   */
  public transient ArrayList paths = new ArrayList();

  // index of the supertype group whose link is highlighted, -1 when none
  public int selectivedraw=-1;


  /**
   * Starts at the origin and keeps the Draw for later group lookups.
   */
  public IsaSymbol(Draw draw) {
    setLocation(new Point(0, 0));
    this.draw = draw;
  }

  /**
   * Returns a fresh link bound to the same Draw, with no symbols, points or control points copied.
   */
  public AbstractSymbol createNew() {
    return new IsaSymbol(draw);
  }

  /**
   * linkPos and numberLinks space the triangle along linkedSymbol's width; ownerPos,
   * numberOwnerSymbols and OToPosition do the same for the start on ownerSymbol. SToPosition and
   * OToPosition give each group its slot. Both symbols must be set before this runs. generalPath
   * ends up holding the last path drawn.
   */
  public void draw(Graphics2D g,int linkPos,int numberLinks,ArrayList SToPosition,int ownerPos,int numberOwnerSymbols,ArrayList OToPosition) {

    generalPath = new GeneralPath();
    if (this.isEditMode()) {
      drawCtrPts(g);
    }

    g.setStroke( new BasicStroke(3));
    Color color= Color.black;
    g.setColor(color);
    // A link carrying a highlighted group is drawn blue; the group branch below may change this
    // again.
    if (isSelected() || (selectivedraw!=-1) ){
      color=Color.blue;
      g.setColor(color);
    }

    int styleToSymb = 0;
    int testx1=0;
    int testx2 = 10;
    int testy1=0;
    int testy2=20;
    int testy3=20;
    // vertices of the isa triangle
    int indices[]=new int[3];
    int yindices[]=new int[3];

    // Gap between linkedSymbol's bottom edge and ownerSymbol's top edge; it is positive when the
    // owner lies fully below.
    int isaLinkOffsetUp = ownerSymbol.getLocation().y - (linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height);
    // Distance from linkedSymbol's top to ownerSymbol's bottom; it is negative when the owner lies
    // fully above.
    int isaLinkOffsetDwn = (ownerSymbol.getLocation().y + (int)ownerSymbol.getRectBounds().height) - linkedSymbol.getLocation().y;

    // Example: linked at y=0, height 50, and owner at y=150 gives an up-gap of 100, so style 1. If
    // the owner sits at y=60, neither gap passes the 30-pixel margin, so style 3 is used.
    if (isaLinkOffsetUp >= 30)    // A link printed from intersection point upside of linkedSymbol
      styleToSymb=1;
    else if (isaLinkOffsetDwn <= -30) // A link printed from intersection point downside of linkedSymbol
      styleToSymb=2;
    else    // A link printed from intersection point upside or downside of linkedSymbol
      styleToSymb=3;

    int sizesg= ((LinkedList)this.getUserObject().getGroups()).size();

    paths=new ArrayList();
    // Example: three entries in OToPosition and ownerPos 1 give slot 4 on the owner's width.
    int SToPos=OToPosition.size()+ownerPos; //auxiliary to help with positioning

    // With no groups, the link is drawn once using linkPos directly.
    if (sizesg==0){
        // Print the isa symbol
        switch (styleToSymb) {
        case 1: // Ready to draw the triangle
          // The width is a float, so the division is done in float before the int cast. Example:
          // width 120, numberLinks 2, linkPos 1 gives 40 pixels from the left edge.
          testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*linkPos);
          testx1+=linkedSymbol.getLocation().x;
          indices[0]=testx1;
          indices[1]=testx1-10;
          indices[2]=testx1+10;
          // The triangle's apex touches linked's bottom edge and its 20-pixel-wide base lies 20
          // below it, pointing at linkedSymbol.
          testy1 = linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height;
          yindices[0]=testy1;
          yindices[1]=testy1+20;
          yindices[2]=testy1+20;

          testx2=(int)(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)*SToPos);
          testx2+=ownerSymbol.getLocation().x;
          testy2=ownerSymbol.getLocation().y;

          // The horizontal segment runs between the two edges, allowing for the triangle's height.
          // Example: testy1=50 and testy2=150 give 150-(70/2)=115.
          testy3 = testy2 - (int)((testy2- testy1-30)/2);

          break;
        case 2: // Ready to draw the triangule
          testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*linkPos);
          testx1+=linkedSymbol.getLocation().x;
          indices[0]=testx1;
          indices[1]=testx1-10;
          indices[2]=testx1+10;
          testy1 = linkedSymbol.getLocation().y;
          yindices[0]=testy1;
          yindices[1]=testy1-20;
          yindices[2]=testy1-20;

          testx2=(int)(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)*SToPos);
          testx2+=ownerSymbol.getLocation().x;
          testy2=ownerSymbol.getLocation().y +(int)ownerSymbol.getRectBounds().height;

          // The horizontal segment runs 30 pixels above linked's top edge.
          testy3 = Math.abs(testy1 - 30);

          break;
        case 3: // Ready to draw the triangule
          testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*linkPos);
          testx1+=linkedSymbol.getLocation().x;
          indices[0]=testx1;
          indices[1]=testx1-10;
          indices[2]=testx1+10;
          testy1 = linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height;
          yindices[0]=testy1;
          yindices[1]=testy1+20;
          yindices[2]=testy1+20;

          testx2=(int)(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)*SToPos);
          testx2+=ownerSymbol.getLocation().x;
          testy2=ownerSymbol.getLocation().y +(int)ownerSymbol.getRectBounds().height;

          // When the symbols overlap vertically, the horizontal segment runs 30 pixels below
          // whichever bottom edge is lower, so it clears both symbols.
          if(testy1 > testy2)
            testy3=Math.abs(testy1+30);
          else
            testy3=Math.abs(testy2+30);

          break;
        default:
          return;
        }

        g.fillPolygon(indices,yindices,3); /* draw the isa triangle */

        // Draw the link with rectangle line shape
        Line2D.Float line1 = new Line2D.Float( testx2, testy2, testx2, testy3);
        Line2D.Float line2 = new Line2D.Float( testx2, testy3, testx1, testy3);
        Line2D.Float line3 = new Line2D.Float( testx1, testy3, testx1, testy1+20);
        generalPath = new GeneralPath();
        generalPath.moveTo(testx2, testy2);
        generalPath.append(line1, true);
        generalPath.append(line2, true);
        generalPath.append(line3, true);

        paths.add(generalPath);
        g.draw(generalPath);

    }else{

      // One path per group is collected, in the order of getGroups().
      paths=new ArrayList();

      // While a group is highlighted, the groups that are not selected use a thinner stroke in the
      // plain-inheritance color.
      if (selectivedraw!=-1) {
          g.setStroke( new BasicStroke(2 ));
          g.setColor(AbstractSymbol.colorPlainInheritance);
      }

      for (int i=0;i<sizesg;i++){

          // The 1-based slot of the group in SToPosition; a group missing from that list gets 0,
          // which places its triangle at linkedSymbol's left edge.
          int irep=SToPosition.indexOf(((LinkedList)this.getUserObject().getGroups()).get(i))+1;
          // This works out to the group's index in OToPosition plus ownerPos; a missing group
          // gives ownerPos-1.
          int irep2=OToPosition.indexOf(((LinkedList)this.getUserObject().getGroups()).get(i))+SToPos-OToPosition.size();

          // The selected group is drawn dashed in blue. The Graphics2D stroke and color are saved
          // first and put back afterwards, so the later groups are not affected.
          if (i==selectivedraw){
              Color drawcolor= g.getColor();
              Stroke drawstroke=g.getStroke();

              g.setStroke( new BasicStroke(2,1,1,0,new float[] {5,5},0 ));
              g.setColor(Color.blue);

              switch (styleToSymb) {
              case 1: // Ready to draw the triangule
                testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*irep);
                testx1+=linkedSymbol.getLocation().x;
                indices[0]=testx1;
                indices[1]=testx1-10;
                indices[2]=testx1+10;
                testy1 = linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height;
                yindices[0]=testy1;
                yindices[1]=testy1+20;
                yindices[2]=testy1+20;

                testx2=(int)(irep2*(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)));
                testx2+=ownerSymbol.getLocation().x;
                testy2=ownerSymbol.getLocation().y;

                testy3 = testy2 - (int)((testy2-testy1-30)/2);

                break;
              case 2: // Ready to draw the triangule
                testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*irep);
                testx1+=linkedSymbol.getLocation().x;
                indices[0]=testx1;
                indices[1]=testx1-10;
                indices[2]=testx1+10;
                testy1 = linkedSymbol.getLocation().y;
                yindices[0]=testy1;
                yindices[1]=testy1-20;
                yindices[2]=testy1-20;

                testx2=(int)(irep2*(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)));
                testx2+=ownerSymbol.getLocation().x;
                testy2=ownerSymbol.getLocation().y +(int)ownerSymbol.getRectBounds().height;

                testy3 = Math.abs(testy1 - 30);

                break;
              case 3: // Ready to draw the triangule
                testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*irep);
                testx1+=linkedSymbol.getLocation().x;
                indices[0]=testx1;
                indices[1]=testx1-10;
                indices[2]=testx1+10;
                testy1 = linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height;
                yindices[0]=testy1;
                yindices[1]=testy1+20;
                yindices[2]=testy1+20;

                testx2=(int)(irep2*(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)));
                testx2+=ownerSymbol.getLocation().x;
                testy2=ownerSymbol.getLocation().y +(int)ownerSymbol.getRectBounds().height;

                if(testy1 > testy2)
                  testy3=Math.abs(testy1+30);
                else
                  testy3=Math.abs(testy2+30);

                break;
              default:
                return;
              }

              g.fillPolygon(indices,yindices,3); /* draw the isa triangle */

                // Draw the link with rectangle line shape
                Line2D.Float line1 = new Line2D.Float( testx2, testy2, testx2, testy3+irep*10);

                Line2D.Float line2 = new Line2D.Float( testx2, testy3+irep*10, testx1, testy3+irep*10);

                Line2D.Float line3 = new Line2D.Float( testx1, testy3+10*irep, testx1, testy1+20);

                generalPath = new GeneralPath();
                generalPath.moveTo(testx2, testy2);
                generalPath.append(line1, true);
                generalPath.append(line2, true);
                generalPath.append(line3, true);

                paths.add(generalPath);
                g.draw(generalPath);

              // Propagates the highlight: every is-a link of this group gets selectivedraw set to
              // the group's position in its own group list. The match is by reference; when the
              // group is absent there, groupIndex ends at the list size. The effect shows on those
              // links' next draw.
              TGroup grup= (TGroup)((LinkedList)this.getUserObject().getGroups()).get(i);

              // highlight the same group on every isa link belonging to it
              for (int k=0;k<((LinkedList)grup.getTLink()).size();k++){

                IsaSymbol isa=draw.getIsaSymbol((TIsa)((LinkedList)grup.getTLink()).get(k));
                LinkedList subt = isa.getUserObject().getGroups();
                int groupIndex=0;
                while (groupIndex<subt.size() && (TGroup)subt.get(groupIndex)!=grup) {
                  ++groupIndex;
                }

                isa.selectivedraw=groupIndex;
              }

              g.setStroke(drawstroke);
              g.setColor(drawcolor);
          }else{

          // Groups that are not selected use the same three layouts, with the stroke set before
          // the loop.
          switch (styleToSymb) {
            case 1: // Ready to draw the triangule
              testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*irep);
              testx1+=linkedSymbol.getLocation().x;
              indices[0]=testx1;
              indices[1]=testx1-10;
              indices[2]=testx1+10;
              testy1 = linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height;
              yindices[0]=testy1;
              yindices[1]=testy1+20;
              yindices[2]=testy1+20;

              testx2=(int)(irep2*(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)));
              testx2+=ownerSymbol.getLocation().x;
              testy2=ownerSymbol.getLocation().y;

              testy3 = testy2 - (int)((testy2-testy1-30)/2);

              break;
            case 2: // Ready to draw the triangule
              testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*irep);
              testx1+=linkedSymbol.getLocation().x;
              indices[0]=testx1;
              indices[1]=testx1-10;
              indices[2]=testx1+10;
              testy1 = linkedSymbol.getLocation().y;
              yindices[0]=testy1;
              yindices[1]=testy1-20;
              yindices[2]=testy1-20;

              testx2=(int)(irep2*(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)));
              testx2+=ownerSymbol.getLocation().x;
              testy2=ownerSymbol.getLocation().y +(int)ownerSymbol.getRectBounds().height;

              testy3 = Math.abs(testy1 - 30);

              break;
            case 3: // Ready to draw the triangule
              testx1=(int)(linkedSymbol.getRectBounds().width/ (numberLinks+1)*irep);
              testx1+=linkedSymbol.getLocation().x;
              indices[0]=testx1;
              indices[1]=testx1-10;
              indices[2]=testx1+10;
              testy1 = linkedSymbol.getLocation().y + (int)linkedSymbol.getRectBounds().height;
              yindices[0]=testy1;
              yindices[1]=testy1+20;
              yindices[2]=testy1+20;

              testx2=(int)(irep2*(ownerSymbol.getRectBounds().width/ (numberOwnerSymbols+1)));
              testx2+=ownerSymbol.getLocation().x;
              testy2=ownerSymbol.getLocation().y +(int)ownerSymbol.getRectBounds().height;

              if(testy1 > testy2)
                testy3=Math.abs(testy1+30);
              else
                testy3=Math.abs(testy2+30);

              break;
            default:
              return;
            }

            g.fillPolygon(indices,yindices,3); /* draw the isa triangle */

          // Draw the link with rectangle line shape
          Line2D.Float line1 = new Line2D.Float( testx2, testy2, testx2, testy3+irep*10);

          Line2D.Float line2 = new Line2D.Float( testx2, testy3+irep*10, testx1, testy3+irep*10);

          Line2D.Float line3 = new Line2D.Float( testx1, testy3+10*irep, testx1, testy1+20);

          generalPath = new GeneralPath();
          generalPath.moveTo(testx2, testy2);
          generalPath.append(line1, true);
          generalPath.append(line2, true);
          generalPath.append(line3, true);


          paths.add(generalPath);
          g.draw(generalPath);
          }
      }
    }
  }

  /**
   * Returns the bounds of generalPath shifted by this symbol's location. When no path exists yet,
   * redraw first installs an empty one, so the method never reads a null path.
   */
  public Rectangle2D.Float getRectBounds() {

    if (generalPath == null) {
      this.redraw();
    }

    Rectangle2D usrRect = generalPath.getBounds();
    return new Rectangle2D.Float((float)usrRect.getX() + this.getLocation().x, (float)usrRect.getY() + this.getLocation().y,
                                 (float)usrRect.getWidth(), (float)usrRect.getHeight());
  }

  /**
   * Converts the point in place from absolute to location-relative coordinates, so the caller's
   * array is changed. The point is then stored and the path rebuilt.
   */
  public void addCtrPoint(float[] Pt) {
    Pt[0] -= getLocation().x;
    Pt[1] -= getLocation().y;
    ctrPts.add(Pt);
    redraw();
  }

  /**
   * A right-click adds a control point at the click position, but only in edit mode; any other
   * click is ignored.
   */
  public void processMouseEvent(MouseEvent evt) {
    if (((evt.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) &&
        (isEditMode())) {
      float[] pt = new float[2];
      pt[0] = evt.getPoint().x;
      pt[1] = evt.getPoint().y;
      addCtrPoint(pt);
    }
  }

  public void drawTo(float x, float y) {

  }

  /**
   * Replaces every control point with exactly two: the owner's center (initPoint) and
   * linkedSymbol's center (endPoint).
   */
  public void showLine(){
    ctrPts.clear();
    float[] pt = new float[2];
    pt[0] = (float)initPoint.getX();
    pt[1] = (float)initPoint.getY();
    addCtrPoint(pt);
    float[] pt2 = new float[2];
    pt2[0] = (float)endPoint.getX();
    pt2[1] = (float)endPoint.getY();
    addCtrPoint(pt2);
  }

  /**
   * The link is always stored and its end points computed, which needs generalPath on both
   * symbols. It registers with the symbols only when both are ObjectSymbols or both are
   * RelationshipSymbols: addSupertype on the owner, addSubtype on the linked symbol.
   */
  public void setLinkedObjects(TypeSymbol ownerSymb, TypeSymbol linkedSymb)
      throws EIsaDefException {
    this.linkedSymbol = linkedSymb;
    this.ownerSymbol = ownerSymb;
    setInitPoint();
    setEndPoint();

    if ( (ownerSymb instanceof ObjectSymbol) && (linkedSymb instanceof ObjectSymbol)) {
      ( (ObjectSymbol) this.ownerSymbol).addSupertype(this);
      this.linkedSymbol.addSubtype(this);
      this.setOwnerSymbol(this.ownerSymbol);
      this.setLinkedSymbol(this.linkedSymbol);

    }
    else if ( (ownerSymb instanceof RelationshipSymbol) && (linkedSymb instanceof RelationshipSymbol)) {
      ( (RelationshipSymbol) this.ownerSymbol).addSupertype(this);
      this.linkedSymbol.addSubtype(this);
      this.setOwnerSymbol(this.ownerSymbol);
      this.setLinkedSymbol(this.linkedSymbol);
    }
  }

  /**
   * Center of ownerSymbol's path bounds, offset by its location. The width is cast to int before
   * halving. Example: location (100,40), width 80, height 30 gives (140,55).
   */
  public void setInitPoint() {
    initPoint.x = ownerSymbol.getLocation().x +
        (int) ownerSymbol.generalPath.getBounds2D().getWidth() / 2;
    initPoint.y = ownerSymbol.getLocation().y +
        (int) ownerSymbol.generalPath.getBounds2D().getHeight() / 2;
  }

  /**
   * Same center calculation as setInitPoint, applied to linkedSymbol.
   */
  public void setEndPoint() {
    endPoint.x = (int) linkedSymbol.getLocation().getX() +
        (int) linkedSymbol.generalPath.getBounds2D().getWidth() / 2;
    endPoint.y = (int) linkedSymbol.getLocation().getY() +
        (int) linkedSymbol.generalPath.getBounds2D().getHeight() / 2;
  }

  /**
   * Recomputes initPoint the same way as setInitPoint, for use after ownerSymbol moves.
   */
  public void updateInitPoint() {
    initPoint.x = ownerSymbol.getLocation().x +
        (int) ownerSymbol.generalPath.getBounds2D().getWidth() / 2;
    initPoint.y = ownerSymbol.getLocation().y +
        (int) ownerSymbol.generalPath.getBounds2D().getHeight() / 2;
  }

  /**
   * Recomputes endPoint the same way as setEndPoint, for use after linkedSymbol moves.
   */
  public void updateEndPoint() {
    endPoint.x = (int) linkedSymbol.getLocation().getX() +
        (int) linkedSymbol.generalPath.getBounds2D().getWidth() / 2;
    endPoint.y = (int) linkedSymbol.getLocation().getY() +
        (int) linkedSymbol.generalPath.getBounds2D().getHeight() / 2;
  }

  /**
   * Returns the live Point, not a copy, so changes made by a caller are seen by showLine.
   */
  public Point getInitPoint() {
    return this.initPoint;
  }

  public Point getEndPoint() {
    return this.endPoint;
  }

  public void setOwnerSymbol(TypeSymbol symb) {
    ownerSymbol = symb;
  }

  public TypeSymbol getOwnerSymbol() {
    return ownerSymbol;
  }

  public void setLinkedSymbol(TypeSymbol symb) {
    linkedSymbol = symb;
  }

  public TypeSymbol getLinkedSymbol() {
    return linkedSymbol;
  }

  /**
   * Replaces generalPath with a new empty path, so getRectBounds has a path to measure.
   */
  public void redraw(){
    generalPath = new GeneralPath();
    Point2D point;
    boolean first = true;
    for (ListIterator i = ctrPts.listIterator(); i.hasNext(); ) {
      float[] j = (float[]) i.next();
      point = new Point2D.Float(j[0], j[1]);
      if (first == true) {
        first = false;
      }
    }
  }

  /**
   * Moves the symbol to pPoint and seeds two control points. Because addCtrPoint subtracts the
   * location just set, they are stored as (0,0) and (100,100).
   */
  public void initializeAt(Point pPoint) {
    setLocation(pPoint);
    float[] pt = new float[2];
    pt[0] = pPoint.x;
    pt[1] = pPoint.y;
    addCtrPoint(pt);
    float[] pt2 = new float[2];
    pt2[0] = pPoint.x + 100;
    pt2[1] = pPoint.y + 100;
    addCtrPoint(pt2);
    redraw();
  }
}
