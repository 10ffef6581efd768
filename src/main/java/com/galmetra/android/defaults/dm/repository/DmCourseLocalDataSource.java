/*
 * Stores downloaded sco paths through ElsCourseLocalDataSource under dm_sco_ plus the sco id.
 * getDmSco returns null when nothing has been saved, and saving again replaces the path.
 */
package com.galmetra.android.defaults.dm.repository;

import com.galmetra.android.defaults.app.mapper.DmSco;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;

/** 已下载的 sco，键 dm_sco_ + scoId */
public class DmCourseLocalDataSource {

    public static DmSco getDmSco(String scoId) {
        return ElsCourseLocalDataSource.get("dm_sco_" + scoId, DmSco.class);
    }

    public static void saveDmSco(String scoId, String path) {
        DmSco dmSco = new DmSco();
        dmSco.setPath(path);
        ElsCourseLocalDataSource.put("dm_sco_" + scoId, dmSco);
    }
}
