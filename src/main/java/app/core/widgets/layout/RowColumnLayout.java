/*
 * Swing LayoutManager that places a container's children, in index order, into a fixed grid.
 * blocks gives each child a single cell or a merged block via blockAt; sizes splits the available
 * width or height between fixed and shared tracks; offset turns track sizes into positions.
 * layoutContainer and preferredLayoutSize both rely on these, so changes from setRowHeight,
 * setColumnWidth and mergeCells take effect at the next layout.
 */
package app.core.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.ArrayList;

import javax.swing.text.JTextComponent;

/**
 * A grid of columns and rows filled in add order, row by row. A row or column given a size keeps
 * it and the others share the rest. A merged block is one cell: its top-left cell takes the next
 * component and the cells it covers take none.
 */
public class RowColumnLayout implements LayoutManager {
    /**
     * The grid size is fixed here; a row or column index outside it makes setRowHeight or
     * setColumnWidth throw ArrayIndexOutOfBoundsException.
     */
    final int columns, rows, hgap, vgap;
    /** Fixed sizes; 0 shares the rest. */
    final int[] columnWidths, rowHeights;
    /** Merged blocks, each {c1, r1, c2, r2}. */
    final ArrayList<int[]> merged = new ArrayList<int[]>();

    public RowColumnLayout(int columns, int rows, int hgap, int vgap) {
        this.columns = columns;
        this.rows = rows;
        this.hgap = hgap;
        this.vgap = vgap;
        columnWidths = new int[columns];
        rowHeights = new int[rows];
    }

    public void setRowHeight(int row, int height) {
        rowHeights[row] = height;
    }

    public void setColumnWidth(int column, int width) {
        columnWidths[column] = width;
    }

    public void mergeCells(int c1, int r1, int c2, int r2) {
        // Corners are inclusive: in a 2-column grid, {0, 0, 1, 0} joins the top row's two cells.
        // When blocks overlap, the one added first claims the shared cells, because blockAt
        // returns on the first block that contains the cell.
        merged.add(new int[] {c1, r1, c2, r2});
    }

    /** The block {c1, r1, c2, r2} of each component; null, and no place, once the grid is full. */
    int[][] blocks(Container parent) {
        int[][] blocks = new int[parent.getComponentCount()][];
        int cell = 0;
        for (int i = 0; i < blocks.length; i++) {
            // Covered cells give null and are passed over. In a 2-column grid with {0, 0, 1, 0},
            // the first child takes the block, cell 1 is skipped, and the second child goes to
            // cell (0, 1). Children left over after the last cell keep null.
            while (blocks[i] == null && cell < columns * rows) {
                blocks[i] = blockAt(cell % columns, cell / columns);
                cell++;
            }
        }
        return blocks;
    }

    /** The block that starts at the cell, or null when a merged block covers it. */
    int[] blockAt(int c, int r) {
        for (int[] m : merged) {
            if (c >= m[0] && c <= m[2] && r >= m[1] && r <= m[3]) {
                // Only the top-left cell starts a merged block; every other cell it covers returns
                // null, so blocks moves on to the next cell.
                return c == m[0] && r == m[1] ? m : null;
            }
        }
        return new int[] {c, r, c, r};
    }

    /** Sizes of the columns (or rows) for the given total: fixed ones, the rest shared. */
    static int[] sizes(int[] fixed, int total, int gap) {
        // For a total of 300, a gap of 10 and fixed {100, 0, 0}: free is 300 - 20 - 100 = 180,
        // shared is 2, and each shared column gets 90.
        int free = total - gap * (fixed.length - 1);
        int shared = 0;
        for (int size : fixed) {
            free -= size;
            shared += size == 0 ? 1 : 0;
        }
        int[] sizes = fixed.clone();
        for (int i = 0; i < sizes.length; i++) {
            if (sizes[i] == 0) {
                // shared is at least 1 here, because this size is 0. Any remainder of free /
                // shared is left as empty space at the end. Math.max keeps shared tracks at 0 when
                // the fixed sizes exceed the total.
                sizes[i] = Math.max(0, free / shared);
            }
        }
        return sizes;
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int[] widths = sizes(columnWidths, parent.getWidth() - in.left - in.right, hgap);
        int[] heights = sizes(rowHeights, parent.getHeight() - in.top - in.bottom, vgap);
        int[][] blocks = blocks(parent);
        for (int i = 0; i < blocks.length; i++) {
            Component component = parent.getComponent(i);
            // A child with no cell is neither moved nor resized, so it keeps its earlier bounds.
            if (blocks[i] != null) {
                int x = in.left + offset(widths, blocks[i][0], hgap);
                int y = in.top + offset(heights, blocks[i][1], vgap);
                // The width runs up to the start of the next track, minus one gap. With widths
                // {100, 90, 90}, a gap of 10 and columns 0 to 1: 210 - 10 - 0 = 200, which is 100
                // + 10 + 90.
                component.setBounds(x, y,
                                    in.left + offset(widths, blocks[i][2] + 1, hgap) - hgap - x,
                                    in.top + offset(heights, blocks[i][3] + 1, vgap) - vgap - y);
            }
        }
    }

    /**
     * Adds each earlier size plus a gap, so offset(sizes, n, gap) - gap is the length of the first
     * n tracks and the gaps between them.
     */
    static int offset(int[] sizes, int index, int gap) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            offset += sizes[i] + gap;
        }
        return offset;
    }

    /**
     * Fixed sizes, and for the others the largest preferred size of a one-cell component. Text
     * components fill the width they are given and do not widen a column.
     */
    public Dimension preferredLayoutSize(Container parent) {
        int[] widths = columnWidths.clone();
        int[] heights = rowHeights.clone();
        int[][] blocks = blocks(parent);
        for (int i = 0; i < blocks.length; i++) {
            Dimension size = parent.getComponent(i).getPreferredSize();
            // Only a child one column wide, in a shared column, widens that column. Merged spans
            // and fixed columns ignore the child's width.
            if (blocks[i] != null && blocks[i][0] == blocks[i][2] && columnWidths[blocks[i][0]] == 0
                && !(parent.getComponent(i) instanceof JTextComponent)) {
                widths[blocks[i][0]] = Math.max(widths[blocks[i][0]], size.width);
            }
            // Rows follow the same rule, but text components do count here, so they still set a
            // row's height.
            if (blocks[i] != null && blocks[i][1] == blocks[i][3] && rowHeights[blocks[i][1]] == 0) {
                heights[blocks[i][1]] = Math.max(heights[blocks[i][1]], size.height);
            }
        }
        Insets in = parent.getInsets();
        // Size is the sum of the tracks, plus the gaps between them, plus the insets.
        return new Dimension(in.left + in.right + offset(widths, columns, hgap) - hgap,
                             in.top + in.bottom + offset(heights, rows, vgap) - vgap);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * Children are read from the parent by index at every layout, so nothing needs to be recorded
     * when one is added or removed.
     */
    public void addLayoutComponent(String name, Component component) {
    }

    public void removeLayoutComponent(Component component) {
    }
}
