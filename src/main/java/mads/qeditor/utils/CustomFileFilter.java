package mads.qeditor.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that accepts directories and the files whose extension is one of a list.
 * Extensions are kept without the leading dot and in lower case, e.g. "xml" or "m2q", and the
 * comparison ignores case, so "Schema.XML" passes an "xml" filter.
 */
public class CustomFileFilter extends FileFilter {

  /** accepted extensions, in the order given (lower case, no dot) */
  private Vector extensions = new Vector();
  private String description;

  /**
   * Creates a filter with no extension; used only to call getExtension(File).
   */
  public CustomFileFilter() {
  }

  /**
   * @param extension the accepted extension, without the dot (e.g. "xml")
   * @param description the text shown in the chooser's file type list
   */
  public CustomFileFilter(String extension, String description) {
    this(new String[] {extension}, description);
  }

  /**
   * @param extensions the accepted extensions, without the dot; the first one is the one a file
   * chooser appends to a name that lacks it
   * @param description the text shown in the chooser's file type list
   */
  public CustomFileFilter(String[] extensions, String description) {
    for (int i = 0; i < extensions.length; i++) {
      // Null entries are skipped, so an array holding only nulls gives a filter that accepts
      // directories and no file.
      if (extensions[i] != null) {
        this.extensions.add(extensions[i].toLowerCase());
      }
    }
    this.description = description;
  }

  /**
   * Accepts every directory, so the user can move through folders, and every file whose extension
   * is in this filter's list.
   */
  public boolean accept(File f) {
    // A null file is refused rather than checked.
    if (f == null) {
      return false;
    }
    if (f.isDirectory()) {
      return true;
    }
    String extension = getExtension(f);
    // A file with no extension is never accepted, even if the list were to hold an empty entry.
    return extension != null && extensions.contains(extension);
  }

  public String getDescription() {
    return description;
  }

  /**
   * Returns the extension of a file name, i.e. the text after the last dot, in lower case and
   * without the dot; null when the name has no dot or ends with one.
   */
  public String getExtension(File f) {
    if (f == null) {
      return null;
    }
    String filename = f.getName();
    int i = filename.lastIndexOf('.');
    // i > 0 means a name that only starts with a dot, as ".profile", has no extension; i < length
    // - 1 means a trailing dot, as in "notes.", gives none either.
    if (i > 0 && i < filename.length() - 1) {
      return filename.substring(i + 1).toLowerCase();
    }
    return null;
  }

  /**
   * Returns the accepted extensions (Strings, lower case, no dot) in the order they were given.
   */
  public Enumeration getExtensions() {
    return extensions.elements();
  }
}
