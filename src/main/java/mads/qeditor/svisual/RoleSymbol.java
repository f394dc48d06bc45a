package mads.qeditor.svisual;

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
import java.awt.geom.RectangularShape;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Vector;

import mads.qeditor.stree.RoleNode;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TLink;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRole;

/**
 * A straight labelled line from a RelationshipSymbol (ownerSymbol) to an ObjectSymbol
 * (linkedSymbol) for one TRole. The casts throw ClassCastException if other symbol kinds are
 * linked.
 */
public class RoleSymbol extends AbstractLink {
    private transient RoleNode asocRoleNode;
    private TRole role;

    //puntos de control
    protected ArrayList ctrPts = new ArrayList();

    //inicio y fin de objetoLinea
    private Point initPoint = new Point();
    private Point endPoint = new Point();

    // Objetos que se relacionan
    private Vector objectLinked = new Vector();

    // contadores para dibujar los objetosLinea
    private int counter = 1; //rol actual que se esta dibujando
    /**
     * counter and total spread several roles of the same pair along the box width: counter k of
     * total n sits at width/(n+1)*k.
     */
    private int total = 1; //numero de roles

    protected transient GeneralPath generalPath;

    public RoleSymbol() {
        super();
        setLocation(new Point(0, 0));
        generalPath = new GeneralPath();
    }

    public AbstractSymbol createNew() {
        return new RoleSymbol();
    }

