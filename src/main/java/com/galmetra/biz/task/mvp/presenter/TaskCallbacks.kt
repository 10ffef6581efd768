/*
 * Bridges CC component calls to RxJava. Each callback parses the JSON string that a call answers
 * into a typed list and emits it on its emitter. The concrete classes only bind the element type,
 * so Gson builds the matching OldTaskBean subclass with its fixed taskType. A failed call still
 * emits, so the subscriber gets one list for every result.
 */
package com.galmetra.biz.task.mvp.presenter

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.biz.task.mvp.model.bean.OldTaskCourseBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskEvaluationBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskExamBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskStudyMapBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskSurveyBean
import com.google.gson.reflect.TypeToken
import io.reactivex.ObservableEmitter

/** Emits the task list that the call answers as JSON (no-key data); an empty list when it fails. */
open class TaskListCallback<T>(private val emitter: ObservableEmitter<List<T>>, private val cls: Class<T>) :
    IComponentCallback {
    override fun onResult(cc: CC?, result: CCResult) {
        // TypeToken.getParameterized builds the list type at runtime because erasure hides T; for
        // example, cls OldTaskExamBean gives ArrayList<OldTaskExamBean>.
        val list: ArrayList<T>? = if (result.isSuccess) GsonUtils.fromJson(result.getDataItemWithNoKey<String>(),
            TypeToken.getParameterized(ArrayList::class.java, cls).type) else null
        emitter.onNext(list ?: ArrayList())
    }
}

class CourseTaskCallback(emitter: ObservableEmitter<List<OldTaskCourseBean>>) :
    TaskListCallback<OldTaskCourseBean>(emitter, OldTaskCourseBean::class.java)

class StudyMapTaskCallback(emitter: ObservableEmitter<List<OldTaskStudyMapBean>>) :
    TaskListCallback<OldTaskStudyMapBean>(emitter, OldTaskStudyMapBean::class.java)

class ExamTaskCallback(emitter: ObservableEmitter<List<OldTaskExamBean>>) :
    TaskListCallback<OldTaskExamBean>(emitter, OldTaskExamBean::class.java)

class SurveyTaskCallback(emitter: ObservableEmitter<List<OldTaskSurveyBean>>) :
    TaskListCallback<OldTaskSurveyBean>(emitter, OldTaskSurveyBean::class.java)

class EvaluationTaskCallback(emitter: ObservableEmitter<List<OldTaskEvaluationBean>>) :
    TaskListCallback<OldTaskEvaluationBean>(emitter, OldTaskEvaluationBean::class.java)
