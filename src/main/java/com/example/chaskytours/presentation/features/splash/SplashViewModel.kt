package com.example.chaskytours.presentation.features.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel para la pantalla de Splash.
 * Tras una espera fija, fija el destino de navegación.
 */
class SplashViewModel : ViewModel() {

    private val _destination = MutableStateFlow<SplashDestination>(SplashDestination.Idle)
    val destination: StateFlow<SplashDestination> = _destination.asStateFlow()

    init {
        checkSession()
    }

    private fun checkSession() {
        // This runs in viewModelScope, so leaving before 3500 ms cancels it and no destination is
        // ever set.
        viewModelScope.launch {
            // Tiempo de carga (3.5 segundos)
            delay(3500)

            // No session state is read, so the result is always Login.
            _destination.value = SplashDestination.Login
        }
    }
}
