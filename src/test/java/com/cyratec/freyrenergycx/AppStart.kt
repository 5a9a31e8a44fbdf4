package com.cyratec.freyrenergycx

import android.app.Activity
import com.cyratec.freyrenergycx.Activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start (README): the backend stand-in on 127.0.0.1, the app pointed at it, the launcher activity
 * launched in Robolectric and let run on; each screen reached is printed and saved under target/screenshots/.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        AppTest.setUp()
        println("backend stand-in at ${AppTest.server.baseUrl}")
        var shown: Activity = AppTest.launch(MainActivity::class.java).get()
        for (step in 1..3) {
            println("screen $step: ${shown.javaClass.name} -> ${AppTest.screenshot(shown, "start-$step-${shown.javaClass.simpleName}")}")
            shown = AppTest.next(shown)?.get() ?: break
        }
    }
}
