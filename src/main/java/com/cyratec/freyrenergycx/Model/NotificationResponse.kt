package com.cyratec.freyrenergycx.Model

/**
 * data must be present whenever status is "true"; the caller reads it as a non-null list.
 */
data class NotificationResponse(
    val status: String?,
    val message: String?,
    val data: List<NotificationData>
)
