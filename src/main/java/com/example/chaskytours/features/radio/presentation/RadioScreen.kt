/*
 * Builds the radio screen and connects it to RadioStreamManager, ChaskyRadioForegroundService and
 * the network API. All screen state lives in remembered MutableState holders. Effects keyed on the
 * current channel id fetch access and history, and an effect keyed on isPttHolding starts
 * recording on press and sends on release. Stream callbacks registered in a DisposableEffect push
 * incoming messages, receive state, SOS events and connection state into that same state. Channel
 * changes go through selectChannel, and dialogs for the channel password, channel editing,
 * incoming SOS and access management show whenever their holder is non-null or true.
 */
package com.example.chaskytours.features.radio.presentation

import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Map
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.local.EmergencyAlertEntity
import com.example.chaskytours.data.local.MockDatabase
import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.data.local.RadioMessage
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.BackgroundDark
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import com.example.chaskytours.ui.audio.AudioAlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Radio PTT táctica: canales, estado de acceso, botón PTT, S.O.S e historial de voz del canal.
 */
@Composable
fun RadioScreen(
    userName: String,
    userId: String,
    userPhone: String,
    vehiclePlate: String,
    userRole: UserRole,
    onBack: () -> Unit,
    onNavigateToMap: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val audioAlertManager = remember { AudioAlertManager(context) }
    // isAdmin also covers super admins, so access management, channel editing and channel deletion
    // open for both roles.
    val isSuperAdmin = userRole == UserRole.SUPER_ADMIN
    val isAdmin = isSuperAdmin || userRole == UserRole.ADMIN

    // Only loadChannels fills this list, so it stays empty until the first successful load.
    val channels = remember { mutableStateOf<List<RadioGroupEntity>>(emptyList()) }
    // G1 hasta que, cargados los canales, se toma el que escucha el servicio de radio
    val currentChannel = remember { mutableStateOf(MockDatabase.radioGroupsList.first()) }
    val passwordChannel = remember { mutableStateOf<RadioGroupEntity?>(null) }
    val passwordInput = remember { mutableStateOf("") }
    val editingChannel = remember { mutableStateOf<RadioGroupEntity?>(null) }
    // Super admins start approved and stay approved, because the access fetch also forces
    // "APPROVED" for them. Everyone else starts with an empty status, which counts as no access
    // until the fetch answers.
    val accessStatus = remember { mutableStateOf(if (isSuperAdmin) "APPROVED" else "") }
    val isRadioBlocked = remember { mutableStateOf(false) }
    val isHandsFreeActive = remember { mutableStateOf(false) }
    val isPttHolding = remember { mutableStateOf(false) }
    // Records whether a press actually started a recording, so a release with nothing recorded
    // never sends.
    val isRecording = remember { mutableStateOf(false) }
    val isReceivingVoice = remember { mutableStateOf(false) }
    // Holds the sender name from the latest receiving-state callback, shown under the PTT button
    // while voice is coming in.
    val receivingFrom = remember { mutableStateOf("") }
    val messages = remember { mutableStateOf<List<RadioMessage>>(emptyList()) }
    // playingMsgId and mediaPlayer are shared with every history row. The player is also handed to
    // MediaPlayerDisposable when the screen leaves composition.
    val playingMsgId = remember { mutableStateOf<String?>(null) }
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // El S.O.S que sigue activo en la radio: el propio se puede desactivar, el de otro se muestra
    val isSosActive = remember { mutableStateOf(RadioStreamManager.currentActiveSosAlert?.driverId == userId) }
    val isSendingSos = remember { mutableStateOf(false) }
    // Starts with the active alert only when another driver raised it. Together with isSosActive,
    // this splits one alert into two cases: the user's own alert drives the button, and another
    // driver's alert opens the dialog.
    val activeSosAlert = remember { mutableStateOf<EmergencyAlertEntity?>(RadioStreamManager.currentActiveSosAlert?.takeIf { it.driverId != userId }) }
    // Starts from the manager's current state so the reconnect banner is right on the first frame,
    // before any callback arrives.
    val connectionState = remember { mutableStateOf(RadioStreamManager.currentConnectionState) }
    val showAccessManagement = remember { mutableStateOf(false) }

    // A null body or a missing radio_groups field leaves the list as it was. Errors are logged and
    // not rethrown, so the caller keeps running after a failed load.
    val loadChannels: suspend () -> Unit = {
        try {
            ChaskyNetworkClient.apiService.getRadioGroups().body()?.radio_groups?.let { channels.value = it }
        } catch (e: Exception) {
            Log.e("RadioScreen", "Error cargando canales: ${e.message}")
        }
    }
    // Local state is updated first, then the foreground service. A new id restarts the access and
    // history effect below, while picking the same channel again does not.
    val selectChannel: (RadioGroupEntity) -> Unit = { ch ->
        currentChannel.value = ch
        ChaskyRadioForegroundService.changeChannel(context, ch.id, ch.name)
    }

    LaunchedEffect(Unit) {
        loadChannels()
        // Loaded ids are trimmed and uppercased before comparing with the service's listening
        // channel id. For example, a loaded id of " g1" matches a service value of "G1". If
        // nothing matches, the first MockDatabase channel stays current.
        channels.value.find { it.id.trim().uppercase() == RadioStreamManager.currentListeningChannelId }?.let { currentChannel.value = it }
    }

    // Acceso e historial del canal actual
    LaunchedEffect(currentChannel.value.id) {
        // This block runs again whenever the channel id changes, and Compose cancels the previous
        // run. Access and history sit in separate try blocks, so a failed access check still loads
        // history.
        try {
            val access = ChaskyNetworkClient.apiService.getDriverRadioAccess(driverId = userId, channelId = currentChannel.value.id).body()
            if (access != null) {
                // Only is_blocked == 1 counts as blocked; 0 or any other number clears the block.
                isRadioBlocked.value = access.is_blocked == 1
                accessStatus.value = if (isSuperAdmin || access.is_super_admin) "APPROVED" else access.access_status
            }
        } catch (e: Exception) {
            Log.e("RadioScreen", "Error consultando acceso: ${e.message}")
        }
        try {
            // A null body or missing messages list empties the history, while a thrown error keeps
            // the old list on screen.
            messages.value = ChaskyNetworkClient.apiService.getRadioHistory(channelId = currentChannel.value.id).body()?.messages ?: emptyList()
        } catch (e: Exception) {
            Log.e("RadioScreen", "Error cargando historial: ${e.message}")
        }
    }

    // Pulsar graba; soltar detiene y envía el clip al canal actual
    LaunchedEffect(isPttHolding.value) {
        // On first composition the key is false and isRecording is false, so nothing is sent. A
        // release sends only when the matching press started a recording.
        if (isPttHolding.value) {
            RadioStreamManager.startRecording(context)
            isRecording.value = true
        } else if (isRecording.value) {
            // The channel is read at release time, so the clip goes to whichever channel is
            // current when the hold ends.
            RadioStreamManager.stopAndSend(context, currentChannel.value.id, userId, userName)
            isRecording.value = false
        }
    }

    DisposableEffect(Unit) {
        // These handlers are plain assignments on RadioStreamManager, so they replace any set
        // earlier. New messages are prepended: a history of [B, A] plus C becomes [C, B, A], and a
        // second C with the same id is dropped.
        RadioStreamManager.onNewMessageReceived = { msg ->
            // El propio envío llega dos veces (al subirlo y en el sondeo): se guarda una sola
            if (messages.value.none { it.id == msg.id }) messages.value = listOf(msg) + messages.value
        }
        RadioStreamManager.onReceivingStateChanged = { receiving, sender ->
            isReceivingVoice.value = receiving
            receivingFrom.value = sender
        }
        // An alert carrying this user's driverId only switches the SOS button to its deactivate
        // state. Any other driver's alert opens the SOS dialog and replaces one already shown.
        RadioStreamManager.onEmergencySosReceived = { alert ->
            if (alert.driverId == userId) isSosActive.value = true else activeSosAlert.value = alert
        }
        // A dismissal clears both the own SOS flag and the shown alert, whoever raised it.
        RadioStreamManager.onEmergencySosDismissed = {
            isSosActive.value = false
            activeSosAlert.value = null
        }
        RadioStreamManager.onConnectionStateChanged = { connectionState.value = it }
        // The block's last expression is the DisposableEffectResult that Compose runs when this
        // effect leaves composition.
        RadioStreamCallbacksDisposable()
    }
    // A separate effect, so the player cleanup is independent of the stream callbacks.
    DisposableEffect(Unit) { MediaPlayerDisposable(mediaPlayer) }

    // The whole screen scrolls vertically, which is why the history list further down needs a
    // height cap.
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
            Column(modifier = Modifier.weight(1f)) {
                Text("RADIO PTT CHASKY", color = PremiumGold, fontSize = 16.sp, fontWeight = FontWeight.Black)
                // The header shows the live channel name and frequency, so it updates as soon as
                // selectChannel changes currentChannel.
                Text("${currentChannel.value.name} • ${currentChannel.value.frequency}", color = Color.Gray, fontSize = 10.sp)
            }
            // Only admins and super admins see the access-management button. It just flips
            // showAccessManagement, and the dialog at the end of the screen does the rest.
            if (isAdmin) {
                IconButton(onClick = { showAccessManagement.value = true }) {
                    Icon(Icons.Default.AdminPanelSettings, contentDescription = "Gestionar accesos", tint = PremiumGold)
                }
            }
            IconButton(onClick = onNavigateToMap) {
                Icon(Icons.Default.Map, contentDescription = "Ver mapa", tint = PremiumGold)
            }
        }

        // The banner appears only in the RECONNECTING state; every other connection state hides
        // it.
        if (connectionState.value == RadioConnectionState.RECONNECTING) {
            Surface(color = Color(0xFFB71C1C), shape = LightBorderShape, modifier = Modifier.fillMaxWidth()) {
                Text(
                    "⚠️ RECONECTANDO CON LA CENTRAL...",
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(8.dp)
                )
            }
        }

        // Estado de acceso al canal
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Unlike the PTT button, this text ignores the super-admin flag and reads accessStatus
            // directly. Super admins always hold "APPROVED", so they see the approved line.
            Text(
                text = when {
                    isRadioBlocked.value -> "🚫 RADIO BLOQUEADA POR LA CENTRAL"
                    accessStatus.value == "APPROVED" -> "🟢 ACCESO APROBADO"
                    accessStatus.value == "PENDING" -> "⏳ SOLICITUD EN ESPERA"
                    else -> "🔒 SIN ACCESO A ESTE CANAL"
                },
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            // The request button appears only for an unblocked user whose status is neither
            // approved nor pending. That includes the empty starting status and any other value
            // the server returns.
            if (!isRadioBlocked.value && accessStatus.value != "APPROVED" && accessStatus.value != "PENDING") {
                Button(
                    onClick = {
                        // On Main explicitly: toasts follow the network call.
                        coroutineScope.launch(Dispatchers.Main) {
                            val ch = currentChannel.value
                            try {
                                val res = ChaskyNetworkClient.apiService.requestRadioAccess(
                                    driverId = userId,
                                    driverName = userName,
                                    driverPhone = userPhone,
                                    driverPlate = vehiclePlate,
                                    channelId = ch.id,
                                    channelName = ch.name,
                                    frequency = ch.frequency
                                )
                                if (res.isSuccessful) {
                                    // Setting PENDING locally hides this button and switches both
                                    // status texts to waiting, without fetching again.
                                    accessStatus.value = "PENDING"
                                    Toast.makeText(context, "Solicitud enviada a la central", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, "No se pudo enviar la solicitud", Toast.LENGTH_SHORT).show()
                                }
                            } catch (e: Exception) {
                                Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    shape = LightBorderShape,
                    colors = ButtonDefaults.buttonColors(containerColor = PremiumGold, contentColor = Color.Black)
                ) { Text("SOLICITAR ACCESO", fontSize = 10.sp, fontWeight = FontWeight.Bold) }
            }
        }

        // The fixed 200dp height leaves room for the largest 180dp button. The available width
        // drives the size choice inside RadioPttButton.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth().height(200.dp)) {
            // The hold flag's value is passed as isTransmitting, so the button shows transmitting
            // exactly while isPttHolding is true.
            RadioPttButton(
                isSuperAdmin,
                isPttHolding.value,
                context,
                isRadioBlocked,
                accessStatus,
                isReceivingVoice,
                isHandsFreeActive,
                isPttHolding
            )
        }
        if (isReceivingVoice.value) {
            Text("🔊 Recibiendo: ${receivingFrom.value}", color = Color(0xFF00E676), fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }

        Row(verticalAlignment = Alignment.CenterVertically) {
            // Turning hands-free off clears isPttHolding. The PTT effect above then stops and
            // sends if a recording was running.
            Switch(
                checked = isHandsFreeActive.value,
                onCheckedChange = {
                    isHandsFreeActive.value = it
                    // Al apagar manos libres se corta una transmisión en curso
                    if (!it) isPttHolding.value = false
                },
                colors = SwitchDefaults.colors(checkedTrackColor = PremiumGold)
            )
            Text("  MANOS LIBRES", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.weight(1f))
            Button(
                onClick = {
                    coroutineScope.launch {
                        // One button toggles the SOS. With the user's own SOS active it
                        // deactivates; otherwise it sends a new alert. It stays disabled while
                        // isSendingSos, which triggerSosAlert receives, is true.
                        if (isSosActive.value) {
                            deactivateSosFromButton(userId, audioAlertManager, isSosActive)
                        } else {
                            triggerSosAlert(userId, userName, userPhone, vehiclePlate, audioAlertManager, isSendingSos, isSosActive)
                        }
                    }
                },
                enabled = !isSendingSos.value,
                shape = LightBorderShape,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F))
            ) {
                Text(if (isSosActive.value) "DESACTIVAR S.O.S" else "🚨 S.O.S", color = Color.White, fontWeight = FontWeight.Black)
            }
        }

        Text("CANALES DE RADIO", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black)
        // Channels render directly in the scrolling Column, one Card each, rather than in a lazy
        // list.
        channels.value.forEach { ch ->
            Card(
                shape = LightBorderShape,
                colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.04f))
            ) {
                // The password prompt opens only for a protected channel that is not already
                // current. Tapping the current channel calls selectChannel again without
                // re-running the access fetch. Deleting only drops the channel from the local
                // list, and the next successful loadChannels replaces the list with the server's.
                RadioChannelItemContent(
                    ch = ch,
                    isCurrent = ch.id == currentChannel.value.id,
                    onSelectChannel = {
                        if (it.isPasswordProtected && it.id != currentChannel.value.id) {
                            // The input is cleared before the dialog opens, so a password typed
                            // for an earlier channel never carries over.
                            passwordInput.value = ""
                            passwordChannel.value = it
                        } else selectChannel(it)
                    },
                    onEditChannelClick = {
                        if (isAdmin) editingChannel.value = it
                        else Toast.makeText(context, "Solo la central puede editar canales", Toast.LENGTH_SHORT).show()
                    },
                    onDeleteChannelClick = {
                        if (isAdmin) channels.value = channels.value - it
                        else Toast.makeText(context, "Solo la central puede eliminar canales", Toast.LENGTH_SHORT).show()
                    }
                )
            }
        }

        Text("HISTORIAL DE VOZ", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Black)
        if (messages.value.isEmpty()) Text("Sin transmisiones en este canal", color = Color.Gray, fontSize = 11.sp)
        // A lazy list inside a vertical scroll needs a bounded height. heightIn caps it at 320dp,
        // and beyond that it scrolls on its own.
        LazyColumn(
            modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // messages is read once, so the count, keys and rows all come from the same list
            // snapshot.
            val history = messages.value
            items(
                count = history.size,
                key = VoiceHistoryItemKey({ (it as RadioMessage).id }, history),
                contentType = VoiceHistoryContentType(VoiceHistoryNullContentType, history)
            ) { index ->
                VoiceHistoryItemContent(history, playingMsgId, mediaPlayer)(this, index)
            }
        }
    }

    // The dialog shows while passwordChannel holds a channel. A matching password selects the
    // channel and closes the dialog; a wrong one shows a toast and keeps the dialog open.
    // Dismissing just clears passwordChannel.
    passwordChannel.value?.let { ch ->
        AlertDialog(
            modifier = Modifier.border(1.dp, PremiumGold, LightBorderShape),
            shape = LightBorderShape,
            containerColor = SurfaceDark,
            onDismissRequest = { passwordChannel.value = null },
            title = { Text("🔒 ${ch.name}", color = PremiumGold, fontWeight = FontWeight.Black) },
            text = {
                OutlinedTextField(
                    value = passwordInput.value,
                    onValueChange = { passwordInput.value = it },
                    label = { Text("Clave del canal") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation()
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    if (passwordInput.value == ch.password) {
                        // The channel is selected before the dialog is cleared, so the channel
                        // change is already made when the dialog leaves.
                        selectChannel(ch)
                        passwordChannel.value = null
                    } else {
                        Toast.makeText(context, "Clave incorrecta", Toast.LENGTH_SHORT).show()
                    }
                }) { Text("ENTRAR", color = PremiumGold) }
            },
            dismissButton = { TextButton(onClick = { passwordChannel.value = null }) { Text("CANCELAR", color = Color.LightGray) } }
        )
    }

    // The field states are keyed on the edited channel, so opening a different channel resets them
    // to its values. A null password shows as an empty field.
    editingChannel.value?.let { ch ->
        val name = remember(ch) { mutableStateOf(ch.name) }
        val frequency = remember(ch) { mutableStateOf(ch.frequency) }
        val area = remember(ch) { mutableStateOf(ch.coverageArea) }
        val password = remember(ch) { mutableStateOf(ch.password ?: "") }
        AlertDialog(
            modifier = Modifier.border(1.dp, PremiumGold, LightBorderShape),
            shape = LightBorderShape,
            containerColor = SurfaceDark,
            onDismissRequest = { editingChannel.value = null },
            title = { Text("EDITAR CANAL", color = PremiumGold, fontWeight = FontWeight.Black) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    OutlinedTextField(name.value, { name.value = it }, label = { Text("Nombre") }, singleLine = true)
                    OutlinedTextField(frequency.value, { frequency.value = it }, label = { Text("Frecuencia") }, singleLine = true)
                    OutlinedTextField(area.value, { area.value = it }, label = { Text("Cobertura") }, singleLine = true)
                    OutlinedTextField(password.value, { password.value = it }, label = { Text("Clave (opcional)") }, singleLine = true)
                }
            },
            confirmButton = {
                TextButton(onClick = {
                    coroutineScope.launch {
                        // A failed save only shows a toast. The list is reloaded and the dialog
                        // closed either way.
                        if (!createRemoteRadioGroup(ch.id, name.value, frequency.value, area.value, password.value)) {
                            withContext(Dispatchers.Main) { Toast.makeText(context, "No se pudo guardar el canal en el servidor", Toast.LENGTH_SHORT).show() }
                        }
                        loadChannels()
                        editingChannel.value = null
                    }
                }) { Text("GUARDAR", color = PremiumGold) }
            },
            dismissButton = { TextButton(onClick = { editingChannel.value = null }) { Text("CANCELAR", color = Color.LightGray) } }
        )
    }

    // SILENCIAR and ATENDIDO close the dialog by different routes. Silence runs
    // dismissSosOnUserRequest and then clears activeSosAlert itself, while ATENDIDO passes
    // activeSosAlert to closeSosAlert. Tapping outside the dialog counts as silence.
    activeSosAlert.value?.let { alert ->
        val silence: () -> Unit = {
            coroutineScope.launch {
                dismissSosOnUserRequest(userId, audioAlertManager, isSosActive)
                activeSosAlert.value = null
            }
        }
        // The body names the driver, plate and phone of the other driver's alert, and a missing
        // plate prints as "S/P".
        AlertDialog(
            modifier = Modifier.border(1.dp, PremiumGold, LightBorderShape),
            shape = LightBorderShape,
            containerColor = SurfaceDark,
            onDismissRequest = silence,
            title = { Text("🚨 ALERTA S.O.S", color = Color(0xFFFF5252), fontWeight = FontWeight.Black) },
            text = {
                Text(
                    "${alert.driverName} (${alert.driverPlate ?: "S/P"}) pide auxilio.\n📱 ${alert.driverPhone}",
                    color = Color.White
                )
            },
            confirmButton = {
                Button(
                    onClick = { coroutineScope.launch { closeSosAlert(alert, audioAlertManager, activeSosAlert) } },
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFD32F2F))
                ) { Text("ATENDIDO", color = Color.White, fontWeight = FontWeight.Bold) }
            },
            dismissButton = { TextButton(onClick = silence) { Text("SILENCIAR", color = Color.LightGray) } }
        )
    }

    // The access-management dialog is shown only while the flag is set, and its onDismiss clears
    // the flag.
    if (showAccessManagement.value) {
        RadioAccessManagementDialog(onDismiss = { showAccessManagement.value = false })
    }
}
