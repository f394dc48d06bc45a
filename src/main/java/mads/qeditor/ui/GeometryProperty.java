/*
 * Shows the properties of a geometry attribute in a tabbed pane with four tabs: general data,
 * timestamping, inheritance and comments. The constructor calls init, which asks makeTextPanel for
 * each tab's panel by a string key. The controls are fields created at construction, and many are
 * disabled for display only. Other code reaches them through the protected fields, for example by
 * adding entries to model. giveAttList is independent of the layout: it flattens a list of
 * attribute definitions by following plain inheritance references.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import mads.tstructure.core.TAttributeDefinition;
import mads.tstructure.utils.TList;

/**
 * Class GeometryProperty - Geometry Properties.
 */
public class GeometryProperty extends JTabbedPane {
	// --- Components
	// General Tag
	protected JCheckBox ckSpatial = new JCheckBox("Spatiality");
	/**
	 * Starts with the text "geometry" and 10 columns; the General tab makes it read-only.
	 */
	private JTextField tName = new JTextField("geometry", 10);

	protected JRadioButton rSimple = new JRadioButton("Simple");
	protected JRadioButton rDerived = new JRadioButton("Derived");

	protected JComboBox cbDomain = new JComboBox();
	protected JComboBox cbCardinality = new JComboBox();

	/**
	 * Assigned only while the Timestamp panel is built, so it is null until init has run.
	 */
	private JPanel pFtype;
	protected JRadioButton rStepwise = new JRadioButton("Stepwise");
	protected JRadioButton rDiscrete = new JRadioButton("Discrete");
	protected JRadioButton rContinuous = new JRadioButton("Continuous");

	// Timestamped Geometry Tag
	protected JCheckBox ckTime = new JCheckBox("Timestamped geometry");

	// constants for function type, attribute type and inheritance kind
	protected static final int CONTINUOUS = 110;
	protected static final int STEPWISE = 111;
	protected static final int DISCRETE = 112;
	protected static final int SIMPLE = 1;
	protected static final int DERIVED = 3;
	protected static final int NONE = 200;
	/**
	 * PLAIN is the value giveAttList compares with getRedeclarationKind to decide whether a
	 * definition is replaced by the definitions it refers to.
	 */
	protected static final int PLAIN = 201;
	protected static final int REFINE = 202;
	protected static final int REDEFINE = 203;
	protected static final int OVERLOAD = 204;

	// --- Inher Tag

	protected JRadioButton rPlain = new JRadioButton("Plain");
	protected JRadioButton rRefine = new JRadioButton("Refine");
	protected JRadioButton rRedefine = new JRadioButton("Redefine");
	protected JRadioButton rOverload = new JRadioButton("Overload");

	// for inheritance list
	protected JList listInher;
	/**
	 * Backs listInher, so entries added here appear in the Super types list once the Inheritance
	 * tab has been built.
	 */
	protected DefaultListModel model = new DefaultListModel();
	private TitledBorder title = (TitledBorder) BorderFactory
			.createTitledBorder("Inheritance");
	/**
	 * Installed as the cell renderer of listInher in the Inheritance tab.
	 */
	private QListRendererInherRef lRend = new QListRendererInherRef();

	// comments
	protected JTextArea tSpatialArea = new JTextArea();
	/**
	 * Wraps tSpatialArea; the Comments tab gives it a preferred size of 300 by 80.
	 */
	private JScrollPane scSpatial = new JScrollPane(tSpatialArea);

	// border of the function type panel
	private Border bdEtched;

	/**
	 * bdEtched must be created before init, because building the Timestamp panel uses it as the
	 * border of pFtype. Field initializers have already run by then, so title, model and lRend
	 * exist when the tabs are built.
	 */
	public GeometryProperty() {
		super();

		// define border of panel
		bdEtched = BorderFactory.createEtchedBorder();

		// init tabbed pane
		init();
	}

	private void init() {

		// adding tabs
		this.addTab("General", null, makeTextPanel("General"),
				"For General Information about Geometry");
		// The tab order fixes the tab indexes. Timestamped is index 1, the tab init disables, so
		// inserting a tab before it would disable a different tab.
		this.addTab("Timestamped", null, makeTextPanel("Timestamp"),
				"For defining Timestamped Geometry ");
		this.addTab("Inheritance", null, makeTextPanel("inheritance"),
				"Inheritance Information of Geometry");
		this.addTab("Comments", null, makeTextPanel("comments"), "Comments");

		// disable tab "timestamped"
		this.setEnabledAt(1, false);
	}

