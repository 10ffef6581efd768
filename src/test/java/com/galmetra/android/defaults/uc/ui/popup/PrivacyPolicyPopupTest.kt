package com.galmetra.android.defaults.uc.ui.popup

import android.app.Activity
import android.os.Bundle
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.galmetra.android.component.Recorder
import com.galmetra.android.defaults.R
import com.galmetra.idleMain
import com.galmetra.lib.base.utils.TbcSPUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyPopupTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = TbcSPUtils.getSP().clear()

    private fun show() = PrivacyPolicyPopup(activity).apply { showPopupWindow(); idleMain() }

    private fun PrivacyPolicyPopup.click(id: Int) = contentView.findViewById<View>(id).performClick()

    @Test
    fun showsPolicyTextWhoseLinksOpenThePolicyPage() {
        val web = Recorder("biz_web")
        val tips = show().contentView.findViewById<TextView>(R.id.tvPrivacyPolicyTips)
        val text = tips.text as Spanned
        assertEquals(2, "学习".toRegex().findAll(text).count())
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(listOf("《隐私政策》", "《隐私政策》"), links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        links[1].onClick(tips)
        val data = web.calls.single().getParamItem<Bundle>("web_intent_data")
        assertEquals(WebUrlUtils.getPrivacyPolicyURL("学习"), data.getString("web_intent_data_url"))
    }

    @Test
    fun agreeStoresAndCloses() {
        val popup = show()
        popup.click(R.id.tvPrivacyPolicyAgree)
        assertTrue(TbcSPUtils.getSP().getBoolean("agreed_privacy_policy"))
        assertFalse(popup.contentView.isAttachedToWindow)
    }

    @Test
    fun disagreeClosesAndOutsideTapDoesNot() {
        val popup = show()
        (popup.contentView.parent as View).performClick()
        assertTrue(popup.contentView.isAttachedToWindow)
        popup.click(R.id.tvPrivacyPolicyDisagree)
        assertFalse(popup.contentView.isAttachedToWindow)
        assertFalse(TbcSPUtils.getSP().contains("agreed_privacy_policy"))
    }
}
