/*
 * The tree is built once through the subclass's buildTree and fully expanded. Selecting a node
 * that holds a TreeItem sets the task list's filter to that item's key; other nodes leave the
 * filter as it is.
 */
package app.core.tasks.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import app.core.widgets.tree.TreeItem;
import app.ui.tasks.ServerFrame;

/**
 * The tree beside the task list. The subclass adds the nodes under root; selecting a node shows
 * the tasks of its key. The first node is selected at the start.
 */
public abstract class BaseTreePanel extends JPanel {
    protected DefaultMutableTreeNode root;
    public final JTree tree;

    public BaseTreePanel(final ServerFrame frame, String title) {
        super(new BorderLayout());
        root = new DefaultMutableTreeNode(title);
        // Runs before tree is assigned and before subclass fields are set, so buildTree may only
        // add nodes under root.
        buildTree();
        tree = new JTree(root);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // getRowCount is read on each pass, so rows revealed by an expansion are expanded as well.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                Object item = ((DefaultMutableTreeNode) e.getPath().getLastPathComponent())
                    .getUserObject();
                if (item instanceof TreeItem) {
                    frame.getTaskPanel().setFilter(((TreeItem) item).key);
                }
            }
        });
        // Row 0 is the root, so this selects its first child. If that child holds a TreeItem, the
        // listener calls frame.getTaskPanel() right away, so the frame must already have its task
        // panel.
        tree.setSelectionRow(1);
        add(new JScrollPane(tree));
        setPreferredSize(new Dimension(150, 0));
    }

    public abstract void buildTree();
}
