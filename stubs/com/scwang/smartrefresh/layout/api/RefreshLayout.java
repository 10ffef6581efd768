// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only 2.x is served, under other names.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
