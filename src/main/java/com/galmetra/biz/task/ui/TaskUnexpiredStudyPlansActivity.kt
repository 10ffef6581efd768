/*
 * Lists the names of the user's planned courses in a plain ListView. It loads once when the page
 * starts, and the empty view is attached for when the list has no items.
 */
package com.galmetra.biz.task.ui

import android.widget.ArrayAdapter
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.model.TaskIndexModel
import com.galmetra.lib.base.base.BaseActivity
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.biz_task_unexpired_study_plans_activity.*

/** 安排的课程：按名称列出，没有时显示空提示 */
class TaskUnexpiredStudyPlansActivity : BaseActivity() {
    private var disposable: Disposable? = null

    override fun layoutId() = R.layout.biz_task_unexpired_study_plans_activity

    override fun initView() {
        setLeftViewShowAndListener()
        setActTitle(getString(R.string.biz_task_arrange_courses))
    }

    override fun startLoad() {
        disposable = TaskIndexModel().getPlanCourses().subscribe({
            lvTaskPlanCourses.emptyView = tvTaskPlanCoursesEmpty
            // bizResult may be null; orEmpty turns that into an empty list, which leaves the empty
            // view showing.
            lvTaskPlanCourses.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, it.bizResult.orEmpty())
        }, { it.printStackTrace() })
    }

    // Disposing first stops a late answer from touching the views of a destroyed page.
    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
