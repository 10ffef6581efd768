/*
 * Aliases three task-type keys to the TaskModuleBean constants, so both names always hold the same
 * value.
 */
package com.galmetra.biz.task.ui

import com.galmetra.biz.task.mvp.model.bean.TaskModuleBean

object KeyConstant {
    const val TASK_TYPE_COURSE = TaskModuleBean.TYPE_COURSE
    const val TASK_TYPE_ONLINE_EXAM = TaskModuleBean.TYPE_EXAM
    const val TASK_TYPE_STUDY_MAP = TaskModuleBean.TYPE_STUDY_MAP
}
