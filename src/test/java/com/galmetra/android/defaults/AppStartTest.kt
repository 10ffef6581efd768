package com.galmetra.android.defaults

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.EditText
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.galmetra.android.defaults.app.mapper.UserInfo
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants
import com.galmetra.android.defaults.uc.constants.UcConstants
import com.galmetra.android.defaults.uc.ui.HelpActivity
import com.galmetra.android.defaults.uc.ui.LoginActivity
import com.galmetra.android.defaults.uc.ui.WelcomeActivity
import com.galmetra.android.mc.character.DesEncrypt
import com.galmetra.android.mc.storage.TbcSharedpreferences
import com.galmetra.biz.index.ui.IndexTabActivity
import com.galmetra.idleUntil
import com.galmetra.latestToast
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.api.UrlConstant
import com.galmetra.lib.base.utils.TbcSPUtils
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var server: StubServer
    private val app get() = RuntimeEnvironment.getApplication()
    private val key = "DES_KEY_PLACEHOLDER"

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear() // utilcode caches its SharedPreferences across tests
    }

    @After
    fun tearDown() = server.stop()

    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)) =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()

    private fun routesTo(page: Class<out Activity>): Intent {
        launch()
        return nextStarted()!!.also { assertEquals(page.name, it.component!!.className) }
    }

    private fun signedInBefore(desPassword: String?) {
        TbcSharedpreferences.save("first_login", false)
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.autoLogin, true)
        GlobalData.getInstance().setUserInfo("""{"userId":"u1001","corpCode":"demo","loginName":"zhangsan"}""")
        desPassword?.let { TbcSPUtils.getSP().put(TbcSPUtils.Constant.DES_PASSWORD, it) }
    }

    @Test
    fun applicationStartsItsServicesAndKeepsSessionUserAndLinks() {
        assertEquals(MainApplication.getInstance(), app)
        val answer = CC.obtainBuilder("biz_face").setActionName("none").build().call()
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, answer.code)

        MainApplication.setUserInfo(Gson().fromJson("""{"userId":"u7","userName":"李四","corpCode":"c7"}""", UserInfo::class.java))
        assertEquals("c7", GlobalData.getInstance().userInfo!!.corpCode)
        MainApplication::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(null, null)
        assertEquals("李四", MainApplication.getUserName())

        MainApplication.setSessionId("s7")
        MainApplication.setSecretKey("k7")
        MainApplication.setLinkHttps("https")
        assertEquals(listOf("s7", "k7", "https"), listOf(MainApplication.getSessionId(), MainApplication.getSecretKey(), MainApplication.isLinkHttps()))
        assertEquals("https://" + AppEnvConstants.host, UrlConstant.WEB_BASE_URL)
    }

    @Test
    fun goingToTheBackgroundToasts() {
        // utilcode tracks started activities in a static that outlives each test's application
        val lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
        fun field(name: String) = lifecycle.getDeclaredField(name).apply { isAccessible = true }
        val tracker = field("INSTANCE").get(null)
        field("mForegroundCount").set(tracker, 0)
        (field("mActivityList").get(tracker) as MutableList<*>).clear()
        launch().pause().stop()
        assertEquals("学习已进入后台运行", latestToast())
    }

    @Test
    fun routesFirstRunNoNetworkAndAutoLoginOff() {
        routesTo(HelpActivity::class.java)
        TbcSharedpreferences.save("first_login", false)
        routesTo(LoginActivity::class.java)
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.autoLogin, true)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        routesTo(LoginActivity::class.java)
    }

    @Test
    fun routesStoredSignInsToWelcome() {
        signedInBefore(DesEncrypt.encrypt("123456", key))
        val password = routesTo(WelcomeActivity::class.java)
        assertEquals(listOf("demo", "zhangsan", "123456"),
            listOf("corpCode", "loginName", "passWord").map { password.getStringExtra(it) })

        TbcSharedpreferences.save("openid", "o1")
        TbcSharedpreferences.save("unionid", "wx-union-1001")
        val weChat = routesTo(WelcomeActivity::class.java)
        assertEquals(UcConstants.WX_LOGIN, weChat.getStringExtra(UcConstants.LOGIN_METHOD))
        assertEquals("wx-union-1001", weChat.getStringExtra(UcConstants.WX_UNIONID))
    }

    @Test
    fun routesToLoginWhenAStoredFieldIsMissing() {
        signedInBefore(null)
        routesTo(LoginActivity::class.java)
    }

    @Test
    fun broughtToFrontFinishes() {
        val activity = launch(Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).get()
        assertTrue(activity.isFinishing)
        assertNull(nextStarted())
    }

    @Test
    fun ssoByActionOrUri() {
        launch(Intent("sso").putExtra("corpCode", "demo").putExtra("loginName", "zhangsan")
            .putExtra("sign", "s").putExtra("timestamp", 42L))
        val byAction = nextStarted()!!
        assertEquals("sso", byAction.action)
        assertEquals(42L, byAction.getLongExtra("timestamp", -1))
        assertEquals(false, TbcSharedpreferences.get("first_login", true))

        launch(Intent(Intent.ACTION_VIEW, Uri.parse("app://sso?corpCode=demo&sign=s2&timestamp=abc")).putExtra("loginName", "zhangsan"))
        val byUri = nextStarted()!!
        assertEquals(listOf("demo", "zhangsan", "s2"), listOf("corpCode", "loginName", "sign").map { byUri.getStringExtra(it) })
        assertEquals(0L, byUri.getLongExtra("timestamp", -1))
    }

    @Test
    fun newIntentExitsOrRestarts() {
        val controller = launch()
        nextStarted()
        controller.newIntent(Intent().putExtra(MainActivity.TAG_RESTART, true))
        assertEquals(HelpActivity::class.java.name, nextStarted()!!.component!!.className)
        controller.newIntent(Intent().putExtra(MainActivity.TAG_EXIT, true))
        assertTrue(controller.get().isFinishing)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    private fun welcome(password: String): Intent {
        Robolectric.buildActivity(WelcomeActivity::class.java, Intent(app, WelcomeActivity::class.java)
            .putExtra("corpCode", "demo").putExtra("loginName", "zhangsan").putExtra("passWord", password)).setup()
        var next: Intent? = null
        idleUntil { nextStarted()?.also { next = it } != null }
        return next!!
    }

    @Test
    fun welcomeSignsInAtTheServer() {
        assertEquals(IndexTabActivity::class.java.name, welcome("123456").component!!.className)
        assertEquals("张三", GlobalData.getInstance().userInfo!!.userName)
        assertTrue(MainApplication.getSessionId().isNotEmpty())
        assertEquals("123456", DesEncrypt.decrypt(TbcSPUtils.getSP().getString(TbcSPUtils.Constant.DES_PASSWORD), key))
        assertEquals(LoginActivity::class.java.name, welcome("wrong").component!!.className)
    }

    @Test
    fun loginAndHelpScreens() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etCorpCode).setText("demo")
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        assertEquals("请填写企业编号、账号和密码", latestToast())
        assertNull(nextStarted())
        login.findViewById<EditText>(R.id.etLoginName).setText("zhangsan")
        login.findViewById<EditText>(R.id.etPassWord).setText("123456")
        login.findViewById<android.view.View>(R.id.btnLogin).performClick()
        assertEquals("123456", nextStarted()!!.getStringExtra("passWord"))

        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.findViewById<android.view.View>(R.id.btnHelpStart).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(false, TbcSharedpreferences.get("first_login", true))
    }
}
