/*
 * Hosts the task home fragment. When loading starts, it asks its presenter for the switches and
 * popups and the app-square presenter for the app list. The presenter calls back into the three
 * show methods. This page only renders what it is given, and it skips the update dialog when the
 * server reports no update.
 */
package com.galmetra.biz.index.ui

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.galmetra.biz.index.mvp.contract.IndexTabContract
import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.biz.index.mvp.model.bean.PopUpInfoBean
import com.galmetra.biz.index.mvp.presenter.IndexTabPresenter
import com.galmetra.biz.task.ui.TaskIndexFragment
import com.galmetra.discover.mvp.presenter.AppSquarePresenter
import com.galmetra.lib.base.R
import com.galmetra.lib.base.base.BaseMvpActivity
import com.galmetra.lib.base.glide.ImageLoaderUtils
import razerdp.basepopup.BasePopupWindow

/** 首页标签页：承载任务首页；启动时读取开关并弹出更新、签到、宣传弹窗 */
class IndexTabActivity : BaseMvpActivity<IndexTabPresenter>(), IndexTabContract.View {

    // 应用列表：首页启动时取一次并保存到 mobile_app_list，应用广场与任务首页读取
    private val appSquarePresenter = AppSquarePresenter()

    override fun createPresenter() = IndexTabPresenter()

    override fun layoutId() = R.layout.biz_index_tab_activity

    override fun initView() {
        // Adding the fragment only when the container is empty stops a recreated activity from
        // stacking a second fragment over the one the fragment manager restored.
        if (supportFragmentManager.findFragmentById(R.id.flIndexTabContainer) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flIndexTabContainer, TaskIndexFragment()).commit()
        }
    }

    override fun startLoad() {
        mPresenter.loadJudgeInfo()
        mPresenter.getAllPopUpInfo()
        appSquarePresenter.getListMobileAppByConditionNew("ALL", "android", AppUtils.getAppVersionName())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The app-square presenter is built here rather than by createPresenter, so this page has
        // to detach it itself.
        appSquarePresenter.detachView()
    }

    override fun showAppUpdateDialog(appVersionBean: AppVersionBean) {
        // update is decided by the server, so a newer versionName alone does not open the dialog.
        if (!appVersionBean.update) return
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.biz_index_new_version, appVersionBean.versionName))
            .setMessage(appVersionBean.content)
            .setPositiveButton(R.string.biz_index_update) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appVersionBean.downloadUrl)))
            }
            .setNegativeButton(R.string.biz_index_later, null)
            .show()
    }

    override fun showAutoSignInPopup(popup: BasePopupWindow) {
        popup.showPopupWindow()
    }

    override fun showPopularizePopup(popUpInfoBean: PopUpInfoBean) {
        val image = ImageView(this)
        // The image loads into the view asynchronously, so the dialog can appear before the
        // picture does.
        ImageLoaderUtils.loadImage(this, image, popUpInfoBean.imageUrl)
        AlertDialog.Builder(this).setTitle(popUpInfoBean.title).setView(image)
            .setNegativeButton(R.string.biz_index_close, null).show()
    }
}
