// Stand-in for the Nemo video-conference SDK (com.ainemo.sdk.otf), which no registry here serves.
package com.ainemo.sdk.otf;

public class Settings {
    private final String extId;

    public Settings(String extId) {
        this.extId = extId;
    }
}
