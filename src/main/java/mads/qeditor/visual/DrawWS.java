package mads.qeditor.visual;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import mads.qeditor.sui.DDPane;
import mads.qeditor.sui.Overview;
import mads.qeditor.svisual.Director;
import mads.qeditor.svisual.Draw;
import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QRoleNode;
import mads.qeditor.ui.Editor;
import mads.qeditor.ui.PrintPreview;
import mads.qeditor.ui.ToolboxReps;
import mads.qstructure.core.QIsa;
import mads.qstructure.core.QObjectType;
import mads.qstructure.core.QRelationshipType;
import mads.qstructure.core.QRole;
import mads.qstructure.core.QSchema;
import mads.qstructure.core.QType;
import mads.tstructure.core.TObjectType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * Drawing panel of the query schema: the sibling of <code>svisual.Draw</code> for the Q-symbols.
 * It holds the symbols of the query diagram, draws, prints and saves them, and keeps them in line
 * with the query schema built in the query tree (<code>DNDTree</code>).
 *
 * Selection and moving are done by a <code>DrawWSMouseListener</code>, which marks the symbols
 * themselves as selected.
 *
 * @see mads.qeditor.svisual.Draw
 */
public class DrawWS extends JPanel implements Printable {

    /**
     * The symbols of the diagram. This is the draw order: links are drawn before types, and for
     * links of the same kind list order sets their offsets.
     */
    public ArrayList symbols = new ArrayList();

    /** The selected symbol, as last found by getSelectedSymbol. */
    public transient QAbstractSymbol selectedSymbol;

    /** The actions performed on the query diagrams, most recent last. */
    public static QActionStack undoList = new QActionStack();

    /** Scale of the diagram on printed pages. */
    public double scalePrint;

    /**
     * This counter is static, so all query diagrams share one cascading offset for new types.
     */
    private static int i = 0; // used to place new symbols

    private transient Editor editor;
    private transient Director director;
    private transient DNDTree dndTree;
    private transient JScrollPane spane;
    private transient ToolboxReps repsToolbox;
    private QSchema qSchema;
    private File fileMur2; // the database schema (.mur2) the query is built on
    private String fileName; // the file the query is saved to
    private String lastUpdate; // used to store last update in the draw
    private int prevwidth;
    private int prevheight;

    /**
     * Creates the query diagram.
     *
     * @param editor the editor window
     * @param panelTree the panel of the database schema tree
     * @param oview overview of the diagram; the query diagram has none and is given null
     */
    public DrawWS(Editor editor, DDPane panelTree, Overview oview) {
        setLayout(null);
        setBackground(Color.white);
        // This is only the starting size; paint grows it to cover the symbols.
        setPreferredSize(new Dimension(500, 400));
        this.editor = editor;
        // A scale of 0.5 prints the diagram at half its screen size.
        scalePrint = 0.5;
        // One listener for clicks and drags, so the symbol selected by a press is the one a
        // following drag moves.
        DrawWSMouseListener listener = new DrawWSMouseListener();
        // Both registrations use the same listener object.
        addMouseListener(listener);
        addMouseMotionListener(listener);
    } /* DrawWS.DrawWS(Editor editor, DDPane panelTree, Overview oview) */

    /**
     * Adds a symbol to the diagram.
     */
    public void add(QAbstractSymbol b) {
        symbols.add(b);
        repaint();
    } /* DrawWS.add(QAbstractSymbol b) */

    /**
     * Adds the symbol of a query object type. The symbols land one under the other at a cascading
     * offset, the first ones at (10,10), (13,13), (16,16).
     *
     * @param a the query object type
     * @return the new symbol
     */
    public QObjectSymbol addObjectType(QObjectType a) {
        Point point = new Point(10 + i, 10 + i);
        // i is static and only grows: newDraw does not reset it, so each new type of any query
        // diagram lands 3 points further down and right than the previous one.
        i = i + 3;
        QAbstractSymbol b = new QObjectSymbol(a, dndTree).createNew();
        b.setLocation(point);
        add(b);
        return (QObjectSymbol) b;
    } /* DrawWS.addObjectType(QObjectType a) */

    /**
     * Adds the symbol of a query relationship type, at the same cascading offset as object types.
     *
     * @param a the query relationship type
     * @return the new symbol
     */
    public QRelationshipSymbol addRelationshipType(QRelationshipType a) {
        Point point = new Point(10 + i, 10 + i);
        i = i + 3;
        QAbstractSymbol b = new QRelationshipSymbol(a, dndTree).createNew();
        b.setLocation(point);
        add(b);
        return (QRelationshipSymbol) b;
    } /* DrawWS.addRelationshipType(QRelationshipType a) */

