package com.cyratec.freyrenergycx.Model

/**
 * Data of Sent_otpresponse. No code reads a field of it, so it declares none.
 */
class sentotp_Data
