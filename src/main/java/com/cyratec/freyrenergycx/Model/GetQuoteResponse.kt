package com.cyratec.freyrenergycx.Model

/**
 * Reply to the quote request; data holds the quote details and may be null.
 */
data class GetQuoteResponse(
    val status: String?,
    val message: String?,
    val data: GetQuota_data?
)
