/*
 * Renders each row of a Swing tree that shows a schema model, choosing label text, icon, tooltip
 * and text colour from the user object of the row's DefaultMutableTreeNode. Nameable objects such
 * as schemas, roles, attributes, methods, domains, object types, relationship types and
 * representations get a type-specific icon and mostly their own name as text. Attribute and method
 * definitions, handled only when the user object is not Nameable, get a label built from domain
 * and cardinality or from parameters and return type, plus a tooltip naming their representations.
 * getTreeCellRendererComponent fills the shared colorsReps list with those representations'
 * colours and widens the icon-text gap, and paint, which runs after it for the same row, draws one
 * 10-pixel square per colour in that gap.
 */
package mads.qeditor.stree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import mads.qeditor.svisual.AbstractSymbol;
import mads.qeditor.ui.Editor;
import mads.tstructure.core.TAttribute;
import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.core.TCardinality;
import mads.tstructure.core.TIdentifier;
import mads.tstructure.core.TMaybe;
import mads.tstructure.core.TMethod;
import mads.tstructure.core.TMethodDefinition;
import mads.tstructure.core.TMethodParameter;
import mads.tstructure.core.TObjectType;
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
import mads.tstructure.core.TRelationshipKind;
import mads.tstructure.core.TRelationshipMeets;
import mads.tstructure.core.TRelationshipOverlaps;
import mads.tstructure.core.TRelationshipSetToSet;
import mads.tstructure.core.TRelationshipStarts;
import mads.tstructure.core.TRelationshipType;
import mads.tstructure.core.TRepresentation;
import mads.tstructure.core.TRole;
import mads.tstructure.core.TSchema;
import mads.tstructure.core.TType;
import mads.tstructure.domains.TDomainAttributeComplex;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.Nameable;
import mads.tstructure.utils.TList;

/**
 * CustomTreeCellRenderer sub-classes "DefaultTreeCellRenderer"
 * to customize the tree icons and to hold/display some representations
 * information.
 */
public class CustomTreeCellRenderer extends DefaultTreeCellRenderer {

    // Offset added after the icon before the colour squares
    private static final int MAG_IMAGE_BORDER = 3;

    // Private fields
    private LinkedList colorsReps = new LinkedList();


