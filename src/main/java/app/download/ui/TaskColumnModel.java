/*
 * Task table model that returns its columnNames and columnWidths arrays and always reports the
 * table as sortable.
 */
package app.download.ui;

import app.core.tasks.ui.BaseToolBar;
import app.core.tasks.ui.TaskTableModel;

public class TaskColumnModel extends TaskTableModel {
	@Override
	public String[] getColumnNames() {
		return columnNames;
		}
	@Override
	public int[] getColumnWidths() {
		return columnWidths;
		}
	public TaskColumnModel(BaseToolBar toolBar) {
		super(toolBar);
		}
	@Override
	public boolean isSortable(){
		return true;
		}
	}
