package mads.qeditor.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.AbstractSequentialList;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AggregationFunction;
import mads.qstructure.expression.ArithmeticBinaryFunction;
import mads.qstructure.expression.Constant;
import mads.qstructure.expression.Function;
import mads.qstructure.expression.MethodADTPath;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.PredicateExpression;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

public class Term extends JPanel {

    private JRadioButton rbPath, rbConst, rbViewer;
    private ButtonGroup bgFunction;
    private JRadioButton rbMethod, rbFunction;
    private ButtonGroup bgMethFunct;
    private JComboBox cbFunction, cbMethod, cbMethod1;
    private JTextField tConst, tView;
    private DropValue tLeft1, tLeft;
    private JScrollPane scLeftl, scLeft;
    private JLabel labelML;
    private QComboBoxRenderer renderer;
    private SelectionPanel selPanel;
    private JPanel panSimple;
    private RightTerm rightTerm;
    private JButton btOk, btApply, btClear, btCancel;

    private JComboBox cbBinaryFunction; // the combobox for binary functions

    /**
     * These selections are static, so they are shared by every Term rather than kept per panel.
     */
    private static TDomainMethod selMethod, selMethod1;
    private static Integer selFunction;
    private QSchema qSchema = null;
    private PredicateExpression predExp;
    private ReductionPanel reductionPanel;
    private Editor ed;

    public Term(SelectionPanel sel) {
        selPanel = sel;
        qSchema = selPanel.getEditor().getQschema();
        rightTerm = new RightTerm(selPanel);
        init();
    }

    public Term(ReductionPanel red) {
        reductionPanel = red;
        qSchema = reductionPanel.getEditor().getQschema();
        rightTerm = new RightTerm(reductionPanel);
        init();
    }

    protected QSchema getQSchema() {
        return qSchema;
    }

