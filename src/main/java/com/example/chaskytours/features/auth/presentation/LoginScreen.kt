/*
 * Collects a phone-or-email and a password, sends them to AuthViewModel.login and reacts to the
 * authState flow it exposes. Loading shows a spinner and disables the button, Error shows the
 * message in red, and Success calls onLoginSuccess with the user once. Field text and password
 * visibility live in remembered local state, and only the auth result comes from the view model.
 * The state the view model already holds when the screen first composes is shown as Idle, so a
 * leftover result neither displays nor navigates. authFieldColors supplies the outlined-field
 * palette that other screens reuse.
 */
package com.example.chaskytours.features.auth.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.presentation.components.ChaskyLogo
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.ErrorRed
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark

/**
 * Login for one role ("pasajero" or "conductor"); admins log in here with their own account.
 */
@Composable
fun LoginScreen(
    role: String,
    viewModel: AuthViewModel,
    onBack: () -> Unit,
    onRegisterClick: (String) -> Unit,
    onLoginSuccess: (UserEntity) -> Unit
) {
    // These fields are kept only for as long as this composable stays in composition. The view
    // model sees them only when the button is pressed.
    var query by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    val authState by viewModel.authState.collectAsState()
    // The view model outlives this screen, so the state left by an earlier login (e.g. before a
    // logout) is ignored until a new login replaces it.
    val staleState = remember { viewModel.authState.value }
    // The comparison is by identity. If the screen opens while the view model still holds an old
    // Success, that exact object maps to Idle, so there is no error text and no navigation. The
    // first new object that login emits, even Loading, passes through.
    val state = if (authState === staleState) AuthState.Idle else authState

    // Keyed on the state, so a Success is handed on once.
    LaunchedEffect(state) {
        // A later Success object restarts the effect and triggers onLoginSuccess again. A
        // recomposition that leaves state unchanged does not.
        if (state is AuthState.Success) onLoginSuccess(state.user)
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(BackgroundDark, SurfaceDark)))
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.Start)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver", tint = Color.White)
        }
        ChaskyLogo(size = 90.dp, showText = false)
        // Every role other than "conductor", admins included, gets the passenger title.
        Text(
            text = if (role == "conductor") "ACCESO CONDUCTOR" else "ACCESO PASAJERO",
            color = PremiumGold,
            fontSize = 20.sp,
            fontWeight = FontWeight.Black
        )

        // This one field takes either a phone number or an email. The screen passes the text on
        // without telling the two apart.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            label = { Text("Teléfono o correo") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            shape = LightBorderShape,
            colors = authFieldColors(),
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("Contraseña") },
            singleLine = true,
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            trailingIcon = {
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    // Tapping toggles only the visual transformation. The stored password text is
                    // untouched.
                    HighContrastTextFieldTrailingIcon(passwordVisible)
                }
            },
            shape = LightBorderShape,
            colors = authFieldColors(),
            modifier = Modifier.fillMaxWidth()
        )

        // The message disappears as soon as state leaves Error, for example when a new attempt
        // moves it to Loading.
        if (state is AuthState.Error) {
            Text(state.message, color = ErrorRed, fontSize = 13.sp)
        }

        // The text is passed exactly as typed, untrimmed and possibly empty. The result comes back
        // only through authState, not as a return value.
        Button(
            onClick = { viewModel.login(query, password) },
            enabled = state !is AuthState.Loading,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = LightBorderShape,
            colors = ButtonDefaults.buttonColors(containerColor = PremiumGold, contentColor = Color.Black)
        ) {
            // The spinner replaces the label while Loading, so the button keeps its 52dp height.
            if (state is AuthState.Loading) {
                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.Black, strokeWidth = 2.dp)
            } else {
                Text("INICIAR SESIÓN", fontWeight = FontWeight.Bold)
            }
        }

        Spacer(Modifier.height(4.dp))
        // The same role is passed on, so a driver who taps here reaches driver registration.
        TextButton(onClick = { onRegisterClick(role) }) {
            Text("¿No tienes cuenta? Regístrate", color = PremiumGold)
        }
    }
}

/**
 * Gold-on-dark colors shared by the app's text fields (login, register, dashboards, trip form).
 */
@Composable
internal fun authFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = PremiumGold,
    unfocusedBorderColor = Color.Gray,
    focusedLabelColor = PremiumGold,
    unfocusedLabelColor = Color.LightGray,
    cursorColor = PremiumGold
)
