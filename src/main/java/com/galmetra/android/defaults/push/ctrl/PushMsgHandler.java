package com.galmetra.android.defaults.push.ctrl;

import com.umeng.message.UmengNotificationClickHandler;

/**
 * 推送通知的点击处理：打开应用
 */
public class PushMsgHandler extends UmengNotificationClickHandler {
}
