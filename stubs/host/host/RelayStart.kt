// The start command's launcher (README "Start"): Robolectric is the host. It starts the Relay API
// stand-in on this machine, points the app's BASE_URL setting at it, launches AppActivity as a
// launcher would, and prints what each screen it reaches shows; the last screen of each launch is
// also written as a PNG where Robolectric's native graphics can draw. First without a stored access
// token (the way to the login screen), then signed in as a demo user of the stand-in (the drawer).
package host

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.google.android.material.navigation.NavigationView
import java.io.File
import java.util.UUID
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import relayapi.RelayApiServer
import za.co.d6.relay.R
import za.co.d6.relay.data.local.SharedPreferencesManager
import za.co.d6.relay.presentation.activities.AppActivity

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RelayStart {

    @Test
    fun start() {
        RelayApiServer().use { server ->
            println("Relay API stand-in serving at ${server.baseUrl}")
            val spm: SharedPreferencesManager = GlobalContext.get().get()
            spm.save(SharedPreferencesManager.BASE_URL, server.baseUrl)

            launch("no-token")

            val appId = GlobalContext.get().get<android.content.Context>().getString(R.string.app_id)
            val user = server.addUser("Demo", "User", "+27820000000", "demo@example.com")
            val community = server.addCommunity(RelayApiServer.Community(UUID.randomUUID(), appId, "Demo School", emptyList(), calendar = true))
            server.subscribe(user, community)
            server.addNotice(community, "Welcome", "The first notice of Demo School.")
            spm.save(SharedPreferencesManager.ACCESS_TOKEN, user.token)

            launch("signed-in")
            GlobalContext.stopKoin()
        }
    }

    private fun launch(name: String) {
        println("\n### launch: $name")
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val controller = Robolectric.buildActivity(AppActivity::class.java, intent).create()
        val activity = controller.get()
        val reached = mutableListOf<String>()
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_app_fragment)!!.findNavController()
            .addOnDestinationChangedListener { _, destination, _ -> reached += activity.resources.getResourceEntryName(destination.id) }
        controller.start().postCreate(null).resume().visible()
        var shown: List<String>? = null
        var texts = emptyList<String>()
        var quietSince = System.currentTimeMillis()
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() - quietSince < 2_000 && System.currentTimeMillis() < deadline) {
            val screens = screens(activity)
            val now = screenTexts(activity)
            if (screens != shown || now != texts) {
                if (screens != shown) shown?.let { print(it, texts) }
                shown = screens
                texts = now
                quietSince = System.currentTimeMillis()
            }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("reached: ${reached.joinToString(" -> ")}")
        print(shown.orEmpty(), texts)
        screenshot(activity, File("target/relay-start-$name.png"))
        controller.pause().stop().destroy()
    }

    /** The current destination of each nav host, outermost first. */
    private fun screens(activity: FragmentActivity): List<String> {
        val names = mutableListOf<String>()
        listOf(R.id.nav_host_app_fragment, R.id.nav_host_drawer_fragment, R.id.nav_host_main_fragment).forEach { host ->
            val view = activity.findViewById<View>(host) ?: return@forEach
            val destination = runCatching { Navigation.findNavController(view).currentDestination }.getOrNull() ?: return@forEach
            names += activity.resources.getResourceEntryName(destination.id)
        }
        return names
    }

    private fun print(screens: List<String>, texts: List<String>) {
        println("== screen: ${screens.joinToString(" > ")}")
        texts.forEach { println("   $it") }
    }

    /** The texts on screen; the side menu's (in the closed drawer) come last, marked. */
    private fun screenTexts(activity: FragmentActivity): List<String> {
        val menu = activity.findViewById<NavigationView>(R.id.nav_drawer)
        return texts(activity.window.decorView) +
            (menu?.let { texts(it, closedDrawer = true) }.orEmpty()).map { "side menu: $it" }
    }

    private fun texts(view: View, closedDrawer: Boolean = false): List<String> {
        if (!closedDrawer && (view.visibility != View.VISIBLE || view is NavigationView)) return emptyList()
        if (closedDrawer && view.visibility == View.GONE) return emptyList()
        val own = listOfNotNull((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() })
        val group = view as? ViewGroup ?: return own
        return own + (0 until group.childCount).flatMap { texts(group.getChildAt(it), closedDrawer) }
    }

    private fun screenshot(activity: FragmentActivity, file: File) {
        try {
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: ${file.absolutePath}")
        } catch (error: Throwable) {
            println("no screenshot (Robolectric's native graphics could not draw here): $error")
        }
    }
}
