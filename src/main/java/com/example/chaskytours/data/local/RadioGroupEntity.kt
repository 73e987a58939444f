/*
 * Describes a radio channel for Gson, with its frequency, coverage area, driver count and optional
 * password.
 */
package com.example.chaskytours.data.local

import com.google.gson.annotations.SerializedName

/**
 * The active driver count defaults to 1, not 0, and password stays null when absent.
 */
data class RadioGroupEntity(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("frequency") val frequency: String = "",
    @SerializedName("coverage_area") val coverageArea: String = "",
    @SerializedName("active_drivers_count") val activeDriversCount: Int = 1,
    @SerializedName("password") val password: String? = null,
    @SerializedName("is_password_protected") val isPasswordProtected: Boolean = false
)
