/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.core.datatransport.apiinner;

import com.tencent.thumbplayer.core.datatransport.aidl.TPDataTransportTaskParam;
import com.tencent.thumbplayer.core.datatransport.api.ITPDataTransportOfflineTaskMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Offline tasks over plain HTTP: a started task fetches each of its files in turn into the offline
 * path, named by its resource id ("dl_param_play_clip_keyid", else "dl_param_play_keyid"), going on
 * from what an earlier run left there, and reports progress, completion or the error.
 */
public class TPOfflineTaskMgr implements ITPDataTransportOfflineTaskMgr {
    private static final int ERROR_TYPE_NETWORK = 1;
    private static final int PROGRESS_STEP = 64 * 1024;
    private final AtomicInteger nextTaskId = new AtomicInteger(1);
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();
    private volatile String offlinePath;

    private final class Task extends Thread {
        final int id;
        final ArrayList<TPDataTransportTaskParam> params;
        final OfflineTaskListener listener;
        volatile boolean stopped;

        Task(int id, ArrayList<TPDataTransportTaskParam> params, OfflineTaskListener listener) {
            super("TPOfflineTask-" + id);
            this.id = id;
            this.params = params;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                long totalSize = 0;
                long durationMs = 0;
                for (TPDataTransportTaskParam param : params) {
                    totalSize += parseLong(param.properties.get("dl_param_file_size"));
                    durationMs += parseLong(param.properties.get("dl_param_file_duration"));
                }
                long done = 0;
                for (TPDataTransportTaskParam param : params) {
                    done = fetch(param, done, totalSize, durationMs);
                    if (stopped) {
                        return;
                    }
                }
                listener.onDownloadFinished(id);
            } catch (IOException e) {
                if (!stopped) {
                    listener.onDownloadError(id, ERROR_TYPE_NETWORK, 14010000 + (e instanceof HttpError ? ((HttpError) e).status : 0),
                            e.toString());
                }
            }
        }

        private long fetch(TPDataTransportTaskParam param, long before, long totalSize, long durationMs) throws IOException {
            File file = new File(offlinePath, resourceId(param.properties));
            file.getParentFile().mkdirs();
            long have = file.length();
            HttpURLConnection connection = (HttpURLConnection) new URL(param.urls.get(0)).openConnection();
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int status = connection.getResponseCode();
            if (status == 416) {
                return before + have;
            }
            if (status != 200 && status != 206) {
                throw new HttpError(status);
            }
            if (status == 200) {
                have = 0;
            }
            long started = System.currentTimeMillis();
            long got = 0;
            long reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, have > 0)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while (!stopped && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    got += n;
                    if (got - reported >= PROGRESS_STEP) {
                        reported = got;
                        progress(before + have + got, totalSize, durationMs, got, started);
                    }
                }
            }
            progress(before + have + got, totalSize, durationMs, got, started);
            return before + have + got;
        }

        private void progress(long downloaded, long totalSize, long durationMs, long got, long started) {
            long total = Math.max(totalSize, downloaded);
            int playableMs = total > 0 ? (int) (durationMs * downloaded / total) : 0;
            long elapsed = Math.max(1, System.currentTimeMillis() - started);
            int speedKBps = (int) (got * 1000 / elapsed / 1024);
            listener.onDownloadProgressUpdate(id, playableMs, speedKBps, downloaded, total, "");
        }
    }

    private static final class HttpError extends IOException {
        final int status;

        HttpError(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String resourceId(Map<String, String> properties) {
        String clip = properties.get("dl_param_play_clip_keyid");
        return clip != null && !clip.isEmpty() ? clip : properties.get("dl_param_play_keyid");
    }

    @Override
    public int createOfflineTask(TPDataTransportTaskParam param, OfflineTaskListener listener) {
        return createMultiOfflineTask(new ArrayList<>(Collections.singletonList(param)), listener);
    }

    @Override
    public int createMultiOfflineTask(ArrayList<TPDataTransportTaskParam> params, OfflineTaskListener listener) {
        if (offlinePath == null || params == null || params.isEmpty() || listener == null) {
            return -1;
        }
        int id = nextTaskId.getAndIncrement();
        tasks.put(id, new Task(id, params, listener));
        return id;
    }

    @Override
    public int startOfflineTask(int taskId) {
        Task task = tasks.get(taskId);
        if (task == null) {
            return -1;
        }
        task.start();
        return 0;
    }

    @Override
    public int stopOfflineTask(int taskId) {
        Task task = tasks.remove(taskId);
        if (task == null) {
            return -1;
        }
        task.stopped = true;
        return 0;
    }

    @Override
    public int removeOfflineTask(int bizId, String resourceId) {
        File file = new File(offlinePath, resourceId);
        return !file.exists() || file.delete() ? 0 : -1;
    }

    @Override
    public void updateOfflinePath(int bizId, String path) {
        offlinePath = path;
    }

    @Override
    public long verifyOfflineCacheSync(String path, int mediaType, String fileName, String filePrefix) {
        return fileName == null || fileName.isEmpty() ? 0 : new File(path, fileName).length();
    }
}
