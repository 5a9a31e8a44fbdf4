/*
 * Holds an installed project's location, installation date and system details as nullable strings;
 * Serializable allows Java serialization of instances.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

data class ProjectInstalledDeatils(
    var name: String?,
    var installationDate: String?,
    var address: String?,
    var city: String?,
    var country: String?,
    var projecttype: String?,
    var systemtype: String?,
    var systemsize: String?,
    var state: String?,
    var zipcode: String?) : Serializable{

}
