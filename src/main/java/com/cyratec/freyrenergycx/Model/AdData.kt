/*
 * Serializable record for one ad, with its platform, image URLs and deep-link details.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

data class AdData(
var id: String?,
var ad_name: String?,
var platform: String?,
var platform_url: String?,
var active: String?,
var imageUrl: List<String>,
var deepLinkingURL: String?,
var deeplinkingInfo: DeeplinkingInfo?
): Serializable
