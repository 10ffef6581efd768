/*
 * Checks the task index screen inside IndexTabActivity: the header, the notice cells and their
 * counts, clicks routed to the biz_task_provide component, the empty state, refreshing, and the
 * toolbar fade on scroll. The io scheduler is replaced by a TestScheduler, so network work runs
 * only when settle triggers it. settle alternates 20 ms of main-looper time with triggering io
 * work, four times over, so a request and the UI updates and follow-up requests it causes can
 * chain. Each launch builds a fresh activity. Tests change the stub server data or shared
 * preferences between launches to reach other states.
 */
package com.galmetra.biz.task.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.*
import android.view.*
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.galmetra.android.component.*
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.task.R
import com.galmetra.biz.task.ui.adapter.TaskModuleAdapter
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.*
import com.galmetra.lib.base.weiget.TextSwitcherView
import com.google.gson.*
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskIndexFragmentTest {
    private lateinit var server: StubServer
    private lateinit var task: Recorder
    private lateinit var activity: IndexTabActivity
    /**
     * Virtual io scheduler; queued io work runs only on triggerActions.
     */
    private val io = TestScheduler()

    @Before
    fun setUp() {
        server = StubServer.start()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        RxJavaPlugins.setIoSchedulerHandler { io }
        // Preferences are cleared so no cloud setting from earlier tests applies.
        TbcSPUtils.getSP().clear()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","userName":"张三","corpCode":"demo"}""")
        // Calls to biz_task_provide are recorded and still handled by the real component.
        task = Recorder("biz_task_provide", BizTaskProvideComponent())
    }

    @After
    fun tearDown() {
        server.stop()
        RxJavaPlugins.reset()
    }

    private fun launch() {
        activity = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()
        settle()
    }

    /**
     * Four rounds, so a response that triggers a further request still completes within one
     * settle.
     */
    private fun settle() = repeat(4) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        io.triggerActions()
    }

    private fun <T : View> v(id: Int): T = activity.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE
    private fun click(vararg ids: Int) = ids.forEach { v<View>(it).performClick() }
    /**
     * Only click actions; other calls to the component are ignored.
     */
    private fun clicks() = task.calls.filter { it.actionName.startsWith("task_click") }

    @Test
    fun headerShowsWelcomeAndHeadlines() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() } // the counts come before the list lays out its header
        launch()
        assertEquals("欢迎，张三", text(R.id.tvTaskIndexTitleUser))
        assertEquals("今天是 " + DateUtils.getCurrentDate(), text(R.id.tvTaskIndexTitleDate))
        assertEquals("新学期课程已上线", (v<TextSwitcherView>(R.id.tsvTaskIndexHeadlineNews).currentView as TextView).text)
        val notice = v<ViewGroup>(R.id.bslTaskIndexProjectNotice)
        val cells = notice.getChildAt(0) as ViewGroup // the seekbar spans what the cells overflow
        assertEquals(cells.getChildAt(0).width - cells.width, (notice.getChildAt(1) as SeekBar).max)

        // With the stored user info removed, the welcome shows no name.
        TbcSPUtils.getSP().remove("user_info")
        launch()
        assertEquals("欢迎，", text(R.id.tvTaskIndexTitleUser))
    }

    @Test
    fun noticeCellsShowCountsAndOpen() {
        // Registers an Android app with appCode tms_my_tms, which gives the offline-training cell
        // its name.
        server.data.getAsJsonArray("mobileApps").add(JsonParser().parse("""{"appCode":"tms_my_tms","appName":"线下培训","type":"STUDY","os":["android"]}"""))
        launch()
        assertTrue(shown(R.id.bslTaskIndexProjectNotice))
        assertEquals("线下培训 活动", text(R.id.tvUpperTextTaskIndexOfflineCourses) + " " + text(R.id.tvUpperTextIndexActivity))
        val issued = { v<TextView>(R.id.tvBelowTextIndexIssuedCourses) }
        // Both cells report 2 unfinished, and the issued cell shows a left drawable.
        assertEquals("2 项未完成 2 项未完成 true", text(R.id.tvBelowTextTaskIndexOfflineCourses) + " " + issued().text + " " + (issued().compoundDrawables[0] != null))
        // The auth center cell stays hidden without the AUTH_CENTER setting.
        assertFalse(shown(R.id.clTaskIndexAuthCenter))

        click(R.id.clTaskIndexIssuedCourses)
        // Starts the activity that the issued-courses click launched, from its intent.
        val plans = Robolectric.buildActivity(TaskUnexpiredStudyPlansActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        settle()
        val list = plans.findViewById<ListView>(R.id.lvTaskPlanCourses)
        // The plan list items are the course names, in order.
        assertEquals(listOf("信息安全必修课", "商务礼仪"), List(list.count) { list.getItemAtPosition(it) })

        // An unfinished qualification project hides the notice row on the next launch.
        server.data.add("taskUncompleted", JsonParser().parse("""[{"corpCode":"demo","category":"QLF_PROJECT"}]"""))
        launch()
        assertFalse(shown(R.id.bslTaskIndexProjectNotice))

        // Releasing AUTH_CENTER shows its cell. The issued cell then has no drawable, text alpha
        // 102, and is disabled.
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.CLOUD_SETTING, """{"AUTH_CENTER":true}""")
        launch()
        assertTrue(shown(R.id.clTaskIndexAuthCenter))
        assertEquals("有待认证项目", text(R.id.tvBelowTextIndexAuthCenter))
        // ushr 24 takes the alpha byte of the text colour.
        assertEquals(listOf("暂无待办", false, 102, false), issued().run { listOf(text, compoundDrawables[0] != null, currentTextColor ushr 24,
            v<View>(R.id.clTaskIndexIssuedCourses).isEnabled) })
        // Clicking the auth center opens a web page through biz_web, titled with the cell's name.
        val web = Recorder("biz_web")
        click(R.id.clTaskIndexAuthCenter)
        val call = web.calls.single()
        assertEquals("web_intent_to_tbc_web_activity 认证中心",
            call.actionName + " " + call.getParamItem<Bundle>("web_intent_data").getString("web_intent_data_title"))
    }

    @Test
    fun clicksCallTheComponent() {
        launch()
        click(R.id.ivTaskIndexTitleScan, R.id.ivTaskIndexTitleSearch, R.id.llTaskIndexHeadlineNews,
            R.id.clTaskIndexOfflineCourses, R.id.clTaskIndexActivity)
        val rv = v<RecyclerView>(R.id.rvTaskIndexTaskList)
        // Adapter position 1 holds the study map task and position 2 the exam task, as the action
        // names below show.
        val item = { i: Int -> rv.findViewHolderForAdapterPosition(i)!!.itemView }
        item(1).performClick()
        item(2).findViewById<View>(R.id.btnTaskIndexTaskItemStatus).performClick()
        // The click order above gives these actions in the same order.
        assertEquals("scan search headline_news offline_courses activity study_map_detail exam_detail".split(" ")
            .map { "task_click_${it}_provide" }, clicks().map { it.actionName })
        // The study map click passes a JSON string whose id is m1.
        assertEquals("m1", JsonParser().parse(clicks()[5].getParamItemWithNoKey<String>()).asJsonObject["id"].asString)
        // The exam click passes the adapter item itself.
        assertEquals((rv.adapter as TaskModuleAdapter).data[1], clicks()[6].getParamItemWithNoKey())
        // Two web activities were started, the exam first and then the study map, each with title
        // and url in its web_intent_data bundle.
        assertEquals(listOf("TbcWebActivity 安全知识考试 http://127.0.0.1/h5/exam/e1", "TbcWebActivity 新员工学习地图 http://127.0.0.1/h5/map/m1"),
            List(2) { shadowOf(activity).nextStartedActivity }.map { i -> i.getBundleExtra("web_intent_data")!!.run {
                "${i.component?.className?.substringAfterLast('.')} ${getString("web_intent_data_title")} ${getString("web_intent_data_url")}" } })
    }

    @Test
    fun noTasksShowEmptyViewHeadlinesHideIfAllEmpty() {
        GlobalData.getInstance().setUserInfo("""{"corpCode":"demo"}""") // no tasks without a user id
        launch()
        // Headlines still show while the task list is empty.
        assertTrue(shown(R.id.llTaskIndexHeadlineNews))
        // The empty view's recommend button calls the component.
        click(R.id.btnTaskIndexEmptySeeRecommend)
        assertEquals("task_click_see_recommend_provide", clicks().single().actionName)

        // Empty tasks together with empty headlines hide the headline row.
        server.data.add("taskUncompleted", JsonArray())
        server.data.add("taskHeadlineNews", JsonArray())
        launch()
        assertFalse(shown(R.id.llTaskIndexHeadlineNews))
    }

    @Test
    fun refreshReloadsCountsAndTasks() {
        launch()
        // autoRefresh starts refreshing at once, and settle lets it finish.
        val refresh = v<SmartRefreshLayout>(R.id.refreshTaskIndexLayout).apply { autoRefresh() }
        assertTrue(refresh.isRefreshing)
        settle()
        assertFalse(refresh.isRefreshing)
        // Headlines are requested only once, while counts and exam tasks are requested on both the
        // launch and the refresh.
        assertEquals(listOf(1, 2, 2), listOf("headlineNews", "unCompleteCountMap", "examTasks").map { server.requestsTo("biz-oim/task/$it").size })
    }

    @Test
    fun recommendIsKeptAfterRefresh() {
        launch()
        val box = { v<RecyclerView>(R.id.rvTaskIndexTaskList).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cbTaskIndexTaskItemIsRecommend) }
        // Marks the study map item as recommended, then refreshes.
        box().performClick()
        settle()
        v<SmartRefreshLayout>(R.id.refreshTaskIndexLayout).autoRefresh()
        settle()
        // The mark survives the reload, and study map tasks were requested twice.
        assertTrue(box().isChecked)
        assertEquals(2, server.requestsTo("biz-oim/task/studyMapTasks").size)
    }

    @Test
    fun scrollingTurnsTheToolbarWhite() {
        launch()
        val rv = v<RecyclerView>(R.id.rvTaskIndexTaskList)
        // The heights of the header area and the toolbar drive the fade.
        val (header, bar) = listOf(R.id.clRelative, R.id.toolbar).map { v<View>(it).height }
        val scan = v<ImageView>(R.id.ivTaskIndexTitleScan)
        val lightBar = { activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0 }
        val toolbar = { v<View>(R.id.toolbar).background as ColorDrawable }
        // At the top the title is empty and the status bar icons are not light.
        assertEquals("", text(R.id.tvTitle))
        assertFalse(lightBar())
        rv.scrollBy(0, header / 2)
        assertFalse(shown(R.id.viewLine))
        // Icon alpha falls linearly with scroll. For example, with header 400 and bar 100, half a
        // header scroll gives 255 × (400 − 100 − 200) / (400 − 200) = 127.
        assertEquals((255f * (header - bar - header / 2) / (header - 2 * bar)).toInt(), scan.imageAlpha)
        // Brings the total scroll to half a bar height short of the header's bottom.
        rv.scrollBy(0, header - bar / 2 - header / 2)
        assertTrue(shown(R.id.viewLine))
        assertEquals("欢迎，张三", text(R.id.tvTitle))
        assertEquals(R.drawable.biz_task_ic_scan, shadowOf(scan.drawable).createdFromResId)
        // There the toolbar background is half opaque, the line and title appear, the scan icon is
        // the dark one, and the status bar turns light.
        assertEquals(127, toolbar().alpha)
        assertTrue(lightBar())
        // One more bar height makes the icon fully opaque and the toolbar plain white.
        rv.scrollBy(0, bar)
        assertEquals(255, scan.imageAlpha)
        assertEquals(Color.WHITE, toolbar().color)
    }
}
