// Stand-in for firebase-dynamic-links-ktx: not served in this build's registries; the Kotlin helpers over
// the served firebase-dynamic-links 18.0.0. Its builders only have setters, and the callers import no
// extension properties, so the DSL blocks get small receivers whose properties call those setters.
package com.google.firebase.dynamiclinks.ktx

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import com.google.firebase.ktx.Firebase

val Firebase.dynamicLinks: FirebaseDynamicLinks
    get() = FirebaseDynamicLinks.getInstance()

fun FirebaseDynamicLinks.dynamicLink(init: DynamicLinkBuilder.() -> Unit): DynamicLink =
    createDynamicLink().also { DynamicLinkBuilder(it).init() }.buildDynamicLink()

/**
 * The link-shortening service (a Play services API) can't answer here, so the task gives back the
 * long link itself as the short link (the preview link is it with d=1).
 */
fun FirebaseDynamicLinks.shortLinkAsync(init: DynamicLinkBuilder.() -> Unit): Task<ShortDynamicLink> {
    val builder = createDynamicLink()
    val link = DynamicLinkBuilder(builder).apply(init).longLink.takeIf { it != Uri.EMPTY } ?: builder.buildDynamicLink().uri
    return Tasks.forResult(object : ShortDynamicLink {
        override fun getShortLink(): Uri = link
        override fun getPreviewLink(): Uri = link.buildUpon().appendQueryParameter("d", "1").build()
        override fun getWarnings(): List<ShortDynamicLink.Warning> = emptyList()
    })
}

fun DynamicLink.Builder.androidParameters(packageName: String, init: AndroidParametersBuilder.() -> Unit) {
    val params = DynamicLink.AndroidParameters.Builder(packageName)
    AndroidParametersBuilder(params).init()
    setAndroidParameters(params.build())
}

fun DynamicLink.Builder.iosParameters(bundleId: String, init: IosParametersBuilder.() -> Unit) {
    val params = DynamicLink.IosParameters.Builder(bundleId)
    IosParametersBuilder(params).init()
    setIosParameters(params.build())
}

operator fun ShortDynamicLink.component1(): Uri? = shortLink

operator fun ShortDynamicLink.component2(): Uri? = previewLink

class DynamicLinkBuilder(private val builder: DynamicLink.Builder) {
    var link: Uri = Uri.EMPTY
        set(value) { field = value; builder.setLink(value) }
    var domainUriPrefix: String = ""
        set(value) { field = value; builder.setDomainUriPrefix(value) }
    var longLink: Uri = Uri.EMPTY
        set(value) { field = value; builder.setLongLink(value) }

    fun androidParameters(packageName: String, init: AndroidParametersBuilder.() -> Unit) =
        builder.androidParameters(packageName, init)

    fun iosParameters(bundleId: String, init: IosParametersBuilder.() -> Unit) =
        builder.iosParameters(bundleId, init)
}

class AndroidParametersBuilder(private val builder: DynamicLink.AndroidParameters.Builder) {
    var minimumVersion: Int = 0
        set(value) { field = value; builder.setMinimumVersion(value) }
    var fallbackUrl: Uri = Uri.EMPTY
        set(value) { field = value; builder.setFallbackUrl(value) }
}

class IosParametersBuilder(private val builder: DynamicLink.IosParameters.Builder) {
    var appStoreId: String = ""
        set(value) { field = value; builder.setAppStoreId(value) }
    var minimumVersion: String = ""
        set(value) { field = value; builder.setMinimumVersion(value) }
    var fallbackUrl: Uri = Uri.EMPTY
        set(value) { field = value; builder.setFallbackUrl(value) }
}
