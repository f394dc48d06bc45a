/*
 * Builds a read-only property sheet as a pane with three tabs: general attributes, inheritance and
 * comments. The constructor calls init, and init calls makeTextPanel once per tab with a key
 * string; each call builds a new panel whose contents depend on that key. The widgets are instance
 * fields, mostly protected, so their values can be set outside makeTextPanel. Nearly all of them
 * are disabled or non-editable; the comments text area is the exception.
 */
package mads.qeditor.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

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
import javax.swing.border.TitledBorder;

public class StatusProperty extends JTabbedPane {
	// Informazioni generali
	protected JCheckBox ckTemporal = new JCheckBox("Temporality");

	private JTextField tName = new JTextField("status", 10);

	protected JRadioButton rSimple = new JRadioButton("Simple");
	protected JRadioButton rDerived = new JRadioButton("Derived");
	protected JComboBox cbDomain = new JComboBox();
	protected JComboBox cbCardinality = new JComboBox();

	protected static final int NONE = 200;
	protected static final int PLAIN = 201;
	protected static final int REFINE = 202;
	protected static final int REDEFINE = 203;
	protected static final int OVERLOAD = 204;

	// Informazioni inheritance
	protected JRadioButton rPlain = new JRadioButton("Plain");
	protected JRadioButton rRefine = new JRadioButton("Refine");
	protected JRadioButton rRedefine = new JRadioButton("Redefine");
	protected JRadioButton rOverload = new JRadioButton("Overload");

	private JList listInher;
	/**
	 * Backing store for the Super types list; it exists from construction, before listInher is
	 * created in makeTextPanel, so entries added at any time show once the list is built.
	 */
	protected DefaultListModel model = new DefaultListModel();

	private TitledBorder title = BorderFactory.createTitledBorder("Inheritance");
	private QListRendererInherRef lRend = new QListRendererInherRef();

	// Informazioni temporali
	protected JTextArea tTemporalArea = new JTextArea();
	/**
	 * tTemporalArea is the text area shown on the Comments tab, and this pane scrolls it.
	 */
	private JScrollPane scTemporal = new JScrollPane(tTemporalArea);

	// -----------------------------------------------------------------

	public StatusProperty() {
		super();
		init();
	}

	private void init() {
		// The order of these calls fixes tab indexes 0, 1 and 2. Each key must match the equals
		// checks in makeTextPanel exactly, case included: "General" is capitalized and the other
		// two keys are lower case.
		addTab("General", null, makeTextPanel("General"), "General Information about Geometry");
		addTab("Inheritance", null, makeTextPanel("inheritance"), "Inheritance Information of Geometry");
		addTab("Comments", null, makeTextPanel("comments"), "Comments");
	}

