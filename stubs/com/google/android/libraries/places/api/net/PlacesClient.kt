// Stand-in for Google Places SDK (com.google.android.libraries.places): not served in this build's registries
// in a version that fits (only 6.x, which needs Compose and Kotlin 2); a plain local stand-in.
package com.google.android.libraries.places.api.net

interface PlacesClient
