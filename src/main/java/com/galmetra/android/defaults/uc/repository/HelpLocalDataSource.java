/*
 * Writes the first_login flag through TbcSharedpreferences; HelpActivity sets it to false when its
 * guide is dismissed.
 */
package com.galmetra.android.defaults.uc.repository;

import com.galmetra.android.mc.storage.TbcSharedpreferences;

public class HelpLocalDataSource {

    /** 是否首次登录，MainActivity 据此显示引导页 */
    public static void updateFirstLoginSp(boolean firstLogin) {
        TbcSharedpreferences.save("first_login", firstLogin);
    }
}
