package mads.qeditor.svisual;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import mads.qeditor.exceptions.EIsaDefException;
import mads.qeditor.exceptions.EMaybeDefException;
import mads.qeditor.stree.CustomTree;
import mads.qeditor.stree.CustomTreeModel;
import mads.qeditor.ui.Editor;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomain;
import mads.tstructure.utils.TList;

/**
 * <p>Classe que representa o comportamento por defeito de um
 * simbolo tipo gráfico no editor</p>
 */
abstract public class TypeSymbol extends AbstractSymbol implements Transferable {
    /**
     * <p>Arraylist que guarda um conjunto com as coordenadas dos pontos de controle</p>
     */
    protected ArrayList ctrPts = new ArrayList();

    /** Espessura do stroke usado para as fontes e outros elementos do simbolo */
    private int strokeWidth = 1;

    /** Retângulo que serve de limite ao objeto principal */
    transient Rectangle2D rectangleMain;

    /** Retângulo que serve de limite ao objeto de atributos  */
    transient Rectangle2D rectangleAttributes;

    /** Retângulo que serve de limite ao objeto de métodos  */
    transient Rectangle2D rectangleMethods;

    /** Retângulo que serve de limite ao objeto de identificadores */
    transient Rectangle2D rectangleIdentifiers;

    transient Graphics2D gRef;

    /**
     * <p>Path que desenha o object type do simbolo</p>
     * @see java.awt.geom.GeneralPath
     */
    protected transient GeneralPath generalPath = new GeneralPath();

    private int i;

    /**
     * <p>Referência para o tipo de objetos correspondente ao simbolo</p>
     */
    protected TObjectType objectType;

    /**
     * <p>Referência para o tipo de relacionamentos correspondente ao simbolo</p>
     */
    protected TRelationshipType relationshipType;

    /**
     * <p>Referencia para a informacao genérica do type correspondente</p>
     */
    protected TType type;

    /**
     * Modelo da arvore que representa visualmente alguns espaços de nome do MADS
     */
    protected transient CustomTreeModel treeModel;

    /**
     * Arvore que representa visualmente alguns espaços de nome do MADS
     */
    protected transient CustomTree tree;

    /** Variável do botão seleccionado do painel de comuns do objectSymbol */
    protected boolean attributesVisibility = true;

    /** Variável do botão seleccionado do painel de comuns do objectSymbol */
    protected boolean methodsVisibility = true;

    /** Variável do botão seleccionado do painel de comuns do objectSymbol */
    protected boolean identifiersVisibility = true;

    /** Variável do botão seleccionado do painel de comuns do objectSymbol */
    protected boolean inheritedVisibility = true;

    /** Variável do botão seleccionado do painel de comuns do objectSymbol */
    protected boolean inferredRStampsVisibility = true;

    /**
     * Lista de Relacionamentos partilhados
     */
    protected Vector links;

    /**
     * vector supertype
     */
    protected TList supertypeSymbols;

    /**
     * vector subtype
     */
    protected TList subtypeSymbols;

    /**
     * vector roles
     */
    protected TList roleSymbols;

    /**
     * vector maybe
     */
    protected TList maybeSymbols;


    /** Valores para o tipo de squiggle que implica um supertype em relação a um subtype */
    public static final int NONE = 200;
    /**
     * These constants continue from NONE in steps of one, giving 201 to 204. Code that compares
     * against them relies on those exact values.
     */
    static public final int PLAIN = 201;
    static public final int REFINE = 202;
    static public final int REDEFINE = 203;
    static public final int OVERLOAD = 204;


    /** Construtor da classe quando esta recebe um objectType */
    public TypeSymbol(TObjectType objectType, CustomTree tree) {
        // Only objectType and type are set here. relationshipType stays null, so code that asks
        // for the relationship type of an object symbol gets null.
        this.objectType = objectType;
        this.tree = tree;
        // A null tree is allowed. In that case treeModel also stays null, so code that uses the
        // model must check it first.
        if (tree != null) {
            this.treeModel = (CustomTreeModel) tree.getModel();
        }
        type = objectType;

        links = new Vector();
        // The link lists are used elsewhere through casts to LinkedList, so each TList must be a
        // LinkedList subclass or those casts fail at run time.
        supertypeSymbols = new TList();
        subtypeSymbols = new TList();
        roleSymbols = new TList();
        maybeSymbols = new TList();
    }