    /**
     * Draw this symbol in the graphics object
     * 
     * @param g contexto grafico donde se dibuja
     */
    public void draw(Graphics2D g) {
        // muestra los puntos de control si está en edicion
        if (isEditMode()) {
            drawCtrPts(g);
        }

        g.setStroke(new BasicStroke(this.getStrokeWidth()));

        // dibuja el color del obejto
        g.setColor(Color.black);
        // Kinds above 200 are inheritance variants, and each known kind gets its own colour. Any
        // other kind above 200 stays black.
        if ((role!=null) && role.getRedeclarationKind()>200) {
            // verifica si es herencia, de ser asi pinta le objetoLinea de un color diferente
            // de acuerdo al tipo de herencia
            if (role.getRedeclarationKind() == 201) {
                g.setColor(AbstractSymbol.colorPlainInheritance); 
            } 
            if (role.getRedeclarationKind() == 202) {
                g.setColor(AbstractSymbol.colorRefine); 
            }
            if (role.getRedeclarationKind() ==  203) {
                g.setColor(AbstractSymbol.colorRedefine);
            }
            if (role.getRedeclarationKind() == 204) {
                g.setColor(AbstractSymbol.colorOverload); 
            } 
        } 
 
        // dibuja el color del objeto
        if (isSelected()) {
            float dash1[] = { 5.0f, 5.0f };
            g.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, dash1, 0));
            g.setColor(Color.blue);
            // Resets to the default stroke, so a selected role is drawn solid blue.
            g.setStroke(new BasicStroke());
        }

        // incluye los demas elementos del rol
        if (role != null) { 
            // dibuja el objetoLinea entre los objetos relacionados
            updateInitPoint(); 
            updateEndPoint(); 
            showLine(); 

            // The text block is stacked under the midpoint at 12px steps: name at -3, cardinality
            // at +13, historical at +25, and relationship cardinalities at +37 and +49.
            g.drawString(((TLink)role).getName(), 
                         ((getInitPoint().x + getEndPoint().x) / 2),
                         ((getInitPoint().y + getEndPoint().y) / 2) - 3);

            g.drawString(role.getCardinalityOfObject().getMin() + ":" + 
                         role.getCardinalityOfObject().getMax(), 
                         ((getInitPoint().x + getEndPoint().x) / 2) - 20,
                         ((getInitPoint().y + getEndPoint().y) / 2) + 13);
            if (role.getHistoricalCardinalityOfObject()!=null)
                g.drawString("h(" + role.getHistoricalCardinalityOfObject().getMin() + ":" + 
                             role.getHistoricalCardinalityOfObject().getMax() + ")", 
                             ((getInitPoint().x + getEndPoint().x) / 2) - 20,
                             ((getInitPoint().y + getEndPoint().y) / 2) + 25);
            if (role.getRelation().getKindDefinition() instanceof TRelationshipSetToSet) {
                TCardinality c=role.getCardinalityOfRelationship();
                if (c!=null)
                    g.drawString("rel (" + c.getMin() + ":" + c.getMax() + ")", 
                             ((getInitPoint().x + getEndPoint().x) / 2) - 20,
                             ((getInitPoint().y + getEndPoint().y) / 2) + 37);

                c=role.getHistoricalCardinalityOfRelationship();
                if (c!=null)
                    g.drawString("rel h(" + c.getMin() + ":" + c.getMax() + ")", 
                             ((getInitPoint().x + getEndPoint().x) / 2) - 20,
                             ((getInitPoint().y + getEndPoint().y) / 2) + 49);
            }
            // Appended to the path that showLine just rebuilt, so this segment duplicates the
            // control-point segment and both are drawn.
            Line2D.Float l1 = new Line2D.Float(initPoint, endPoint);
            generalPath.append(l1, true); // true indica que se une la linea con el objeto
            g.draw(generalPath);
        }
    }

    /**
     * dibuja el punto de control donde se especifica
     */
    public void addCtrPoint(float xy[]) {
        xy[0] -= getLocation().x;
        xy[1] -= getLocation().y;
        ctrPts.add(xy);
        redraw();
    }

    /**
     * Procesa eventos del mouse en para agregar o quitar puntos de control
     * @param e java.awt.event.MouseEvent
     */
    public void processMouseEvent(MouseEvent e) {
        // Si se usa el boton derecho entonces se agrega un punto de control
        if (((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) && isEditMode()) {
            float p[] = new float[2];
            p[0] = e.getPoint().x;
            p[1] = e.getPoint().y;

            addCtrPoint(p);
        }
    }

    /* devuelve los valores del rectangulo de configurado por los ejes de dibuja
     */
    public Rectangle2D.Float getRectBounds() {
        if (generalPath == null) {
               redraw(); 
        }
        RectangularShape bs = generalPath.getBounds(); // es un objeto Rectangle
        // transforma a Float sumando la posicion
        return new Rectangle2D.Float(
               (float) bs.getX() + (float) this.getLocation().x,
               (float) bs.getY() + (float) this.getLocation().y,
               (float) bs.getWidth(), (float) bs.getHeight());
    }

    /**
     * establece el objeto relacionado con el rol
     * @param node
     */
    public void setAssociatedRoleNode(RoleNode node) {
        this.asocRoleNode = node;
        if (this.asocRoleNode != null)
            role = (TRole) asocRoleNode.getUserObject();
        link=role;
    }

    /**
     * devuelve el rol asociado al objetoSimbolo
     */
    public RoleNode getAssociatedRoleNode() {
        return this.asocRoleNode;
    }

    boolean link2 = false;

    /**
     * establece el punto inicial de la linea entre los objetos relacionados mediante el rol
     */
    public void setInitPoint() {
        initPoint.x = ((RelationshipSymbol)ownerSymbol).getLocation().x + (int) ((RelationshipSymbol)ownerSymbol).getRectBounds().getWidth() / 2; 
        initPoint.y = ((RelationshipSymbol)ownerSymbol).getLocation().y + (int) ((RelationshipSymbol)ownerSymbol).getRectBounds().getHeight() / 2;  
    }
    /**
     * establece el punto final de la linea entre los objetos relacionados mediante el rol
     */
    public void setEndPoint() {
        endPoint.x =  (int)((ObjectSymbol)linkedSymbol).getLocation().getX() + (int)((ObjectSymbol)linkedSymbol).getWeight()/2;
        endPoint.y =  (int)((ObjectSymbol)linkedSymbol).getLocation().getY() + ((ObjectSymbol)linkedSymbol).getHeight()/2;
    }
    /**
     * actualiza las coordenadas del punto inicial segun el rol actual y el total de roles
     */
    public void updateInitPoint() {
            // Integer arithmetic: width 150, total 2, counter 1 gives 150/3*1 = 50. Division
            // happens before multiplication, so the remainder is lost.
            int weightDivision = (int) ((RelationshipSymbol) ownerSymbol).getWeight() / (total+1) * counter;
            initPoint.x = ((RelationshipSymbol) ownerSymbol).getLocation().x + weightDivision;
            initPoint.y = ((RelationshipSymbol) ownerSymbol).getLocation().y +  ((RelationshipSymbol) ownerSymbol).getHeight()/2; 
    }
    public void updateEndPoint() {
            int weightDivision = (int) ((ObjectSymbol) linkedSymbol).getWeight() / (total+1) * counter;
            endPoint.x =  (int)((ObjectSymbol)linkedSymbol).getLocation().getX() + weightDivision;
            // The y offset uses the relationship's half-height, not the object's.
            endPoint.y =  (int)((ObjectSymbol)linkedSymbol).getLocation().getY() +  ((RelationshipSymbol) ownerSymbol).getHeight()/2;      
    }
    /**
     * establece el numero total de roles
     */
    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * establece la posicion del rol que se esta dibujando dentro del total
     * @param counter posicion del rol actual
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * establece el punto inicial de la linea entre los objetos relacionados mediante el rol
     */
    public void updateInitPoint2() {
        initPoint.x = ((RelationshipSymbol) ownerSymbol).getLocation().x + (int) ((RelationshipSymbol) ownerSymbol).getWeight() / 2 + 10;
        initPoint.y = ((RelationshipSymbol) ownerSymbol).getLocation().y + ((RelationshipSymbol) ownerSymbol).getHeight() / 2 + 20;
    }

    public Point getInitPoint() {
        return initPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }

    public void setOwnerSymbol(TypeSymbol object) {
        this.ownerSymbol = object;
    }

    public TypeSymbol getOwnerSymbol() {
        return ownerSymbol;
    }

    public void setLinkedSymbol(TypeSymbol object) {
        this.linkedSymbol = object;
    }

    public TypeSymbol getLinkedSymbol() {
        return linkedSymbol;
    }
    /**
     * define los dos elementos de que une la relacion
     */
    public void setLinkedObjects(TypeSymbol mObjectLinked, TypeSymbol object) {
        linkedSymbol = mObjectLinked;
        ownerSymbol = object;
        objectLinked.addElement(mObjectLinked);
        objectLinked.addElement(object);

        setInitPoint();
        setEndPoint();
        setOwnerSymbol(ownerSymbol);
        setLinkedSymbol(linkedSymbol);

    } 
 
    /**
     * muestra el objetoLinea que une al padre con el rol
     */
    public void showLine() {
        ctrPts.clear();

        float pp[];

        pp = new float[2];
        pp[0] = (float)initPoint.getX();
        pp[1] = (float)initPoint.getY();
        addCtrPoint(pp);

        pp = new float[2];
        pp[0] = (float)endPoint.getX();
        pp[1] = (float)endPoint.getY();
        addCtrPoint(pp);
    } 

    /**
    Crea una Linea con los ptos de control
    */
    public void redraw() {
        boolean primeraVez = true;
        generalPath = new GeneralPath();
        Point2D.Float pt;
        ListIterator e = ctrPts.listIterator();
        while (e.hasNext()) {
            float pp[] = (float[]) e.next();
            pt = new Point2D.Float(pp[0], pp[1]);
            if  (primeraVez) {
                generalPath.moveTo((float) pt.x, (float)pt.y);
                primeraVez = false;
            } else {
                drawTo((float)pt.x , (float)pt.y); 
            }
        }
    }

    /* Dibujado de linea por ptos en coordenadas relativas
    */
    public void drawTo(float x, float y) {
        generalPath.lineTo(x,y);
    }

    /* 
     * define el primer punto en coordenadas relativas y agrega un punto
     * de control mas.
    */
    public void initializeAt(Point p) {
    setLocation(p);
    float pp[];
        pp = new float[2];
        pp[0] = p.x;
        pp[1] = p.y;
        addCtrPoint(pp);
        pp = new float[2];
        pp[0] = p.x + 100f;
        pp[1] = p.y + 100f;
        addCtrPoint(pp);
        redraw();
    }

    //borra de su objetos relacionados a sus relaciones
    public void removeLink() {
        ((RelationshipSymbol)ownerSymbol).removeLink(this);
        ((ObjectSymbol)linkedSymbol).removeLink(this);
    }

}
