/*
 * Record of one downloaded sco, stored with Gson, that keeps only its local file path.
 */
package com.galmetra.android.defaults.app.mapper;

/** 已下载的 sco：本地文件路径 */
public class DmSco {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
