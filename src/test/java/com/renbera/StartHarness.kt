/*
 * JUnit entry point that runs the app under Robolectric. It starts the servers and providers,
 * signs in, launches the launcher activity or the one named by -Dscreen, and follows each activity
 * it starts. Then it clicks each view named in -Dclick, following again after each click. Finally
 * it prints the title and visible text of the top window and draws the decor view into
 * target/screen.png. intent builds the start intent, launch and follow drive activity controllers,
 * and roots and texts walk the windows for output.
 */
package com.renbera

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.renbera.general.LaunchActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start (mvn -B -q -Prun test): the app as a device would run it, signed in, on the launcher
 * activity or -Dscreen=<activity> with -Dextras=key=value,...; performs each -Dclick=<view id>,
 * then prints the text on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartHarness {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        // Servers must start before anything builds Retrofit, and the sign-in must happen before
        // launch, so the first screen already sees a profile.
        TestSupport.startServers()
        TestSupport.startProviders()
        TestSupport.signIn()
        var screen = follow(launch(intent(System.getProperty("screen"))))
        // The names are comma-separated and trimmed, and blanks are skipped. Each one is looked up
        // as an id resource by name, so an unknown name resolves to 0 and is reported as missing.
        System.getProperty("click")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.forEach { name ->
            val id = app.resources.getIdentifier(name, "id", app.packageName)
            // A showing dialog is searched before the activity, so a click lands on the dialog
            // when both have the id.
            val view = roots(screen.get()).firstNotNullOfOrNull { it.findViewById<View>(id) }
                ?: throw IllegalArgumentException("No view with id $name on screen")
            view.performClick()
            TestSupport.settle()
            // A click may start another activity, so the screen is followed again after each one.
            screen = follow(screen)
        }
        val activity = screen.get()
        val text = StringBuilder().appendLine(activity.title)
        roots(activity).forEach { texts(it, text) }
        println(text)
        val root = activity.window.decorView
        // Clamped to 1 pixel, because Bitmap.createBitmap rejects a zero width or height when the
        // window was never laid out.
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** The launcher's intent, or one for the manifest activity named (short or full) with the extras asked for. */
    private fun intent(screen: String?): Intent {
        val intent = if (screen == null) {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity::class.java)
        } else {
            val activities = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            // Matches the full class name or any name ending in "." plus the given name.
            // "VideoFeedActivity" matches com.renbera.modules.videofeed.VideoFeedActivity, and the
            // first match in the manifest wins.
            val name = activities.map { it.name }.firstOrNull { it == screen || it.endsWith(".$screen") }
                ?: throw IllegalArgumentException("No activity $screen in the manifest")
            Intent().setClassName(app, name)
        }
        // Entries without "=" are skipped. limit = 2 keeps any later "=" in the value, so "a=b=c"
        // gives key a and value b=c. Only the exact values true and false become booleans, and all
        // other values stay strings.
        System.getProperty("extras")?.split(',')?.filter { '=' in it }?.forEach {
            val (key, value) = it.split('=', limit = 2)
            if (value == "true" || value == "false") intent.putExtra(key, value.toBoolean()) else intent.putExtra(key, value)
        }
        return intent
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): ActivityController<Activity> {
        // setup() takes the activity through create, start and resume and makes it visible. settle
        // then lets its startup network and image work finish.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        TestSupport.settle()
        return controller
    }

    /** Follows the activities the screen starts within the app (the launcher hands on to the home screen). */
    private fun follow(from: ActivityController<Activity>): ActivityController<Activity> {
        var current = from
        // At most 10 hops, so a chain of activities that keep starting one another cannot loop
        // forever.
        repeat(10) {
            val next = shadowOf(app).nextStartedActivity ?: return current
            val target = next.component?.className
            // An intent that no activity in the package resolves is reported and skipped, and the
            // loop goes on to the next started activity.
            if (target == null || app.packageManager.queryIntentActivities(next, 0).isEmpty()) {
                println("(started outside the app: $next)")
                return@repeat
            }
            // Only an activity that finishes itself is destroyed. Others stay stopped, as they
            // would under a new activity on a device.
            current.pause().stop()
            if (current.get().isFinishing) current.destroy()
            current = launch(next)
        }
        return current
    }

    /** The screen's windows: a showing dialog first, then the activity. */
    private fun roots(activity: Activity) =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)

    private fun texts(view: View, out: StringBuilder) {
        // An invisible view hides its whole subtree, so none of its children are printed.
        if (view.visibility != View.VISIBLE) return
        // Empty text falls back to the hint, and a blank result prints nothing.
        if (view is TextView) view.text.ifEmpty { view.hint ?: "" }.takeIf { it.isNotBlank() }?.let { out.appendLine(it) }
        if (view is WebView) {
            val web = shadowOf(view)
            // A WebView prints its last loaded URL. Without one, it prints the loaded HTML with
            // script and style blocks and tags replaced by spaces and whitespace collapsed.
            out.appendLine("[web] " + (web.lastLoadedUrl ?: (web.lastLoadDataWithBaseURL?.data ?: web.lastLoadData?.data ?: "")
                .replace(Regex("(?s)<(script|style).*?</\\1>|<[^>]+>"), " ").replace(Regex("\\s+"), " ").trim()))
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }
}