    /**
     * Adds the symbol of an is-a link between two type symbols.
     *
     * @param anisa the query is-a link
     * @param o the supertype's symbol (the linked end, where the triangle is drawn)
     * @param r the subtype's symbol (the owner end)
     * @return the new symbol, or null when a symbol or the link is missing
     */
    public QAbstractSymbol addIsa(QIsa anisa, QTypeSymbol o, QTypeSymbol r) {
        QIsaSymbol a = null;

        // With any argument null nothing is created or added, and null is returned.
        if (r != null && o != null && anisa != null) {
            a = (QIsaSymbol) (new QIsaSymbol(this)).createNew();
            a.setUserObject(anisa);
            a.setOwnerSymbol(r);
            a.setLinkedSymbol(o);
            a.setInitPoint();
            // o gets the link as a subtype and r as a supertype, since o is the supertype's
            // symbol.
            a.setEndPoint();
            o.addSubtype(a);
            r.addSupertype(a);
            add(a);
            a.showLine();
        }
        return a;
    } /* DrawWS.addIsa(QIsa anisa, QTypeSymbol o, QTypeSymbol r) */

    /**
     * Adds the symbol of a role, as a query tree role node shows it, and links the two.
     *
     * @param o the symbol of the role's object type
     * @param r the symbol of the role's relationship type
     * @param node the role's node in the query tree
     * @return the new symbol, or null when a symbol is missing
     */
    public QRoleSymbol addRole(QObjectSymbol o, QRelationshipSymbol r, QRoleNode node) {
        if (o == null || r == null) {
            return null;
        }
        QRoleSymbol role = new QRoleSymbol();
        role.setLinkedObjects(o, r);
        add(role);
        role.showLine();
        // The role symbol and the tree node point to each other; a null node leaves the symbol
        // without a node.
        role.setAssociatedRoleNode(node);
        if (node != null) {
            node.setAssociatedSymbol(role);
        }
        return role;
    } /* DrawWS.addRole(QObjectSymbol o, QRelationshipSymbol r, QRoleNode node) */

    /**
     * Adds the symbol of a query role.
     *
     * @param qRole the query role
     * @param o the symbol of the role's object type
     * @param r the symbol of the role's relationship type
     * @return the new symbol, or null when a symbol is missing
     */
    public QRoleSymbol addRole(QRole qRole, QObjectSymbol o, QRelationshipSymbol r) {
        if (o == null || r == null) {
            return null;
        }
        QRoleSymbol role = new QRoleSymbol();
        role.setUserObject(qRole);
        role.setLinkedObjects(o, r);
        add(role);
        role.showLine();
        return role;
    } /* DrawWS.addRole(QRole qRole, QObjectSymbol o, QRelationshipSymbol r) */

    /**
     * Returns the symbol of a query object type, or null.
     */
    public QObjectSymbol getObjectSymbol(QObjectType o) {
        return GetQTypeSymbolBrigde.getQObjectSymbol(o, symbols);
    } /* DrawWS.getObjectSymbol(QObjectType o) */

    /**
     * Returns the symbol of a query object type over the given database object type, or null.
     * The same database type may be in the query more than once; the latest symbol is returned,
     * which is the one just added when the query tree adds a supertype.
     */
    public QObjectSymbol getObjectSymbol(TObjectType o) {
        // Searching from the end returns the most recently added symbol when several share the
        // same database type.
        for (int s = symbols.size() - 1; s >= 0; s--) {
            if (symbols.get(s) instanceof QObjectSymbol) {
                QType qType = ((QObjectSymbol) symbols.get(s)).getUserObject();
                // A symbol with no query type is skipped.
                if (qType != null && o.equals(qType.getOwnRef())) {
                    return (QObjectSymbol) symbols.get(s);
                }
            }
        }
        return null;
    } /* DrawWS.getObjectSymbol(TObjectType o) */

    /**
     * Returns the selected symbol, the first symbol of the diagram marked as selected, or null.
     */
    public QAbstractSymbol getSelectedSymbol() {
        // The field is reset first, so it is null when no symbol is selected.
        selectedSymbol = null;
        for (int s = 0; s < symbols.size(); s++) {
            if (((QAbstractSymbol) symbols.get(s)).isSelected()) {
                selectedSymbol = (QAbstractSymbol) symbols.get(s);
                break;
            }
        }
        return selectedSymbol;
    } /* DrawWS.getSelectedSymbol() */

