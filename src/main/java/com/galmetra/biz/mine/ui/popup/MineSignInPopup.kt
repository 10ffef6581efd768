/*
 * Builds a sign-in share card from a SignInInfoBean and lets the user share it or save it as an
 * image. The init block fills the card with the bean's date, sign-in count, quote and app
 * branding. It then wires buttons whose visibility depends on feature release switches. Every
 * share and save path uses the lazily captured imageBitmap of the card view. Saving writes that
 * bitmap to filePath and asks the media scanner to index the file.
 */
package com.galmetra.biz.mine.ui.popup

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.bean.EventStatisticsBean
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.EventStatisticsUtils
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.StringFormatUtils
import com.galmetra.lib.base.weiget.CharBackgroundView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import razerdp.basepopup.BasePopupWindow

import java.io.File

/**
 * 签到分享弹框
 */
class MineSignInPopup(context: Context, private val bean: SignInInfoBean) :
    BasePopupWindow(context) {

    /**
     * Evaluated once on first use, so every save from the same popup writes to the same
     * timestamped file under the external pictures directory and overwrites the earlier copy.
     */
    private val filePath: String by lazy {
        PathUtils.getExternalPicturesPath() + File.separator + System.currentTimeMillis() + ".png"
    }

    /**
     * Rendered from the card only on first access, which happens on a share or save click. Later
     * changes to the card's views are not reflected in this bitmap.
     */
    private val imageBitmap: Bitmap by lazy {
        val view = contentView.findViewById<CardView>(R.id.cvMineSignInPopupContent)
        ImageUtils.view2Bitmap(view)
    }

    init {
        val popup = contentView
        // 关闭按钮
        popup.findViewById<ImageView>(R.id.ivMineSignInPopupClose).setOnClickListener {
            dismiss()
        }
        // 签到图片
        val ivBg = popup.findViewById<ImageView>(R.id.ivMineSignInPopupImg)
        ImageLoaderUtils.loadImage(context, ivBg, bean.signImagePath)

        // 日期
        val month = DateUtils.transferLongToDate("MM", bean.signDate)
        // Shows the day of month in a larger font, then the month name, then a weekday from
        // signDay % 7 + 1. That maps a non-negative signDay into 1..7: 6 gives 7 and 7 gives 1.
        // month.toInt throws if the formatted month is not numeric.
        popup.findViewById<TextView>(R.id.tvMineSignInPopupDate).text =
            SpanUtils().append(
                DateUtils.transferLongToDate("dd", bean.signDate)
            ).setFontSize(ResUtils.getDimension(R.dimen.mc_dp_24).toInt()).append(
                StringFormatUtils.formatEnglishMonth(month.toInt())
            ).append(StringFormatUtils.formatChinaDayOfWeek(bean.signDay % 7 + 1)).create()
        popup.findViewById<CharBackgroundView>(R.id.tvMineSignInPopupCount)
            .setText(bean.signCount.toString())
        // 名言
        popup.findViewById<TextView>(R.id.tvMineSignInPopupAphorism)
            .text = bean.aphorism
        // 作者
        popup.findViewById<TextView>(R.id.tvMineSignInPopupAphorismAuthor)
            .text = " —— " + bean.aphorismAuthor
        // App Logo
        popup.findViewById<ImageView>(R.id.tvMineSignInPopupAppLogo)
            .setImageDrawable(AppUtils.getAppIcon())
        // App Name
        val userLogo = "portal.example"
        // The tip text and its gray color are appended only when userLogo is empty.
        val appName = SpanUtils().append(AppUtils.getAppName())
        if (userLogo.isEmpty()) {
            appName.append(" " + ResUtils.getString(R.string.biz_mine_sign_in_share_tips))
                .setForegroundColor(ResUtils.getColor(R.color.gray_6))
        }
        popup.findViewById<TextView>(R.id.tvMineSignInPopupAppName).text = appName.create()

        // 微信分享开关
        if (FunctionReleaseUtils.isReleaseFunction(FunctionReleaseUtils.FunctionName.WECHAT_SHARE)) {
            // Both WeChat buttons are shown and wired only when the WECHAT_SHARE switch is
            // released; otherwise the else branch hides them.
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareWeChat).visibility =
                View.VISIBLE
            // 分享给好友
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareWeChat).setOnClickListener {
                // The cast requires the popup's context to be a BaseActivity, otherwise the click
                // throws ClassCastException. The card image also serves as its own thumbnail, and
                // no share result callback is registered.
                ShareAction(context as BaseActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(UMImage(context, imageBitmap).apply {
                        setThumb(this)
                    })
                    .setCallback(null)
                    .share()

                // The statistics event is recorded right after the share starts, whatever its
                // outcome.
                EventStatisticsUtils.eventStatistics(
                    EventStatisticsBean.createSignInShareEvent(
                        "daily_check_in_to_wx"
                    )
                )
            }
            // 分享到朋友圈
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareMoments).visibility =
                View.VISIBLE
            // Same flow as the friend share, but it targets the Moments platform and logs its own
            // event name.
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareMoments).setOnClickListener {
                ShareAction(context as BaseActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(UMImage(context, imageBitmap).apply {
                        setThumb(this)
                    })
                    .setCallback(null)
                    .share()

                EventStatisticsUtils.eventStatistics(
                    EventStatisticsBean.createSignInShareEvent(
                        "daily_check_in_to_wx_circle_friends"
                    )
                )
            }
        } else {
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareWeChat).visibility =
                View.GONE
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareMoments).visibility =
                View.GONE
        }
        // 影星社区开关
        if (FunctionReleaseUtils.isReleaseFunction(FunctionReleaseUtils.FunctionName.COMMUNITY)) {
            // 分享到影星社区
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareCommunity).visibility =
                View.VISIBLE
            // Visible only behind the COMMUNITY switch, and a tap only shows a not-open toast.
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareCommunity).setOnClickListener {
                ToastUtils.showShort("暂未开放")
            }
        } else {
            popup.findViewById<TextView>(R.id.tvMineSignInPopupShareCommunity).visibility =
                View.GONE
        }
        // 本地保存
        popup.findViewById<TextView>(R.id.tvMineSignInPopupShareDownload).setOnClickListener {
            // Runs on the IO dispatcher, so compressing and writing the PNG stays off the main
            // thread.
            GlobalScope.launch(Dispatchers.IO) {
                // 保存图片
                ImageUtils.save(imageBitmap, filePath, Bitmap.CompressFormat.PNG)
                // 刷新相册
                val localFile = File(filePath)
                val localUri = Uri.fromFile(localFile)
                // Sent after the write completes, so the scanner finds the finished file and it
                // appears in the gallery.
                context.sendBroadcast(
                    Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
                        data = localUri
                    }
                )
            }
        }
    }

    /**
     * Supplies the layout whose views the init block looks up through contentView and whose card
     * imageBitmap captures.
     */
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.biz_mine_sign_in_popup_layout)
    }

    /**
     * Passes true for the show animation; the dismiss override passes false for the reverse scale.
     */
    override fun onCreateShowAnimation(): Animation {
        return getDefaultScaleAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation {
        return getDefaultScaleAnimation(false)
    }
}
