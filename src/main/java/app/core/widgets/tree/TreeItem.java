/*
 * Pairs a tree node's key with its label; toString returns the label, which is the text a JTree's
 * default renderer shows.
 */
package app.core.widgets.tree;

/**
 * A tree node's key, and the label it shows.
 */
public class TreeItem {
    public final String key;
    final String label;

    public TreeItem(String key, String label) {
        this.key = key;
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
