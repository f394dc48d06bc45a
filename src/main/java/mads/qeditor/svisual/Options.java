package mads.qeditor.svisual;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.Serializable;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import mads.tstructure.core.TSchema;

/**
 * Options of a schema drawing, kept as named string values. The drawing keeps under "fileName"
 * the path of the file it saves to.
 */
public class Options implements Serializable {

    /** Schema of the drawing these options belong to. */
    private TSchema schema;

    /** Option values by name. */
    private Hashtable values = new Hashtable();


    /**
     * Constructor.
     *
     * @param schema schema of the drawing
     */
    public Options(TSchema schema) {
        this.schema = schema;
    }


    /**
     * Returns the value of the option, or null when it was never set.
     */
    public Object get(String key) {
        // Only put stores values, so every value is a String or null.
        return values.get(key);
    }


    /**
     * Sets the value of the option. A null value removes the option.
     */
    public void put(String key, String value) {
        // Hashtable takes no null values, so null removes the option instead. A null key throws
        // NullPointerException either way.
        if (value == null)
            values.remove(key);
        else
            values.put(key, value);
    }


    /**
     * Lets the user change the options in a dialog: the file name the drawing saves to. A blank
     * file name removes it; Cancel changes nothing.
     */
    public void editProperties() {
        // An unset file name gives an empty field.
        JTextField fileNameField = new JTextField((String) get("fileName"), 30);

        JPanel labels = new JPanel(new GridLayout(0, 1, 0, 4));
        JPanel fields = new JPanel(new GridLayout(0, 1, 0, 4));
        labels.add(new JLabel("Schema: "));
        // Without a schema the name is left blank.
        fields.add(new JLabel(schema != null ? schema.getName() : ""));
        labels.add(new JLabel("File name: "));
        fields.add(fileNameField);

        JPanel panel = new JPanel(new BorderLayout(6, 0));
        panel.add(labels, BorderLayout.WEST);
        panel.add(fields, BorderLayout.CENTER);

        int answer = JOptionPane.showConfirmDialog(null, panel, "Schema options",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Closing the dialog counts as Cancel.
        if (answer != JOptionPane.OK_OPTION)
            return;

        // Trimmed, so a field holding only spaces removes the option.
        String fileName = fileNameField.getText().trim();
        put("fileName", fileName.length() > 0 ? fileName : null);
    }
}
