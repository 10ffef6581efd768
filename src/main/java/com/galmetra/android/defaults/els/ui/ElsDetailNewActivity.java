/*
 * Lists the scos of one course and plays them, downloading a sco first when needed. onCreate
 * fetches the course for the courseId extra, saves it locally, and fills scos and the adapter in
 * the same order, so a tapped position indexes scos directly. A tap plays a sco already recorded
 * in DmCourseLocalDataSource and otherwise starts its download. When the download finishes, the
 * shared listener saves the file path and then plays the sco. Between those two points, the
 * downloading map ties each in-flight URL to its sco.
 */
package com.galmetra.android.defaults.els.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmetra.android.defaults.app.business.base.BaseAppCompatActivity;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.dm.repository.DmCourseLocalDataSource;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/** 课程详情：取课程及其 sco 存到本地并列出，点击时未下载的先下载，再播放 */
public class ElsDetailNewActivity extends BaseAppCompatActivity {
    private final List<ElsScoInfo> scos = new ArrayList<>();
    private final Map<String, ElsScoInfo> downloading = new HashMap<>();

    /**
     * This listener is registered with the global FileDownloader, so it also hears downloads
     * started elsewhere; the downloading lookup filters those out.
     */
    private final OnSimpleFileDownloadStatusListener downloadListener = new OnSimpleFileDownloadStatusListener() {
        @Override
        public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
            // Removing the entry means each completion is handled once; a null result means the
            // URL was not started from this screen, and it is ignored.
            ElsScoInfo sco = downloading.remove(info.getUrl());
            if (sco != null) {
                // The path is recorded first, so later taps find the sco and play it without
                // downloading again.
                DmCourseLocalDataSource.saveDmSco(sco.getScoId(), info.getFilePath());
                play(sco);
            }
        }

        @Override
        public void onFileDownloadStatusFailed(String url, DownloadFileInfo info, FileDownloadStatusFailReason failReason) {
            // Clearing the entry lets a later tap retry the download; failures of untracked URLs
            // show no toast.
            if (downloading.remove(url) != null) {
                ActivityUtils.showShortToast(ElsDetailNewActivity.this, "下载失败");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ElsScoInfo sco = scos.get(position);
                if (DmCourseLocalDataSource.getDmSco(sco.getScoId()) != null) {
                    play(sco);
                } else if (downloading.put(sco.getUrl(), sco) == null) {
                    FileDownloader.start(sco.getUrl());
                }
            }
        });
        setContentView(list);
        // It is unregistered in onDestroy; without that, the downloader would keep calling into a
        // finished activity.
        FileDownloader.registerDownloadStatusListener(downloadListener);
        ServiceManager.getService(ElsService.class)
                .getCourseDetail(getIntent().getStringExtra("courseId"))
                .compose(RxJavaUtil.<ElsCourseInfo>applySchedulersAndHandleError())
                .subscribe(new Action1<ElsCourseInfo>() {
                    @Override
                    public void call(ElsCourseInfo course) {
                        ElsCourseLocalDataSource.saveElsCourseInfo(course);
                        // scos and the adapter grow together in this order, and a tap can only
                        // land on a row that exists, so get(position) stays in range.
                        scos.addAll(course.getScos());
                        for (ElsScoInfo sco : scos) {
                            adapter.add(sco.getScoName());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        ActivityUtils.showCenterShortToast(ElsDetailNewActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Opens the player with only the sco id and course id; no file path is passed.
     */
    private void play(ElsScoInfo sco) {
        startActivity(new Intent(this, ElsVideoPlayerActivity.class)
                .putExtra(ElsVideoPlayerActivity.SCOID, sco.getScoId())
                .putExtra(ElsVideoPlayerActivity.COURSEID, sco.getCourseId()));
    }

    @Override
    protected void onDestroy() {
        FileDownloader.unregisterDownloadStatusListener(downloadListener);
        super.onDestroy();
    }
}
