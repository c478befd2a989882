/*
 * Stand-in for the camera SDK's downloader (not served): a queue that streams each task's URL
 * into its folder on one worker thread, and tells its listener on the main thread. pause() holds
 * the stream until resume(); cancelAll() stops the running task and drops the partial file, and
 * DownloadState.cancelled also drops the queue.
 */
package com.softwinner.un.tool.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

public class DownloadManager {
    private static DownloadManager instance;

    private final LinkedList<DownloadTask> queue = new LinkedList<>();
    private volatile DownloadListener listener;
    private boolean paused;
    private boolean working;
    private volatile boolean cancelRunning;

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized void addTask(DownloadTask task) {
        queue.add(task);
        if (!working) {
            working = true;
            new Thread(this::work, "download").start();
        }
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public void cancelAll() {
        cancelRunning = true;
    }

    public synchronized void clearQueue() {
        queue.clear();
    }

    private void work() {
        while (true) {
            DownloadTask task;
            synchronized (this) {
                if (queue.isEmpty()) {
                    working = false;
                    return;
                }
                task = queue.removeFirst();
                cancelRunning = false;
            }
            download(task);
        }
    }

    private synchronized void waitWhilePaused() throws InterruptedException {
        while (paused) {
            wait();
        }
    }

    private void download(DownloadTask task) {
        post(l -> l.downloadStartRtn(task.name));
        File file = new File(task.dir, task.name);
        file.getParentFile().mkdirs();
        boolean cancelled = false;
        try {
            URLConnection connection = new URL(task.url).openConnection();
            long total = task.size > 0 ? task.size : connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    int now = total > 0 ? (int) (100 * done / total) : 0;
                    if (now != percent) {
                        percent = now;
                        float progress = now;
                        post(l -> l.downloadProgressRtn(task.name, progress));
                    }
                    waitWhilePaused();
                    if (DownloadState.cancelled || cancelRunning) {
                        cancelled = true;
                        break;
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            file.delete();
            post(l -> l.downloadFailRtn(task.name));
            return;
        }
        if (cancelled) {
            file.delete();
            if (DownloadState.cancelled) {
                DownloadState.cancelled = false;
                clearQueue();
            }
            post(l -> l.downloadCancelRtn(task.name));
            return;
        }
        post(l -> l.downloadSuccessRtn(task.name));
        synchronized (this) {
            if (queue.isEmpty()) {
                post(l -> l.downloadAllRtn(task.name));
            }
        }
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    private void post(Call call) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DownloadListener l = listener;
            if (l != null) {
                call.on(l);
            }
        });
    }
}
