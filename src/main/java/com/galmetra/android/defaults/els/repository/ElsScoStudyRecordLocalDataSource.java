/*
 * Stores and reads one study record per sco through ElsCourseLocalDataSource, under the key
 * els_sco_record_ plus the sco id, which both methods build the same way.
 */
package com.galmetra.android.defaults.els.repository;

import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;

public class ElsScoStudyRecordLocalDataSource {

    public static ElsScoStudyRecord getElsScoStudyRecordById(String scoId) {
        return ElsCourseLocalDataSource.get("els_sco_record_" + scoId, ElsScoStudyRecord.class);
    }

    public static void save(ElsScoStudyRecord record) {
        ElsCourseLocalDataSource.put("els_sco_record_" + record.getScoId(), record);
    }
}
