package com.galmetra.biz.mine.ui.popup

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.idleUntil
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.latestToast
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.utils.TbcSPUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MineSignInPopupTest {
    class Host : BaseActivity() {
        override fun layoutId() = R.layout.biz_index_tab_activity.also { setTheme(R.style.Theme_AppCompat_Light_NoActionBar) }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        CC.registerComponent(object : IComponent { // records what the app's ChildProvideComponent gets
            override fun getName() = "child_provide"
            override fun onCall(cc: CC) = false.also {
                events += cc.actionName + " " + cc.getParamItemWithNoKey<String>()
                CC.sendCCResult(cc.callId, CCResult.success())
            }
        })
        ShareAction.shared.clear()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = app.packageName
            applicationInfo = ApplicationInfo().apply { nonLocalizedLabel = "学习"; icon = R.drawable.biz_mine_ic_close }
        })
    }

    /** The card of Thursday 17 December 2026, the 12th sign-in, shown with these functions released. */
    private fun popup(released: String = "{}"): MineSignInPopup {
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.CLOUD_SETTING, released)
        val date = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 17) }.timeInMillis
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        return MineSignInPopup(host, SignInInfoBean("", date, 4, 12, "业精于勤，荒于嬉。", "韩愈")).apply { showPopupWindow() }
    }

    private fun MineSignInPopup.view(id: Int): View = contentView.findViewById(id)

    private fun MineSignInPopup.text(id: Int) = (view(id) as TextView).text.toString()

    @Test
    fun showsTheCardAndCloseDismisses() {
        val popup = popup()
        val count = popup.view(R.id.tvMineSignInPopupCount) as ViewGroup
        assertEquals("17Dec.星期四", popup.text(R.id.tvMineSignInPopupDate))
        assertEquals("12", (0 until count.childCount).joinToString("") { (count.getChildAt(it) as TextView).text })
        assertEquals("业精于勤，荒于嬉。 —— 韩愈", popup.text(R.id.tvMineSignInPopupAphorism) + popup.text(R.id.tvMineSignInPopupAphorismAuthor))
        assertEquals("学习", popup.text(R.id.tvMineSignInPopupAppName))
        assertNotNull((popup.view(R.id.tvMineSignInPopupAppLogo) as ImageView).drawable)
        val window = shadowOf(app).latestPopupWindow.apply { assertTrue(isShowing) }
        popup.view(R.id.ivMineSignInPopupClose).performClick()
        assertFalse(window.isShowing)
    }

    @Test
    fun releasedWeChatSharesTheCardAndRecordsEvents() {
        val popup = popup("""{"WECHAT_SHARE":true}""")
        popup.view(R.id.tvMineSignInPopupShareWeChat).performClick()
        popup.view(R.id.tvMineSignInPopupShareMoments).performClick()
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.shared.map { it.platform })
        ShareAction.shared.forEach { assertTrue(it.media.bitmap != null && it.media.thumb === it.media) }
        assertEquals(listOf("daily_check_in_to_wx", "daily_check_in_to_wx_circle_friends"),
            events.map { Regex("child_event_statistics_provide .*\"eventName\":\"(\\w+)\"").find(it)!!.groupValues[1] })
        assertEquals(View.GONE, popup.view(R.id.tvMineSignInPopupShareCommunity).visibility)
    }

    @Test
    fun unreleasedWeChatIsGoneAndReleasedCommunityIsNotOpenYet() {
        val popup = popup("""{"COMMUNITY":true}""")
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.tvMineSignInPopupShareWeChat,
            R.id.tvMineSignInPopupShareMoments, R.id.tvMineSignInPopupShareCommunity).map { popup.view(it).visibility })
        popup.view(R.id.tvMineSignInPopupShareCommunity).performClick()
        assertEquals("暂未开放", latestToast())
    }

    @Test
    fun saveWritesThePngThenAsksTheMediaScanner() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val popup = popup()
        // Robolectric's legacy Bitmap.createBitmap(src) answers src, which view2Bitmap's cache clean-up
        // then recycles; with the cache already on it is left alone, as on a device.
        popup.view(R.id.cvMineSignInPopupContent).isDrawingCacheEnabled = true
        popup.view(R.id.tvMineSignInPopupShareDownload).performClick()
        val scans = { shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE } }
        idleUntil { scans().isNotEmpty() }
        val file = File(scans().single().data!!.path!!)
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.parentFile)
        assertTrue(file.name.endsWith(".png") && file.length() > 0)
    }
}
