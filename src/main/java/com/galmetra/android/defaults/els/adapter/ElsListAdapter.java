/*
 * Shows courses in a RecyclerView, one plain TextView row per course with its id and status. The
 * adapter keeps the list passed in, so later changes to that list show only after the caller
 * notifies the adapter.
 */
package com.galmetra.android.defaults.els.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;

import java.util.List;

/** 课程列表：每行课程与其选课状态 */
public class ElsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ElsCourseInfo> data;

    public ElsListAdapter(List<ElsCourseInfo> data) {
        this.data = data;
    }

    public List<ElsCourseInfo> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are bare TextViews built in code, so viewType is ignored.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A course with a null status shows its id followed by "null", because string
        // concatenation turns null into that text.
        ElsCourseInfo course = data.get(position);
        ((TextView) holder.itemView).setText(course.getId() + " " + course.getCourseStatus());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
