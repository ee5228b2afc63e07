/*
 * Streams a response body into a file, updating the job's byte count and telling progress after
 * every chunk, then reports whether the full size arrived.
 */
package app.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.progress.Progress;
import app.core.ui.jobs.CaptchaJob;

public class StreamDownloader {
    /**
     * Writes the body into the folder at path, under the job's name, bufferSize bytes at a time,
     * telling progress how far it got. A stopped job ends the writing. True when the file is whole.
     */
    public static boolean save(InputStream in, CaptchaJob job, Progress progress, String path,
                               int bufferSize) throws IOException {
        new File(path).mkdirs();
        OutputStream out = new FileOutputStream(new File(path, job.getName()));
        long total = 0;
        try {
            byte[] buffer = new byte[bufferSize];
            for (int count; (count = in.read(buffer)) > 0; ) {
                if (job.isStopped()) {
                    // A stop leaves the partly written file on disk; the finally block still
                    // closes both streams.
                    return false;
                }
                out.write(buffer, 0, count);
                total += count;
                job.setDownloaded(total);
                progress.update(job);
            }
        }
        finally {
            out.close();
            in.close();
        }
        // A negative file size means the size is unknown, so any length passes. With a size of
        // 1000, 1000 bytes pass and 900 fail.
        return job.getFileSize() < 0 || total == job.getFileSize();
    }
}
