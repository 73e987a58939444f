/*
 * Lists the five user roles; a UserEntity's role field defaults to PASSENGER.
 */
package com.example.chaskytours.data.local.entities

enum class UserRole {
    SUPER_ADMIN,
    ADMIN,
    COMPANY_DRIVER,
    INDEPENDENT_DRIVER,
    PASSENGER
}
