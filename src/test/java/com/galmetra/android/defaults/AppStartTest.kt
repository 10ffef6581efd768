/*
 * Tests application startup and MainActivity routing against a stub server, with preferences
 * cleared before each test. launch starts MainActivity and routesTo reads the page it opened. The
 * routing test sets first-run, auto-login, saved password, WeChat ids and network state one step
 * at a time and checks the route after each step. Other tests cover the static session and user
 * accessors, the toast on going to the background, SSO by action or URI, restart and exit by new
 * intent, WelcomeActivity signing in or returning to login, the login form's checks and the help
 * page.
 */
package com.galmetra.android.defaults

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants
import com.galmetra.android.defaults.app.mapper.UserInfo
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
import com.galmetra.lib.base.utils.FunctionReleaseUtils
import com.galmetra.lib.base.utils.FunctionReleaseUtils.FunctionName.AUTH_CENTER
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
    /**
     * Read on each use rather than stored, since Robolectric gives each test its own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Used with DesEncrypt to write and read the saved password. The tests expect the app to
     * decrypt what is written with this key and to save what they decrypt with it.
     */
    private val key = "DES_KEY_PLACEHOLDER"

    @Before
    fun setUp() {
        server = StubServer.start()
        TbcSPUtils.getSP().clear() // utilcode caches its SharedPreferences across tests
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Pops the next activity start recorded on the application, or returns null. A leftover start
     * would be read by the next check, so each start must be consumed.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    private fun launch(intent: Intent = Intent(Intent.ACTION_MAIN)) =
        Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup()

    /**
     * Launches MainActivity, takes the activity it started, asserts its class, and returns the
     * intent so callers can check its extras.
     */
    private fun routesTo(page: Class<out Activity>) = launch().let { next()!! }.also { assertEquals(page.name, it.component!!.className) }

    private fun Intent.extras(vararg keys: String) = keys.map { getStringExtra(it) }

    @Test
    fun applicationStartsItsServicesAndKeepsSessionUserAndLinks() {
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, CC.obtainBuilder("biz_face").setActionName("none").build().call().code)
        MainApplication.setUserInfo(Gson().fromJson("""{"userId":"u7","userName":"李四","corpCode":"c7"}""", UserInfo::class.java))
        assertEquals("c7", GlobalData.getInstance().userInfo!!.corpCode)
        // The private static userInfo is cleared by reflection, so getUserName below must find the
        // name that setUserInfo stored elsewhere.
        MainApplication::class.java.getDeclaredField("userInfo").apply { isAccessible = true }.set(null, null) // a restart
        assertEquals("李四", MainApplication.getUserName())
        MainApplication.setSessionId("s7")
        MainApplication.setSecretKey("k7")
        MainApplication.setLinkHttps("https")
        assertEquals(listOf("s7", "k7", "https"), listOf(MainApplication.getSessionId(), MainApplication.getSecretKey(), MainApplication.getLinkHttps()))
        assertEquals("https://" + AppEnvConstants.host, UrlConstant.WEB_BASE_URL)
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0).exported)
    }

    @Test
    fun goingToTheBackgroundToasts() {
        // utilcode tracks started activities in a static that outlives each test's application
        val lifecycle = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
        fun field(name: String) = lifecycle.getDeclaredField(name).apply { isAccessible = true }
        // Zeroes utilcode's foreground count and empties its activity list, so pausing and
        // stopping the one launched activity counts as the app leaving the foreground.
        val tracker = field("INSTANCE").get(null)
        field("mForegroundCount").set(tracker, 0)
        (field("mActivityList").get(tracker) as MutableList<*>).clear()
        launch().pause().stop()
        assertEquals("学习已进入后台运行", latestToast())
    }

    @Test
    fun routesFirstRunNoNetworkAutoLoginOffAndMissingFields() {
        // With clean preferences on a first run, the app routes to the help page.
        routesTo(HelpActivity::class.java)
        TbcSharedpreferences.save("first_login", false)
        routesTo(LoginActivity::class.java)
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.autoLogin, true)
        GlobalData.getInstance().setUserInfo("""{"corpCode":"demo","loginName":"zhangsan"}""")
        // Auto-login with a user but no saved encrypted password still ends at login.
        routesTo(LoginActivity::class.java) // no des_password
        TbcSPUtils.getSP().put(TbcSPUtils.Constant.DES_PASSWORD, DesEncrypt.encrypt("123456", key))
        // Once the password is saved, WelcomeActivity receives the corp code, the login name and
        // the decrypted password.
        assertEquals(listOf("demo", "zhangsan", "123456"), routesTo(WelcomeActivity::class.java).extras("corpCode", "loginName", "passWord"))
        TbcSharedpreferences.save("openid", "o1")
        TbcSharedpreferences.save("unionid", "wx-union-1001")
        // Once both openid and unionid are saved, the welcome route switches to WeChat login and
        // passes the union id.
        assertEquals(listOf(UcConstants.WX_LOGIN, "wx-union-1001"),
            routesTo(WelcomeActivity::class.java).extras(UcConstants.LOGIN_METHOD, UcConstants.WX_UNIONID))
        // With no active network, even a full auto-login setup is sent back to login.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        routesTo(LoginActivity::class.java)
        // A launch brought to the front finishes MainActivity without starting any page.
        assertTrue(launch(Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).get().isFinishing)
        assertNull(next())
    }

    @Test
    fun ssoByActionOrUri() {
        // The sso action forwards the timestamp as a long and also turns off the first-login flag.
        launch(Intent("sso").putExtra("corpCode", "demo").putExtra("sign", "s").putExtra("timestamp", 42L))
        assertEquals(42L, next()!!.getLongExtra("timestamp", -1))
        assertEquals(false, TbcSharedpreferences.get("first_login", true))
        // Through a URI the fields come from the query and loginName from the extra, and the
        // forwarded action is sso. The timestamp "abc" cannot be parsed, so it arrives as 0.
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("app://sso?corpCode=demo&sign=s2&timestamp=abc")).putExtra("loginName", "zhangsan"))
        val byUri = next()!!
        assertEquals(listOf("sso", "demo", "zhangsan", "s2"), listOf(byUri.action) + byUri.extras("corpCode", "loginName", "sign"))
        assertEquals(0L, byUri.getLongExtra("timestamp", -1))
    }

    @Test
    fun newIntentRestartsOrExits() {
        // Discards the start made by the first launch, so that only the restart's start is read
        // next.
        val controller = launch().also { next() }
        controller.newIntent(Intent().putExtra(MainActivity.TAG_RESTART, true))
        assertEquals(HelpActivity::class.java.name, next()!!.component!!.className)
        controller.newIntent(Intent().putExtra(MainActivity.TAG_EXIT, true))
        // Exit finishes the activity and kills the process, which ShadowProcess records instead of
        // ending the test.
        assertTrue(controller.get().isFinishing && ShadowProcess.wasKilled(android.os.Process.myPid()))
    }

    /**
     * Starts WelcomeActivity with demo and zhangsan and the given password, then waits until it
     * starts another page and returns that page's class name.
     */
    private fun welcome(password: String): String {
        Robolectric.buildActivity(WelcomeActivity::class.java, Intent(app, WelcomeActivity::class.java)
            .putExtra("corpCode", "demo").putExtra("loginName", "zhangsan").putExtra("passWord", password)).setup()
        var next: Intent? = null
        // next() pops the intent, so also keeps it while the loop checks for null.
        idleUntil { next()?.also { next = it } != null }
        return next!!.component!!.className
    }

    @Test
    fun signInAtTheServerOrBackToLogin() {
        assertEquals(IndexTabActivity::class.java.name, welcome("123456"))
        assertEquals("张三", GlobalData.getInstance().userInfo!!.userName)
        assertEquals("123456", DesEncrypt.decrypt(TbcSPUtils.getSP().getString(TbcSPUtils.Constant.DES_PASSWORD), key))
        // After a successful sign-in, the stored cloud setting has autoSign on and the auth center
        // function is released.
        assertTrue(GlobalData.getInstance().getCloudSetting().autoSign && FunctionReleaseUtils.isReleaseFunction(AUTH_CENTER))
        assertEquals(LoginActivity::class.java.name, welcome("wrong"))
        assertEquals("账号或密码错误", latestToast())

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etCorpCode).setText("demo")
        login.findViewById<View>(R.id.btnLogin).performClick()
        // With only the corp code filled, the button shows the missing-fields toast and starts
        // nothing.
        assertEquals("请填写企业编号、账号和密码", latestToast())
        assertNull(next())
        login.findViewById<EditText>(R.id.etLoginName).setText("zhangsan")
        login.findViewById<EditText>(R.id.etPassWord).setText("123456")
        login.findViewById<View>(R.id.btnLogin).performClick()
        assertEquals("123456", next()!!.getStringExtra("passWord"))

        // The help page's start button goes to login and turns off the first-login flag.
        Robolectric.buildActivity(HelpActivity::class.java).setup().get().findViewById<View>(R.id.btnHelpStart).performClick()
        assertEquals(LoginActivity::class.java.name, next()!!.component!!.className)
        assertEquals(false, TbcSharedpreferences.get("first_login", true))
    }
}