    /**
     * Creates the simple panel for the class type
     */
    private JPanel panelSimple() {
        cbMethod = new JComboBox();
        cbMethod1 = new JComboBox();
        renderer = new QComboBoxRenderer();
        bgFunction = new ButtonGroup();
        bgMethFunct = new ButtonGroup();

        panSimple = new JPanel();
        panSimple.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = .1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(0, 1, 0, 0); // top padding

        //RadioButton Path
        rbPath = new JRadioButton("Path", true);
        rbPath.setActionCommand("rbPath");
        rbPath.setToolTipText("Path reference");
        rbPath.setMnemonic(KeyEvent.VK_P);
        rbPath.addActionListener(new RadioListener());
        rbPath.setEnabled(false);
        panSimple.add(rbPath, c);

        // rb Constant
        c.insets = new Insets(20, 1, 2, 0); // top padding
        rbConst = new JRadioButton("Const");
        rbConst.setActionCommand("rbConst");
        rbConst.setToolTipText("Constant value");
        rbConst.addActionListener(new RadioListener());
        rbConst.setMnemonic(KeyEvent.VK_C);
        rbConst.setVisible(false);
        panSimple.add(rbConst, c);

        // rb Viewer
        c.insets = new Insets(40, 1, 2, 0); // top padding
        rbViewer = new JRadioButton("Viewer");
        rbViewer.setActionCommand("rbView");
        rbViewer.addActionListener(new RadioListener());
        rbViewer.setToolTipText("Import from Viewer");
        rbViewer.setMnemonic(KeyEvent.VK_V);
        rbViewer.setVisible(false);
        panSimple.add(rbViewer, c);

        bgFunction.add(rbPath);
        bgFunction.add(rbConst);
        bgFunction.add(rbViewer);

        // The scrollPane for the DnD of the path
        c.insets = new Insets(10, 65, 2, 0); // top padding
        scLeft = new JScrollPane();
        tLeft = new DropValue(this);// Drop value for method or attribute
        // The kinds 101 and 102 tell the two drop boxes apart: this one takes the left path,
        // method or function.
        tLeft.setKind(101);
        scLeft.getViewport().add(tLeft);
        scLeft.setPreferredSize(new Dimension(150, 35));
        scLeft.setMinimumSize(new Dimension(100, 35));
        scLeft.setAutoscrolls(true);
        panSimple.add(scLeft, c);

        c.insets = new Insets(10, 65, 0, 0); // top padding
        tConst = new JTextField();
        tConst.setPreferredSize(new Dimension(150, 25));
        tConst.setMinimumSize(new Dimension(100, 25));
        tConst.setVisible(false);
        panSimple.add(tConst, c);

        // TViewer
        c.insets = new Insets(10, 65, 0, 0); // top padding
        tView = new JTextField();
        tView.setPreferredSize(new Dimension(150, 25));
        tView.setMinimumSize(new Dimension(100, 25));
        tView.setEditable(false);
        tView.setVisible(false);
        panSimple.add(tView, c);

        // radiobuttons for methods and function, not visible by construction
        c.insets = new Insets(5, 220, 2, 0); // top padding
        rbMethod = new JRadioButton("Method", true);
        rbMethod.setActionCommand("rbMethod");
        rbMethod.setVisible(false);
        rbMethod.addActionListener(new RadioListener());
        panSimple.add(rbMethod, c);

        c.insets = new Insets(25, 220, 2, 0); // top padding
        rbFunction = new JRadioButton("Function");
        rbFunction.setActionCommand("rbFunction");
        rbFunction.setVisible(false);
        rbFunction.addActionListener(new RadioListener());
        panSimple.add(rbFunction, c);

        bgMethFunct.add(rbMethod);
        bgMethFunct.add(rbFunction);

        // Combo for methods
        c.insets = new Insets(20, 295, 2, 0); // top padding
        cbMethod.setMinimumSize(new Dimension(80, 25));
        cbMethod.setPreferredSize(new Dimension(80, 25));
        cbMethod.setRenderer(renderer);
        cbMethod.setActionCommand("cbMethod");
        cbMethod.addActionListener(new ButtonListener());

        panSimple.add(cbMethod, c);
        cbMethod.setVisible(false);

        // Combo for functions
        c.insets = new Insets(20, 295, 2, 0); // top padding
        cbFunction = new JComboBox();
        cbFunction.setPreferredSize(new Dimension(80, 25));
        cbFunction.setRenderer(renderer);
        cbFunction.setActionCommand("cbFunction");
        cbFunction.addActionListener(new ButtonListener());

        panSimple.add(cbFunction, c);
        cbFunction.setVisible(false);

        c.insets = new Insets(10, 220, 2, 0); // top padding
        tLeft1 = new DropValue(this);// Drop value for method
        tLeft1.setKind(102);
        scLeftl = new JScrollPane();
        scLeftl.getViewport().add(tLeft1);
        scLeftl.setPreferredSize(new Dimension(150, 35));
        scLeftl.setMinimumSize(new Dimension(100, 35));
        panSimple.add(scLeftl, c);
        scLeftl.setVisible(false);

        c.insets = new Insets(10, 375, 2, 0); // top padding
        cbMethod1.setPreferredSize(new Dimension(80, 25));
        cbMethod1.setRenderer(renderer);
        cbMethod1.setActionCommand("cbMethod1");
        cbMethod1.addActionListener(new ButtonListener());

        panSimple.add(cbMethod1, c);
        cbMethod1.setVisible(false);

        // Combo box for binary functions:
        c.insets = new Insets(50, 65, 2, 0); // top padding
        cbBinaryFunction = new JComboBox();
        cbBinaryFunction.setRenderer(renderer);
        cbBinaryFunction.setActionCommand("cbBinaryFunction");
        cbBinaryFunction.addActionListener(new ButtonListener());
        cbBinaryFunction.setVisible(false);
        panSimple.add(cbBinaryFunction, c);

        // panel for right parameter of binary operator
        c.insets = new Insets(70, 5, 2, 0); // top padding
        panSimple.add(rightTerm.panelRight(), c);
        rightTerm.disablePanel();

        //Buttons
        c.insets = new Insets(140, 5, 2, 0); // top padding
        btOk = new JButton("Ok");
        btOk.setActionCommand("ok");
        btOk.addActionListener(new ButtonListener());
        panSimple.add(btOk, c);

        c.insets = new Insets(140, 80, 2, 0); // top padding
        btApply = new JButton("Apply");
        btApply.setActionCommand("apply");
        btApply.addActionListener(new ButtonListener());
        panSimple.add(btApply, c);

        c.insets = new Insets(140, 180, 2, 0); // top padding
        btCancel = new JButton("Cancel");
        btCancel.setActionCommand("cancel");
        btCancel.addActionListener(new ButtonListener());
        panSimple.add(btCancel, c);

        c.insets = new Insets(140, 270, 2, 0); // top padding
        btClear = new JButton("Clear");
        btClear.setActionCommand("clear");
        btClear.addActionListener(new ButtonListener());
        panSimple.add(btClear, c);

        return panSimple;
    }

