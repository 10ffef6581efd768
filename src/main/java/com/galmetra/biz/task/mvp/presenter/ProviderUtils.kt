/*
 * Keeps registered providers in a copy-on-write list, so lookups can run while other code
 * registers. getProvider returns the first registered object that is an instance of the requested
 * type, or null.
 */
package com.galmetra.biz.task.mvp.presenter

import java.util.concurrent.CopyOnWriteArrayList

/** 任务提供者：应用启动时注册 ("biz_task_provide" 组件实现下面的接口) */
object ProviderUtils {
    private val providers = CopyOnWriteArrayList<Any>()

    fun registerProvider(provider: Any) {
        providers.add(provider)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getProvider(cls: Class<T>): T? = providers.firstOrNull { cls.isInstance(it) } as T?
}

/** 提供学习地图任务：task_study_map_task_provide */
interface IStudyMapTaskProvide

/** 提供考试任务：task_exam_task_provide */
interface IExamTaskProvide
