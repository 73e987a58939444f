package com.example.chaskytours.features.radio.presentation

// Modos de salida de audio
enum class AudioOutputMode {
    /**
     * Declaration order fixes ordinal(), so reordering changes ordinal-based comparisons or stored
     * values.
     */
    SPEAKER,    // Altavoz del dispositivo
    HEADSET,    // Audífonos con cable
    BLUETOOTH   // Audífonos Bluetooth
}
