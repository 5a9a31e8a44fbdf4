package com.cyratec.freyrenergycx.Model

/**
 * Body of the contact form: sender details, installation type, operation and message.
 */
class EmailUsInput(
    var name: String?,
    var phone: String?,
    var installationType: String?,
    var email: String?,
    var operation: String?,
    var message: String?
)
