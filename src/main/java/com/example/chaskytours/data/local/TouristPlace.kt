/*
 * Immutable value holding three strings for a tourist place, compared by value.
 */
package com.example.chaskytours.data.local

data class TouristPlace(
    val id: String,
    val nombre: String,
    val descripcion: String
)
