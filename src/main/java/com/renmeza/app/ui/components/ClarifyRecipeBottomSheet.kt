package com.renmeza.app.ui.components

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.renmeza.app.data.network.FoodRecognitionResponse
import com.renmeza.app.ui.viewmodels.ClarifyState
import com.renmeza.app.ui.viewmodels.ClarifyViewModel

private val TextDark = Color(0xFF1A1A2E)
private val TextMuted = Color(0xFF9AA0AC)
private val Accent = Color(0xFF4CAF7D)
private val FieldBg = Color(0xFFF5F5F5)
private val ChipBg = Color(0xFFF7F8F9)
private val CloseBg = Color(0xFFF4F5F6)
private val Voice = Color(0xFF8B7FD4)
/**
 * Same hue as Voice at alpha 0x1A, about 10% opacity.
 */
private val VoiceSoft = Color(0x1A8B7FD4)

/**
 * initialDishName 음식의 실제 레시피를 사용자가 보완 입력하는 바텀시트.
 *
 * @param onResult 음식명과 인식 결과를 호출자에게 전달
 */
@Composable
fun ClarifyRecipeBottomSheet(
    initialDishName: String,
    initialNote: String = "",
    onDismiss: () -> Unit,
    onResult: (foodName: String, FoodRecognitionResponse) -> Unit,
    onRegister: ((cb: (String) -> Unit) -> Unit)? = null,
    model: ClarifyViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // 상태 변경을 모두 거부해 스와이프 등으로 시트가 닫히지 않게 한다
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { false }
    )
    // Seeded once from initialNote; a later change to the parameter does not reset text already in
    // the field.
    var noteText by remember { mutableStateOf(initialNote) }
    var dishName by remember { mutableStateOf(initialDishName) }
    val state by model.state.collectAsState()
    // Non-null only in Success; every other state leaves response null and the totals below at
    // zero.
    val response = (state as? ClarifyState.Success)?.response

    // An empty item list also totals zero.
    val totalCalories = response?.items?.sumOf { it.calories } ?: 0
    // fold from 0f is used because sumOf has no Float overload.
    val totalProtein = response?.items?.fold(0f) { acc, item -> acc + item.protein } ?: 0f
    val totalFat = response?.items?.fold(0f) { acc, item -> acc + item.fat } ?: 0f
    val totalCarbs = response?.items?.fold(0f) { acc, item -> acc + item.carbs } ?: 0f

    // Keyed on state, so the toast is shown when the state value changes, not on every
    // recomposition.
    LaunchedEffect(state) {
        when (val s = state) {
            is ClarifyState.Error -> Toast.makeText(context, s.message, Toast.LENGTH_LONG).show()
            else -> Unit
        }
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        tonalElevation = 0.dp,
        dragHandle = null
    ) {
        ClarifyRecipeBottomSheetContent(
            context = context,
            model = model,
            response = response,
            initialDishName = initialDishName,
            onResult = onResult,
            onDismiss = onDismiss,
            onRegister = onRegister,
            noteState = object : MutableState<String> {
                // Adapter over the remembered noteText, so edits in the content composable write
                // back to this sheet's state. A new object is built each recomposition, but reads
                // and writes always reach the same remembered value.
                override var value: String
                    get() = noteText
                    set(value) {
                        noteText = value
                    }
                override fun component1() = noteText
                // Returns a setter matching the value setter, so destructuring as (value, set)
                // behaves like a normal MutableState.
                override fun component2(): (String) -> Unit = { noteText = it }
            },
            stateState = state,
            totalCalories = totalCalories,
            totalProtein = totalProtein,
            totalFat = totalFat,
            totalCarbs = totalCarbs,
            dishNameState = object : MutableState<String> {
                // Same write-through adapter as noteState, backed by the remembered dishName.
                override var value: String
                    get() = dishName
                    set(value) {
                        dishName = value
                    }
                override fun component1() = dishName
                override fun component2(): (String) -> Unit = { dishName = it }
            }
        )
    }
}

@Composable
private fun Macro(label: String, value: String, valueColor: Color) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(label, fontSize = 11.sp, color = TextMuted, fontWeight = FontWeight.Medium)
        Spacer(Modifier.height(3.dp))
        Text(value, fontSize = 14.sp, color = valueColor, fontWeight = FontWeight.SemiBold)
    }
}
