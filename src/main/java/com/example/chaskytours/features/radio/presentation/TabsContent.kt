/*
 * Renders four tabs whose labels show the size of the whole request list and the pending, approved
 * and blocked counts given by the caller. The selected tab is kept as an index in shared int
 * state. The position of each label in the list therefore defines what that index means to any
 * code that reads selectedTab.
 */
package com.example.chaskytours.features.radio.presentation

import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.chaskytours.data.remote.RadioAccessRequestItem
import com.example.chaskytours.presentation.theme.PremiumGold

internal class TabsContent(
    private val pendingCount: Int,
    private val approvedCount: Int,
    private val blockedCount: Int,
    private val requestsList: MutableState<List<RadioAccessRequestItem>>,
    private val selectedTab: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        // The first count is read from the list state during composition, but the other three are
        // constructor values. Those three only change when a new instance is built with new
        // counts.
        val tabs =
            listOf(
                "TODOS (" + requestsList.value.size + ")",
                "PENDIENTES (" + pendingCount + ")",
                "APROBADOS (" + approvedCount + ")",
                "BLOQUEADOS (" + blockedCount + ")",
            )
        tabs.forEachIndexed { index, title ->
            val isSelected = selectedTab.intValue == index
            Tab(
                selected = isSelected,
                onClick = { selectedTab.intValue = index },
                text = {
                    Text(
                        text = title,
                        color = if (selectedTab.intValue == index) PremiumGold else Color.Gray,
                        fontSize = 10.sp,
                        fontWeight = if (selectedTab.intValue == index) FontWeight.Black else FontWeight.Bold,
                    )
                },
            )
        }
    }
}
