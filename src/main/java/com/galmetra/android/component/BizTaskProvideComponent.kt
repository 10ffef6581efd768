package com.galmetra.android.component

import android.app.Activity
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.android.defaults.els.util.ElsNativeUtil
import com.galmetra.biz.task.mvp.model.bean.OldTaskBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskCourseBean
import com.galmetra.biz.task.mvp.presenter.IExamTaskProvide
import com.galmetra.biz.task.mvp.presenter.IStudyMapTaskProvide
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.net.BaseResponse
import com.galmetra.lib.base.net.createApiService
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

/** 任务首页的任务列表（"biz_task_provide"）；应用启动时注册到 CC 与 ProviderUtils */
class BizTaskProvideComponent : IComponent, IStudyMapTaskProvide, IExamTaskProvide {

    interface TaskProvideService {
        @GET("task/studyMapTasks")
        fun getStudyMapTasks(@Query("userId") userId: String?): Observable<BaseResponse<JsonElement>>

        @GET("task/examTasks")
        fun getExamTasks(@Query("userId") userId: String?): Observable<BaseResponse<JsonElement>>
    }

    override fun getName(): String = "biz_task_provide"

    /**
     * The two task lists answer later, with the user's list from the server as JSON; a clicked task
     * (the task as JSON from the item, the task itself from its status button) opens at once: a
     * course through the course check, a study map or exam as its page in "biz_web"; every other
     * action (its screen is not in this program) answers the unsupported-action error at once.
     */
    override fun onCall(cc: CC): Boolean {
        val userId = GlobalData.getInstance().userInfo?.userId
        val tasks = when (cc.actionName) {
            "task_study_map_task_provide" -> createApiService<TaskProvideService>().getStudyMapTasks(userId)
            "task_exam_task_provide" -> createApiService<TaskProvideService>().getExamTasks(userId)
            "task_click_course_detail_provide", "task_click_study_map_detail_provide", "task_click_exam_detail_provide" -> {
                val param = cc.getParamItemWithNoKey<Any>()
                val task = param as? OldTaskBean ?: GsonUtils.fromJson(param as String, OldTaskCourseBean::class.java)
                if (cc.actionName == "task_click_course_detail_provide") {
                    ElsNativeUtil.checkUserCanLoadCourse(task.id, cc.context as Activity)
                    CC.sendCCResult(cc.callId, CCResult.success())
                } else {
                    // 学习地图、考试任务：在网页中打开任务的页面
                    CC.sendCCResult(cc.callId, CC.obtainBuilder("biz_web").setActionName("web_intent_to_tbc_web_activity")
                        .setContext(cc.context).addParam("web_intent_data", Bundle().apply {
                            putString("web_intent_data_title", task.name)
                            putInt("web_intent_data_type", WebBizConstant.WebJSBridgeType.OTHER_LINK.value)
                            putString("web_intent_data_url", task.url)
                        }).build().call())
                }
                return false
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
        tasks.subscribe({
            CC.sendCCResult(cc.callId, if (it.isSuccessful()) CCResult.successWithNoKey(it.bizResult.toString()) else CCResult.error(it.msg))
        }, { CC.sendCCResult(cc.callId, CCResult.error(it.message)) })
        return true
    }
}
