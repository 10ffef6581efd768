/*
 * Builds the task home screen: a welcome header with a rolling headline-news row and a block of
 * four pending-count entries, a list of task modules, and a toolbar that changes look as the list
 * scrolls. startLoad asks the presenter for headline news and then calls refreshLayout, which
 * requests the pending counts and the task list; pull-to-refresh repeats only refreshLayout. Each
 * presenter callback ends the refresh animation and updates the one lazily inflated headerView
 * that the adapter shows as its header. The refresh header and the scroll listener share mOffset
 * and mScrollY to move the parallax background and pick a toolbar mode in setHeaderBlockLayout.
 * The visibility of viewLine set by that mode later decides the status-bar font in
 * initImmersionBar.
 */
package com.galmetra.biz.task.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
import com.galmetra.biz.task.R
import com.galmetra.biz.task.mvp.contract.TaskIndexContract
import com.galmetra.biz.task.mvp.model.bean.HeadlineNewsBean
import com.galmetra.biz.task.mvp.model.bean.TaskModuleBean
import com.galmetra.biz.task.mvp.model.bean.UnCompleteCountMapBean
import com.galmetra.biz.task.mvp.presenter.TaskIndexPresenter
import com.galmetra.biz.task.ui.adapter.TaskModuleAdapter
import com.galmetra.lib.base.base.BaseMvpFragment
import com.galmetra.lib.base.bean.MobileAppBean
import com.galmetra.lib.base.bean.UserInfoBean
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.utils.DateUtils
import com.galmetra.lib.base.utils.FastClickUtil
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import com.galmetra.lib.base.weiget.RecycleViewDivider
import kotlinx.android.synthetic.main.biz_task_index_fragment.*
import kotlinx.android.synthetic.main.biz_task_index_fragment_header_view.*
import kotlinx.android.synthetic.main.biz_task_index_fragment_header_view.view.*

class TaskIndexFragment : BaseMvpFragment<TaskIndexPresenter>(), TaskIndexContract.View {
    companion object {

        /**
         * Toolbar modes passed to setHeaderBlockLayout: 0 and 1 are the two end states, while 2
         * and 3 are the fading states between them.
         */
        private const val HEADER_BLOCK_DEFAULT = 0
        private const val HEADER_BLOCK_PUSH_UP = 1
        private const val HEADER_BLOCK_GRADIENT_FROM_DEFAULT = 2
        private const val HEADER_BLOCK_GRADIENT_TO_PUSH_UP = 3
        /**
         * App codes looked up by getMobileAppName in the stored mobile app list, so that entry
         * titles can use the names from that list.
         */
        private const val TMS_MY_TMS = "tms_my_tms"
        private const val TAM_ACTIVITY_MANAGE = "tam_activity_manage"
        private const val QLF_MANAGE = "qlf_manage"
    }

    // Half of the refresh header's pull distance, updated in onHeaderMoving; the parallax image is
    // placed at mOffset - mScrollY.
    private var mOffset = 0f
    // Running sum of every dy the list has reported, which is the list's scroll position in
    // pixels. Example: after pulling the header down 200 px (mOffset 100) and scrolling up 30 px,
    // the image sits at translationY 70.
    private var mScrollY = 0f
    // Parsed once from the "user_info" JSON in shared preferences and may be null; every reader
    // falls back to an empty user name.
    private val userInfo by lazy {
        GsonUtils.fromJson<UserInfoBean?>(TbcSPUtils.getSP().getString("user_info"), UserInfoBean::class.java)
    }
    // Inflated once with no parent and added to the adapter as its header; all later header
    // updates go through this same instance.
    private val headerView by lazy {
        View.inflate(mContext, R.layout.biz_task_index_fragment_header_view, null)
    }
    private val taskModuleAdapter by lazy {
        TaskModuleAdapter()
    }


    override fun createPresenter(): TaskIndexPresenter = TaskIndexPresenter()

    override fun layoutId(): Int = R.layout.biz_task_index_fragment

