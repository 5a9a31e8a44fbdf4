/*
 * Gives fragments the same main-thread coroutine scope, tied to the fragment's onCreate and
 * onDestroy rather than its view, so coroutines can run on after the view is gone.
 */
package com.cyratec.freyrenergycx.Activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseFragment1  : Fragment(), CoroutineScope {
    private lateinit var job: Job

    /**
     * Throws if read before onCreate, since job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }
}
