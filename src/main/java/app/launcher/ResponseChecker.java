/*
 * Both static checks return false whatever their arguments are, without using the client, method,
 * job or progress; one shared TaskChecker is created when the class loads.
 */
package app.launcher;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.task.TaskChecker;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;

public class ResponseChecker
{
	static TaskChecker checker = new TaskChecker();

	public static boolean checkResponse(HttpClient client, HttpMethod method, CaptchaJob job, Progress progress, String path, long size)
	{
		return false;
	}

	public static boolean checkFile(String url, String savePath, CaptchaJob job, Progress progress)
		throws Exception
	{
		return false;
	}
}
