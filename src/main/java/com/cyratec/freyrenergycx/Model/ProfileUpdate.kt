package com.cyratec.freyrenergycx.Model

/**
 * Body of customers/update. The four-argument constructor leaves the address fields null, and
 * Gson then leaves those keys out.
 */
class ProfileUpdate(
    var name: String?,
    var email: String?,
    var phone: String?,
    var gender: String?,
    var zipcode: String?,
    var state: String?,
    var city: String?,
    var address: String?,
    var country_name: String?,
    var latitude: String?,
    var longitude: String?
) {
    constructor(name: String?, email: String?, phone: String?, gender: String?) :
            this(name, email, phone, gender, null, null, null, null, null, null, null)
}
