package com.galmetra.biz.web.ui

import android.Manifest.permission.*
import android.app.Activity.*
import android.content.Intent
import android.content.pm.ActivityInfo.*
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.billy.cc.core.component.*
import com.blankj.utilcode.util.UtilsTransActivity
import com.galmetra.idleMain
import com.galmetra.lib.base.constant.WebBizConstant.WebJSBridgeType.*
import com.galmetra.lib.jsbridge.BridgeWebView
import kotlinx.android.synthetic.main.biz_web_tbc_activity.*
import kotlinx.android.synthetic.main.lib_base_title_bar.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TbcWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val picked = mutableListOf<List<Uri>?>()

    private fun open(type: Int?, vararg granted: String = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)): TbcWebActivity {
        shadowOf(app).grantPermissions(*granted)
        val data = Bundle().apply {
            putString("web_intent_data_title", "Bill"); putString("web_intent_data_url", "http://h/p")
            type?.let { putInt("web_intent_data_type", it) }
        }
        return buildActivity(TbcWebActivity::class.java, Intent().putExtra("web_intent_data", data)).setup().get()
    }

    private fun web(a: TbcWebActivity) = shadowOf(a.bridgeWebView.view as WebView)

    /** The user denies utilcode's permission request. */
    private fun deny() {
        val ask = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == UtilsTransActivity::class.java.name }
        buildActivity(UtilsTransActivity::class.java, ask).setup().get().onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        idleMain()
    }

    @Test
    fun showsTitleAndLoadsUrlWithStorageGrantedOrDenied() {
        val url = "http://h/p?app_id=your_app_id"
        val denied = open(OTHER_LINK.value, *arrayOf())
        deny()
        assertTrue(web(denied).lastLoadedUrl.startsWith(url))
        val granted = open(OTHER_LINK.value)
        assertEquals("Bill", granted.tvTitleBarTitle.text)
        assertTrue(web(granted).lastLoadedUrl.startsWith(url))
    }

    @Test
    fun videoCourseFullScreenButtonSwitchesOrientation() {
        val a = open(ONLINE_VIDEO_COURSE.value)
        val button = a.tvTitleBarRight
        assertEquals("全屏", button.text)
        button.performClick() // unrequested -> portrait
        button.performClick()
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE to "退出全屏", a.requestedOrientation to button.text)
        button.performClick()
        assertEquals(SCREEN_ORIENTATION_PORTRAIT to "全屏", a.requestedOrientation to button.text)
    }

    @Test
    fun pageTypesRegisterTheirHandlers() {
        val field = BridgeWebView::class.java.getDeclaredField("handlers").apply { isAccessible = true }
        val bill = setOf("setTitleRightBtn", "saveImage", "updateUserInfo")
        val openAndSave = setOf("jsOpenModule", "saveImage")
        mapOf(AUTH_CENTER.value to openAndSave, WORK_CENTER.value to openAndSave, CERTIFICATION.value to setOf("saveImage"),
            ANNUAL_BILL.value to bill, null to bill, 99 to bill
        ).forEach { (type, names) -> assertEquals(names, (field.get(open(type).bridgeWebView) as Map<*, *>).keys) }
    }

    @Test
    fun annualBillShareButtonHandsPageImageToChildProvide() {
        val shared = mutableListOf<Any?>()
        CC.registerComponent(object : IComponent {
            override fun getName() = "child_provide"
            override fun onCall(cc: CC) = false.also {
                shared.add(cc.actionName to cc.getParamItemWithNoKey<String>())
                CC.sendCCResult(cc.callId, CCResult.success())
            }
        })
        val a = open(ANNUAL_BILL.value)
        val page = web(a).getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry
        val shown = listOf("0", "null", "1").map { page.send("""{"handlerName":"setTitleRightBtn","data":$it}"""); idleMain(); a.ivTitleBarRight.visibility }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), shown)
        assertTrue(a.ivTitleBarRight.left >= a.ivTitleBarLeft.right) // at the right, clear of "back"
        a.ivTitleBarRight.performClick()
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"getShareData","callbackId":"native_1""""))
        page.send("""{"responseId":"native_1","responseData":{"image":"/sdcard/bill.png"}}""")
        idleMain()
        assertEquals(listOf("child_share_socialize_image_provide" to "/sdcard/bill.png"), shared)
    }

    private fun pageAsksForFile(a: TbcWebActivity): Intent {
        a.bridgeWebView.webChromeClient.onShowFileChooser(a.bridgeWebView, { picked.add(it?.toList()) }, null)
        if (app.checkSelfPermission(CAMERA) != 0) deny()
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    @Test
    fun fileChooserOpensPickerAndAnswersPage() {
        val a = open(OTHER_LINK.value, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        val chooser = pageAsksForFile(a)
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.action)
        val uri = Uri.parse("content://media/1")
        shadowOf(a).receiveResult(chooser, RESULT_OK, Intent().setData(uri))
        shadowOf(app).denyPermissions(CAMERA)
        val pick = pageAsksForFile(a)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        shadowOf(a).receiveResult(pick, RESULT_CANCELED, null)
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
