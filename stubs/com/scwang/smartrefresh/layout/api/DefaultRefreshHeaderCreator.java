// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only 2.x is served, under other names.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
