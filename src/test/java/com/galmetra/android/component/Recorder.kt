package com.galmetra.android.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent

/** Registers as [name], records each call, and hands it to [delegate] or answers success. */
class Recorder(private val name: String, private val delegate: IComponent? = null) : IComponent {
    val calls = mutableListOf<CC>()

    init {
        CC.registerComponent(this)
    }

    override fun getName() = name

    override fun onCall(cc: CC): Boolean {
        calls.add(cc)
        return delegate?.onCall(cc) ?: false.also { CC.sendCCResult(cc.callId, CCResult.success()) }
    }
}
