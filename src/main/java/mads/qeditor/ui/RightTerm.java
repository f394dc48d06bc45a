/*
 * Builds the Swing panel for the right-hand operand of a query predicate, owned by either a
 * selection panel or a reduction panel. panelRight() creates the widgets, fillCombos() fills the
 * method and function lists for the value dropped into tRight, and the two listener classes react
 * to radio and combo choices. Those reactions wrap that value in a MethodADTPath or an aggregation
 * Function and put the result back into tRight. When a chosen method takes more than one
 * parameter, a second drop field tRight1 with its own method list appears, and updateExp() joins
 * its value to the first method path. getValue() reports the operand either as the path expression
 * or as a string Constant.
 */
package mads.qeditor.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import mads.qstructure.core.QAttributeDef;
import mads.qstructure.core.QSchema;
import mads.qstructure.expression.AggregationFunction;
import mads.qstructure.expression.Constant;
import mads.qstructure.expression.Function;
import mads.qstructure.expression.MethodADTPath;
import mads.qstructure.expression.PathRef;
import mads.qstructure.expression.PredicateExpression;
import mads.tstructure.domains.TDomainBasic;
import mads.tstructure.domains.TDomainMethod;
import mads.tstructure.utils.TList;
import mads.tstructure.utils.exceptions.InvalidElementException;

/**
 * This is the class describing the right term field of the Query Selection
 * Pattern.
 */
public class RightTerm extends JPanel {
  private JRadioButton rbConst,          // constant
                       rbViewer,         // Viewer for constants
                       rbPath,           // must be the default at the beginning
                       rbMethod,         // method
                       rbFunction;       // function

  /**
   * bgGroup makes Path, Const and Viewer mutually exclusive; bgMethFunct does the same for Method
   * and Function, so only one of those two can be selected.
   */
  private ButtonGroup bgGroup = new ButtonGroup(),
                      bgMethFunct;

  /**
   * cbMethod and cbFunction offer choices for tRight and cbMethod1 for tRight1; each list starts
   * with a blank item, so index 0 means nothing chosen and real choices start at index 1.
   */
  private JComboBox  cbFunction,
                     cbMethod,
                     cbMethod1;         // drop-down list for function/method

  /**
   * The methods below read the dropped value from these fields and replace their content with the
   * wrapped expression.
   */
  private DropValue tRight,             // right term (the method's parameter)
                    tRight1;            // second parameter of the right term

  private JScrollPane scRightl,         // scroll panel for tRight1
                      scRight;          // scroll panel for tRight


  private SelectionPanel selPanel;
  private JTextField tConst,            // text field for a constant
                     tView;             // view field for a Viewer constant

  private QComboBoxRenderer renderer = new QComboBoxRenderer();

  private JPanel panelRight;
  private JLabel label,
                 labelF;
  private QSchema qSchema = null;

  /**
   * Static, so selMethod is shared by every RightTerm instance; the cbMethod handler sets it and
   * then reads its parameter count.
   */
  private static TDomainMethod selMethodRight, selMethod;
  /**
   * Assigned only in getUnaryFunction, from the owner's term; the MethodADTPath and Constant
   * objects built elsewhere are created with whatever value it holds at that moment.
   */
  private PredicateExpression predExp;

  private ReductionPanel reductionPanel;
  private Editor ed;

  /**
   * Each constructor sets one owner and leaves the other null; the methods below choose the owner
   * by testing which one is non-null. The schema comes from the owner's editor.
   */
  public RightTerm(SelectionPanel selPanel) {
    super();
    this.selPanel = selPanel;
    this.qSchema = selPanel.getEditor().getQschema();
  }

  public RightTerm(ReductionPanel reductionPanel) {
    super();
    this.reductionPanel = reductionPanel;
    this.qSchema = reductionPanel.getEditor().getQschema();
  }

  protected QSchema getQSchema() {
    return qSchema;
  }