	/**
	 * Compares the key with case-sensitive equals; a key matching none of the three yields an
	 * empty panel, and a null key throws NullPointerException.
	 */
	protected Component makeTextPanel(String name) {
		Container pan = new JPanel();

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		// ------------------------------General-----------------
		if (name.equals("General")) {
			// Every component of this tab shares cell (0,0) with a NORTHWEST anchor, so the insets
			// work as pixel offsets from the top-left corner. For example, Name sits 21 px down
			// and its field 38 px down, with Active Span 120 px in on those rows; to move an item,
			// change its insets, not its grid position.
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.weightx = 1;
			gbc.weighty = 0.3;
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			gbc.insets = new Insets(0, 5, 0, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			ckTemporal.setEnabled(false);
			// The constraints go to gbl directly because pan still has its default FlowLayout
			// while children are added. setConstraints stores a copy, so later edits to gbc leave
			// registered components unchanged.
			gbl.setConstraints(ckTemporal, gbc);
			pan.add(ckTemporal);

			gbc.insets = new Insets(21, 5, 0, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			JLabel pip = new JLabel("Name");
			gbl.setConstraints(pip, gbc);
			pan.add(pip);

			gbc.insets = new Insets(38, 5, 0, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbl.setConstraints(tName, gbc);
			pan.add(tName);
			tName.setEditable(false);

			gbc.insets = new Insets(21, 120, 0, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			JLabel pap = new JLabel("Active Span ");
			gbl.setConstraints(pap, gbc);
			pan.add(pap);

			// -------deactived domain temporal-------------------

			gbc.insets = new Insets(38, 120, 0, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			cbDomain.setEnabled(false);
			cbDomain.setPreferredSize(new Dimension(130, 25));
			gbl.setConstraints(cbDomain, gbc);
			pan.add(cbDomain);

			// The cardinality row is its own GridBagLayout panel, with the label 5 px in and the
			// combo 150 px in, and it offers the single fixed choice 1:1.
			Container c = new JPanel(new GridBagLayout());
			GridBagConstraints g = new GridBagConstraints();
			g.weightx = 1.0;
			g.gridx = 0;
			g.gridy = 0;
			g.anchor = GridBagConstraints.WEST;
			g.insets = new Insets(0, 5, 0, 0);
			c.add(new JLabel("Cardinality"), g);
			g.insets = new Insets(5, 150, 5, 0);
			cbCardinality.setEnabled(false);
			cbCardinality.setPreferredSize(new Dimension(125, 25));
			c.add(cbCardinality, g);
			cbCardinality.addItem("1:1");

			gbc.insets = new Insets(65, 5, 0, 0);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			// Fill is set only now, so it stretches just this last sub-panel across the tab.
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbl.setConstraints(c, gbc);
			pan.add(c);

		}

		// ----------------------------IHRN----------------------------
		if (name.equals("inheritance")) {
			// The radio buttons stack in cell (0,0) at top offsets 0, 20, 40 and 60 px, and the
			// label and list share that cell at left offsets 85 and 100.
			JPanel pInher = new JPanel(new GridBagLayout());
			pInher.setBorder(title);

			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(0, 5, 0, 0);
			rPlain.setEnabled(false);
			pInher.add(rPlain, c);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(20, 5, 0, 0);
			rRefine.setEnabled(false);
			pInher.add(rRefine, c);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(40, 5, 0, 0);
			rRedefine.setEnabled(false);
			pInher.add(rRedefine, c);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(60, 5, 0, 0);
			rOverload.setEnabled(false);
			pInher.add(rOverload, c);

			c.anchor = GridBagConstraints.NORTHWEST;
			c.insets = new Insets(0, 85, 0, 0);
			JLabel log = new JLabel("Super types");
			pInher.add(log, c);

			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(20, 100, 0, 0);
			listInher = new JList(model);
			listInher.setCellRenderer(lRend);
			JComponent jsp = new JScrollPane(listInher);
			jsp.setPreferredSize(new Dimension(250, 70));
			pInher.add(jsp, c);

			gbc.insets = new Insets(0, 5, 0, 2);
			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbl.setConstraints(pInher, gbc);
			pan.add(pInher);
		}

		if (name.equals("comments")) {
			// Rows and columns give the text area its own size, while the fixed 300x80 scroll pane
			// sets how much is visible; line wrap avoids sideways scrolling.
			tTemporalArea.setRows(5);
			tTemporalArea.setColumns(25);
			tTemporalArea.setLineWrap(true);

			gbc.anchor = GridBagConstraints.NORTHWEST;
			gbc.insets = new Insets(2, 2, 2, 0);
			JLabel lTemporal = new JLabel("Comments");
			gbl.setConstraints(lTemporal, gbc);
			pan.add(lTemporal, gbc);

			gbc.insets = new Insets(15, 5, 5, 0);
			scTemporal.setPreferredSize(new Dimension(300, 80));
			gbl.setConstraints(scTemporal, gbc);
			pan.add(scTemporal, gbc);
		}

		// The constraints stored above take effect only once gbl is installed here.
		pan.setLayout(gbl);
		return pan;
	}

}
