package com.cyratec.freyrenergycx

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowApplication
import com.cyratec.freyrenergycx.DB.UserDatabase
import kotlinx.coroutines.runBlocking
import stubs.server.BackendStandIn
import java.io.File
import java.io.FileOutputStream

/** What every test and the start share: the backend stand-in, the host set up as a device would, and driving. */
object AppTest {
    /** One stand-in per test JVM: the app's base URLs are fixed when its service objects are first used. */
    val server: BackendStandIn by lazy {
        BackendStandIn.start().also { System.setProperty("freyr.backend", it.baseUrl) }
    }

    /** On a device Retrofit hands its answers to the main thread; it (and OkHttp) tell a device by java.vm.name, so only
     *  Retrofit's platform is made while the name says Dalvik (else answers touch views from OkHttp's threads). */
    private val retrofitAnswersOnMainThread: Unit by lazy {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try { Class.forName("retrofit2.Platform", true, AppTest::class.java.classLoader) } finally { System.setProperty("java.vm.name", vm) }
        Unit
    }

    /** Starts the stand-in and sets the host up as a device has it before the app's first activity. */
    fun setUp(): Application {
        // each Robolectric sandbox (another @Config or @GraphicsMode) has its own AppTest, stand-in and app classes,
        // which read the setting when first used: it must name this sandbox's stand-in
        System.setProperty("freyr.backend", server.baseUrl)
        retrofitAnswersOnMainThread
        val app = RuntimeEnvironment.getApplication()
        // Robolectric leaves processName null; WorkManager then takes the process for a secondary one
        if (app.applicationInfo.processName == null) app.applicationInfo.processName = app.packageName
        // a phone has a device id (Robolectric's device none), which the app registers for push
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c9a71d04be836")
        // the Facebook SDK's start fetches its settings from Facebook's servers: here that work is dropped
        com.facebook.FacebookSdk.setExecutor { }
        // a device creates the manifest's providers (Firebase's init) before the app starts; Robolectric on first use
        @Suppress("DEPRECATION")
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.release() }
        return app
    }

    /** Empties the Room session a login stores (its database outlives a test). */
    fun clearSession() {
        val dao = UserDatabase(RuntimeEnvironment.getApplication()).getUserDao()
        runBlocking { dao.getAllUsers().forEach { dao.deleteUser(it) } }
    }

    /** Runs the main looper, with its delayed posts, until [done] holds or [seconds] pass (HTTP answers come from other threads). */
    fun waitFor(seconds: Int = 15, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        val looper = shadowOf(Looper.getMainLooper())
        while (System.currentTimeMillis() < end) {
            looper.idleFor(java.time.Duration.ofMillis(500))
            if (done()) return true
            Thread.sleep(30)
        }
        return done()
    }

    /** Lets the app's HTTP calls under way finish and runs their answers (OkHttp names its thread after the call it runs). */
    fun settle(seconds: Int = 30) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + seconds * 1000L
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            looper.idle()
            quiet = if (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) 0 else quiet + 1
            Thread.sleep(20)
        }
        looper.idle()
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().visible()

    /** The activity [from] started last, created and shown, or null when it started none within [seconds]. */
    fun next(from: Activity, seconds: Int = 15): ActivityController<out Activity>? {
        var started: Intent? = null
        waitFor(seconds) { started = shadowOf(from).nextStartedActivity; started != null }
        val intent = started ?: return null
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().visible()
    }

    /** Draws the activity's window into target/screenshots/NAME.png. */
    fun screenshot(activity: Activity, name: String): File {
        val root = activity.window.decorView.rootView
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/screenshots/$name.png")
        out.parentFile!!.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}

/** Robolectric ends each test by terminating the app; registered for every test in robolectric.properties, this first
 *  settles the app's HTTP calls, so that no test ends with an answer still to come (it would run in the next test's set-up). */
@Implements(Application::class)
class AppTestEnd : ShadowApplication() {
    @Implementation
    protected fun onTerminate() = AppTest.settle()
}
