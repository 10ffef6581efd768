/*
 * Checks the privacy-policy popup shown over a bare activity: its tip text and clickable links,
 * what agreeing and disagreeing store, and that an outside tap leaves it open. setUp clears shared
 * preferences before showing the popup and draining the main looper. Each test therefore starts
 * with no agreement stored and the popup attached.
 */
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
    // Built at construction, before setUp runs, so each test gets its own activity and popup.
    private val popup = PrivacyPolicyPopup(Robolectric.buildActivity(Activity::class.java).setup().get())
    private val view get() = popup.contentView
    // Re-read on each access, so it reflects whether the content view is still attached after a
    // click.
    private val shown get() = view.isAttachedToWindow

    @Before
    fun setUp() {
        TbcSPUtils.getSP().clear()
        popup.showPopupWindow()
        idleMain()
    }

    @Test
    fun showsTextWithLinksToPolicyPage() {
        // Records calls to the biz_web component so the link click can be inspected.
        val web = Recorder("biz_web")
        val tips = view.findViewById<TextView>(R.id.tvPrivacyPolicyTips)
        val text = tips.text as Spanned
        assertEquals(2, Regex("学习").findAll(text).count())
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // Both link spans must cover exactly the policy title text, and nothing more.
        assertEquals(List(2) { "《隐私政策》" }, links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Clicking the second link is expected to call the web component with the privacy-policy
        // URL built from the app name.
        links[1].onClick(tips)
        val url = web.calls.single().getParamItem<Bundle>("web_intent_data").getString("web_intent_data_url")
        assertEquals(WebUrlUtils.getPrivacyPolicyURL("学习"), url)
    }

    @Test
    fun agreeStoresAndCloses() {
        view.findViewById<View>(R.id.tvPrivacyPolicyAgree).performClick()
        assertTrue(TbcSPUtils.getSP().getBoolean("agreed_privacy_policy"))
        assertFalse(shown)
    }

    @Test
    fun outsideTapKeepsItDisagreeClosesStoringNothing() {
        (view.parent as View).performClick()
        assertTrue(shown)
        view.findViewById<View>(R.id.tvPrivacyPolicyDisagree).performClick()
        assertFalse(shown)
        // Uses contains rather than getBoolean, so a stored false would also fail this check.
        assertFalse(TbcSPUtils.getSP().contains("agreed_privacy_policy"))
    }
}
