package com.cyratec.freyrenergycx

import com.cyratec.freyrenergycx.Activities.MainActivity
import com.cyratec.freyrenergycx.Activities.SPC_OnBoarding_Activity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A1: the splash and its routing. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @Before
    fun setUp() {
        AppTest.setUp()
    }

    @Test
    fun firstRunGoesFromSplashToOnboarding() {
        val splash = AppTest.launch(MainActivity::class.java).get()
        val next = AppTest.next(splash)?.get()
        assertTrue("started $next", next is SPC_OnBoarding_Activity)
    }
}
