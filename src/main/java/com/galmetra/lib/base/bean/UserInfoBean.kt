/*
 * Current-user fields, all nullable, as parsed by GlobalData.
 */
package com.galmetra.lib.base.bean

data class UserInfoBean(val userId: String?, val userName: String?, val corpCode: String?, val loginName: String?)
