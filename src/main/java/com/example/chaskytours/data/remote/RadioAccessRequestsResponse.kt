/*
 * Wraps a status string with an optional list of radio access requests and an optional message.
 */
package com.example.chaskytours.data.remote

data class RadioAccessRequestsResponse(
    val status: String,
    val requests: List<RadioAccessRequestItem>? = null,
    val message: String? = null
)
