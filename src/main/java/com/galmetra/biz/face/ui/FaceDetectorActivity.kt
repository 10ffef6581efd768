/*
 * Checks the user's face against the photo stored by FaceInfoActivity. On first creation it opens
 * the system camera. facePhotoBase64 encodes the returned picture, and the comparison model
 * receives it together with the stored image. onCompared then decides the outcome and posts it on
 * EventBus. A cancelled capture or a request error closes the page.
 */
package com.galmetra.biz.face.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.galmetra.biz.face.mvp.model.FaceCameraModel
import com.galmetra.biz.face.mvp.model.bean.FaceCompareResultBean
import com.galmetra.lib.base.bean.EventFaceCompare
import com.galmetra.lib.base.utils.TbcSPUtils
import org.greenrobot.eventbus.EventBus

/**
 * 人脸识别：拍照后与存下的本人照片比对，发出 EventFaceCompare，回传结果（本人 RESULT_OK）并关闭。
 * 调用方要求失败惩罚（need_failure_punishment）时，非本人即以 RESULT_CANCELED 关闭；否则重拍。
 */
class FaceDetectorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) takeFacePhoto()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = facePhotoBase64(resultCode, data) ?: return finish()
        val kept = TbcSPUtils.getSP().getString(TbcSPUtils.Constant.FACE_IMAGE_BASE64)
        FaceCameraModel().faceCompare(kept, photo).subscribe({ onCompared(it) }, {
            ToastUtils.showShort(it.message)
            finish()
        })
    }

    private fun onCompared(result: FaceCompareResultBean) {
        // 置信度达到误识率万分之一的阈值即为本人
        val same = result.confidence >= (result.thresholds["1e-4"] ?: Float.MAX_VALUE)
        EventBus.getDefault().post(EventFaceCompare(same))
        if (!same && !intent.getBooleanExtra("need_failure_punishment", false)) {
            takeFacePhoto()
            return
        }
        setResult(if (same) RESULT_OK else RESULT_CANCELED)
        finish()
    }
}
