package com.f598.www.lib.webservice

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the newer tree's Retrofit services (response.WebService, response.WebService2020).
 *
 * The wire: each method is an HTTP POST of a form (application/x-www-form-urlencoded) to
 * BASE_URL + "<Service>.asmx/<method>", <Service> being the interface's name: the WebService
 * methods send the caller's fields as they are; the WebService2020 methods send one field,
 * "param", holding {"version":1,"device":701,"deviceVersion":313,"data":key + MD5.encrypt(json, key)}.
 * The answer body is JSON, possibly wrapped in XML tags (the observers strip tags): for WebService
 * {"Result":..,"ErrorCode":..,"ErrorMsg":..,"Status":..,"Data":..} (response.JsonResponse2), for
 * WebService2020 {"code":200,"message":..,"data":key + enciphered JSON} (response.ApiResponse).
 */
class RetrofitManager private constructor(baseUrl: String) {

    private val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    fun <T> getService(service: Class<T>): T = create(service)

    companion object {
        /** The host of the app's web services (the code's own api host). */
        const val BASE_URL = "https://api.example:448/"

        private val manager by lazy { RetrofitManager(BASE_URL) }

        val instance: RetrofitManager
            @JvmName("instance") get() = manager

        fun getInstance(): RetrofitManager = manager
    }
}
