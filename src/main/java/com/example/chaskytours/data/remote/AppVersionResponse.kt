/*
 * Holds app release info: version name and code, download URL, size, update time and changelog,
 * each with a default.
 */
package com.example.chaskytours.data.remote

data class AppVersionResponse(
    val status: String = "success",
    val version: String = "2.4.0",
    val version_code: Int = 24,
    val apk_url: String = "https://travel-portal.example/app-release.apk",
    val size_bytes: Long = 0,
    val updated_at: String? = null,
    val changelog: String? = null
)
