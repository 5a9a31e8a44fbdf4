package com.cyratec.freyrenergycx.Network

/**
 * The one setting that points the app's backend hosts at another server, such as the stand-in that the
 * tests and the start run: the JVM system property "freyr.backend", a base like http://127.0.0.1:8080.
 * Unset, the URLs the code names stand as they are.
 */
fun backendUrl(url: String): String =
    System.getProperty("freyr.backend")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it.trimEnd('/')) } ?: url
