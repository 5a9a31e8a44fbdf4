/*
 * Pairs a nullable status with a list of AdData whose type is non-null.
 */
package com.cyratec.freyrenergycx.Model

data class FetchAdResponse(
        var status: String?,
        var data: List<AdData>
)
