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
import com.galmetra.lib.base.utils.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class PrivacyPolicyPopupTest {
    private val popup = PrivacyPolicyPopup(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val shown get() = popup.contentView.isAttachedToWindow

    @Before
    fun setUp() {
        TbcSPUtils.getSP().clear()
        popup.showPopupWindow()
        idleMain()
    }

    private fun click(id: Int) = popup.contentView.findViewById<View>(id).performClick()

    @Test
    fun showsPolicyTextWhoseLinksOpenThePolicyPage() {
        val web = Recorder("biz_web")
        val tips = popup.contentView.findViewById<TextView>(R.id.tvPrivacyPolicyTips)
        val text = tips.text as Spanned
        assertEquals(2, Regex("学习").findAll(text).count())
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        assertEquals(List(2) { "《隐私政策》" }, links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        links[1].onClick(tips)
        val data = web.calls.single().getParamItem<Bundle>("web_intent_data")
        assertEquals(WebUrlUtils.getPrivacyPolicyURL("学习"), data.getString("web_intent_data_url"))
    }

    @Test
    fun agreeStoresAndCloses() {
        click(R.id.tvPrivacyPolicyAgree)
        assertTrue(TbcSPUtils.getSP().getBoolean("agreed_privacy_policy"))
        assertFalse(shown)
    }

    @Test
    fun outsideTapKeepsItAndDisagreeClosesStoringNothing() {
        (popup.contentView.parent as View).performClick()
        assertTrue(shown)
        click(R.id.tvPrivacyPolicyDisagree)
        assertFalse(shown)
        assertFalse(TbcSPUtils.getSP().contains("agreed_privacy_policy"))
    }
}
