package com.galmetra.android.component

import com.billy.cc.core.component.*
import com.blankj.utilcode.util.GsonUtils
import com.galmetra.lib.base.utils.TbcSPUtils

/** Records the calls to [name], answered by [delegate] or with success. */
class Recorder(private val name: String, private val delegate: IComponent? = null) : IComponent {
    val calls = mutableListOf<CC>()

    init { CC.registerComponent(this) }

    override fun getName() = name

    override fun onCall(cc: CC): Boolean {
        calls.add(cc)
        return delegate?.onCall(cc) ?: false.also { CC.sendCCResult(cc.callId, CCResult.success()) }
    }
}

/** The events kept locally, as (type, name). */
fun events() = GsonUtils.fromJson<List<Map<String, String?>>>(TbcSPUtils.getSP().getString("ck_event_collection", "[]"),
    List::class.java).map { it["eventType"] to it["eventName"] }
