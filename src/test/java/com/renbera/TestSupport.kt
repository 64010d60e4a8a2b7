package com.renbera

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import com.google.gson.JsonParser
import com.renbera.general.Aware3Application
import com.renbera.modules.profile.api.model.EndUser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import standin.StandIn

/** Steps the harness and the tests share: the stand-in servers, and signing in as the sign-in service would. */
object TestSupport {

    fun startServers() {
        deviceVm()
        StandIn.start()
    }

    /**
     * Retrofit picks its platform by the VM's name: shows it the device's ("Dalvik") while it does, so its callbacks come on the main thread.
     * It picks once per sandbox, and test classes share sandboxes: a test that builds the app's Retrofit must call startServers() first.
     */
    private fun deviceVm() {
        val vm = System.getProperty("java.vm.name")
        // The real name is restored in finally, even if Platform.get throws.
        System.setProperty("java.vm.name", "Dalvik")
        val platform = try {
            Class.forName("retrofit2.Platform").getDeclaredMethod("get").apply { isAccessible = true }.invoke(null)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        // This fails here, instead of later with callbacks on the wrong thread.
        check(platform.javaClass.simpleName == "Android") { "An earlier test built Retrofit before TestSupport.startServers()" }
    }

    /** Creates the manifest's content providers, as a device does when the process starts (Robolectric makes them on first use only). */
    @Suppress("UNCHECKED_CAST")
    fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        // null providers means the manifest declares none.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /** Stores the profile of end user [id] of the stand-in's data (the first one when null), as sign-in does. */
    fun signIn(id: String? = null): EndUser {
        // With no user of that id, first throws NoSuchElementException.
        val user = JsonParser.parseString(StandIn.dataFile.readText()).asJsonObject["endUsers"].asJsonArray
            .map { it.asJsonObject }.first { id == null || it["id"].asString == id }
        val profile = EndUser().apply {
            endUserId = user["id"].asString
            firstName = user["first_name"].asString
            lastName = user["last_name"].asString
            email = user["email"].asString
            phone = user["phone"].asString
            isPhoneVerified = user["phone_verified"].asBoolean
        }
        Aware3Application.getAppContext().profile = profile
        return profile
    }

    /** Installs a web browser on the device: AppAuth opens the FACTS sign-in page in one (install before the sign-in screen opens). */
    fun installBrowser() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            versionName = "1.0"
            signatures = arrayOf(Signature("00"))
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
        })
        pm.addActivityIfNotPresent(browser)
        // This is a browsable VIEW filter for http and https, so web links resolve to this
        // browser.
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
    }

    /**
     * Plays the device for the FACTS sign-in [screen] started: runs AppAuth's activity on that request, fetches the page it
     * opens in the browser from the stand-in, hands the redirect ([edit] may alter it) to AppAuth's redirect receiver,
     * returns AppAuth's result to [screen] and settles.
     */
    fun authorize(screen: Activity, edit: (String) -> String = { it }) {
        val request = shadowOf(screen).nextStartedActivityForResult.intent
        // The request is cleared so later checks of the screen's started activities don't see it
        // again.
        shadowOf(screen).clearNextStartedActivities()
        val manager = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, request).setup()
        val page = shadowOf(manager.get()).nextStartedActivity.dataString!!
        // Redirects are not followed, because the Location header is the redirect AppAuth expects
        // to receive.
        val location = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! }
        val receiver = Robolectric.buildActivity(RedirectUriReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse(edit(location)))).create().get()
        // This mirrors a device: the manager stops while the browser shows, then restarts and gets
        // the receiver's intent as a new intent.
        manager.pause().stop().restart().newIntent(shadowOf(receiver).nextStartedActivity).resume()
        shadowOf(screen).receiveResult(request, shadowOf(manager.get()).resultCode, shadowOf(manager.get()).resultIntent)
        settle()
    }

    /** Runs the main looper (its clock too) until no network, image or java.util.Timer work and no task due within 3 s has been pending for a while (at most 15 s). */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        // The deadline is in wall-clock time, because the looper clock is advanced here by hand.
        val end = System.currentTimeMillis() + 15_000
        var quiet = 0
        // Five quiet rounds in a row end the wait. That is about 500 ms of looper time and at
        // least 250 ms of sleep.
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
            // 0 means no task is scheduled.
            val next = looper.nextScheduledTaskTime.toMillis()
            // A task due in under 3 s resets the count, so short timers fire before settle
            // returns. Tasks due later are left pending.
            quiet = if (busy() || next != 0L && next - SystemClock.uptimeMillis() < 3000) 0 else quiet + 1
        }
        // A final idle runs whatever is due at the current looper time.
        looper.idle()
    }

    /**
     * These are class-name prefixes. Any of them on another thread's stack counts as work in
     * flight.
     */
    private val work = listOf("okhttp3.internal.connection.RealCall", "sun.net.www.protocol.http",
        "com.bumptech.glide.load.engine.DecodeJob", "net.openid.appauth")

    /**
     * A Timer thread in TIMED_WAITING has a task scheduled, while an idle Timer waits untimed.
     */
    private fun busy() = Thread.getAllStackTraces().any { (thread, frames) ->
        thread !== Thread.currentThread() && frames.any { f -> work.any { f.className.startsWith(it) } } ||
            thread.state == Thread.State.TIMED_WAITING && frames.any { it.className == "java.util.TimerThread" }
    }
}
