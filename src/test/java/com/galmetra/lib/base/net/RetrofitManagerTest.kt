/*
 * Robolectric tests for services built by RetrofitManager.createApiService, run against
 * StubServer. They cover the common query parameters taken from the signed-in user and session,
 * the handling of an HTTP 403, and behaviour with no active network. setUp seeds the user and
 * session before each test. The test object subscribes to EventBus only around the 403 call, to
 * catch EventUserOfflineReLogin.
 */
package com.galmetra.lib.base.net

import android.net.ConnectivityManager
import com.galmetra.android.defaults.MainApplication
import com.galmetra.android.defaults.uc.ui.LoginActivity
import com.galmetra.latestToast
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.bean.EventUserOfflineReLogin
import com.galmetra.lib.base.net.exception.NetworkException
import com.galmetra.lib.base.utils.TbcSPUtils
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.http.GET
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {
    interface Api {
        /**
         * The server sees this path under biz-oim, so the service's base URL ends in that segment.
         */
        @GET("ping")
        fun ping(): Observable<BaseResponse<String>>
    }

    private lateinit var server: StubServer
    private val offline = mutableListOf<EventUserOfflineReLogin>()

    /**
     * EventBus calls this only while the test is registered, which is just for the 403 call.
     */
    @Subscribe
    fun onOffline(event: EventUserOfflineReLogin) {
        offline.add(event)
    }

    @Before
    fun setUp() {
        server = StubServer.start()
        GlobalData.getInstance().setUserInfo("""{"userId":"u1","corpCode":"demo"}""")
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.sessionId, "s1")
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Blocks until the call ends, and single fails the test unless exactly one error was
     * delivered.
     */
    private fun ping(): Throwable =
        RetrofitManager.createApiService(Api::class.java).ping().test().apply { awaitTerminalEvent() }.errors().single()

    @Test
    fun reachesServerWithCommonParameters() {
        server.route("biz-oim/ping") { "pong" }
        val response = RetrofitManager.createApiService(Api::class.java).ping().blockingFirst()
        // The route's return value comes back as bizResult of the parsed BaseResponse.
        assertEquals("pong", response.bizResult)
        val request = server.requestsTo("biz-oim/ping").single()
        assertEquals("demo", request.param("corp_code"))
        assertEquals("s1", request.param("eln_session_id"))
        assertEquals("android", request.param("mobileType"))
    }

    @Test
    fun http403PostsReLoginAndToastsButStillAnswers() {
        server.route("biz-oim/ping") { throw StubServer.Failure(403, "offline", 403) }
        EventBus.getDefault().register(this)
        // After its side effects, the 403 still reaches the caller as an HttpException.
        assertEquals(403, (ping() as HttpException).code())
        EventBus.getDefault().unregister(this)
        assertTrue(offline.isNotEmpty())
        assertEquals("您已离线，请重新登录", latestToast())
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className
        // The sign-out shows as LoginActivity being started, an empty session id and user info
        // cleared to null.
        assertEquals(listOf(LoginActivity::class.java.name, "", null), listOf(login, MainApplication.getSessionId(), GlobalData.getInstance().userInfo))
    }

    @Test
    fun noNetworkAnswersFromCacheElseFailsWithoutContactingServer() {
        server.route("biz-oim/ping") { "pong" }
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val online = cm.activeNetworkInfo
        // A null active network info is how the app sees being offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        // With no network and nothing cached, the call fails with NetworkException code -3 and no
        // request is sent.
        assertEquals(-3, (ping() as NetworkException).code)
        assertTrue(server.requests.isEmpty())
        // The same service instance is reused, so the later offline call can be answered from what
        // the online call cached.
        val api = RetrofitManager.createApiService(Api::class.java)
        shadowOf(cm).setActiveNetworkInfo(online)
        api.ping().blockingFirst()
        shadowOf(cm).setActiveNetworkInfo(null)
        // A pong with still only one recorded request shows that the offline answer came from the
        // cache.
        assertEquals("pong" to 1, api.ping().blockingFirst().bizResult to server.requests.size)
    }
}
