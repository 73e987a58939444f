/*
 * Reports a login outcome with a message; the token may be null.
 */
package com.example.chaskytours.data.remote

data class LoginResponse(
    val success: Boolean,
    val message: String,
    val token: String?
)
