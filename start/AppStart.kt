import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.galmetra.android.defaults.MainActivity
import com.galmetra.android.defaults.R
import com.galmetra.android.defaults.uc.ui.HelpActivity
import com.galmetra.android.defaults.uc.ui.LoginActivity
import com.galmetra.idleUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The start: runs the app under Robolectric against the stand-in server. A launcher tap opens MainActivity;
 * each screen it opens is started and printed in turn. On the sign-in page it signs in with
 * -Dlogin=corpCode/loginName/password (the stand-in's user by default); then a second launcher tap uses the
 * stored credentials.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        val server = StubServer.start()
        try {
            repeat(2) {
                println("== launcher tap")
                var intent: Intent? = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
                while (intent != null) {
                    @Suppress("UNCHECKED_CAST")
                    val page = Class.forName(intent.component!!.className) as Class<out Activity>
                    val activity = Robolectric.buildActivity(page, intent).setup().get()
                    println("screen: ${page.simpleName}")
                    act(activity)
                    var next: Intent? = null
                    idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null }
                    intent = next
                }
            }
        } finally {
            server.stop()
        }
    }

    private fun act(activity: Activity) {
        when (activity) {
            is HelpActivity -> activity.findViewById<android.view.View>(R.id.btnHelpStart).performClick()
            is LoginActivity -> {
                val (corp, name, password) = System.getProperty("login", "demo/zhangsan/123456").split("/")
                activity.findViewById<EditText>(R.id.etCorpCode).setText(corp)
                activity.findViewById<EditText>(R.id.etLoginName).setText(name)
                activity.findViewById<EditText>(R.id.etPassWord).setText(password)
                activity.findViewById<android.view.View>(R.id.btnLogin).performClick()
            }
        }
    }
}
