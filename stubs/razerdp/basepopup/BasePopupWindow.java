// Stand-in for BasePopupWindow 2.x (razerdp.basepopup): only 3.x is served, without
// onCreateContentView, getDefaultScaleAnimation and isOutSideDismiss. The content sits at
// popupGravity on a full-window mask; a tap on the mask closes the popup when isOutSideDismiss.
// The show animation plays on the content; dismiss closes at once.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context context;
    private final View contentView;
    private final FrameLayout mask;
    private final PopupWindow window;
    private boolean outSideDismiss = true;

    public BasePopupWindow(Context context) {
        this.context = context;
        mask = new FrameLayout(context);
        contentView = onCreateContentView();
        mask.addView(contentView);
        mask.setOnClickListener(v -> {
            if (outSideDismiss) dismiss();
        });
        contentView.setClickable(true);
        window = new PopupWindow(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setPopupGravity(Gravity.CENTER);
    }

    public abstract View onCreateContentView();

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, mask, false);
    }

    public Animation getDefaultScaleAnimation(boolean in) {
        float from = in ? 0f : 1f;
        ScaleAnimation animation = new ScaleAnimation(from, 1f - from, from, 1f - from,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300);
        return animation;
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public int getPopupGravity() {
        return ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity;
    }

    public void setPopupGravity(int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.gravity = gravity;
        contentView.setLayoutParams(params);
    }

    public boolean isOutSideDismiss() {
        return outSideDismiss;
    }

    public void setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
    }

    public void showPopupWindow() {
        window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        Animation animation = onCreateShowAnimation();
        if (animation != null) contentView.startAnimation(animation);
    }

    /**
     * This closes at once and never calls onCreateDismissAnimation, unlike the library's
     * BasePopupWindow, which plays that animation on the content before it removes the popup.
     */
    public void dismiss() {
        window.dismiss();
    }
}
