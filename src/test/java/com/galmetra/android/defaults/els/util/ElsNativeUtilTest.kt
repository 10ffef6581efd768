package com.galmetra.android.defaults.els.util

import android.app.Activity
import android.content.Intent
import android.view.*
import android.widget.*
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.app.business.x5.X5WebView
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo
import com.galmetra.android.defaults.els.adapter.*
import com.galmetra.android.defaults.els.ui.*
import com.galmetra.idleMain
import com.galmetra.latestToast
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.utils.TbcSPUtils
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ElsNativeUtilTest {
    private lateinit var server: StubServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","corpCode":"demo"}""")
        TbcSPUtils.getSP().put("material_info", "{\"up_my_course\":\"${server.url()}/course\"}")
        TbcSPUtils.getSP().put("mobile_app_list", """[{"appCode":"up_my_course","appName":"我的课程"}]""")
        activity = Robolectric.buildActivity(ElsDetailNewActivity::class.java, Intent().putExtra("courseId", "c0")).setup().get()
    }

    @After
    fun tearDown() = server.stop()

    private fun check(courseId: String): Pair<Intent, Int>? {
        ElsNativeUtil.checkUserCanLoadCourse(courseId, activity)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        repeat(500) { if (dialog.isShowing) Thread.sleep(20).also { idleMain() } }
        assertFalse(dialog.isShowing)
        return shadowOf(activity).nextStartedActivityForResult?.let { it.intent to it.requestCode }
    }

    @Test
    fun permittedCourseOpensDetailForResultOrForZoCorpTheWebPage() {
        val (detail, code) = check("c1")!!
        assertEquals(ElsDetailNewActivity::class.java.name, detail.component!!.className)
        assertEquals(513, code)
        TbcSPUtils.getSP().put("els_sco_info_s1", """{"scoId":"s1","scoName":"第一讲","courseId":"c1"}""")
        val scos = Robolectric.buildActivity(ElsDetailNewActivity::class.java, detail).setup().get()
        shadowOf(scos.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView).performItemClick(0)
        val play = shadowOf(scos).nextStartedActivity
        assertEquals(listOf("s1", "c1"), listOf(play.getStringExtra("sco_id"), play.getStringExtra("course_id")))
        TbcSPUtils.getSP().put("is_zo_dz_corp", true)
        assertEquals(ElsDetailNewActivity::class.java.name, check("c2")!!.first.component!!.className)
        val web = check("c1")!!.first
        assertEquals(ElsMainActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.startsWith("https://127.0.0.1"))
        val page = Robolectric.buildActivity(ElsMainActivity::class.java, web).setup().get()
        assertEquals("我的课程", page.findViewById<TextView>(R.id.tvTitleBarTitle)!!.text)
        assertEquals(web.getStringExtra("url"), shadowOf(page.findViewById<X5WebView>(R.id.els_main_webview)!!.view as android.webkit.WebView).lastLoadedUrl)
    }

    @Test
    fun noPermissionOrServerErrorToasts() {
        assertNull(check("c3"))
        assertEquals("您没有学习该课程的权限", latestToast())
        assertNull(check("c9"))
        assertEquals("课程不存在", latestToast())
    }

    @Test
    @Config(qualifiers = "hdpi")
    fun otherCalls() {
        assertFalse(ElsNativeUtil.getCheckUserCanLoadCourse("APPLYING"))
        assertTrue(ElsNativeUtil.getCheckUserCanLoadCourse("SELECTED"))
        fun courses() = listOf("c1", "c2").map { ElsCourseInfo().apply { id = it } }
        val list = ElsListAdapter(courses())
        val categories = ElsCategoriesAdapter(courses())
        val categoriesList = ElsCategoriesListAdapter(courses())
        ElsNativeUtil.changeStatus(true, "c1", list)
        ElsNativeUtil.changeStatus(false, "c2", categories)
        ElsNativeUtil.changeStatus(true, "c2", categoriesList)
        assertEquals(listOf("SELECTED", null), list.data.map { it.courseStatus })
        assertEquals(listOf(null, "UNCHECKED"), categories.data.map { it.courseStatus })
        assertEquals(listOf(null, "SELECTED"), categoriesList.data.map { it.courseStatus })
        assertEquals("https://a/b", ElsNativeUtil.getLink("http://a/b", "https"))
        assertEquals("http://a/b", ElsNativeUtil.getLink("https://a/b", "http"))
        assertEquals(listOf("85.5", "90", "100"), listOf("85.50", "90.00", "100").map { ElsNativeUtil.getScore(it) })
        assertEquals(20f, ElsNativeUtil.px2dip(activity, 30f))
        val text = TextView(activity)
        ElsNativeUtil.checkBg(text, text, true)
        assertEquals(0xFF679FE4.toInt(), text.currentTextColor)
        assertEquals(22, text.paddingTop)
        ElsNativeUtil.checkBg(text, text, false)
        assertEquals(0xFF999999.toInt(), text.currentTextColor)
        ElsNativeUtil.checkElsEvaluateChoiceBg(text, text, true)
        assertEquals(0xFFFFFFFF.toInt(), text.currentTextColor)
        ElsNativeUtil.checkElsEvaluateChoiceBg(text, text, false)
        assertEquals(0xFF333333.toInt(), text.currentTextColor)
        ElsNativeUtil.openElsMainActivity(activity, courses()[0], "https", "")
        assertNull(shadowOf(activity).nextStartedActivity)
        ElsNativeUtil.openElsMainActivity(activity, courses()[0], "https", "task")
        assertEquals("task", shadowOf(activity).nextStartedActivity.getStringExtra(ElsMainActivity.FROM))
    }
}
