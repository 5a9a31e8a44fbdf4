package com.cyratec.freyrenergycx.Model

/**
 * Service request body: contact details, system size, location and the reported issue.
 */
class ServiceRequest(
    var name: String?,
    var phone: String?,
    var email: String?,
    var systemSize: String?,
    var location: String?,
    var issue: String?
)
