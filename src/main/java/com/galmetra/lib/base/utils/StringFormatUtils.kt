package com.galmetra.lib.base.utils

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.SpanUtils
import com.galmetra.lib.base.R
import java.text.DecimalFormat

object StringFormatUtils {
    @JvmStatic
    fun formatColorCharSequence(@StringRes stringRes: Int, @ColorRes colorRes: Int): CharSequence =
        formatColorCharSequence(ResUtils.getString(stringRes), ResUtils.getColor(colorRes))

    @JvmStatic
    fun formatColorCharSequence(text: CharSequence, @ColorInt color: Int): CharSequence =
        SpanUtils().append(text).setForegroundColor(color).create()

    /**
     * 毫秒转 小时:分:秒
     * 注：非标准格式
     */
    @JvmStatic
    fun formatCountdown(ms: Long): String {
        // Hours are not wrapped at 24 and no field is zero-padded, so 3,723,000 ms gives "1:2:3".
        // A negative ms gives negative fields, because Kotlin's % keeps the sign.
        val hour = (ms / (60 * 60 * 1000L)).toInt()
        val minutes = ((ms % (60 * 60 * 1000L)) / (60 * 1000L)).toInt()
        val seconds = ((ms % (60 * 1000L)) / 1000L).toInt()
        return "$hour:$minutes:$seconds"
    }

    /**
     * 数字格式化，大于1000的转换为 **K
     * @param num Long 待转换数字
     * @return String 转换后的字符串
     */
    fun formatThousand(num: Long) =
        if (num > 1000) DecimalFormat("#0.#").format(num / 1000.0) + "K"
        else num.toString()

    /**
     * 时间格式化，转换为当前距离最近的时间
     *      如 2 小时前
     *         3 天前
     * @param dateTime Long 时间戳
     * @return String 格式化后的时间
     */
    fun formatRecentTimeString(dateTime: Long): String {
        val oneMinute = 60 * 1000L
        val oneHour = oneMinute * 60
        val oneDay = oneHour * 24
        val oneWeek = oneDay * 7

        // A dateTime later than the device clock makes delta negative.
        val delta = System.currentTimeMillis() - dateTime

        return when {
            // This branch must stay first, or future timestamps would fall into "just now".
            delta < 0L -> ResUtils.getString(R.string.recent_time_error)
            delta < oneMinute -> ResUtils.getString(R.string.recent_time_just_now)
            // Integer division truncates, so 150,000 ms shows as 2 minutes.
            delta < oneHour -> ResUtils.getString(R.string.recent_time_minute_ago, delta / oneMinute)
            delta < oneDay -> ResUtils.getString(R.string.recent_time_hour_ago, delta / oneHour)
            // This means 24 to 48 hours elapsed, not the previous calendar day. 47 hours ago still
            // reads "yesterday" even if that was two dates back.
            delta < 2 * oneDay -> ResUtils.getString(R.string.recent_time_yesterday)
            // Counts from 2 up to 6 days. From seven days on, the absolute date is shown instead.
            delta < oneWeek -> ResUtils.getString(R.string.recent_time_day_ago, delta / oneDay)
            else -> DateUtils.transferLongToDate("yyyy-MM-dd HH:mm", dateTime)
        }
    }

    /**
     * 格式化月份，并且返回英文名称
     * @param isAbbr Boolean 输出月份的格式
     * （true： "Jan." "Feb." "Mar." "Apr." "May" "Jun." "Jul." "Aug." "Sep." "Oct." "Nov." "Dec."）
     * （false："January" "February" "March" "April" "May" "June" "July" "August" "September" "October" "November" "December"）
     * @param month Int 待格式化月份，1代表1月，12代表12月
     * @return String 格式化后的月份
     */
    fun formatEnglishMonth(month: Int, isAbbr: Boolean = true) =
        if (isAbbr) arrayOf(
            "Jan.",
            "Feb.",
            "Mar.",
            "Apr.",
            "May",
            "Jun.",
            "Jul.",
            "Aug.",
            "Sep.",
            "Oct.",
            "Nov.",
            "Dec."
        )[month - 1]
        else arrayOf(
            "January",
            "February",
            "March",
            "April",
            "May",
            "June",
            "July",
            "August",
            "September",
            "October",
            "November",
            "December"
        )[month - 1]

    /**
     * 格式化星期几
     * @param day Int 天数，从1开始
     * @return String 中文格式的每周天数
     */
    fun formatChinaDayOfWeek(day: Int) =
        ResUtils.getStringArray(R.array.format_week_day)[day - 1]
}
