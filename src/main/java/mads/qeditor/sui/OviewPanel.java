/*
 * Draws a thumbnail of a Draw diagram at a tenth of its size and lets the user move a view
 * rectangle over it. paint scales the graphics by 0.1 and draws the diagram's links first, working
 * out where each ISA and maybe link sits among its neighbours. It then draws type symbols on top
 * and outlines the view rectangle in black. A press records the pointer; each drag then moves the
 * rectangle by ten times the pointer's movement and scrolls the Draw to show that area. draw must
 * be set, as Overview.paintWindow does, before symbols can be painted.
 */
package mads.qeditor.sui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;

import mads.qeditor.svisual.AbstractLink;
import mads.qeditor.svisual.AbstractSymbol;
import mads.qeditor.svisual.Draw;
import mads.qeditor.svisual.IsaSymbol;
import mads.qeditor.svisual.MaybeSymbol;
import mads.qeditor.svisual.RoleSymbol;
import mads.qeditor.svisual.TypeSymbol;
import mads.tstructure.core.TLink;
import mads.tstructure.utils.TList;

public class OviewPanel extends JPanel implements MouseListener,
        MouseMotionListener {

    /**
     * Diagram mirrored here; its symbols list is read on every paint.
     */
    Draw draw;

    /**
     * Preferred size in pixels, applied on every paint; 180 by 100 unless changed from outside.
     */
    public int prevwidth;

    public int prevheight;

    private transient JInternalFrame internalFrameContainer;

    /**
     * Top-left corner of the view rectangle in diagram coordinates, shown at a tenth of that in
     * this panel.
     */
    public int showWindowX;

    public int showWindowY;

    /**
     * Size of the view rectangle in diagram units; 600 by 600 shows as 60 by 60 pixels.
     */
    public int showWidth;

    public int showHeight;

    private Rectangle2D showWindow;

    /**
     * Last accepted pointer position in panel pixels; each drag step is measured from it.
     */
    private int initialx;

    private int initialy;

    private int finalx;

    private int finaly; // need to use these to moveRect in mouseDragged

    /**
     * Together with the factor 10 in mouseDragged, this keeps the drawn rectangle moving with the
     * pointer: a 5 pixel drag adds 50 units, which are drawn as 5 pixels.
     */
    private double scaleXDef = 0.1; // default scaling when painting the panel

    private double scaleYDef = 0.1;

    /**
     * Built on each paint, so it is null until the first paint.
     */
    private Dimension preferredSize;

    public OviewPanel() {

        setLayout(null);
        this.setBackground(Color.white);
        // The panel handles its own mouse events to move the view rectangle.
        addMouseListener(this);
        addMouseMotionListener(this);
        prevwidth = 180;
        prevheight = 100;
        showWindowX = 0;
        showWindowY = 0;
        showWidth = 600;
        showHeight = 600;
        initialx = 0;
        initialy = 0;
        finalx = 0;
        finaly = 0;
    }

    public void setInternalFrameContainer(JInternalFrame jif) {
        internalFrameContainer = jif;
    }

    /**
     * Example: pressed at (20,30) and dragged to (25,28), the step is (5,-2), so showWindowX grows
     * by 50 and showWindowY shrinks by 20.
     */
    public void mouseDragged(MouseEvent me) {
        finalx = me.getX();
        finaly = me.getY();
        int translatex = finalx - initialx;
        int translatey = finaly - initialy;
        // Points at or beyond the left or top edge are ignored and not stored, so the next step is
        // still measured from the last point inside.
        if (finalx > 0 && finaly > 0) {
            initialx = finalx;
            initialy = finaly;
            // the overview is drawn at a tenth of the diagram's size
            showWindowX += translatex * 10;
            showWindowY += translatey * 10;
            // scrollRectToVisible passes the rectangle up to the Draw's scroll pane, which scrolls
            // so that area shows; both views then repaint to match.
            draw.scrollRectToVisible(new Rectangle(showWindowX, showWindowY,
                    showWidth, showHeight));
            draw.repaint();
            this.repaint();
        }
    }

    /**
     * The handlers below are required by the listener interfaces and do nothing.
     */
    public void mouseReleased(MouseEvent me) {
    }

    public void mouseMoved(MouseEvent me) {
    }

    public void mouseClicked(MouseEvent me) {
    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    /**
     * Storing the press point makes the first drag step start from where the button went down.
     */
    public void mousePressed(MouseEvent me) {
        initialx = me.getX();
        initialy = me.getY();
    }

    /**
     * super.paint clears the background. Links are drawn before type symbols so the symbols cover
     * the link ends, and the view rectangle is drawn last.
     */
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        // The preferred size is reset and revalidated on each paint so the enclosing scroll pane
        // sizes its view to it; the scale below affects only the drawing.
        preferredSize = new Dimension(prevwidth, prevheight);
        setPreferredSize(preferredSize);
        // Every diagram coordinate is shrunk tenfold: a symbol at (300,200) is drawn at (30,20).
        g2d.scale(scaleXDef, scaleYDef);
        this.revalidate();
        try {
            Hashtable<RenderingHints.Key, Object>  rhts = new Hashtable<RenderingHints.Key, Object> ();
            rhts.put(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_SPEED);
            // setRenderingHints replaces all current hints with this map, asking for speed over
            // quality in the thumbnail.
            g2d.setRenderingHints(rhts);
            for (int i = 0; i < 2; i++) {
                for (int k = 0; k < draw.symbols.size(); k++) {
                    // This pass draws links only; type symbols are drawn after it.
                    if (((AbstractSymbol) draw.symbols.get(k) instanceof AbstractLink))
                    {
                        // t1 is the symbol at the linked end and t2 the one at the owner end; the
                        // counts below place this ISA among the ISAs that share either end.
                        if (((AbstractSymbol) draw.symbols.get(k) instanceof IsaSymbol)) {
                            IsaSymbol isa = (IsaSymbol) draw.symbols.get(k);
                            TypeSymbol t1 = isa.getLinkedSymbol();
                            TypeSymbol t2 = isa.getOwnerSymbol();
                            ArrayList groupsInfront1 = new ArrayList(); // groups of the ISAs sharing the linked symbol
                            ArrayList groupsInfront2 = new ArrayList(); // groups of the ISAs sharing the owner symbol
                            int belowStart1 = 0; // position of this ISA at the linked symbol
                            int belowStart2 = 1; // position of this ISA at the owner symbol
                            // group1 and group2 for linked symbols and owner symbols
                            for (int s = 0; s < this.draw.symbols.size(); s++) {
                                if (((AbstractSymbol) draw.symbols.get(s) instanceof IsaSymbol)) {
                                    if (((IsaSymbol) draw.symbols.get(s)).getLinkedSymbol() == t1) {
                                        TLink l = (TLink) ((AbstractLink) draw.symbols.get(s)).getUserObject();
                                        for (int j = 0; j < ((LinkedList) (l.getGroups())).size(); j++) {
                                            if (!groupsInfront1.contains(((LinkedList) (l.getGroups())).get(j))) {
                                                groupsInfront1.add(((LinkedList) (l.getGroups())).get(j));
                                            }
                                        }
                                    }
                                    if (((IsaSymbol) draw.symbols.get(s)).getOwnerSymbol() == t2) {
                                        TLink l = (TLink) ((AbstractLink) draw.symbols.get(s)).getUserObject();
                                        for (int j = 0; j < ((LinkedList) (l.getGroups())).size(); j++) {
                                            if (!groupsInfront2.contains(((LinkedList) (l.getGroups())).get(j))) {
                                                groupsInfront2.add(((LinkedList) (l.getGroups())).get(j));
                                            }
                                        }
                                    }
                                }
                            }
                            // groups at the linked symbol plus one for each ISA without a group
                            int behind1 = groupsInfront1.size();
                            // groups of the ISAs at the owner symbol, one for each ISA without a group
                            int x = 0;
                            // Unlike groupsInfront2, x counts a shared group once for each ISA
                            // that has it: ISAs at t2 with groups [A], [A,B] and none give x =
                            // 1+2+1 = 4, while groupsInfront2 holds 2.
                            for (int s = 0; s < this.draw.symbols.size(); s++) {
                                if (((AbstractSymbol) draw.symbols.get(s) instanceof IsaSymbol)) {
                                    if (((IsaSymbol) draw.symbols.get(s)).getLinkedSymbol() == t1) {
                                        if (((LinkedList) (((TLink) ((IsaSymbol) draw.symbols.get(s)).getUserObject()).getGroups())).size() <= 0) {
                                            behind1 = behind1 + 1;
                                        }
                                    }
                                    if (((IsaSymbol) draw.symbols.get(s)).getOwnerSymbol() == t2) {
                                        int w = ((LinkedList) (((TLink) ((IsaSymbol) draw.symbols.get(s)).getUserObject()).getGroups())).size();
                                        if (w > 0)
                                            x = x + w;
                                        else
                                            x = x + 1;
                                    }
                                }
                            }
                            // Ungrouped example: with groups A and B at t1 and ungrouped ISAs
                            // there at list positions 3 and 7, k = 7 gives belowStart1 = 2+1+1 =
                            // 4. belowStart2 starts at 1 and counts only earlier ungrouped ISAs at
                            // t2. Grouped case: this ISA's own groups were collected above, so
                            // indexOf is at least 0. With groups [A,B] and first group B,
                            // belowStart1 is 2, and belowStart2 stays 1.
                            if (((LinkedList) (isa.getUserObject().getGroups())).size() <= 0) {
                                // ISAs without a group come after the groups, in drawing order
                                belowStart1 = groupsInfront1.size() + 1;
                                for (int p = 0; p < k; p++) {
                                    if ((((AbstractSymbol) draw.symbols.get(p)) instanceof IsaSymbol)) {
                                        if (((IsaSymbol) draw.symbols.get(p)).getLinkedSymbol()
                                                == t1) {
                                            if (((LinkedList) (((TLink) ((IsaSymbol) draw.symbols.get(p)).getUserObject()).getGroups())).size() <= 0) {
                                                belowStart1 = belowStart1 + 1;
                                            }
                                        }
                                    }
                                }
                                for (int p = 0; p < k; p++) {
                                    if ((((AbstractSymbol) draw.symbols.get(p)) instanceof IsaSymbol)) {
                                        if (((IsaSymbol) draw.symbols.get(p)).getOwnerSymbol() == t2) {
                                            if (((LinkedList) (((TLink) ((IsaSymbol) draw.symbols.get(p)).getUserObject()).getGroups())).size() <= 0) {
                                                belowStart2 = belowStart2 + 1;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // position given by the first group of this ISA
                                belowStart1 = groupsInfront1.indexOf((((LinkedList) (isa.getUserObject().getGroups())).get(0))) + 1;
                            }

                            // groups of the ISAs leaving the linked symbol, one for each ISA without a group
                            int allBelow = 0;
                            // ISAs owned by t1 take slots at the linked end too: one owned ISA
                            // with groups [C,D] and one without give allBelow = 3.
                            for (int j = 0; j < this.draw.symbols.size(); j++) {
                                if (((AbstractSymbol) draw.symbols.get(j) instanceof IsaSymbol)) {
                                    if (((IsaSymbol) draw.symbols.get(j)).getOwnerSymbol() == t1) {
                                        int w = ((LinkedList) (((TLink) ((IsaSymbol) draw.symbols.get(j)).getUserObject()).getGroups())).size();
                                        if (w <= 0)
                                            allBelow = allBelow + 1;
                                        else
                                            allBelow = allBelow + w;
                                    }
                                }
                            }
                            // groups of the ISAs arriving at the owner symbol
                            LinkedList groupsToMeet = new TList();
                            // TList is a LinkedList, so contains and add work as in the loops
                            // above; the groups come from ISAs whose linked end is t2.
                            for (int j = 0; j < this.draw.symbols.size(); j++) {
                                if (((AbstractSymbol) draw.symbols.get(j) instanceof IsaSymbol)) {
                                    if (((IsaSymbol) draw.symbols.get(j)).getLinkedSymbol() == t2) {
                                        TLink l = (TLink) ((AbstractLink) draw.symbols.get(j)).getUserObject();
                                        for (int m = 0; m < ((LinkedList) (l.getGroups())).size(); m++) {
                                            if (!groupsToMeet.contains(((LinkedList) (l.getGroups())).get(m))) {
                                                groupsToMeet.add(((LinkedList) (l.getGroups())).get(m));
                                            }
                                        }
                                    }
                                }
                            }
                            // plus one for each ISA without a group arriving at the owner symbol
                            int show = groupsToMeet.size();
                            for (int s = 0; s < this.draw.symbols.size(); s++) {
                                if (((AbstractSymbol) draw.symbols.get(s) instanceof IsaSymbol)) {
                                    if (((IsaSymbol) draw.symbols.get(s)).getLinkedSymbol() == t2) {
                                        if (((LinkedList) (((TLink) ((IsaSymbol) draw.symbols.get(s)).getUserObject()).getGroups())).size() <= 0)
                                            show++;
                                    }
                                }
                            }
                            // At the linked end the ISA gets position belowStart1 out of behind1 +
                            // allBelow slots. At the owner end both its position and the total are
                            // shifted by show: belowStart2 = 1, show = 2 and x = 4 give position 3
                            // of 6.
                            isa.draw(g2d, belowStart1, behind1 + allBelow, groupsInfront1,
                                    belowStart2 + show, x + show, groupsInfront2);
                        } else if (((AbstractSymbol) draw.symbols.get(k) instanceof RoleSymbol)) {
                            RoleSymbol roles = (RoleSymbol) (draw.symbols
                                    .get(k));
                            roles.draw(g2d);
                        }
                        else if (((AbstractSymbol) draw.symbols.get(k) instanceof MaybeSymbol)) {
                            // show1N counts the maybe links touching t1 at either end, this one
                            // included, and show1P is one more than the number of those earlier in
                            // the list. show2N and show2P do the same for t2. Example: maybe links
                            // touching t1 at list positions 2, 5 and 9 give show1N = 3 and, for k
                            // = 5, show1P = 2. A link with both ends at t1 counts once.
                            int show1N = 0;
                            int show1P = 1;
                            //number of maybe links that meet at this owner
                            int show2N = 0;
                            int show2P = 1;
                            MaybeSymbol ms = (MaybeSymbol) (draw.symbols.get(k));
                            TypeSymbol t1 = ms.getOwnerSymbol1();
                            TypeSymbol t2 = ms.getOwnerSymbol2();
                            for (int s = 0; s < this.draw.symbols.size(); s++) {
                                if (((AbstractSymbol) draw.symbols.get(s) instanceof MaybeSymbol)) {
                                    if (((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol1() == t1 || ((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol2() == t1)
                                        show1N++;
                                    if (((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol1() == t2 || ((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol2() == t2)
                                        show2N++;
                                }
                            }
                            for (int s = 0; s < k; s++) {
                                if (((AbstractSymbol) draw.symbols.get(s) instanceof MaybeSymbol)) {
                                    if (((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol1() == t1 || ((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol2() == t1)
                                        show1P++;
                                    if (((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol1() == t2 || ((MaybeSymbol) draw.symbols.get(s)).getOwnerSymbol2() == t2)
                                        show2P++;
                                }
                            }
                            ms.draw(g2d, show1N, show1P, show2N, show2P);
                        }
                            else
                            {
                            ((AbstractSymbol) draw.symbols.get(k)).draw(g2d);
                        }

                    }
                }
            }

            // Type symbols go on top of the links. The black outline of the view rectangle is
            // stroked inside this loop, so with no symbols none of it appears.
            for (int i = 0; i < draw.symbols.size(); i++) {
                if (((AbstractSymbol) draw.symbols.get(i) instanceof TypeSymbol)) {
                    AbstractSymbol s = (AbstractSymbol) draw.symbols.get(i);
                    s.draw(g2d);
                }
                // At the 0.1 scale, a 600 by 600 rectangle at (1000,500) appears as 60 by 60
                // pixels at (100,50).
                showWindow = new Rectangle2D.Double(showWindowX, showWindowY,
                        showWidth, showHeight);
                g2d.setPaint(Color.black);
                g2d.draw(showWindow);
            }
        } catch (Exception e)
        {
            // Any exception, such as draw still being null, is printed and ends this paint after
            // the background has been drawn.
            System.out.println("Oview " + e);
        }

    }

    /**
     * Sizes the panel to the preferred size set by the last paint.
     */
    public void setDefaultSize() {
        this.setSize(preferredSize);
    }

    /**
     * Null until the panel has painted once.
     */
    public Dimension getDefaultSize() {
        return preferredSize;
    }
}
