/*
 * Room database for the users table, shared as one instance. UserDatabase(context) returns the
 * cached instance, or builds it once from the application context under a lock, checking again
 * inside the lock. @Volatile makes the stored reference visible to all threads.
 */
package com.cyratec.freyrenergycx.DB

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import kotlin.jvm.Volatile

@Database(
    entities = [ User   ::class],
    version = 1,
    exportSchema =  false
)
abstract class UserDatabase : RoomDatabase(){

    abstract fun getUserDao(): UserDao

    companion object{
        @Volatile
        private var instance:UserDatabase?=null
        private val Lock = Any()

        operator fun invoke(context: Context) = instance ?: synchronized(Lock){
            instance ?:buildDatabase(context).also { instance=it }
        }
        private fun buildDatabase(context:Context) = Room.databaseBuilder(
            context.applicationContext,UserDatabase::class.java,"userdatabase"
        ).build()
    }
}
