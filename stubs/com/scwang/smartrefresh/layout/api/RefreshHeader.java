// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only 2.x is served, under other names.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/** The view shown above the content while it is pulled. */
public interface RefreshHeader {
    View getView();
}
