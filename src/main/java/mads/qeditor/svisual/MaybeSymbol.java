/*
 * MaybeSymbol draws a dashed connector between two TypeSymbol owners and can be dragged within the
 * JVM as a Transferable that hands over the symbol itself. setLinkedObjects must run before draw
 * and the point methods, because they dereference both owners without null checks. draw chooses
 * one of three routes from the vertical gap between the owners and builds generalPath from three
 * joined segments. getRectBounds reads generalPath, while addCtrPoint, showLine and initializeAt
 * store control points relative to the symbol's location and then call redraw.
 */
package mads.qeditor.svisual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import mads.qeditor.exceptions.EMaybeDefException;

/**
 * A maybe joins either two ObjectSymbols or two RelationshipSymbols; setLinkedObjects rejects any
 * other pairing.
 */
public class MaybeSymbol extends AbstractLink implements Transferable{
    /**
     * Each element is a float[2] already shifted by the symbol's location in addCtrPoint, so the
     * points are relative coordinates.
     */
    protected ArrayList ctrPts = new ArrayList();

    //inicio y fin de objetoLinea
    private Point initPoint = new Point();
    /**
     * initPoint and endPoint hold the centres of owner 1 and owner 2. showLine turns them into the
     * two control points.
     */
    private Point endPoint = new Point();
    
    /**
     * draw, setInitPoint and updateInitPoint read both owners directly, so they must be assigned
     * before any of those calls.
     */
    protected TypeSymbol ownerSymbol1;// referencia a loa objetos unidos por el maybe         
    protected TypeSymbol ownerSymbol2;
    
    /**
     * Being transient, the path is not serialized. draw and redraw rebuild it, and getRectBounds
     * calls redraw when it is null.
     */
    protected transient GeneralPath generalPath;
    
    /**
     * Starting at the origin means relative and absolute control points coincide until the symbol
     * is moved.
     */
    public MaybeSymbol(){
        super();
        setLocation(new Point(0, 0));
    }

    /**
     * COMENTARIO: este mŽtodo se utiliza para constuir objetos de este tipo, por favor no borrar.
     * MŽtodo utilizado por <code>Diagrama</code> para generar instancias.
     * @return AbstractSymbol
     */
    public AbstractSymbol createNew() {
        return new MaybeSymbol();
    }

