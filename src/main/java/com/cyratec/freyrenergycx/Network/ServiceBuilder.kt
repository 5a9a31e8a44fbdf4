/*
 * Builds one shared Retrofit instance when the object is first used. Properties initialize in
 * declaration order, so baseUrl, the value backendUrl returns for the production customer address,
 * is set before retrofit reads it. buildService returns implementations that share that Gson
 * converter and an OkHttp client with 60-second connect, read and write timeouts.
 */
package com.cyratec.freyrenergycx.Network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceBuilder {

    private val client = OkHttpClient.Builder().build()
    val STAGEAPI : String = "https://api.dev.solarportal.example/customer/api/"
    val PRODUCTIONAPI : String = "https://api.solarportal.example/customer/api/"

    val baseUrl : String = backendUrl(PRODUCTIONAPI)
    private val okHttpClient = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    private val retrofit= Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()

    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }

}
