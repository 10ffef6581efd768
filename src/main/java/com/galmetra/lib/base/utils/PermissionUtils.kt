/*
 * Wraps utilcode's PermissionUtils for the storage and camera permission groups. Its
 * SimpleCallback becomes two lambdas: granted runs on onGranted and denied runs on onDenied. Each
 * request builds a fresh callback object, so the lambdas are not shared between requests.
 */
package com.galmetra.lib.base.utils

import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils as UtilPermissions

/**
 * 运行时权限：已授予时立即回调，否则向用户申请
 */
object PermissionUtils {
    fun requestStorage(granted: () -> Unit, denied: () -> Unit) = request(PermissionConstants.STORAGE, granted, denied)

    fun requestCamera(granted: () -> Unit, denied: () -> Unit) = request(PermissionConstants.CAMERA, granted, denied)

    private fun request(group: String, granted: () -> Unit, denied: () -> Unit) =
        UtilPermissions.permission(group).callback(object : UtilPermissions.SimpleCallback {
            override fun onGranted() = granted()
            override fun onDenied() = denied()
        }).request()
}
