/*
 * TaskPanel variant that always shows its tabs and reports 2 as its tab position.
 */
package app.download.ui;

import app.core.tasks.ui.BaseToolBar;
import app.core.tasks.ui.TaskPanel;

public class DownloadTaskPanel extends TaskPanel {
	@Override
	public int getTabPosition() {
		return 2;
	}
	@Override
	public boolean showTabs() {
		return true;
	}
	public DownloadTaskPanel(BaseToolBar toolBar) {
		super(toolBar);
	}
}
