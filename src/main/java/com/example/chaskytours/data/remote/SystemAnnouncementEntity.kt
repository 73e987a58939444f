/*
 * Describes one system announcement with its title, message, type, version, download link and
 * banner flag. Every field has a default, so an instance can be built with no arguments.
 */
package com.example.chaskytours.data.remote

data class SystemAnnouncementEntity(
    val id: Long = 1L,
    val title: String = "Aviso Oficial Sample Travel",
    val message: String = "",
    val type: String = "INFO",
    val version: String = "2.4.0",
    val apk_url: String = "https://downloads.example/App.apk",
    val show_banner: Boolean = true,
    val updated_at: String = ""
)
