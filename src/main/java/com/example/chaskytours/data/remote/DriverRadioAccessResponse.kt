/*
 * Carries a driver's radio access result, with an Int blocked flag defaulting to 0 and optional
 * assigned channel details.
 */
package com.example.chaskytours.data.remote

data class DriverRadioAccessResponse(
    val status: String,
    val access_status: String,
    val is_blocked: Int = 0,
    val is_super_admin: Boolean = false,
    val assigned_channel_id: String? = null,
    val assigned_channel_name: String? = null,
    val assigned_frequency: String? = null,
    val message: String? = null
)
