/*
 * Defines the task home roles: the presenter fetches headline news, uncompleted counts per module
 * and all tasks, and the view receives each result through the matching method.
 */
package com.galmetra.biz.task.mvp.contract

import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsBean
import com.galmetra.biz.task.mvp.model.bean.TaskModuleBean
import com.galmetra.biz.task.mvp.model.bean.UnCompleteCountMapBean
import com.galmetra.lib.base.base.IBaseView

interface TaskIndexContract {
    interface View : IBaseView {
        fun getHeadlineNewsResult(headlineNewsList: MutableList<HeadlineNewsBean>)
        fun getUnCompleteCountMapResult(unCompleteCountMapBean: UnCompleteCountMapBean)
        fun getAllTaskResult(taskList: MutableList<TaskModuleBean>)
    }

    interface Presenter {
        fun getHeadlineNews()
        fun getUnCompleteCountMap()
        fun getAllTask()
    }
}