    /**
     * Returns the symbol under the point, or null. Symbols are tested in list order and the first
     * hit is returned: a type symbol hits through its bounds, a link through its path.
     *
     * @param p point in diagram coordinates
     * @param digits tolerance, in points, for type symbols
     */
    public QAbstractSymbol getSymbolAt(Point p, int digits) {
        // The probe is a 3 by 3 square centred on the point, so a click within 1 point of a line
        // still hits it.
        Rectangle r = new Rectangle((int) p.getX() - 1, (int) p.getY() - 1, 3, 3);
        // getGraphics returns null while the panel is not displayable; then only type symbols can
        // be hit, since hit testing a path needs a Graphics2D.
        Graphics2D g2d = (Graphics2D) getGraphics();
        try {
            for (int s = 0; s < symbols.size(); s++) {
                Object symbol = symbols.get(s);
                if (symbol instanceof QTypeSymbol) {
                    if (((QAbstractSymbol) symbol).contains(p, digits)) {
                        return (QAbstractSymbol) symbol;
                    }
                }
                if (g2d == null) {
                    continue;
                }
                if (symbol instanceof QRoleSymbol) {
                    GeneralPath path = ((QRoleSymbol) symbol).generalPath;
                    if (path != null && g2d.hit(r, path, true)) {
                        return (QAbstractSymbol) symbol;
                    }
                }
                if (symbol instanceof QIsaSymbol) {
                    ArrayList paths = ((QIsaSymbol) symbol).paths;
                    for (int j = 0; j < paths.size(); j++) {
                        if (g2d.hit(r, (GeneralPath) paths.get(j), true)) {
                            return (QAbstractSymbol) symbol;
                        }
                    }
                }
                if (symbol instanceof QMaybeSymbol) {
                    GeneralPath path = ((QMaybeSymbol) symbol).generalPath;
                    if (path != null && g2d.hit(r, path, true)) {
                        return (QAbstractSymbol) symbol;
                    }
                }
            }
        } finally {
            if (g2d != null) {
                // getGraphics hands out a new context on every call, so it is disposed here on
                // every return path.
                g2d.dispose();
            }
        }
        return null;
    } /* DrawWS.getSymbolAt(Point p, int digits) */

    /**
     * Deletes the selected symbol from the diagram.
     *
     * @return the deleted symbol, or null when none was selected
     */
    public QAbstractSymbol deleteSelectedSymbol() {
        QAbstractSymbol b = getSelectedSymbol();
        if (b != null) {
            deleteSymbol(b);
        }
        return b;
    } /* DrawWS.deleteSelectedSymbol() */

    /**
     * Deletes the symbol of a query object type, with its roles and links.
     */
    public void deleteObjectSymbol(QObjectType o) {
        QObjectSymbol a = getObjectSymbol(o);
        if (a != null) {
            deleteSymbol(a);
        }
    } /* DrawWS.deleteObjectSymbol(QObjectType o) */

    /**
     * Deletes the symbol of a query relationship type, with its roles and links.
     */
    public void deleteRelationshipSymbol(QRelationshipType o) {
        QRelationshipSymbol a = GetQTypeSymbolBrigde.getQRelationshipSymbol(o, symbols);
        if (a != null) {
            deleteSymbol(a);
        }
    } /* DrawWS.deleteRelationshipSymbol(QRelationshipType o) */