  /**
   * Creates every widget and returns the panel; it must run before the other methods, which use
   * these widgets (enablePanel and the listeners without null checks).
   */
  protected JPanel panelRight() {
    cbMethod = new JComboBox();
    cbMethod1 = new JComboBox();

    panelRight = new JPanel(new GridBagLayout());
    bgMethFunct = new ButtonGroup();
    GridBagConstraints gbctl = new GridBagConstraints();
    // Every component is added to the same cell (0,0) with a NORTHWEST anchor, so its position
    // comes only from its insets: rbConst sits 20 px below rbPath, the Method/Function radios
    // start 216 px from the left, their combos 291 px and cbMethod1 370 px.
    gbctl.gridx = 0;
    gbctl.gridy = 0;
    gbctl.weightx = 0.5;
    gbctl.weighty = 0.3;
    gbctl.gridwidth = 1;
    gbctl.gridwidth = 1;
    gbctl.gridwidth = GridBagConstraints.REMAINDER; //end row
    gbctl.anchor = GridBagConstraints.NORTHWEST;
    gbctl.insets = new Insets(0, 1, 0, 0);
    rbPath = new JRadioButton("Path", true);
    rbPath.setActionCommand("rbPath");
    rbPath.addActionListener(new RadioListener());
    rbPath.setToolTipText("Path reference");
    rbPath.setMnemonic(KeyEvent.VK_P);
    panelRight.add(rbPath, gbctl);

    gbctl.insets = new Insets(20, 1, 2, 0);
    rbConst = new JRadioButton("Const");
    rbConst.addActionListener(new RadioListener());
    rbConst.setActionCommand("rbConst");
    rbConst.setToolTipText("Constant value");
    rbConst.setMnemonic(KeyEvent.VK_C);
    panelRight.add(rbConst, gbctl);

    gbctl.insets = new Insets(40, 1, 2, 0);
    rbViewer = new JRadioButton("Viewer");
    rbViewer.setActionCommand("viewer");
    rbViewer.setToolTipText("Import from Viewer");
    rbViewer.setMnemonic(KeyEvent.VK_V);
    // rbViewer stays hidden and has no listener; if it were selected, getValue would return null.
    rbViewer.setVisible(false);
    panelRight.add(rbViewer, gbctl);

    bgGroup.add(rbPath);
    bgGroup.add(rbConst);
    bgGroup.add(rbViewer);

    gbctl.insets = new Insets(10, 60, 0, 0);
    tRight = new DropValue(this);
    // The two drop fields get distinct kind codes, 103 here and 104 for tRight1.
    tRight.setKind(103);
    scRight = new JScrollPane();
    scRight.getViewport().add(tRight);
    scRight.setPreferredSize(new Dimension(150, 35));
    scRight.setMinimumSize(new Dimension(100, 35));
    panelRight.add(scRight, gbctl);

    // added for constant
    gbctl.insets = new Insets(10, 60, 0, 0);
    tConst = new JTextField();
    tConst.setPreferredSize(new Dimension(150, 25));
    tConst.setMinimumSize(new Dimension(100, 25));
    // At first only the Path controls show; the constant field, method and function controls
    // appear later through the listeners and fillCombos.
    tConst.setVisible(false);
    panelRight.add(tConst, gbctl);

    gbctl.insets = new Insets(10, 60, 0, 0);
    tView = new JTextField();
    tView.setPreferredSize(new Dimension(150, 25));
    tView.setMinimumSize(new Dimension(100, 25));
    tView.setEditable(false);
    tView.setVisible(false);
    panelRight.add(tView, gbctl);

    gbctl.insets = new Insets(5, 216, 2, 0);
    rbMethod = new JRadioButton("Method", true);
    rbMethod.setVisible(false);
    rbMethod.addActionListener(new RadioListener());
    panelRight.add(rbMethod, gbctl);

    gbctl.insets = new Insets(25, 216, 2, 0);
    rbFunction = new JRadioButton("Function");
    rbFunction.setVisible(false);
    rbFunction.addActionListener(new RadioListener());
    panelRight.add(rbFunction, gbctl);

    bgMethFunct.add(rbMethod);
    bgMethFunct.add(rbFunction);

    // available methods
    // if a method has been selected then display list of appl. methods
    gbctl.insets = new Insets(20, 291, 2, 0);
    cbMethod.setMinimumSize(new Dimension(80, 25));
    cbMethod.setPreferredSize(new Dimension(80, 25));
    cbMethod.setRenderer(renderer);
    cbMethod.setActionCommand("cbMethod");
    cbMethod.addActionListener(new ButtonListener());
    panelRight.add(cbMethod, gbctl);
    cbMethod.setVisible(false);


    // available functions to be applied to right term
    gbctl.insets = new Insets(20, 291, 2, 0);
    cbFunction = new JComboBox();
    cbFunction.setRenderer(renderer);
    cbFunction.setActionCommand("cbFunction");
    cbFunction.addActionListener(new ButtonListener());
    panelRight.add(cbFunction, gbctl);
    cbFunction.setVisible(false);

    gbctl.insets = new Insets(10, 216, 0, 0);
    tRight1 = new DropValue(this);
    tRight1.setKind(104);
    scRightl = new JScrollPane();
    scRightl.getViewport().add(tRight1);
    scRightl.setPreferredSize(new Dimension(150, 35));
    scRightl.setMinimumSize(new Dimension(100, 35));
    panelRight.add(scRightl, gbctl);
    scRightl.setVisible(false);

    gbctl.insets = new Insets(10, 370, 2, 0);
    cbMethod1.setPreferredSize(new Dimension(80, 25));
    cbMethod1.setRenderer(renderer);
    cbMethod1.setActionCommand("cbMethod1");
    cbMethod1.addActionListener(new ButtonListener());
    panelRight.add(cbMethod1, gbctl);
    cbMethod1.setVisible(false);


    return panelRight;
  }