    /**
     * Initialization of the panel
     */
    private void init() {
        GridBagConstraints c = new GridBagConstraints();
        //add line
        setBorder(BorderFactory.createTitledBorder("Term"));
        setLayout(new GridBagLayout());

        // Get editor from panels
        if (selPanel != null) {
            ed = selPanel.getEditor();
        } else {
            ed = reductionPanel.getEditor();
        }

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = .5;
        c.weighty = .3;
        c.gridwidth = 1;
        c.gridwidth = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(1, 1, 0, 0); // top padding

        this.add(panelSimple(), c);

    }

    /**
     * Fill the combo with the possible methods for the object
     */
    private void addMethods() {
        TDomainMethod domMeth;

        cbMethod.removeAllItems();

        // Get object from DropValue
        Object o = tLeft.getValue();
        if (o == null) {
            return;
        }

        TList list = null;

        // Get available methods for DropValue
        if (selPanel != null) {
            list = selPanel.getAvailableMethods(o);
        }
        if (reductionPanel != null) {
            list = reductionPanel.getAvailableMethods(o);
        }
        // list is null when neither panel is set; with one set, an empty list hides the method
        // chooser.
        if (list.size() == 0) {
            cbMethod.setVisible(false);
            rbMethod.setVisible(false);
            return;
        }

        // set visible
        rbMethod.setVisible(true);
        rbMethod.setSelected(true);
        cbMethod.setVisible(true);

        // Iterator
        Iterator it = list.iterator();

        //fill combobox
        cbMethod.addItem("  ");// empty method (for update of  the editor box for the second parameter
        while (it.hasNext()) {
            domMeth = (TDomainMethod) it.next();
            cbMethod.addItem(domMeth);
        }

    }

    /**
     * Fill the combo with the possible unary functions for the object
     */
    private void addUnaryFunctions() {
        cbFunction.removeAllItems();
        // the type of the object
        Object o;
        // get the term
        o = tLeft.getValue();
        if (o == null) {
            return;
        }

        // get the function definitions
        TList list = ed.getAvailableFunctions(o);

        // With no functions, the second-parameter drop box is hidden as well.
        if (list.size() == 0) {
            cbFunction.setVisible(false);
            rbFunction.setVisible(false);
            tLeft1.setVisible(false);
            return;
        }

        // set visible
        rbFunction.setVisible(true);
        // The function button is preselected only when no method chooser is shown, so methods take
        // precedence when both exist.
        if (!rbMethod.isVisible()) {
            rbFunction.setSelected(true);
        }
        cbFunction.setVisible(true);

        // function type object
        Integer function;
        // Iterator
        Iterator it = list.iterator();

        //fill combobox
        cbFunction.addItem("  ");// empty method (for update of  the editor box for the second parameter
        while (it.hasNext()) {
            function = (Integer) it.next();
            cbFunction.addItem(function);
        }
    }

    /**
     * Create a method with an attribute as a parameter
     */
    private void getMethodADT() {
        if (!(tLeft.getValue() instanceof PathRef)) {
            return;
        }

        PathRef pathRef = (PathRef) tLeft.getValue();  // path or method for DropValue

        if (pathRef == null) {
            return;
        }

        Object obj = pathRef.getObjRef();
        if (obj == null) {
            return;
        }

        // new path reference
        MethodADTPath mPath = new MethodADTPath(predExp);

        if (obj instanceof QAttributeDef) {     // attribute

            // type attribute object
            QAttributeDef att = (QAttributeDef) obj;

            // Index 0 is the blank placeholder added by addMethods, so a method is built only when
            // a real TDomainMethod is chosen. Both branches currently do the same thing: the
            // method is set and the attribute becomes its first parameter; further parameters are
            // added later by updateExp.
            if (cbMethod.getSelectedItem() != null && cbMethod.getSelectedIndex() != 0) {
                int nparam = ed.getMethodParams((TDomainMethod) cbMethod.getSelectedItem()).size();
                if (nparam == 1) {
                    mPath.setDomainMethod((TDomainMethod) cbMethod.getSelectedItem());
                    mPath.addParameter(att);
                } else {
                    mPath.setDomainMethod((TDomainMethod) cbMethod.getSelectedItem());
                    mPath.addParameter(att);
                }
            }

        } else {    // method

            // type method object
            MethodADTPath objPath = (MethodADTPath) obj;

            // Same rule as the attribute branch: index 0 is the blank entry, and the dragged
            // method becomes the first parameter of the chosen method whatever its parameter
            // count.
            if (cbMethod.getSelectedItem() != null && cbMethod.getSelectedIndex() != 0) {
                int nparam = ed.getMethodParams((TDomainMethod) cbMethod.getSelectedItem()).size();
                if (nparam == 1) {
                    mPath.setDomainMethod((TDomainMethod) cbMethod.getSelectedItem());
                    mPath.addParameter(objPath);
                } else {
                    mPath.setDomainMethod((TDomainMethod) cbMethod.getSelectedItem());
                    mPath.addParameter(objPath);
                }
            }
        }

        if (mPath == null) {
            return;
        }

        // set it to the DropValue method box
        tLeft.clearList();
        pathRef.setObjRef(mPath);
        tLeft.addElement(pathRef);
    }

