package com.galmetra.android.defaults.els.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;

import java.util.ArrayList;
import java.util.List;

/** 课程详情：列出本地保存的 sco，点击播放 */
public class ElsDetailNewActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String courseId = getIntent().getStringExtra("courseId");
        List<ElsScoInfo> scos = ElsCourseLocalDataSource.getElsScoInfoListByCourseId(courseId);
        List<String> names = new ArrayList<>();
        for (ElsScoInfo sco : scos) {
            names.add(sco.getScoName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, ElsVideoPlayerActivity.class)
                .putExtra(ElsVideoPlayerActivity.SCOID, scos.get(position).getScoId())
                .putExtra(ElsVideoPlayerActivity.COURSEID, courseId)));
        setContentView(list);
    }
}
