package com.galmetra.android.defaults.push.ctrl;

import com.umeng.message.UmengMessageHandler;

/**
 * 推送消息到达时的处理：显示通知
 */
public class PushMsgUnClickHandle extends UmengMessageHandler {
}
