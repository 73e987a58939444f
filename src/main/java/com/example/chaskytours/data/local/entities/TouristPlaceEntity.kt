/*
 * Describes a tourist place by its name, description, image URL, category and coordinates.
 */
package com.example.chaskytours.data.local.entities

data class TouristPlaceEntity(
    val id: String,
    val nombre: String,
    val descripcion: String,
    val imageUrl: String,
    val latitude: Double,
    val longitude: Double,
    val category: String
)
