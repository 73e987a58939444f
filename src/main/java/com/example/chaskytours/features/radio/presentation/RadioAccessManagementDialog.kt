/*
 * Shows the radio access requests in a dialog with status tabs, a text search and per-request
 * actions. On first composition it starts loadRequests and also fetches the radio groups that
 * become the frequency chips. All state lives in remembered holders created here and shared by
 * reference with the approve, reject and block helpers, which need the same scope, loading flag,
 * list and frequency map. The visible list is rebuilt on each recomposition from requestsList, the
 * selected tab and the search text, while the tab counts come from the unfiltered list.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.data.remote.RadioAccessRequestItem
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import kotlinx.coroutines.Dispatchers

/**
 * Gestión de accesos a la radio (central): solicitudes por pestaña, búsqueda, aprobar con
 * frecuencia, rechazar y bloquear / desbloquear.
 */
@Composable
fun RadioAccessManagementDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // On Main explicitly: the request actions show toasts after their network calls.
    val coroutineScope = rememberCoroutineScope { Dispatchers.Main }
    val isLoading = remember { mutableStateOf(false) }
    val requestsList = remember { mutableStateOf<List<RadioAccessRequestItem>>(emptyList()) }
    // Maps a request id to the frequency to approve it with. It is a snapshot map, so changing one
    // entry recomposes the chips that read it.
    val selectedFrequencies = remember { mutableStateMapOf<Int, AvailableFrequency>() }
    val selectedTab = remember { mutableIntStateOf(0) }
    val searchQuery = remember { mutableStateOf("") }
    // The chip choices offered for every request. The list stays empty if the groups call fails.
    val frequencies = remember { mutableStateOf<List<AvailableFrequency>>(emptyList()) }

    // Keyed on Unit, so this runs once each time the dialog enters composition.
    LaunchedEffect(Unit) {
        // This returns right away because loadRequests launches its own coroutine in
        // coroutineScope. The groups request below therefore runs alongside the requests load.
        loadRequests(coroutineScope, isLoading, context, requestsList, selectedFrequencies)
        try {
            // A failed response or a null body yields an empty list. Exceptions are dropped on
            // purpose, which leaves no chips but does not block approval, since loadRequests seeds
            // each request's own frequency.
            val groups = ChaskyNetworkClient.apiService.getRadioGroups().body()?.radio_groups ?: emptyList()
            frequencies.value = groups.map { AvailableFrequency(it.id, it.name, it.frequency) }
        } catch (e: Exception) {
        }
    }

    val requests = requestsList.value
    // Tab 0 keeps everything, tab 1 PENDING, tab 2 APPROVED, and tab 3 blocked requests of any
    // status. The search is then applied on top of the tab filter.
    val filtered = requests.filter { req ->
        when (selectedTab.intValue) {
            1 -> req.status == "PENDING"
            2 -> req.status == "APPROVED"
            3 -> req.is_radio_blocked == 1
            else -> true
        } && (searchQuery.value.isBlank() ||
            "${req.driver_name} ${req.driver_phone} ${req.driverPlate}".contains(searchQuery.value.trim(), ignoreCase = true))
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("CERRAR", color = PremiumGold) } },
        modifier = Modifier.border(1.dp, PremiumGold, LightBorderShape),
        shape = LightBorderShape,
        containerColor = SurfaceDark,
        title = { Text("ACCESOS A LA RADIO", color = PremiumGold, fontWeight = FontWeight.Black, fontSize = 16.sp) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                ScrollableTabRow(
                    selectedTabIndex = selectedTab.intValue,
                    containerColor = Color.Transparent,
                    edgePadding = 0.dp
                ) {
                    // The counts use requests, not filtered, so tab badges do not change as the
                    // search text changes. TabsContent returns a composable that the trailing ()
                    // calls at once.
                    TabsContent(
                        requests.count { it.status == "PENDING" },
                        requests.count { it.status == "APPROVED" },
                        requests.count { it.is_radio_blocked == 1 },
                        requestsList,
                        selectedTab
                    )()
                }
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    label = { Text("Buscar conductor") },
                    singleLine = true,
                    trailingIcon = { SearchClearButton(searchQuery)() },
                    modifier = Modifier.fillMaxWidth()
                )
                // During a reload the spinner shows above the previous list. The empty text
                // appears only once loading has finished.
                if (isLoading.value) CircularProgressIndicator(color = PremiumGold)
                if (!isLoading.value && filtered.isEmpty()) Text("Sin solicitudes", color = Color.Gray, fontSize = 11.sp)
                LazyColumn(
                    modifier = Modifier.heightIn(max = 360.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // Items are keyed by request id. Ids must be unique within filtered, because
                    // LazyColumn rejects duplicate keys.
                    items(
                        count = filtered.size,
                        key = RadioAccessItemsKey({ (it as RadioAccessRequestItem).id }, filtered),
                        contentType = RadioAccessItemsContentType(RadioAccessNullContentType, filtered)
                    ) { index ->
                        val req = filtered[index]
                        // Only the value 1 counts as blocked. Any other value shows as unblocked.
                        val isBlocked = req.is_radio_blocked == 1
                        Card(
                            shape = LightBorderShape,
                            colors = CardDefaults.cardColors(containerColor = Color.White.copy(alpha = 0.04f))
                        ) {
                            Column(Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                Text(req.driver_name, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Black)
                                Text("📱 ${req.driver_phone} • Placa: ${req.driver_plate ?: "S/P"}", color = Color.LightGray, fontSize = 9.sp)
                                Text(
                                    "Canal: ${req.channel_name} (${req.frequency}) • ${req.status}" + if (isBlocked) " • BLOQUEADO" else "",
                                    color = PremiumGold, fontSize = 9.sp, fontWeight = FontWeight.Bold
                                )
                                // Frecuencia a asignar al aprobar
                                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                    // One handler is built per request card, and each chip passes
                                    // its frequency to it. A chip is selected when its channelId
                                    // matches this request's entry in selectedFrequencies.
                                    val onSelect = FrequencySelectionHandler(selectedFrequencies, req)
                                    frequencies.value.forEach { freq ->
                                        FilterChip(
                                            selected = selectedFrequencies[req.id]?.channelId == freq.channelId,
                                            onClick = { onSelect(freq) },
                                            label = { Text(freq.frequency, fontSize = 9.sp) }
                                        )
                                    }
                                }
                                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                                    // Approval runs only when this request has an entry in
                                    // selectedFrequencies. The launcher is given that entry, and
                                    // when there is none the press does nothing.
                                    Button(
                                        onClick = {
                                            selectedFrequencies[req.id]?.let(
                                                ApproveRequestLauncher(coroutineScope, req, context, isLoading, requestsList, selectedFrequencies)
                                            )
                                        },
                                        shape = LightBorderShape,
                                        contentPadding = PaddingValues(horizontal = 8.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1B5E20))
                                    ) { Text("APROBAR", fontSize = 9.sp) }
                                    Button(
                                        onClick = RejectRadioAccessAction(coroutineScope, req, context, isLoading, requestsList, selectedFrequencies),
                                        shape = LightBorderShape,
                                        contentPadding = PaddingValues(horizontal = 8.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF8B0000))
                                    ) { Text("RECHAZAR", fontSize = 9.sp) }
                                    // The action is asked for the opposite of the state shown on
                                    // this card. isBlocked comes from the list as last loaded, not
                                    // from the server at the moment of the press.
                                    Button(
                                        onClick = {
                                            ToggleDriverRadioBlockAction(coroutineScope, req, context, isLoading, requestsList, selectedFrequencies)(!isBlocked)
                                        },
                                        shape = LightBorderShape,
                                        contentPadding = PaddingValues(horizontal = 8.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF263238))
                                    ) { Text(if (isBlocked) "DESBLOQUEAR" else "BLOQUEAR", fontSize = 9.sp) }
                                }
                            }
                        }
                    }
                }
            }
        }
    )
}
