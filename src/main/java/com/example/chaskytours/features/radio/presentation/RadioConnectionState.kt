package com.example.chaskytours.features.radio.presentation

// Estado de conexión de la radio
enum class RadioConnectionState {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinal-based comparisons or stored
     * values.
     */
    CONNECTED,    // Conectado
    RECONNECTING, // Intentando reconectar
    DISCONNECTED  // Desconectado
}