    /**
     * Create a method with an attribute as a parameter
     */
    private void getMethodADT1() {
        if (!(tLeft1.getValue() instanceof PathRef)) {
            return;
        }

        PathRef pathRef = (PathRef) tLeft1.getValue();  // path or method for DropValue

        if (pathRef == null) {
            return;
        }

        Object obj = pathRef.getObjRef();
        if (obj == null) {
            return;
        }

        // new path reference
        MethodADTPath mPath = new MethodADTPath(predExp);

        if (obj instanceof QAttributeDef) {     // attribute

            // type attribute object
            QAttributeDef att = (QAttributeDef) obj;

            // Unlike getMethodADT, only one-parameter methods are built here, and the editor is
            // taken from selPanel, so this path assumes the term was created from a
            // SelectionPanel.
            if (cbMethod1.getSelectedItem() != null && cbMethod1.getSelectedIndex() != 0) {
                int nparam = selPanel.getEditor().getMethodParams((TDomainMethod) cbMethod1.getSelectedItem()).size();
                if (nparam == 1) {
                    mPath.setDomainMethod((TDomainMethod) cbMethod1.getSelectedItem());
                    mPath.addParameter(att);
                }
            }

        } else {    // method

            // type method object
            MethodADTPath objPath = (MethodADTPath) obj;

            if (cbMethod1.getSelectedItem() != null && cbMethod1.getSelectedIndex() != 0) {
                int nparam = selPanel.getEditor().getMethodParams((TDomainMethod) cbMethod1.getSelectedItem()).size();
                if (nparam == 1) {
                    mPath.setDomainMethod((TDomainMethod) cbMethod1.getSelectedItem());
                    mPath.addParameter(objPath);
                }
            }
        }

        if (mPath == null) {
            return;
        }

        // set it to the DropValue method box
        pathRef.setObjRef(mPath);
        tLeft1.addElement(pathRef);

    }

    /**
     * Create a function with an attribute as parameter
     */
    private void getUnaryFunction() {
        if (predExp == null) {
            return;
        }

        Object obj = tLeft.getValue();  // path or function for DropValue

        Function f = null;
        if (obj instanceof PathRef) {

            // The combo holds a blank string at index 0 and Integer codes after it; the caller
            // only gets here for index > 0 and an Integer item, otherwise this cast would fail.
            int code = (Integer) cbFunction.getSelectedItem();
            // Only codes 200 through 204 are turned into an AggregationFunction; any other code
            // leaves f null and the term unchanged.
            if (code >= 200 && code <= 204) {
                try {
                    f = new AggregationFunction(predExp, code);
                } catch (InvalidElementException ex) {
                    System.out.println("InvalidElementException " + ex.getMessage());
                }
            }
            if (f != null) {
                // the term will be a predicate expression containing the pathref:
                PredicateExpression pe = new PredicateExpression(predExp.getOwner());
                pe.setObjRef((PathRef) obj);
                pe.makePathVars();
                f.addParameter(pe);
                // set it to the DropValue method box
                tLeft.clearList();
                tLeft.addElement(f);
            }
        }
    }

    private class RadioListener implements ActionListener {

