/*
 * Playback states the radio screen can show, from idle to error.
 */
package com.example.chaskytours.presentation.features.radio

enum class RadioUIState {
    IDLE,
    BUFFERING,
    PLAYING,
    PAUSED,
    ERROR
}
