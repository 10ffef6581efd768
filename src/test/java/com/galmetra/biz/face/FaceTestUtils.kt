package com.galmetra.biz.face

import com.galmetra.idleMain

/** Runs the main looper until [done] holds (the stub server answered), at most 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idleMain()
    }
}
