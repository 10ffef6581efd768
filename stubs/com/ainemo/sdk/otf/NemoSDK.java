// Stand-in for the Nemo video-conference SDK (com.ainemo.sdk.otf), which no registry here serves:
// init keeps its settings; it holds no conferences.
package com.ainemo.sdk.otf;

import android.content.Context;

public class NemoSDK {
    private static final NemoSDK INSTANCE = new NemoSDK();
    private Settings settings;

    public static NemoSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Settings settings) {
        this.settings = settings;
    }
}
