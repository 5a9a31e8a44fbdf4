/*
 * Describes one map entry: its location, project details and installation count, all as nullable
 * strings that are filled from outside.
 */
package com.cyratec.freyrenergycx.Model

class Map_Data {
    val category: String? = null
    val projectType: String? = null
    val systemSize: String? = null
    val distance: String? = null
    val latitude: String? = null
    val name: String? = null
    val longitude: String? = null
    // Field name matches the JSON key; exposed through noOfInstallations
    private val no_of_installations: String? = null
    val noOfInstallations: String?
        get() = no_of_installations

    /**
     * Prints the count under its JSON key name rather than as noOfInstallations.
     */
    override fun toString(): String {
        return "ClassPojo [projectType=$projectType,category=$category,systemSize=$systemSize,distance = $distance, latitude = $latitude, name = $name, longitude = $longitude,no_of_installations = $no_of_installations" + "]"
    }
}