    /**
     * Deletes a symbol from the diagram. The query schema is not changed: the callers delete the
     * query elements themselves.
     *
     * A type symbol leaves the diagram first and then loses its roles and links. A link is
     * detached from the ends that are still in the diagram; the type symbol being deleted clears
     * its own lists (QTypeSymbol.removeAllLinks), so they are not changed under it.
     */
    public void deleteSymbol(QAbstractSymbol b) {
        // Removing b first makes the contains checks below fail for b itself, so a link deleted on
        // behalf of this type symbol leaves the type's own lists to removeAllLinks.
        symbols.remove(b);

        if (b instanceof QTypeSymbol) {
            QTypeSymbol t = (QTypeSymbol) b;
            // Roles are deleted from the last one back, because each deletion takes the role out
            // of this same list.
            for (int j = t.roleSymbols.size() - 1; j >= 0; j--) {
                deleteSymbol((QAbstractSymbol) t.roleSymbols.get(j));
            }
            t.removeAllLinks(this);
        }

        if (b instanceof QRoleSymbol) {
            QRoleSymbol role = (QRoleSymbol) b;
            QTypeSymbol owner = role.getOwnerSymbol();
            QTypeSymbol linked = role.getLinkedSymbol();
            if (owner instanceof QRelationshipSymbol) {
                ((QRelationshipSymbol) owner).removeLink(role);
                ((QRelationshipSymbol) owner).removeRoleSymbol(role);
            }
            if (linked instanceof QObjectSymbol) {
                ((QObjectSymbol) linked).removeLink(role);
                ((QObjectSymbol) linked).removeRoleSymbol(role);
            }
        }

        if (b instanceof QIsaSymbol) {
            QIsaSymbol isa = (QIsaSymbol) b;
            if (symbols.contains(isa.getOwnerSymbol())) {
                isa.getOwnerSymbol().removeSupertype(isa);
            }
            if (symbols.contains(isa.getLinkedSymbol())) {
                isa.getLinkedSymbol().removeSubtype(isa);
            }
        }

        if (b instanceof QMaybeSymbol) {
            QMaybeSymbol maybe = (QMaybeSymbol) b;
            if (symbols.contains(maybe.getOwnerSymbol1())) {
                maybe.getOwnerSymbol1().removeMaybe(maybe);
            }
            if (symbols.contains(maybe.getOwnerSymbol2())) {
                maybe.getOwnerSymbol2().removeMaybe(maybe);
            }
        }

        if (selectedSymbol == b) {
            // A deleted symbol must not stay the selected one.
            selectedSymbol = null;
        }
        repaint();
    } /* DrawWS.deleteSymbol(QAbstractSymbol b) */

