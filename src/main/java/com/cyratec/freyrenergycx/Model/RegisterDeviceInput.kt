/*
 * Groups persona and two device token strings, all mutable and nullable.
 */
package com.cyratec.freyrenergycx.Model

class RegisterDeviceInput(var persona: String?, var device_token: String?, var device_register_token: String?)
