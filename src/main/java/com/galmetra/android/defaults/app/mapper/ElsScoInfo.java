/*
 * One sco of a course, read from JSON; getElsScoInfoListByCourseId matches courseId to gather
 * saved scos back under their course.
 */
package com.galmetra.android.defaults.app.mapper;

/** 课程下的 sco */
public class ElsScoInfo {
    private String scoId;
    private String scoName;
    private String courseId;
    private String url;

    public String getScoId() {
        return scoId;
    }

    public String getScoName() {
        return scoName;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getUrl() {
        return url;
    }
}
