/*
 * Holds the title of one headline news item.
 */
package com.galmetra.biz.task.mvp.model.bean

data class HeadlineNewsBean(val title: String)
