// Stand-in for the Umeng SDK: the served com.umeng.umsdk:common 9.5.6 / push 6.0.1 cannot load under
// Robolectric here (their classes carry no stack map frames, so the instrumented bytecode fails to verify).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
