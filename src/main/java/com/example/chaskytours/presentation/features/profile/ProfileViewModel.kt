/*
 * Exposes fixed driver statistics for the profile screen as a read-only StateFlow, and nothing
 * here updates them.
 */
package com.example.chaskytours.presentation.features.profile

import androidx.lifecycle.ViewModel
import com.example.chaskytours.domain.models.DriverStats
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel : ViewModel() {

    private val _driverStats = MutableStateFlow(
        DriverStats(
            driverId = "D001",
            totalTrips = 156,
            averageRating = 4.85,
            totalEarnings = 3450.50
        )
    )
    /**
     * A read-only view, so only this class can replace the stats.
     */
    val driverStats: StateFlow<DriverStats> = _driverStats.asStateFlow()
}
