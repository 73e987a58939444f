package com.example.chaskytours.data.local.entities

import com.google.gson.annotations.SerializedName

/**
 * Entidad de Usuario para el manejo de sesiones y perfiles.
 */
data class UserEntity(
    @SerializedName("id") val id: String = "1",
    @SerializedName("nombre") val nombre: String = "",
    @SerializedName("email") val email: String = "",
    @SerializedName("role") val role: UserRole = UserRole.PASSENGER,
    @SerializedName("commission_rate") val commissionRate: Double = 0.10,
    @SerializedName("has_radio_access") val hasRadioAccess: Boolean = true,
    @SerializedName("wallet_balance") val walletBalance: Double = 0.0,
    @SerializedName("is_verified") val isVerified: Boolean = true,
    @SerializedName("token") val token: String? = null,
    @SerializedName("average_rating") val averageRating: Double = 5.0,
    @SerializedName("trips_completed") val tripsCompleted: Int = 0,
    @SerializedName("pending_payout") val pendingPayout: Double = 0.0,
    @SerializedName("phone") val phone: String = "",
    @SerializedName("vehicle_plate") val vehiclePlate: String? = null,
    @SerializedName("vehicle_model") val vehicleModel: String? = null,
    @SerializedName("yape_number") val yapeNumber: String? = null,
    @SerializedName("radio_status") val radioStatus: String = "ACTIVO",
    @SerializedName("last_latitude") val lastLatitude: Double? = null,
    @SerializedName("last_longitude") val lastLongitude: Double? = null,
    @SerializedName("dni") val dni: String = "",
    @SerializedName("avatar_url") val avatarUrl: String? = null,
    @SerializedName("vehicle_photo_url") val vehiclePhotoUrl: String? = null,
    @SerializedName("assigned_radio_group") val assignedRadioGroup: String = "Central Abancay - Flota Principal",
    @SerializedName("reviews") val reviews: List<DriverReview> = emptyList(),
    @SerializedName("is_radio_blocked") val isRadioBlocked: Boolean = false,
    @SerializedName("radio_frequency") val radioFrequency: String? = null,
    @SerializedName("radio_channel_name") val radioChannelName: String? = null
)
