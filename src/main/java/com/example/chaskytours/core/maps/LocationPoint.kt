/*
 * Pairs a map coordinate with a title and optional description.
 */
package com.example.chaskytours.core.maps

import com.google.android.gms.maps.model.LatLng

data class LocationPoint(
    val title: String,
    val description: String = "",
    val latLng: LatLng
)
