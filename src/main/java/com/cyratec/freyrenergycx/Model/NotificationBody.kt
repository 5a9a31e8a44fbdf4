package com.cyratec.freyrenergycx.Model

/**
 * Ids of the notifications to mark as viewed.
 */
class NotificationBody(
    var notification_ids: List<Int>?
)
