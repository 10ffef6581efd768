/*
 * Presenter that loads headline news, per-type uncompleted counts and the combined task list for
 * the task index view. Each request first checks that a view is attached and then subscribes to
 * its source. It hands the resulting Disposable to addSubscription so the base presenter keeps
 * hold of it. getAllTask builds one Observable per enabled task source, each backed by an
 * asynchronous CC component call. It zips them, wraps every non-empty list as a TaskModuleBean and
 * sorts the modules before passing them to the view.
 */
package com.galmetra.biz.task.mvp.presenter

import com.billy.cc.core.component.CC
import com.galmetra.biz.task.mvp.contract.TaskIndexContract
import com.galmetra.biz.task.mvp.model.TaskIndexModel
import com.galmetra.biz.task.mvp.model.bean.OldTaskCourseBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskEvaluationBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskExamBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskStudyMapBean
import com.galmetra.biz.task.mvp.model.bean.OldTaskSurveyBean
import com.galmetra.biz.task.mvp.model.bean.TaskModuleBean
import com.galmetra.lib.base.base.BasePresenter
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class TaskIndexPresenter : BasePresenter<TaskIndexContract.View>(), TaskIndexContract.Presenter {

    private val taskIndexModel by lazy { TaskIndexModel() }

    private val isExistCourseApp by lazy {
        false
    }
    /**
     * These lazy flags are computed once per presenter and decide which sources getAllTask zips;
     * the study map and exam flags are true only when a provider for that interface is registered.
     */
    private val isExistStudyMapApp by lazy { ProviderUtils.getProvider(IStudyMapTaskProvide::class.java) != null }
    private val isExistExamApp by lazy { ProviderUtils.getProvider(IExamTaskProvide::class.java) != null }
    private val isExistSurveyApp by lazy {
        false
    }
    private val isExistEvaluationApp by lazy {
        false
    }

    /**
     * Observable.create is cold, so although this instance is cached lazily, every subscription
     * issues a new CC call; the emitter goes to the callback object, so this observable's values
     * and termination come from that callback.
     */
    private val courseObservable by lazy<Observable<List<OldTaskCourseBean>>> {
        Observable.create { emitter: ObservableEmitter<List<OldTaskCourseBean>> ->
            CC.obtainBuilder("biz_task_provide").setActionName("task_course_task_provide").build().callAsyncCallbackOnMainThread(CourseTaskCallback(emitter))
        }
    }
    private val studyMapObservable by lazy<Observable<List<OldTaskStudyMapBean>>> {
        Observable.create { emitter: ObservableEmitter<List<OldTaskStudyMapBean>> ->
            CC.obtainBuilder("biz_task_provide").setActionName("task_study_map_task_provide").build().callAsyncCallbackOnMainThread(StudyMapTaskCallback(emitter))
        }
    }
    private val examObservable by lazy<Observable<List<OldTaskExamBean>>> {
        Observable.create { emitter: ObservableEmitter<List<OldTaskExamBean>> ->
            CC.obtainBuilder("biz_task_provide").setActionName("task_exam_task_provide").build().callAsyncCallbackOnMainThread(ExamTaskCallback(emitter))
        }
    }
    private val surveyObservable by lazy<Observable<List<OldTaskSurveyBean>>> {
        Observable.create { emitter: ObservableEmitter<List<OldTaskSurveyBean>> ->
            CC.obtainBuilder("biz_task_provide").setActionName("task_survey_task_provide").build().callAsyncCallbackOnMainThread(SurveyTaskCallback(emitter))
        }
    }
    private val evaluationObservable by lazy<Observable<List<OldTaskEvaluationBean>>> {
        Observable.create { emitter: ObservableEmitter<List<OldTaskEvaluationBean>> ->
            CC.obtainBuilder("biz_task_provide").setActionName("task_evaluation_task_provide").build().callAsyncCallbackOnMainThread(EvaluationTaskCallback(emitter))
        }
    }

    override fun getHeadlineNews() {
        checkViewAttached()
        // Only the bizResult field reaches the view; errors are printed and the view is not told.
        val disposable = taskIndexModel.getHeadlineNews()
            .subscribe(Consumer { it ->
                mRootView?.getHeadlineNewsResult(it.bizResult)
            }, Consumer<Throwable> { it.printStackTrace() })
        addSubscription(disposable)
    }

    override fun getUnCompleteCountMap() {
        checkViewAttached()
        val disposable = taskIndexModel.getUnCompleteCountMap()
            .subscribe(Consumer { it ->
                mRootView?.getUnCompleteCountMapResult(it.bizResult)
            }, Consumer<Throwable> { it.printStackTrace() })
        addSubscription(disposable)
    }

    override fun getAllTask() {
        checkViewAttached()
        // The element type is erased, so the zip function below must recover each source's type
        // from the first item in its list.
        val observableList = ArrayList<Observable<*>>()
        if (isExistCourseApp) {
            observableList.add(courseObservable)
        }
        if (isExistStudyMapApp) {
            observableList.add(studyMapObservable)
        }
        if (isExistExamApp) {
            observableList.add(examObservable)
        }
        if (isExistSurveyApp) {
            observableList.add(surveyObservable)
        }
        if (isExistEvaluationApp) {
            observableList.add(evaluationObservable)
        }
        // Zip waits for one emission from every included source before combining; an error from
        // any source fails the whole call, and if no source is enabled the zip completes without
        // emitting, so getAllTaskResult is not called.
        val disposable = Observable.zip(observableList, Function<Array<Any>, ArrayList<TaskModuleBean>> { objects ->
            // Wrap each non-empty result list as a module according to its element type
            val list = ArrayList<TaskModuleBean>()
            objects.forEach {
                // Empty lists or values that are not ArrayList are skipped, since the type test
                // below needs a first element.
                if (it is ArrayList<*> && it.isNotEmpty()) {
                    if (it[0] is OldTaskCourseBean) {
                        // Each type gets a fixed number, from 5 for course down to 1 for
                        // evaluation, along with its key.
                        list.add(TaskModuleBean(5, "course", it as List<Any>))
                    }
                    if (it[0] is OldTaskStudyMapBean) {
                        list.add(TaskModuleBean(4, "study_map", it as List<Any>))
                    }
                    if (it[0] is OldTaskExamBean) {
                        list.add(TaskModuleBean(3, "exam", it as List<Any>))
                    }
                    if (it[0] is OldTaskSurveyBean) {
                        list.add(TaskModuleBean(2, "survey", it as List<Any>))
                    }
                    if (it[0] is OldTaskEvaluationBean) {
                        list.add(TaskModuleBean(1, "evaluation", it as List<Any>))
                    }
                }
            }
            // Sorting relies on TaskModuleBean's own Comparable ordering, so the output order does
            // not depend on the order the sources were added.
            list.sort()
            list
        }).compose(SchedulerUtils.ioToMain())
            .subscribe(Consumer {
                // ioToMain runs the zip off the main thread and delivers this callback on the main
                // thread.
                mRootView?.getAllTaskResult(it)
            }, Consumer {
                // Errors whose message is null are dropped without notifying the view.
                it.message?.let { mRootView?.showMessage(it) }
            })
        addSubscription(disposable)
    }

}
