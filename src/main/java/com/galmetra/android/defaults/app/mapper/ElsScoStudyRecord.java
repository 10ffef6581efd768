/*
 * Study state of one sco, keyed by the sco id given at construction; the id has no setter, so it
 * stays fixed.
 */
package com.galmetra.android.defaults.app.mapper;

/** sco 学习记录：是否学完、学到的位置（毫秒） */
public class ElsScoStudyRecord {
    private String scoId;
    /**
     * Both fields are boxed, so they stay null until set, which is different from false or zero.
     */
    private Boolean studyComplete;
    private Integer currentPosition;

    public ElsScoStudyRecord(String scoId) {
        this.scoId = scoId;
    }

    public String getScoId() {
        return scoId;
    }

    public Boolean getStudyComplete() {
        return studyComplete;
    }

    public void setStudyComplete(Boolean studyComplete) {
        this.studyComplete = studyComplete;
    }

    public Integer getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(Integer currentPosition) {
        this.currentPosition = currentPosition;
    }
}
