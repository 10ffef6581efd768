package com.galmetra.biz.task.ui

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.presenter.IExamTaskProvide
import com.galmetra.biz.task.mvp.presenter.IStudyMapTaskProvide
import com.galmetra.biz.task.mvp.presenter.ProviderUtils
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.weiget.TextSwitcherView
import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration

/** Records the calls made to a component and answers them; task list actions answer lists[action]. */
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
    }

    @Test
    fun welcomeNameIsEmptyWithoutUser() {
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
}
