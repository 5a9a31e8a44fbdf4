package com.cyratec.freyrenergycx.Model

/**
 * Request body holding a single email address, which may be null.
 */
class EmailInput(
    var email: String?
)