  /**
   * addMethods must run first: addUnaryFunctions preselects Function only when rbMethod stayed
   * hidden, that is, when no method applies to the value.
   */
  protected void fillCombos() {
    addMethods();
    addUnaryFunctions();
  }

  // fill combo box with methods applicable to the chosen fields
  private void addMethods() {
    Iterator iterator;
    TList methods = null;
    TDomainMethod method;

    // The list is emptied before the null check, so an empty tRight leaves an empty combo whose
    // visibility is unchanged.
    cbMethod.removeAllItems();

    Object valueText = tRight.getValue();

    if (valueText != null) {
      if (selPanel != null) {
        // Only one owner is non-null, so only one of the two lookups runs.
        methods = selPanel.getAvailableMethods(valueText);
      }
      if (reductionPanel != null) {
        methods = reductionPanel.getAvailableMethods(valueText);
      }

      // With no methods the Method controls hide; otherwise Method is shown and preselected.
      // Example: two applicable methods give the items blank, m1, m2.
      if (methods.size() == 0) {    // no methods for selected field defined
        cbMethod.setVisible(false);
        rbMethod.setVisible(false);
        return;
      }
      rbMethod.setVisible(true);
      rbMethod.setSelected(true);

      cbMethod.setVisible(true);
      iterator = methods.iterator();
      // Adding this first item to the emptied combo selects it, so ButtonListener sees index 0 and
      // hides the second-parameter controls.
      cbMethod.addItem("  ");
      while (iterator.hasNext()) {
        method = (TDomainMethod)iterator.next();
        cbMethod.addItem(method);
      }
    }
    else {
      return;
    }
  }