    /** Construtor da classe quando esta recebe um relationshipType */
    public TypeSymbol(TRelationshipType relationshipType, CustomTree tree) {
        // Only relationshipType and type are set here. objectType stays null.
        this.relationshipType = relationshipType;
        this.tree = tree;
        if (tree != null) {
            this.treeModel = (CustomTreeModel) tree.getModel();
        }
        type = relationshipType;

        links = new Vector();
        supertypeSymbols = new TList();
        subtypeSymbols = new TList();
        roleSymbols = new TList();
        maybeSymbols = new TList();
    }

    /** Construtor da classe quando esta recebe um type */
    public TypeSymbol(TType type, CustomTree tree) {
        // With this constructor both objectType and relationshipType stay null; only the generic
        // type is kept.
        this.type = type;
        this.tree = tree;
        if (tree != null) {
            this.treeModel = (CustomTreeModel) tree.getModel();
        }

        links = new Vector();
        supertypeSymbols = new TList();
        subtypeSymbols = new TList();
        roleSymbols = new TList();
        maybeSymbols = new TList();
    }


    /** Método que implementa cada classe constituinte */
    public abstract void draw(Graphics2D g);

    /**
     * <p>Método que devolve um retângulo com as medidas do symbol
     *
     * @return Retângulo que envolve o symbol
     */
    public Rectangle2D.Float getRectBounds() {
        // The 10 by 10 box at the symbol location is only a fallback. Whenever generalPath is not
        // null its bounds replace it, so the result follows the path and not getLocation().
        Rectangle2D.Float r = new Rectangle2D.Float(getLocation().x, getLocation().y, 10, 10); // retângulo inicial
        if (generalPath != null)
            r = (Rectangle2D.Float) generalPath.getBounds2D();
        return r;
    }

    /**
     * <p>Método que desenha os handles do simbolo rectangulo correspondentes aos pontos
     * de controlo do symbol2D<br>
     * O path é local ao simbolo</p>
     * @param d - parâmetro que corresponde ao Graphics2D
     */
    public void drawCtrPts(Graphics2D d) {
        Color saveColor = d.getColor();
        Point2D.Float aRef;
        // Each entry in ctrPts is a float[] whose first two values are x and y, relative to the
        // symbol. The location is added when drawing, so the points must not be stored in absolute
        // coordinates.
        ListIterator i = this.ctrPts.listIterator();
        while (i.hasNext()) {
            float[] coords = (float[]) i.next();
            aRef = new Point2D.Float(coords[0], coords[1]);
            d.setColor(Color.blue);
            // The two circles are drawn around the same centre: a blue one of diameter 4 inside a
            // black one of diameter 6. For a point at (10, 20) with location (100, 50), the blue
            // oval starts at (108, 68) and the black one at (107, 67).
            d.drawOval((int) aRef.x - 2 + getLocation().x,
                    (int) aRef.y - 2 + getLocation().y, 4, 4);
            d.setColor(Color.black);
            d.drawOval((int) aRef.x - 3 + getLocation().x,
                    (int) aRef.y - 3 + getLocation().y, 6, 6);
        }
        // The caller's colour is restored, but the colour set in the loop only lasts until then.
        d.setColor(saveColor);
    }

