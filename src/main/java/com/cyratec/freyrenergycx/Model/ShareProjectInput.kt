package com.cyratec.freyrenergycx.Model

/**
 * Body for sharing a project with a phone number, including the dynamic link.
 */
class ShareProjectInput(
    var phone: String?,
    var project_id: String?,
    var user_id: String?,
    var dynamicLink: String?
)