        /**
         * This methods is called when an action is performed to one of the
         * RadioButton
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("rbPath")) {
                scLeft.setVisible(true);
                tConst.setVisible(false);
                tConst.setText("");
            }
            if (e.getActionCommand().equals("rbConst")) {
                scLeft.setVisible(false);
                tConst.setVisible(true);
                if (cbMethod.isVisible()) {
                    cbMethod.setVisible(false);
                }
                if (cbFunction.isVisible()) {
                    cbFunction.setVisible(false);
                }
                if (tLeft1.isVisible()) {
                    scLeftl.setVisible(false);
                    cbMethod1.setVisible(false);
                }
                if (rbMethod.isVisible()) {
                    rbMethod.setVisible(false);
                }
                if (rbFunction.isVisible()) {
                    rbFunction.setVisible(false);
                }
                tLeft.clearList();
            }
            if (e.getActionCommand().equals("rbView")) {
            }

            if (e.getActionCommand().equals("rbMethod")) {
                cbMethod.setVisible(true);
                cbFunction.setVisible(false);
            }

            if (e.getActionCommand().equals("rbFunction")) {
                cbMethod.setVisible(false);
                cbFunction.setVisible(true);
            }
            // lay the panel out again, or a field shown here for the first time (tConst) keeps a
            // zero size: it is itself a validate root
            panSimple.revalidate();
        }
    }

    /**
     * This method gets the text from the term.
     *
     * @return the constant text or the text of the path reference or function
     */
    protected String getText() {
        String text = "";
        // A selected constant wins over anything dragged into tLeft, so a stale path in the drop
        // box is ignored while Const is selected.
        if (rbConst.isSelected() && tConst.getText() != null) {
            return tConst.getText();
        }
        // The value is either a PathRef or a Function; anything else, or an empty box, yields the
        // empty string.
        if (tLeft.getValue() instanceof PathRef) {
            // get the text from the pathref
            PathRef pathRef = (PathRef) tLeft.getValue();  // path or method for DropValue
            if (pathRef == null) {
                return text;
            }
            text = pathRef.getText();
        }
        if (tLeft.getValue() instanceof Function) {
            // get the text from the function
            Function function = (Function) tLeft.getValue();  // function for DropValue
            if (function == null) {
                return text;
            }
            text = function.getText();
        }
        return text;
    }

    private class ButtonListener implements ActionListener {

        /**
         * This method is called when an action is performed on one of the
         * Buttons or combo box
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("ok")) {
                    // update the expression
                    updateExp();
                    // keep the panel open while the second parameter of a binary function is missing
                    if (cbBinaryFunction.isVisible() && cbBinaryFunction.getSelectedIndex() > 0 && rightTerm.getValue() == null) {
                        return;
                    }
                    // disable all items
                    disableAll();
                    // call whole panel to show the expression
                    if (selPanel != null) {
                        selPanel.displayExpression();
                    }
                    if (reductionPanel != null) {
                        reductionPanel.displayExpression();
                    }
            }

            if (e.getActionCommand().equals("apply")) {
                updateExp();
            }

            if (e.getActionCommand().equals("clear")) {
                tLeft.clearList();
                tLeft1.clearList();
            }

            // cancel the changes, show the actual expression in the whole panel
            if (e.getActionCommand().equals("cancel")) {
                // disable all buttons
                disableAll();
                if (selPanel != null) {
                    selPanel.showExpression();
                }
                if (reductionPanel != null) {
                    reductionPanel.showExpression();
                }
            }

            if (e.getActionCommand().equals("cbMethod")) {
                // reset the parameter for a new method
                if (cbMethod.getSelectedIndex() == 0) {
                    scLeftl.setVisible(false);
                    cbMethod1.setVisible(false);
                }
                if (cbMethod.getSelectedIndex() > 0) {
                    if (cbMethod.getSelectedItem() instanceof TDomainMethod) {
                        // selMethod is static, so the last method chosen is shared by every Term
                        // instance.
                        selMethod = (TDomainMethod) cbMethod.getSelectedItem();
                        System.out.println("selMethod is in cbMethod " + selMethod);
                        // get the method
                        getMethodADT();
                    }

                    // If the selected item were not a TDomainMethod, selMethod keeps the value
                    // from an earlier selection, possibly from another Term, and its parameter
                    // count decides the layout.
                    int nparam = ed.getMethodParams(selMethod).size();

                    // A method with more than one parameter switches the panel into
                    // second-parameter mode: the drop box and cbMethod1 appear and the method and
                    // function choosers are hidden so the first choice cannot change while the
                    // second parameter is entered.
                    if (nparam > 1) {
                        scLeftl.setVisible(true);
                        cbMethod1.setVisible(true);
                        tLeft1.clearList();
                        tLeft1.setVisible(true);
                        rbMethod.setVisible(false);
                        rbFunction.setVisible(false);
                        cbFunction.setVisible(false);
                        cbMethod.setVisible(false);
                    } else {
                        scLeftl.setVisible(false);
                        cbMethod1.setVisible(false);
                        tLeft1.clearList();
                    }
                }
            }

            if (e.getActionCommand().equals("cbMethod1")) {
                // Index 0 is the blank placeholder; the cast assumes every later entry is a
                // TDomainMethod, as added by addMethods2.
                if (cbMethod1.getSelectedIndex() > 0) { // if combo isn't empty
                    selMethod1 = (TDomainMethod) cbMethod1.getSelectedItem();
                    System.out.println("cbMethod1.getSelectedItem() " + cbMethod1.getSelectedItem());
                    if (cbMethod1.getSelectedItem() instanceof TDomainMethod) {
                        getMethodADT1();
                    }
                }
            }

            if (e.getActionCommand().equals("cbFunction")) {
                // reset the parameter for a new function
                if (cbFunction.getSelectedIndex() == 0) {
                    scLeftl.setVisible(false);
                    cbMethod1.setVisible(false);
                }
                // The Integer check keeps the blank index-0 string away from the cast in
                // getUnaryFunction.
                if (cbFunction.getSelectedIndex() > 0 && cbFunction.getSelectedItem() instanceof Integer) {
                    // get the function
                    getUnaryFunction();
                }
            }

            // binary function:
            if (e.getActionCommand().equals("cbBinaryFunction")) {
                // if the combo is not empty
                if (cbBinaryFunction.getSelectedIndex() > 0) {
                    rightTerm.enablePanel();
                } else {
                    rightTerm.disablePanel();
                }
            }
        }
    }

    /**
     * Returns the leftTerm combo box
     */
    protected JComboBox getCbMethod() {
        System.out.println("leftTerm.getLeftCombo() " + cbMethod);
        return cbMethod;
    }