    /** Metodo que processa um MouseEvent */
    public void processMouseEvent(MouseEvent e) {
        int i;
        IsaSymbol isa;

        // Only a drag outside edit mode moves the whole symbol. In edit mode the drag is ignored
        // here, and every other event type does nothing.
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && !editMode) {
            setLocation(e.getPoint());

            // atualizar supertypeSymbols
            int size = ((LinkedList) supertypeSymbols).size();
            for (i = 0; i < size; i++) {
                isa = (IsaSymbol) (((LinkedList) supertypeSymbols).get(i));
                isa.updateEndPoint();
                isa.showLine();
            }

            // atualizar subtypeSymbols
            int size1 = ((LinkedList) subtypeSymbols).size();
            for (i = 0; i < size1; i++) {
                isa = (IsaSymbol) (((LinkedList) subtypeSymbols).get(i));
                isa.updateInitPoint();
                isa.showLine();
            }

            return;
        }
    }

    /** Método para redesenhar um simbol */
    public void redraw() {
    }


    /**
     * The width is stored for drawing code to use; nothing here checks that it is positive.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * <p>Desenha o retângulo tracejado que envolve o simbolo</p>
     *
     * @param d - parâmetro que corresponde ao Graphics2D
     */
    protected void drawRectBounds(Graphics2D d) {
        if (getRectBounds() == null)
            return;
        float dash1[] = {3.0f, 3.0f};
        float dash2[] = {5.0f, 5.0f};
        d.setColor(Color.blue);
        // Edit mode is shown by a shorter 3 on 3 dash with square caps. Normal mode uses a 5 on 5
        // dash with round caps. Both are 2 pixels wide, and the stroke set here is not restored
        // afterwards.
        if (editMode)
            d.setStroke(new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND, 0.0f, dash1, 0.0f));
        else
            d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, dash2, 0.0f));
        d.draw(getRectBounds());
    }


    /** Método que implementa o dialogo de edição de um simbolo */
    public void editProperties() {
        // Editing properties here only redraws, and redraw is empty in this class; subclasses
        // supply the real behaviour.
        redraw();
    }

    /** Método que implementa a criação de uma nova forma */
    public AbstractSymbol createNew() {
        // Returns null, so callers of createNew on a symbol that does not override it get no new
        // shape.
        return null;
    }

    /** Coloca a variavel attributesVisibility activa ou inativa */
    public void setAttributesVisibility(boolean attributesVisibility) {
        this.attributesVisibility = attributesVisibility;
    }

    /** Devolve o estado da visibilidade dos atributos */
    public boolean getAttributesVisibility() {
        return attributesVisibility;
    }

    /** Coloca a variavel methodsVisibility activa ou inativa */
    public void setMethodsVisibility(boolean methodsVisibility) {
        this.methodsVisibility = methodsVisibility;
    }

    /** Devolve o estado da visibilidade dos métodos */
    public boolean getMethodsVisibility() {
        return methodsVisibility;
    }

    /** Coloca a variavel identifiersVisibility activa ou inativa */
    public void setIdentifiersVisibility(boolean identifiersVisibility) {
        this.identifiersVisibility = identifiersVisibility;
    }

    /** Devolve o estado da visibilidade dos identificadores */
    public boolean getIdentifiersVisibility() {
        return identifiersVisibility;
    }

    /** Coloca a variavel inheritedVisibility activa ou inativa */
    public void setInheritedVisibility(boolean inheritedVisibility) {
        this.inheritedVisibility = inheritedVisibility;
    }

    /** Devolve o estado da visibilidade dos elementos herdados */
    public boolean getInheritedVisibility() {
        return inheritedVisibility;
    }

    /** Coloca a variavel inferredRStampsVisibility activa ou inativa */
    public void setInferredRStampsVisibility(boolean inferredRStampsVisibility) {
        this.inferredRStampsVisibility = inferredRStampsVisibility;
    }

    /** Devolve o estado da visibilidade dos inferred RStamps */
    public boolean getInferredRStampsVisibility() {
        return inferredRStampsVisibility;
    }


    /** Método que coloca um link na lista correspondente */
    public void addLink(AbstractLink link) {
        links.addElement(link);
    }

    /** Método que coloca um supertype na lista correspondente */
    public void addSupertype(IsaSymbol isaSymbol) throws EIsaDefException {
        ((LinkedList) supertypeSymbols).add(isaSymbol);
    }

    /** Método que coloca um subtype na lista correspondente */
    public void addSubtype(IsaSymbol isaSymbol) {
        ((LinkedList) subtypeSymbols).add(isaSymbol);
    }

    /** remove um superType */
    public void removeSupertype(IsaSymbol isaSymbol) {
        ((LinkedList) supertypeSymbols).remove(isaSymbol);
    }

    /** remove um subtype */
    public void removeSubtype(IsaSymbol isaSymbol) {
        ((LinkedList) subtypeSymbols).remove(isaSymbol);
    }

    /** Método que coloca um maybe na lista correspondente */
    public void addMaybe(MaybeSymbol maybe) throws EMaybeDefException {
        ((LinkedList) maybeSymbols).add(maybe);
    }

    /** remove um maybe na lista correspondente */
    public void removeMaybe(MaybeSymbol maybe) {
        // The contains check means that removing a maybe that was never added, or was already
        // removed, leaves the list unchanged.
        if (((LinkedList) maybeSymbols).contains(maybe)) {
            ((LinkedList) maybeSymbols).remove(maybe);
        }
    }


    /** Método que apaga no type todas as ligações existentes (roles, isa e maybe) */
    public void removeAllLinks(Draw draw) {

        // Roles are only dropped from this list; no drawing object is told, unlike the isa and
        // maybe links below. Walking from the end keeps each index valid while items are removed.
        for (int i = ((LinkedList) roleSymbols).size() - 1; i >= 0; i--) {
            ((LinkedList) roleSymbols).remove(i);
        }

        // The loop runs backwards because deleteIsaSymbol is expected to call back into
        // removeSubtype and shrink this list while it is walked. A forward loop would skip every
        // second entry once the list shrinks under it.
        for (int i = ((LinkedList) subtypeSymbols).size() - 1; i >= 0; i--) {
            draw.deleteIsaSymbol((IsaSymbol) (((LinkedList) subtypeSymbols).get(i)));
        }

        // Same reverse walk as for subtypes: each delete may remove the entry at index i, so
        // walking from the end never skips an entry or reads past the new size.
        for (int i = ((LinkedList) supertypeSymbols).size() - 1; i >= 0; i--) {
            draw.deleteIsaSymbol((IsaSymbol) (((LinkedList) supertypeSymbols).get(i)));
        }

        // Maybe links are removed through the drawing object in reverse order for the same reason,
        // since a delete may call removeMaybe on this symbol.
        for (int i = ((LinkedList) maybeSymbols).size() - 1; i >= 0; i--) {
            draw.deleteMaybeSymbol((MaybeSymbol) (((LinkedList) maybeSymbols).get(i)));
        }
    }


    /** Devolve um icon para o domain passado como parametro */
    protected ImageIcon getDomainIcon(TDomain domain) {
        // Names are matched exactly and are case sensitive. Any domain not listed returns null, so
        // callers must handle a missing icon. Calling this with a null domain or a domain with a
        // null name throws NullPointerException.
        if (domain.getName().compareTo("Geo") == 0)
            return Editor.create("geo");
        else
        if (domain.getName().compareTo("SimpleGeo") == 0)
            return Editor.create("simplegeo");
        else
        if (domain.getName().compareTo("ComplexGeo") == 0)
            return Editor.create("complexgeo");
        else
        if (domain.getName().compareTo("Point") == 0)
            return Editor.create("point");
        else
        if (domain.getName().compareTo("Line") == 0)
            return Editor.create("line");
        else
        if (domain.getName().compareTo("OrientedLine") == 0)
            return Editor.create("orientedline");
        else
        if (domain.getName().compareTo("SimpleArea") == 0)
            return Editor.create("simplearea");
        else
        if (domain.getName().compareTo("MultiPoint") == 0)
            return Editor.create("multipoint");
        else
        if (domain.getName().compareTo("MultiLine") == 0)
            return Editor.create("multiline");
        else
        if (domain.getName().compareTo("MultiOrientedLine") == 0)
            return Editor.create("multiorientedline");
        else
        if (domain.getName().compareTo("ComplexArea") == 0)
            return Editor.create("complexarea");
        else
        if (domain.getName().compareTo("Temporal") == 0)
            return Editor.create("temporal");
        else
        if (domain.getName().compareTo("SimpleTime") == 0)
            return Editor.create("simpletime");
        else
        if (domain.getName().compareTo("ComplexTime") == 0)
            return Editor.create("complextime");
        else
        if (domain.getName().compareTo("Instant") == 0)
            return Editor.create("instant");
        else
        if (domain.getName().compareTo("Interval") == 0)
            return Editor.create("interval");
        else
        if (domain.getName().compareTo("InstantSet") == 0)
            return Editor.create("instantset");
        else
        if (domain.getName().compareTo("IntervalSet") == 0)
            return Editor.create("intervalset");
        else
            return null;
    }

    /** devolve a informação genérica do type */
    public TType getUserObject() {
        return type;
    }

    /** coloca a informação genérica do type */
    public void setUserObject(TType type) {
        // Replaces only the generic type; objectType and relationshipType keep whatever they held
        // before.
        this.type = type;
    }

    /** Métodos abstractos que implementam a interface Transferable */

    public abstract Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException;

    public abstract boolean isDataFlavorSupported(DataFlavor flavor);

    public abstract DataFlavor[] getTransferDataFlavors();
}