	/**
	 * Builds one tab's panel, choosing the section with a case-sensitive equals on sName. An
	 * unknown key yields an empty panel, and a null key throws NullPointerException at the first
	 * equals. A new GridBagConstraints is made on each call, so settings never carry over between
	 * tabs.
	 */
	protected Component makeTextPanel(String sName) {

		// components to insert into textPanel
		JLabel label;
		// The panel keeps its default FlowLayout until the end. Each component's constraints are
		// stored in gb through setConstraints, and gb applies them once it is installed.
		Container textPanel = new JPanel();
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		if (sName.equals("General")) {
			//--- spatiality button

			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 0.3;
			// 0 is GridBagConstraints.REMAINDER, so each component ends its row. All General
			// components therefore share cell 0,0 and are placed only by insets and anchors.
			c.gridwidth = 0;
			c.insets = new Insets(0, 5, 0, 0);
			c.anchor = GridBagConstraints.NORTHWEST;
			ckSpatial.setEnabled(false);
			gb.setConstraints(ckSpatial, c);
			textPanel.add(ckSpatial);

			//--- attribute name
			c.insets = new Insets(21, 5, 0, 0);
			c.anchor = GridBagConstraints.NORTHWEST;
			label = new JLabel("Name");
			gb.setConstraints(label, c);
			textPanel.add(label);

			c.insets = new Insets(38, 5, 0, 0);
			c.anchor = GridBagConstraints.NORTHWEST;
			gb.setConstraints(tName, c);
			textPanel.add(tName);
			tName.setEditable(false);

			//--- domain and cardinality
			c.insets = new Insets(21, 120, 0, 0);
			c.anchor = GridBagConstraints.NORTHWEST;
			label = new JLabel("Spatial Domain");
			gb.setConstraints(label, c);
			textPanel.add(label);

			c.insets = new Insets(38, 120, 0, 0);
			c.anchor = GridBagConstraints.NORTHWEST;
			cbDomain.setEnabled(false);
			cbDomain.setPreferredSize(new Dimension(130, 25));
			gb.setConstraints(cbDomain, c);
			textPanel.add(cbDomain);

			// The cardinality label and combo are anchored NORTHEAST, with right insets of 70 and
			// 0 respectively. The anchor carries over to the combo because c is not reset.
			c.anchor = GridBagConstraints.NORTHEAST;
			c.insets = new Insets(21, 0, 0, 70);
			label = new JLabel("Cardinality");
			gb.setConstraints(label, c);
			textPanel.add(label);

			c.insets = new Insets(38, 0, 5, 0);
			cbCardinality.setEnabled(false);
			cbCardinality.setPreferredSize(new Dimension(125, 25));
			gb.setConstraints(cbCardinality, c);
			textPanel.add(cbCardinality);

			//--- simple or derived

			JPanel pField = new JPanel(new GridBagLayout());
			GridBagConstraints cb = new GridBagConstraints();
			cb.weightx = 1.0;

			cb.gridx = 0;
			cb.gridy = 0;
			cb.anchor = GridBagConstraints.WEST;
			cb.insets = new Insets(0, 5, 0, 0);
			pField.add(new JLabel("Type of Attribute:"), cb);

			cb.insets = new Insets(5, 150, 5, 0);
			rSimple.setToolTipText("Simple Attribute");
			rSimple.setEnabled(false);
			pField.add(rSimple, cb);

			cb.insets = new Insets(0, 230, 0, 0);
			rDerived.setToolTipText("Derived Attribute");
			rDerived.setEnabled(false);
			pField.add(rDerived, cb);

			// last panel xy Position
			c.gridx = 0;
			c.gridy = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(0, 5, 0, 2);
			gb.setConstraints(pField, c);
			textPanel.add(pField);
		}

		if (sName.equals("Timestamp")) {
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1.0;
			c.weighty = 0.3;
			c.gridwidth = 0;
			c.insets = new Insets(22, 5, 0, 0);
			c.anchor = GridBagConstraints.NORTHWEST;

			gb.setConstraints(ckTime, c);
			ckTime.setEnabled(false);
			textPanel.add(ckTime);

			//------- function properties

			GridBagLayout gbf = new GridBagLayout();
			pFtype = new JPanel(gbf);
			GridBagConstraints cf = new GridBagConstraints();
			pFtype.setBorder(bdEtched);

			// continuous / stepwise / discrete datatype
			cf.gridx = 0;
			cf.gridy = 0;
			cf.weightx = 1.0;
			cf.insets = new Insets(5, 5, 0, 0);
			cf.anchor = GridBagConstraints.NORTHWEST;

			label = new JLabel("Function type");
			gbf.setConstraints(label, cf);
			pFtype.add(label);

			cf.gridx = 1;
			cf.insets = new Insets(2, 15, 0, 0);
			gbf.setConstraints(rContinuous, cf);
			rContinuous.setEnabled(false);
			pFtype.add(rContinuous);

			cf.gridx = 2;
			cf.insets = new Insets(2, 35, 0, 0);
			gbf.setConstraints(rStepwise, cf);
			rStepwise.setEnabled(false);
			pFtype.add(rStepwise);

			cf.gridx = 3;
			cf.insets = new Insets(2, 10, 0, 0);
			gbf.setConstraints(rDiscrete, cf);
			rDiscrete.setEnabled(false);
			pFtype.add(rDiscrete);

			// pFtype shares ckTime's cell and sits below it through a top inset of 60; HORIZONTAL
			// fill stretches it across the width.
			c.insets = new Insets(60, 5, 0, 0);
			c.fill = GridBagConstraints.HORIZONTAL;
			gb.setConstraints(pFtype, c);
			textPanel.add(pFtype);
		}

		if (sName.equals("inheritance")) {

			// one panel with components for inheritance tab
			JPanel pInheritance = new JPanel(new GridBagLayout());
			pInheritance.setBorder(title);
			GridBagConstraints cIn = new GridBagConstraints();

			// add buttons
			cIn.gridx = 0;
			cIn.gridy = 0;
			cIn.weightx = 1.0;
			cIn.anchor = GridBagConstraints.NORTHWEST;
			cIn.insets = new Insets(0, 5, 0, 0);

			rPlain.setActionCommand("Radio Plain");
			rPlain.setEnabled(false);
			pInheritance.add(rPlain, cIn);

			cIn.anchor = GridBagConstraints.NORTHWEST;
			cIn.insets = new Insets(20, 5, 0, 0);
			rRefine.setEnabled(false);
			pInheritance.add(rRefine, cIn);

			cIn.anchor = GridBagConstraints.NORTHWEST;
			cIn.insets = new Insets(40, 5, 0, 0);
			rRedefine.setEnabled(false);
			pInheritance.add(rRedefine, cIn);

			cIn.anchor = GridBagConstraints.NORTHWEST;
			cIn.insets = new Insets(60, 5, 0, 0);
			rOverload.setEnabled(false);
			pInheritance.add(rOverload, cIn);

			cIn.anchor = GridBagConstraints.NORTHWEST;
			cIn.insets = new Insets(0, 85, 0, 0);
			pInheritance.add(new JLabel("Super types"), cIn);

			cIn.anchor = GridBagConstraints.WEST;
			cIn.insets = new Insets(20, 100, 0, 0);
			// listInher is created here, so it stays null until the Inheritance panel is built.
			listInher = new JList(model);
			listInher.setCellRenderer(lRend);
			JComponent scroll = new JScrollPane(listInher);
			scroll.setPreferredSize(new Dimension(250, 70));
			pInheritance.add(scroll, cIn);

			// c has only default grid values here because this call made a fresh instance.
			c.insets = new Insets(0, 5, 0, 2);
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			gb.setConstraints(pInheritance, c);
			textPanel.add(pInheritance);
		}

		if (sName.equals("comments")) {

			// comment area
			tSpatialArea.setRows(5);
			tSpatialArea.setColumns(25);
			tSpatialArea.setLineWrap(true);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(2, 2, 2, 0);
			label = new JLabel("Comments");
			gb.setConstraints(label, c);
			// The constraint passed to add goes to the panel's current layout, the default
			// FlowLayout, which ignores it. The constraints that take effect are the ones stored
			// in gb just before.
			textPanel.add(label, c);

			c.insets = new Insets(15, 5, 5, 0);
			scSpatial.setPreferredSize(new Dimension(300, 80));
			gb.setConstraints(scSpatial, c);
			textPanel.add(scSpatial, c);
		}

		// link textPanel with GridBagLayouts
		textPanel.setLayout(gb);

		return textPanel;

	} // makeTextPanel

	/*
	 * Collects the attribute definitions of the list; plainly inherited
	 * definitions are replaced recursively by the definitions they refer to
	 */
	protected TList giveAttList(TList sLatArray) {

		TList sAttributeArray = new TList();
		TAttributeDefinition latDef;

		// A null list yields null rather than an empty list.
		if (sLatArray == null)
			return null;

		for (Iterator i = sLatArray.iterator(); i.hasNext();) {
			latDef = (TAttributeDefinition) i.next();
			// A definition that is not plainly inherited is added once, and only if indexOf does
			// not find it already in the result.
			if (latDef.getRedeclarationKind() != PLAIN) {
				if (sAttributeArray.indexOf(latDef) == -1)
					sAttributeArray.add(latDef);
			} else {
				// A PLAIN definition is not added itself. Its referenced list is flattened
				// recursively, and the result is appended without the duplicate check. Example: [a
				// (REFINE), b (PLAIN, refers to [c])] gives [a, c].
				sAttributeArray.addAll(giveAttList(latDef
						.getPlainInheritanceReference()));
			}
		}
		return sAttributeArray;
	}

}
