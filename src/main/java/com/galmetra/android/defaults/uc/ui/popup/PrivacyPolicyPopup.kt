/*
 * Shows a centered privacy-policy consent popup whose text contains clickable policy links.
 * Tapping a link opens a web page through a CC call to "biz_web". Tapping outside the popup does
 * not close it, so the user can leave only through the agree or disagree buttons. Agreeing writes
 * agreed_privacy_policy = true to shared preferences and then dismisses; disagreeing only
 * dismisses and writes nothing.
 */
package com.galmetra.android.defaults.uc.ui.popup

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.TextView

import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.SpanUtils
import com.galmetra.android.defaults.R
import com.galmetra.lib.base.constant.WebBizConstant
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils

import kotlinx.android.synthetic.main.privacy_policy_popup_layout.view.*

import razerdp.basepopup.BasePopupWindow

class PrivacyPolicyPopup(context: Context) : BasePopupWindow(context) {
    init {
        popupGravity = Gravity.CENTER
        // init() reads views from contentView, so it relies on the layout from onCreateContentView
        // already being in place at this point.
        init()
        isOutSideDismiss = false
    }

    private fun init() {
        with(contentView) {
            with(tvPrivacyPolicyTips) {
                // Without LinkMovementMethod, the TextView would not deliver taps to the
                // ClickableSpans added below.
                movementMethod = LinkMovementMethod.getInstance()
            }
            // The notice places five numbered points between two lines that contain policy links,
            // with blank lines separating the groups. The app name is read from resources each
            // time it is inserted.
            tvPrivacyPolicyTips.text = SpanUtils()
                .appendPrivacyPolicyClickableSpanLine(prefixStr = "我们非常重视您的个人信息保护，依据最新的监管要求更新了${ResUtils.getString(R.string.app_name)}" , privacyPolicyStr = ResUtils.getString(R.string.privacy_policy), suffixStr = "，特向您说明如下:")
                .appendLine()
                .appendLine("1.在您使用“${ResUtils.getString(R.string.app_name)}”软件及服务的过程中，为向您提供相关基本功能，我们将根据合法、正当必要的原则，收集、使用必要的信息;")
                .appendLine("2.基于您的授权，我们可能会获取你的地理位置、通讯录、相机等相关软件权限;")
                .appendLine("3.为帮助您发现更多优质的内容，会基于您的使用习惯推荐相关内容;")
                .appendLine("4.我们会采取符合标准的技术措施和数据安全措施来保护您的个人信息安全;")
                .appendLine("5.您可以查询、更正、管理您的个人信息，我们也提供账户注销的渠道;")
                .appendLine()
                .appendPrivacyPolicyClickableSpanLine("您选择【同意】即表示充分阅读、理解并接受", ResUtils.getString(R.string.privacy_policy), "的全部内容")
                .create()
            with(tvPrivacyPolicyDisagree) {
                setOnClickListener {
                    dismiss()
                }
            }
            with(tvPrivacyPolicyAgree) {
                setOnClickListener {
                    // The flag is stored before dismiss is called, so any code reacting to the
                    // dismiss can already read it.
                    TbcSPUtils.getSP().put("agreed_privacy_policy", true)
                    dismiss()
                }
            }
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.privacy_policy_popup_layout)
    }

    override fun onCreateShowAnimation(): Animation? {
        return getDefaultScaleAnimation(true)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return getDefaultScaleAnimation(false)
    }

    /**
     * Appends whichever of the three parts are non-null, in order; only the policy part is colored
     * and made clickable. It adds no line break of its own, so callers add appendLine where a
     * break is needed.
     */
    private fun SpanUtils.appendPrivacyPolicyClickableSpanLine(prefixStr: String? = null, privacyPolicyStr: String? = null, suffixStr: String? = null): SpanUtils {
        prefixStr?.run {
            append(prefixStr)
        }
        privacyPolicyStr?.run {
            append(privacyPolicyStr)
                .setForegroundColor(ResUtils.getColor(R.color.blue_link))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Opens the in-app web page with the policy name as its title and type
                        // OTHER_LINK, at the privacy-policy URL built from the app name.
                        CC.obtainBuilder("biz_web")
                            .setActionName("web_intent_to_tbc_web_activity")
                            .setContext(context)
                            .addParam("web_intent_data", Bundle().apply {
                                putString("web_intent_data_title", ResUtils.getString(R.string.privacy_policy))
                                putInt("web_intent_data_type", WebBizConstant.WebJSBridgeType.OTHER_LINK.value)
                                putString("web_intent_data_url", WebUrlUtils.getPrivacyPolicyURL(ResUtils.getString(R.string.app_name)))
                            }).build().call()
                    }

                    // Runs after the default link styling and overrides it, setting the link-blue
                    // color and turning off the underline to match the foreground color set above.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = ResUtils.getColor(R.color.blue_link)
                        ds.isUnderlineText = false
                    }

                })
        }
        suffixStr?.run {
            append(suffixStr)
        }
        return this
    }
}