    /**
     * Disable all buttons
     */
    private void disableAll() {
        // Hiding the whole panel is how all its controls are taken out of use after Ok or Cancel.
        this.setVisible(false);
    }

    protected JRadioButton getRbPath() {
        return rbPath;
    }

    protected JRadioButton getRbConst() {
        return rbConst;
    }

    protected JRadioButton getRbView() {
        return rbViewer;
    }

    /**
     * input is the actual term: either a constant, a pathref or a function
     *
     * @param predExp
     */
    protected void loadPredExpression(PredicateExpression predExp) {
        this.predExp = predExp;
        if (this.predExp == null) {
            return;
        }
        // fillFields reads predExp directly, so it must only run after a non-null expression has
        // been stored here.
        fillFields();
    }

    /**
     * This method shows the right values in the predicate expression. It shows
     * the right radio button, it fills the first text box of the first
     * parameter (with the real value of the constant or with dragged
     * PathReference) But does not fill the test field of the second parameter
     * in case of binary operations! The input is a substantiated predicate
     * expression, which should not be empty! For a constant, the parameter is
     * directly a Constant For path refs and functions, the parameter is a
     * pathref, which should be a filled in as "dragged stuff" in the left
     * textpanel
     */
    protected void fillFields() {
        //getting the expression
        Object dropped = predExp.getPathRef();
        // Both inputs are reset first so a value from a previously loaded expression never stays
        // visible when the new one is shown.
        tLeft.clearList();        
        tConst.setText("");

        if (dropped == null) {
            return;
        }

        if (dropped instanceof Constant) {
            // it's a constant: click the right radiobutton and then show the constant values
            if (dropped == null) {
                return;
            }
            this.rbConst.setSelected(true);
            // doClick is needed besides setSelected because only the action event runs
            // RadioListener, which shows tConst and hides the path and method controls; it also
            // clears tLeft, which is empty at this point anyway.
            rbConst.doClick();// now the radiobutton is clicked, and to textfield is made visible, also the others are made invisible ...
            // Set after doClick, since the listener would otherwise run after the text is in
            // place.
            tConst.setText(((Constant) dropped).getPredefinedDomainValue());
            return;
        } else {
            // PathRef: select the path radio button
            rbPath.setSelected(true);
            rbPath.doClick();
            // Put the path reference (either a real pathref, but maybe also functions)
            tLeft.addElement(dropped);
            return;
        }
    }