    /**
     * Brings the type symbols in line with the representations of the query schema: every
     * representation that the schema no longer has is removed from the types of the diagram. It
     * runs after a representation is removed from the schema and after types are added or
     * deleted, since a type copied into the query starts with all the representations of its
     * database type.
     */
    public void synchTypesReps() {
        if (qSchema == null) {
            return;
        }
        Collection schemaReps = qSchema.getRepresentations();
        for (int s = 0; s < symbols.size(); s++) {
            if (!(symbols.get(s) instanceof QTypeSymbol)) {
                continue;
            }
            QType qType = ((QTypeSymbol) symbols.get(s)).getUserObject();
            if (qType == null) {
                continue;
            }
            for (Iterator it = qType.getRepresentations().iterator(); it.hasNext();) {
                TRepresentation rep = (TRepresentation) it.next();
                // Representations are matched with the schema's collection by contains, that is by
                // equals.
                if (!schemaReps.contains(rep)) {
                    try {
                        qType.removeRepresentation(rep);
                    } catch (InvalidElementException exc) {
                        // A removal that fails shows its message and the loop goes on with the
                        // other representations.
                        JOptionPane.showMessageDialog(null, exc.getMessage(), "Alert window", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        repaint();
    } /* DrawWS.synchTypesReps() */

    /**
     * Starts a new, empty diagram. The query schema is set apart by the caller.
     */
    public void newDraw() {
        // A new list is made instead of clearing the old one, so a list obtained earlier, such as
        // one handed to the tree, keeps its contents.
        symbols = new ArrayList();
        selectedSymbol = null;
        fileName = null;
        // undoList is static, so this clears the recorded actions of every query diagram, not only
        // this one.
        undoList.removeAllElements();
        repaint();
    } /* DrawWS.newDraw() */

    /**
     * paint method comment. used to draw the graphic components on panel
     * @param g java.awt.Graphics
     */
    public void paint(Graphics g) {
        super.paint(g);
        try {
            Graphics2D g2d = (Graphics2D) g;
            Hashtable hash = new Hashtable();
            hash.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2d.setRenderingHints(hash);

            drawSymbols(g2d);

            // The stored size only ever grows: it is the largest panel size seen, widened to
            // cover every symbol, so the scroll area never shrinks while symbols are moved.
            if (getSize().width > prevwidth) {
                // prevwidth and prevheight never decrease, and newDraw does not reset them.
                prevwidth = getSize().width;
            }
            if (getSize().height > prevheight) {
                prevheight = getSize().height;
            }
            correctwindow();
            // Preferred size and revalidate are set on every paint so the scroll pane follows the
            // largest extent seen.
            setPreferredSize(new Dimension(prevwidth, prevheight));
            revalidate();
        } catch (Exception e) {
            // Exceptions are printed to standard output and not passed on to Swing.
            System.out.println("DrawWS.paint " + e);
        }
    } /* DrawWS.paint(Graphics g) */

    /**
     * Draws all the symbols: the links first, then the type symbols on top of them.
     */
    private void drawSymbols(Graphics2D g2d) {
        for (int s = 0; s < symbols.size(); s++) {
            Object symbol = symbols.get(s);
            if (symbol instanceof QIsaSymbol) {
                drawIsa(g2d, (QIsaSymbol) symbol, s);
            } else if (symbol instanceof QRoleSymbol) {
                drawRole(g2d, (QRoleSymbol) symbol, s);
            } else if (symbol instanceof QMaybeSymbol) {
                drawMaybe(g2d, (QMaybeSymbol) symbol, s);
            } else if (symbol instanceof QAbstractLink) {
                ((QAbstractLink) symbol).draw(g2d);
            }
        }
        for (int s = 0; s < symbols.size(); s++) {
            // Type symbols are drawn in a second pass so they cover the ends of the links.
            if (symbols.get(s) instanceof QTypeSymbol) {
                ((QTypeSymbol) symbols.get(s)).draw(g2d);
            }
        }
    } /* DrawWS.drawSymbols(Graphics2D g2d) */

    /**
     * Groups of the database is-a link shown by an is-a symbol.
     */
    private static LinkedList groupsOf(Object isa) {
        return (LinkedList) ((QIsaSymbol) isa).getUserObject().getOwnRef().getGroups();
    }

    /**
     * Draws an is-a symbol at its slots on its two ends, so that is-a links sharing a type do not
     * overlap. Links of the same group share a slot; every link without a group takes its own
     * slot, in list order.
     *
     * @param index position of the symbol in the list
     */
    private void drawIsa(Graphics2D g2d, QIsaSymbol isa, int index) {
        QTypeSymbol u = isa.getLinkedSymbol();
        QTypeSymbol s = isa.getOwnerSymbol();

        ArrayList linkedallgrids = new ArrayList(); // distinct groups of the isas linked to u
        ArrayList ownersallgrids = new ArrayList(); // distinct groups of the isas owned by s
        LinkedList garray = new TList(); // distinct groups of the isas linked to s
        int ownersgrid = 0;
        int uownergrid = 0; // slots of the isas whose owner is the linked symbol
        int linkedUngrouped = 0;
        int glength = 0;

        for (int k = 0; k < symbols.size(); k++) {
            if (!(symbols.get(k) instanceof QIsaSymbol)) {
                continue;
            }
            QIsaSymbol other = (QIsaSymbol) symbols.get(k);
            LinkedList groups = groupsOf(other);
            if (other.getLinkedSymbol() == u) {
                addDistinct(linkedallgrids, groups);
                if (groups.size() <= 0) {
                    linkedUngrouped++;
                }
            }
            if (other.getOwnerSymbol() == s) {
                addDistinct(ownersallgrids, groups);
                // An ungrouped isa still counts one slot, and an isa in two groups counts two.
                ownersgrid = ownersgrid + Math.max(groups.size(), 1);
            }
            if (other.getOwnerSymbol() == u) {
                uownergrid = uownergrid + Math.max(groups.size(), 1);
            }
            if (other.getLinkedSymbol() == s) {
                addDistinct(garray, groups);
                if (groups.size() <= 0) {
                    glength++;
                }
            }
        }
        // Slots at the linked end: one per distinct group plus one per ungrouped isa. With groups
        // g1 and g2 and two ungrouped isas linked to u, this is 4; an isa in g2 takes slot 2, and
        // the two ungrouped ones 3 and 4 in list order.
        int linkedagrid = linkedallgrids.size() + linkedUngrouped;
        // Owner-end slots of s start after the slots of the isas for which s is the supertype: its
        // distinct groups plus its ungrouped isas.
        glength = glength + garray.size();

        // A grouped isa takes the slot of its first group, starting at 1; an ungrouped one takes
        // the slot after all groups. Each ungrouped isa placed earlier in the list moves it on.
        LinkedList groups = groupsOf(isa);
        int direction;
        if (groups.size() > 0) {
            direction = linkedallgrids.indexOf(groups.get(0)) + 1;
        } else {
            direction = linkedallgrids.size() + 1;
        }
        int owner = 1;
        for (int k = 0; k < index; k++) {
            if (!(symbols.get(k) instanceof QIsaSymbol)) {
                continue;
            }
            QIsaSymbol other = (QIsaSymbol) symbols.get(k);
            if (groupsOf(other).size() <= 0) {
                if (other.getLinkedSymbol() == u) {
                    direction++;
                }
                if (other.getOwnerSymbol() == s) {
                    owner++;
                }
            }
        }
        // The passed totals are the linked-end slot count plus the slots used by u as an owner,
        // and the owner-end slot count plus glength.
        isa.draw(g2d, direction, linkedagrid + uownergrid, linkedallgrids, owner + glength, ownersgrid + glength, ownersallgrids);
    } /* DrawWS.drawIsa(Graphics2D g2d, QIsaSymbol isa, int index) */

    /**
     * Adds to the list the groups it does not hold yet.
     */
    private static void addDistinct(List list, LinkedList groups) {
        for (int m = 0; m < groups.size(); m++) {
            if (!list.contains(groups.get(m))) {
                list.add(groups.get(m));
            }
        }
    }

    /**
     * Draws a role symbol. Roles joining the same two symbols are offset from each other: total
     * is their number, counter the 1-based position of this one among them in list order.
     */
    private void drawRole(Graphics2D g2d, QRoleSymbol role, int index) {
        QTypeSymbol owner = role.getOwnerSymbol();
        QTypeSymbol linked = role.getLinkedSymbol();
        int total = 0;
        int counter = 1;
        for (int j = 0; j < symbols.size(); j++) {
            // The role itself matches too, so total counts it while counter does not: roles of one
            // pair at list positions 2, 5 and 9 give the one at 5 counter 2 and total 3.
            if (symbols.get(j) instanceof QRoleSymbol
                    && ((QRoleSymbol) symbols.get(j)).getOwnerSymbol() == owner
                    && ((QRoleSymbol) symbols.get(j)).getLinkedSymbol() == linked) {
                total++;
                if (j < index) {
                    counter++;
                }
            }
        }
        role.setCounter(counter);
        role.setTotal(total);
        role.draw(g2d);
    } /* DrawWS.drawRole(Graphics2D g2d, QRoleSymbol role, int index) */

    /**
     * Draws a maybe symbol. For each end, total counts the maybes touching that type on either
     * side, and counter is the 1-based position of this maybe among them.
     */
    private void drawMaybe(Graphics2D g2d, QMaybeSymbol maybe, int index) {
        QTypeSymbol u1 = maybe.getOwnerSymbol1();
        QTypeSymbol u2 = maybe.getOwnerSymbol2();
        int total1 = 0;
        int counter1 = 1;
        int total2 = 0;
        int counter2 = 1;
        for (int j = 0; j < symbols.size(); j++) {
            if (!(symbols.get(j) instanceof QMaybeSymbol)) {
                continue;
            }
            QMaybeSymbol other = (QMaybeSymbol) symbols.get(j);
            // A maybe counts itself in both totals; each end is counted separately, so total1 and
            // total2 can differ.
            if (other.getOwnerSymbol1() == u1 || other.getOwnerSymbol2() == u1) {
                total1++;
                if (j < index) {
                    counter1++;
                }
            }
            if (other.getOwnerSymbol1() == u2 || other.getOwnerSymbol2() == u2) {
                total2++;
                if (j < index) {
                    counter2++;
                }
            }
        }
        maybe.draw(g2d, total1, counter1, total2, counter2);
    } /* DrawWS.drawMaybe(Graphics2D g2d, QMaybeSymbol maybe, int index) */

    /**
     * Grows the stored size until every symbol's right and bottom edge is inside it.
     */
    private void correctwindow() {
        for (int s = 0; s < symbols.size(); s++) {
            Rectangle2D.Float r = ((QAbstractSymbol) symbols.get(s)).getRectBounds();
            // The position and the size are truncated separately: x 10.7 and width 20.6 give an
            // edge of 30, not 31.
            if ((int) r.getX() + (int) r.getWidth() > prevwidth) {
                prevwidth = (int) r.getX() + (int) r.getWidth();
            }
            if ((int) r.getY() + (int) r.getHeight() > prevheight) {
                prevheight = (int) r.getY() + (int) r.getHeight();
            }
        }
    } /* DrawWS.correctwindow() */

    /**
     * Number of printed pages: columns times rows.
     */
    public int getPageCount(PageFormat pf) {
        return getColumns(pf) * getRows(pf);
    } /* DrawWS.getPageCount(PageFormat pf) */

    /**
     * Number of page columns: the print-scaled right edge of the rightmost symbol over the
     * printable width, rounded up.
     */
    public int getColumns(PageFormat pf) {
        int mostright = 0;
        for (int s = 0; s < symbols.size(); s++) {
            Rectangle2D.Float r = ((QAbstractSymbol) symbols.get(s)).getRectBounds();
            if ((int) r.getX() + (int) r.getWidth() > mostright) {
                mostright = (int) r.getX() + (int) r.getWidth();
            }
        }
        // Example: scale 0.5, rightmost edge 1500 and printable width 468 give 750 / 468 = 1.6,
        // rounded up to 2 columns. With no symbols the result is 0.
        return (int) Math.ceil(scalePrint * mostright / pf.getImageableWidth());
    } /* DrawWS.getColumns(PageFormat pf) */

    /**
     * Number of page rows: the print-scaled bottom edge of the lowest symbol over the printable
     * height, rounded up.
     */
    public int getRows(PageFormat pf) {
        int mostbot = 0;
        for (int s = 0; s < symbols.size(); s++) {
            Rectangle2D.Float r = ((QAbstractSymbol) symbols.get(s)).getRectBounds();
            if ((int) r.getY() + (int) r.getHeight() > mostbot) {
                mostbot = (int) r.getY() + (int) r.getHeight();
            }
        }
        // The rows are counted from y = 0, not from the topmost symbol, as the columns are counted
        // from x = 0.
        return (int) Math.ceil(scalePrint * mostbot / pf.getImageableHeight());
    } /* DrawWS.getRows(PageFormat pf) */

    /**
     * Draws one page of the diagram: the part at the given column and row, at the print scale.
     * The graphics must already be translated to the printable origin.
     */
    public void drawPage(Graphics g, PageFormat pf, int whichcolumn, int whichrow) {
        Graphics2D g2d = (Graphics2D) g;

        // Clip the margins
        g2d.clip(new Rectangle2D.Double(0, 0, pf.getImageableWidth(), pf.getImageableHeight()));

        // Translate so that we display the area indicated by whichcolumn, whichrow
        g2d.translate(-whichcolumn * pf.getImageableWidth(), -whichrow * pf.getImageableHeight());

        // Scale to the desired level
        g2d.scale(scalePrint, scalePrint);

        try {
            Hashtable hash = new Hashtable();
            hash.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2d.setRenderingHints(hash);
            drawSymbols(g2d);
        } catch (Exception e) {
            System.out.println("DrawWS.drawPage " + e);
        }
    } /* DrawWS.drawPage(Graphics g, PageFormat pf, int whichcolumn, int whichrow) */

    /**
     * Prints the requested page. Pages run row by row: with 3 columns, page 7 is row 2, column 1.
     */
    public int print(Graphics g, PageFormat pf, int pageindex) {
        // A printer job may call print more than once for the same page; this method keeps no
        // state between calls, so each call draws the same page.
        Graphics2D g2d = (Graphics2D) g;

        // With no symbols there are no columns, so page 0 already returns NO_SUCH_PAGE and the
        // division below never sees a zero column count.
        if (pageindex >= getPageCount(pf)) {
            return Printable.NO_SUCH_PAGE;
        }
        // drawPage expects the graphics already moved to the printable origin.
        g2d.translate(pf.getImageableX(), pf.getImageableY());

        int c = getColumns(pf);
        int r = pageindex / c;
        drawPage(g2d, pf, pageindex - (r * c), r);
        return Printable.PAGE_EXISTS;
    } /* DrawWS.print(Graphics g, PageFormat pf, int pageindex) */

    /**
     * Shows the print preview of the diagram in the given page format.
     */
    public void prPreview(PageFormat pf) {
        Book book = new Book();
        // The Book holds as many pages as getPageCount gives, 0 for an empty diagram.
        book.append(this, pf, getPageCount(pf));
        new PrintPreview(book, this).setVisible(true);
    } /* DrawWS.prPreview(PageFormat pf) */

    /**
     * Saves the symbols of the diagram to the file named by getFileName, by Java serialisation.
     */
    public void save() {
        // no symbol has been added to the panel, so it is not possible to save a meaningless
        // query
        if (symbols.size() == 0) {
            JOptionPane.showMessageDialog(null, "The query schema should contain at least an object/relationship type!", "Save warning", JOptionPane.ERROR_MESSAGE);
            return;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The selection flag is cleared before writing, so the file never stores a symbol as
        // selected.
        if (getSelectedSymbol() != null) {
            // selectedSymbol was just set by getSelectedSymbol, so it is not null here.
            selectedSymbol.setSelected(false);
        }

        try {
            ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(getFileName()));
            // Only the symbol list is written.
            oos.writeObject(symbols);
            oos.close();
        } catch (Exception err) {
            System.out.println("DrawWS.save() " + err);
            JOptionPane.showMessageDialog(null, String.valueOf(err), "Saving error", JOptionPane.ERROR_MESSAGE);
        }

        repaint();

        // Reached on failure too, since the write's exceptions are caught above.
        setCursor(Cursor.getDefaultCursor());
    } /* DrawWS.save() */

    /**
     * Loads the symbols of a diagram saved by save, and rebuilds the query tree from them.
     *
     * @param filename the file to read
     */
    public void loadBinary(String filename) {
        try {
            // The stream only rebuilds classes whose names pass isSchemaClassName: a file naming
            // another class is refused before any object of it is created.
            ObjectInputStream ois = new ObjectInputStream(new FileInputStream(filename)) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!Draw.isSchemaClassName(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "class not allowed in a query file");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    for (int k = 0; k < interfaces.length; k++) {
                        if (!Draw.isSchemaClassName(interfaces[k])) {
                            throw new InvalidClassException(interfaces[k], "class not allowed in a query file");
                        }
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            ArrayList loaded;
            try {
                loaded = (ArrayList) ois.readObject();
            } finally {
                // Closing in finally releases the file even when reading fails.
                ois.close();
            }
            // On any exception the old symbols stay in place, and so does the undo list.
            symbols = loaded;
            selectedSymbol = null;
            if (dndTree != null) {
                // The query tree is rebuilt from the new list only after the field points to it.
                dndTree.load(symbols);
            }
        } catch (FileNotFoundException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 1", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        } catch (StreamCorruptedException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 2", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        } catch (IOException err) {
            // InvalidClassException, thrown by resolveClass above for a refused class, is an
            // IOException and ends up here. FileNotFoundException and StreamCorruptedException are
            // IOExceptions too, so their catches must stay above this one or the code will not
            // compile.
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 3", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        } catch (ClassNotFoundException err) {
            JOptionPane.showMessageDialog(null, err.getMessage(), "Loading error in load binary 4", JOptionPane.ERROR_MESSAGE);
            setCursor(Cursor.getDefaultCursor());
            return;
        }

        // Recorded actions refer to the previous symbols and cannot be replayed on the loaded
        // ones.
        undoList.removeAllElements();

        repaint();

        setCursor(Cursor.getDefaultCursor());
    } /* DrawWS.loadBinary(String filename) */

    /**
     * Sets the name of the file the query is saved to.
     */
    public void setName(String name) {
        // This overrides Component.setName, so any call to setName on this panel changes the file
        // the query is saved to, and getName does not return it.
        setFileName(name);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFileMur2() {
        return fileMur2;
    }

    public void setFileMur2(File fileMur2) {
        this.fileMur2 = fileMur2;
    }

    /**
     * set last update upon query draw
     * @param update String
     */
    public void setUpdate(String update) {
        lastUpdate = update;
    }

    public QSchema getQSchema() {
        return qSchema;
    }

    /**
     * Sets the query schema of the diagram, and shows its representations in the representation
     * toolbox.
     */
    public void setQSchema(QSchema qSchema) {
        this.qSchema = qSchema;
        if (repsToolbox != null) {
            // Without a toolbox set, only the schema is stored.
            repsToolbox.init();
        }
    }

    public DNDTree getDndTree() {
        return dndTree;
    }

    public void setDndTree(DNDTree dndTree) {
        this.dndTree = dndTree;
    }

    public Editor getEditor() {
        return editor;
    }

    public void setDirector(Director a) {
        director = a;
    }

    public void setScrollPane(JScrollPane a) {
        spane = a;
    }

    public void setRepsToolbox(ToolboxReps repsToolbox) {
        this.repsToolbox = repsToolbox;
    }
}
