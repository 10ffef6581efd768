/*
 * Checks the biz_task_provide component against a stub server, with preferences cleared and a demo
 * user set before each test. The task index page must list the user's tasks in order. A
 * course-click call must start a page carrying the course id, whether the id comes as JSON text or
 * as a bean. Other actions must get the unsupported-action code.
 */
package com.galmetra.android.component

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.*
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.model.bean.OldTaskCourseBean
import com.galmetra.biz.task.ui.adapter.TaskModuleAdapter
import com.galmetra.idleUntil
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BizTaskProvideComponentTest {
    /**
     * Started when each test instance is built and stopped in tearDown, so no server outlives its
     * test.
     */
    private val server = StubServer.start()

    @Before
    fun setUp() {
        TbcSPUtils.getSP().clear()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","corpCode":"demo"}""")
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun userTasksShowSortedInTaskIndex() {
        val index = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()
        val adapter = index.findViewById<RecyclerView>(R.id.rvTaskIndexTaskList).adapter as TaskModuleAdapter
        // The list fills asynchronously, so the test waits for adapter data before reading the
        // names.
        idleUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("新员工学习地图", "安全知识考试", "岗位技能考试"), adapter.data.map { it.name })
    }

    @Test
    fun courseTaskOpensThroughCourseCheck() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(listOf("c1", "c2"), listOf("""{"id":"c1"}""", OldTaskCourseBean().apply { id = "c2" }).map {
            CC.obtainBuilder("biz_task_provide").setActionName("task_click_course_detail_provide").setContext(activity)
                .setParamWithNoKey(it).build().call()
            // The start can come after the call returns, so the test waits for a pending start.
            // nextStartedActivity then consumes it, leaving nothing for the next item.
            idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
            shadowOf(activity).nextStartedActivity.getStringExtra("courseId")
        })
    }

    @Test
    fun otherActionsAnswerUnsupported() =
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, CC.obtainBuilder("biz_task_provide")
        .setActionName("task_click_scan_provide").build().call().code)
}
