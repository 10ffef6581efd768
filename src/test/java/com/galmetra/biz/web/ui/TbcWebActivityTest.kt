package com.galmetra.biz.web.ui

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.WebChromeClient
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.UtilsTransActivity
import com.galmetra.idleMain
import com.galmetra.lib.base.R
import com.galmetra.lib.base.constant.WebBizConstant.WebJSBridgeType
import com.galmetra.lib.jsbridge.BridgeWebView
import kotlinx.android.synthetic.main.biz_web_tbc_activity.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TbcWebActivityTest {
    private val app = RuntimeEnvironment.getApplication().also { Utils.init(it) } // utilcode keeps the first test's app

    private fun open(type: Int?, vararg granted: String = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)): TbcWebActivity {
        shadowOf(app).grantPermissions(*granted)
        val bundle = Bundle().apply {
            putString("web_intent_data_title", "Bill"); putString("web_intent_data_url", "http://h/p")
            type?.let { putInt("web_intent_data_type", it) }
        }
        val intent = Intent(app, TbcWebActivity::class.java).putExtra("web_intent_data", bundle)
        return Robolectric.buildActivity(TbcWebActivity::class.java, intent).setup().get()
    }

    private fun web(a: TbcWebActivity) = shadowOf(a.bridgeWebView.view as android.webkit.WebView)

    private fun pageSends(a: TbcWebActivity, json: String) {
        (web(a).getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry).send(json)
        idleMain()
    }

    /** The user denies utilcode's permission request. */
    private fun deny() {
        val request = generateSequence { shadowOf(app).nextStartedActivity }.toList().first { it.component?.className == UtilsTransActivity::class.java.name }
        val trans = Robolectric.buildActivity(UtilsTransActivity::class.java, request).setup().get()
        trans.onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        idleMain()
    }

    @Suppress("UNCHECKED_CAST")
    private fun handlers(a: TbcWebActivity) = BridgeWebView::class.java.getDeclaredField("handlers")
        .apply { isAccessible = true }.get(a.bridgeWebView).let { (it as Map<String, *>).keys }

    @Test
    fun showsTitleAndLoadsUrlWithStorageGrantedOrDenied() {
        val url = "http://h/p?app_id=your_app_id"
        val denied = open(WebJSBridgeType.OTHER_LINK.value, *arrayOf())
        assertNull(web(denied).lastLoadedUrl)
        deny()
        assertTrue(web(denied).lastLoadedUrl.startsWith(url))
        val granted = open(WebJSBridgeType.OTHER_LINK.value)
        assertEquals("Bill", granted.findViewById<android.widget.TextView>(R.id.tvTitleBarTitle)!!.text)
        assertTrue(web(granted).lastLoadedUrl.startsWith(url))
    }

    @Test
    fun videoCourseFullScreenButtonSwitchesOrientation() {
        val a = open(WebJSBridgeType.ONLINE_VIDEO_COURSE.value)
        val button = a.findViewById<android.widget.TextView>(R.id.tvTitleBarRight)!!
        assertEquals("全屏", button.text)
        button.performClick() // unrequested -> portrait
        button.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.requestedOrientation)
        assertEquals("退出全屏", button.text)
        button.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.requestedOrientation)
        assertEquals("全屏", button.text)
    }

    @Test
    fun pageTypesRegisterTheirHandlers() {
        val bill = setOf("setTitleRightBtn", "saveImage", "updateUserInfo")
        val openAndSave = setOf("jsOpenModule", "saveImage")
        mapOf(WebJSBridgeType.AUTH_CENTER.value to openAndSave, WebJSBridgeType.WORK_CENTER.value to openAndSave,
            WebJSBridgeType.CERTIFICATION.value to setOf("saveImage"), WebJSBridgeType.ANNUAL_BILL.value to bill,
            null to bill, 99 to bill
        ).forEach { (type, names) -> assertEquals("type $type", names, handlers(open(type))) }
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
        val a = open(WebJSBridgeType.ANNUAL_BILL.value)
        val share = a.findViewById<View>(R.id.ivTitleBarRight)!!
        for (status in listOf("0", "null")) {
            pageSends(a, """{"handlerName":"setTitleRightBtn","data":$status}""")
            assertEquals(View.GONE, share.visibility)
        }
        pageSends(a, """{"handlerName":"setTitleRightBtn","data":1}""")
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"getShareData","callbackId":"native_1""""))
        pageSends(a, """{"responseId":"native_1","responseData":{"image":"/sdcard/bill.png"}}""")
        assertEquals(listOf("child_share_socialize_image_provide" to "/sdcard/bill.png"), shared)
    }

    private fun pageAsksForFile(a: TbcWebActivity, picked: MutableList<List<Uri>?>) {
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        web(a).webChromeClient.onShowFileChooser(a.bridgeWebView.view as android.webkit.WebView,
            { picked.add(it?.toList()) }, params)
    }

    @Test
    fun fileChooserOpensPickerAndAnswersPage() {
        val picked = mutableListOf<List<Uri>?>()
        val withCamera = open(WebJSBridgeType.OTHER_LINK.value, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        pageAsksForFile(withCamera, picked)
        val chooser = shadowOf(withCamera).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val camera = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val uri = Uri.parse("content://media/1")
        shadowOf(withCamera).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(uri))
        shadowOf(withCamera).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null) // no request pending

        val noCamera = open(WebJSBridgeType.OTHER_LINK.value)
        shadowOf(app).denyPermissions(CAMERA)
        pageAsksForFile(noCamera, picked)
        deny()
        val pick = shadowOf(noCamera).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(noCamera).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(uri), null), picked)
    }

    private fun back(a: TbcWebActivity) {
        Thread.sleep(600) // not a fast click
        a.onBackPressed()
    }

    @Test
    fun backConsumesHistoryThenVideoCourseSavesRecordAndReturns511() {
        val a = open(WebJSBridgeType.ONLINE_VIDEO_COURSE.value)
        web(a).setCanGoBack(true)
        back(a)
        assertEquals(1, web(a).goBackInvocations)
        assertEquals(false, a.isFinishing)
        web(a).setCanGoBack(false)
        back(a)
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"saveRecordWhileClose""""))
        assertTrue(a.isFinishing)
        assertEquals(511, shadowOf(a).resultCode)
    }
}
