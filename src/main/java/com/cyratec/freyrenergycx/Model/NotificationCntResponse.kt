package com.cyratec.freyrenergycx.Model

/**
 * Reply to the unread-count call; data holds the count and may be null.
 */
data class NotificationCntResponse(
    val status: String?,
    val message: String?,
    val data: NotifivationCount?
)
