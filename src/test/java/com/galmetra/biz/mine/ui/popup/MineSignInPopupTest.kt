/*
 * Checks MineSignInPopup shown over a minimal BaseActivity host. It covers the card's date, count,
 * aphorism and app branding, the close button, the share buttons enabled by the cloud setting, and
 * saving the card as an image. popup stores the given cloud setting before building the host, so
 * the released functions apply to that card. setUp clears ShareAction.shared so each test sees
 * only its own shares.
 */
package com.galmetra.biz.mine.ui.popup

import android.content.Intent
import android.os.Environment
import android.view.*
import android.widget.*
import com.galmetra.android.component.events
import com.galmetra.biz.mine.R
import com.galmetra.biz.mine.mvp.model.bean.SignInInfoBean
import com.galmetra.idleUntil
import com.galmetra.latestToast
import com.galmetra.lib.base.base.BaseActivity
import com.galmetra.lib.base.utils.TbcSPUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MineSignInPopupTest {
    /**
     * Host reusing the index tab layout; it sets the AppCompat theme as a side effect of layoutId.
     */
    class Host : BaseActivity() {
        override fun layoutId() = R.layout.biz_index_tab_activity.also { setTheme(R.style.Theme_AppCompat_Light_NoActionBar) }
    }

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        ShareAction.shared.clear()
    }

    /** The card of Thursday 17 December 2026, the 12th sign-in, with these functions released. */
    private fun popup(released: String = "{}"): MineSignInPopup {
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.CLOUD_SETTING, released)
        // A fixed calendar day, so the date text checked below is known.
        val date = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 17) }.timeInMillis
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // The fourth argument is the count the card shows as 12; the last two are the aphorism and
        // its author.
        return MineSignInPopup(host, SignInInfoBean("", date, 4, 12, "业精于勤，荒于嬉。", "韩愈")).apply { showPopupWindow() }
    }

    private fun MineSignInPopup.view(id: Int): View = contentView.findViewById(id)
    private fun MineSignInPopup.text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * One visibility flag per id, in the order given.
     */
    private fun MineSignInPopup.shown(vararg ids: Int) = ids.map { view(it).visibility == View.VISIBLE }

    @Test
    fun showsTheCardCloseDismisses() {
        val popup = popup()
        val count = popup.view(R.id.tvMineSignInPopupCount) as ViewGroup
        assertEquals("17Dec.星期四", popup.text(R.id.tvMineSignInPopupDate))
        // The count is shown with one TextView per digit.
        assertEquals("12", (0 until count.childCount).joinToString("") { (count.getChildAt(it) as TextView).text })
        // The author text is expected to carry its own dash prefix.
        assertEquals("业精于勤，荒于嬉。 —— 韩愈", popup.text(R.id.tvMineSignInPopupAphorism) + popup.text(R.id.tvMineSignInPopupAphorismAuthor))
        assertEquals("学习", popup.text(R.id.tvMineSignInPopupAppName))
        assertNotNull((popup.view(R.id.tvMineSignInPopupAppLogo) as ImageView).drawable)
        // The window is captured while showing, so its state can be checked after the close click.
        val window = shadowOf(app).latestPopupWindow.apply { assertTrue(isShowing) }
        popup.view(R.id.ivMineSignInPopupClose).performClick()
        assertFalse(window.isShowing)
    }

    @Test
    fun releasedWeChatSharesTheCard() {
        val popup = popup("""{"WECHAT_SHARE":true}""")
        popup.view(R.id.tvMineSignInPopupShareWeChat).performClick()
        popup.view(R.id.tvMineSignInPopupShareMoments).performClick()
        // One share per button, to each WeChat platform in click order.
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.shared.map { it.platform })
        // Each share carries a bitmap and uses the same image as its own thumbnail.
        ShareAction.shared.forEach { assertTrue(it.media.bitmap != null && it.media.thumb === it.media) }
        // Each share also records an event named after its target.
        assertEquals(listOf("daily_check_in_to_wx", "daily_check_in_to_wx_circle_friends"), events().map { it.second })
        // Community stays hidden when only WeChat sharing is released.
        assertEquals(listOf(false), popup.shown(R.id.tvMineSignInPopupShareCommunity))
    }

    @Test
    fun unreleasedWeChatIsGoneReleasedCommunityNotOpen() {
        val popup = popup("""{"COMMUNITY":true}""")
        // The WeChat buttons are gone when not released, while community is visible.
        assertEquals(listOf(false, false, true), popup.shown(R.id.tvMineSignInPopupShareWeChat,
            R.id.tvMineSignInPopupShareMoments, R.id.tvMineSignInPopupShareCommunity))
        popup.view(R.id.tvMineSignInPopupShareCommunity).performClick()
        // Clicking community only shows a not-open toast.
        assertEquals("暂未开放", latestToast())
    }

    @Test
    fun saveWritesPngThenScans() {
        // Mounted external storage, so the save path is taken.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val popup = popup()
        // else view2Bitmap recycles the cache, which Robolectric's Bitmap.createBitmap(src) answers
        popup.view(R.id.cvMineSignInPopupContent).isDrawingCacheEnabled = true
        popup.view(R.id.tvMineSignInPopupShareDownload).performClick()
        val scans = { shadowOf(app).broadcastIntents.filter { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE } }
        // The media scan broadcast marks the end of the save.
        idleUntil { scans().isNotEmpty() }
        val file = File(scans().single().data!!.path!!)
        // The card is saved into the public pictures directory as a non-empty PNG.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), file.parentFile)
        assertTrue(file.name.endsWith(".png") && file.length() > 0)
    }
}
