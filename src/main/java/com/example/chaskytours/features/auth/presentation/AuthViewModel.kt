/*
 * Drives login for the UI: login launches a coroutine in viewModelScope that sets Loading, awaits
 * repository.loginRemote, then publishes Success or Error on a StateFlow the screen observes.
 */
package com.example.chaskytours.features.auth.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.chaskytours.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AuthViewModel(private val repository: AuthRepository) : ViewModel() {
    private val _authState = MutableStateFlow<AuthState>(AuthState.Idle)
    val authState: StateFlow<AuthState> = _authState

    fun login(email: String, password: String) {
        viewModelScope.launch {
            _authState.value = AuthState.Loading
            
            val remoteUser = repository.loginRemote(email, password)
            
            // A null user from loginRemote is the only failure signal here, so every failure shows
            // the same fixed message.
            if (remoteUser != null) {
                _authState.value = AuthState.Success(remoteUser)
            } else {
                _authState.value = AuthState.Error("Credenciales o usuario no encontrado en la Base de Datos")
            }
        }
    }
}
