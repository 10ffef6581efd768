/*
 * Models a task delivered as JSON, with one subclass per module type that fixes taskType to the
 * matching TaskModuleBean constant. Sharing uses url as it is. Opening a task views that url and
 * marks whether the request came from the task index.
 */
package com.galmetra.biz.task.mvp.model.bean

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galmetra.biz.task.R

/** 任务 ("biz_task_provide" 以 JSON 给出)；taskType 即其模块类型 */
abstract class OldTaskBean {
    var id: String? = null
    var name: String? = null
    var url: String? = null
    /**
     * Mutable so that TaskModuleAdapter can apply the recommendation state the server returns.
     */
    var isRecommend = false
    abstract val taskType: String

    fun getShareUrl() = url

    fun getTaskShareTitle(context: Context) = context.getString(R.string.biz_task_share_title, name)

    fun getIntentByTaskType(context: Context, isFromTaskIndex: Boolean): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra("is_from_task_index", isFromTaskIndex)
}

class OldTaskCourseBean : OldTaskBean() {
    override val taskType get() = TaskModuleBean.TYPE_COURSE
}

class OldTaskStudyMapBean : OldTaskBean() {
    override val taskType get() = TaskModuleBean.TYPE_STUDY_MAP
}

class OldTaskExamBean : OldTaskBean() {
    override val taskType get() = TaskModuleBean.TYPE_EXAM
}

class OldTaskSurveyBean : OldTaskBean() {
    override val taskType get() = TaskModuleBean.TYPE_SURVEY
}

class OldTaskEvaluationBean : OldTaskBean() {
    override val taskType get() = TaskModuleBean.TYPE_EVALUATION
}
