/*
 * Draws the passenger dashboard body inside the padding a scaffold supplies, with an announcement
 * banner on top and one of five tabs below, chosen by the integer in activeBottomTab. The class
 * holds state hoisted by its caller, so each tab reads the passenger's name, phone, DNI and avatar
 * from the shared MutableState fields and writes back into them. Booking from the home tab or from
 * the driver gallery builds a Trip, stores it in activeTripState and then sets the tab to 2, so
 * the active-trip tab shows it on the next recomposition. Leaving the active-trip tab clears the
 * trip and returns to tab 0, and the profile tab overwrites the four profile fields in place.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import com.example.chaskytours.core.maps.AbancayPoints
import com.example.chaskytours.core.utils.CommunicationUtils
import com.example.chaskytours.domain.models.Trip
import com.example.chaskytours.domain.models.TripStatus
import com.example.chaskytours.presentation.components.SystemAnnouncementBanner
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing the composable function type over PaddingValues lets an instance be passed straight
 * to a slot that expects a content lambda taking padding. Every MutableState field is shared with
 * the caller, so any write made here is seen by everything else that reads the same state object.
 */
internal data class PassengerDashboardScreenContent(
    val coroutineScope: CoroutineScope,
    val drawerState: DrawerState,
    val onLogout: () -> Unit,
    val activeBottomTab: MutableIntState,
    val currentPassengerName: MutableState<String>,
    val currentPhone: MutableState<String>,
    val currentDni: MutableState<String>,
    val currentAvatar: MutableState<String>,
    val activeTripState: MutableState<Trip?>,
    val onRequestTrip: () -> Unit,
    val onHistorialClick: () -> Unit
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
            // The padding comes before the background in the modifier chain, so the gradient fills
            // only the area inside the scaffold's insets, not the space under the bars.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(BackgroundDark, SurfaceDark)
                        )
                    )
            ) {
                Column(modifier = Modifier.fillMaxSize()) {
                    SystemAnnouncementBanner()
                    // weight(1f) gives the tab area all the height the banner leaves, however tall
                    // the banner turns out to be.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxWidth()
                    ) {
                        // Only 0 to 4 have branches; any other value matches nothing and leaves
                        // the tab area empty.
                        when (activeBottomTab.intValue) {
                            0 -> {
                                // onRequestFullTrip is passed through to the caller unchanged,
                                // while onRequestTrip receives a driver's bid. Its fare and driver
                                // fields fill a Trip on a fixed route, from the Plaza de Armas
                                // point to the Cusco airport point, with the passenger id "P1".
                                // The id is "T_" plus the current epoch milliseconds, so a request
                                // at 1234 ms gives "T_1234". The state is set before the tab
                                // changes, so tab 2 never opens without this trip.
                                PassengerHomeTabContent(
                                    passengerName = currentPassengerName.value,
                                    passengerPhone = currentPhone.value,
                                    passengerDni = currentDni.value,
                                    passengerAvatar = currentAvatar.value,
                                    onOpenMenu = {
                                        coroutineScope.launch { drawerState.open() }
                                    },
                                    onRequestFullTrip = onRequestTrip,
                                    onRequestTrip = { offeredBid ->
                                        val newTrip = Trip(
                                            id = "T_" + System.currentTimeMillis(),
                                            passengerId = "P1",
                                            passengerName = currentPassengerName.value,
                                            passengerDni = currentDni.value,
                                            passengerWhatsApp = currentPhone.value,
                                            pickupName = "Plaza de Armas Abancay",
                                            pickupLocation = AbancayPoints.plazaDeArmas,
                                            destinationName = "Aeropuerto Cusco",
                                            destinationLocation = AbancayPoints.aeropuertoCusco,
                                            offeredFare = offeredBid.offeredPrice,
                                            status = TripStatus.MOVING_TO_PICKUP,
                                            driverId = offeredBid.driverId,
                                            driverName = offeredBid.driverName,
                                            driverPhoto = offeredBid.driverPhoto,
                                            driverPlate = offeredBid.driverPlate,
                                            driverPhone = offeredBid.driverPhone
                                        )
                                        activeTripState.value = newTrip
                                        activeBottomTab.intValue = 2 // Redirigir a pestaña activa pasajero
                                    }
                                )
                            }
                            1 -> {
                                // A direct hire skips bidding: the Trip takes its driver from the
                                // chosen card and uses a fixed route to the central market point.
                                // A null avatarUrl or vehiclePlate is replaced by a fixed literal,
                                // while phone is passed through as is. The "T_DIRECT_" prefix
                                // keeps these ids apart from the "T_" ids of bid trips.
                                DriverGalleryTabContent(
                                    onHireDirectDriver = { driver ->
                                        val trip = Trip(
                                            id = "T_DIRECT_" + System.currentTimeMillis(),
                                            passengerId = "P1",
                                            passengerName = currentPassengerName.value,
                                            passengerDni = currentDni.value,
                                            passengerWhatsApp = currentPhone.value,
                                            pickupName = "Plaza de Armas Abancay",
                                            pickupLocation = AbancayPoints.plazaDeArmas,
                                            destinationName = "Mercado Central Abancay",
                                            destinationLocation = AbancayPoints.mercadoCentral,
                                            offeredFare = 7.0, // Tarifa fija de contratación directa
                                            status = TripStatus.MOVING_TO_PICKUP,
                                            driverId = driver.id,
                                            driverName = driver.nombre,
                                            driverPhoto = driver.avatarUrl ?: "https://images.unsplash.com/photo-1507003211169-0a1dd7228f2d?auto=format&fit=crop&w=200&q=80",
                                            driverPlate = driver.vehiclePlate ?: "ABC-123",
                                            driverPhone = driver.phone
                                        )
                                        activeTripState.value = trip
                                        activeBottomTab.intValue = 2 // Redirigir a pestaña activa pasajero
                                    }
                                )
                            }
                            2 -> {
                                // The trip can be null here. Going home clears it before changing
                                // tab, so coming back to tab 2 later shows no trip.
                                val context = LocalContext.current
                                // The context is read during composition, one line up, because a
                                // composition local can't be read inside the click lambda, and
                                // openWhatsApp needs a Context.
                                ActiveTripTabContent(
                                    trip = activeTripState.value,
                                    onBackHome = {
                                        activeTripState.value = null
                                        activeBottomTab.intValue = 0
                                    },
                                    onOpenChat = {
                                        // A WhatsApp chat with the trip's driver; the trip stays.
                                        activeTripState.value?.let {
                                            // A null driver phone is passed as an empty string.
                                            // The greeting uses the driver's name as stored in the
                                            // trip.
                                            CommunicationUtils.openWhatsApp(context, it.driverPhone.orEmpty(), "Hola ${it.driverName}, soy su pasajero de Chasky Tours.")
                                        }
                                    }
                                )
                            }
                            3 -> {
                                // The history tab takes only the caller's callback and none of the
                                // shared state.
                                PassengerHistoryTabContent(onHistorialClick = onHistorialClick)
                            }
                            4 -> {
                                // The profile tab shows the current values and, on update, writes
                                // all four fields at once. Because these are the same state
                                // objects the home tab reads, tab 0 and any newly built Trip pick
                                // up the new name, phone and DNI with no further copying.
                                PassengerProfileTabContent(
                                    passengerName = currentPassengerName.value,
                                    passengerPhone = currentPhone.value,
                                    passengerDni = currentDni.value,
                                    passengerAvatar = currentAvatar.value,
                                    onUpdateProfile = { updatedName: String, updatedPhone: String, updatedDni: String, updatedAvatar: String ->
                                        currentPassengerName.value = updatedName
                                        currentPhone.value = updatedPhone
                                        currentDni.value = updatedDni
                                        currentAvatar.value = updatedAvatar
                                    },
                                    onLogout = onLogout
                                )
                            }
                        }
                    }
                }
            }
        }

}
