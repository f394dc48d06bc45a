package mads.qeditor.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import mads.qeditor.tree.DNDTree;
import mads.qeditor.tree.QCustomTreeModel;

/**
 * Panel at the bottom of the editor: a "Messages" tab, where actions such as schema validation
 * write their results (errors in red, warnings in orange), and a "Properties" tab holding the
 * properties panel of the query schema tree.
 */
public class QMessagePanel extends JTabbedPane {

    /** height the panel asks for below the main split's divider */
    private static final int MESSAGE_HEIGHT = 120;

    /** properties of the element selected in the query schema tree */
    public PropertiesPanel pProperties;

    private JTextPane textPane = new JTextPane();
    private JScrollPane scrollPane = new JScrollPane(textPane);
    private StyledDocument doc;

    public QMessagePanel(QCustomTreeModel model, DNDTree tree) {
        super();
        // Created before init, which adds it as the second tab.
        pProperties = new PropertiesPanel(model, tree);
        init();
    }

    private void init() {
        textPane.setEditable(false);
        doc = textPane.getStyledDocument();

        // Error and warning derive from regular and change only its colour and weight.
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        Style regular = doc.addStyle("regular", def);
        StyleConstants.setForeground(regular, Color.black);

        Style error = doc.addStyle("error", regular);
        StyleConstants.setForeground(error, Color.red);
        StyleConstants.setBold(error, true);

        Style warning = doc.addStyle("warning", regular);
        StyleConstants.setForeground(warning, new Color(200, 120, 0));

        this.addTab("Messages", null, scrollPane, "Messages from the query builder");
        this.addTab("Properties", null, pProperties, "Properties of the selected element");
    }

    /**
     * Appends a line in the given style and brings the messages tab to the front, scrolled to the
     * new line.
     */
    private void write(String message, String styleName) {
        try {
            doc.insertString(doc.getLength(), message + "\n", doc.getStyle(styleName));
        } catch (BadLocationException e) {
            System.out.println("QMessagePanel.write() " + e);
        }
        // Switches to the messages tab even when the properties tab was showing.
        setSelectedComponent(scrollPane);
        // Moving the caret to the end scrolls the pane to the new line.
        textPane.setCaretPosition(doc.getLength());
    }

    /** Writes a plain message. */
    public void writeMessage(String message) {
        write(message, "regular");
    }

    /** Writes an error message, in bold red. */
    public void writeErrorMessage(String message) {
        write(message, "error");
    }

    /** Writes a warning message, in orange. */
    public void writeWarningMessage(String message) {
        write(message, "warning");
    }

    public JTextPane getTextPane() {
        return textPane;
    }

    /**
     * Sizes the panel against its parent: as wide as the parent (or the screen width the editor
     * frame takes, when the parent is not laid out yet) and MESSAGE_HEIGHT high. The minimum size
     * is zero so the split divider above can be moved over the whole panel.
     */
    public void updateDimensions() {
        Container parent = getParent();
        int width = (parent != null) ? parent.getWidth() : 0;
        if (width <= 0)
            width = 9 * Toolkit.getDefaultToolkit().getScreenSize().width / 10;
        setPreferredSize(new Dimension(width, MESSAGE_HEIGHT));
        setMinimumSize(new Dimension(0, 0));
        // Revalidated so that the parent lays out the panel again at the new preferred size.
        revalidate();
    }
}
