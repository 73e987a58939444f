/*
 * Holds the admin dashboard's dialogs, all built on one private AdminDialog wrapper: a
 * gold-bordered AlertDialog with a scrolling column body, a gold confirm button and an optional
 * cancel button. The form dialogs keep their typed fields in remembered state. On confirm they
 * either set an error message or pass the values on to a callback. None of them closes itself, so
 * the caller must stop showing the dialog after a callback or a dismiss. The driver details dialog
 * can stack a second AdminDialog with an enlarged photo on top of itself, and roleLabel gives the
 * Spanish name used wherever a role is shown.
 */
package com.example.chaskytours.presentation.features.dashboard

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.presentation.components.LightBorderShape
import com.example.chaskytours.presentation.theme.PremiumGold
import com.example.chaskytours.presentation.theme.SurfaceDark
import com.example.chaskytours.features.auth.presentation.authFieldColors

/** Full details of a driver around DriverDetailsColumnContent, with the tapped vehicle photo enlarged. */
@Composable
internal fun DriverFullDetailsDialog(driver: UserEntity, onDismiss: () -> Unit, onUpdateDriver: (UserEntity) -> Unit) {
    // The scope, the context and both state holders are created here and handed to
    // DriverDetailsColumnContent, so they live as long as this dialog stays composed.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Holds the url and caption of the photo to enlarge, or null when none is shown. It has no
    // key, so an open photo stays open when the driver argument changes.
    val expandedImageUrl = remember { mutableStateOf<Pair<String, String>?>(null) }
    // Keyed on driver: passing a UserEntity that is not equal to the previous one re-reads
    // isRadioBlocked from it and drops the locally held value.
    val isRadioBlocked = remember(driver) { mutableStateOf(driver.isRadioBlocked) }
    // The only button is CERRAR, and both that button and a tap outside call onDismiss.
    AdminDialog(driver.nombre, onDismiss, "CERRAR", onDismiss, showCancel = false) {
        DriverDetailsColumnContent(scope, driver, onUpdateDriver, context, expandedImageUrl, isRadioBlocked).invoke()
    }
    // When a pair is set, a second dialog is composed after the first and so appears on top of it.
    // Closing it only clears the pair and leaves the details dialog open.
    expandedImageUrl.value?.let { (url, caption) ->
        AdminDialog(caption, { expandedImageUrl.value = null }, "CERRAR", { expandedImageUrl.value = null }, showCancel = false) {
            // The photo is 220 dp tall, cropped to fill the full width and clipped to the app's
            // border shape.
            AsyncImage(
                model = url,
                contentDescription = caption,
                modifier = Modifier.fillMaxWidth().height(220.dp).clip(LightBorderShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/** Totals over the drivers list. */
@Composable
internal fun GeneralReportModal(drivers: List<UserEntity>, onDismiss: () -> Unit) {
    // average() of an empty list is NaN, so the empty case is handled separately and shows 0.00.
    // For ratings 4.0 and 5.0 the result is 4.5, shown as 4.50.
    val averageRating = if (drivers.isEmpty()) 0.0 else drivers.map { it.averageRating }.average()
    AdminDialog("REPORTE GENERAL", onDismiss, "CERRAR", onDismiss, showCancel = false) {
        Text("Conductores: ${drivers.size}", color = Color.White, fontSize = 12.sp)
        // "%.2f" follows the device's default locale, so the decimal separator may be a comma.
        // Balances of 10.5 and 4.25 are shown as 14.75.
        Text("Saldo total en billeteras: S/ ${"%.2f".format(drivers.sumOf { it.walletBalance })}", color = Color.White, fontSize = 12.sp)
        Text("Viajes completados: ${drivers.sumOf { it.tripsCompleted }}", color = Color.White, fontSize = 12.sp)
        Text("Calificación promedio: ${"%.2f".format(averageRating)} ★", color = PremiumGold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Form for a new driver with five single-line fields. Their values survive recomposition but start
 * empty again each time the dialog re-enters composition.
 */
@Composable
internal fun RegisterNewDriverModal(onDismiss: () -> Unit, onRegisterDriver: (String, String, String, String, String) -> Unit) {
    var name by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var plate by remember { mutableStateOf("") }
    var model by remember { mutableStateOf("") }
    var dni by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    AdminDialog("REGISTRAR CONDUCTOR", onDismiss, "REGISTRAR", {
        // A value made only of spaces counts as blank, so "   " sets the error and nothing is
        // sent, while " 987 " passes and is sent as "987". Plate, model and DNI may be empty and
        // are trimmed too. The arguments are passed in the order name, phone, plate, model, dni.
        if (name.isBlank() || phone.isBlank()) error = "El nombre y el teléfono son obligatorios."
        else onRegisterDriver(name.trim(), phone.trim(), plate.trim(), model.trim(), dni.trim())
    }) {
        AdminTextField(name, { name = it }, "Nombre completo")
        // KeyboardType only chooses the on-screen keyboard and does not filter typed characters,
        // so the phone and DNI fields still accept any text.
        AdminTextField(phone, { phone = it }, "Teléfono", KeyboardType.Phone)
        AdminTextField(plate, { plate = it }, "Placa")
        AdminTextField(model, { model = it }, "Modelo del vehículo")
        AdminTextField(dni, { dni = it }, "DNI", KeyboardType.Number)
        error?.let { Text(it, color = Color.Red, fontSize = 11.sp) }
    }
}

/**
 * Asks for an amount to add to the driver's wallet and passes it on as a Double. The balance shown
 * is the raw walletBalance value, not the two-decimal format used in the reports.
 */
@Composable
internal fun RechargeWalletDialog(driver: UserEntity, onDismiss: () -> Unit, onRecharge: (Double) -> Unit) {
    var amount by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    AdminDialog("RECARGAR BILLETERA", onDismiss, "RECARGAR", {
        // Parsing decides validity. "abc" and "" give null, and "0" and "-5" fail the > 0 check;
        // both cases set the error. " 12.5 " is trimmed to 12.5 and passed on, while a comma
        // decimal such as "12,5" does not parse.
        val value = amount.trim().toDoubleOrNull()
        if (value == null || value <= 0) error = "Ingrese un monto válido mayor a 0." else onRecharge(value)
    }) {
        Text("${driver.nombre} • Saldo: S/ ${driver.walletBalance}", color = Color.White, fontSize = 12.sp)
        AdminTextField(amount, { amount = it }, "Monto (S/)", KeyboardType.Decimal)
        error?.let { Text(it, color = Color.Red, fontSize = 11.sp) }
    }
}

/**
 * Offers every UserRole as a radio list. The choice starts at the driver's current role, and
 * GUARDAR passes it on even when it is unchanged.
 */
@Composable
internal fun ChangeRoleDialog(driver: UserEntity, onDismiss: () -> Unit, onChangeRole: (UserRole) -> Unit) {
    var selected by remember { mutableStateOf(driver.role) }
    AdminDialog("CAMBIAR ROL", onDismiss, "GUARDAR", { onChangeRole(selected) }) {
        Text(driver.nombre, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // Rows follow the declaration order of UserRole.entries. The whole row's clickable does
        // the selecting, so the RadioButton has onClick = null and only shows the state.
        UserRole.entries.forEach { role ->
            Row(modifier = Modifier.fillMaxWidth().clickable { selected = role }, verticalAlignment = Alignment.CenterVertically) {
                RadioButton(selected = selected == role, onClick = null, colors = RadioButtonDefaults.colors(selectedColor = PremiumGold))
                Text(roleLabel(role), color = Color.White, fontSize = 12.sp)
            }
        }
    }
}

/**
 * Creates a radio channel from four text fields. CREAR passes them exactly as typed, in the order
 * alias, frequency, coverage, password, with no trimming and no required field in this dialog.
 */
@Composable
internal fun CreateRadioGroupDialog(onDismiss: () -> Unit, onCreateGroup: (String, String, String, String) -> Unit) {
    var alias by remember { mutableStateOf("") }
    var frequency by remember { mutableStateOf("") }
    var coverage by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    AdminDialog("CREAR CANAL DE RADIO", onDismiss, "CREAR", { onCreateGroup(alias, frequency, coverage, password) }) {
        AdminTextField(alias, { alias = it }, "Nombre del canal")
        // Frequency uses the default text keyboard and is passed on as a String.
        AdminTextField(frequency, { frequency = it }, "Frecuencia (MHz)")
        AdminTextField(coverage, { coverage = it }, "Zona de cobertura")
        AdminTextField(password, { password = it }, "Contraseña (opcional)")
    }
}

// Spanish label of a role
internal fun roleLabel(role: UserRole): String = when (role) {
    // The when has no else branch, so adding a UserRole constant fails to compile until it gets a
    // label here.
    UserRole.SUPER_ADMIN -> "Super Administrador"
    UserRole.ADMIN -> "Administrador"
    UserRole.COMPANY_DRIVER -> "Conductor de Empresa"
    UserRole.INDEPENDENT_DRIVER -> "Conductor Independiente"
    UserRole.PASSENGER -> "Pasajero"
}

/** Dark gold AlertDialog shared by the admin dialogs; the content scrolls on short screens. */
@Composable
private fun AdminDialog(
    title: String,
    onDismiss: () -> Unit,
    confirmLabel: String,
    onConfirm: () -> Unit,
    showCancel: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    // The back gesture, a tap outside and CANCELAR all call onDismiss, while the confirm button
    // calls only onConfirm, so closing the dialog is left to whoever owns that callback. With
    // showCancel set to false the dismiss slot stays empty and only the confirm button is shown.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AdminGoldButton(confirmLabel, onConfirm) },
        dismissButton = { if (showCancel) TextButton(onClick = onDismiss) { Text("CANCELAR", color = Color.LightGray) } },
        modifier = Modifier.padding(horizontal = 24.dp).border(1.dp, PremiumGold, LightBorderShape),
        title = { Text(title, color = PremiumGold, fontSize = 14.sp, fontWeight = FontWeight.Black) },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                content = content
            )
        },
        shape = LightBorderShape,
        containerColor = SurfaceDark,
        // Sized by the dialog itself, not the platform's preferred dialog width: with text fields
        // wider than that width, Robolectric's window keeps remeasuring and never settles.
        properties = DialogProperties(usePlatformDefaultWidth = false)
    )
}

/**
 * A single-line, full-width outlined field with the auth screens' colors, reused by every admin
 * form.
 */
@Composable
internal fun AdminTextField(value: String, onValueChange: (String) -> Unit, label: String, keyboardType: KeyboardType = KeyboardType.Text) {
    // The caller owns the value. This field only reports edits through onValueChange and shows
    // whatever value it is given.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        modifier = Modifier.fillMaxWidth(),
        shape = LightBorderShape,
        colors = authFieldColors()
    )
}
