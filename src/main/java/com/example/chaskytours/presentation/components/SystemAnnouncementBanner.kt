package com.example.chaskytours.presentation.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.Engineering
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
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
    val announcement = remember { mutableStateOf<SystemAnnouncementEntity?>(null) }
    // Dismissal and expansion live only in remembered state. They reset whenever the banner leaves
    // composition and is added again.
    val isDismissed = remember { mutableStateOf(false) }
    val isExpanded = remember { mutableStateOf(false) }

    // Fetch the announcement off the main thread, then publish it to the state
    LaunchedEffect(Unit) {
        scope.launch(Dispatchers.IO) {
            val body = loadAnnouncement()
            withContext(Dispatchers.Main) { announcement.value = body.announcement }
        }
    }

    // Until the fetch has published a value, this composable returns early and draws nothing.
    val item = announcement.value ?: return
    // Nothing is drawn when the banner is switched off, when the user has dismissed it, or when
    // the message is blank or only whitespace.
    if (!item.show_banner || isDismissed.value || item.message.isBlank()) return

    // The type is matched case-insensitively, so "warning" and "Warning" both match. Any
    // unrecognised type falls back to the generic announcement style.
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
        Surface(
            modifier = modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)
                .clickable { isExpanded.value = !isExpanded.value },
            shape = RoundedCornerShape(16.dp),
            color = Color(0xFF0F172A).copy(alpha = .95f),
            border = BorderStroke(1.dp, border)
        ) {
            // The state holders themselves are passed, not their values, so the content can toggle
            // expansion and set dismissal.
            BannerContent(item, bg, onDismiss, icon, border, label, isExpanded, isDismissed, context)
        }
    }
}
