/*
 * Shows the tasks of all modules as one flat list, each row with a name, a share button, a
 * recommend checkbox and a status button. Child clicks go through the adapter's item-child
 * listener, while a tap on the whole row reports the task's type and bean to
 * OnTaskItemClickListener. Recommendation toggles go to the server, and the row is redrawn from
 * its answer.
 */
package com.galmetra.biz.task.ui.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.model.TaskIndexModel
import com.galmetra.biz.task.mvp.model.bean.OldTaskBean
import com.galmetra.biz.task.mvp.model.bean.TaskModuleBean

/** 任务列表：各模块的任务依模块顺序排成一列 */
class TaskModuleAdapter : BaseQuickAdapter<OldTaskBean, BaseViewHolder>(R.layout.biz_task_index_task_item) {

    interface OnTaskItemClickListener {
        fun onTaskItemClick(type: String, data: Any?)
    }

    private var onTaskItemClickListener: OnTaskItemClickListener? = null

    fun setOnTaskItemClickListener(listener: OnTaskItemClickListener) {
        onTaskItemClickListener = listener
    }

    fun notifyDataSetChangedWithNewDiffData(list: List<TaskModuleBean>) {
        // Keeps module order and then each module's own order; for example, module A with 2 tasks
        // followed by B with 1 gives rows A1, A2, B1. The cast throws for any element that is not
        // an OldTaskBean.
        setNewData(list.flatMap { module -> module.data.map { it as OldTaskBean } })
    }

    override fun convert(helper: BaseViewHolder, item: OldTaskBean) {
        helper.setText(R.id.tvTaskIndexTaskItemName, item.name)
            .addOnClickListener(R.id.ivTaskIndexTaskItemShare, R.id.cbTaskIndexTaskItemIsRecommend,
                R.id.btnTaskIndexTaskItemStatus)
        helper.getView<CheckBox>(R.id.cbTaskIndexTaskItemIsRecommend).isChecked = item.isRecommend
        // Set again on every bind, so a recycled row reports its current item.
        helper.itemView.setOnClickListener { onTaskItemClickListener?.onTaskItemClick(item.taskType, item) }
    }

    /** 推荐或取消推荐：发给服务端，按其应答的推荐状态重绘列表 (position 未用) */
    @Suppress("UNUSED_PARAMETER")
    fun recommendOrCancelRecommend(position: Int, item: OldTaskBean) {
        TaskIndexModel().recommend(item.id, !item.isRecommend).subscribe({
            // After an unsuccessful answer or an error, the redraw resets the checkbox from the
            // unchanged isRecommend, which undoes the user's tap.
            if (it.isSuccessful()) item.isRecommend = it.bizResult
            notifyDataSetChanged()
        }, {
            notifyDataSetChanged()
        })
    }
}