    /**
     * Each owner's width is split into mRoles+1 slots, and the line attaches at slot orden plus 15
     * px; for example, width 120, mRoles 3 and orden 2 give desp = 2*(120/4) = 60, so x =
     * location.x + 75.
     */
    public void draw(Graphics2D g, int mRoles1, int orden1, int mRoles2, int orden2) {
        generalPath = new GeneralPath();
        float dash1[] = {5.0f, 5.0f};
        // Dashed 3 px stroke, 5 px drawn and 5 px skipped.
        g.setStroke (new BasicStroke(3.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL, 0, dash1, 0));
        
        // mostrar los puntos de control si esta en edicion
        if (isEditMode()) {
                drawCtrPts(g);
        } 
        
        // dibuja el color del objeto
        g.setColor(Color.black);
        if (isSelected()){
            g.setColor(Color.blue);
        }
        
        int v1;
        int v2;
        int tiero;
        float desp;
        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;
        int puntoCruce = 0;

         
        // Distancia entre Cuadrados
        v1 = ownerSymbol1.getLocation().y - (ownerSymbol2.getLocation().y + (int)ownerSymbol2.getRectBounds().height);
        // v2 is owner 1's bottom minus owner 2's top, and it is negative when owner 1 ends above
        // owner 2 starts.
        v2 = (ownerSymbol1.getLocation().y + (int)ownerSymbol1.getRectBounds().height) - ownerSymbol2.getLocation().y;
        int x[] = {0,0,0};
        int y[] = {0,0,0};

        // Route 1 applies when owner 1 is at least 40 px below owner 2, route 2 when it ends at
        // least 40 px above, and route 3 when they overlap vertically; owner 2 at y 0 with height
        // 50 and owner 1 at y 100 give v1 = 50, so route 1.
        if (v1 >= 40) {
            tiero = 1;
        }
        else {
            if (v2 <= -40)  {
                tiero = 2;
            }
            else {
                tiero = 3;
            }
        }

        
        switch (tiero){
            case 1:
                desp = orden2 * (ownerSymbol2.getRectBounds().width /(mRoles2 + 1));
                x2 = ownerSymbol2.getLocation().x + (int)desp + 15;
                y2 = ownerSymbol2.getLocation().y + (int)ownerSymbol2.getRectBounds().height;            
                desp = orden1 * (ownerSymbol1.getRectBounds().width /(mRoles1 + 1));
                x1 = ownerSymbol1.getLocation().x + (int)desp + 15;
                y1 = ownerSymbol1.getLocation().y;            
                // The horizontal run sits midway between y1 and y2+40; with y1 = 100 and y2 = 50
                // it gives 100 - (100-50-40)/2 = 95.
                puntoCruce = y1 - (y1 - y2 - 40) / 2;
                x[0] = x2;
                x[1] = x2;
                x[2] = x2;                
                y[0] = y2; 
                y[1] = y2 + 25; 
                y[2] = y2 + 25;
                break;
            case 2:
                desp = orden2 * (ownerSymbol2.getRectBounds().width /(mRoles2 + 1));
                x2 = ownerSymbol2.getLocation().x + (int)desp + 15;
                y2 = ownerSymbol2.getLocation().y;
                desp = orden1 * (ownerSymbol1.getRectBounds().width /(mRoles1 + 1));
                x1 = ownerSymbol1.getLocation().x + (int)desp + 15;
                y1 = ownerSymbol1.getLocation().y + (int)ownerSymbol1.getRectBounds().height;            
                // The run passes 40 px above owner 2's top edge.
                puntoCruce = Math.abs(y2 - 40);
                x[0] = x2;
                x[1] = x2;
                x[2] = x2;                
                y[0] = y2; 
                y[1] = y2 - 25; 
                y[2] = y2 - 25;
                break;
            case 3:  
                desp = orden2 * (ownerSymbol2.getRectBounds().width /(mRoles2 + 1));
                x2 = ownerSymbol2.getLocation().x + (int)desp + 15;
                y2 = ownerSymbol2.getLocation().y + (int)ownerSymbol2.getRectBounds().height;
                desp = orden1 * (ownerSymbol1.getRectBounds().width /(mRoles1 + 1));
                x1 = ownerSymbol1.getLocation().x + (int)desp + 15;
                y1 = ownerSymbol1.getLocation().y + (int)ownerSymbol1.getRectBounds().height;            
                // Both ends attach to bottom edges, and the run passes 40 px below the lower one
                // so the line wraps under both owners.
                if (y2 > y1) {                    
                    puntoCruce =  Math.abs(y2 + 40);
                }
                else {                    
                    puntoCruce = Math.abs(y1 + 40);
                } 

                x[0] = x2;
                x[1] = x2;
                x[2] = x2;                
                y[0] = y2; 
                y[1] = y2 + 25; 
                y[2] = y2 + 25;
                break;
            default:
                return;
        }
        // The filled marker sits at owner 2's attachment point, with its vertices at x2 reaching
        // 25 px from y2 toward the crossing row.
        g.fillPolygon (x, y, 3);
        //pinta las flechas
        Line2D.Float l1 = new Line2D.Float(x1, y1, x1, puntoCruce);
        Line2D.Float l2 = new Line2D.Float(x1, puntoCruce, x2, puntoCruce);
        Line2D.Float l3 = new Line2D.Float(x2, puntoCruce, x2, y2);
        
        // Appending with connect true joins the segments to this start into one continuous
        // subpath.
        generalPath.moveTo(x1, y1);
        generalPath.append(l1, true);
        generalPath.append(l2, true);
        generalPath.append(l3, true);

        // dibuja generalPath en graphics
        g.draw(generalPath);
    }
    
    /**
     * The integer bounds of the path are offset by the symbol's location and returned as floats.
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
     * The passed array is modified in place into relative coordinates and stored, so callers must
     * not reuse it.
     */
    public void addCtrPoint(float xy[]) {
        xy[0] -= getLocation().x;
        xy[1] -= getLocation().y;
        ctrPts.add(xy);
        redraw();
    }
    
