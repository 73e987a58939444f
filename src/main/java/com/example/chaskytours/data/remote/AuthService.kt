/*
 * Declares a Retrofit login endpoint.
 */
package com.example.chaskytours.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthService {
    /**
     * Returning Response exposes the HTTP status alongside the LoginResponse body.
     */
    @POST("login.php")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>
}
