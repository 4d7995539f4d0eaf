/*
 * Renders the diary list header: a status-bar gap, then a row with the bold title at the start
 * and, at the end, an optional streak pill beside a settings button. It keeps no state itself,
 * reading the streak from a caller-supplied State and reporting taps through the two navigation
 * callbacks or by setting the shared repair-dialog flag.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.R
import com.renmeza.app.ui.components.StreakPill
import com.renmeza.app.ui.viewmodels.StreakUiState

/** Шапка экрана: заголовок, стрик и кнопка настроек. */
internal class DiaryHeaderItem(
    private val onNavigateToStreakHistory: () -> Unit,
    private val onNavigateToSettings: () -> Unit,
    private val streakUi: State<StreakUiState>,
    private val showRepairDialog: MutableState<Boolean>,
) {

    /**
     * Being a LazyItemScope extension, it can only be called inside a lazy list item block.
     */
    @Composable
    fun LazyItemScope.Content() {
            // Matches the status bar inset height so the title starts below the system bar.
            Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))
            Spacer(Modifier.height(16.dp))
            // SpaceBetween pushes the title to the start and the nested row of controls to the end
            // of the full width.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Дневник",
                    color = textPrimary,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                )
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Reading value here ties recomposition to streak updates; the click lambda
                    // below captures this snapshot, not a later one.
                    val streak = streakUi.value.state
                    // A null streak state drops both the pill and its 8 dp gap, leaving only the
                    // settings button at the end.
                    if (streak != null) {
                        // Status "repair_window" with repairAvailable true sets showRepairDialog
                        // to true; any other combination, such as "repair_window" with no repair
                        // available, goes to streak history.
                        StreakPill(
                            current = streak.current,
                            status = streak.status,
                            flashTrigger = streakUi.value.flashTrigger,
                            onClick = {
                                if (streak.status == "repair_window" && streak.repairAvailable) {
                                    showRepairDialog.value = true
                                } else {
                                    onNavigateToStreakHistory()
                                }
                            },
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    // Shadow comes before clip so it falls outside the rounded shape; background
                    // and click ripple follow clip and stay inside the 14 dp corners.
                    Box(
                        Modifier
                            .size(40.dp)
                            .shadow(4.dp, RoundedCornerShape(14.dp), ambientColor = Color(0x0A101828), spotColor = Color(0x12101828))
                            .clip(RoundedCornerShape(14.dp))
                            .background(cardWhite)
                            .clickable(onClick = onNavigateToSettings),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_settings),
                            contentDescription = "Настройки",
                            modifier = Modifier.size(20.dp),
                            tint = textSecondary,
                        )
                    }
                }
            }
        Spacer(Modifier.height(16.dp))
    }
}
