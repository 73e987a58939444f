/*
 * Renders a registration form whose fields depend on the role, and hands everything to
 * registerAccount when the button is pressed. Every input is a remembered MutableState. The form
 * reads .value for display and passes the holders themselves to registerAccount, which runs in a
 * coroutine from rememberCoroutineScope. Drivers also pick a radio group from
 * MockDatabase.radioGroupsList, which is kept in selectedChannel. isLoading and errorMessage are
 * the screen's only feedback: they are set before the launch and shown as a spinner and a red
 * line.
 */
package com.example.chaskytours.features.auth.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.ErrorRed
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Account registration for "pasajero" or "conductor"; a driver also gives the vehicle and the
 * radio channel to request access to.
 */
@Composable
fun RegisterScreen(
    role: String,
    onBack: () -> Unit,
    onRegister: () -> Unit
) {
    // Any role other than "conductor" is treated as a passenger.
    val isDriver = role == "conductor"
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // MutableStates (not delegates) because registerAccount writes back into them.
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val vehiclePlate = remember { mutableStateOf("") }
    val vehicleModel = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    // first() needs radioGroupsList to be non-empty. With an empty list it throws on the first
    // composition.
    val selectedChannel = remember { mutableStateOf(MockDatabase.radioGroupsList.first()) }
    val errorMessage = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BackgroundDark, SurfaceDark)))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = Color.White)
        }
        Text(
            text = if (isDriver) "REGISTRO DE CONDUCTOR" else "REGISTRO DE PASAJERO",
            color = PremiumGold,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black
        )

        // Each field is controlled: it shows the state value, and every keystroke writes back into
        // that state, which triggers recomposition.
        RegisterField("Nombre completo", name.value) { name.value = it }
        RegisterField("Teléfono", phone.value, KeyboardType.Phone) { phone.value = it }
        RegisterField("Contraseña", password.value, KeyboardType.Password, isPassword = true) { password.value = it }

        // Plate, model and channel are drawn only for drivers. Their states still exist for
        // passengers and are still passed to registerAccount, holding empty strings and the first
        // group.
        if (isDriver) {
            RegisterField("Placa del vehículo", vehiclePlate.value) { vehiclePlate.value = it }
            RegisterField("Modelo del vehículo", vehicleModel.value) { vehicleModel.value = it }

            Text("Canal de radio", color = PremiumGold, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            MockDatabase.radioGroupsList.forEach { group ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedChannel.value = group },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected = selectedChannel.value.id == group.id,
                        onClick = { selectedChannel.value = group },
                        colors = RadioButtonDefaults.colors(selectedColor = PremiumGold)
                    )
                    Column {
                        Text(group.name, color = Color.White, fontSize = 13.sp)
                        Text(group.frequency, color = Color.LightGray, fontSize = 11.sp)
                    }
                }
            }
        }

        // An empty string means no error. Each press of the button clears it before the new
        // attempt.
        if (errorMessage.value.isNotEmpty()) {
            Text(errorMessage.value, color = ErrorRed, fontSize = 13.sp)
        }

        // isLoading is set true in onClick and nothing in this composable sets it back. The button
        // stays disabled until registerAccount resets it.
        Button(
            onClick = {
                isLoading.value = true
                errorMessage.value = ""
                // On Main explicitly: registerAccount shows toasts after its network calls.
                scope.launch(Dispatchers.Main) {
                    // The arguments are positional, and several share the type
                    // MutableState<String>. Swapping, for example, phone and password would still
                    // compile but hand the wrong fields to registerAccount.
                    registerAccount(
                        isDriver, context, onRegister, name, phone, password,
                        vehiclePlate, vehicleModel, isLoading, selectedChannel, errorMessage
                    )
                }
            },
            enabled = !isLoading.value,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold, contentColor = Color.Black)
        ) {
            // While loading, the spinner takes the place of the label inside the same 52dp button.
            if (isLoading.value) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.Black, strokeWidth = 2.dp)
            } else {
                Text("CREAR CUENTA", fontWeight = FontWeight.Bold)
            }
        }
    }
}

/**
 * Defaults to a text keyboard with no masking. The password field gets masking but, unlike login,
 * no visibility toggle.
 */
@Composable
private fun RegisterField(
    label: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    isPassword: Boolean = false,
    onValueChange: (String) -> Unit
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = LightBorderShape,
        colors = authFieldColors(),
        modifier = Modifier.fillMaxWidth()
    )
}
