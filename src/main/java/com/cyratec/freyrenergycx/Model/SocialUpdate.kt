package com.cyratec.freyrenergycx.Model

/**
 * Profile update body after social sign-in: contact and address fields, with both zipcode and
 * postalCode.
 */
class SocialUpdate(
    var name: String?,
    var email: String?,
    var phone: String?,
    var zipcode: String?,
    var state: String?,
    var city: String?,
    var address: String?,
    var postalCode: String?
)
