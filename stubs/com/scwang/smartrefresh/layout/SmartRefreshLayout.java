// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only 2.x is served, under other names.
// Pulling the content down past the header's height (or autoRefresh) starts a refresh, which holds
// the header open until finishRefresh. No load-more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Offsets jump straight to their target with no animation, unlike the library, which animates the
 * header.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private RefreshHeader header;
    private View content;
    private OnRefreshListener refreshListener;
    private OnMultiPurposeListener multiPurposeListener;
    private boolean refreshing;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        if (headerCreator != null) {
            header = headerCreator.createRefreshHeader(getContext(), this);
            addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Ignored in this stub, which has no load-more.
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        moveTo(headerHeight(), false);
        if (refreshListener != null) refreshListener.onRefresh(this);
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            moveTo(0, false);
        }
        return this;
    }

    private int headerHeight() {
        int height = header == null ? 0 : header.getView().getHeight();
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void moveTo(int offset, boolean dragging) {
        int height = headerHeight();
        content.setTranslationY(offset);
        if (header != null) header.getView().setTranslationY(offset - height);
        if (multiPurposeListener != null) {
            // The maximum drag height is fixed here at twice the header height.
            multiPurposeListener.onHeaderMoving(header, dragging, offset / (float) height, offset, height, 2 * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !content.canScrollVertically(-1)
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int offset = (int) Math.max(0, (ev.getY() - downY) / 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveTo(offset, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset >= headerHeight()) autoRefresh();
                else moveTo(0, false);
                break;
        }
        return true;
    }
}