    /**
     * Only a right-button event while in edit mode adds a control point, at the click position.
     */
    public void processMouseEvent(MouseEvent e) {
        if (((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) && isEditMode()) {
        float p[] = new float[2];
        p[0] = e.getPoint().x; 
        p[1] = e.getPoint().y;
        addCtrPoint(p);
        }
    }
    
    //muestra el objetoLinea entre los dos objetos unidos
    public void showLine() {
        // Earlier control points are discarded, leaving exactly the start and end centres.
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
    
    //define los dos elementos de que une el maybe
    public void setLinkedObjects(TypeSymbol object1, TypeSymbol object2) throws EMaybeDefException {
        // Owners are assigned and the points computed before the type check, so a rejected pair
        // still leaves them set on this symbol. Both setInitPoint and setEndPoint read each
        // owner's generalPath.
        ownerSymbol2 = object2;
        ownerSymbol1 = object1;
            
        setInitPoint();
        setEndPoint();
            
        // For a valid pair, each owner registers this maybe through addMaybe.
        if(object1 instanceof ObjectSymbol && object2 instanceof ObjectSymbol) {  
            ownerSymbol1.addMaybe(this); //agrega esta instancia al vector de Maybe.
            ownerSymbol2.addMaybe(this);

            setOwnerSymbol1(ownerSymbol1);
            setOwnerSymbol2(ownerSymbol2);
            return;
        }

        if(object1 instanceof RelationshipSymbol && object2 instanceof RelationshipSymbol) {   
            ownerSymbol1.addMaybe(this);
            ownerSymbol2.addMaybe(this);
            setOwnerSymbol1(ownerSymbol1);
            setOwnerSymbol2(ownerSymbol2);
            return;
        }
        throw new EMaybeDefException("A maybe links two object types or two relationship types");
    }
    
    public void setInitPoint() {
            // The centre of owner 1's path bounds is offset by its location; location (10,20) with
            // 100x40 bounds gives (60,40).
            initPoint.x = ownerSymbol1.getLocation().x + (int)ownerSymbol1.generalPath.getBounds2D().getWidth()/2;
            initPoint.y = ownerSymbol1.getLocation().y + (int)ownerSymbol1.generalPath.getBounds2D().getHeight()/2;
    }
    
    public void setEndPoint() {   
            endPoint.x =  (int)ownerSymbol2.getLocation().getX() + (int)ownerSymbol2.generalPath.getBounds2D().getWidth()/2;
            endPoint.y =  (int)ownerSymbol2.getLocation().getY() + (int)ownerSymbol2.generalPath.getBounds2D().getHeight()/2;        
    }
    
    /**
     * Repeats setInitPoint's computation so the point follows owner 1's current location and size.
     */
    public void updateInitPoint() {
            initPoint.x = ownerSymbol1.getLocation().x + (int)ownerSymbol1.generalPath.getBounds2D().getWidth()/2;
            initPoint.y = ownerSymbol1.getLocation().y + (int)ownerSymbol1.generalPath.getBounds2D().getHeight()/2;    
    }
        
    public void updateEndPoint() { 
            endPoint.x =  (int)ownerSymbol2.getLocation().getX() + (int)ownerSymbol2.generalPath.getBounds2D().getWidth()/2;
            endPoint.y =  (int)ownerSymbol2.getLocation().getY() + (int)ownerSymbol2.generalPath.getBounds2D().getHeight()/2;
    }
    
    /**
     * The live Point is returned, so changes made by a caller alter this symbol's state.
     */
    public Point getInitPoint() {
        return initPoint;
    }

    public Point getEndPoint() {
        return endPoint;
    }
    
    public void setOwnerSymbol1(TypeSymbol object){
        this.ownerSymbol1 = object;
    }

    public TypeSymbol getOwnerSymbol1(){
        return ownerSymbol1;
    }  
    
     public void setOwnerSymbol2(TypeSymbol object){
        this.ownerSymbol2 = object;
    }

    public TypeSymbol getOwnerSymbol2(){
        return ownerSymbol2;
    }
    
    /**
     * Replaces generalPath with a fresh path and walks the control points in order.
     */
    public void redraw() {
		boolean primeraVez = true;
		generalPath = new GeneralPath();
		Point2D pt;
		ListIterator e = ctrPts.listIterator();
		while (e.hasNext()) {
			float pp[] = (float[]) e.next();
			pt = new Point2D.Float(
				(float) pp[0],
				(float) pp[1]);
			if (primeraVez) {
				primeraVez = false;
			}
		}
    }

    
     public void drawTo(float x, float y) {
     }

     /**
      * The first control point equals the location, so it is stored as (0,0); the second becomes
      * (100,100) relative.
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
     
    /* Acciones de Drag and Drop */
     
    static DataFlavor dataFlavor;
    
    static {
        try {
            // The flavor is a local object reference for this class, so a drag within the same JVM
            // carries the symbol object.
            dataFlavor = new DataFlavor("application/x-java-jvm-local-objectref; class=mads.qeditor.svisual.MaybeSymbol");
        } catch (java.lang.ClassNotFoundException e) {
            System.out.println("flavour error "+ e.getMessage());
            // When the flavor is null, isDataFlavorSupported returns false for every flavor.
            dataFlavor = null;
        }
    }
    
    /**
     * Static initializers run in textual order, so this array is built after the block above and
     * holds its result.
     */
    static DataFlavor flavors[] = {dataFlavor};
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(dataFlavor);
    }
    
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The symbol itself is returned, not a copy.
        if (flavor.equals(dataFlavor)) return this;
        throw new UnsupportedFlavorException(flavor);
    }
    
    public DataFlavor[] getTransferDataFlavors() {
        return flavors;
    } 
}
