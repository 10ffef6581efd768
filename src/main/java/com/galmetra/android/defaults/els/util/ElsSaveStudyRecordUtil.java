/*
 * Keeps local study progress and derives course progress from it. The two-screen method updates
 * one sco's record and saves it, then recounts every sco of the course to set the course study
 * rate. The one-screen method adds elapsed time to the course record. The three-screen and
 * online-package methods only forward to these two.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;

import java.util.List;

/** 保存本地学习记录 */
public class ElsSaveStudyRecordUtil {

    public static void saveThreeScreenStudyRecord(String scoId, String courseId, int position, int duration) {
        saveTwoScreenVideoStudyRecord(scoId, courseId, position, duration);
    }

    /** 保留最远位置，播到结尾时 sco 学完；课程进度为学完的 sco 所占百分比 */
    public static void saveTwoScreenVideoStudyRecord(String scoId, String courseId, int position, int duration) {
        ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId);
        if (record == null) {
            record = new ElsScoStudyRecord(scoId);
        }
        // The position only moves forward: with 120000 stored, a later call at 30000 after seeking
        // back keeps 120000.
        if (record.getCurrentPosition() == null || position > record.getCurrentPosition()) {
            record.setCurrentPosition(position);
        }
        // Once completion is true it stays true; a zero or negative duration never sets it, so an
        // unknown length cannot mark a sco done.
        record.setStudyComplete(Boolean.TRUE.equals(record.getStudyComplete()) || (duration > 0 && position >= duration));
        ElsScoStudyRecordLocalDataSource.save(record);

        // The record is saved before this loop, so the count already includes this sco's new
        // state.
        List<ElsScoInfo> scos = ElsCourseLocalDataSource.getElsScoInfoListByCourseId(courseId);
        int complete = 0;
        for (ElsScoInfo sco : scos) {
            ElsScoStudyRecord r = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(sco.getScoId());
            if (r != null && Boolean.TRUE.equals(r.getStudyComplete())) {
                complete++;
            }
        }
        ElsCourseStudyRecord course = getCourseRecord(courseId);
        // For example, 3 of 4 complete scos give 75.0; an empty list gives 0 instead of the NaN
        // from 0 divided by 0.
        course.setStudyRate(scos.isEmpty() ? 0f : complete * 100f / scos.size());
        ElsCourseStudyRecordLocalDataSource.save(courseId, course);
    }

    public static void saveOneScreenVideoStudyRecord(String courseId, long elapsed) {
        ElsCourseStudyRecord course = getCourseRecord(courseId);
        course.setStudyTime(course.getStudyTime() + elapsed);
        ElsCourseStudyRecordLocalDataSource.save(courseId, course);
    }

    public static void saveOnlinePackageVideoStudyRecord(String courseId, long elapsed) {
        saveOneScreenVideoStudyRecord(courseId, elapsed);
    }

    /**
     * Returns the stored course record, or a new one for the course when none exists, so callers
     * can always update it and save it.
     */
    private static ElsCourseStudyRecord getCourseRecord(String courseId) {
        ElsCourseStudyRecord course = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        return course != null ? course : new ElsCourseStudyRecord(courseId);
    }
}
