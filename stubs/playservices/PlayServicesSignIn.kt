/*
 * Stand-in for Google Play services' answer to a Google sign-out, which these machines lack (Robolectric is the host
 * here): the served sign-in client hands sign-out to Play services, whose task never completes without it. Registered
 * for every test and the start (src/test/resources/robolectric.properties), this answers as Play services does: the
 * signed-in Google account is forgotten on this device (GoogleSignIn.getLastSignedInAccount gives none) and the task
 * completes. Compiled with the tests, as it is a Robolectric shadow.
 */
package stubs.playservices

import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.internal.zzp
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(GoogleSignInClient::class, isInAndroidSdk = false)
class PlayServicesSignIn {
    @RealObject
    private lateinit var client: GoogleSignInClient

    @Implementation
    fun signOut(): Task<Void> {
        // the library's own store of the signed-in account and its options (zzp: obfuscated in play-services-auth 17.0.0)
        zzp.zzd(client.applicationContext).clear()
        return Tasks.forResult(null)
    }
}
