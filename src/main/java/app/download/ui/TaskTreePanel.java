/*
 * Fills the base panel's root with three nodes in order: a downloading node, a downloaded node
 * with one child per UrlRouter host, and a recycle bin node.
 */
package app.download.ui;

import app.launcher.UrlRouter;
import app.core.tasks.status.StatusFormatter;
import app.core.tasks.ui.BaseTreePanel;
import app.core.widgets.tree.TreeItem;

import javax.swing.tree.DefaultMutableTreeNode;

public class TaskTreePanel extends BaseTreePanel {
	@Override
	public void buildTree(){
		root.add(new DefaultMutableTreeNode(new TreeItem(StatusFormatter.DOWNLOADING,"正在下载")));
		// Each child key joins the downloaded status and the host with a hyphen, while the label
		// is the bare host. For example, host "x" gets key DOWNLOADED+"-x" and label "x".
		DefaultMutableTreeNode hostSite=new DefaultMutableTreeNode(new TreeItem(StatusFormatter.DOWNLOADED,"已下载"));
		// one child node per supported host under "downloaded"
		for (String host : UrlRouter.hosts)
			hostSite.add(new DefaultMutableTreeNode(new TreeItem(StatusFormatter.DOWNLOADED+"-"+host,host)));
		root.add(hostSite);
		root.add(new DefaultMutableTreeNode(new TreeItem(StatusFormatter.RECYCLED,"回收站")));
	}
	public TaskTreePanel(DiskDownloadFrame parent) {
		super(parent,"网络硬盘下载工具");
	}
}
