/*
 * A JTable that owns its model: the inner AbstractTableModel reads the rows list and asks the
 * subclass for column names and cell values. The constructor sizes and aligns the columns from the
 * subclass's arrays. After changing the list, callers call setRows or reload, which fires a data
 * change so the table repaints.
 */
package app.base.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table of items, one a row, whose columns the subclass describes: names, widths, the values
 * of an item, and which columns are centred and which hold hours (right-aligned).
 */
public abstract class ColumnTableModel extends JTable {
    /**
     * Held by reference: setRows keeps the caller's list, so later changes to that list show after
     * reload.
     */
    protected List rows = new ArrayList();
    final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return columnNames().length;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames()[column];
        }

        public Object getValueAt(int row, int column) {
            return valueAt(rows.get(row), column);
        }
    };

    /** selectionMode: a ListSelectionModel mode. */
    public ColumnTableModel(int selectionMode) {
        // setModel already reaches columnNames through getColumnCount, and the steps below call
        // the other abstract methods. All of this runs before subclass fields are set, so those
        // methods must return values that need no subclass state.
        setModel(model);
        setSelectionMode(selectionMode);
        getTableHeader().setReorderingAllowed(false);
        int[] widths = columnWidths();
        for (int i = 0; i < widths.length; i++) {
            getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
        }
        align(centerColumns(), JLabel.CENTER);
        // Runs after the centring step, so a column listed in both arrays ends up right-aligned.
        align(hourColumns(), JLabel.RIGHT);
    }

    void align(int[] columns, int alignment) {
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(alignment);
        for (int column : columns) {
            getColumnModel().getColumn(column).setCellRenderer(renderer);
        }
    }

    public abstract int[] centerColumns();

    public abstract int[] hourColumns();

    public abstract int[] columnWidths();

    public abstract String[] columnNames();

    public abstract Object valueAt(Object item, int column);

    public void setRows(List rows) {
        this.rows = rows;
        reload();
    }

    public void reload() {
        model.fireTableDataChanged();
    }

    /** The item of the selected row, or null. */
    public Object getSelectedItem() {
        // Uses the view row directly as the list index, which is correct only while the table is
        // neither sorted nor filtered.
        return getSelectedRow() == -1 ? null : rows.get(getSelectedRow());
    }
}
