/*
 * Holds one task module: a sort key, a type string and its data items, ordered from the largest
 * sort first.
 */
package com.galmetra.biz.task.mvp.model.bean

/**
 * **描述:** 任务模块
 */
data class TaskModuleBean(var sort: Int,
                          var type: String,
                          var data: List<Any>) : Comparable<TaskModuleBean> {

    companion object {
        const val TYPE_COURSE = "course"
        const val TYPE_STUDY_MAP = "study_map"
        const val TYPE_EXAM = "exam"
        const val TYPE_EVALUATION = "evaluation"
        const val TYPE_SURVEY = "survey"
    }

    /**
     * For this sort 3 against other sort 5, it returns 5 - 3 = 2, so this module comes after the
     * other.
     */
    override fun compareTo(other: TaskModuleBean): Int {
        //以bean.sort降序排列(从大到小)
        return other.sort - sort
    }

    /**
     * The data list is ignored, so modules with the same sort and type count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is TaskModuleBean && sort == other.sort && type == other.type
    }

    override fun hashCode(): Int {
        return sort * 31 + type.hashCode()
    }

}
