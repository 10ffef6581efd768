/*
 * Same behaviour as ElsListAdapter, with no overrides; it only gives the category list its own
 * adapter type.
 */
package com.galmetra.android.defaults.els.adapter;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;

import java.util.List;

/** 分类列表中的课程 */
public class ElsCategoriesListAdapter extends ElsListAdapter {

    public ElsCategoriesListAdapter(List<ElsCourseInfo> data) {
        super(data);
    }
}
