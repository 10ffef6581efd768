package com.galmetra.biz.task.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.billy.cc.core.component.*
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.presenter.*
import com.galmetra.biz.task.ui.adapter.TaskModuleAdapter
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.weiget.TextSwitcherView
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Records the calls; a task list action answers lists[action] as JSON. */
class Recorder(private val name: String) : IComponent {
    val calls = mutableListOf<CC>()
    val lists = mutableMapOf<String, String>()
    override fun getName() = name
    override fun onCall(cc: CC): Boolean {
        calls.add(cc)
        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(lists[cc.actionName] ?: "[]"))
        return true
    }
}

object TestTaskProvide : IStudyMapTaskProvide, IExamTaskProvide

@RunWith(RobolectricTestRunner::class)
class TaskIndexFragmentTest {
    private lateinit var server: StubServer
    private val task = Recorder("biz_task_provide")
    private val web = Recorder("biz_web")
    private lateinit var activity: IndexTabActivity
    private val io = TestScheduler()

    @Before
    fun setUp() {
        server = StubServer.start()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        RxJavaPlugins.setIoSchedulerHandler { io }
        TbcSPUtils.getSP().clear()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","userName":"张三","corpCode":"demo"}""")
        CC.registerComponent(task)
        CC.registerComponent(web)
        if (ProviderUtils.getProvider(IStudyMapTaskProvide::class.java) == null) ProviderUtils.registerProvider(TestTaskProvide)
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
    }

    /** The server answers after the first layout, as on a device; then every answer is handled. */
    private fun launch() {
        activity = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()
        settle()
    }

    private fun settle() = repeat(4) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        io.triggerActions()
    }

    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun refresh() = v<SmartRefreshLayout>(R.id.refreshTaskIndexLayout)
    private fun actions() = task.calls.map { it.actionName }

    @Test
    fun headerShowsWelcomeDateAndHeadlines() {
        launch()
        assertEquals("欢迎，张三", text(R.id.tvTaskIndexTitleUser))
        assertEquals("今天是 " + DateUtils.getCurrentDate(), text(R.id.tvTaskIndexTitleDate))
        val switcher = v<TextSwitcherView>(R.id.tsvTaskIndexHeadlineNews)
        assertEquals("新学期课程已上线", (switcher.currentView as TextView).text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals("本周认证考试安排", (switcher.currentView as TextView).text)

        TbcSPUtils.getSP().remove("user_info")
        launch()
        assertEquals("欢迎，", text(R.id.tvTaskIndexTitleUser))
    }

    @Test
    fun noticeCellsShowCountsAndOpenTheirPages() {
        TbcSPUtils.getSP().put("mobile_app_list", """[{"appCode":"tms_my_tms","appName":"线下培训"}]""")
        launch()
        assertEquals(View.VISIBLE, v<View>(R.id.bslTaskIndexProjectNotice).visibility)
        assertEquals("线下培训", text(R.id.tvUpperTextTaskIndexOfflineCourses))
        assertEquals("活动", text(R.id.tvUpperTextIndexActivity))
        val offline = v<TextView>(R.id.tvBelowTextTaskIndexOfflineCourses)
        assertEquals("2 项未完成", offline.text.toString())
        assertNotNull(offline.compoundDrawables[0])
        assertTrue(v<View>(R.id.clTaskIndexOfflineCourses).isEnabled)
        val issued = v<TextView>(R.id.tvBelowTextIndexIssuedCourses)
        assertEquals("暂无待办", issued.text.toString())
        assertNull(issued.compoundDrawables[0])
        assertEquals(102, issued.currentTextColor ushr 24)
        assertFalse(v<View>(R.id.clTaskIndexIssuedCourses).isEnabled)
        assertEquals(View.GONE, v<View>(R.id.clTaskIndexAuthCenter).visibility)

        v<View>(R.id.clTaskIndexIssuedCourses).performClick()
        assertEquals(TaskUnexpiredStudyPlansActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun authCenterCountsAndShowsOnlyWhenReleased() {
        server.data.add("taskUncompleted", JsonParser().parse("""[{"corpCode":"demo","category":"QLF_PROJECT"}]"""))
        launch()
        assertEquals(View.GONE, v<View>(R.id.bslTaskIndexProjectNotice).visibility)

        TbcSPUtils.getSP().put(TbcSPUtils.Constant.CLOUD_SETTING, """{"AUTH_CENTER":true}""")
        launch()
        assertEquals(View.VISIBLE, v<View>(R.id.clTaskIndexAuthCenter).visibility)
        assertEquals("有待认证项目", text(R.id.tvBelowTextIndexAuthCenter))
        v<View>(R.id.clTaskIndexAuthCenter).performClick()
        assertEquals("web_intent_to_tbc_web_activity", web.calls.single().actionName)
        assertEquals("认证中心", web.calls.single().getParamItem<android.os.Bundle>("web_intent_data")
            .getString("web_intent_data_title"))
    }

    @Test
    fun tasksShowAsSortedModulesAndOpenThroughTheComponent() {
        task.lists["task_exam_task_provide"] = """[{"id":"e1","name":"期末考试"}]"""
        task.lists["task_study_map_task_provide"] = """[{"id":"m1","name":"新人地图"}]"""
        launch()
        val rv = v<RecyclerView>(R.id.rvTaskIndexTaskList)
        val adapter = rv.adapter as TaskModuleAdapter
        assertEquals(listOf("新人地图", "期末考试"), adapter.data.map { it.name })
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        rv.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.btnTaskIndexTaskItemStatus).performClick()
        val clicks = task.calls.filter { it.actionName.startsWith("task_click") }
        assertEquals("task_click_study_map_detail_provide", clicks[0].actionName)
        assertEquals("m1", JsonParser().parse(clicks[0].getParamItemWithNoKey<String>()).asJsonObject["id"].asString)
        assertEquals("task_click_exam_detail_provide", clicks[1].actionName)
        assertEquals(adapter.data[1], clicks[1].getParamItemWithNoKey())
    }

    @Test
    fun noTasksShowEmptyViewAndHeadlineRowHidesOnlyWhenAllIsEmpty() {
        launch()
        assertEquals(View.VISIBLE, v<View>(R.id.btnTaskIndexEmptySeeRecommend).visibility)
        assertEquals(View.VISIBLE, v<View>(R.id.llTaskIndexHeadlineNews).visibility)

        server.data.add("taskUncompleted", JsonParser().parse("[]"))
        server.data.add("taskHeadlineNews", JsonParser().parse("[]"))
        launch()
        assertEquals(View.GONE, v<View>(R.id.llTaskIndexHeadlineNews).visibility)
    }

    @Test
    fun pullToRefreshReloadsCountsAndTasksNotHeadlines() {
        launch()
        refresh().autoRefresh()
        assertTrue(refresh().isRefreshing)
        assertEquals(30 * activity.resources.displayMetrics.density, v<View>(R.id.ivBgParallax).translationY)
        settle()
        assertFalse(refresh().isRefreshing)
        assertEquals(1, server.requestsTo("biz-oim/task/headlineNews").size)
        assertEquals(2, server.requestsTo("biz-oim/task/unCompleteCountMap").size)
        assertEquals(2, actions().count { it == "task_exam_task_provide" })
    }

    @Test
    fun scrollingTurnsTheToolbarFromDefaultToWhite() {
        launch()
        val rv = v<RecyclerView>(R.id.rvTaskIndexTaskList)
        val header = v<View>(R.id.clRelative).height
        val bar = v<View>(R.id.toolbar).height
        val scan = v<ImageView>(R.id.ivTaskIndexTitleScan)
        val lightBar = { activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0 }
        assertEquals("", text(R.id.tvTitle))
        assertFalse(lightBar())
        rv.scrollBy(0, header / 2)
        assertEquals(View.GONE, v<View>(R.id.viewLine).visibility)
        assertEquals((255f * (header - bar - header / 2) / (header - 2 * bar)).toInt(), scan.imageAlpha)
        rv.scrollBy(0, header - bar / 2 - header / 2)
        assertEquals(View.VISIBLE, v<View>(R.id.viewLine).visibility)
        assertEquals("欢迎，张三", text(R.id.tvTitle))
        assertEquals(R.drawable.biz_task_ic_scan, shadowOf(scan.drawable).createdFromResId)
        assertEquals(127, (v<View>(R.id.toolbar).background as ColorDrawable).alpha)
        assertTrue(lightBar())
        rv.scrollBy(0, bar)
        assertEquals(255, scan.imageAlpha)
        assertEquals(Color.WHITE, (v<View>(R.id.toolbar).background as ColorDrawable).color)
    }

    @Test
    fun clicksCallTheTaskComponent() {
        launch()
        listOf(R.id.ivTaskIndexTitleScan, R.id.ivTaskIndexTitleSearch, R.id.llTaskIndexHeadlineNews,
            R.id.clTaskIndexOfflineCourses, R.id.clTaskIndexActivity, R.id.btnTaskIndexEmptySeeRecommend)
            .forEach { v<View>(it).performClick() }
        assertEquals(listOf("scan", "search", "headline_news", "offline_courses", "activity", "see_recommend")
            .map { "task_click_${it}_provide" }, actions().filter { it.startsWith("task_click") })
    }
}
