// Stand-in for the FileDownloader library (org.wlf.filedownloader), which no registry here serves:
// init keeps the configuration; nothing in this program downloads through it.
package org.wlf.filedownloader;

public class FileDownloader {
    private static FileDownloadConfiguration configuration;

    public static void init(FileDownloadConfiguration config) {
        configuration = config;
    }
}
