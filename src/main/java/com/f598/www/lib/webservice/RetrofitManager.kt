package com.f598.www.lib.webservice

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the newer tree's Retrofit services (response.WebService, response.WebService2020).
 *
 * The wire: each method is an HTTP POST of a form (application/x-www-form-urlencoded). The
 * WebService methods go to BASE_URL + "WebService.asmx/<method>" (an .asmx form post) with the
 * caller's fields as they are; their answer is {"Result":..,"ErrorCode":..,"ErrorMsg":..,
 * "Status":..,"Data":..} inside the .asmx <string> tag (the observers strip tags; read by
 * response.JsonResponse2). The WebService2020 methods go to BASE_URL + "WebService2020/<method>"
 * with one field, "param": {"version":1,"device":701,"deviceVersion":313,
 * "data":key + MD5.encrypt(json, key)}; their answer is JSON {"code":200,"message":..,
 * "data":key + enciphered JSON} (read by response.ApiResponse).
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
