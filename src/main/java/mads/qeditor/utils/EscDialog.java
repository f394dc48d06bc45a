package mads.qeditor.utils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * Dialog that hides itself when Escape is pressed.
 */
public class EscDialog extends JDialog {
  /**
   * Creates an escapable dialog.
   */
  
  public EscDialog() {
    this((Frame)null, false);
  }

  /**
   * Creates an escapable dialog.
   *
   * @param owner the owner of the dialog
   */
  public EscDialog(Frame owner) {
    this(owner, false);
  }

  /**
   * Creates an escapable dialog.
   *
   * @param owner     the owner of the dialog
   * @param modal is <code>true</code> if the dialog is to be modal;
   *              <code>false</code> otherwise
   */
  public EscDialog(Frame owner, boolean modal) {
    this(owner, null, modal);
  }

  /**
   * Creates an escapable dialog.
   *
   * @param owner the owner of the dialog
   * @param title the title of the dialog
   */
  public EscDialog(Frame owner, String title) {
    this(owner, title, false);
  }


  /**
   * Creates an escapable dialog.
   *
   * @param owner     the owner of the dialog
   * @param title     the title of the dialog
   * @param modal is <code>true</code> if the dialog is to be modal;
   *              <code>false</code> otherwise
   */
  public EscDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
  }

  /**
   * Creates an escapable dialog.
   *
   * @param owner the owner of the dialog
   */
  public EscDialog(Dialog owner) {
    this(owner, false);
  }

  /**
   * Creates an escapable dialog.
   *
   * @param owner     the owner of the dialog
   * @param modal is <code>true</code> if the dialog is to be modal;
   *              <code>false</code> otherwise
   */
  public EscDialog(Dialog owner, boolean modal) {
    this(owner, null, modal);
  }

  /**
   * Creates an escapable dialog.
   *
   * @param owner the owner of the dialog
   * @param title the title of the dialog
   */
  public EscDialog(Dialog owner, String title) {
    this(owner, title, false);
  }


  /**
   * Creates an escapable dialog.
   *
   * @param owner     the owner of the dialog
   * @param title     the title of the dialog
   * @param modal is <code>true</code> if the dialog is to be modal;
   *              <code>false</code> otherwise
   */
  public EscDialog(Dialog owner, String title, boolean modal) {
    super(owner, title, modal);
  }
    
  
  /**
   * Overridden so the Escape binding is on the root pane from construction, before any content is
   * added.
   */
  protected JRootPane createRootPane() {
    ActionListener actionListener = new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        // Only hides the dialog; it is not disposed, so it can be shown again with its state
        // intact.
        EscDialog.this.setVisible(false);
      }   
    };
    JRootPane rootPane = new JRootPane();
    KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component holds focus, not only
    // when the root pane itself has it.
    rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
    return rootPane;
  }  
}
