/*
 * Robolectric tests drive TbcWebActivity through its launch extras, title-bar buttons, back key
 * and JS bridge. They check what the activity loads, which handlers it registers for each page
 * type, and what it sends to the page or to CC components. Each test builds a fresh activity with
 * open, which grants only the listed permissions before setup. The page side is played through the
 * WebView shadow's GalBridgeNative interface, whose send feeds JSON in as if from the page, while
 * native-to-page messages are read back from the last evaluated JavaScript. Main-looper work is
 * flushed with idleMain or idleUntil after each message.
 */
package com.galmetra.biz.web.ui

import android.Manifest.permission.*
import android.app.Activity.*
import android.content.Intent
import android.content.pm.ActivityInfo.*
import android.net.Uri
import android.os.Bundle
import android.os.Environment.*
import android.view.View
import android.webkit.WebView
import com.billy.cc.core.component.*
import com.blankj.utilcode.util.UtilsTransActivity
import com.galmetra.*
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.WebBizConstant.WebJSBridgeType.*
import com.galmetra.lib.jsbridge.BridgeWebView
import com.zhihu.matisse.ui.MatisseActivity
import kotlinx.android.synthetic.main.biz_web_tbc_activity.*
import kotlinx.android.synthetic.main.lib_base_title_bar.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Robolectric.buildActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class TbcWebActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * File-chooser answers in the order the page received them, across every pageAsksForFile call
     * in one test; a cancelled choice is recorded as null rather than an empty list.
     */
    private val picked = mutableListOf<List<Uri>?>()

    /**
     * Passing no permissions leaves storage ungranted, so the activity has to ask through
     * utilcode. A null type leaves web_intent_data_type out of the bundle entirely, which
     * pageTypesRegisterTheirHandlers expects to behave like ANNUAL_BILL.
     */
    private fun open(type: Int?, vararg granted: String = arrayOf(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)): TbcWebActivity {
        shadowOf(app).grantPermissions(*granted)
        val data = Bundle().apply {
            putString("web_intent_data_title", "Bill"); putString("web_intent_data_url", "http://h/p")
            type?.let { putInt("web_intent_data_type", it) }
        }
        // setup runs create, start and resume, so what the activity does at launch, such as
        // loading the URL and registering handlers, has happened before it is returned.
        return buildActivity(TbcWebActivity::class.java, Intent().putExtra("web_intent_data", data)).setup().get()
    }

    /**
     * The bridge view wraps a platform WebView; its shadow records the loaded URLs, the evaluated
     * JavaScript and the added JS interfaces that the assertions read.
     */
    private fun web(a: TbcWebActivity) = shadowOf(a.bridgeWebView.view as WebView)

    /** The user denies utilcode's permission request. */
    private fun deny() {
        // Intents started for other screens are skipped. If none targets UtilsTransActivity, the
        // sequence ends at the first null and first throws, failing the test.
        val ask = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == UtilsTransActivity::class.java.name }
        // Empty permission and result arrays give a result in which nothing was granted.
        buildActivity(UtilsTransActivity::class.java, ask).setup().get().onRequestPermissionsResult(1, arrayOf(), intArrayOf())
        // Lets main-looper work queued by the refusal run before the caller checks what the
        // activity did next.
        idleMain()
    }

    @Test
    fun showsTitleAndLoadsUrlWithStorageGrantedOrDenied() {
        // startsWith allows the further query parameters that follow app_id on the loaded URL.
        val url = "http://h/p?app_id=your_app_id"
        // An empty spread grants nothing, so this activity must still load the page after its
        // storage request is refused.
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
        // A third click goes back to portrait, so after the first click the button alternates
        // between the two orientations and labels.
        button.performClick()
        assertEquals(SCREEN_ORIENTATION_PORTRAIT to "全屏", a.requestedOrientation to button.text)
    }

    @Test
    fun pageTypesRegisterTheirHandlers() {
        // Reads the private handlers map by reflection. Its keys are the registered handler names,
        // and they are compared as sets, so order does not matter.
        val field = BridgeWebView::class.java.getDeclaredField("handlers").apply { isAccessible = true }
        val bill = setOf("setTitleRightBtn", "saveImage", "updateUserInfo")
        val openAndSave = setOf("jsOpenModule", "saveImage")
        // An unknown type (99) and a missing one (null) must get the same handlers as ANNUAL_BILL.
        // Each entry opens a new activity.
        mapOf(AUTH_CENTER.value to openAndSave, WORK_CENTER.value to openAndSave, CERTIFICATION.value to setOf("saveImage"),
            ANNUAL_BILL.value to bill, null to bill, 99 to bill
        ).forEach { (type, names) -> assertEquals(names, (field.get(open(type).bridgeWebView) as Map<*, *>).keys) }
    }

    @Test
    fun annualBillShareButtonHandsPageImageToChildProvide() {
        val shared = mutableListOf<Any?>()
        // The component records the action and unkeyed parameter, answers success through
        // sendCCResult, then returns false. CC drops the later no-result error, because
        // sendCCResult already removed the call from RUNNING.
        CC.registerComponent(object : IComponent {
            override fun getName() = "child_provide"
            override fun onCall(cc: CC) = false.also {
                shared.add(cc.actionName to cc.getParamItemWithNoKey<String>())
                CC.sendCCResult(cc.callId, CCResult.success())
            }
        })
        val a = open(ANNUAL_BILL.value)
        val page = web(a).getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry
        // Sends setTitleRightBtn with data 0, null and 1 in turn and reads the right icon's
        // visibility after each; only 1 shows it.
        val shown = listOf("0", "null", "1").map { page.send("""{"handlerName":"setTitleRightBtn","data":$it}"""); idleMain(); a.ivTitleBarRight.visibility }
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), shown)
        assertTrue(a.ivTitleBarRight.left >= a.ivTitleBarLeft.right) // at the right, clear of "back"
        // Tapping share makes native call getShareData on the page. The first native call of a
        // bridge gets the callback id native_1.
        a.ivTitleBarRight.performClick()
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"getShareData","callbackId":"native_1""""))
        // Replies as the page would, matching responseId to that callback id and putting the image
        // path in responseData.
        page.send("""{"responseId":"native_1","responseData":{"image":"/sdcard/bill.png"}}""")
        idleMain()
        // The path reached child_provide exactly once, as the unkeyed parameter of the
        // child_share_socialize_image_provide action.
        assertEquals(listOf("child_share_socialize_image_provide" to "/sdcard/bill.png"), shared)
    }

    /** The page asks for a file, the picker answers Matisse's screen; returns the picker. */
    private fun pageAsksForFile(a: TbcWebActivity, code: Int, data: Intent?): Intent {
        // Calls the chrome client directly, as a page's file input would. The callback turns the
        // Uri array into a list, or null, and appends it to picked.
        a.bridgeWebView.webChromeClient.onShowFileChooser(a.bridgeWebView, { picked.add(it?.toList()) }, null)
        // 0 is PackageManager.PERMISSION_GRANTED. When the camera is not granted, the activity
        // requests it first, and this denies the request so the flow carries on.
        if (app.checkSelfPermission(CAMERA) != 0) deny()
        val ask = shadowOf(a).nextStartedActivityForResult.intent
        // The activity's request opens Matisse, and Matisse opens its own picker for a result. The
        // picker's result is fed to Matisse, and Matisse's result is fed back to the activity.
        val matisse = shadowOf(buildActivity(MatisseActivity::class.java, ask).setup().get())
        val pick = matisse.nextStartedActivityForResult.intent.also { matisse.receiveResult(it, code, data) }
        shadowOf(a).receiveResult(ask, matisse.resultCode, matisse.resultIntent)
        return pick
    }

    @Test
    fun fileChooserOpensPickerAndAnswersPage() {
        val a = open(OTHER_LINK.value, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA)
        // With the camera granted, the picker is a chooser whose first initial intent is
        // IMAGE_CAPTURE. A RESULT_OK with no data means the photo went to that capture intent's
        // output Uri.
        val chooser = pageAsksForFile(a, RESULT_OK, null) // no camera data
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.action)
        val uri = Uri.parse("content://media/1")
        // With the camera denied, the second request gets a plain GET_CONTENT picker, and the
        // picked data Uri is handed to the page as is.
        shadowOf(app).denyPermissions(CAMERA)
        val pick = pageAsksForFile(a, RESULT_OK, Intent().setData(uri))
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        pageAsksForFile(a, RESULT_CANCELED, Intent())
        // The three requests answered the page once each: with the camera output Uri, then the
        // picked Uri, then null for the cancelled one.
        assertEquals(listOf(listOf(camera.getParcelableExtra<Uri>("output")), listOf(uri), null), picked)
    }

    /** The bridge's answer to the page's call. */
    private fun answer(type: Int, handler: String, data: String): String {
        // Opens a new activity of the given type and sends one call with callbackId js, then waits
        // until a script mentioning "js" has been evaluated. The reply is cut from just after
        // responseData up to the first closing brace, so only scalar replies such as true or false
        // read correctly.
        val web = web(open(type))
        (web.getJavascriptInterface("GalBridgeNative") as BridgeWebView.Entry).send("""{"handlerName":"$handler","data":$data,"callbackId":"js"}""")
        idleUntil { "${web.lastEvaluatedJavascript}".contains("\"js\"") }
        return web.lastEvaluatedJavascript.substringAfter("responseData\":").substringBefore("}")
    }

    @Test
    fun saveImageStoresPngAnswersTrueGarbageFalse() {
        // Marks external storage as mounted so the public pictures directory can be written.
        ShadowEnvironment.setExternalStorageState(MEDIA_MOUNTED)
        assertEquals("false", answer(CERTIFICATION.value, "saveImage", "\"not base64\""))
        assertEquals("true", answer(CERTIFICATION.value, "saveImage", "\"data:image/png;base64,$PNG\""))
        // single also proves that the failed garbage attempt left no file behind.
        assertTrue(getExternalStoragePublicDirectory(DIRECTORY_PICTURES).listFiles()!!.single().length() > 0)
    }

    @Test
    fun updateUserInfoWithoutDataAnswersFalseAndKeepsUser() {
        // Seeds a signed-in user so the test can show that a null payload answers false and leaves
        // that user unchanged.
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001"}""")
        assertEquals("false", answer(ANNUAL_BILL.value, "updateUserInfo", "null"))
        assertEquals("u1001", GlobalData.getInstance().userInfo?.userId)
    }

    @Test
    fun backConsumesHistoryThenVideoCourseSavesRecordAndReturns511() {
        val a = open(ONLINE_VIDEO_COURSE.value)
        // With history, the back press goes back inside the WebView and the activity stays;
        // without it, the activity finishes.
        for (history in listOf(true, false)) {
            web(a).setCanGoBack(history)
            Thread.sleep(600) // not a fast click
            a.onBackPressed()
            if (history) a.onBackPressed() // a fast second press is ignored
            assertEquals(history, !a.isFinishing)
        }
        // The ignored fast second press must not reach goBack, so only one goBack is recorded
        // across both passes.
        assertEquals(1, web(a).goBackInvocations)
        assertTrue(web(a).lastEvaluatedJavascript.contains(""""handlerName":"saveRecordWhileClose""""))
        // The finishing pass also asked the page to run saveRecordWhileClose and set result code
        // 511.
        assertEquals(511, shadowOf(a).resultCode)
    }
}
