package com.galmetra.android.defaults

import android.os.Handler
import com.tencent.smtt.sdk.TbsDownloader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Robolectric runs this in MainApplication's place under the tests. The X5 SDK's handler thread
 * outlives each test; a preferences write of it that is still pending when Robolectric resets the
 * state between tests is lost, and the thread then keeps the SDK's config lock, so the next
 * MainApplication.onCreate hangs. At teardown this lets that thread finish what it was handed first.
 */
class TestMainApplication : MainApplication() {
    override fun onTerminate() {
        super.onTerminate()
        val thread = TbsDownloader.getsTbsHandlerThread() ?: return
        val done = CountDownLatch(1)
        Handler(thread.looper).post { done.countDown() }
        done.await(10, TimeUnit.SECONDS)
    }
}
