/*
 * Draws a pull-to-refresh header for SmartRefreshLayout as three dots 120 degrees apart around the
 * view centre, turning with the clock. The view itself is the header returned by getView. While
 * the view is shown, each onDraw schedules the next frame, so the spin keeps going without a
 * separate animator.
 */
package com.galmetra.android.defaults.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmetra.android.defaults.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新头部：三个旋转的圆点
 */
public class CirclesRotatingRefreshHeader extends View implements RefreshHeader {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclesRotatingRefreshHeader(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.color_679FE4));
        setMinimumHeight((int) (60 * context.getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is a tenth of the height and each dot sits 2r above the centre before
        // rotation. At the 60dp minimum height on a density-2 screen that is 120px, so r is 12 and
        // each dot is 24px from the centre.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = getHeight() / 10f;
        // The angle advances one degree every 3 ms, a full turn about every 1.08 s. It is taken
        // from wall time, so the speed does not depend on the frame rate.
        canvas.rotate((System.currentTimeMillis() / 3) % 360, cx, cy);
        for (int i = 0; i < 3; i++) {
            canvas.rotate(120, cx, cy);
            canvas.drawCircle(cx, cy - 2 * r, r, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
