/*
 * Course adapter for a category; it adds nothing to ElsListAdapter, so rows bind and count the
 * same way.
 */
package com.galmetra.android.defaults.els.adapter;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;

import java.util.List;

/** 分类下的课程 */
public class ElsCategoriesAdapter extends ElsListAdapter {

    public ElsCategoriesAdapter(List<ElsCourseInfo> data) {
        super(data);
    }
}
