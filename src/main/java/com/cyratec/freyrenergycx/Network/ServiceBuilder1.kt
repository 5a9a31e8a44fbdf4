/*
 * Mirrors ServiceBuilder for the common address: baseUrl is the value backendUrl returns for the
 * production common address. Every interface from buildService shares one Retrofit instance, its
 * Gson converter and a client that waits up to 60 seconds to connect, read or write. A slower call
 * fails with a timeout once that limit passes.
 */
package com.cyratec.freyrenergycx.Network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceBuilder1 {

    private val client = OkHttpClient.Builder().build()
    val STAGEAPI : String = "https://api.dev.solarportal.example/common/api/"
    val PRODUCTIONAPI : String = "https://api.solarportal.example/common/api/"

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
