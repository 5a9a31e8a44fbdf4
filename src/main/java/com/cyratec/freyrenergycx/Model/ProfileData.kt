/*
 * Holds one user's profile and address details as nullable strings; Serializable, and compared by
 * value across all thirteen fields.
 */
package com.cyratec.freyrenergycx.Model

import java.io.Serializable

data class ProfileData(
    val zipcode:String?,
    val address:String?,
    val phone:String?,
    val city:String?,
    val name:String?,
    val country_name:String?,
    val company:String?,
    val id:String?,
    val state:String?,
    val email:String?,
    val gender:String?,
    val profileImage:String?,
    val customer_id:String?
):Serializable
