/*
 * Validates the chosen file when the user approves, before the dialog closes. With checkExists
 * true the file must pass the current filter and already exist. With false, a name the filter
 * rejects gets the filter's first extension appended, and the file is created if it is absent; an
 * existing file needs the user's consent to be overwritten. Any failed check shows an error box
 * and leaves the dialog open.
 */
package mads.qeditor.utils;

import java.io.File;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

public final class CustomFileChooser extends JFileChooser {
  
  /**
   * Set once at construction; it picks which set of checks approveSelection applies.
   */
  private boolean checkExists;

  public CustomFileChooser(boolean checkExists) {
    super();
    this.checkExists=checkExists;
  }
  /**
   * @param currentDirectoryPath a <code>String</code> giving the path to a file or directory
   */
  public CustomFileChooser(String currentDirectoryPath, boolean checkExists) {
    super(currentDirectoryPath);
    this.checkExists=checkExists;
  }

  /**
   * @param currentDirectoryPath a <code>String</code> giving the path to a file or directory
   * @param fsv a <code>FileSystemView</code> 
   */
  public CustomFileChooser(String currentDirectoryPath, FileSystemView fsv, boolean checkExists) {
    super(currentDirectoryPath, fsv);
    this.checkExists=checkExists;
  }
  
  public CustomFileChooser(File file, boolean checkExists) {
    super(file);
    this.checkExists=checkExists;
  }
  /**
   * @param currentDirectory a <code>File</code> object giving the path to a file or directory
   * @param fsv a <code>FileSystemView</code> 
   */
  public CustomFileChooser(File currentDirectory, FileSystemView fsv, boolean checkExists) {
    super(currentDirectory, fsv);
    this.checkExists=checkExists;
  }
  
  public CustomFileChooser(FileSystemView view, boolean checkExists) {
    super(view);
    this.checkExists=checkExists;
  }
  
  public void approveSelection() {
    File selectedFile=this.getSelectedFile();
    if (!this.getFileFilter().accept(selectedFile)) {
      if (checkExists) {
        JOptionPane.showMessageDialog(this, "The file " + selectedFile.getName() + " is not a valid file.",
            "File Error", JOptionPane.ERROR_MESSAGE);
        return;
      } else {
        // The cast requires the active filter to be a CustomFileFilter. For example, if its first
        // extension is xml, a selection of /tmp/model becomes /tmp/model.xml.
        CustomFileFilter currentFilter=(CustomFileFilter)this.getFileFilter();
        setSelectedFile(
            new File(selectedFile.getAbsoluteFile()+"."+currentFilter.getExtensions().nextElement()));
        selectedFile=this.getSelectedFile();
        // The filter is checked again because the name with the extension added can still be
        // rejected.
        if (!this.getFileFilter().accept(selectedFile)) {
          JOptionPane.showMessageDialog(this, "The file " + selectedFile.getName() + " is not a valid file.",
            "File Error", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
    }
    if (checkExists) {
      if (! selectedFile.exists()) {
        JOptionPane.showMessageDialog(this, "The file " + selectedFile.getName() + " does not exist.", "File Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
    } else {
      try {
        // createNewFile returns false only when the file already exists, so the question is asked
        // just then. Otherwise an empty file is created on disk before the dialog closes.
        if (!selectedFile.createNewFile()) {
          int answer = JOptionPane.showConfirmDialog(this, "The file " + selectedFile.getName() +
            " exists.\n Do you want to overwrite it ?", "Question", JOptionPane.YES_NO_OPTION);
          // Only an explicit Yes approves; No or closing the question box keeps the dialog open.
          if (answer != JOptionPane.YES_OPTION) {
            return;
          }
        }
      } catch (java.io.IOException e) {
        JOptionPane.showMessageDialog(this, "Unable to write to file " + selectedFile.getName() + ".", "File Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // Reached only when every check has passed; the superclass then closes the dialog with the
    // approve result.
    super.approveSelection();
  }
  
}
