/*
 * Suspend Room queries for the users table, so they must be called from a coroutine. getAllUsers
 * returns rows sorted by userName, and addUser fails on a primary key clash.
 */
package com.cyratec.freyrenergycx.DB

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun addUser(user: User)

    @Update
    suspend fun updateUser(user:User)

    @Delete
    suspend fun deleteUser(user: User)

    @Query("SELECT * FROM users ORDER BY userName ASC")
    suspend fun getAllUsers():List<User>
}
