// Temporary: the two statics of the first commit's MainApplication (src/main/java) that the course
// player calls, with the same bodies, until the app start compiles MainApplication. Delete then.
// Kotlin, so that it is compiled before javac, which then takes this newer class over that source.
package com.galmetra.android.defaults

import com.galmetra.lib.base.utils.TbcSPUtils

object MainApplication {
    @JvmStatic
    fun isIsZoDZCorp() = TbcSPUtils.getSP().getBoolean("is_zo_dz_corp", false)

    @JvmStatic
    fun isIsOpenWaterMark() = TbcSPUtils.getSP().getBoolean("enable_water_mark", false)
}
