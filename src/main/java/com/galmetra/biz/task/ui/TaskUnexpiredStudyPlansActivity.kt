package com.galmetra.biz.task.ui

import com.galmetra.biz.task.R
import com.galmetra.lib.base.base.BaseActivity

/** 安排的课程 */
class TaskUnexpiredStudyPlansActivity : BaseActivity() {
    override fun layoutId() = R.layout.biz_task_unexpired_study_plans_activity

    override fun initView() {
        setLeftViewShowAndListener()
        setActTitle(getString(R.string.biz_task_arrange_courses))
    }
}
