package com.galmetra.biz.web.ui

import android.Manifest.permission.*
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.widget.TextView
import com.billy.cc.core.component.*
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.UtilsTransActivity
import com.galmetra.idleMain
import com.galmetra.lib.base.R
import com.galmetra.lib.base.constant.WebBizConstant.WebJSBridgeType.*
import com.galmetra.lib.jsbridge.BridgeWebView
import kotlinx.android.synthetic.main.biz_web_tbc_activity.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TbcWebActivityTest {
    private val app = RuntimeEnvironment.getApplication().also { Utils.init(it) } // utilcode keeps the first test's app

    private fun open(type: Int?, vararg granted: String = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)): TbcWebActivity {
        shadowOf(app).grantPermissions(*granted)
        val data = Bundle().apply {
            putString("web_intent_data_title", "Bill"); putString("web_intent_data_url", "http://h/p")
            type?.let { putInt("web_intent_data_type", it) }
        }
        return buildActivity(TbcWebActivity::class.java, Intent(app, TbcWebActivity::class.java).putExtra("web_intent_data", data)).setup().get()
    }

    private fun web(a: TbcWebActivity) = shadowOf(a.bridgeWebView.view as android.webkit.WebView)

    private fun pageSends(a: TbcWebActivity, json: String) {
        (web(a).getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry).send(json)
        idleMain()
    }

    /** The user denies utilcode's permission request. */
    private fun deny() {
        val request = generateSequence { shadowOf(app).nextStartedActivity }.toList().first { it.component?.className == UtilsTransActivity::class.java.name }
        buildActivity(UtilsTransActivity::class.java, request).setup().get().onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        idleMain()
    }

    @Test
    fun showsTitleAndLoadsUrlWithStorageGrantedOrDenied() {
        val url = "http://h/p?app_id=your_app_id"
        val denied = open(OTHER_LINK.value, *arrayOf())
        assertNull(web(denied).lastLoadedUrl)
        deny()
        assertTrue(web(denied).lastLoadedUrl.startsWith(url))
        val granted = open(OTHER_LINK.value)
        assertEquals("Bill", granted.findViewById<TextView>(R.id.tvTitleBarTitle)!!.text)
        assertTrue(web(granted).lastLoadedUrl.startsWith(url))
    }

    @Test
    fun videoCourseFullScreenButtonSwitchesOrientation() {
        val a = open(ONLINE_VIDEO_COURSE.value)
        val button = a.findViewById<TextView>(R.id.tvTitleBarRight)!!
        assertEquals("全屏", button.text)
        button.performClick() // unrequested -> portrait
        button.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE to "退出全屏", a.requestedOrientation to button.text)
        button.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT to "全屏", a.requestedOrientation to button.text)
    }

    @Test
    fun pageTypesRegisterTheirHandlers() {
        val field = BridgeWebView::class.java.getDeclaredField("handlers").apply { isAccessible = true }
        val bill = setOf("setTitleRightBtn", "saveImage", "updateUserInfo")
        val openAndSave = setOf("jsOpenModule", "saveImage")
        mapOf(AUTH_CENTER.value to openAndSave, WORK_CENTER.value to openAndSave, CERTIFICATION.value to setOf("saveImage"),
            ANNUAL_BILL.value to bill, null to bill, 99 to bill
        ).forEach { (type, names) -> assertEquals("type $type", names, (field.get(open(type).bridgeWebView) as Map<*, *>).keys) }
    }

    @Test
    fun annualBillShareButtonHandsPageImageToChildProvide() {
        val shared = mutableListOf<Pair<String, Any?>>()
        CC.registerComponent(object : IComponent {
            override fun getName() = "child_provide"
            override fun onCall(cc: CC): Boolean {
                shared.add(cc.actionName to cc.getParamItemWithNoKey())
                CC.sendCCResult(cc.callId, CCResult.success())
                return false
            }
        })
        val a = open(ANNUAL_BILL.value)
        val share = a.findViewById<View>(R.id.ivTitleBarRight)!!
        val shown = listOf("0", "null", "1").map { pageSends(a, """{"handlerName":"setTitleRightBtn","data":$it}"""); share.visibility }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), shown)
        share.performClick()
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"getShareData","callbackId":"native_1""""))
        pageSends(a, """{"responseId":"native_1","responseData":{"image":"/sdcard/bill.png"}}""")
        assertEquals(listOf("child_share_socialize_image_provide" to "/sdcard/bill.png"), shared)
    }

    private fun pageAsksForFile(a: TbcWebActivity, picked: MutableList<List<Uri>?>): Intent {
        web(a).webChromeClient.onShowFileChooser(a.bridgeWebView.view as android.webkit.WebView, { picked.add(it?.toList()) },
            object : WebChromeClient.FileChooserParams() {
                override fun getMode() = MODE_OPEN
                override fun getAcceptTypes() = arrayOf("image/*")
                override fun isCaptureEnabled() = false
                override fun getTitle() = null
                override fun getFilenameHint() = null
                override fun createIntent() = Intent()
            })
        if (app.checkSelfPermission(CAMERA) != 0) deny()
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    @Test
    fun fileChooserOpensPickerAndAnswersPage() {
        val picked = mutableListOf<List<Uri>?>()
        val withCamera = open(OTHER_LINK.value, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        val chooser = pageAsksForFile(withCamera, picked)
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(Intent.ACTION_CHOOSER to "android.media.action.IMAGE_CAPTURE", chooser.action to camera.action)
        val uri = Uri.parse("content://media/1")
        shadowOf(withCamera).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(uri))

        shadowOf(app).denyPermissions(CAMERA)
        val pick = pageAsksForFile(withCamera, picked)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(withCamera).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(uri), null), picked)
    }

    @Test
    fun backConsumesHistoryThenVideoCourseSavesRecordAndReturns511() {
        val a = open(ONLINE_VIDEO_COURSE.value)
        for (history in listOf(true, false)) {
            web(a).setCanGoBack(history)
            Thread.sleep(600) // not a fast click
            a.onBackPressed()
            assertEquals(history, !a.isFinishing)
        }
        assertEquals(1, web(a).goBackInvocations)
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"saveRecordWhileClose""""))
        assertEquals(511, shadowOf(a).resultCode)
    }
}
