/*
 * Tree node that holds a predefined TDomain as its user object and offers no popup menu.
 */
package mads.qeditor.stree;

import javax.swing.JPopupMenu;

import mads.tstructure.domains.TDomain;

public class PredefinedDomainNode extends CustomTreeNode {
    public PredefinedDomainNode(TDomain domain) {
        super.setUserObject(domain);
    }
  /**
     *
     * @return JPopupMenu
     */
    public JPopupMenu getPopupMenu() {
        return null;
    }
}
