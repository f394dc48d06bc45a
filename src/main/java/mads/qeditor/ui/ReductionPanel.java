/*
 * Builds a tabbed panel for defining one selection predicate of a query over the editor's current
 * schema. Two Term editors fill the left and right PredicateExpression, and a combo supplies an
 * integer comparison operator code. Update validates both sides and stores them, with the
 * operator, in an ElementaryPredicate that is added to the shared Predicate the first time only.
 * definePredicate must run before anything else, because it creates the query objects, the terms
 * and every widget the other methods use. A side zone shows the PredicateTree and lets the user
 * rename a chosen variable or switch its quantifier.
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
import java.util.Iterator;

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

import mads.qeditor.predtree.PredicateTree;
import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AlgExpression;
import mads.qstructure.expression.ComparatOperator;
import mads.qstructure.expression.ElementaryPredicate;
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
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;
import mads.tstructure.utils.exceptions.InvalidNameException;

@SuppressWarnings("serial")
public class ReductionPanel extends JTabbedPane {

    private JButton btLeftTerm;
    /**
     * Editor for the left side; it shares the left result field's position and is shown in its
     * place when Define Left Term is pressed. Term calls back into this panel, which is why it is
     * protected.
     */
    protected Term term;
    /**
     * Editor for the right side, placed like term but tied to predExpRight and the right result
     * field.
     */
    protected Term termR;
    private JTextField tLeftResult;
    private JComboBox<Integer> cbOperator;
    private JButton btNew;
    private JButton btUpdate;
    private JButton btDelete;
    private JButton btRightTerm;
    private JTextField tRightResult;
    
    private JScrollPane scJpred = new JScrollPane();
    private JScrollPane scVarPred;
    private PredicateTree predTree;

    /**
     * Holds the variables of pred, refilled by fillVariables after each successful Update.
     */
    private DefaultListModel listVarPredModel = new DefaultListModel();
    private JList listVariablesPred = new JList(listVarPredModel);
    private JComboBox cbQuantifier;
    private JTextField tVarName;    
    private JButton btUpdateVar;

    private Editor editor;
    private QSchema qSchema;
    private Query query;
    private AlgExpression expression;
    private Predicate pred;
    private ElementaryPredicate elPred;
    private Selection selection;
    private PredicateExpression predExpLeft;
    private PredicateExpression predExpRight;
    private QComboBoxRenderer renderer = new QComboBoxRenderer();
    /**
     * False while elPred is new and not yet part of pred, so the next successful Update adds it;
     * true after that, so later Updates change the same elPred in place until New resets it.
     */
    private boolean bUpdateMode = false;
    /**
     * Variable whose name and quantifier the side zone edits; set only through fillVariable.
     */
    private Variable selectedVariable = null;

    public ReductionPanel(Editor ed) {
        super();
        editor = ed;
    }

    /**
     * Returns the bare empty panel when the editor has no schema, otherwise the panel wrapped in a
     * scroll pane. Every component sits in grid cell (0,0) and is positioned only by its insets,
     * so components overlap on purpose: term and tLeftResult both use insets (10,75), and the
     * buttons swap which one is visible.
     */
    public Component definePredicate() {
        //-- create the global panel
        Container panel = new JPanel();
        //-- initialize predicate
        initPredicate();
        if (qSchema == null)
            return panel;
        JScrollPane ps = new JScrollPane(panel);
    	GridBagLayout layout = new GridBagLayout();
    	GridBagConstraints c = new GridBagConstraints();

    	c.gridx = 0;
    	c.gridy = 0;
    	c.weightx = 0.5;
    	c.weighty = 0.3;
    	c.gridwidth = 1;
    	c.gridwidth = 1;
    	c.gridwidth = GridBagConstraints.REMAINDER;
    	c.anchor = GridBagConstraints.NORTHWEST;
    	c.insets = new Insets(10, 75, 2, 0);
    	
        term = new Term(this);
        term.loadPredExpression(predExpLeft);
        // Hidden until Define Left Term is pressed, leaving the read-only result field in its
        // place.
        term.setVisible(false);
        layout.setConstraints(term, c);
        panel.add(term);

    	c.insets = new Insets(40, 75, 2, 0);
        termR = new Term(this);
        termR.loadPredExpression(predExpRight);
        termR.setVisible(false);
        layout.setConstraints(termR, c);
        panel.add(termR);

    // Label
    	c.insets = new Insets(10, 5, 2, 0);
        JLabel lblLeftTerm = new JLabel("Left Term ");
        layout.setConstraints(lblLeftTerm, c);
        panel.add(lblLeftTerm);
        
    	c.insets = new Insets(10, 75, 2, 0);
        tLeftResult = new JTextField(40);
        tLeftResult.setEditable(false);
        layout.setConstraints(tLeftResult, c);
        panel.add(tLeftResult);

    	c.insets = new Insets(38, 75, 2, 0);
        btLeftTerm = new JButton("Define Left Term >>");
        btLeftTerm.setActionCommand("LT");
        // Each component gets its own ButtonListener; they share no state, only the panel's
        // fields.
        btLeftTerm.addActionListener(new ButtonListener());
        layout.setConstraints(btLeftTerm, c);
        panel.add(btLeftTerm);

    	c.insets = new Insets(120, 5, 2, 0);
        cbOperator = new JComboBox<Integer>();
        // Selection events carry the command cbOperator, which none of the listener's branches
        // match, so a new operator takes effect only when Update reads it in setComparator.
        cbOperator.setActionCommand("cbOperator");
        cbOperator.setRenderer(renderer);
        cbOperator.setPreferredSize(new Dimension(55, 25));
        cbOperator.setEditable(false);
        cbOperator.addActionListener(new ButtonListener());
        fillComboOperator();
        // Index 1 is the second item added by fillComboOperator, the code 110, so that operator is
        // the default.
        cbOperator.setSelectedIndex(1);
        layout.setConstraints(cbOperator, c);
        panel.add(cbOperator);
        
        c.insets = new Insets(220, 5, 2, 0);
        JLabel lblRightTerm = new JLabel("Right Term ");
        layout.setConstraints(lblRightTerm, c);
        panel.add(lblRightTerm);
        
        c.insets = new Insets(220, 75, 2, 0);
        tRightResult = new JTextField(40);
        tRightResult.setEditable(false);
        layout.setConstraints(tRightResult, c);
        panel.add(tRightResult);

        c.insets = new Insets(190, 75, 2, 0);
        btRightTerm = new JButton("Define Right Term >>");
        btRightTerm.setActionCommand("RT");
        btRightTerm.addActionListener(new ButtonListener());
        layout.setConstraints(btRightTerm, c);
        panel.add(btRightTerm);

    	c.insets = new Insets(40, 465, 2, 0);
        btNew = new JButton("New");
        btNew.setActionCommand("new");
        btNew.addActionListener(new ButtonListener());
        layout.setConstraints(btNew, c);
        panel.add(btNew);

    	c.insets = new Insets(80, 465, 2, 0);
        btUpdate = new JButton("Update");
        btUpdate.setActionCommand("update");
        btUpdate.addActionListener(new ButtonListener());
        layout.setConstraints(btUpdate, c);
        panel.add(btUpdate);

    	c.insets = new Insets(130, 465, 2, 0);
        btDelete = new JButton("Delete");
        btDelete.setActionCommand("delete");
        // Stays disabled until the first successful Update has added an elementary predicate.
        btDelete.setEnabled(false);
        btDelete.addActionListener(new ButtonListener());
        layout.setConstraints(btDelete, c);
        panel.add(btDelete);
    // Fields
        JPanel panelResultZone = new JPanel(new GridBagLayout());
        TitledBorder bord = BorderFactory.createTitledBorder("Result Expression");
        GridBagConstraints f = new GridBagConstraints();
        panelResultZone.setBorder(bord);

    	f.gridx = 0;
    	f.gridy = 0;
    	f.weightx = 0.5;
    	f.weighty = 0.3;
    	f.gridwidth = 1;
    	f.gridwidth = 1;
    	f.gridwidth = GridBagConstraints.REMAINDER;
    	f.anchor = GridBagConstraints.NORTHWEST;
    	f.insets = new Insets(5, 2, 2, 0);

    // Scroller du panel gauche
        scJpred.createHorizontalScrollBar();
        scJpred.setPreferredSize(new Dimension(200, 150));
        scJpred.setMinimumSize(new Dimension(200, 150));
        // predTree was created in initPredicate; it is null here only if the schema was missing, a
        // case already returned above.
        scJpred.getViewport().add(predTree, null);
        panelResultZone.add(scJpred, f);

    	f.insets = new Insets(5, 210, 2, 0);
        JLabel qua = new JLabel("Quantifier");
        panelResultZone.add(qua, f);

    	f.insets = new Insets(20, 210, 2, 0);
        cbQuantifier = new JComboBox<String>();
        cbQuantifier.setMinimumSize(new Dimension(50, 20));
        // The empty first item means no quantifier; choosing it leaves a variable's quantifier
        // kind unchanged on Update.
        cbQuantifier.addItem("");
        cbQuantifier.addItem("" + '\u2203');
        cbQuantifier.addItem("" + '\u2200');
        panelResultZone.add(cbQuantifier, f);

    	f.insets = new Insets(52, 210, 2, 0);
        JLabel lVarName = new JLabel("VarName");
        panelResultZone.add(lVarName, f);

    	f.insets = new Insets(70, 210, 2, 0);
        tVarName = new JTextField(6);
        tVarName.setMinimumSize(new Dimension(50, 20));
        panelResultZone.add(tVarName, f);

    	f.insets = new Insets(100, 210, 2, 0);
        btUpdateVar = new JButton("Update");
        btUpdateVar.setActionCommand("UpdateVariableQuantifier");
        btUpdateVar.addActionListener(new ButtonListener());
        btUpdateVar.setMinimumSize(new Dimension(50, 20));
        panelResultZone.add(btUpdateVar, f);

    	// The result zone goes in the same shared cell, pushed 550 pixels right of the term area.
    	c.insets = new Insets(10, 550, 2, 0);
    	layout.setConstraints(panelResultZone, c);
        panel.add(panelResultZone);

        // The constraints were stored on this layout per component as they were added, so setting
        // the layout last still applies them.
        panel.setLayout(layout);
        return ps;
    }

    /**
     * Builds the chain Query, its algebra expression, a Selection over it and a Predicate over
     * that selection, then the first empty elementary predicate. Does nothing when the editor has
     * no schema, which leaves pred null.
     */
    private void initPredicate() {
        qSchema = editor.getQschema();
        if (qSchema == null)
            return;
        query = new Query(qSchema);
        expression = query.getAlgebraExpression();
        selection = new Selection(expression);
        pred = new Predicate(selection);
        newElemPredicate();
        predTree = new PredicateTree(editor);
    }

    /**
     * Starts a fresh ElementaryPredicate with new empty left and right expressions, and clears
     * update mode so the next Update adds it to pred. The widget null checks matter because
     * initPredicate calls this before definePredicate has created the terms and fields.
     */
    private void newElemPredicate() {
        if (pred == null)
            return;
        elPred = new ElementaryPredicate(pred);
        predExpLeft = new PredicateExpression(elPred);
        predExpRight = new PredicateExpression(elPred);
        bUpdateMode = false;
        if (term != null)
            term.loadPredExpression(predExpLeft);
        if (termR != null)
            termR.loadPredExpression(predExpRight);
        if (tLeftResult != null)
            tLeftResult.setText("");
        if (tRightResult != null)
            tRightResult.setText("");
    }

    /**
     * Adds nine operator codes; setComparator accepts exactly these same nine values.
     */
    private void fillComboOperator() {
        cbOperator.addItem(new Integer(205));
        cbOperator.addItem(new Integer(110));
        cbOperator.addItem(new Integer(111));
        cbOperator.addItem(new Integer(118));
        cbOperator.addItem(new Integer(119));
        cbOperator.addItem(new Integer(116));
        cbOperator.addItem(new Integer(117));
        cbOperator.addItem(new Integer(112));
        cbOperator.addItem(new Integer(113));
    }

    /**
     * Returns the methods of the domain behind an attribute path, or an empty TList when obj is
     * not a PathRef, its target is not a QAttributeDef, the attribute kind is not simple, or the
     * domain is null. A complex attribute therefore also yields an empty list.
     */
    protected TList getAvailableMethods(Object obj) {
        TList list = new TList();
        if (!(obj instanceof PathRef))
            return list;
        if (!(((PathRef) obj).getObjRef() instanceof QAttributeDef))
            return list;
        QAttributeDef att = (QAttributeDef) ((PathRef) obj).getObjRef();
        if (att == null)
            return list;
        TAttributeKind ak = att.getOwnRef().getKindDefinition();
        if (ak instanceof TAttributeSimple) {
            TDomain domain = ((TAttributeSimple) ak).getDomain();
            if (domain == null)
                return list;
            list = domain.getMethods();
        }
        return list;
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

    protected Editor getEditor() {
        return editor;
    }

    /**
     * Copies each Term's current text into the matching read-only result field and makes those
     * fields and the define buttons visible again.
     */
    protected void displayExpression() {
        showExpression();
        tLeftResult.setText(term.getText());
        tRightResult.setText(termR.getText());
    }

    protected void showExpression() {
        tLeftResult.setVisible(true);
        tRightResult.setVisible(true);
        if (!tLeftResult.isVisible())
            tLeftResult.setVisible(true);
        btLeftTerm.setVisible(true);
        if (!tRightResult.isVisible())
            tRightResult.setVisible(true);
        btRightTerm.setVisible(true);
    }

    /**
     * Order is left side, right side, then operator; the first InvalidElementException shows a
     * dialog and stops. Sides already done stay set on elPred, so a right-side failure leaves the
     * new left expression on elPred, yet elPred is still not added to pred. Only a full success
     * adds it, reloads the tree, enables Delete and switches to update mode.
     */
    private void updateElemPredicate() {
        try {
            updateLeftExpr();
        } catch (InvalidElementException iee) {
            JOptionPane.showMessageDialog(null, "Left predicate expression invalid. " + iee.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            updateRightExpr();
        } catch (InvalidElementException iee) {
            JOptionPane.showMessageDialog(null, "Right predicate expression invalid. " + iee.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            setComparator();
        } catch (InvalidElementException iee) {
            JOptionPane.showMessageDialog(null, iee.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!bUpdateMode) {
            pred.addElemPredicate(elPred);
        }
        predTree.reloadTree();
        btDelete.setEnabled(true);
        fillVariables();
        bUpdateMode = true;
    }

    /**
     * Rebuilds the list from scratch from pred's variables, so earlier entries never pile up
     * across Updates.
     */
    private void fillVariables() {
        listVarPredModel.clear();
        for (Iterator iter = pred.getVariables().iterator(); iter.hasNext(); ) {
            Variable var = (Variable) iter.next();
            listVarPredModel.addElement(var);
        }
    }

    /**
     * Pulls the Term editor's input into predExpLeft, then validates it; validate can throw before
     * setLeftExpression runs, so an invalid side is never attached to elPred.
     */
    private void updateLeftExpr() throws InvalidElementException {
        if (predExpLeft == null)
            return;
        term.updateExp();
        predExpLeft.validate();
        elPred.setLeftExpression(predExpLeft);
    }

    /**
     * Same steps as updateLeftExpr, for termR and the right side.
     */
    private void updateRightExpr() throws InvalidElementException {
        if (predExpRight == null)
            return;
        termR.updateExp();
        predExpRight.validate();
        elPred.setRightExpression(predExpRight);
    }

    /**
     * Makes a new ComparatOperator with the same code as the selected item. A null selection
     * returns without change, and a code not among the nine listed would also leave elPred's
     * operator unchanged.
     */
    private void setComparator() throws InvalidElementException {
        if (cbOperator.getSelectedItem() == null)
            return;
        int ope = ((Integer) cbOperator.getSelectedItem()).intValue();
        if (ope == 205)
            elPred.setComparatOperator(new ComparatOperator(205));
        if (ope == 110)
            elPred.setComparatOperator(new ComparatOperator(110));
        if (ope == 111)
            elPred.setComparatOperator(new ComparatOperator(111));
        if (ope == 112)
            elPred.setComparatOperator(new ComparatOperator(112));
        if (ope == 113)
            elPred.setComparatOperator(new ComparatOperator(113));
        if (ope == 118)
            elPred.setComparatOperator(new ComparatOperator(118));
        if (ope == 119)
            elPred.setComparatOperator(new ComparatOperator(119));
        if (ope == 116)
            elPred.setComparatOperator(new ComparatOperator(116));
        if (ope == 117)
            elPred.setComparatOperator(new ComparatOperator(117));
    }

    /**
     * A null var clears the selection and returns, leaving the name field and quantifier combo
     * showing whatever they held. Kind 114 selects the existential item and 115 the universal one;
     * a missing quantifier or any other kind leaves the combo as it was.
     */
    public void fillVariable(Variable var) {
        selectedVariable = var;
        if (selectedVariable == null)
            return;
        tVarName.setText(selectedVariable.getName());
        Quantifier quantifier = selectedVariable.getQuantifier();
        if (quantifier != null) {
            int quantifierKind = quantifier.getKind();
            if (quantifierKind == 114) {
                cbQuantifier.setSelectedItem("" + '\u2203');
            } else if (quantifierKind == 115) {
                cbQuantifier.setSelectedItem("" + '\u2200');
            }
        }
    }

    /**
     * Dispatches on the action command through independent if checks, so exactly one branch runs
     * per known command.
     */
    private class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
        // Define Left Term
            if (evt.getActionCommand().equals("LT")) {
                // fillFields refreshes the term's inputs before the user edits; the define buttons
                // and left result field are hidden until displayExpression shows them again.
                term.setVisible(true);
                term.fillFields();
                btLeftTerm.setVisible(false);
                tLeftResult.setVisible(false);
                btRightTerm.setVisible(false);
            }
        //Define Right Term
            if (evt.getActionCommand().equals("RT")) {
                btLeftTerm.setVisible(false);
                termR.setVisible(true);
                // The right side explicitly enables the path choice and shows the constant choice,
                // so a right term can be either a path or a constant.
                termR.getRbPath().setEnabled(true);
                termR.getRbConst().setVisible(true);
                tRightResult.setVisible(false);
                btRightTerm.setVisible(false);
            }
        // New
            if (evt.getActionCommand().equals("new")) {
                newElemPredicate();
                // New stays disabled until Update is pressed; clearing the tree selection detaches
                // the side zone from the previous predicate's node.
                btNew.setEnabled(false);
                predTree.selectNode(null);
            }
        // Update
            if (evt.getActionCommand().equals("update")) {
                // Re-enabled before the update runs, so New is available again even if validation
                // fails.
                btNew.setEnabled(true);
                updateElemPredicate();
            }
            if (evt.getActionCommand().equals("UpdateVariableQuantifier")) {
                if (selectedVariable == null)
                    return;
                // The kind is set before the name, so a rejected name still leaves the new
                // quantifier kind applied to the variable.
                if (cbQuantifier.getSelectedItem().equals("" + '\u2200'))
                    selectedVariable.getQuantifier().setKind(115);
                if (cbQuantifier.getSelectedItem().equals("" + '\u2203'))
                    selectedVariable.getQuantifier().setKind(114);
                try {
                    selectedVariable.setName(tVarName.getText());
                } catch (InvalidNameException ine) {
                    JOptionPane.showMessageDialog(null, ine.getMessage(), "Invalid predicate", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The variable is changed in place, so repainting is enough to show its new name
                // and quantifier in the list and the tree.
                listVariablesPred.repaint();
                predTree.repaint();
            }

        // Delete
            if (evt.getActionCommand().equals("delete")) {
            }
        }
    }

}
