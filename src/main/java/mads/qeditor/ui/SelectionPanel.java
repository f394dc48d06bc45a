/*
 * Builds a Swing tab where the user composes a query's selection predicate, one elementary
 * predicate at a time. initPredicate creates a Query, a Selection on its algebra expression, and
 * the Predicate that elementary predicates are added to. definePredicate must run after that,
 * because it builds the widgets the other methods use. Each elementary predicate holds a left and
 * a right PredicateExpression, edited in two Term panels, plus a comparison operator picked from a
 * combo of integer codes. Update validates the edited predicate and stores it in pred, the
 * predicate tree shows pred, and the tree's selection listener is given this panel.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import mads.qeditor.predtree.CustomTreeSelectionListener;
import mads.qeditor.predtree.PredicateTree;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.BTNode;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.ElementaryPredicate;
import mads.qstructure.expression.LogicalConnector;
import mads.qstructure.expression.MethodADTPath;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.Predicate;
import mads.qstructure.expression.PredicateExpression;
import mads.qstructure.expression.Quantifier;
import mads.qstructure.expression.Query;
import mads.qstructure.expression.Selection;
import mads.qstructure.expression.Variable;
import mads.tstructure.core.TAttributeKind;
import mads.tstructure.core.TAttributeSimple;
import mads.tstructure.domains.TDomain;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.domains.TDomainSpatial;
import mads.tstructure.domains.TDomainTemporal;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

public class SelectionPanel extends JTabbedPane {

    /**
     * Supplies the schema in initPredicate and the method parameter lists in getAvailableMethods1,
     * and is passed to the predicate tree.
     */
    private Editor editor;

    private QSchema qSchema;

    /**
     * Chain built in initPredicate: the query, its algebra expression and, further down, the
     * Predicate of the Selection set on it.
     */
    private Query query;
    private AlgExpression expression;
    /**
     * Predicate that Update adds elementary predicates to and that Delete removes them from;
     * reload replaces it.
     */
    private Predicate pred;

    /**
     * Elementary predicate being edited; New and fillElemPredicate replace it, and Update writes
     * the form into it.
     */
    private ElementaryPredicate elPred;

    private Selection selection;
    /**
     * Left and right sides of elPred; the Term panels are loaded with these same objects, so every
     * place that replaces them reloads the Terms too.
     */
    private PredicateExpression predExpLeft;
    private PredicateExpression predExpRight;

    /**
     * Draws the operator combo's entries, which are Integer operator codes rather than text.
     */
    private QComboBoxRenderer renderer = new QComboBoxRenderer();

    private JButton btLeftTerm;
    /**
     * Editors for the left and right expressions; both stay hidden until the Define buttons show
     * them.
     */
    protected Term term;
    protected Term termR;
    private JTextField tLeftResult;

    private JComboBox cbOperator;

    private JButton btNew;
    private JButton btUpdate;
    private JButton btDelete;

    private JButton btRightTerm;
    private JTextField tRightResult;

    private JScrollPane scJpred = new JScrollPane();

    private JScrollPane scVarPred;
    private PredicateTree predTree;
    private DefaultListModel listVarPredModel = new DefaultListModel();
    private JList listVariablesPred = new JList(listVarPredModel);

    private JComboBox cbQuantifier;
    private JTextField tVarName;
    private JButton btUpdateVar;

    /**
     * False while elPred is new and not yet in pred; the first successful Update adds it and sets
     * this, so later Updates change it in place.
     */
    private boolean bUpdateMode = false;

    /**
     * Variable last passed to fillVariable; while null the variable Update button does nothing.
     */
    private Variable selectedVariable = null;

    /**
     * Only stores the editor; no predicate object or widget exists until definePredicate runs.
     */
    public SelectionPanel(Editor editor) {
        this.editor = editor;
    }

    /**
     * Creates the predicate objects first, then the form; with no schema it returns the bare empty
     * panel, not the scroll pane.
     */
    public Component definePredicate() {
        JPanel jp = new JPanel();
        initPredicate();
        if (qSchema == null) return jp;

        JScrollPane scrollP = new JScrollPane(jp);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        // Every component uses cell 0,0 with a NORTHWEST anchor, so all of them share one cell and
        // only their insets place them: the top inset gives the vertical offset and the left inset
        // the horizontal one, e.g. 465 puts New, Update and Delete in a column right of the
        // 40-column result fields.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.weighty = 0.3;
        c.gridwidth = 1;
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;

        // The left Term gets the same insets as the left result field, which the LT branch hides
        // when it shows the Term.
        c.insets = new Insets(10, 75, 2, 0);
        term = new Term(this);
        term.loadPredExpression(predExpLeft);
        term.setVisible(false);
        gridbag.setConstraints(term, c);
        jp.add(term);

        c.insets = new Insets(40, 75, 2, 0);
        termR = new Term(this);
        termR.loadPredExpression(predExpRight);
        termR.setVisible(false);
        gridbag.setConstraints(termR, c);
        jp.add(termR);

        c.insets = new Insets(10, 5, 2, 0);
        JLabel leftTermLabel = new JLabel("Left Term ");
        gridbag.setConstraints(leftTermLabel, c);
        jp.add(leftTermLabel);

        c.insets = new Insets(10, 75, 2, 0);
        tLeftResult = new JTextField(40);
        tLeftResult.setEditable(false);
        gridbag.setConstraints(tLeftResult, c);
        jp.add(tLeftResult);

        c.insets = new Insets(38, 75, 2, 0);
        btLeftTerm = new JButton("Define Left Term >>");
        btLeftTerm.setActionCommand("LT");
        btLeftTerm.addActionListener(new ButtonListener());
        gridbag.setConstraints(btLeftTerm, c);
        jp.add(btLeftTerm);

        c.insets = new Insets(120, 5, 2, 0);
        cbOperator = new JComboBox();
        cbOperator.setActionCommand("cbOperator");
        cbOperator.setRenderer(renderer);
        cbOperator.setPreferredSize(new Dimension(55, 25));
        cbOperator.setEditable(false);
        cbOperator.addActionListener(new ButtonListener());
        // The listener is attached before filling, but it ignores the cbOperator command, so the
        // events fired while items are added and selected change nothing. Index 1 selects code
        // 110, the second item added.
        fillComboOperator();
        cbOperator.setSelectedIndex(1);
        gridbag.setConstraints(cbOperator, c);
        jp.add(cbOperator);

        c.insets = new Insets(220, 5, 2, 0);
        JLabel rightTermLabel = new JLabel("Right Term ");
        gridbag.setConstraints(rightTermLabel, c);
        jp.add(rightTermLabel);

        c.insets = new Insets(220, 75, 2, 0);
        tRightResult = new JTextField(40);
        tRightResult.setEditable(false);
        gridbag.setConstraints(tRightResult, c);
        jp.add(tRightResult);

        c.insets = new Insets(190, 75, 2, 0);
        btRightTerm = new JButton("Define Right Term >>");
        btRightTerm.setActionCommand("RT");
        btRightTerm.addActionListener(new ButtonListener());
        gridbag.setConstraints(btRightTerm, c);
        jp.add(btRightTerm);

        c.insets = new Insets(40, 465, 2, 0);
        btNew = new JButton("New");
        btNew.setActionCommand("new");
        btNew.addActionListener(new ButtonListener());
        gridbag.setConstraints(btNew, c);
        jp.add(btNew);

        c.insets = new Insets(80, 465, 2, 0);
        btUpdate = new JButton("Update");
        btUpdate.setActionCommand("update");
        btUpdate.addActionListener(new ButtonListener());
        gridbag.setConstraints(btUpdate, c);
        jp.add(btUpdate);

        c.insets = new Insets(130, 465, 2, 0);
        btDelete = new JButton("Delete");
        btDelete.setActionCommand("delete");
        // Delete starts disabled because no elementary predicate has been stored or selected yet.
        btDelete.setEnabled(false);
        btDelete.addActionListener(new ButtonListener());
        gridbag.setConstraints(btDelete, c);
        jp.add(btDelete);

        JPanel jPredPanel = new JPanel(new GridBagLayout());
        TitledBorder eresult = BorderFactory.createTitledBorder("Result Expression");
        GridBagConstraints c1 = new GridBagConstraints();
        jPredPanel.setBorder(eresult);

        c1.gridx = 0;
        c1.gridy = 0;
        c1.weightx = 0.5;
        c1.weighty = 0.3;
        c1.gridwidth = 1;
        c1.gridwidth = 1;
        c1.gridwidth = GridBagConstraints.REMAINDER;
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.insets = new Insets(5, 2, 2, 0);
        scJpred.createHorizontalScrollBar();
        scJpred.setPreferredSize(new Dimension(200, 150));
        scJpred.setMinimumSize(new Dimension(200, 150));
        // predTree was built in initPredicate; this line is only reached when a schema exists, so
        // predTree is not null here.
        scJpred.getViewport().add(predTree, null);
        jPredPanel.add(scJpred, c1);

        c1.insets = new Insets(5, 210, 2, 0);
        jPredPanel.add(new JLabel("Quantifier"), c1);
        c1.insets = new Insets(20, 210, 2, 0);
        cbQuantifier = new JComboBox();
        cbQuantifier.setMinimumSize(new Dimension(50, 20));
        // The blank first entry leaves a variable's quantifier kind unchanged on Update;
        // newElemPredicate resets the combo to it with index 0.
        cbQuantifier.addItem("");
        cbQuantifier.addItem("\u2203");
        cbQuantifier.addItem("\u2200");
        jPredPanel.add(cbQuantifier, c1);

        c1.insets = new Insets(52, 210, 2, 0);
        jPredPanel.add(new JLabel("VarName"), c1);
        c1.insets = new Insets(70, 210, 2, 0);
        tVarName = new JTextField(6);
        tVarName.setMinimumSize(new Dimension(50, 20));
        jPredPanel.add(tVarName, c1);
        c1.insets = new Insets(100, 210, 2, 0);
        btUpdateVar = new JButton("Update");
        btUpdateVar.setActionCommand("UpdateVariableQuantifier");
        btUpdateVar.addActionListener(new ButtonListener());
        btUpdateVar.setMinimumSize(new Dimension(50, 20));
        jPredPanel.add(btUpdateVar, c1);

        c.insets = new Insets(10, 550, 2, 0);
        gridbag.setConstraints(jPredPanel, c);
        jp.add(jPredPanel);
        // The layout is set after all adds; the constraints were already registered on gridbag
        // through setConstraints, so they still apply.
        jp.setLayout(gridbag);

        return scrollP;
    }

    protected Term getLeftTerm(){return this.term;}

    /**
     * Empties only the variable list model; pred and the tree keep their content.
     */
    protected void clear() {
        listVarPredModel.clear();
    }

    /**
     * Shared by every button and by the operator combo; it dispatches on the action command, and a
     * command not tested here, such as cbOperator, falls through with no effect.
     */
    private class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("LT")) {
                // Swaps the left button and result field for the left Term editor; the right
                // button is hidden too, so the right Term cannot be opened while the left one is
                // shown.
                term.setVisible(true);
                btLeftTerm.setVisible(false);
                tLeftResult.setVisible(false);
                btRightTerm.setVisible(false);
            }

            if (e.getActionCommand().equals("RT")) {
                btLeftTerm.setVisible(false);
                termR.setVisible(true);
                // Shows termR and makes available the two choices returned by getRbPath and
                // getRbConst.
                termR.getRbPath().setEnabled(true);
                termR.getRbConst().setVisible(true);
                tRightResult.setVisible(false);
                btRightTerm.setVisible(false);
            }

            if (e.getActionCommand().equals("new")) {
                // Resets the form to a fresh elementary predicate and disables New until Update is
                // pressed; doClick runs the LT branch at once, so the left editor opens, and
                // selectNode(null) is then called on the tree.
                newElemPredicate();
                btNew.setEnabled(false);
                if (btLeftTerm != null) {
                    btLeftTerm.doClick();
                }
                predTree.selectNode(null);
            }

            if (e.getActionCommand().equals("update")) {
                btNew.setEnabled(true);
                updateElemPredicate();
            }

            if (e.getActionCommand().equals("UpdateVariableQuantifier")) {
                // The symbol chosen sets kind 114 or 115, and the blank entry keeps the current
                // kind. The kind is set before the name, so a rejected name leaves the new kind in
                // place and skips the repaint.
                if (selectedVariable == null) return;
                // 115: universal quantifier, 114: existential quantifier
                if (cbQuantifier.getSelectedItem().equals("\u2200")) {
                    selectedVariable.getQuantifier().setKind(115);
                }
                if (cbQuantifier.getSelectedItem().equals("\u2203")) {
                    selectedVariable.getQuantifier().setKind(114);
                }
                try {
                    selectedVariable.setName(tVarName.getText());
                } catch (InvalidNameException ex) {
                    JOptionPane.showMessageDialog(null, ex.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
                    return;
                }   
                listVariablesPred.repaint();
                predTree.repaint();
            }

            if (e.getActionCommand().equals("delete")) {
                deleteFromPredTree();
            }
        }
    }

    protected Editor getEditor() {
        return editor;
    }

    protected ElementaryPredicate getElemPred() {
        return elPred;
    }

    protected PredicateExpression getExpLeft() {
        return predExpLeft;
    }

    protected PredicateExpression getExpRight() {
        return predExpRight;
    }

    /**
     * Does nothing until initPredicate has made pred. Both expressions get elPred as owner, and
     * bUpdateMode is cleared so the next Update adds elPred to pred. The widget null checks matter
     * because initPredicate calls this before definePredicate has built any widget.
     */
    private void newElemPredicate() {
        if (pred == null) return;
        elPred = new ElementaryPredicate(pred);
        predExpLeft = new PredicateExpression(elPred);
        predExpRight = new PredicateExpression(elPred);
        bUpdateMode = false;
        if (term != null) {
            term.loadPredExpression(predExpLeft);
        }
        if (termR != null) {
            termR.loadPredExpression(predExpRight);
        }
        if (tLeftResult != null) {
            tLeftResult.setText("");
        }
        if (tRightResult != null) {
            tRightResult.setText("");
        }
        if (btDelete != null) {
            btDelete.setEnabled(false);
        }
        if (btUpdate != null) {
            btUpdate.setEnabled(true);
        }
        if (cbQuantifier != null) {
            cbQuantifier.setSelectedIndex(0);
        }
        if (tVarName != null) {
            tVarName.setText("");
        }
    }

    /**
     * Loads an existing elementary predicate into the form and enables Delete and Update. The
     * operator combo is matched by Integer value, so a kind of 110 selects the 110 entry; a code
     * not in the combo leaves the selection unchanged, because the combo is not editable. A
     * missing left or right expression stops the load after the operator is set, and the Terms
     * keep their previous content.
     */
    public void fillElemPredicate(ElementaryPredicate elPred) {
        if (elPred == null) return;
        btDelete.setEnabled(true);
        btUpdate.setEnabled(true);
        this.elPred = elPred;
        if (elPred.getComparatOperator() != null)
            cbOperator.setSelectedItem(Integer.valueOf(elPred.getComparatOperator().getKind()));
        predExpLeft = this.elPred.getLeftExpression();
        if (predExpLeft == null) return;
        predExpRight = this.elPred.getRightExpression();
        if (predExpRight == null) return;
        if (term != null) {
            term.loadPredExpression(predExpLeft);
        }
        if (termR != null) {
            termR.loadPredExpression(predExpRight);
        }
        if (tLeftResult != null) {
            tLeftResult.setText(predExpLeft.getText());
        }
        if (tRightResult != null) {
            tRightResult.setText(predExpRight.getText());
        }
    }

    /**
     * Checks run in order: left side, right side, then the whole predicate; any failure shows a
     * dialog and returns before pred or the tree changes. Example: after New, the first successful
     * Update adds elPred to pred and sets bUpdateMode; a second Update only revalidates and
     * rewrites the same elPred, so it is not added twice.
     */
    private void updateElemPredicate() {
        try {
            updateLeftExpr();
        } catch (InvalidElementException ex) {
            JOptionPane.showMessageDialog(null, "Left predicate expression invalid. " + ex.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            updateRightExpr();
        } catch (InvalidElementException ex) {
            JOptionPane.showMessageDialog(null, "Right predicate expression invalid. " + ex.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            elPred.validate();
            setComparator();
            if (!bUpdateMode) {
                pred.addElemPredicate(elPred);
            }
            predTree.reloadTree();
            btDelete.setEnabled(true);
            fillVariables();
            bUpdateMode = true;
        } catch (InvalidElementException ex) {
            JOptionPane.showMessageDialog(null, "Right expression invalid. " + ex.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * term was loaded with predExpLeft, so updateExp runs before validate, and only an expression
     * that passed validation is set on elPred. A null expression is skipped without an error.
     */
    private void updateLeftExpr() throws InvalidElementException {
        if (predExpLeft == null) return;
        term.updateExp();
        predExpLeft.validate();
        elPred.setLeftExpression(predExpLeft);
    }

    /**
     * Same steps as updateLeftExpr for the right side, through termR.
     */
    private void updateRightExpr() throws InvalidElementException {
        if (predExpRight == null) return;
        termR.updateExp();
        predExpRight.validate();
        elPred.setRightExpression(predExpRight);
    }

    //Method to set the ComparOperator of the elementary predicate
    // based on the operator code selected in the operator combo.
    private void setComparator() throws InvalidElementException {
        // With nothing selected, elPred keeps its current operator. Each listed code builds a new
        // ComparatOperator with that code; an unlisted code leaves the operator unchanged.
        if (cbOperator.getSelectedItem() == null) return;
        int iComp = ((Integer) cbOperator.getSelectedItem()).intValue();
        if (iComp == 205) {
            elPred.setComparatOperator(new ComparatOperator(205));
        }
        if (iComp == 110) {
            elPred.setComparatOperator(new ComparatOperator(110));
        }
        if (iComp == 111) {
            elPred.setComparatOperator(new ComparatOperator(111));
        }
        if (iComp == 112) {
            elPred.setComparatOperator(new ComparatOperator(112));
        }
        if (iComp == 113) {
            elPred.setComparatOperator(new ComparatOperator(113));
        }
        if (iComp == 118) {
            elPred.setComparatOperator(new ComparatOperator(118));
        }
        if (iComp == 119) {
            elPred.setComparatOperator(new ComparatOperator(119));
        }
        if (iComp == 116) {
            elPred.setComparatOperator(new ComparatOperator(116));
        }
        if (iComp == 117) {
            elPred.setComparatOperator(new ComparatOperator(117));
        }
    }

    /**
     * Reads the schema from the editor; without one it leaves pred null, which makes
     * newElemPredicate do nothing. The Predicate wraps a Selection that wraps this query's algebra
     * expression, so every elementary predicate added later belongs to this query. The tree is
     * created after newElemPredicate, and its selection listener receives this panel.
     */
    private void initPredicate() {
        qSchema = editor.getQschema();
        if (qSchema == null) return;
        query = new Query(qSchema);
        expression = query.getAlgebraExpression();

        //Add selection to the expression
        selection = new Selection(expression);
        pred = new Predicate(selection);

        newElemPredicate();
        predTree = new PredicateTree(editor);
        predTree.addTreeSelectionListener(new CustomTreeSelectionListener(predTree, this));
    }

    /**
     * Restores the collapsed view and copies each Term's text into its read-only result field.
     */
    protected void displayExpression() {
        showExpression();
        tLeftResult.setText(term.getText());
        tRightResult.setText(termR.getText());
    }

    /**
     * Shows both result fields and both Define buttons again, undoing the hiding done by the LT
     * and RT branches.
     */
    protected void showExpression() {
        tLeftResult.setVisible(true);
        tRightResult.setVisible(true);
        if (!tLeftResult.isVisible()) {
            tLeftResult.setVisible(true);
        }
        btLeftTerm.setVisible(true);
        if (!tRightResult.isVisible()) {
            tRightResult.setVisible(true);
        }
        btRightTerm.setVisible(true);
    }


    /**
     * Rebuilds the list from pred's variables; clearing it first keeps repeated calls from listing
     * a variable twice.
     */
    private void fillVariables() {
        Iterator i;
        listVarPredModel.clear();
        for (i = pred.getVariables().iterator(); i.hasNext();) {
            Variable aVar = (Variable) i.next();
            listVarPredModel.addElement(aVar);
        }
    }

    /**
     * Offers six codes; this order fixes the indices, so index 1 in definePredicate is 110.
     */
    private void fillComboOperator() {
        cbOperator.addItem(new Integer(205));
        cbOperator.addItem(new Integer(110));
        cbOperator.addItem(new Integer(118));
        cbOperator.addItem(new Integer(119));
        cbOperator.addItem(new Integer(116));
        cbOperator.addItem(new Integer(117));
    }

    //This method return all methods available for this object (PathRef in this case).
    protected TList getAvailableMethods(Object to) {
        // Returns an empty TList unless given a PathRef. For a path ending at an attribute of
        // simple kind it returns that attribute domain's methods; for a path ending at a method it
        // returns the methods of that method's return domain.
        TList methods = new TList();
        if (!(to instanceof PathRef)) return methods;
        if (((PathRef) to).getObjRef() instanceof QAttributeDef) {
            QAttributeDef attr = (QAttributeDef) ((PathRef) to).getObjRef();
            if (attr == null) return methods;
            TAttributeKind tate = attr.getOwnRef().getKindDefinition();
            if (tate instanceof TAttributeSimple) {
                TAttributeSimple tas = (TAttributeSimple) tate;
                TDomain domain = tas.getDomain();
                if (domain == null) return methods;
                methods = domain.getMethods();
            }
        }
        if (((PathRef) to).getObjRef() instanceof MethodADTPath) {
            MethodADTPath mehPath = (MethodADTPath) ((PathRef) to).getObjRef();
            if (mehPath == null) return methods;
            TDomainMethod temp = mehPath.getDomainMethod();
            TDomain domainM = temp.getReturnType();
            if (domainM == null) return methods;
            methods = domainM.getMethods();
        }
        return methods;
    }

    //This method return the methods which return GEO or TEMPORAL
    // and less then 2 parameters available if it's used as method for a function
    protected TList getAvailableMethods1(Object to) {
        // Handles attribute paths like getAvailableMethods, but keeps only methods whose return
        // type is the GEO or TEMPORAL domain object, compared by reference, and which take fewer
        // than two parameters according to the editor. Example: a GEO method with one parameter is
        // kept and one with two is dropped. Method paths get an empty list. The casts require
        // these lists to be AbstractList and LinkedList instances.
        TList methods = new TList();
        if (!(to instanceof PathRef)) return methods;
        if (((PathRef) to).getObjRef() instanceof QAttributeDef) {
            QAttributeDef attr = (QAttributeDef) ((PathRef) to).getObjRef();
            if (attr == null) return methods;
            TAttributeKind tate = attr.getOwnRef().getKindDefinition();
            if (tate instanceof TAttributeSimple) {
                TAttributeSimple tas = (TAttributeSimple) tate;
                TDomain domain = tas.getDomain();
                if (domain == null) return methods;
                TList res = new TList();
                Iterator it = ((AbstractList) domain.getMethods()).listIterator();
                while (it.hasNext()) {
                    TDomainMethod meth = (TDomainMethod) it.next();
                    if (meth.getReturnType() == TDomainSpatial.GEO && ((LinkedList) getEditor().getMethodParams(meth)).size() < 2) {
                        ((LinkedList) res).add(meth);
                    }
                    if (meth.getReturnType() == TDomainTemporal.TEMPORAL && ((LinkedList) getEditor().getMethodParams(meth)).size() < 2) {
                        ((LinkedList) res).add(meth);
                    }
                }
                return res;
            }
        }
        return methods;
    }

    /**
     * Stores the variable for the variable Update button and shows its name and quantifier; a
     * missing quantifier stops after the name, and a kind other than 114 or 115 leaves the
     * quantifier combo unchanged.
     */
    public void fillVariable(Variable aVariable) {
        selectedVariable = aVariable;
        if (selectedVariable == null) return;
        tVarName.setText(selectedVariable.getName());
        Quantifier quant = selectedVariable.getQuantifier();
        if (quant == null) return;
        int iQuant = quant.getKind();
        if (iQuant == 114) {
            cbQuantifier.setSelectedItem("\u2203");
        } else if (iQuant == 115) {
            cbQuantifier.setSelectedItem("\u2200");
        }
    }

    /**
     * Tree nodes carry a BTNode or a Variable as user object, and only a BTNode holding an
     * elementary predicate is removed from pred. After a removal the tree and the variable list
     * are rebuilt, and Update and Delete are disabled because the form still holds the removed
     * predicate. Connectors and variables get a message instead.
     */
    private void deleteFromPredTree() {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) predTree.getLastSelectedPathComponent();
        if (node == null) {
            JOptionPane.showMessageDialog(null,"To delete an elementary predicate you have to select it in the tree!", "Alert Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (node.getUserObject() instanceof BTNode) {
            BTNode bnode = (BTNode) (node.getUserObject());
            if (bnode.element() instanceof ElementaryPredicate) {
                pred.removeBTNode(bnode);
                predTree.reloadTree();
                fillVariables();
                btUpdate.setEnabled(false);
                btDelete.setEnabled(false);
            }
            if (bnode.element() instanceof LogicalConnector) {
                JOptionPane.showMessageDialog(null,"Cannot delete a logical connector! Delete it's children for that.", "Alert Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        if (node.getUserObject() instanceof Variable) {
            JOptionPane.showMessageDialog(null,"Cannot delete a variable!", "Alert Message", JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * Must run after definePredicate, because predTree is used. The cast requires the loaded
     * query's top operator to be a Selection; newElemPredicate then starts a fresh elementary
     * predicate on the new pred.
     */
    public void reload() {
        // the query read by Open Query replaced the one initPredicate made: edit its predicate
        pred = ((Selection) editor.getQschema().getQuery().getAlgebraExpression().getOperator()).getPredicate();
        newElemPredicate();
        predTree.reloadTree();
    }
}
