/*
 * Checks that each exam call of ExamDetail2Model posts the expected JSON body to the stub server
 * and that the parsed reply carries the expected fields. The await helper subscribes, waits until
 * a value arrives, and pairs that value with the body of the latest request to the matching path.
 * Each call must therefore be awaited before the next call to the same path is made.
 */
package com.galmetra.android.defaults.exam.model

import com.galmetra.idleUntil
import io.reactivex.Observable
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ExamDetail2ModelTest {
    /**
     * A fresh stub server is started for each test instance, and tearDown stops it after each
     * test.
     */
    private val server = StubServer.start()
    private val model = ExamDetail2Model()

    @After
    fun tearDown() = server.stop()

    /** The answer and the body the stand-in got. */
    private fun <T> Observable<T>.await(path: String) = test().let { observer ->
        idleUntil { observer.valueCount() > 0 }
        // single() fails if more than one value was emitted; last() picks this call's request when
        // the same path was already hit earlier in the test.
        observer.values().single() to server.requestsTo("biz-oim/exam/v2/$path").last().body
    }

    @Test
    fun enterExamChecksConfirmCode() {
        val (right, body) = model.enterMyExamPaper("6612", "e1").await("enterMyExamPaper")
        assertEquals("""{"confirmCode":"6612","examId":"e1"}""" to "安全知识考试", body to right.bizResult!!.paperName)
        // Same exam id with another code: the server answers with an error code and message, which
        // the model still emits as a value rather than as an error.
        val wrong = model.enterMyExamPaper("0000", "e1").await("enterMyExamPaper").first
        assertEquals(2001 to "确认码错误", wrong.code to wrong.msg)
    }

    @Test
    fun examViewExerciseAndErrorViewEmitThePaper() {
        val (view, viewBody) = model.myExamPaperView("e1").await("myExamPaperView")
        assertEquals("""{"examId":"e1"}""" to "安全知识考试", viewBody to view.bizResult!!.paperName)
        // Both exercise calls are expected to send this same body.
        val exercise = """{"exerciseId":"x1","version":"2"}"""
        val (paper, body) = model.getEnterMyExercisePaper("x1", "2").await("enterMyExercisePaper")
        assertEquals(exercise to "安全知识练习", body to paper.bizResult!!.paperName)
        val (errors, errorsBody) = model.getExercisePaperErrorView("x1", "2").await("exercisePaperErrorView")
        assertEquals(exercise to listOf("高处作业的高度下限是多少米？"), errorsBody to errors.bizResult!!.questions)
    }
}
