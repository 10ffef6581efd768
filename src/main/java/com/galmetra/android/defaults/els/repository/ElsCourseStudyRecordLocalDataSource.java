/*
 * Saves and loads a course study record as JSON under els_course_record_ plus the course id,
 * returning null when none has been saved.
 */
package com.galmetra.android.defaults.els.repository;

import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;

public class ElsCourseStudyRecordLocalDataSource {

    public static ElsCourseStudyRecord getElsCourseStudyRecordByCourseId(String courseId) {
        return ElsCourseLocalDataSource.get("els_course_record_" + courseId, ElsCourseStudyRecord.class);
    }

    public static void save(String courseId, ElsCourseStudyRecord record) {
        ElsCourseLocalDataSource.put("els_course_record_" + courseId, record);
    }
}
