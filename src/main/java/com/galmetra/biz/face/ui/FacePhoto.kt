/*
 * Camera helpers shared by both face pages: one launches the system capture intent, and the other
 * turns the returned picture into Base64 JPEG text.
 */
package com.galmetra.biz.face.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.util.Base64
import java.io.ByteArrayOutputStream

/** 相机是设备：由系统拍照 Intent 拍一张照片 */
internal fun Activity.takeFacePhoto() = startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)

/** 拍照结果里的照片转成 JPEG 的 Base64；取消时为 null */
internal fun facePhotoBase64(resultCode: Int, data: Intent?): String? {
    // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra, which is
    // what this reads.
    val bitmap = data?.extras?.get("data") as? Bitmap
    if (resultCode != Activity.RESULT_OK || bitmap == null) return null
    val out = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}
