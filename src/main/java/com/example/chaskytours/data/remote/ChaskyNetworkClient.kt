package com.example.chaskytours.data.remote

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ChaskyNetworkClient {
    // The JVM system property chasky.api.url, read once, points the app at another backend.
    private val BASE_URL = System.getProperty("chasky.api.url", "https://travel-portal.example/")

    /**
     * Created lazily on first use, then shared by every call.
     */
    private val okHttpClient: OkHttpClient by lazy {
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            // BASIC logs each call's method, URL, status and size: no headers or bodies, so no
            // passwords, tokens or personal data reach the log.
            level = HttpLoggingInterceptor.Level.BASIC
        }

        OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * BASE_URL needs its trailing slash for relative paths like login.php to resolve.
     */
    val apiService: ChaskyApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ChaskyApiService::class.java)
    }
}
