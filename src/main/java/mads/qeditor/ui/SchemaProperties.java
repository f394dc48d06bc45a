/*
 * Shows a schema's name and description on a single General tab. The constructor takes the QSchema
 * from the tree node's user object. init() then builds the tab through makeTextPanel, and
 * fillField() copies the schema's name and comment into the two fields.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import mads.qeditor.tree.QSchemaNode;
import mads.qstructure.core.QSchema;

public class SchemaProperties extends JTabbedPane {
  private QSchemaNode schemaNode;
  private QSchema schema;
  private JLabel label;
  /**
   * The fields are created with the object, so makeTextPanel can place them and fillField can fill
   * them afterwards.
   */
  private JTextField tSname = new JTextField(20);
  private JTextArea tCommentsArea = new JTextArea();
  private JScrollPane scrollPane = new JScrollPane(tCommentsArea);
  private GridBagLayout gBagLayout = new GridBagLayout();
  private GridBagConstraints gBagConst = new GridBagConstraints();

  public SchemaProperties(QSchemaNode schemaNode) {
    super();

    this.schemaNode = schemaNode;
    // The cast needs the node's user object to be a QSchema or null.
    schema = (QSchema)this.schemaNode.getUserObject();
    init();
  }

  // Make text panel for JTabbedPane
  private void init() {
    this.addTab("General", null, makeTextPanel("general"),
                "For General information ");
    fillField();
  }

  /**
   * Only the text "general" gets content; any other text yields an empty panel. Constraints are
   * registered on gBagLayout before setLayout installs it, which works because the layout keeps
   * them per component. All four components share cell (0,0) and are placed by insets: the name
   * field 100 px right of its label, the description area 50 px down.
   */
  protected Component makeTextPanel(String text) {
    Container panel = new JPanel();
    if (text.equals("general")) {
      gBagConst.gridx = 0;
      gBagConst.gridy = 0;
      gBagConst.weightx = 1.0;
      gBagConst.insets = new Insets(5, 0, 0, 0);

      JLabel label = new JLabel("QSchema name");
      gBagConst.anchor = GridBagConstraints.NORTHWEST;
      gBagLayout.setConstraints(label, gBagConst);
      panel.add(label);

      gBagConst.anchor = GridBagConstraints.NORTHWEST;
      gBagConst.insets = new Insets(5, 100, 0, 0);
      gBagLayout.setConstraints(tSname, gBagConst);
      panel.add(tSname);

      gBagConst.anchor = GridBagConstraints.WEST;
      gBagConst.insets = new Insets(30, 0, 0, 0);
      JLabel l = new JLabel("Description");
      gBagLayout.setConstraints(l, gBagConst);
      panel.add(l);

      tCommentsArea.setRows(2);
      tCommentsArea.setColumns(25);
      tCommentsArea.setLineWrap(true);

      gBagConst.insets = new Insets(50, 100, 0, 0);
      gBagLayout.setConstraints(scrollPane, gBagConst);
      panel.add(scrollPane);
    }
    panel.setLayout(gBagLayout);
    return panel;
  }

  /**
   * A null schema leaves both fields empty.
   */
  private void fillField() {
    if (schema != null) {
      tSname.setText(schema.getName());
      tCommentsArea.setText(schema.getComment());
    }
  }
}