    /**
     * This method parses the three text-fields/comboboxes, and ensures that the
     * update in the predicate expression is done in the right way. Constructs a
     * new object, and adapts the predicate expression so it contains this new
     * object
     */
    protected void updateExp() {
        // Case a method-parameter
        if (scLeftl.isVisible() && tLeft1.getValue() != null) {
            // Second-parameter case: the value dropped into tLeft1 is appended to the method
            // already built in tLeft, but only while that method still has exactly one parameter,
            // so pressing Apply twice never adds the parameter twice.
            if (tLeft1.getValue() instanceof PathRef) {

            PathRef pathRef = (PathRef) tLeft1.getValue();  // path or method for DropValue
            
                if (pathRef == null) {
                    return;
                }

                Object obj = pathRef.getObjRef();

                if (obj == null) {
                    return;
                }

                if (obj instanceof QAttributeDef) {     // attribute

                    // attribute object
                    if (tLeft.getValue() instanceof PathRef) {
                    PathRef objPathRef = (PathRef) tLeft.getValue();  // path or method for DropValue
                    
                    if (objPathRef == null) {
                        return;
                    }
                
                    if (objPathRef.getObjRef() instanceof MethodADTPath) {
                        MethodADTPath objPath = (MethodADTPath) objPathRef.getObjRef();
                        
                        // add attribute to param method
                        if (objPath.getParameters().size() == 1) {
                            objPath.addParameter((QAttributeDef) obj);
                            scLeftl.setVisible(false);
                            cbMethod1.setVisible(false);
                        }
                    }
                }
                } else {
                    // method object
                if (tLeft.getValue() instanceof PathRef) {
                PathRef objPathRef = (PathRef) tLeft.getValue();  // path or method for DropValue

                    if (objPathRef == null) {
                        return;
                    }
                
                    if (objPathRef.getObjRef() instanceof MethodADTPath) {
                    MethodADTPath objPath = (MethodADTPath) objPathRef.getObjRef();

                        // add method to param method
                        if (objPath.getParameters().size() == 1) {
                            objPath.addParameter(( MethodADTPath) obj);
                            }
                        }
                    }
                }
            }
        }

       // save the value at tLeft:
        Object obtained = null;
        // Path and constant are checked one after the other; if somehow both radio buttons were
        // selected the constant would overwrite the path.
        if (rbPath.isSelected() && tLeft.getValue() != null) {
            if (tLeft.getValue() instanceof PathRef) {
                obtained = (PathRef) tLeft.getValue();
            }
            if (tLeft.getValue() instanceof Function) {
                obtained = (Function) tLeft.getValue();
            }
        }
        //otherwise: a constant expression
        if (rbConst.isSelected() && tConst.getText() != null) {
            obtained = new Constant(predExp);
            // (the ownerPredicate of the constant is the same as for the predicate of the predicatexpression!)
            ((Constant) obtained).setPredefinedDomainType(TDomainBasic.STRING);
            ((Constant) obtained).setPredefinedDomainValue(tConst.getText());
        }

        // It is possible that the user wants to apply a functor:ok, cancel and clear should not lead to the update of any term!
        if (cbBinaryFunction.isVisible() && cbBinaryFunction.getSelectedIndex() > 0) { // if combo isn't empty
            // find the arguments for rightTerm, and get it:
            rightTerm.updateExp();
            Object secArgument = rightTerm.getValue();
            if (secArgument == null) {
                JOptionPane.showMessageDialog(null, "The second parameter of the binary function is NULL", "Invalid predicate", JOptionPane.ERROR_MESSAGE);
                return;
            }

            //Getting the binary function:
            Integer selectedInt = (Integer) cbBinaryFunction.getSelectedItem();
            if (selectedInt == null) {
                return;
            }
            int code = selectedInt;
            Function f = null;
            // Only codes 250 through 253 build an ArithmeticBinaryFunction; other codes leave f
            // null and nothing is changed.
            if (code >= 250 && code <= 253) {
                try {
                    f = new ArithmeticBinaryFunction(predExp, code);
                } catch (InvalidElementException ex) {
                    System.out.println("InvalidElementException " + ex.getMessage());
                }
            }
            if (f != null) {
                //Set the arguments for this operator:
                // the term will be a predicate expression containing the pathref:
                PredicateExpression pe = new PredicateExpression(predExp.getOwner());
                // If obtained is null, here because neither path nor constant was set, pe is added
                // with no content.
                if (obtained instanceof Constant) {
                    pe.setObjRef((Constant) obtained);
                }
                if (obtained instanceof PathRef) {
                    pe.setObjRef((PathRef) obtained);
                }
                if (obtained instanceof Function) {
                    pe.setObjRef((Function) obtained);
                }
                pe.makePathVars();
                f.addParameter(pe);

                // New predicate expression for second predicate: analogous:
                PredicateExpression pe2 = new PredicateExpression(predExp.getOwner());
                if (secArgument instanceof Constant) {
                    pe2.setObjRef((Constant) secArgument);
                }
                if (secArgument instanceof PathRef) {
                    pe2.setObjRef((PathRef) secArgument);
                }
                if (secArgument instanceof Function) {
                    pe2.setObjRef((Function) secArgument);
                }
                pe2.makePathVars();
                f.addParameter(pe2);

                // put the binary function into the initial expression:
                this.updateExpRef(f);

                // set it to the DropValue method box
                tLeft.clearList();
                tLeft.addElement(f);
            }

        } else {
            //Put the pathref or the constant somewhere in the predicate expression: overwrite what was there!
            this.updateExpRef(obtained);
        }

    }

