/*
 * A CustomTreeNode subtype that adds nothing; its constructor forwards both arguments.
 */
package mads.qeditor.predtree;

public class VariableNode extends CustomTreeNode {

    public VariableNode(Object userObject, PredicateTree tree) {
        super(userObject, tree);
    }
}
