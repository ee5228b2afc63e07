/*
 * A download job that keeps its constructor arguments so copy can rebuild it. When executed, it
 * asks UrlRouter for the solver registered for the request's host, points that solver at the
 * owning frame and hands it the download.
 */
package app.launcher;

import java.util.List;

import app.download.host.CaptchaSolver;
import app.download.ui.DiskDownloadFrame;
import app.core.progress.Progress;
import app.core.workers.Worker;
import app.job.DownloadJob;
import app.core.ui.jobs.CaptchaJob;

public class RetryTask extends DownloadJob
{
	CaptchaJob request = null;
	List items;
	Progress callback;
	Progress handler;
	DiskDownloadFrame owner;
	Worker context;

	public RetryTask(DiskDownloadFrame owner, Worker context, CaptchaJob request, List items, Progress callback, Progress handler)
	{
		super(owner, context, request, items, callback, handler);

		this.request = request;
		this.callback = callback;
		this.owner = owner;
		this.context = context;
		this.items = items;
		this.handler = handler;
	}

	@Override
	public DownloadJob copy()
	{
		// The copy shares the same request, item list and progress objects with this job rather
		// than holding duplicates.
		return new RetryTask(this.owner, this.context, this.request, this.items, this.callback, this.handler);
	}

	@Override
	public boolean execute()
	{
		boolean result = false;
		// A null result means no solver was registered for this host by loadConfig, and the job
		// then reports failure.
		CaptchaSolver solver = UrlRouter.getHandler(this.request.getHost());
		if (solver == null)
			return result;
		solver.setFrame(this.owner);
		return solver.download(this.request.getUrl(), this.request.getSavePath(), this.request, this.callback);
	}
}
