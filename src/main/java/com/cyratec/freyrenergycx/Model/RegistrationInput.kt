package com.cyratec.freyrenergycx.Model

/**
 * Body of customers/create. Without a referral code the shorter constructor leaves referralCode
 * null, and Gson then leaves the key out.
 */
class RegistrationInput(
    var name: String?,
    var email: String?,
    var phone: String?,
    var gender: String?,
    var password: String?,
    var zipcode: String?,
    var state: String?,
    var city: String?,
    var address: String?,
    var company: String?,
    var referralCode: String?,
    var projectUpdates: String?
) {
    constructor(
        name: String?,
        email: String?,
        phone: String?,
        gender: String?,
        password: String?,
        zipcode: String?,
        state: String?,
        city: String?,
        address: String?,
        company: String?,
        projectUpdates: String?
    ) : this(name, email, phone, gender, password, zipcode, state, city, address, company, null, projectUpdates)
}
