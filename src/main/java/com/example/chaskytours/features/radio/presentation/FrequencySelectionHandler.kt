/*
 * Records the frequency picked for one request in a shared map keyed by request id, replacing any
 * earlier pick for it.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.chaskytours.data.remote.RadioAccessRequestItem

internal class FrequencySelectionHandler(
    private val selectedFrequencies: SnapshotStateMap<Int, AvailableFrequency>,
    private val req: RadioAccessRequestItem,
) : (AvailableFrequency) -> Unit {
    override fun invoke(newFreq: AvailableFrequency) {
        selectedFrequencies[req.id] = newFreq
    }
}
