/*
 * Captures one reference photo with the system camera and stores its Base64 JPEG under
 * FACE_IMAGE_BASE64, replacing any earlier one. Only a usable photo sets RESULT_OK; a cancel keeps
 * the earlier photo and the default result.
 */
package com.galmetra.biz.face.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galmetra.lib.base.utils.TbcSPUtils

/** 人脸信息：拍一张本人照片，以 Base64 存下供人脸比对 */
class FaceInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checking savedInstanceState keeps a recreated page from opening the camera a second
        // time.
        if (savedInstanceState == null) takeFacePhoto()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = facePhotoBase64(resultCode, data)
        if (photo != null) {
            TbcSPUtils.getSP().put(TbcSPUtils.Constant.FACE_IMAGE_BASE64, photo)
            setResult(RESULT_OK)
        }
        finish()
    }
}
