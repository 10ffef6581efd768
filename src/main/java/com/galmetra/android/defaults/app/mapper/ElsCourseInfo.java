/*
 * Course data that is Serializable and also stored as JSON by ElsCourseLocalDataSource, which
 * saves each entry of scos under its own key next to the course. Only id and courseStatus have
 * setters; the other fields have none here, so their values come from parsed JSON.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;
import java.util.List;

/** 课程信息 */
public class ElsCourseInfo implements Serializable {
    private String id;
    private String courseStandard;
    private String faceDiscernTime;
    private Boolean faceDiscernStudy;
    private String courseStatus;
    private List<ElsScoInfo> scos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseStandard() {
        return courseStandard;
    }

    public String getFaceDiscernTime() {
        return faceDiscernTime;
    }

    public Boolean getFaceDiscernStudy() {
        return faceDiscernStudy;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public List<ElsScoInfo> getScos() {
        return scos;
    }
}
