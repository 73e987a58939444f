/*
 * Shows a small clear button next to a search field only while the query holds non-whitespace
 * text. Tapping the button empties the shared query state, which hides the button again on the
 * next recomposition.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SearchClearButton(
    private val searchQuery: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        if (searchQuery.value.isNotBlank()) {
            IconButton(
                onClick = { searchQuery.value = "" },
                modifier = Modifier.size(20.dp),
            ) { searchClearIcon() }
        }
    }
}
