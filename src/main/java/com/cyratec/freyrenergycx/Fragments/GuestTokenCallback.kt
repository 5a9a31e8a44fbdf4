/*
 * Retrofit callback that stores the guest token in MyApplication.GUESTTOKEN only when the response
 * succeeds and its body status is "true". A null token is stored as an empty string, and failures
 * leave the token unchanged.
 */
package com.cyratec.freyrenergycx.Fragments

import com.cyratec.freyrenergycx.Model.GuestResponse
import com.cyratec.freyrenergycx.Model.MyApplication
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GuestTokenCallback() : Callback<GuestResponse> {
    override fun onResponse(call: Call<GuestResponse>, response: Response<GuestResponse>) {
        if(response.isSuccessful)
        {
            if(response.body()?.status == "true")
            {
               MyApplication.GUESTTOKEN=response.body()!!.data?.token ?: ""
            }
        }
    }

    override fun onFailure(call: Call<GuestResponse>, t: Throwable) {

    }

}
