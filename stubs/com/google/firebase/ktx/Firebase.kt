// Stand-in for firebase-common-ktx (com.google.firebase.ktx.Firebase): not served in this build's
// registries in a version that fits the served firebase-common 19.x; the receiver of the ktx extensions.
package com.google.firebase.ktx

object Firebase
