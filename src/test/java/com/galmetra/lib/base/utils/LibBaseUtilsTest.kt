/*
 * Checks StringFormatUtils formatting, the relative-time labels of formatRecentTimeString, and the
 * WebUrlUtils URLs built from UrlConstant.WEB_BASE_URL and from the stored user and session. The
 * tests write global state (the base URL, the GlobalData user and the session in TbcSPUtils) that
 * later assertions in the same test read.
 */
package com.galmetra.lib.base.utils

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibBaseUtilsTest {
    private val minute = 60_000L

    @Test
    fun stringFormats() {
        // 3,723,000 ms is 1 h 2 min 3 s, and the fields are not zero-padded.
        assertEquals("1:2:3", StringFormatUtils.formatCountdown(3_723_000))
        assertEquals("1000", StringFormatUtils.formatThousand(1000))
        // 1000 stays plain, while 1500 becomes one decimal of thousands with a K.
        assertEquals("1.5K", StringFormatUtils.formatThousand(1500))
        assertEquals("May", StringFormatUtils.formatEnglishMonth(5))
        // The short form turns January into Jan. but leaves May whole; passing false asks for the
        // full name.
        assertEquals("Jan.", StringFormatUtils.formatEnglishMonth(1))
        assertEquals("December", StringFormatUtils.formatEnglishMonth(12, false))
        // Days are numbered from Sunday as 1 to Saturday as 7, as in java.util.Calendar.
        assertEquals("星期日", StringFormatUtils.formatChinaDayOfWeek(1))
        assertEquals("星期六", StringFormatUtils.formatChinaDayOfWeek(7))
        val colored = StringFormatUtils.formatColorCharSequence("hi", Color.RED) as Spanned
        assertEquals(Color.RED, colored.getSpans(0, 2, ForegroundColorSpan::class.java).single().foregroundColor)
    }

    @Test
    fun recentTimeEveryBranch() {
        // Every case subtracts from one captured now, so the labels assume the calls run within a
        // few seconds of it.
        val now = System.currentTimeMillis()
        fun ago(ms: Long) = StringFormatUtils.formatRecentTimeString(now - ms)
        // A time 10 minutes in the future is rejected with an error label.
        assertEquals("时间错误", ago(-10 * minute))
        assertEquals("刚刚", ago(30_000))
        // 150 s reads as 2 minutes, so the minutes are rounded down; 185 minutes likewise gives 3
        // hours.
        assertEquals("2分钟前", ago(150_000))
        assertEquals("3小时前", ago(185 * minute))
        // 47 hours back reads as yesterday, not as a count of hours.
        assertEquals("昨天", ago(47 * 60 * minute))
        assertEquals("6天前", ago(6 * 24 * 60 * minute + minute))
        // Eight days back is past the day labels, so the full date and time is shown instead.
        val old = now - 8 * 24 * 60 * minute
        assertEquals(DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", old), StringFormatUtils.formatRecentTimeString(old))
    }

    @Test
    fun webUrlsParamsAndAdvertKeys() {
        UrlConstant.WEB_BASE_URL = "http://web.test"
        assertEquals("http://web.test/qlf-h5", WebUrlUtils.getAuthCenterURL())
        assertEquals("http://web.test/asm-h5", WebUrlUtils.getWorkCenterURL())
        assertEquals("http://web.test/wxIndex/#/appCustomHome", WebUrlUtils.getCustomHomePageURL())
        assertEquals("http://web.test/wxIndex/#/learningFile", WebUrlUtils.getLearningFileURL())
        assertEquals("http://web.test/wxIndex/#/certificate", WebUrlUtils.getCertificationURL())
        assertEquals("http://web.test/courseCenter/#/course/appOnlineDoc/c/p/s/ch/r", WebUrlUtils.getElsDetailAliUrl("c", "p", "s", "ch", "r"))
        assertEquals("http://web.test/web-static/assets/learnMall/xmall/cloudProtocol.html?appname=学习", WebUrlUtils.getPrivacyPolicyURL("学习"))

        GlobalData.getInstance().setUserInfo("""{"userId":"u7","corpCode":"demo"}""")
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.sessionId, "s9")
        val url = WebUrlUtils.appendURLParam("http://web.test/page")
        // The query starts with app_id, followed by corp_code and the session id taken from the
        // user and session seeded just above.
        assertEquals(true, url.startsWith("http://web.test/page?app_id="))
        assertEquals(true, url.contains("&corp_code=demo&eln_session_id=s9&"))
        // A URL that already has a query is returned unchanged.
        assertEquals("http://web.test/page?a=1", WebUrlUtils.appendURLParam("http://web.test/page?a=1"))
        // The advert keys end with the current userId, so each signed-in user keeps their own
        // popup state.
        assertEquals("never_show_advert_popupu7", TbcSPUtils.Constant.NEVER_SHOW_ADVERT_POPUP)
        assertEquals("advert_popup_last_show_timeu7", TbcSPUtils.Constant.ADVERT_POPUP_LAST_SHOW_TIME)
    }
}
