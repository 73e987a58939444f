/*
 * Fetches a system announcement once and, when the server marks it for display and its message is
 * not blank, shows it as a card that can be dismissed and is styled by the announcement's type.
 * SystemAnnouncementBanner keeps three remembered states: the fetched announcement, a dismissed
 * flag and an expanded flag. It loads through loadAnnouncement and chooses colors, icon and label
 * by type. It then hands everything to BannerContent, which reads and flips those flags on taps.
 * An UPDATE announcement also gets a link that opens its apk_url.
 */
package com.example.chaskytours.presentation.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Engineering
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.remote.ApiResponse
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.data.remote.SystemAnnouncementEntity
import com.example.chaskytours.presentation.theme.PremiumGold
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SystemAnnouncementBanner(
    modifier: Modifier = Modifier,
    onDismiss: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until the fetch finishes, so the first frames draw nothing.
    val announcement = remember { mutableStateOf<SystemAnnouncementEntity?>(null) }
    // Both flags live only while this composable stays in composition; leaving and re-entering
    // resets them to false and runs the fetch again.
    val isDismissed = remember { mutableStateOf(false) }
    val isExpanded = remember { mutableStateOf(false) }

    // Fetch the announcement off the main thread, then publish it to the state
    LaunchedEffect(Unit) {
        // Keyed on Unit, the effect runs once each time the composable enters composition, so
        // recompositions don't refetch.
        scope.launch(Dispatchers.IO) {
            val body = loadAnnouncement()
            // State is written back on the main dispatcher; a failed load still writes, replacing
            // any earlier value with whatever the error response carries.
            withContext(Dispatchers.Main) { announcement.value = body.announcement }
        }
    }

    // Returning early skips the rest of the UI for this pass; once announcement is set, the
    // composable recomposes and reaches the checks below.
    val item = announcement.value ?: return
    // Nothing is drawn when the banner is switched off or when the message is blank or only
    // whitespace. A dismissed banner leaves through AnimatedVisibility's exit animation.
    if (!item.show_banner || item.message.isBlank()) return

    // The match ignores case, so "update" or "Update" also pick the green style; any other type,
    // including an empty one, falls to the dark default with a gold border. The four values
    // destructure in the data class's field order: background, border, icon, label.
    val (bg, border, icon, label) = when (item.type.uppercase()) {
        "WARNING"     -> Quadruple(Color(0xFFD97706).copy(alpha = .2f), Color(0xFFF59E0B), Icons.Filled.Warning, "ADVERTENCIA")
        "MAINTENANCE" -> Quadruple(Color(0xFF7C3AED).copy(alpha = .2f), Color(0xFFA78BFA), Icons.Filled.Engineering, "MANTENIMIENTO")
        "UPDATE"      -> Quadruple(Color(0xFF059669).copy(alpha = .2f), Color(0xFF10B981), Icons.Filled.SystemUpdate, "ACTUALIZACIÓN")
        else          -> Quadruple(Color(0xFF1E293B), PremiumGold.copy(alpha = .6f), Icons.Filled.Campaign, "COMUNICADO OFICIAL")
    }

    AnimatedVisibility(
        visible = !isDismissed.value,
        enter = fadeIn() + expandVertically(),
        exit  = fadeOut() + shrinkVertically()
    ) {
        // Tapping anywhere on the card flips isExpanded, which BannerContent reads to lift the
        // message's two-line limit. The surface color is a nearly opaque dark base under the
        // translucent type background that BannerContent paints.
        Surface(
            modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
                .clickable { isExpanded.value = !isExpanded.value },
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFF0F172A).copy(alpha = .95f),
            border = BorderStroke(1.dp, border)
        ) {
            BannerContent(item, bg, onDismiss, icon, border, label, isExpanded, isDismissed, context)
        }
    }
}

/** Reads get_system_announcement; a failed call gives an empty body, so no banner is drawn. */
private suspend fun loadAnnouncement(): ApiResponse<String> =
    try {
        // Retrofit's body() is null for an unsuccessful HTTP reply, which maps to the same error
        // response as a thrown exception.
        ChaskyNetworkClient.apiService.getSystemAnnouncement().body() ?: ApiResponse(status = "error")
    } catch (e: Exception) {
        ApiResponse(status = "error")
    }

/** The banner's style by type: background, border, icon and label. */
private data class Quadruple<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

/**
 * Draws the inside of the card: type icon, label, title, message, an optional download link and a
 * close button. It reads isExpanded to size the message and sets isDismissed on close, so the
 * banner's state stays with the caller.
 */
@Composable
private fun BannerContent(
    item: SystemAnnouncementEntity,
    bg: Color,
    onDismiss: (() -> Unit)?,
    icon: ImageVector,
    border: Color,
    label: String,
    isExpanded: MutableState<Boolean>,
    isDismissed: MutableState<Boolean>,
    context: Context
) {
    Row(
        modifier = Modifier.background(bg).padding(start = 14.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.Top
    ) {
        Icon(icon, contentDescription = null, tint = border, modifier = Modifier.size(22.dp))
        Spacer(modifier = Modifier.width(10.dp))
        // Weight 1 gives the text column the width left after the icon, spacer and close button,
        // so long titles wrap instead of pushing the button off the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = border, fontSize = 10.sp, fontWeight = FontWeight.Black)
            Text(item.title, color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Collapsed, the message is cut to two lines; a tap on the banner shows all of it.
            Text(
                text = item.message,
                color = Color.LightGray,
                fontSize = 12.sp,
                maxLines = if (isExpanded.value) Int.MAX_VALUE else 2,
                overflow = TextOverflow.Ellipsis
            )
            // Same case-insensitive check as the style choice, so the link appears exactly when
            // the green UPDATE style is used.
            if (item.type.uppercase() == "UPDATE") {
                // The link passes apk_url to an ACTION_VIEW intent, letting the system choose
                // which app opens it; version only fills in the label text.
                Text(
                    text = "Descargar versión ${item.version}",
                    color = border,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .padding(top = 6.dp)
                        .clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.apk_url))) }
                )
            }
        }
        // The local flag is set before the callback, so the exit animation starts even when no
        // onDismiss is given; the dismissal is kept only in this remembered state, so the banner
        // shows again on a fresh composition.
        IconButton(onClick = {
            isDismissed.value = true
            onDismiss?.invoke()
        }) {
            Icon(Icons.Filled.Close, contentDescription = "Cerrar comunicado", tint = Color.Gray)
        }
    }
}
