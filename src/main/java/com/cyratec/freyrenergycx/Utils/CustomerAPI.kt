/*
 * Holds the customer API base URLs; LIVEAPI is reassignable and starts from backendUrl applied to
 * the production URL.
 */
package com.cyratec.freyrenergycx.Utils

object CustomerAPI {

    //Staging API
    val STAGEAPI = "https://staging.solar-portal.example/customer/api/"

    //Production API
    val PRODUCTIONAPI = "https://api.solar-portal.example/customer/api/"

    //Live API
    var LIVEAPI = com.cyratec.freyrenergycx.Network.backendUrl(PRODUCTIONAPI)
}
