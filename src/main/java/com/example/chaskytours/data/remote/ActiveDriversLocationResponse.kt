/*
 * A reply with a required status, plus an optional driver list and message.
 */
package com.example.chaskytours.data.remote

data class ActiveDriversLocationResponse(
    val status: String,
    val drivers: List<DriverLocationItem>? = null,
    val message: String? = null
)
