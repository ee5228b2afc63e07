/*
 * Routes download URLs to per-host CaptchaSolver instances and fetches files over HTTP. loadConfig
 * reads a config file from the home directory and fills hosts, rules, the solvers created by
 * reflection, and the URL patterns kept in redirects. findHost and matchUrl map a URL to a host,
 * and getHandler and getRules return what was registered for it. The three public fetch methods
 * funnel into fetchInternal, which follows redirects recursively and streams a 200 response
 * through StreamDownloader. Patterns, header names and separators are decrypted at runtime through
 * AppUtils.
 */
package app.launcher;

import app.core.AppUtils;
import app.core.StreamDownloader;
import app.download.host.CaptchaSolver;
import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;
import app.core.util.AppPaths;
import app.util.FileUtil;
import app.core.util.TextUtil;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class UrlRouter extends AppUtils
{
	/**
	 * Set by loadConfig, which must run before findHost iterates this array; null slots are
	 * skipped.
	 */
	public static String[] hosts = null;
	/**
	 * Maps a host to its solver instance, and only hosts whose class could be loaded and
	 * instantiated get an entry.
	 */
	public static final HashMap handlers = new HashMap();
	public static final HashMap redirects = new HashMap();
	/**
	 * Maps a host to a list with one inner list of strings per rule, in config order.
	 */
	public static final HashMap rules = new HashMap();
	/** Redirects followed in a row before a request counts as failed. */
	static final int MAX_REDIRECTS = 20;

	public static void init(String[] args)
		throws Exception
	{
	}

	/**
	 * Returns the first host in array order that appears in the lowercased URL once a decrypted
	 * substring is removed, or "" if none does. Because of that order, an earlier host that is a
	 * substring of a later one wins.
	 */
	public static String findHost(String url)
	{
		for (String host : hosts)
			if (host != null)
			{
				// This marker test sits inside the loop, so it applies only when hosts has at
				// least one non-null entry.
				if (url.indexOf(AppUtils.decrypt("33929de077128f4890ca3020c678d7ba6e098d8bfd49fe8a9c5f6809a96b0530")) > -1)
					return AppUtils.decrypt("30305a49ec3bfb964f943e5a326aa9e5684a8575e97d37d6");
				// The URL is lowercased before the search, so a host matches only if it was stored
				// in lowercase.
				if (url.replace(AppUtils.decrypt("d415b457158a1ecf684a8575e97d37d6"), "").toLowerCase().indexOf(host) > -1)
					return host;
			}
		return "";
	}

	public static String matchUrl(String url)
	{
		String host = findHost(url);
		if (host.equals(""))
			return "";
		String pattern = (String)redirects.get(host);
		// A pattern containing the first marker goes to TextUtil.findMatch. A pattern containing
		// only the second marker is split into alternative prefixes, and a pattern with neither
		// must itself be a prefix of the URL. The host is returned on a match and "" otherwise.
		if (pattern.indexOf(AppUtils.decrypt("5da272552dfea423684a8575e97d37d6")) == -1)
		{
			if (pattern.indexOf(AppUtils.decrypt("5e8e51903e35425a684a8575e97d37d6")) == -1)
			{
				if (url.startsWith(pattern))
					return host;
				return "";
			}
			// String.split treats the decrypted separator as a regular expression. For example,
			// with prefixes P1 and P2 joined by it, a URL starting with P2 returns the host.
			String[] prefixes = pattern.split(AppUtils.decrypt("5e8e51903e35425a684a8575e97d37d6"));
			for (String prefix : prefixes)
				if (url.startsWith(prefix))
					return host;
			return "";
		}
		String match = TextUtil.findMatch(pattern, url);
		if (match.equals(""))
			return match;
		return host;
	}

	public static CaptchaSolver getHandler(String host)
	{
		// Returns null for an unknown host or for one whose solver class failed to load, and
		// RetryTask relies on that null.
		return (CaptchaSolver)handlers.get(host);
	}

	public static void loadConfig()
	{
		try
		{
			// Any exception from here on ends loading silently, keeping whatever maps and hosts
			// slots were already filled.
			String configText = FileUtil.readFile(AppPaths.getHomeDir() + File.separator + AppUtils.decrypt("de3592899d7518e20680a8a215664206ce177a79b48c1b1618748ad828ccf6f2")).toString();

			// Each entry has three groups: host and class name joined by a decrypted separator,
			// the rule text, and the URL pattern after that same separator.
			String[][] entries = TextUtil.findAllGroups(AppUtils.decrypt("9e46d5bd9bfc85d594ef199d5612a7dc2adced506e6e82bf30d94f128a9600a0accb4e50f9c2f0e0827374e24eefc211684a8575e97d37d6"), configText, 3);

			hosts = new String[entries.length];
			// Entry i is stored one slot lower, so entries[1] fills hosts[0].
			for (int i = 1; i < entries.length; i++)
			{
				String[][] hostRules = TextUtil.findAllGroups(AppUtils.decrypt("97f2ddea3c236d6bcb31f20f23c1cc49170458526261ff1fa8a4d8959bdead9994cf8f80e2432a54953a8ec7aa3d61a4"), entries[i][1], 2);

				ArrayList ruleList = new ArrayList();
				for (int j = 0; j < hostRules.length; j++)
				{
					ArrayList values = new ArrayList();
					// The second group of each rule is split into its values, which keep their
					// order in the inner list.
					String[] parts = TextUtil.findAll(AppUtils.decrypt("bbb49276cffeb107094e869ee075ceb2513bab2db751a4c59c5f6809a96b0530"), hostRules[j][1]);
					for (int k = 0; k < parts.length; k++)
						values.add(parts[k]);
					ruleList.add(values);
				}

				// An entry whose first group lacks the separator gets no host name, rules or
				// solver, and findHost skips its null slot.
				if (entries[i][0].indexOf(AppUtils.decrypt("0bb0ca61ee190e6a684a8575e97d37d6")) > -1)
				{
					hosts[(i - 1)] = entries[i][0].substring(0, entries[i][0].indexOf(AppUtils.decrypt("0bb0ca61ee190e6a684a8575e97d37d6")));
					rules.put(hosts[(i - 1)], ruleList);
					try
					{
						// The class named after the separator needs an accessible no-argument
						// constructor. Any failure, including a class that is not a CaptchaSolver,
						// is swallowed and leaves the host with rules but no handler.
						CaptchaSolver solver = (CaptchaSolver)Class.forName(entries[i][0].substring(entries[i][0].indexOf(AppUtils.decrypt("0bb0ca61ee190e6a684a8575e97d37d6")) + 1)).newInstance();
						handlers.put(hosts[(i - 1)], solver);
					}
					catch (Exception e)
					{
					}
				}
				// A pattern is stored only when the third group contains the separator, and only
				// the text after it is kept.
				if (entries[i][2].indexOf(AppUtils.decrypt("0bb0ca61ee190e6a684a8575e97d37d6")) <= -1)
					continue;
				redirects.put(hosts[(i - 1)], entries[i][2].substring(entries[i][2].indexOf(AppUtils.decrypt("0bb0ca61ee190e6a684a8575e97d37d6")) + 1));
			}
		}
		catch (Exception e)
		{
		}
	}

	public static ArrayList getRules(String host)
	{
		return (ArrayList)rules.get(host);
	}

	private static String baseName(String name)
	{
		// Cuts after the last '/' or '\' and turns '.' or '..' into an empty name. For example,
		// "a/b\c.zip" gives "c.zip" and "dir/.." gives "".
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (base.equals(".") || base.equals(".."))
			return "";
		return base;
	}

	public static boolean fetchFollowing(HttpClient client, HttpMethod method, CaptchaJob job, Progress progress, String path, long size, boolean nameFromHeader)
	{
		// Takes the file name from a response header without URL-decoding it.
		return fetchInternal(client, method, job, progress, path, size, nameFromHeader, false, false, MAX_REDIRECTS);
	}

	public static boolean fetchFollowingEncoded(HttpClient client, HttpMethod method, CaptchaJob job, Progress progress, String path, long size, boolean nameFromHeader, boolean decodeName)
	{
		// Like fetchFollowing, but can also URL-decode the header file name.
		return fetchInternal(client, method, job, progress, path, size, nameFromHeader, decodeName, false, MAX_REDIRECTS);
	}

	public static boolean fetch(HttpClient client, HttpMethod method, CaptchaJob job, Progress progress, String path, long size)
	{
		// Sets no file name. None of the three public entry points take a name from a redirect
		// target, and all of them allow MAX_REDIRECTS hops.
		return fetchInternal(client, method, job, progress, path, size, false, false, false, MAX_REDIRECTS);
	}

	/**
	 * Returns true when the job was stopped or the save succeeded. It returns false for any other
	 * status, for a response whose header contains a decrypted marker, or on an exception, and the
	 * finally block releases the connection in every case.
	 */
	public static boolean fetchInternal(HttpClient client, HttpMethod method, CaptchaJob job, Progress progress, String path, long size, boolean nameFromHeader, boolean decodeName, boolean nameFromRedirect, int redirectsLeft)
	{
		try
		{
			// A decrypted default is applied to this request header only when the caller has not
			// set it, so a caller's own value wins.
			if (method.getRequestHeader(AppUtils.decrypt("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6")) == null)
				method.setRequestHeader(AppUtils.decrypt("094487b22aafd69f1bbb8481da0cf9339379653eb282b9dc684a8575e97d37d6"), AppUtils.decrypt("e30e237008ec8d0f50ad556c3dc4b8801d52175e068744c76361fa7789e522ab982a1c3d78768948e0bfb4b301fdd3d60c36e2a8a80ed4012dab272d4c6dde8bc2346f77e11b54586837f945d6ddd367e049456b0905f7649830fa8337aadbd1779f0c7d7b49a88481d19935d0d93aeefe14d9ae64b9283f99e3cef5f495eda0354a83785ad99ea5308d28f225cac8a4"));
			client.executeMethod(method);
			int status = method.getStatusCode();
			// The check comes after the request completes, so a stopped job returns true without
			// reading the body.
			if (job.isStopped())
				return true;
			// Redirects recurse with a new request carrying the same path, size and flags, while
			// redirectsLeft lasts. Without the header, or past that, handling falls through to the
			// status checks.
			if ((status == 302) || (status == 301) || (status == 303) || (status == 307))
			{
				Header redirectHeader = method.getResponseHeader(AppUtils.decrypt("a923787fa979ad048e29eaf5a7031b64684a8575e97d37d6"));
				if ((redirectHeader != null) && (redirectsLeft > 0))
				{
					String target = redirectHeader.getValue();
					// A missing or empty target falls back to a decrypted default.
					if ((target == null) || (target.equals("")))
						target = AppUtils.decrypt("1e8005b3734ac052684a8575e97d37d6");
					if (nameFromRedirect)
					{
						// When the marker is absent, lastIndexOf gives -1 and the whole target
						// becomes the name.
						String fileName = target.substring(target.lastIndexOf(AppUtils.decrypt("1e8005b3734ac052684a8575e97d37d6")) + 1);

						job.setFileName(baseName(fileName));
					}
					// Follow the redirect with a new request
					GetMethod redirectMethod = new GetMethod(target);
					// Only this one header is copied to the redirect request, and the recursive
					// call applies the default from the top again.
					Header copiedHeader = method.getRequestHeader(AppUtils.decrypt("6405c242efb908eca5b5685baf8ae5a2"));
					if (copiedHeader != null)
						redirectMethod.setRequestHeader(AppUtils.decrypt("6405c242efb908eca5b5685baf8ae5a2"), copiedHeader.getValue());
					// Each hop uses up one of redirectsLeft; once it reaches 0, a redirect status
					// falls through to the checks below and the call returns false.
					return fetchInternal(client, redirectMethod, job, progress, path, size, nameFromHeader, decodeName, nameFromRedirect, redirectsLeft - 1);
				}
			}
			Header typeHeader = method.getResponseHeader(AppUtils.decrypt("d929ab6c98193450b19b73413229d9b69bdfab590ff156a6684a8575e97d37d6"));
			if (typeHeader.getValue().indexOf(AppUtils.decrypt("3cda07072cc878841fa6ebf5d5246b09684a8575e97d37d6")) > -1)
				return false;
			if (status == 200)
			{
				if ((method instanceof PostMethod))
				{
					// The length comes from the concrete method class, so other HttpMethod types
					// leave the job's size unchanged.
					job.setFileSize(((PostMethod)method).getResponseContentLength());
				}
				if ((method instanceof GetMethod))
				{
					job.setFileSize(((GetMethod)method).getResponseContentLength());
				}
				if ((nameFromHeader) && (method.getResponseHeader(AppUtils.decrypt("d929ab6c981934505a3474c408942d30d442f4362185ec3a66f7a28c1368c9e3e6cc3a5ebd22771c684a8575e97d37d6")) != null))
				{
					String headerValue = method.getResponseHeader(AppUtils.decrypt("d929ab6c981934505a3474c408942d30d442f4362185ec3a66f7a28c1368c9e3e6cc3a5ebd22771c684a8575e97d37d6")).getValue();
					// The name is the text after the last occurrence of a marker. A trailing
					// character equal to one marker is dropped, and a name starting with another
					// marker loses both its first and last characters.
					String fileName = headerValue.substring(headerValue.lastIndexOf(AppUtils.decrypt("9c731ecea9718b2e684a8575e97d37d6")) + 1);
					if (fileName.endsWith(AppUtils.decrypt("5e8e51903e35425a684a8575e97d37d6")))
						fileName = fileName.substring(0, fileName.length() - 1);
					if (fileName.startsWith(AppUtils.decrypt("d68332fa365d3fb2684a8575e97d37d6")))
						fileName = fileName.substring(1, fileName.length() - 1);
					if (decodeName)
						job.setFileName(baseName(URLDecoder.decode(fileName)));
					else
						job.setFileName(baseName(fileName));
				}
				job.setStatus(AppUtils.decrypt("cb2579162f03c3842bb2d573ff1b2cfc3365d1b076d46f33cf9066f092a12880"));

				// The result of saving the body to path becomes the fetch result.
				return StreamDownloader.save(method.getResponseBodyAsStream(), job, progress, path, 1024);
			}

			return false;
		}
		catch (Exception e)
		{
		}
		finally
		{
			// This also runs after a recursive redirect call returns, so each hop's method is
			// released when its own call ends.
			method.releaseConnection();
		}
		return false;
	}
}
