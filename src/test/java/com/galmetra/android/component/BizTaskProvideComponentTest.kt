package com.galmetra.android.component

import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.*
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.presenter.ProviderUtils
import com.galmetra.biz.task.ui.adapter.TaskModuleAdapter
import com.galmetra.idleMain
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class BizTaskProvideComponentTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","corpCode":"demo"}""")
        BizTaskProvideComponent().let { CC.registerComponent(it); ProviderUtils.registerProvider(it) }
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun userStudyMapAndExamTasksShowSortedInTaskIndex() {
        val activity = Robolectric.buildActivity(IndexTabActivity::class.java).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.rvTaskIndexTaskList).adapter as TaskModuleAdapter
        while (adapter.data.isEmpty()) idleMain()
        assertEquals(listOf("新员工学习地图", "安全知识考试", "岗位技能考试"), adapter.data.map { it.name })
        assertEquals("u1001", server.requestsTo("biz-oim/task/examTasks").single().param("userId"))
    }

    @Test
    fun actionsWithoutScreenAnswerUnsupported() {
        val result = CC.obtainBuilder("biz_task_provide").setActionName("task_click_scan_provide").build().call()
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, result.code)
    }
}
