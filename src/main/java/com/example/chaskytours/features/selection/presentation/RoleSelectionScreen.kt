/*
 * Shows the app's entry choice: a logo, two filled buttons that log in as passenger or driver, and
 * two outlined buttons that register as either. Each button only calls its matching callback, so
 * all navigation and account logic belong to the caller. The column fills the screen and paints a
 * vertical gradient from BackgroundDark to SurfaceDark. It scrolls when its content is taller than
 * the screen, which keeps every button reachable on small or landscape displays.
 */
package com.example.chaskytours.features.selection.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.presentation.components.ChaskyLogo
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * Entry screen: the logo and one button per role for logging in and for registering.
 */
@Composable
fun RoleSelectionScreen(
    onPassengerLogin: () -> Unit,
    onDriverLogin: () -> Unit,
    onPassengerRegister: () -> Unit,
    onDriverRegister: () -> Unit
) {
    // Modifier order matters here. The background comes before verticalScroll, so the gradient
    // covers the visible area and stays in place while the content scrolls. The padding comes
    // after verticalScroll, so the 24 dp is applied inside the scrolled content. spacedBy with
    // CenterVertically puts 12 dp between children and centers the group when it is shorter than
    // the space it is given.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BackgroundDark, SurfaceDark)))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ChaskyLogo()
        // This spacer adds to the column's 12 dp spacing on each side, so the logo and the
        // question end up 12 + 16 + 12 = 40 dp apart.
        Spacer(Modifier.height(16.dp))
        Text("¿Cómo deseas ingresar?", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)

        // The login buttons are filled gold and 52 dp tall, 4 dp taller than the outlined register
        // buttons below them.
        Button(
            onClick = onPassengerLogin,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold, contentColor = Color.Black)
        ) { Text("INGRESAR COMO PASAJERO", fontWeight = FontWeight.Bold) }

        Button(
            onClick = onDriverLogin,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold, contentColor = Color.Black)
        ) { Text("INGRESAR COMO CONDUCTOR", fontWeight = FontWeight.Bold) }

        // As with the spacer above, 12 + 8 + 12 = 32 dp separate the driver login button from the
        // registration prompt.
        Spacer(Modifier.height(8.dp))
        Text("¿No tienes cuenta?", color = Color.LightGray, fontSize = 12.sp)

        // The register buttons have a 1 dp gold border and gold text instead of a filled
        // container, and each one only forwards the tap to its callback.
        OutlinedButton(
            onClick = onPassengerRegister,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = LightBorderShape,
            border = BorderStroke(1.dp, PremiumGold)
        ) { Text("Registrarme como pasajero", color = PremiumGold) }

        OutlinedButton(
            onClick = onDriverRegister,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = LightBorderShape,
            border = BorderStroke(1.dp, PremiumGold)
        ) { Text("Registrarme como conductor", color = PremiumGold) }
    }
}
