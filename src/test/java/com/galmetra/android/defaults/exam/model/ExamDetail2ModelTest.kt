package com.galmetra.android.defaults.exam.model

import com.galmetra.android.defaults.exam.domain.ExamPagerBean
import com.galmetra.idleMain
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ExamDetail2ModelTest {
    private lateinit var server: StubServer
    private val model = ExamDetail2Model()

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear()
    }

    @After
    fun tearDown() = server.stop()

    /** Results arrive on the main looper, which is this thread. */
    private fun Observable<BaseResponse<ExamPagerBean>>.await(): BaseResponse<ExamPagerBean> {
        val observer = test()
        while (observer.valueCount() == 0 && observer.errorCount() == 0) idleMain()
        return observer.values().single()
    }

    private fun lastBody(path: String) = server.requestsTo("biz-oim/exam/v2/$path").last().body

    @Test
    fun enterExamChecksConfirmCode() {
        val paper = model.enterMyExamPaper("6612", "e1").await().bizResult!!
        assertEquals("安全知识考试", paper.paperName)
        assertEquals(2, paper.questions!!.size)
        assertEquals("""{"confirmCode":"6612","examId":"e1"}""", lastBody("enterMyExamPaper"))
        val wrong = model.enterMyExamPaper("0000", "e1").await()
        assertEquals(2001, wrong.code)
        assertEquals("确认码错误", wrong.msg)
    }

    @Test
    fun examViewExerciseAndErrorViewEmitThePaper() {
        assertEquals("安全知识考试", model.myExamPaperView("e1").await().bizResult!!.paperName)
        assertEquals("""{"examId":"e1"}""", lastBody("myExamPaperView"))
        assertEquals(2, model.getEnterMyExercisePaper("x1", "2").await().bizResult!!.questions!!.size)
        assertEquals("""{"exerciseId":"x1","version":"2"}""", lastBody("enterMyExercisePaper"))
        assertEquals(listOf("高处作业的高度下限是多少米？"), model.getExercisePaperErrorView("x1", "2").await().bizResult!!.questions)
        assertEquals("""{"exerciseId":"x1","version":"2"}""", lastBody("exercisePaperErrorView"))
    }
}
