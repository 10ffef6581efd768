/*
 * Grid adapter for a watermark that fills twelve cells with the current user's name, each cell
 * rotated and padded. The name is read once in the constructor, so an existing adapter does not
 * see a later change of user.
 */
package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.bean.UserInfoBean;

/** 播放页水印：每格一个当前用户名 */
public class ElsWaterMarkAdapter extends BaseAdapter {
    private final Context context;
    private final String name;

    public ElsWaterMarkAdapter(Context context) {
        this.context = context;
        UserInfoBean user = GlobalData.getInstance().getUserInfo();
        // With no signed-in user the name is empty, so the cells show no text.
        name = user != null ? user.getUserName() : "";
    }

    @Override
    public int getCount() {
        return 12;
    }

    @Override
    public Object getItem(int position) {
        return name;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell has every property set again, so it looks the same as a new one.
        TextView cell = convertView != null ? (TextView) convertView : new TextView(context);
        cell.setText(name);
        cell.setRotation(-30);
        cell.setTextColor(context.getResources().getColor(R.color.els_water_mark));
        cell.setPadding(0, 80, 0, 80);
        return cell;
    }
}
