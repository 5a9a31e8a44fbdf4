package com.cyratec.freyrenergycx.Model

/**
 * Body of the quote request: the site's address and coordinates as strings, its category, the bill
 * amount and whether finance is needed.
 */
class GetQuation_input(
    var projectName: String?,
    var installationAddress: String?,
    var city: String?,
    var state: String?,
    var zipcode: String?,
    var longitude: String?,
    var latitude: String?,
    var projectCategory: String?,
    var billAmount: String?,
    var need_finance: String?
)