  // add functions applicable to the right term
  private void addUnaryFunctions() {
    Iterator iterator;
    TList functions;
    Integer val;

    cbFunction.removeAllItems();
    Object valueText = tRight.getValue();
    // A null value leaves an empty list and the function controls' visibility as it was.
    if (valueText == null) {
      return;
    }

    if (selPanel != null) {
      ed = selPanel.getEditor();
    }
    else {
      ed = reductionPanel.getEditor();
    }

    // Function entries are Integer codes; getUnaryFunction acts only on codes 200 to 204.
    functions = ed.getAvailableFunctions(valueText);
    if (functions.size() == 0) {  // no functions for this element defined
      cbFunction.setVisible(false);
      rbFunction.setVisible(false);
      tRight1.setVisible(false);
      return;
    }
    rbFunction.setVisible(true);
    // When both apply, Method keeps the shared radio selection; Function is preselected only when
    // no method was offered.
    if (rbMethod.isVisible() == false) {
      rbFunction.setSelected(true);
    }

    cbFunction.setVisible(true);
    iterator = functions.iterator();
    cbFunction.addItem("  ");
    while (iterator.hasNext()) {
      val = (Integer)iterator.next();
      cbFunction.addItem(val);
    }
  }

  /**
   * Returns an empty TList for a null method, otherwise the method's input parameters.
   */
  private TList getMethodPara(TDomainMethod method) {
    TList params = new TList();
    if (method != null) {
      params = method.getParametersIn();
    }
    return params;
  }

  /**
   * Shows the Path and Const choices again and empties tRight so that a re-enabled term starts
   * blank.
   */
  protected void enablePanel() {
    if (rbPath != null) {
      rbPath.setVisible(true);
    }

    if (rbConst != null) {
      rbConst.setVisible(true);
    }
    if (tRight.getValue() != null) {
      tRight.clearList();
    }
    scRight.setVisible(true);
  }

  /**
   * Hides the path, constant, method and function controls; the null checks let it run before
   * panelRight() has built them.
   */
  protected void disablePanel() {
    if (rbPath != null) {
      rbPath.setVisible(false);
    }

    if (rbConst != null) {
      rbConst.setVisible(false);
    }

    if (rbMethod != null) {
      rbMethod.setVisible(false);
    }

    if (rbFunction != null) {
      rbFunction.setVisible(false);
    }

    if (cbFunction != null) {
      if (cbFunction.isVisible()) {
        cbFunction.setVisible(false);
      }
    }
    if (cbMethod != null) {
      if (cbMethod.isVisible()) {
        cbMethod.setVisible(false);
      }
    }

    if (scRight != null) {
      scRight.setVisible(false);
    }

    if (tConst != null) {
      tConst.setVisible(false);
    }
  }

