package com.cyratec.freyrenergycx.Model

/**
 * id is a numeric string, created an ISO UTC time, and view_status "0" while unread.
 */
data class NotificationData(
    val id: String?,
    val message: String?,
    val created: String?,
    val view_status: String?
)
