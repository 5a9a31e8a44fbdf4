/*
 * Stores one user profile as string entries in a private SharedPreferences file and rebuilds it
 * when asked. A lazy singleton keeps the first Context it is given. saveUser writes the fields,
 * isLoggedIn checks the stored id, getUser reads everything back into ProfileData, and clear
 * erases all entries. Writes use apply, so the disk write happens in the background while the
 * in-memory values change at once.
 */
package com.cyratec.freyrenergycx.Model

import android.content.Context

class SharedPrefManager private constructor(context: Context) {
    private val mCtx: Context

    companion object {
        private const val SHARED_PREF_NAME = "my_shared_preff"

        private var mInstance: SharedPrefManager? = null

        /**
         * Synchronized so that two threads calling at the same time still create one instance;
         * later calls ignore their Context argument.
         */
        @Synchronized
        fun getInstance(mCtx: Context): SharedPrefManager {
            if (mInstance == null) {
                mInstance = SharedPrefManager(mCtx)
            }
            return mInstance!!
        }
    }

    init {
        this.mCtx = context
    }


/**
 * Passing null to putString removes that key, so a null id makes isLoggedIn return false
 * afterwards.
 */
fun saveUser(user: ProfileData) {
    val sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.putString("id", user.id)
    editor.putString("email", user.email)
    editor.putString("zipcode", user.zipcode)
    editor.putString("address", user.address)
    editor.putString("phone", user.phone)
    editor.putString("city", user.city)
    editor.putString("name", user.name)
    editor.putString("company", user.company)
    editor.putString("country_name", user.country_name)
    editor.putString("state", user.state)
    editor.putString("gender",user.gender)
    editor.putString("profileImage",user.profileImage)
    editor.putString("customer_id", user.customer_id)
    editor.apply()
}

/**
 * A missing id defaults to "-1", so this returns false after clear or before any saveUser.
 */
fun isLoggedIn(): Boolean {
    val sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    return sharedPreferences.getString("id", "-1") != "-1"
}

    fun getUser(): ProfileData {
    val sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    // Arguments are positional and must follow ProfileData's parameter order, which differs from
    // saveUser's write order. A missing id gives "-1"; missing company, gender and customer_id
    // give ""; other missing keys give null.
    return ProfileData(
        sharedPreferences.getString("id", "-1"),
        sharedPreferences.getString("email", null),
        sharedPreferences.getString("zipcode", null),
        sharedPreferences.getString("address", null),
        sharedPreferences.getString("city", null),
        sharedPreferences.getString("country_name", null),
        sharedPreferences.getString("state", null),
        sharedPreferences.getString("phone", null),
        sharedPreferences.getString("name", null),
        sharedPreferences.getString("company", ""),
        sharedPreferences.getString("gender", ""),
        sharedPreferences.getString("profileImage", null),
        sharedPreferences.getString("customer_id", ""
        )
    )
}

fun clear() {
    val sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)
    val editor = sharedPreferences.edit()
    editor.clear()
    editor.apply()
}
}