    // viewLine is GONE only in the default (transparent) toolbar mode, so light status-bar text is
    // used over the image and dark text over the white push-up toolbar.
    override fun initImmersionBar() {
        if (viewLine.visibility == View.GONE) {
            changeStatusBarMode(false)
        } else {
            changeStatusBarMode(true)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-applies the status-bar font that matches the current toolbar mode each time this
        // fragment becomes visible again.
        initImmersionBar()
    }

    override fun initView() {
        // Runs first so the toolbar is in its default mode before any list or refresh listener can
        // fire.
        setTitleLayoutAndScrollEffect()

        val userName = userInfo?.userName ?: ""
        headerView.apply {
            tvTaskIndexTitleUser.text = ResUtils.getString(R.string.biz_task_welcome_username, userName)
            tvTaskIndexTitleDate.text = ResUtils.getString(R.string.biz_task_welcome_date,
                DateUtils.getCurrentDate())
        }

        ivTaskIndexTitleScan.setOnClickListener {
            CC.obtainBuilder("biz_task_provide")
                .setActionName("task_click_scan_provide")
                .setContext(mContext)
                .build()
                .call()
        }

        ivTaskIndexTitleSearch.setOnClickListener {
            CC.obtainBuilder("biz_task_provide")
                .setActionName("task_click_search_provide")
                .setContext(mContext)
                .build()
                .call()
        }

        // Only pull-to-refresh is used; it reloads the counts and tasks but not the headline news.
        refreshTaskIndexLayout.setEnableLoadMore(false)
        refreshTaskIndexLayout.setOnRefreshListener {
            refreshLayout()
        }

        headerView.apply {

            // Stays hidden until getHeadlineNewsResult gets at least one title or getAllTaskResult
            // decides to show it.
            llTaskIndexHeadlineNews.visibility = View.GONE
            llTaskIndexHeadlineNews.setOnClickListener {
                CC.obtainBuilder("biz_task_provide")
                    .setActionName("task_click_headline_news_provide")
                    .setContext(mContext)
                    .build()
                    .call()
            }

            // Stays hidden until getUnCompleteCountMapResult finds at least one non-zero count.
            bslTaskIndexProjectNotice.visibility = View.GONE

            bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexOfflineCourses)
                .setOnClickListener {
                    CC.obtainBuilder("biz_task_provide")
                        .setActionName("task_click_offline_courses_provide")
                        .setContext(mContext)
                        .build()
                        .call()
                }

            bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexIssuedCourses)
                .setOnClickListener {
                    // Unlike the other entries, this one opens an activity directly instead of
                    // going through a CC component call.
                    mContext.startActivity(Intent(mContext, TaskUnexpiredStudyPlansActivity::class.java))
                }

            bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexActivity)
                .setOnClickListener {
                    CC.obtainBuilder("biz_task_provide")
                        .setActionName("task_click_activity_provide")
                        .setContext(mContext)
                        .build()
                        .call()
                }

            bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexAuthCenter)
                .setOnClickListener {
                    // Opens the web component with a bundle that carries a title, a bridge type
                    // and a URL; the title comes from the stored app list, or the local string
                    // when that list has no name.
                    CC.obtainBuilder("biz_web")
                        .setActionName("web_intent_to_tbc_web_activity")
                        .setContext(mContext)
                        .addParam("web_intent_data",
                            Bundle().apply {
                                putString("web_intent_data_title",
                                    getMobileAppName(QLF_MANAGE, ResUtils.getString(R.string.app_auth_center)))
                                putInt("web_intent_data_type", WebBizConstant.WebJSBridgeType.AUTH_CENTER.value)
                                putString("web_intent_data_url", WebUrlUtils.getAuthCenterURL())
                            }).build().call()
                }

        }

        rvTaskIndexTaskList.layoutManager = LinearLayoutManager(mContext)
        // Adds a 10 dp gap between list items.
        rvTaskIndexTaskList.addItemDecoration(RecycleViewDivider(SizeUtils.dp2px(10f)))
        // One adapter holds the header, the task modules, a fixed footer and an empty view with a
        // button that shows recommendations.
        rvTaskIndexTaskList.adapter = taskModuleAdapter.apply {
            addHeaderView(headerView)
            addFooterView(View.inflate(mContext, R.layout.biz_task_index_fragment_footer_view, null))
            setEmptyView(View.inflate(mContext, R.layout.biz_task_index_fragment_empty_view, null).apply {
                findViewById<Button>(R.id.btnTaskIndexEmptySeeRecommend).setOnClickListener {
                    // Drops repeated taps that come within FastClickUtil's interval, so only one
                    // call starts.
                    if (FastClickUtil.isFastClick()) return@setOnClickListener
                    CC.obtainBuilder("biz_task_provide")
                        .setActionName("task_click_see_recommend_provide")
                        .setContext(mContext)
                        .build()
                        .call()
                }
            })
            // Keeps the header on screen while the empty view is shown, so the welcome text and
            // the notice block stay visible when there are no tasks.
            setHeaderAndEmpty(true)
            // Child clicks are routed by the id of the clicked view, and position is used to index
            // the adapter's data list.
            setOnItemChildClickListener { _, view, position ->
                when (view.id) {
                    // The task share title serves as both title and description, and the last flag
                    // is true only for study-map tasks.
                    R.id.ivTaskIndexTaskItemShare -> ShareUtils.showShareDialog(mContext,
                        data[position].getShareUrl(),
                        data[position].getTaskShareTitle(mContext),
                        data[position].getTaskShareTitle(mContext),
                        data[position].taskType == KeyConstant.TASK_TYPE_STUDY_MAP)
                    R.id.cbTaskIndexTaskItemIsRecommend -> data[position].apply {
                        if (FastClickUtil.isFastClick()) return@apply
                        // Throttled the same way as the empty-view button, so fast double taps do
                        // not recommend and then cancel.
                        recommendOrCancelRecommend(-1, this)
                    }
                    R.id.btnTaskIndexTaskItemStatus -> {
                        // Course and online-exam items open their detail through a CC action with
                        // the bean as an unnamed param; every other type starts the intent from
                        // getIntentByTaskType and waits for a result with REQUEST_CODE_COMMON.
                        if (data[position].taskType == KeyConstant.TASK_TYPE_COURSE
                            || data[position].taskType == KeyConstant.TASK_TYPE_ONLINE_EXAM) {
                            CC.obtainBuilder("biz_task_provide")
                                .setActionName(if (data[position].taskType == KeyConstant.TASK_TYPE_COURSE) {
                                    "task_click_course_detail_provide"
                                } else {
                                    "task_click_exam_detail_provide"
                                })
                                .setContext(mContext)
                                .setParamWithNoKey(data[position])
                                .build()
                                .call()
                        } else {
                            startActivityForResult(data[position].getIntentByTaskType(mContext,
                                true),
                                Constants.REQUEST_CODE_COMMON)
                        }
                    }
                }
            }
            setOnTaskItemClickListener(object : TaskModuleAdapter.OnTaskItemClickListener {
                override fun onTaskItemClick(type: String, data: Any?) {
                    // Maps the adapter's type string to a CC action; any other type gives null and
                    // the click is ignored.
                    val actionName: String? = when (type) {
                        "study_map" -> "task_click_study_map_detail_provide"
                        "course" -> "task_click_course_detail_provide"
                        "survey" -> "task_click_survey_detail_provide"
                        "exam" -> "task_click_exam_detail_provide"
                        "evaluation" -> "task_click_evaluation_detail_provide"
                        else -> null
                    }
                    if (actionName != null) {
                        CC.obtainBuilder("biz_task_provide")
                            .setActionName(actionName)
                            .setContext(mContext)
                            .setParamWithNoKey(GsonUtils.toJson(data))
                            .build()
                            .call()
                    }
                }
            })
        }
    }

    override fun startLoad() {
        // Headline news is loaded only here, so a pull-to-refresh keeps the titles already shown.
        mPresenter.getHeadlineNews()
        refreshLayout()
    }

    private fun refreshLayout() {
        // Starts two requests; whichever result comes back first calls finishRefresh and ends the
        // pull animation.
        mPresenter.getUnCompleteCountMap()
        mPresenter.getAllTask()
    }

    // Collects only the titles for the text switcher. The switcher is started even with an empty
    // list, and this method only ever shows the row, never hides it.
    override fun getHeadlineNewsResult(headlineNewsList: MutableList<HeadlineNewsBean>) {
        refreshTaskIndexLayout.finishRefresh()
        val list = ArrayList<String>()
        headlineNewsList.forEach {
            list.add(it.title)
        }
        headerView.apply {
            tsvTaskIndexHeadlineNews.setTextData(list)
            tsvTaskIndexHeadlineNews.startSwitcher()
            if (list.isNotEmpty()) llTaskIndexHeadlineNews.visibility = View.VISIBLE
        }
    }

    override fun getUnCompleteCountMapResult(unCompleteCountMapBean: UnCompleteCountMapBean) {
        refreshTaskIndexLayout.finishRefresh()
        headerView.apply {
            // The block is hidden only when every counted category is zero; QLF_PROJECT counts
            // only when the auth-center feature is released. Example: feature off with TMS, PLAN
            // and TAM all 0 and QLF 3 gives true, so the block is hidden.
            if (if (FunctionReleaseUtils.isReleaseFunction(FunctionReleaseUtils.FunctionName.AUTH_CENTER)) {
                    unCompleteCountMapBean.TMS_PROJECT == 0
                        && unCompleteCountMapBean.PLAN_COURSE == 0
                        && unCompleteCountMapBean.TAM_ACTIVITY == 0
                        && unCompleteCountMapBean.QLF_PROJECT == 0
                } else unCompleteCountMapBean.TMS_PROJECT == 0
                    && unCompleteCountMapBean.PLAN_COURSE == 0
                    && unCompleteCountMapBean.TAM_ACTIVITY == 0) {
                bslTaskIndexProjectNotice.visibility = View.GONE
            } else {
                bslTaskIndexProjectNotice.visibility = View.VISIBLE

                // Upper labels prefer app names from the stored app list and use local strings
                // otherwise; the issued-courses label is always the local string.
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvUpperTextTaskIndexOfflineCourses).text =
                    getMobileAppName(TMS_MY_TMS,
                        ResUtils.getString(R.string.biz_task_face_to_face))
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvUpperTextIndexIssuedCourses).text =
                    ResUtils.getString(R.string.biz_task_arrange_courses)
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvUpperTextIndexActivity).text =
                    getMobileAppName(TAM_ACTIVITY_MANAGE,
                        ResUtils.getString(R.string.biz_task_activity))
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvUpperTextIndexAuthCenter).text =
                    getMobileAppName(QLF_MANAGE, ResUtils.getString(R.string.app_auth_center))

                // For each lower label, a positive count adds a red dot on the left, keeps the
                // arrow on the right and shows the count text; zero or a negative count shows only
                // the arrow and the zero text.
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextTaskIndexOfflineCourses).text =
                    if (unCompleteCountMapBean.TMS_PROJECT > 0) {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextTaskIndexOfflineCourses)
                            .setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.biz_task_reddot),
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_numbers,
                            unCompleteCountMapBean.TMS_PROJECT)
                    } else {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextTaskIndexOfflineCourses)
                            .setCompoundDrawablesWithIntrinsicBounds(null,
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_zero_number)
                    }
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexIssuedCourses).text =
                    if (unCompleteCountMapBean.PLAN_COURSE > 0) {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexIssuedCourses)
                            .setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.biz_task_reddot),
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_numbers,
                            unCompleteCountMapBean.PLAN_COURSE)
                    } else {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexIssuedCourses)
                            .setCompoundDrawablesWithIntrinsicBounds(null,
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_zero_number)
                    }
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexActivity).text =
                    if (unCompleteCountMapBean.TAM_ACTIVITY > 0) {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexActivity)
                            .setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.biz_task_reddot),
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_numbers,
                            unCompleteCountMapBean.TAM_ACTIVITY)
                    } else {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexActivity)
                            .setCompoundDrawablesWithIntrinsicBounds(null,
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_zero_number)
                    }
                bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexAuthCenter).text =
                    if (unCompleteCountMapBean.QLF_PROJECT > 0) {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexAuthCenter)
                            .setCompoundDrawablesWithIntrinsicBounds(ResUtils.getDrawable(R.drawable.biz_task_reddot),
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        // The auth-center label shows a fixed string rather than the QLF_PROJECT
                        // number.
                        ResUtils.getString(R.string.biz_task_auth_center_numbers)
                    } else {
                        bslTaskIndexProjectNotice.findViewById<TextView>(R.id.tvBelowTextIndexAuthCenter)
                            .setCompoundDrawablesWithIntrinsicBounds(null,
                                null,
                                ResUtils.getDrawable(R.drawable.biz_task_ic_arrow),
                                null)
                        ResUtils.getString(R.string.biz_task_zero_number)
                    }

                // An entry with a count of 0 or less is disabled and dimmed to alpha 102, which is
                // 40% of 255; otherwise it is enabled and restored to full alpha 255.
                bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexOfflineCourses)
                    .apply {
                        isEnabled = unCompleteCountMapBean.TMS_PROJECT > 0
                        if (unCompleteCountMapBean.TMS_PROJECT <= 0) {
                            changeTextAndImageAlpha(this, 102)
                        } else changeTextAndImageAlpha(this)
                    }
                bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexIssuedCourses)
                    .apply {
                        isEnabled = unCompleteCountMapBean.PLAN_COURSE > 0
                        if (unCompleteCountMapBean.PLAN_COURSE <= 0) {
                            changeTextAndImageAlpha(this, 102)
                        } else changeTextAndImageAlpha(this)
                    }
                bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexActivity)
                    .apply {
                        isEnabled = unCompleteCountMapBean.TAM_ACTIVITY > 0
                        if (unCompleteCountMapBean.TAM_ACTIVITY <= 0) {
                            changeTextAndImageAlpha(this, 102)
                        } else changeTextAndImageAlpha(this)
                    }
                bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexAuthCenter)
                    .apply {
                        isEnabled = unCompleteCountMapBean.QLF_PROJECT > 0
                        if (unCompleteCountMapBean.QLF_PROJECT <= 0) {
                            changeTextAndImageAlpha(this, 102)
                        } else changeTextAndImageAlpha(this)
                    }

                // The auth-center entry appears only when its feature is released, which matches
                // the condition used above to decide whether the block is hidden.
                if (FunctionReleaseUtils.isReleaseFunction(FunctionReleaseUtils.FunctionName.AUTH_CENTER)) {
                    bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexAuthCenter)
                        .visibility = View.VISIBLE
                } else {
                    bslTaskIndexProjectNotice.findViewById<ConstraintLayout>(R.id.clTaskIndexAuthCenter)
                        .visibility = View.GONE
                }
            }
        }
        // Runs after every count result, whether the block ended up visible or hidden.
        headerView.bslTaskIndexProjectNotice.setSeekbar()
    }

    // Expects the first two children to be TextViews: it fades the left drawable of the first and
    // the right drawable of the second, and sets both texts to grey 51,51,51 at the given alpha.
    // mutate() gives each TextView its own drawable state, so the alpha change does not reach
    // other users of the same drawable resource.
    private fun changeTextAndImageAlpha(parent: ConstraintLayout, alpha: Int = 255) {
        (parent.getChildAt(0) as TextView).compoundDrawables[0].mutate().alpha = alpha
        (parent.getChildAt(1) as TextView).compoundDrawables[2].mutate().alpha = alpha
        (parent.getChildAt(1) as TextView).setTextColor(Color.argb(alpha, 51, 51, 51))
        (parent.getChildAt(0) as TextView).setTextColor(Color.argb(alpha, 51, 51, 51))
    }

    override fun getAllTaskResult(taskList: MutableList<TaskModuleBean>) {
        refreshTaskIndexLayout.finishRefresh()
        // Hands the new list to the adapter's diff-based update rather than replacing the data
        // outright.
        taskModuleAdapter.notifyDataSetChangedWithNewDiffData(taskList)
        headerView.apply {
            // The headline row is hidden only when there are no tasks, the notice block is gone
            // and the switcher has no text; in every other case it is set visible.
            if (taskList.isEmpty() && View.GONE == bslTaskIndexProjectNotice.visibility) {
                if (tsvTaskIndexHeadlineNews.isEmpty) {
                    llTaskIndexHeadlineNews.visibility = View.GONE
                    return
                }
            }
            llTaskIndexHeadlineNews.visibility = View.VISIBLE
        }
    }

    private fun setTitleLayoutAndScrollEffect() {
        // The title area starts transparent so the header image shows through until the list is
        // scrolled.
        titleLayout.setBackgroundColor(ResUtils.getColor(R.color.transparent))
        setHeaderBlockLayout(HEADER_BLOCK_DEFAULT)

        // 刷新动画
        refreshTaskIndexLayout.setOnMultiPurposeListener(object :
            SimpleMultiPurposeListener() {
            override fun onHeaderMoving(header: RefreshHeader?,
                                        isDragging: Boolean,
                                        percent: Float,
                                        offset: Int,
                                        headerHeight: Int,
                                        maxDragHeight: Int) {
                // Half the pull distance is used, so the background moves more slowly than the
                // content being dragged.
                mOffset = offset / 2f
                ivBgParallax.translationY = mOffset - mScrollY
            }
        })

        rvTaskIndexTaskList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Holds the position from before this event, so the header-height check below uses the
            // old position.
            private var lastScrollY = 0f
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                lastScrollY = mScrollY
                mScrollY += dy
                ivBgParallax.translationY = mOffset - mScrollY
                // Modes are recalculated only while the previous position is inside the clRelative
                // height; past it, the last mode set stays in place.
                if (lastScrollY < (headerView.findViewById<ConstraintLayout>(R.id.clRelative)).height) {
                    // 标题栏高度
                    val toolBarHeight = toolbar.height
                    // 滑动过程中下层图片开始上移且渐变的 Y 坐标
                    val gradientFromY = headerView.findViewById<ConstraintLayout>(R.id.clRelative).height - toolbar.height
                    // 滑动过程中下层图片渐变结束上层背景白色上移的 Y 坐标
                    val pushUpY = gradientFromY + toolBarHeight
                    // Example with clRelative 600 px and toolbar 150 px: gradientFromY 450,
                    // pushUpY 600. At scroll 700 the mode is push-up. At 500 it is fade-to-push-up
                    // with alpha (500-450)/150 ≈ 0.33. At 300 it is fade-from-default with alpha
                    // (450-150-150)/300 = 0.5. At 100 it is default.
                    when {
                        mScrollY > pushUpY -> setHeaderBlockLayout(HEADER_BLOCK_PUSH_UP,
                            color = ResUtils.getColor(R.color.white))
                        mScrollY in gradientFromY.toFloat()..pushUpY.toFloat() -> setHeaderBlockLayout(
                            HEADER_BLOCK_GRADIENT_TO_PUSH_UP,
                            (mScrollY - gradientFromY) / toolBarHeight,
                            ResUtils.getColor(R.color.white))
                        // This alpha falls from 1 at the toolbar height to 0 at gradientFromY, so
                        // the white icons fade out before the white toolbar fades in.
                        mScrollY >= toolBarHeight && mScrollY < gradientFromY ->
                            setHeaderBlockLayout(HEADER_BLOCK_GRADIENT_FROM_DEFAULT,
                            (gradientFromY - toolBarHeight - (mScrollY - toolBarHeight)) / (gradientFromY - toolBarHeight))
                        else -> setHeaderBlockLayout(HEADER_BLOCK_DEFAULT)
                    }

                }

            }
        })
    }

    // Modes 0 and 1 set up the toolbar and return. Modes 2, 3 and any other value first call mode
    // 0 or 1 with the default alpha of 1, then fall through to apply their own alpha. Example:
    // alpha 0.33 gives alphaInt 84, so the icons, the title and a white toolbar are drawn at alpha
    // 84.
    private fun setHeaderBlockLayout(mode: Int,
                                     alpha: Float = 1f,
                                     color: Int = ResUtils.getColor(R.color.transparent)) {
        // 设置标题栏
        val alphaInt = (255 * alpha).toInt()
        // Set before the when so that modes 0 and 1, which return early, also use the given alpha.
        ivTaskIndexTitleScan.imageAlpha = alphaInt
        ivTaskIndexTitleSearch.imageAlpha = alphaInt
        toolbar.setBackgroundColor(color)
        when (mode) {
            HEADER_BLOCK_DEFAULT -> {
                viewLine.visibility = View.GONE
                // Clears only the text; tvTitle keeps whatever visibility it had.
                tvTitle.text = ""
                ivTaskIndexTitleScan.setImageDrawable(ResUtils.getDrawable(R.drawable.biz_task_ic_scan_white))
                ivTaskIndexTitleSearch.setImageDrawable(ResUtils.getDrawable(R.drawable.biz_task_ic_search_white))
                changeStatusBarMode(false)
                return
            }
            HEADER_BLOCK_PUSH_UP -> {
                viewLine.visibility = View.VISIBLE
                tvTitle.visibility = View.VISIBLE
                tvTitle.setTextColor(Color.argb(255, 0, 0, 0))
                tvTitle.text =
                    ResUtils.getString(R.string.biz_task_welcome_username, userInfo?.userName ?: "")
                ivTaskIndexTitleScan.setImageDrawable(ResUtils.getDrawable(R.drawable.biz_task_ic_scan))
                ivTaskIndexTitleSearch.setImageDrawable(ResUtils.getDrawable(R.drawable.biz_task_ic_search))
                changeStatusBarMode(true)
                return
            }
            HEADER_BLOCK_GRADIENT_FROM_DEFAULT -> {
                setHeaderBlockLayout(HEADER_BLOCK_DEFAULT)
            }
            HEADER_BLOCK_GRADIENT_TO_PUSH_UP -> {
                setHeaderBlockLayout(HEADER_BLOCK_PUSH_UP,
                    color = ResUtils.getColor(R.color.white))
            }
            else -> setHeaderBlockLayout(HEADER_BLOCK_PUSH_UP,
                color = ResUtils.getColor(R.color.white))
        }
        ivTaskIndexTitleScan.imageAlpha = alphaInt
        ivTaskIndexTitleSearch.imageAlpha = alphaInt
        tvTitle.setTextColor(Color.argb(alphaInt, 0, 0, 0))
        // The toolbar alpha is capped by the alpha of the passed color, so a transparent color
        // stays no more opaque than it already is while white fades in.
        toolbar.setBackgroundColor(Color.argb(Math.min(alphaInt, Color.alpha(color)),
            Color.red(color),
            Color.green(color),
            Color.blue(color)))
    }

    // Builds the bar again on every call with the toolbar as its title bar, and it is called on
    // every scroll event that lands in mode 0 or 1.
    private fun changeStatusBarMode(isDarkFont: Boolean) {
        val immersionBar = ImmersionBar.with(this).apply {
            titleBar(toolbar)
            statusBarDarkFont(isDarkFont)
        }
        immersionBar.init()
    }

    // Reads and parses the stored "mobile_app_list" JSON on every call. The first entry whose
    // appCode matches gives its appName, or localLanguageName when that name is null. If the list
    // is missing or no entry matches, localLanguageName is returned.
    private fun getMobileAppName(appCode: String, localLanguageName: String): String {
        GsonUtils.fromJson<List<MobileAppBean>>(TbcSPUtils.getSP().getString("mobile_app_list"),
            object : TypeToken<List<MobileAppBean>>() { }.type)?.forEach {
            if (appCode == it.appCode) {
                return if (localLanguageName == it.appName) localLanguageName else
                    it.appName ?: localLanguageName
            }
        }
        return localLanguageName
    }

}
