// Stand-in for the FileDownloader library (org.wlf.filedownloader), which no registry here serves:
// the configuration that MainApplication builds.
package org.wlf.filedownloader;

import android.content.Context;

/**
 * Copies the builder's values into package fields, with no range checks.
 */
public class FileDownloadConfiguration {
    final String fileDownloadDir;
    final int downloadTaskSize;
    final int retryDownloadTimes;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        fileDownloadDir = builder.fileDownloadDir;
        downloadTaskSize = builder.downloadTaskSize;
        retryDownloadTimes = builder.retryDownloadTimes;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            fileDownloadDir = context.getFilesDir().getAbsolutePath();
        }

        public Builder configFileDownloadDir(String dir) { fileDownloadDir = dir; return this; }

        public Builder configDownloadTaskSize(int size) { downloadTaskSize = size; return this; }

        public Builder configRetryDownloadTimes(int times) { retryDownloadTimes = times; return this; }

        /**
         * The debug flag is ignored in this stub.
         */
        public Builder configDebugMode(boolean debug) { return this; }

        public Builder configConnectTimeout(int ms) { connectTimeout = ms; return this; }

        public FileDownloadConfiguration build() { return new FileDownloadConfiguration(this); }
    }
}
