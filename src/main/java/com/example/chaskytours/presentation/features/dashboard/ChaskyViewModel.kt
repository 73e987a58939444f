package com.example.chaskytours.presentation.features.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chaskytours.data.local.RadioGroupEntity
import com.example.chaskytours.data.local.entities.UserEntity
import com.example.chaskytours.data.local.entities.UserRole
import com.example.chaskytours.data.remote.ChaskyNetworkClient
import com.example.chaskytours.data.repository.AuthRepository
import com.example.chaskytours.data.repository.GlobalUserRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChaskyViewModel : ViewModel() {
    private val authRepository = AuthRepository()

    // state para la lista de conductores (leída desde la nube)
    private val _drivers = MutableStateFlow<List<UserEntity>>(emptyList())
    val drivers: StateFlow<List<UserEntity>> = _drivers

    private val _isLoadingDrivers = MutableStateFlow(false)
    val isLoadingDrivers: StateFlow<Boolean> = _isLoadingDrivers

    // state para la lista de grupos de radio
    private val _radioGroups = MutableStateFlow<List<RadioGroupEntity>>(emptyList())
    val radioGroups: StateFlow<List<RadioGroupEntity>> = _radioGroups

    private val _isLoadingRadio = MutableStateFlow(false)
    val isLoadingRadio: StateFlow<Boolean> = _isLoadingRadio

    // state para rastrear si se está sincronizando un cambio de datos a la base de datos remota
    private val _updateState = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val updateState: StateFlow<UpdateState> = _updateState

    /**
     * Both loads start at creation and run concurrently, each with its own loading flag.
     */
    init {
        loadDrivers()
        loadRadioGroups()
    }

    // carga los conductores desde la base de datos remota
    fun loadDrivers() {
        viewModelScope.launch {
            _isLoadingDrivers.value = true
            try {
                // consultar los usuarios desde la base de datos remota
                val nube = authRepository.getUsersRemote()
                _drivers.value = nube
            } catch (e: Exception) {
                // A failed load keeps the drivers already shown and reports the error.
                _updateState.value = UpdateState.Error("No se pudieron cargar los conductores: ${e.message}")
            } finally {
                // Runs on success, failure and cancellation, so the spinner never stays on.
                _isLoadingDrivers.value = false
            }
        }
    }

    // carga los grupos de radio desde la base de datos remota
    fun loadRadioGroups() {
        viewModelScope.launch {
            _isLoadingRadio.value = true
            try {
                val response = ChaskyNetworkClient.apiService.getRadioGroups("get_radio_groups")
                // Both the HTTP status and a body status of "success" are required; anything else
                // yields an empty list.
                if (response.isSuccessful && response.body()?.status == "success") {
                    _radioGroups.value = response.body()?.radio_groups ?: emptyList()
                } else {
                    _radioGroups.value = emptyList()
                }
            } catch (e: Exception) {
                _radioGroups.value = emptyList()
            } finally {
                _isLoadingRadio.value = false
            }
        }
    }

    // actualizar conductores modificados en la base de datos remota
    fun updateDriver(updatedDriver: UserEntity, newPass: String? = null) {
        // actualización optimista en memoria
        _drivers.value = _drivers.value.map { if (it.id == updatedDriver.id) updatedDriver else it }

        // Propagar cambios mediante el repositorio global
        GlobalUserRepository.updateUser(updatedDriver, newPass)

        // Subir cambios a la base de datos remota
        viewModelScope.launch {
            _updateState.value = UpdateState.Loading
            try {
                val success = authRepository.updateUserRemote(updatedDriver, newPass)
                if (success) {
                    _updateState.value = UpdateState.Success("Conductor actualizado correctamente en el servidor.")
                } else {
                    // The optimistic change made before the launch is kept on failure; only the
                    // state reports the error.
                    _updateState.value = UpdateState.Error("No se pudo actualizar en el servidor. Cambios guardados localmente.")
                }
            } catch (e: Exception) {
                _updateState.value = UpdateState.Error("Error de red: ${e.message}")
            }
            // The result stays visible for 3000 ms, then falls back to Idle, unless a later update
            // has replaced it meanwhile.
            val shown = _updateState.value
            delay(3000)
            if (_updateState.value === shown) _updateState.value = UpdateState.Idle
        }
    }

    // registrar un nuevo conductor local
    fun addDriver(newDriver: UserEntity) {
        // Changes memory only; unlike updateDriver, nothing is sent remotely or to
        // GlobalUserRepository.
        _drivers.value = _drivers.value + newDriver
    }

    // recargar saldo del conductor y propagar el cambio
    fun rechargeWallet(driverId: String, amount: Double) {
        // An unknown id finds nothing and the call does nothing.
        val driver = _drivers.value.find { it.id == driverId }
        // Adds to the current balance, e.g. 10.0 plus 5.5 gives 15.5.
        val updated = driver?.copy(walletBalance = driver.walletBalance + amount)
        if (updated != null) updateDriver(updated)
    }

    // cambiar rol del conductor y propagar el cambio
    fun changeRole(driverId: String, newRole: UserRole) {
        val driver = _drivers.value.find { it.id == driverId }
        val updated = driver?.copy(role = newRole)
        if (updated != null) updateDriver(updated)
    }

    fun resetUpdateState() {
        _updateState.value = UpdateState.Idle
    }
}
