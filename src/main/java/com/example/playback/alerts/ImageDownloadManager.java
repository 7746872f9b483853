/*
 * Downloads each URL of a task in turn over HTTP and writes the body to a file in the task's
 * folder, then reports the outcome to the task's callback on the main thread. addTask queues work
 * on a single worker thread, so tasks run one after another in the order they were added. download
 * stops at the first failing URL and returns its reason, or returns null once every URL has been
 * saved. target picks each file name from the URL's last path segment and adds a numbered suffix
 * unless the task overwrites. The names written collect in the task's fileNames, which the success
 * callback receives with the task.
 */
package com.example.playback.alerts;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads pictures into a folder, one task at a time, and reports on the main thread.
 */
public class ImageDownloadManager {
    private static ImageDownloadManager sInstance;
    /**
     * A single worker thread means two tasks of this manager never write into a folder at the same
     * time, so target's exists checks are not interleaved with another task's writes.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so onSuccess and onFailure always run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient();

    public enum Task {
        DOWNLOAD
    }

    public enum ImageSaveFailureReason {
        DOWNLOAD_FAILED,
        WRITE_FAILED
    }

    public interface Callback {
        void onSuccess(ImageDownloadTask task);

        void onFailure(ImageSaveFailureReason reason);
    }

    public static class ImageDownloadTask {
        public final Object owner;
        public final Task task;
        public final List<String> urls;
        public final String dirPath;
        public final Callback callback;
        /** true: a file of the same name is replaced; false: a new name is picked. */
        public final boolean overwrite;
        /** Names of the files written, filled by the download. */
        public final List<String> fileNames = new ArrayList<>();

        public ImageDownloadTask(Object owner, Task task, List<String> urls, String dirPath, Callback callback,
                                 boolean overwrite) {
            this.owner = owner;
            this.task = task;
            this.urls = urls;
            this.dirPath = dirPath;
            this.callback = callback;
            this.overwrite = overwrite;
        }
    }

    /**
     * Creates the shared manager on first call. Synchronized so that two threads calling first at
     * once cannot build two instances.
     */
    public static synchronized ImageDownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDownloadManager();
        }
        return sInstance;
    }

    public void addTask(final ImageDownloadTask task) {
        mExecutor.execute(() -> {
            // Runs on the worker thread. The result is null on success, otherwise the reason for
            // the first failure.
            ImageSaveFailureReason failure = download(task);
            mMainHandler.post(() -> {
                if (failure == null) {
                    task.callback.onSuccess(task);
                } else {
                    task.callback.onFailure(failure);
                }
            });
        });
    }

    private ImageSaveFailureReason download(ImageDownloadTask task) {
        File dir = new File(task.dirPath);
        // A folder that is missing and cannot be created fails the whole task with WRITE_FAILED
        // before any request is made.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return ImageSaveFailureReason.WRITE_FAILED;
        }
        for (String url : task.urls) {
            // The response is closed at the end of each iteration. An IOException from execute is
            // caught below and reported as DOWNLOAD_FAILED, and any non-2xx status fails the task
            // at once.
            try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    return ImageSaveFailureReason.DOWNLOAD_FAILED;
                }
                // Only the last path segment names the file, so a URL ending in /img/a.jpg?s=1 is
                // saved as a.jpg.
                File file = target(dir, Uri.parse(url).getLastPathSegment(), task.overwrite);
                // Any IOException while copying, whether reading the body or writing the file, is
                // reported as WRITE_FAILED.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    return ImageSaveFailureReason.WRITE_FAILED;
                }
                // A name is added only after its copy completes. On an early return, the names
                // already added stay in fileNames, but the callback receives only the reason.
                task.fileNames.add(file.getName());
            } catch (IOException e) {
                return ImageSaveFailureReason.DOWNLOAD_FAILED;
            }
        }
        return null;
    }

    /**
     * Without overwrite, numbered names are tried until one is free. For example, if a.jpg and
     * a(1).jpg exist, a(2).jpg is returned. A name without a dot, such as photo, becomes photo(1).
     * With overwrite the loop never runs, and dir/name is returned even if it exists.
     */
    private static File target(File dir, String name, boolean overwrite) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot == -1 ? name : name.substring(0, dot);
        String ext = dot == -1 ? "" : name.substring(dot);
        for (int i = 1; !overwrite && file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }
}
