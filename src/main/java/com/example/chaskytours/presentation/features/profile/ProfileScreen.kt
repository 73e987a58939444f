/*
 * Builds a read-only profile screen from the UserEntity the caller passes and the driver stats in
 * ProfileViewModel. By default the view model comes from viewModel(), scoped to the current
 * ViewModelStoreOwner. Personal data is shown to every signed-in user, and the vehicle and stats
 * cards only for the two driver roles. ProfileCard and ProfileLine give each section a titled,
 * bordered card of label-value rows.
 */
package com.example.chaskytours.presentation.features.profile

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * The user's data; drivers also see their vehicle and the stats from [ProfileViewModel].
 */
@Composable
fun ProfileScreen(
    user: UserEntity?,
    onBack: () -> Unit,
    viewModel: ProfileViewModel = viewModel()
) {
    // The stats are collected before the user check, so the subscription also runs for passengers
    // and for a null user. This screen only reads the stats and never asks for them to be loaded.
    val stats by viewModel.driverStats.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BackgroundDark)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = Color.White)
            }
            Text("MI PERFIL", color = PremiumGold, fontSize = 20.sp, fontWeight = FontWeight.Black)
        }

        // With no user only the message shows. The back button in the header still works.
        if (user == null) {
            Text("No hay una sesión iniciada.", color = Color.LightGray, fontSize = 14.sp)
        } else {
            // This uses the same two-role driver test as the dashboard's driver list.
            val isDriver = user.role == UserRole.COMPANY_DRIVER || user.role == UserRole.INDEPENDENT_DRIVER

            ProfileCard("DATOS PERSONALES") {
                ProfileLine("Nombre", user.nombre)
                ProfileLine("Correo", user.email)
                ProfileLine("Teléfono", user.phone)
                ProfileLine("DNI", user.dni)
                ProfileLine("Rol", user.role.name)
                // The balance and the rating are interpolated without rounding or formatting.
                ProfileLine("Billetera", "S/ ${user.walletBalance}")
                ProfileLine("Calificación", "${user.averageRating} ★")
            }

            if (isDriver) {
                ProfileCard("VEHÍCULO") {
                    ProfileLine("Modelo", user.vehicleModel ?: "-")
                    ProfileLine("Placa", user.vehiclePlate ?: "-")
                }
                // These figures come from the view model, not from user, so the two rating lines
                // on this screen come from different sources.
                ProfileCard("ESTADÍSTICAS DEL CONDUCTOR") {
                    ProfileLine("Viajes totales", "${stats.totalTrips}")
                    ProfileLine("Calificación promedio", "${stats.averageRating}")
                    ProfileLine("Ganancias totales", "S/ ${stats.totalEarnings}")
                    ProfileLine("Nivel", stats.level)
                }
            }
        }
    }
}

/**
 * content runs inside the Column, so its rows get the 6dp spacing and sit below the title.
 */
@Composable
private fun ProfileCard(title: String, content: @Composable () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = LightBorderShape,
        colors = CardDefaults.cardColors(containerColor = SurfaceDark),
        border = BorderStroke(1.dp, PremiumGold.copy(alpha = 0.4f))
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(title, color = PremiumGold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            content()
        }
    }
}

@Composable
private fun ProfileLine(label: String, value: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right edge.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Color.LightGray, fontSize = 13.sp)
        Text(value, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}
