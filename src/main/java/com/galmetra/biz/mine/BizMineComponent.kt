/*
 * Registers the biz_mine component with the CC bus and handles one action, mine_auto_sign_in,
 * which signs in for the day and answers with a ready-to-show sign-in popup.
 */
package com.galmetra.biz.mine

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.galmetra.biz.mine.mvp.model.MineSignInModel
import com.galmetra.biz.mine.ui.popup.MineSignInPopup

class BizMineComponent : IComponent {

    override fun getName() = "biz_mine"

    /**
     * Returning true tells CC that the result will be sent later, asynchronously; an unsupported
     * action sends its error at once and returns false.
     */
    override fun onCall(cc: CC): Boolean {
        when (cc.actionName) {
            "mine_auto_sign_in" -> {
                autoSignIn(cc)
                return true
            }
            else -> {
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
    }

    /** 签到后把签到弹窗作为无键数据回传 */
    private fun autoSignIn(cc: CC) {
        MineSignInModel().signIn().subscribe({
            CC.sendCCResult(cc.callId, CCResult.successWithNoKey(MineSignInPopup(cc.context, it)))
        }, {
            CC.sendCCResult(cc.callId, CCResult.error(it.message))
        })
    }
}