    /**
     * A null value leaves the expression as it was; types other than Constant, PathRef or Function
     * are ignored.
     */
    private void updateExpRef(Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof Constant) {
            predExp.setObjRef((Constant) o);
        }
        if (o instanceof PathRef) {
            predExp.setObjRef((PathRef) o);
        }
        if (o instanceof Function) {
            predExp.setObjRef((Function) o);
        }
    }

    protected SelectionPanel getSelectionPanel() {
        return selPanel;
    }

    /**
     * Puts all available methods and unary or binary functions into the
     * comboboxes
     */
    protected void fillCombos() {
        //first attribute:
        this.addMethods();

        this.addUnaryFunctions();

        // second attribute:
        this.addBinaryFunctions();
    }

    protected void addMethods2() {
        // The combo is refilled only while it is shown, that is after a method with more than one
        // parameter was chosen.
        if (cbMethod1.isVisible()) {
            cbMethod1.removeAllItems();
            Object o = tLeft1.getValue();
            if (o == null) {
                return;
            }
            TList list = new TList();
            // Only a SelectionPanel supplies these methods; with a ReductionPanel the list stays
            // empty and the combo hides.
            if (selPanel != null) {
                list = selPanel.getAvailableMethods1(o);
            }
            if (list.size() == 0) {
                cbMethod1.setVisible(false);
                return;
            }
            cbMethod1.setVisible(true);
            TDomainMethod meth;
            Iterator it = list.iterator();
            //fill combobox
            cbMethod1.addItem("  ");// empty method (for update of  the editor box
            while (it.hasNext()) {
                meth = (TDomainMethod) it.next();
                cbMethod1.addItem(meth);
            }
        }
    }

    /**
     * This method returns the available binary functions (for the given left
     * side class)
     */
    private void addBinaryFunctions() {
        // first, remove all existing functions in the box:
        this.cbBinaryFunction.removeAllItems();

        // get the left hand side, from the place where a pathref would need to be dragged!
        Object o = tLeft.getValue();
        if (o == null) {
            return;
        }

        // get the functions from the right source:
        TList list = null;

        // When both panels were set, the ReductionPanel's list would win; the constructors set
        // only one.
        if (selPanel != null) {
            list = selPanel.getEditor().getAvailableBinaryFunctions(o);
        }
        if (this.reductionPanel != null) {
            list = reductionPanel.getEditor().getAvailableBinaryFunctions(o);
        }
        // A null list, when neither panel is set, would throw here; an empty list hides the combo.
        if (list.size() == 0) {
            cbBinaryFunction.setVisible(false);
            return;
        }

        // now we found some binary functions:        
        this.cbBinaryFunction.setVisible(true);

        // fill combobox with (e.g. arithmetic) binary functions preceded by blank string
        Integer func;
        Iterator it = list.iterator();
        // add a empty field in the combobox; the selected index is 0:
        cbBinaryFunction.addItem("  ");// empty method (for update of the editor box

        while (it.hasNext()) {
            func = (Integer) it.next();
            cbBinaryFunction.addItem(func);

        }

    }

    protected ReductionPanel getReductionPanel() {
        return reductionPanel;
    }

    protected PredicateExpression getPredicateExpression() {
        return predExp;
    }
}
