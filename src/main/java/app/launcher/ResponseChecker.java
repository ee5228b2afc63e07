package app.launcher;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.task.TaskChecker;
import c.c.b.a.h;
import c.c.b.a.n;

public class ResponseChecker
{
	static TaskChecker checker = new TaskChecker();

	/**
	 * Always returns false; every argument is ignored.
	 */
	public static boolean checkResponse(h client, n method, CaptchaJob job, Progress progress, String path, long size)
	{
		return false;
	}

	/**
	 * Always returns false and never throws.
	 */
	public static boolean checkFile(String url, String savePath, CaptchaJob job, Progress progress)
		throws Exception
	{
		return false;
	}
}
