package com.galmetra.biz.face.mvp.model.bean

/** 人脸比对结果：置信度，及误识率 1e-3、1e-4、1e-5 各自的置信度阈值 */
data class FaceCompareResultBean(val confidence: Float, val thresholds: Map<String, Float>)
