/*
 * Lists the seven status values a trip record can hold.
 */
package com.example.chaskytours.data.local.entities

enum class TripStatus {
    REQUESTED,
    FARE_PROPOSED,
    CONFIRMED,
    IN_PROGRESS,
    ARRIVED,
    COMPLETED,
    CANCELLED
}