  // method has been pulled
  private void getMethodADT() {
    PathRef pathRef;
    Object objRef;

    // Works only when tRight holds a PathRef with a target set; otherwise it returns and leaves
    // tRight as it is.
    if ((tRight.getValue() instanceof PathRef) == false) {
      return;
    }

    pathRef = (PathRef)tRight.getValue();
    if (pathRef == null) {
      return;
    }

    objRef = pathRef.getObjRef();
    if (objRef == null) {
      return;
    }

    // The new node takes the predExp field as its expression context.
    MethodADTPath methodADTPath = new MethodADTPath(predExp);

    if (selPanel != null) {
      ed = selPanel.getEditor();
    }
    else {
      ed = reductionPanel.getEditor();
    }

    // The target is an attribute or an earlier MethodADTPath, so methods nest: applying m2 to a
    // path already holding m1(attr) gives m2(m1(attr)). In both branches the chosen method becomes
    // the domain method and the target its first parameter, whatever the method's parameter count;
    // updateExp adds a second parameter later.
    if (objRef instanceof QAttributeDef) {   // method applied to an attribute
      QAttributeDef attrDef = (QAttributeDef)objRef;
      if (cbMethod.getSelectedItem() != null &&
          cbMethod.getSelectedIndex() != 0) {
        if (ed.getMethodParams((TDomainMethod)cbMethod.getSelectedItem()).
            size() == 1) {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod.getSelectedItem());
          methodADTPath.addParameter(attrDef);
        }
        else {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod.getSelectedItem());
          methodADTPath.addParameter(attrDef);
        }
      }
    }
    else {
      MethodADTPath inPath = (MethodADTPath)objRef;
      if (cbMethod.getSelectedItem() != null &&
          cbMethod.getSelectedIndex() != 0) {
        TList selt = ed.getMethodParams( (TDomainMethod)
            cbMethod.getSelectedItem());
        if (selt.size() == 1) {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod.getSelectedItem());
          methodADTPath.addParameter(inPath);
        }
        else {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod.getSelectedItem());
          methodADTPath.addParameter(inPath);
        }
      }
    }
    if (methodADTPath == null) {
      return;
    }
    // The same PathRef object is reused: its target becomes the new method node and it goes back
    // into tRight as the only element.
    tRight.clearList();
    pathRef.setObjRef(methodADTPath);
    tRight.addElement(pathRef);
  }

  // method has been pulled in tRight1
  private void getMethodADT1() {
    PathRef pathRef;
    Object objRef;

    // Mirrors getMethodADT for the second field, reading cbMethod1 and writing the result back
    // into tRight1.
    if ((tRight1.getValue() instanceof PathRef) == false) {
      return;
    }

    pathRef = (PathRef)tRight1.getValue();
    if (pathRef == null) {
      return;
    }

    objRef = pathRef.getObjRef();
    if (objRef == null) {
      return;
    }

    if (selPanel != null) {
      ed = selPanel.getEditor();
    }
    else {
      ed = reductionPanel.getEditor();
    }

    MethodADTPath methodADTPath = new MethodADTPath(predExp);

    if (objRef instanceof QAttributeDef) {  // method applied to an attribute
      QAttributeDef attrDef = (QAttributeDef)objRef;

      if (cbMethod1.getSelectedItem() != null &&
          cbMethod1.getSelectedIndex() != 0) {
        if (ed.getMethodParams( (TDomainMethod)
                                cbMethod1.getSelectedItem()).
            size() == 1) {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod1.getSelectedItem());
          methodADTPath.addParameter(attrDef);
        }
        else {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod1.getSelectedItem());
          methodADTPath.addParameter(attrDef);
        }
      }
    }
    else {
      MethodADTPath inPath = (MethodADTPath)objRef;
      if (cbMethod1.getSelectedItem() != null &&
          cbMethod1.getSelectedIndex() != 0) {
        TList methodParams = ed.getMethodParams( (TDomainMethod)
            cbMethod1.getSelectedItem());
        if (methodParams.size() == 1) {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod1.getSelectedItem());
          methodADTPath.addParameter(inPath);
        }
        else {
          methodADTPath.setDomainMethod((TDomainMethod)
                                        cbMethod1.getSelectedItem());
          methodADTPath.addParameter(inPath);
        }
      }
    }
    if (methodADTPath == null) {
      return;
    }
    pathRef.setObjRef(methodADTPath);
    tRight1.addElement(pathRef);
  }


  /**
   * Wraps the path in tRight in an aggregation function. Only codes 200 to 204 make a function;
   * other codes leave tRight unchanged. Reads the expression of the owner panel's term.
   */
  private void getUnaryFunction() {
    int code;
    Function function = null;

    if (selPanel != null) {
      predExp = selPanel.term.getPredicateExpression();
    }
    else {
      predExp = reductionPanel.term.getPredicateExpression();
    }
    if (predExp == null) {
      return;
    }
    if (tRight.getValue() instanceof PathRef) { //path to scalar attribute
      // The caller has already checked that the selected item is an Integer.
      code = ( (Integer) cbFunction.getSelectedItem()).intValue();
      // aggregation function codes
      if (code >= 200 && code <= 204) {
        try {
          function = new AggregationFunction(predExp, code);
        }
        catch (InvalidElementException ex) {
          System.out.println("InvalidElementException " +
                             ex.getMessage());
        }
      }
      if (function != null) {
        // The path is wrapped in its own PredicateExpression with the same owner, so the
        // function's parameter is an expression rather than the bare PathRef. Afterwards tRight
        // holds only the function. Example: path p with code 201 becomes a function of code 201
        // whose single parameter is an expression over p.
        PredicateExpression predExpPara = new PredicateExpression(predExp.
            getOwner());
        predExpPara.setObjRef( (PathRef) tRight.getValue());
        predExpPara.makePathVars();
        function.addParameter(predExpPara);
        tRight.clearList();
        tRight.addElement(function);
      }
    }
  }

  /**
   * Handles both radio groups by action command. Const hides every path-related control, including
   * the second-parameter field, and empties tRight; Path only hides and empties the constant text,
   * so tRight stays empty until something is dropped.
   */
  private class RadioListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("rbPath")) {
        scRight.setVisible(true);
        tConst.setVisible(false);
        tConst.setText("");
      }
      if (e.getActionCommand().equals("rbConst")) {
        tConst.setVisible(true);
        scRight.setVisible(false);
        rbMethod.setVisible(false);
        rbFunction.setVisible(false);
        if (cbMethod.isVisible()) {
          cbMethod.setVisible(false);
        }
        if (cbFunction.isVisible()) {
          cbFunction.setVisible(false);
        }
        if (tRight1.isVisible()) {
          scRightl.setVisible(false);
        }

        if (cbMethod1.isVisible()) {
          cbMethod1.setVisible(false);
        }

        tRight.clearList();
      }
      // These commands are the button texts, because rbMethod and rbFunction set no action command
      // of their own.
      if (e.getActionCommand().equals("Method")) {
        cbMethod.setVisible(true);
        cbFunction.setVisible(false);
      }
      if (e.getActionCommand().equals("Function")) {
        cbMethod.setVisible(false);
        cbFunction.setVisible(true);
      }
      // as in Term: lay the panel out again so that tConst, shown here first, gets its size
      panelRight.revalidate();
    }
  }

  /**
   * Reacts to the three combos by action command. Index 0, the blank item, hides the
   * second-parameter controls; index -1, which follows removeAllItems, matches no branch.
   */
  private class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("cbMethod")) {

        if (cbMethod.getSelectedIndex() == 0) {
          scRightl.setVisible(false);
          cbMethod1.setVisible(false);
        }

        // The chosen method is first wrapped around tRight, then its parameter count decides the
        // layout. A two-parameter method shows tRight1 and cbMethod1 and hides the first row's
        // method and function controls, so the second operand is entered next. A one-parameter
        // method hides and empties them.
        if (cbMethod.getSelectedIndex() > 0) { // default blank
          if (cbMethod.getSelectedItem() instanceof TDomainMethod) {
            selMethod = (TDomainMethod) cbMethod.
                getSelectedItem();
            getMethodADT();
          }
          if (selPanel != null) {
            ed = selPanel.getEditor();
          }
          else {
            ed = reductionPanel.getEditor();
          }

          // selMethod is static and set only when the item is a TDomainMethod, so it holds the
          // last method chosen in any RightTerm.
          if (ed.getMethodParams(selMethod).size() > 1) {
            scRightl.setVisible(true);

            cbMethod1.setVisible(true);

            tRight1.clearList();
            tRight1.setVisible(true);

            rbMethod.setVisible(false);
            rbFunction.setVisible(false);
            cbFunction.setVisible(false);
            cbMethod.setVisible(false);
          }
          else {
            scRightl.setVisible(false);
            cbMethod1.setVisible(false);
            tRight1.clearList();
          }
        }
      }

      // Wraps the value in tRight1 only when a real method, not the blank item, is picked.
      if (e.getActionCommand().equals("cbMethod1")) {
        if (cbMethod1.getSelectedIndex() > 0) {
          if (cbMethod1.getSelectedItem() instanceof TDomainMethod) {
            getMethodADT1();
          }
          else {
            return;
          }
        }
      }

      if (e.getActionCommand().equals("cbFunction")) {
        if (cbFunction.getSelectedIndex() == 0) {
          scRightl.setVisible(false);
          cbMethod1.setVisible(false);
        }
        if (cbFunction.getSelectedIndex() > 0) { // default blank
          // apply the selected function to the right term
          if (cbFunction.getSelectedItem() instanceof Integer) {
            getUnaryFunction();
          }
        }
      }
    }
  }

  protected SelectionPanel getSelectionPanel() {
    return selPanel;
  }

  protected ReductionPanel getReductionPanel() {
    return reductionPanel;
  }

  /**
   * Path takes precedence when selected. With Const, the text, which may be empty, becomes a
   * STRING Constant built on the predExp field. Viewer or no selection returns null.
   */
  protected Object getValue() {
    if (rbPath.isSelected() == true) {
      return tRight.getValue();
    }

    if (rbConst.isSelected() == true && tConst.getText() != null) {
      Constant constant = new Constant(predExp);
      constant.setPredefinedDomainType(TDomainBasic.STRING);
      constant.setPredefinedDomainValue(tConst.getText());
      return constant;
    }

    return null;

  }

  /**
   * Fills cbMethod1 for the value dropped in tRight1. Only a selection-panel owner offers these
   * methods; with a reduction panel the list is empty and cbMethod1 hides.
   */
  protected void addMethods2() {
    Iterator iterator;
    TList methods;
    TDomainMethod method;

    cbMethod1.removeAllItems();

    Object valueText = tRight1.getValue();

    if (valueText != null) {
      methods = selPanel != null ? selPanel.getAvailableMethods1(valueText) : new TList();
      if (methods.size() == 0) {    // no methods for selected field defined
        cbMethod1.setVisible(false);
        return;
      }
      cbMethod1.setVisible(true);
      iterator = methods.iterator();
      // The blank first entry keeps index 0 as no choice; the cbMethod1 handler acts only on index
      // > 0.
      cbMethod1.addItem("  ");
      while (iterator.hasNext()) {
        method = (TDomainMethod)iterator.next();
        cbMethod1.addItem(method);
      }
    }
    else {
      return;
    }
  }

  /**
   * Completes a multi-parameter method when the second field is visible and holds a PathRef. Its
   * target is added as a parameter to the MethodADTPath in tRight only while that path has exactly
   * one parameter, so repeated calls add it once. Example: m(a) with attribute b gives m(a, b) and
   * hides the second field; a method-path target is added the same way, but the field stays
   * visible.
   */
  protected void updateExp() {
    if (scRightl.isVisible()) {
      if (tRight1.getValue() != null) {
        if (tRight1.getValue() instanceof PathRef) {   // get expression on
          PathRef pathRef;                 // 2nd scroll panel
          Object objRef;

          pathRef = (PathRef)tRight1.getValue();
          if (pathRef == null) {
            return;
          }

          objRef = pathRef.getObjRef();
          if (objRef == null) {
            return;
          }

          if (objRef instanceof QAttributeDef) {
            if (tRight.getValue() instanceof PathRef) {
              PathRef pathRef1;                 // 1st scroll panel
              Object objRef1;

              pathRef1 = (PathRef)tRight.getValue();
              if (pathRef1 == null) {
                return;
              }

              objRef1 = pathRef1.getObjRef();
              if (objRef1 instanceof MethodADTPath) { // get MethodADTPath from expression
                MethodADTPath pathADT = (MethodADTPath)objRef1;
                if (pathADT.getParameters().size() == 1) {
                  pathADT.addParameter( (QAttributeDef)objRef);
                  scRightl.setVisible(false);
                  cbMethod1.setVisible(false);
                }
              }
            }
          }
          else {
            if (tRight.getValue() instanceof PathRef) {     // get expression on
              PathRef pathRef1;                 // 1st scroll panel
              Object objRef1;

              pathRef1 = (PathRef)tRight.getValue();
              if (pathRef1 == null) {
                return;
              }

              objRef1 = pathRef1.getObjRef();
              if (objRef1 instanceof MethodADTPath) { // get MethodADTPath from 1st expr
                MethodADTPath pathADT = (MethodADTPath)objRef1;
                if (pathADT.getParameters().size() == 1) {
                  pathADT.addParameter( (MethodADTPath)objRef);
                }
              }
            }
          }
        }
      }
    }
  }
}
