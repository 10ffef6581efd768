package com.galmetra.discover.ui

import android.content.Intent
import android.widget.*
import androidx.recyclerview.widget.*
import com.galmetra.android.component.*
import com.galmetra.discover.R
import com.galmetra.idleMain
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AppSquareActivityTest {
    private lateinit var server: StubServer
    private lateinit var discover: Recorder
    private val web = Recorder("biz_web")

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear()
        TbcSPUtils.getSP().put("mobile_app_list", """[{"appCode":"live_user","appName":"直播间","appUrl":"http://h/live"},
            {"appCode":"exam_my","appName":" 我的考试 "},{"appCode":"els_my_road_map","appName":"地图"}]""")
        discover = Recorder("biz_discover_provide", BizDiscoverProvideComponent())
    }

    @After
    fun tearDown() = server.stop()

    private fun open(isFromDis: Boolean = false): RecyclerView {
        val intent = Intent().putExtra("isFromDis", isFromDis)
        val list = Robolectric.buildActivity(AppSquareActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.rvAppSquare)
        idleMain()
        return list
    }

    private fun RecyclerView.item(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView

    private fun RecyclerView.names() = (0 until adapter!!.itemCount).map { item(it).findViewById<TextView>(R.id.tvDiscoverAppSquareName).text.toString() }

    @Test
    fun showsEveryAppFourARowWithIconAndName() {
        val list = open()
        assertEquals(4, (list.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("直播", "我的考试", "学习地图"), list.names())
        val icon = list.item(0).findViewById<ImageView>(R.id.ivDiscoverAppSquareIcon).drawable
        assertEquals(R.drawable.app_ic_live_user, shadowOf(icon).createdFromResId)
    }

    @Test
    fun tapResolvesNameRecordsEventAndOpensApp() {
        for (isFromDis in listOf(true, false)) {
            val list = open(isFromDis)
            discover.calls.clear()
            list.item(0).performClick()
            assertEquals(listOf("discover_request_get_appdefault_name", "discover_request_ck_event_collection",
                "discover_request_open_app"), discover.calls.map { it.actionName })
        }
        // the first open's fetch saved the stand-in's list, so the second tap is on its first app
        assertEquals(listOf("SQ_ALL_APP" to "直播", "MODULE_ENTER" to "在线课堂"), events())
        assertEquals(2, web.calls.size)
    }

    @Test
    fun fetchesListOnStartForTheNextOpen() {
        open()
        while (!TbcSPUtils.getSP().getString("mobile_app_list").contains("els_mobile_my_course")) idleMain()
        val request = server.requestsTo("biz-oim/mobileApp/listMobileAppByConditionNew").single()
        assertEquals(listOf("ALL", "android", "1.0"), listOf("type", "os", "version").map { request.param(it) })
        assertEquals(listOf("在线课堂", "直播", "我的考试"), open().names())
    }
}
