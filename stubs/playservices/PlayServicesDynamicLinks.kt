/*
 * Stand-in for Google Play services' dynamic-link lookup, which these machines lack (Robolectric is the host here).
 * The served Firebase Dynamic Links SDK asks Play services which link opened the app, or what a link leads to; without
 * Play services those tasks fail. Registered for every test and the start (src/test/resources/robolectric.properties),
 * this answers as Play services does: the link that the launch intent carries (the SDK's link data, or a link's URL),
 * and for a long dynamic link the deep link in its `link` parameter; else none. Compiled with the tests, as it is a
 * Robolectric shadow.
 */
package stubs.playservices

import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(className = "com.google.firebase.dynamiclinks.internal.zze", isInAndroidSdk = false)
class PlayServicesDynamicLinks {
    @Implementation
    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData> {
        val carried = intent?.let {
            SafeParcelableSerializer.deserializeFromIntentExtra(it, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", DynamicLinkData.CREATOR)
        } ?: return getDynamicLink(intent?.data)
        return Tasks.forResult(PendingDynamicLinkData(carried))
    }

    @Implementation
    fun getDynamicLink(link: Uri?): Task<PendingDynamicLinkData> = Tasks.forResult(link?.getQueryParameter("link")
        ?.let { PendingDynamicLinkData(DynamicLinkData(link.toString(), it, 0, 0L, null, null)) })
}
