/*
 * Sends two device tokens with a deactivate flag, which is stored as a nullable Boolean.
 */
package com.cyratec.freyrenergycx.Model

class LogoutdeviceInput (
    var device_token: String?,
    var device_register_token: String?,
    deactivate: Boolean
) {
    var deactivate: Boolean? = deactivate
}
