/*
 * Registers a passenger or driver account through the network API, reading form values from
 * MutableState holders and writing loading and error results back into them. A driver who
 * registers successfully also gets a radio-channel access request for the selected group, then a
 * toast, then onRegisterSuccess, while a passenger gets only the toast and callback. Rejections
 * and exceptions set errorMessage instead of calling the callback.
 */
package com.example.chaskytours.features.auth.presentation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.data.remote.ChaskyNetworkClient

internal suspend fun registerAccount(
    isDriver: Boolean, context: Context,
    onRegisterSuccess: () -> Unit, name: MutableState<String>, phone: MutableState<String>,
    password: MutableState<String>, vehiclePlate: MutableState<String>,
    vehicleModel: MutableState<String>, isLoading: MutableState<Boolean>,
    selectedChannel: MutableState<RadioGroupEntity>, errorMessage: MutableState<String>
) {
    try {
        val userRole = if (isDriver) "COMPANY_DRIVER" else "PASSENGER"
        // The email is derived from the trimmed phone, so two registrations with the same phone
        // produce the same email.
        val autoEmail = "${phone.value.trim()}@users.example"
        val cleanDni = "00000000"
        
        // Solo enviar placa si es conductor y la ingresó
        val cleanPlate = if (isDriver && vehiclePlate.value.isNotBlank()) vehiclePlate.value.trim() else null
        val cleanModel = if (isDriver && vehicleModel.value.isNotBlank()) vehicleModel.value.trim() else null
        
        val response = ChaskyNetworkClient.apiService.register(
            action = "register",
            nombre = name.value.trim(), phone = phone.value.trim(),
            dni = cleanDni, password = password.value.trim(),
            role = userRole, email = autoEmail,
            vehiclePlate = cleanPlate, vehicleModel = cleanModel
        )
        
        // Cleared before inspecting the response so the loading indicator stops on both the
        // success and server-rejection paths; the catch block covers exceptions.
        isLoading.value = false
        
        if (response.isSuccessful && response.body()?.status == "success") {
            if (isDriver) {
                val radioGroup = selectedChannel.value
                // If the body has no user id, a time-based id such as DRV_1700000000000 is sent
                // with the radio request.
                val uId = response.body()?.user?.id ?: "DRV_${System.currentTimeMillis()}"
                try {
                    // Failures here are only printed, because registration has already been
                    // accepted, so the success toast and callback still run.
                    ChaskyNetworkClient.apiService.requestRadioAccess(
                        driverId = uId,
                        driverName = name.value.trim(),
                        driverPhone = phone.value.trim(),
                        driverPlate = if (vehiclePlate.value.isNotBlank()) vehiclePlate.value.trim() else "S/P",
                        channelId = radioGroup.id,
                        channelName = radioGroup.name,
                        frequency = radioGroup.frequency
                    )
                } catch (e: Exception) { e.printStackTrace() }
                
                Toast.makeText(context, "¡Bienvenido! Cuenta de Conductor creada. Solicitud enviada a la central ${selectedChannel.value.name}.", Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(context, "¡Cuenta creada con éxito! Bienvenido a Chasky Tours.", Toast.LENGTH_LONG).show()
            }
            onRegisterSuccess()
        } else {
            errorMessage.value = response.body()?.message?.toString() ?: "No se pudo registrar. Verifica los datos."
        }
    } catch(e: Exception) {
        isLoading.value = false
        errorMessage.value = "Error de conexión: ${e.localizedMessage}"
    }
}
