/*
 * Robolectric tests for the app square: the grid built from the mobile_app_list JSON kept in
 * TbcSPUtils, taps routed to the biz_discover_provide component, and the first fetch of that list
 * when home opens. setUp replaces the stored list before each test, and the recorded discover
 * calls show what the screen asked of the component. The list request is checked against what
 * StubServer received.
 */
package com.galmetra.discover.ui

import android.content.Intent
import android.widget.*
import androidx.recyclerview.widget.*
import com.galmetra.android.component.*
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.discover.R
import com.galmetra.idleMain
import com.galmetra.idleUntil
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AppSquareActivityTest {
    private val server = StubServer.start()
    /**
     * discover.calls is read for the action names that the screen sent to biz_discover_provide.
     */
    private val discover = Recorder("biz_discover_provide", BizDiscoverProvideComponent())

    @Before
    fun setUp() = TbcSPUtils.getSP().run {
        clear()
        // The three entries are one with a URL, one whose name is padded with spaces, and one with
        // only a code. The expected names 直播, 考试 and 学习地图 show that missing names are filled in
        // from appCode and padded ones are trimmed.
        put("mobile_app_list", """[{"appCode":"live_user","appUrl":"http://h/live"},{"appCode":"exam_my","appName":" 考试 "},{"appCode":"els_my_road_map"}]""")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the grid rather than the activity, after idling so that the items are laid out as
     * children.
     */
    private fun open(isFromDis: Boolean = false) = Robolectric.buildActivity(AppSquareActivity::class.java,
        Intent().putExtra("isFromDis", isFromDis)).setup().get().findViewById<RecyclerView>(R.id.rvAppSquare).also { idleMain() }

    /**
     * Reads only the attached children, which covers every item of these three-entry lists.
     */
    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tvDiscoverAppSquareName).text.toString() }

    @Test
    fun showsEveryAppFourARowWithIconAndName() {
        val list = open()
        assertEquals(4, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("直播", "考试", "学习地图"), list.names())
        val icon = shadowOf(list.getChildAt(0).findViewById<ImageView>(R.id.ivDiscoverAppSquareIcon).drawable)
        assertEquals(R.drawable.app_ic_live_user, icon.createdFromResId)
    }

    @Test
    fun tapResolvesNameRecordsEventAndOpensApp() {
        // Both launch sources must make the same three calls in this order: name lookup, event
        // collection, then opening the app.
        for (isFromDis in listOf(true, false)) {
            open(isFromDis).getChildAt(0).performClick()
            assertEquals(listOf("discover_request_get_appdefault_name", "discover_request_ck_event_collection",
                "discover_request_open_app"), discover.calls.takeLast(3).map { it.actionName })
        }
        // the second open shows the list the first fetched
        assertEquals(listOf("SQ_ALL_APP" to "直播", "MODULE_ENTER" to "在线课堂"), events())
    }

    @Test
    fun homeFetchesListForTheFirstOpen() {
        // With no stored list, home has to fetch one; idleUntil waits until the response has been
        // stored.
        TbcSPUtils.getSP().remove("mobile_app_list") // a new install
        Robolectric.buildActivity(IndexTabActivity::class.java).setup()
        idleUntil { TbcSPUtils.getSP().contains("mobile_app_list") }
        val request = server.requestsTo("biz-oim/mobileApp/listMobileAppByConditionNew").single()
        assertEquals(listOf("ALL", "android", "1.0"), listOf("type", "os", "version").map { request.param(it) })
        // The fetched list replaces the seeded one, so the square now shows the three apps from
        // the server.
        assertEquals(listOf("在线课堂", "直播", "我的考试"), open().names())
    }
}
