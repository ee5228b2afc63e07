/*
 * Builds the main download window. The constructor registers with UrlRouter and loads its
 * configuration, then builds the toolbar, the table model, the status panel and the task panel
 * from the saved settings. It lays these out with the tree panel and starts a StartupThread.
 * getWorker keeps one Worker per host in the workers map, and createTask binds each new RetryTask
 * to its host's Worker and to either the active or the waiting queue. shutdown undoes the
 * registration and saves the configuration.
 */
package app.download.ui;

import app.core.download.background.StartupThread;
import app.launcher.RetryTask;
import app.launcher.UrlRouter;
import app.core.tasks.engine.TransferTask;
import app.core.ui.jobs.CaptchaJob;
import app.ui.tasks.ServerFrame;
import app.core.tasks.ui.StatusPanel;
import app.core.tasks.ui.TaskListPanel;
import app.core.tasks.ui.TaskPanel;
import app.core.tasks.ui.TaskQueue;
import app.core.workers.Worker;

public class DiskDownloadFrame extends ServerFrame {
	public DiskDownloadFrame(){
		super("网络硬盘下载工具 build080506");
		// The same router key is passed to UrlRouter.unregister in shutdown, so the two calls stay
		// paired.
		UrlRouter.register(config,UrlRouter.decode("dc4aebfcceda8dcf27532d558537586c0e41aff526042b4d684a8575e97d37d6"));
		UrlRouter.initialize();
		UrlRouter.loadConfig();
		// toolBar must be set before the column model, status panel and task panel are built,
		// because each of them is built from getToolBar().
		toolBar=new ToolBar(this);
		TaskColumnModel tcm=new TaskColumnModel(getToolBar());
		StatusPanel sm=new StatusPanel(getToolBar());
		TaskPanel tp=new DownloadTaskPanel(getToolBar());
		tcm.applySettings(config.getTableSettings());
		sm.applySettings(config.getStatusSettings());
		tp.applySettings(config.getPanelSettings());
		taskPanel=new TaskListPanel(config,tp,null,tcm,sm);
		treePanel=new TaskTreePanel(this);
		initLayout(toolBar,taskPanel,treePanel);
		// Started only after initLayout, once every panel field has been set.
		new StartupThread(this,config).start();
		}
	// one worker thread per host, created and started on first use
	@Override
	public Worker getWorker(String host){
		Worker wt= workers.get(host);
		if(wt==null){
			// The host equal to this decoded name gets a Worker with 3 as its second argument, and
			// every other host gets 1.
			if(host.equals(UrlRouter.decode("a6ab73f45e7a3ee9da2289a81b67bfa9db2785f7f6519965684a8575e97d37d6")))
				wt=new Worker(host,3);
			else
				wt=new Worker(host,1);
			// The Worker is started before it is stored, and a later call for the same host finds
			// it in the map, so no second thread is made for that host.
			wt.start();
			workers.put(host,wt);
			}
		return wt;
		}
	@Override
	public TransferTask createTask(CaptchaJob job) {
		TaskQueue state=null;
		// A job of type 1 goes to the active queue, and any other type goes to the waiting queue.
		if(job.getType()==1)
			state=getTaskPanel().getActiveQueue();
		else
			state=getTaskPanel().getWaitingQueue();
		return new RetryTask(this,getWorker(job.getHost()), job,
				config.getPanelSettings(), getTaskPanel().getTableModel(), state);
		}
	@Override
	public String getIdentifier() {
		return UrlRouter.decode("de3592899d7518e232908ac8f4900da6212bb1c0e7f28f8b684a8575e97d37d6");
		}
	@Override
	public void shutdown() {
		UrlRouter.unregister(config,UrlRouter.decode("dc4aebfcceda8dcf27532d558537586c0e41aff526042b4d684a8575e97d37d6"));
		UrlRouter.saveConfig();
		}
	public static void main(String[] args) {
		new DiskDownloadFrame().setVisible(true);
		}
	}
