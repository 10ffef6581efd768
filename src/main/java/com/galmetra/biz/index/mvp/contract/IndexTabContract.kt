/*
 * Defines the view and presenter roles of the home tab page: the presenter loads switches and
 * popups, and the view shows the update dialog, the sign-in popup and the promotional popup it is
 * given.
 */
package com.galmetra.biz.index.mvp.contract

import com.galmetra.biz.index.mvp.model.bean.AppVersionBean
import com.galmetra.biz.index.mvp.model.bean.PopUpInfoBean
import com.galmetra.lib.base.base.IBaseView
import razerdp.basepopup.BasePopupWindow

interface IndexTabContract {
    interface View : IBaseView {
        fun showAppUpdateDialog(appVersionBean: AppVersionBean)

        fun showAutoSignInPopup(popup: BasePopupWindow)

        fun showPopularizePopup(popUpInfoBean: PopUpInfoBean)
    }

    interface Presenter {
        fun loadJudgeInfo()

        fun getAllPopUpInfo()
    }
}
