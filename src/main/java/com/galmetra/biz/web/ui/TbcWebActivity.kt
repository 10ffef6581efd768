/*
 * Hosts an H5 page in a JS-bridge web view, taking its title, URL and bridge type from a bundle
 * nested in the launching intent. initView sets the title and back button, attaches a file-chooser
 * chrome client and registers bridge handlers for the page's type. startLoad then loads the URL
 * with appended parameters. File inputs on the page open the Matisse image picker, and
 * onActivityResult passes the chosen URIs back to that same client. Back presses walk the web
 * history first, and the web view's resume, pause and destroy follow the activity's own lifecycle.
 */
package com.galmetra.biz.web.ui

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.View
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.galmetra.biz.web.R
import com.galmetra.biz.web.utils.X5WebVideoUtils
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.doDestroy
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.PermissionUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.CallBackFunction
import com.galmetra.lib.jsbridge.input.FileChooserWebChromeClient
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.biz_web_tbc_activity.*

/**
 * Activity - 普通的 H5 页面加载
 */
class TbcWebActivity : BaseActivity() {

    // The first code is set as the activity result when a video course page closes. The second
    // links the Matisse picker's result back to the file chooser.
    companion object {
        const val ONLINE_ALI_COURSE_RESULT_CODE = 511
        const val REQUEST_CODE_MATISSE_IMAGE_CHOOSE = 10001
    }

    // Every extra comes from this one bundle. If the bundle is missing, the type, title and URL
    // are all null. If the bundle exists but has no type key, getInt yields 0 rather than null.
    private val dataBundle: Bundle? by lazy { intent.getBundleExtra("web_intent_data") }

    /**
     *  web跳转类型,对应JS桥方法
     */
    private val webType: Int? by lazy { dataBundle?.getInt("web_intent_data_type") }

    private val webTitle: String? by lazy { dataBundle?.getString("web_intent_data_title") }

    private val webUrl: String? by lazy { dataBundle?.getString("web_intent_data_url") }

    override fun layoutId(): Int = R.layout.biz_web_tbc_activity

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initData() {
        window.setFormat(PixelFormat.TRANSLUCENT)
    }

    override fun initView() {
        setActTitle(webTitle)
        setLeftViewShowAndListener()
        // Reading the lazy property here creates the chrome client. From then on, the page's file
        // inputs are routed to the picker defined below.
        bridgeWebView.webChromeClient = fileChooserWebChromeClient
        // A null or unmatched type falls into the else branch, so that page gets the annual-bill
        // handlers.
        setupJSBridgeWithWebType(webType)
    }

    override fun startLoad() {
        // The load is wrapped in a lambda so both permission callbacks can share it. When webUrl
        // is null, nothing is loaded.
        val load = {
            /**
             * 在这里加载URL
             */
            webUrl?.let {
                Logger.t("TbcWebActivity").d("webTitle = $webTitle\nwebUrl = ${WebUrlUtils.appendURLParam(it)}")
                bridgeWebView.loadUrl(WebUrlUtils.appendURLParam(it))
            }
        }
        // The granted and the denied callbacks both run load, so the page opens whatever the user
        // decides about storage.
        PermissionUtils.requestStorage({ load() }, {
            /**
             * 权限被拒绝，同样加载URL
             */
            load()
        })
    }

