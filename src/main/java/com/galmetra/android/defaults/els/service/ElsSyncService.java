/*
 * Uploads a course's local study records in the background. onStartCommand collects the stored
 * record of each sco listed for the courseId extra, then adds the course record and the isComplete
 * extra. It posts all of them through ElsService.syncStudyRecord on an IO thread. The service
 * stops itself for that start once the call ends, whether it succeeded or failed, and both results
 * and errors are only logged.
 */
package com.galmetra.android.defaults.els.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;
import rx.functions.Action0;
import rx.functions.Action1;

/** 把课程（courseId）的本地学习记录上传到服务器 */
public class ElsSyncService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String courseId = intent.getStringExtra("courseId");
        List<Object> scoRecords = new ArrayList<>();
        // Scos with no stored record are skipped, so a course with no played sco sends an empty
        // scoRecords list.
        for (ElsScoInfo sco : ElsCourseLocalDataSource.getElsScoInfoListByCourseId(courseId)) {
            Object record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(sco.getScoId());
            if (record != null) {
                scoRecords.add(record);
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("isComplete", intent.getBooleanExtra("isComplete", false));
        body.put("scoRecords", scoRecords);
        body.put("courseRecord", ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId));
        // There is no observeOn, so the logging callbacks also run on the IO thread.
        ServiceManager.getService(ElsService.class)
                .syncStudyRecord(courseId, body)
                .subscribeOn(Schedulers.io())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // stopSelf(startId) stops the service only if no later start has arrived,
                        // so overlapping syncs keep it running until the newest one ends.
                        stopSelf(startId);
                    }
                })
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        LogUtil.debug("ElsSyncService", "synced " + count);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        LogUtil.error("ElsSyncService", String.valueOf(e));
                    }
                });
        // Not sticky: if the process is killed during an upload, the system does not restart the
        // service and the upload is not retried.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
