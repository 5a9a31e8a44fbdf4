/*
 * Room entity for the users table, holding a user's login id, password, token, name and sign-in
 * method.
 */
package com.cyratec.freyrenergycx.DB

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName ="users")
data class  User(
    val userId: String,
    val password: String,
    val jwtToken: String,
    val userName: String,
    val usingMobile:Boolean,
    val usingEmail:Boolean ) {
    @PrimaryKey(autoGenerate = true)
    var id:Int=0
}
