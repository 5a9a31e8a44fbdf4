/*
 * Stand-in for the push registration that Google Play services makes for Firebase Instance ID, which these machines
 * lack (Robolectric is the host here): without it FirebaseInstanceId.getInstanceId fails (MISSING_INSTANCEID_SERVICE).
 * Registered for every test and the start (src/test/resources/robolectric.properties), this answers as the push service
 * does: an id and a push token for this install, made once and the same on every call until the app's data is cleared
 * (they are kept in the app's own preferences). Compiled with the tests, as it is a Robolectric shadow.
 */
package stubs.playservices

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.UUID

@Implements(FirebaseInstanceId::class, isInAndroidSdk = false)
class PlayServicesInstanceId {
    @Implementation
    fun getInstanceId(): Task<InstanceIdResult> {
        val store = RuntimeEnvironment.getApplication().getSharedPreferences("playservices.instanceid", Context.MODE_PRIVATE)
        if (!store.contains("token")) {
            val id = UUID.randomUUID().toString().replace("-", "").take(22)
            store.edit().putString("id", id).putString("token", "$id:${UUID.randomUUID()}").commit()
        }
        val id = store.getString("id", null)!!
        val token = store.getString("token", null)!!
        return Tasks.forResult(object : InstanceIdResult {
            override fun getId() = id
            override fun getToken() = token
        })
    }
}