    private val fileChooserWebChromeClient by lazy {
        // requestType is not read, so every chooser request opens an image-only picker.
        FileChooserWebChromeClient.createBuild { requestType ->
            val startMatisse = { isNeedCamera: Boolean ->
                Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_TBC)
                    .capture(isNeedCamera)
                    .captureStrategy(CaptureStrategy(true, "$packageName.FileProvider"))
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .forResult(REQUEST_CODE_MATISSE_IMAGE_CHOOSE)
            }
            // If the camera is allowed, the picker offers capture, with photos shared through the
            // package's FileProvider authority. If it is denied, a toast appears and the picker
            // still opens for choosing existing images.
            PermissionUtils.requestCamera({
                /**
                 * 权限被允许
                 */
                startMatisse(true)
            }, {
                ToastUtils.showShort("无相机权限，无法拍照")
                startMatisse(false)
            })
        }
    }

    /**
     * JS桥
     */
    private fun setupJSBridgeWithWebType(webType: Int?) {
        when (webType) {
            WebBizConstant.WebJSBridgeType.OTHER_LINK.value -> {
            }
            // The toggle moves from portrait only. A tap while in portrait resets the immersion
            // bar, changes the label to exit and locks landscape. Any other value, including an
            // orientation never set, restores the bars and locks portrait.
            WebBizConstant.WebJSBridgeType.ONLINE_VIDEO_COURSE.value -> {
                val decorView = window.decorView
                // The decor view is passed so the utility can work on the whole window's view
                // tree, not just the web view.
                X5WebVideoUtils.removeDownloadAndShare(decorView)
                setRightTextShowAndListener(ResUtils.getString(R.string.full_screen), View.OnClickListener {
                    requestedOrientation = when (requestedOrientation) {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT -> {
                            ImmersionBar.with(this)
                                .reset()
                                .init()
                            setRightText(ResUtils.getString(R.string.exit_full_screen))
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                        else -> {
                            initImmersionBar()
                            setRightText(ResUtils.getString(R.string.full_screen))
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    }
                })
            }
            WebBizConstant.WebJSBridgeType.LEARNING_FILE.value -> {
                /**
                 * 查看文件：学习中心
                 */
            }
            // Registers the same two handlers as the work-center branch below.
            WebBizConstant.WebJSBridgeType.AUTH_CENTER.value -> {
                /**
                 * 授权：学习中心
                 */
                JSBridgeHandlerUtils.jsOpenModuleRegister(bridgeWebView)
                JSBridgeHandlerUtils.saveImageRegister(bridgeWebView)
            }
            WebBizConstant.WebJSBridgeType.WORK_CENTER.value -> {
                /**
                 * 授权：工作中心
                 */
                JSBridgeHandlerUtils.jsOpenModuleRegister(bridgeWebView)
                JSBridgeHandlerUtils.saveImageRegister(bridgeWebView)
            }
            WebBizConstant.WebJSBridgeType.ANNUAL_BILL.value -> {
                /**
                 * 年度账单
                 */
                JSBridgeHandlerUtils.setTitleRightBtnRegister(bridgeWebView, object : BridgeHandler<Int, Any> {
                    // The page reports a status. Only 1 shows the share icon; any other value
                    // leaves the title bar as it already is.
                    override fun handler(status: Int?, function: CallBackFunction<out Any>) {
                        Logger.t("JSBridge").d(GsonUtils.toJson(status))
                        if (status == 1) {
                            setRightViewShowAndListener(R.drawable.ic_share_black, View.OnClickListener {
                                // Each tap on the icon asks the page for share data. The returned
                                // image is then handed to the child_provide component's share
                                // action; if the reply is null, a null image is passed.
                                bridgeWebView.callHandler("getShareData",
                                        null,
                                        object : CallBackFunction<JSBridgeHandlerUtils.ShareJSBridgeDataBean> {
                                            override fun onCallBack(data: JSBridgeHandlerUtils.ShareJSBridgeDataBean?) {
                                                Logger.t("JSBridge").d(GsonUtils.toJson(data))
                                                CC.obtainBuilder("child_provide")
                                                        .setActionName("child_share_socialize_image_provide")
                                                        .setContext(mContext)
                                                        .setParamWithNoKey(data?.image)
                                                        .build()
                                                        .call()
                                            }
                                        })
                            })
                        }
                    }
                })
                JSBridgeHandlerUtils.saveImageRegister(bridgeWebView)
                JSBridgeHandlerUtils.updateUserInfoRegister(bridgeWebView)
            }
            WebBizConstant.WebJSBridgeType.CERTIFICATION.value -> {
                JSBridgeHandlerUtils.saveImageRegister(bridgeWebView)
            }
            else -> {
                // This re-enters with the annual-bill value, which matches its own branch, so the
                // recursion stops after one step.
                setupJSBridgeWithWebType(WebBizConstant.WebJSBridgeType.ANNUAL_BILL.value)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_MATISSE_IMAGE_CHOOSE -> {
                // resultCode is not checked. When the picker returns no intent, for example on
                // cancel, null is passed to the client instead of an array.
                fileChooserWebChromeClient.onReceiveValue(
                    data?.let {
                        Matisse.obtainResult(it).toTypedArray()
                    }
                )
            }
        }
    }

    override fun onBackPressedSupport() {
        // A back press that comes too soon after the previous one, by FastClickUtil's check, is
        // ignored.
        if (FastClickUtil.isFastClick()) {
            return
        }
        when {
            // The page's own history is unwound before the activity itself is closed.
            bridgeWebView.canGoBack() -> bridgeWebView.goBack()
            else -> {
                when (webType) {
                    WebBizConstant.WebJSBridgeType.ONLINE_VIDEO_COURSE.value -> {
                        // Asks the page to save the viewing record. The reply is ignored, and the
                        // activity closes without waiting for it.
                        bridgeWebView.callHandler("saveRecordWhileClose",
                                null,
                                object : CallBackFunction<Boolean> {
                                    override fun onCallBack(data: Boolean?) {}
                                })
                        setResult(ONLINE_ALI_COURSE_RESULT_CODE)
                    }
                    WebBizConstant.WebJSBridgeType.LEARNING_FILE.value -> {
                    }
                }
                // Every type ends up here after its special handling, so the activity closes once
                // the web history is empty.
                super.onBackPressedSupport()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The web view is resumed and paused together with the activity, so page work stops while
        // the activity is in the background.
        bridgeWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        bridgeWebView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the web view after the base class has finished its own teardown.
        bridgeWebView.doDestroy()
    }
}
