// Stand-in for the FileDownloader library, which no registry here serves: start downloads a URL over
// HTTP on a thread into the configured folder and tells the listeners on the main thread.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.*;
import java.net.URL;
import java.nio.file.*;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class FileDownloader {
    private static FileDownloadConfiguration configuration;
    private static final Set<OnFileDownloadStatusListener> listeners = new CopyOnWriteArraySet<>();

    public static void init(FileDownloadConfiguration config) {
        configuration = config;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.add(listener);
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only completed and failed ever reach the listeners here; the library's listener also gets
     * waiting, preparing, downloading and paused statuses, which this stub never sends.
     */
    public static void start(String url) {
        new Thread(() -> {
            File file = new File(configuration.fileDownloadDir, new File(url).getName());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                DownloadFileInfo info = new DownloadFileInfo(url, file.getPath());
                post(l -> l.onFileDownloadStatusCompleted(info));
            } catch (IOException e) {
                post(l -> l.onFileDownloadStatusFailed(url, null, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(e.toString())));
            }
        }).start();
    }

    private static void post(Consumer<OnFileDownloadStatusListener> call) {
        new Handler(Looper.getMainLooper()).post(() -> listeners.forEach(call));
    }
}
