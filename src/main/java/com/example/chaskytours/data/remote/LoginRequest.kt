/*
 * Groups the email, password and role that make up one login attempt.
 */
package com.example.chaskytours.data.remote

data class LoginRequest(
    val email: String,
    val pass: String,
    val role: String
)
