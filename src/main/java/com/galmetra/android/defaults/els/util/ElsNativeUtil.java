/*
 * Static helpers for the course screens. They cover a server permission check that routes a course
 * either to the main course web view or to the detail screen, and the shared intent building for
 * the main view. They also update course status in place in three adapter types, switch URL
 * schemes, convert pixels, style selected and unselected text choices, and trim score strings. The
 * permission check runs asynchronously, and its result decides between openElsMainActivity and
 * starting the detail screen for a result.
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.app.utils.LinkUtil;
import com.galmetra.android.defaults.els.adapter.ElsCategoriesAdapter;
import com.galmetra.android.defaults.els.adapter.ElsCategoriesListAdapter;
import com.galmetra.android.defaults.els.adapter.ElsListAdapter;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCourseVerification;
import com.galmetra.android.defaults.els.ui.ElsDetailNewActivity;
import com.galmetra.android.defaults.els.ui.ElsMainActivity;
import com.galmetra.android.defaults.square.util.MobileAppUtil;
import com.galmetra.android.defaults.uc.domain.AppClientInfo;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.util.AppInfoUtil;
import com.galmetra.lib.base.utils.LoadingUtils;

import java.util.List;

import rx.Observer;
import rx.functions.Action0;

public class ElsNativeUtil {

    public static boolean getCheckUserCanLoadCourse(String status) {
        // Returns false only for UNCHECKED, APPLYING and REPULSE, and true for any other status;
        // status must be non-null because equals is called on it.
        return !(status.equals("UNCHECKED") || status.equals("APPLYING") || status.equals("REPULSE"));
    }

    public static void checkUserCanLoadCourse(final String courseId, final Activity activity) {
        // The client version and the fixed OS flag "and" are sent with the course id to the server
        // check.
        AppClientInfo appClientInfo = new AppClientInfo();
        appClientInfo.setClientVersion(AppInfoUtil.getVersionName());
        appClientInfo.setOsFlag("and");
        ServiceManager.getService(ElsService.class)
                .checkUserCanLoadCourseForMobile(courseId, appClientInfo)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The loading view appears when the request is subscribed and is dismissed
                        // after either success or error through doAfterTerminate.
                        LoadingUtils.INSTANCE.showLoading(activity);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        LoadingUtils.INSTANCE.dismissLoading();
                    }
                })
                .subscribe(new Observer<ElsCourseVerification>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is converted to app error info, and only its cause is shown as
                        // a centered toast.
                        AppErrorInfo errorInfo = ThrowableUtil.throwableToAppErrorInfo(e);
                        if (activity != null) {
                            ActivityUtils.showCenterShortToast(activity, errorInfo.getCause());
                        }
                    }

                    @Override
                    public void onNext(ElsCourseVerification elsCourseVerification) {
                        if (activity != null) {
                            // A missing hasAuth value counts as no permission.
                            boolean hasAuth = elsCourseVerification.getHasAuth() != null ? elsCourseVerification.getHasAuth() : false;
                            if (!hasAuth) {
                                ActivityUtils.showShortToast(activity, R.string.have_no_permission);
                                return;
                            }

                            // This course object carries only the id, so every other field passed
                            // on keeps whatever ElsCourseInfo holds before any setter runs.
                            ElsCourseInfo course = new ElsCourseInfo();
                            course.setId(courseId);
                            // The course opens in the main view with the server's resource
                            // protocol only when the corp flag is on and the standard is not
                            // ONLINEVIDEOCOURSE; a null standard also takes this branch when the
                            // flag is on.
                            if (MainApplication.isIsZoDZCorp() && !"ONLINEVIDEOCOURSE".equals(elsCourseVerification.getCourseStandard())) {
                                openElsMainActivity(activity, course, elsCourseVerification.getResourceProtocol());
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, ElsDetailNewActivity.class);
                                intent.putExtra("courseId", course.getId());
                                intent.putExtra("faceDiscernStudy", course.getFaceDiscernStudy());
                                // Request code 513 identifies this launch in the caller's
                                // onActivityResult.
                                activity.startActivityForResult(intent, 513);
                            }
                        }
                    }
                });
    }

    /**
     * Fragment variant: it uses the fragment's host activity both to build the intent and to start
     * it, so the fragment must be attached.
     */
    public static void openElsMainActivity(Fragment fragment, ElsCourseInfo course, String resourceProtocol) {
        Intent elsMainIntent = new Intent(fragment.getActivity(), ElsMainActivity.class);
        elsMainIntent.putExtra("title", MobileAppUtil.getAppName(
                "up_my_course"));

        // The up_my_course detail link is formatted with android_banner, and getLink then sets its
        // scheme from the resource protocol.
        String smallLink = LinkUtil.getFormatLink(
                MobileAppUtil.getModelDetailLink("up_my_course", course.getId()), "android_banner");
        elsMainIntent.putExtra("ELS", course);
        elsMainIntent.putExtra("url", getLink(smallLink, resourceProtocol));
        fragment.getActivity().startActivity(elsMainIntent);
    }

    public static void openElsMainActivity(Activity activity, ElsCourseInfo course, String resourceProtocol) {
        Intent elsMainIntent = new Intent(activity, ElsMainActivity.class);
        elsMainIntent.putExtra("ELS", course);
        elsMainIntent.putExtra("title", MobileAppUtil.getAppName(
                "up_my_course"));

        String smallLink = LinkUtil.getFormatLink(
                MobileAppUtil.getModelDetailLink("up_my_course", course.getId()), "android_banner");
        String url = getLink(smallLink, resourceProtocol);
        elsMainIntent.putExtra("url", url);
        activity.startActivity(elsMainIntent);
    }

    public static void openElsMainActivity(Activity activity, ElsCourseInfo course, String resourceProtocol, String from) {
        Intent elsMainIntent = new Intent(activity, ElsMainActivity.class);
        // Nothing starts when from is empty. Otherwise the intent gets the same extras as the
        // other overloads, plus the origin under ElsMainActivity.FROM.
        if (StringUtils.isNotEmpty(from)) {
            elsMainIntent.putExtra("ELS", course);
            elsMainIntent.putExtra("title", MobileAppUtil.getAppName(
                    "up_my_course"));

            String smallLink = LinkUtil.getFormatLink(
                    MobileAppUtil.getModelDetailLink("up_my_course", course.getId()), "android_banner");
            String url = getLink(smallLink, resourceProtocol);
            elsMainIntent.putExtra("url", url);
            elsMainIntent.putExtra(ElsMainActivity.FROM, from);
            activity.startActivity(elsMainIntent);
        }
    }

    /**
     * 因为有缓存关系.所以要遍历一次.而不能只替换position处的数据
     *
     * @param isSelected 是否选课
     * @param courseId   课程ID
     * @param adapter    适配器
     */
    public static void changeStatus(boolean isSelected, String courseId, ElsListAdapter adapter) {
        // A null adapter or null data makes this a no-op; the two overloads below have no such
        // check and need both to be non-null.
        if (adapter == null) {
            return;
        }
        if (adapter.getData() == null) {
            return;
        }
        List<ElsCourseInfo> courseInfoList = adapter.getData();

        String status;
        if (isSelected) {
            status = "SELECTED";
        } else {
            status = "UNCHECKED";
        }
        // Every entry with the matching id is updated, and each entry's id must be non-null. One
        // notifyDataSetChanged then redraws the whole list.
        for (ElsCourseInfo courseInfo : courseInfoList) {
            if (courseInfo.getId().equals(courseId)) {
                courseInfo.setCourseStatus(status);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public static void changeStatus(boolean isSelected, String courseId, ElsCategoriesAdapter adapter) {
        // Same update as the ElsListAdapter overload, but the adapter and its data must be
        // non-null.
        List<ElsCourseInfo> courseInfoList = adapter.getData();

        String status;
        if (isSelected) {
            status = "SELECTED";
        } else {
            status = "UNCHECKED";
        }
        for (ElsCourseInfo courseInfo : courseInfoList) {
            if (courseInfo.getId().equals(courseId)) {
                courseInfo.setCourseStatus(status);
            }
        }
        adapter.notifyDataSetChanged();
    }


    public static void changeStatus(boolean isSelected, String courseId, ElsCategoriesListAdapter adapter) {
        // Same update for the categories list adapter, with the same non-null requirement.
        List<ElsCourseInfo> courseInfoList = adapter.getData();

        String status;
        if (isSelected) {
            status = "SELECTED";
        } else {
            status = "UNCHECKED";
        }
        for (ElsCourseInfo courseInfo : courseInfoList) {
            if (courseInfo.getId().equals(courseId)) {
                courseInfo.setCourseStatus(status);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public static String getLink(String link, String protocol) {
        String hLink = link;
        if ("http".equals(protocol)) {
            hLink = hLink.replaceFirst("https://", protocol + "://");
        } else if ("https".equals(protocol)) {
            hLink = hLink.replaceFirst("http://", protocol + "://");
        }
        return hLink;
    }

    public static float px2dip(Context context, float pxValue) {
        // Divides by the display density with no rounding: for example, 30 px at density 3.0 gives
        // 10.0.
        float scale = context.getResources().getDisplayMetrics().density;
        return (pxValue / scale);
    }

    /**
     * Styles a choice label as selected or not by setting its background drawable, 15 dp padding
     * on every side, and its text color; the view only supplies the resources.
     */
    public static void checkBg(View view, TextView textView, boolean on) {
        if (on) {
            textView.setBackground(view.getResources().getDrawable(R.drawable.els_shape_choice_down));
            // Padding is set again after the background because a new background can replace the
            // view's padding with its own.
            textView.setPadding((int) view.getResources().getDimension(R.dimen.mc_dp_15),
                    (int) view.getResources().getDimension(R.dimen.mc_dp_15),
                    (int) view.getResources().getDimension(R.dimen.mc_dp_15),
                    (int) view.getResources().getDimension(R.dimen.mc_dp_15));
            textView.setTextColor(view.getResources().getColor(R.color.color_679FE4));
        } else {
            textView.setBackground(view.getResources().getDrawable(R.drawable.els_shape_choice));
            textView.setPadding((int) view.getResources().getDimension(R.dimen.mc_dp_15),
                    (int) view.getResources().getDimension(R.dimen.mc_dp_15),
                    (int) view.getResources().getDimension(R.dimen.mc_dp_15),
                    (int) view.getResources().getDimension(R.dimen.mc_dp_15));
            textView.setTextColor(view.getResources().getColor(R.color.praise_item_default));
        }
    }

    /**
     * Same selected and unselected styling for evaluation choices, with white or black text and no
     * change to padding.
     */
    public static void checkElsEvaluateChoiceBg(View view, TextView textView, boolean on) {
        if (on) {
            textView.setBackground(view.getResources().getDrawable(R.drawable.els_evaluate_choice_selected));
            textView.setTextColor(view.getResources().getColor(R.color.white));
        } else {
            textView.setBackground(view.getResources().getDrawable(R.drawable.els_evaluate_choice_normal));
            textView.setTextColor(view.getResources().getColor(R.color.app_text_black));
        }
    }

    /**
     * 去掉小数末尾多余的0, 若小数部分全为0则一并去掉小数点
     */
    public static String getScore(String scoreStr) {
        int index = scoreStr.indexOf(".");
        // Only strings with a dot after the first character are trimmed; a leading dot such as
        // ".50", or no dot at all, returns the input unchanged, so "100" keeps its zeros.
        if (index > 0) {
            // Trailing zeros are removed first, then any dot left at the end: for example "12.500"
            // becomes "12.5", and "12.00" becomes "12." and then "12".
            return scoreStr.replaceAll("0+?$", "").replaceAll("[.]$", "");
        } else {
            return scoreStr;
        }
    }
}
