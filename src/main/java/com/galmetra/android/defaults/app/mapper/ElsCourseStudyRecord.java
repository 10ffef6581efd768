/*
 * Per-course study progress that ElsCourseStudyRecordLocalDataSource stores as JSON under a key
 * built from the course id.
 */
package com.galmetra.android.defaults.app.mapper;

/** 课程学习记录：进度 0..100 与学习时长（毫秒） */
public class ElsCourseStudyRecord {
    private String courseId;
    /**
     * Starts at zero, so a newly built record reads as unstarted rather than null.
     */
    private Float studyRate = 0f;
    private long studyTime;

    public ElsCourseStudyRecord(String courseId) {
        this.courseId = courseId;
    }

    public Float getStudyRate() {
        return studyRate;
    }

    public void setStudyRate(Float studyRate) {
        this.studyRate = studyRate;
    }

    public long getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(long studyTime) {
        this.studyTime = studyTime;
    }
}
