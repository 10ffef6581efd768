package com.galmetra.android.defaults.exam.model

import com.galmetra.android.defaults.exam.domain.ExamPagerBean
import com.galmetra.idleMain
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.Observable
import org.junit.*
import org.junit.Assert.assertEquals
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

    /** The answer (delivered on the main looper, this thread) and the body the stand-in got. */
    private fun Observable<BaseResponse<ExamPagerBean>>.await(path: String): Pair<BaseResponse<ExamPagerBean>, String> {
        val observer = test()
        while (observer.valueCount() == 0 && observer.errorCount() == 0) idleMain()
        return observer.values().single() to server.requestsTo("biz-oim/exam/v2/$path").last().body
    }

    @Test
    fun enterExamChecksConfirmCode() {
        val (right, body) = model.enterMyExamPaper("6612", "e1").await("enterMyExamPaper")
        assertEquals("""{"confirmCode":"6612","examId":"e1"}""", body)
        assertEquals("安全知识考试" to 2, right.bizResult!!.run { paperName to questions!!.size })
        val wrong = model.enterMyExamPaper("0000", "e1").await("enterMyExamPaper").first
        assertEquals(2001 to "确认码错误", wrong.code to wrong.msg)
    }

    @Test
    fun examViewExerciseAndErrorViewEmitThePaper() {
        val (view, viewBody) = model.myExamPaperView("e1").await("myExamPaperView")
        assertEquals("""{"examId":"e1"}""" to "安全知识考试", viewBody to view.bizResult!!.paperName)
        val exercise = """{"exerciseId":"x1","version":"2"}"""
        val (paper, body) = model.getEnterMyExercisePaper("x1", "2").await("enterMyExercisePaper")
        assertEquals(exercise to 2, body to paper.bizResult!!.questions!!.size)
        val (errors, errorsBody) = model.getExercisePaperErrorView("x1", "2").await("exercisePaperErrorView")
        assertEquals(exercise to listOf("高处作业的高度下限是多少米？"), errorsBody to errors.bizResult!!.questions)
    }
}