    //***************************************************
    // METHODS
    //***************************************************

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree,
     *      java.lang.Object, boolean, boolean, boolean, int, boolean)
     */
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {

        super.getTreeCellRendererComponent(tree, value, selected, expanded,
                leaf, row, hasFocus);
        // DefaultTreeCellRenderer is itself a JLabel and returns itself, so l and this are the
        // same component; the superclass has already applied the default text, icon and selection
        // colours that the blocks below override.
        JLabel l = (JLabel) super.getTreeCellRendererComponent(tree, value,
                selected, expanded, leaf, row, hasFocus);
        // The renderer instance is reused for every row, so the gap goes back to 2 pixels on each
        // call; otherwise a gap widened for a previous row with colour squares would carry over to
        // this one.
        l.setIconTextGap(2);
        // Every tree node is expected to be a DefaultMutableTreeNode; any other TreeNode type
        // would make this cast throw a ClassCastException.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        Object osn = node.getUserObject();
        // The name becomes the default text, and the following type checks are independent ifs
        // rather than an else chain, so an object matching several of them ends with the icon and
        // text of the last matching block.
        if (osn instanceof Nameable) {
            setText(((Nameable) osn).getName());
            // Nothing in this branch adds colours, so clearing here means Nameable rows never show
            // colour squares, even right after a definition row that drew some.
            colorsReps.clear();

            if (osn instanceof TSchema) {
                setIcon(Editor.create("schema"));
                setText(((Nameable) osn).getName());
            }

            // The text depends on the label of the parent folder: under "Roles" a role named owner
            // whose object type is Car shows "owner - (Car)", under "Linked Roles" it shows the
            // relationship's name instead, and under any other parent it keeps its plain name. The
            // node must have a parent, since getParent() is dereferenced directly.
            if (osn instanceof TRole) {
                if (node.getParent().toString().compareTo("Roles") == 0) {
                    setText(((Nameable) osn).getName() + " - (" + ((TType) ((TRole) osn).getObject()).getName() + ")");
                }
                if (node.getParent().toString().compareTo("Linked Roles") == 0) {
                    setText(((Nameable) osn).getName() + " - (" + ((TType) ((TRole) osn).getRelation()).getName() + ")");
                }
                setIcon(Editor.create("role"));
            }

            // Complex attribute domains are shown as folders because they group sub-attributes.
            if (osn instanceof TDomainAttributeComplex) {
                setIcon(Editor.create("folder"));
            }

            if (osn instanceof TAttribute) {
                setText(((Nameable) osn).getName());
                setIcon(Editor.create("attribute"));
            }

            if (osn instanceof TMethod) {
                setText(((Nameable) osn).getName());
                setIcon(Editor.create("method"));
            }

            if (osn instanceof TIdentifier) {
                setText(((Nameable) osn).getName());
                setIcon(Editor.create("identifier"));
            }

            // A TMaybe whose two types are A and B is shown as "A-B" with the maybe icon; if
            // either type is null, the row keeps its own name and the icon the superclass chose.
            if (osn instanceof TMaybe) {
                TType myType1 = ((TMaybe) osn).getType1();
                TType myType2 = ((TMaybe) osn).getType2();
                if ((myType1 != null) && (myType2 != null)) {
                    setText(myType1.getName() + "-" + myType2.getName());
                    setIcon(Editor.create("maybe"));
                }
            }

            // The icon is chosen by case-insensitive comparison of the domain name, so "point" and
            // "POINT" both get the point icon; a spatial domain whose name is not in this list
            // keeps the superclass icon and its name as text.
            if (osn instanceof TDomainSpatial) {

                if (((Nameable) osn).getName().compareToIgnoreCase("Geo") == 0) {
                    setIcon(Editor.create("geo"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("SimpleGeo") == 0) {
                    setIcon(Editor.create("simplegeo"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("ComplexGeo") == 0) {
                    setIcon(Editor.create("complexgeo"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("Point") == 0) {
                    setIcon(Editor.create("point"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("Line") == 0) {
                    setIcon(Editor.create("line"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("OrientedLine") == 0) {
                    setIcon(Editor.create("orientedline"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("SimpleArea") == 0) {
                    setIcon(Editor.create("simplearea"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("MultiPoint") == 0) {
                    setIcon(Editor.create("multipoint"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("MultiLine") == 0) {
                    setIcon(Editor.create("multiline"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("MultiOrientedLine") == 0) {
                    setIcon(Editor.create("multiorientedline"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("ComplexArea") == 0) {
                    setIcon(Editor.create("complexarea"));
                    setText(((Nameable) osn).getName());
                }
            }

            // Same name-based lookup for temporal domains; unknown names keep the default icon.
            if (osn instanceof TDomainTemporal) {
                if (((Nameable) osn).getName().compareToIgnoreCase("Temporal") == 0) {
                    setIcon(Editor.create("temporal"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("InstantSet") == 0) {
                    setIcon(Editor.create("instantset"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("IntervalSet") == 0) {
                    setIcon(Editor.create("intervalset"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("Instant") == 0) {
                    setIcon(Editor.create("instant"));
                    setText(((Nameable) osn).getName());
                }
                if (((Nameable) osn).getName().compareToIgnoreCase("Interval") == 0) {
                    setIcon(Editor.create("interval"));
                    setText(((Nameable) osn).getName());
                }
            }

            // Only the icon changes; the text stays the name set at the top of this branch.
            if (osn instanceof TObjectType) {
                setIcon(Editor.create("objecttype"));
            }

            // A representation row is drawn in the representation's own colour, which matches the
            // squares shown beside definitions that use it; the icon is left as the superclass
            // chose it.
            if (osn instanceof TRepresentation) {
                setForeground(((TRepresentation) osn).getColor());
            }

            // The generic relationship icon is the fallback and is replaced when the kind
            // definition matches one of the kinds below; a null kind matches no instanceof test,
            // so the generic icon remains. Starts, Before and Finishes all share the "before"
            // icon, while topological equality uses "equals" and synchronisation equality uses
            // "equal".
            if (osn instanceof TRelationshipType) {
                setIcon(Editor.create("relationshiptype"));

                TRelationshipKind rkfd = ((TRelationshipType) osn).getKindDefinition();
                if (rkfd instanceof TRelationshipAggregation) {
                    setIcon(Editor.create("aggregation"));
                }
                if (rkfd instanceof TRelationshipDisjoint) {
                    setIcon(Editor.create("disjoint"));
                }
                if (rkfd instanceof TRelationshipIntersect) {
                    setIcon(Editor.create("intersect"));
                }
                if (rkfd instanceof TRelationshipInside) {
                    setIcon(Editor.create("inside"));
                }
                if (rkfd instanceof TRelationshipCross) {
                    setIcon(Editor.create("cross"));
                }
                if (rkfd instanceof TRelationshipAdjacent) {
                    setIcon(Editor.create("adjacent"));
                }
                if (rkfd instanceof TRelationshipEqualTopo) {
                    setIcon(Editor.create("equals"));
                }
                if (rkfd instanceof TRelationshipStarts) {
                    setIcon(Editor.create("before"));
                }
                if (rkfd instanceof TRelationshipMeets) {
                    setIcon(Editor.create("meets"));
                }
                if (rkfd instanceof TRelationshipBefore) {
                    setIcon(Editor.create("before"));
                }
                if (rkfd instanceof TRelationshipOverlaps) {
                    setIcon(Editor.create("overlap"));
                }
                if (rkfd instanceof TRelationshipDuring) {
                    setIcon(Editor.create("during"));
                }
                if (rkfd instanceof TRelationshipEqualSynchro) {
                    setIcon(Editor.create("equal"));
                }
                if (rkfd instanceof TRelationshipFinishes) {
                    setIcon(Editor.create("before"));
                }
                if (rkfd instanceof TRelationshipEvolution) {
                    setIcon(Editor.create("evolution"));
                }
                if (rkfd instanceof TRelationshipGeneration) {
                    setIcon(Editor.create("generation"));
                }
                if (rkfd instanceof TRelationshipSetToSet) {
                    setIcon(Editor.create("set2set"));
                }
                if (rkfd instanceof TRelationshipEquivalence) {
                    setIcon(Editor.create("equivalence"));
                }
            }

        } else {
            // Pseudo TypeNode (Identifier)
            colorsReps.clear();

            // Rows whose user object is not Nameable are folders unless they are IdentifierNode
            // instances; the tooltip is cleared because a previous definition row may have set one
            // on this shared instance. Definition objects below replace the folder icon only when
            // their domain matches a known name.
            if (!(node instanceof IdentifierNode)) {
                //Folder
                this.setToolTipText(null);
                setIcon(Editor.create("folder"));
            }

            // An attribute definition row shows its domain and cardinality, while the tooltip
            // tells which definition of the owning attribute this is and which representations it
            // belongs to.
            if (osn instanceof TAttributeDefinition) {
                TAttributeDefinition td = (TAttributeDefinition) osn;
                TAttribute ta = td.getOwner();
                // Position is 1-based within the owner's definition list, which is expected to be
                // a LinkedList; for example the second of three definitions gets 2. A definition
                // missing from the list gives indexOf -1 and so the number 0.
                int nodeNumber = ((LinkedList) ta.getDefinitions()).indexOf(td);
                nodeNumber = nodeNumber + 1;

                String myToolTextValue = "";
                String myText = "";

                // With a single definition the number is left out, so the tooltip reads just
                // "Definition ", while several definitions read "Definition 2" and so on.
                if (((LinkedList) ta.getDefinitions()).size() == 1) {
                    myToolTextValue = "Definition ";
                } else {
                    myToolTextValue = "Definition " + nodeNumber;
                }

                TList tlr = td.getRepresentations();
                // Each representation name is appended in parentheses, so two representations
                // named Map and Plan give a tooltip like "Definition 2 for (Map) (Plan)" with
                // extra spaces between the parts.
                if (((LinkedList) tlr).size() > 0) {
                    myToolTextValue = myToolTextValue + " for " + " ";
                    for (int i = 0; i < ((LinkedList) tlr).size(); i++) {
                        TRepresentation pr = (TRepresentation) ((LinkedList) tlr).get(i);
                        myToolTextValue = myToolTextValue + " (" + pr.getName() + ") ";
                    }
                }

                // Colours are collected in the representations' list order, which fixes the
                // left-to-right order of squares in paint; representations without a colour are
                // skipped, so there can be fewer squares than representations.
                for (Iterator etr = tlr.iterator(); etr.hasNext(); ) {
                    TRepresentation pr = (TRepresentation) etr.next();
                    if (pr.getColor() != null) {
                        colorsReps.add(pr.getColor());
                    }
                }
                // Each square is 10 pixels wide and paint starts the first one MAG_IMAGE_BORDER +
                // 1 pixels after the icon, so the gap is n * 10 + 3 + 3. With two colours the gap
                // is 26, the squares cover icon width + 4 to icon width + 24, and the text starts
                // 2 pixels after them.
                if (colorsReps.size() > 0) {
                    l.setIconTextGap(colorsReps.size() * 10 + MAG_IMAGE_BORDER + 3);
                }

                String volName = "";
                String domName = "";
                // Only simple attributes with a non-null domain get a domain icon and name; any
                // other kind keeps the folder icon and an empty domain part in the label.
                if (td.getKindDefinition() instanceof TAttributeSimple &&
                        ((TAttributeSimple) td.getKindDefinition()).getDomain() != null) {
                    domName = ((TAttributeSimple) td.getKindDefinition()).getDomain().getName();

                    // Uses the same case-insensitive domain names and icons as the Nameable
                    // spatial and temporal blocks above, so a domain renders with one icon whether
                    // it appears as its own node or as an attribute's type.
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Geo") == 0) {
                        setIcon(Editor.create("geo"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("SimpleGeo") == 0) {
                        setIcon(Editor.create("simplegeo"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("ComplexGeo") == 0) {
                        setIcon(Editor.create("complexgeo"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Point") == 0) {
                        setIcon(Editor.create("point"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Line") == 0) {
                        setIcon(Editor.create("line"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("OrientedLine") == 0) {
                        setIcon(Editor.create("orientedline"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("SimpleArea") == 0) {
                        setIcon(Editor.create("simplearea"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiPoint") == 0) {
                        setIcon(Editor.create("multipoint"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiLine") == 0) {
                        setIcon(Editor.create("multiline"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("MultiOrientedLine") == 0) {
                        setIcon(Editor.create("multiorientedline"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("ComplexArea") == 0) {
                        setIcon(Editor.create("complexarea"));
                    }

                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Temporal") == 0) {
                        setIcon(Editor.create("temporal"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Instant") == 0) {
                        setIcon(Editor.create("instant"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("Interval") == 0) {
                        setIcon(Editor.create("interval"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("InstantSet") == 0) {
                        setIcon(Editor.create("instantset"));
                    }
                    if (((TAttributeSimple) td.getKindDefinition()).getDomain().getName().compareToIgnoreCase("IntervalSet") == 0) {
                        setIcon(Editor.create("intervalset"));
                    }

                    // The domain name is shown only for non-spatial, non-temporal domains
                    if (!(((TAttributeSimple) td.getKindDefinition()).getDomain() instanceof TDomainSpatial)
                            && !(((TAttributeSimple) td.getKindDefinition()).getDomain() instanceof TDomainTemporal)) {
                        volName = volName + domName;
                    }
                }

                // Min and max are strings and printed as given, so domain "string" with
                // cardinality 1 and n shows "string (1,n)"; a spatial or temporal domain has an
                // empty name part, giving " (0,1)". Without a cardinality the label is the domain
                // part followed by "_".
                if (td.getCardinality() != null) {
                    TCardinality tc = td.getCardinality();
                    String tcMin = tc.getMin();
                    String tcMax = tc.getMax();
                    myText = volName + " (" + tcMin + "," + tcMax + ")";
                    setText(myText);
                    setToolTipText(myToolTextValue);
                } else {
                    myText = volName + "_";
                    setText(myText);
                    setToolTipText(myToolTextValue);
                }

                // Only the redeclaration values 200 to 204 change the text colour, each mapped to
                // a colour defined on AbstractSymbol; any other value keeps the colour chosen by
                // the superclass. Because these run after the label was built, value 201 replaces
                // the whole label with "Plain Inherited" while the tooltip built earlier stays.
                if (td.getRedeclarationKind() == 200) {
                    this.setForeground(Color.black);
                }

                if (td.getRedeclarationKind() == 201) {
                    this.setForeground(AbstractSymbol.colorPlainInheritance);
                    String dName = "Plain Inherited";
                    this.setText(dName);
                }

                if (td.getRedeclarationKind() == 202) {
                    this.setForeground(AbstractSymbol.colorRefine);
                }

                if (td.getRedeclarationKind() == 203) {
                    this.setForeground(AbstractSymbol.colorRedefine);
                }

                if (td.getRedeclarationKind() == 204) {
                    this.setForeground(AbstractSymbol.colorOverload);
                }
            }

            // A method definition row shows its input parameter names and return type; parameters
            // a and b with return type Integer give "(a, b) : Integer", and no parameters with no
            // return type give "()". The return type must be Nameable for the cast to succeed.
            if (osn instanceof TMethodDefinition) {
                TMethodDefinition md = (TMethodDefinition) osn;
                TMethod tm = md.getOwner();

                // Constructing text with params
                String myText = "";
                myText = myText + "";
                myText = myText + "(";

                if (((LinkedList) md.getParametersIn()).size() > 0) {
                    String separator = "";
                    for (int i = 0; i < ((LinkedList) md.getParametersIn()).size(); i++) {
                        TMethodParameter p = (TMethodParameter) ((LinkedList) md.getParametersIn()).get(i);
                        myText = myText + separator + p.getName();
                        separator = ", ";
                    }
                }
                myText = myText + ")";

                //Constructing text with return type
                if (md.getReturnType() != null) {
                    myText = myText + " : " + ((Nameable) md.getReturnType()).getName();
                }

                setText(myText);

                // Numbered as for attribute definitions, but the tooltip reads "Definition no. 2"
                // for the second of several definitions and "Definition " when there is only one.
                int nodeNumber = ((LinkedList) tm.getDefinitions()).indexOf(md);
                nodeNumber = nodeNumber + 1;

                String myToolTextValue = "";
                String myText1 = "";

                if (((LinkedList) tm.getDefinitions()).size() == 1) {
                    myToolTextValue = "Definition" + " ";
                } else {
                    myToolTextValue = "Definition" + " no. " + nodeNumber;
                }

                TList tlr = md.getRepresentations();
                if (((LinkedList) tlr).size() > 0) {
                    myToolTextValue = myToolTextValue + " for " + " ";
                    for (int i = 0; i < ((LinkedList) tlr).size(); i++) {
                        TRepresentation pr = (TRepresentation) ((LinkedList) tlr).get(i);
                        myToolTextValue = myToolTextValue + " (" + pr.getName() + ") ";
                    }
                }

                this.setToolTipText(myToolTextValue);

                // Same colour collection and gap widening as for attribute definitions, so paint
                // places method squares exactly like attribute squares.
                for (Iterator etr = tlr.iterator(); etr.hasNext(); ) {
                    TRepresentation pr = (TRepresentation) etr.next();
                    if (pr.getColor() != null) {
                        colorsReps.add(pr.getColor());
                    }
                }
                if (colorsReps.size() > 0) {
                    l.setIconTextGap(colorsReps.size() * 10 + MAG_IMAGE_BORDER + 3);
                }

                // The same redeclaration values and colours as for attribute definitions, and 201
                // again replaces the parameter label with "Plain Inherited".
                if (md.getRedeclarationKind() == 200) {
                    this.setForeground(Color.black);
                }

                if (md.getRedeclarationKind() == 201) {
                    this.setForeground(AbstractSymbol.colorPlainInheritance);
                    String dName = "Plain Inherited";
                    this.setText(dName);
                }

                if (md.getRedeclarationKind() == 202) {
                    this.setForeground(AbstractSymbol.colorRefine);
                }

                if (md.getRedeclarationKind() == 203) {
                    this.setForeground(AbstractSymbol.colorRedefine);
                }

                if (md.getRedeclarationKind() == 204) {
                    this.setForeground(AbstractSymbol.colorOverload);
                }

                // Returns the same instance as the final return; method definition rows simply
                // stop here.
                return this;
            }
        }

        // JTree stamps this single component for every row, so any state left unset by this call,
        // such as the tooltip on Nameable rows, keeps whatever the previous row set.
        return this;
    }

    /**
     * Paints the label normally, then draws over the widened gap the squares for the colours
     * collected by the latest render call.
     */
    public void paint(Graphics g) {
        super.paint(g);
        if (colorsReps.size() > 0) {
            for (int i = 0; i < colorsReps.size(); i++) {
                g.setColor((Color) colorsReps.get(i));
                // Squares sit side by side with no spacing: the first starts at icon width + 4 and
                // each next one 10 pixels further, so with a 16-pixel icon they start at 20, 30
                // and so on.
                int x = getIcon().getIconWidth() + MAG_IMAGE_BORDER + i * 10 + 1;
                // Centres the 10-pixel square vertically; a row 20 pixels high gives y = 5. A row
                // shorter than 10 pixels gives a negative y and the square is clipped at the top.
                int y = (getHeight() - 10) / 2;
                g.fillRect(x, y, 10, 10);
                // Each pass sets the next square's colour before filling, so this reset only
                // affects what the Graphics object holds after the loop ends.
                g.setColor(Color.black);
            }
        }
    }
}
