/*
 * Shows a bottom sheet where the user types or dictates a dish's composition and sends it to
 * ClarifyViewModel.recognize; once the view model's state is Success, it shows summed calories and
 * macros, a name field and a save button that passes the name and response to onResult.
 * ClarifyRecipeBottomSheet keeps the note and dish-name text as remembered state, works out the
 * totals from the response and shows a toast on Error. It hands all of this through
 * ClarifyRecipeBottomSheetContent, which builds a ClarifyRecipeSheetBody and invokes it inside the
 * sheet's column. The sheet body only reads and writes these values; it owns no state of its own.
 */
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
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.State
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import com.renmeza.app.R
import androidx.compose.runtime.rememberUpdatedState

/**
 * Palette shared by the sheet body and Macro; VoiceSoft is the Voice color with a low alpha byte
 * and serves as the mic button's background.
 */
private val TextDark = Color(0xFF1A1A2E)
private val TextMuted = Color(0xFF9AA0AC)
private val Accent = Color(0xFF4CAF7D)
private val FieldBg = Color(0xFFF5F5F5)
private val ChipBg = Color(0xFFF7F8F9)
private val CloseBg = Color(0xFFF4F5F6)
private val Voice = Color(0xFF8B7FD4)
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
    onVoiceInput: ((cb: (String) -> Unit) -> Unit)? = null,
    model: ClarifyViewModel = hiltViewModel()
) {
    // Captured once here and passed down, so the body's blank-input toast and the error toast
    // below use the same context.
    val context = LocalContext.current
    // 상태 변경을 모두 거부해 스와이프 등으로 시트가 닫히지 않게 한다
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { false }
    )
    // The remember call has no key, so initialNote only seeds the field; a different initialNote
    // passed on a later recomposition does not replace what is already typed.
    var noteText by remember { mutableStateOf(initialNote) }
    // Backs the "save as" name field shown after a successful calculation; like noteText, it takes
    // initialDishName only on first composition.
    var dishName by remember { mutableStateOf(initialDishName) }
    // Each new value emitted by the view model's state recomposes this function, which recomputes
    // response and the totals below.
    val state by model.state.collectAsState()
    // Non-null only while the state is Success; in Loading or Error the results section in the
    // body disappears, because response is null again.
    val response = (state as? ClarifyState.Success)?.response

    // Calories are summed as Int and the macros folded as Float; for example, items with 120 and
    // 80 kcal and 3.5 g and 2.7 g protein give 200 and 6.2f. A null response gives zeros, but the
    // body shows totals only when response is non-null.
    val totalCalories = response?.items?.sumOf { it.calories } ?: 0
    val totalProtein = response?.items?.fold(0f) { acc, item -> acc + item.protein } ?: 0f
    val totalFat = response?.items?.fold(0f) { acc, item -> acc + item.fat } ?: 0f
    val totalCarbs = response?.items?.fold(0f) { acc, item -> acc + item.carbs } ?: 0f

    // Keyed on state, so the toast is shown when the state changes to an Error, not on every
    // recomposition while it stays in that Error.
    LaunchedEffect(state) {
        when (val s = state) {
            is ClarifyState.Error -> Toast.makeText(context, s.message, Toast.LENGTH_LONG).show()
            else -> Unit
        }
    }

    // dragHandle is null because the body draws its own handle bar; dismissal through onDismiss
    // comes from onDismissRequest or the body's close button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        containerColor = Color.White,
        tonalElevation = 0.dp,
        dragHandle = null
    ) {
        // The two anonymous MutableState objects forward reads and writes to the delegated
        // noteText and dishName vars, so edits made in the body update the remembered state here
        // and trigger recomposition. They are new objects on each recomposition, but every
        // instance reaches the same underlying state.
        ClarifyRecipeBottomSheetContent(
            context = context,
            model = model,
            response = response,
            initialDishName = initialDishName,
            onResult = onResult,
            onDismiss = onDismiss,
            onVoiceInput = onVoiceInput,
            noteState = object : MutableState<String> {
                override var value: String
                    get() = noteText
                    set(value) {
                        noteText = value
                    }
                // component1 and component2 let callers destructure the adapter as value and
                // setter, as with a normal MutableState.
                override fun component1() = noteText
                override fun component2(): (String) -> Unit = { noteText = it }
            },
            state = state,
            totalCalories = totalCalories,
            totalProtein = totalProtein,
            totalFat = totalFat,
            totalCarbs = totalCarbs,
            dishNameState = object : MutableState<String> {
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

/**
 * Draws one macro cell with a small muted label centered above a colored value; the results row
 * uses four of them.
 */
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

// Content of the "clarify recipe" modal bottom sheet.
internal class ClarifyRecipeSheetBody(
    private val context: Context,
    private val viewModel: ClarifyViewModel,
    private val response: FoodRecognitionResponse?,
    private val initialDishName: String,
    private val onResult: (String, FoodRecognitionResponse) -> Unit,
    private val onDismiss: () -> Unit,
    private val onVoiceInput: ((onResult: (String) -> Unit) -> Unit)?,
    private val inputText: MutableState<String>,
    private val state: State<ClarifyState>,
    private val totalCalories: Int,
    private val totalProtein: Float,
    private val totalFat: Float,
    private val totalCarbs: Float,
    private val recipeName: MutableState<String>
) {
    /**
     * Lays out, top to bottom: a handle bar, a title row with a close button, an instruction line,
     * the composition field with an optional mic button, the calculate button, and, only when
     * response is non-null, the totals row, the name field and the save button. Every value comes
     * from constructor properties, so a new instance is built for each recomposition of the
     * caller.
     */
    @Composable
    operator fun invoke(sheetScope: ColumnScope) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .padding(bottom = 32.dp)
        ) {
            Box(
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Decorative bar only; it has no gesture handling, and the sheet's own drag handle
                // is turned off.
                Box(
                    modifier = Modifier
                        .width(36.dp)
                        .height(4.dp)
                        .clip(RoundedCornerShape(2.dp))
                        .background(Color(0xFFD5D8DE))
                )
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 20.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    "Уточнить рецепт",
                    color = TextDark,
                    fontSize = 19.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = (-0.3).sp
                )
                // Close button without ripple (indication is null); remember(onDismiss) keeps the
                // same click lambda until a different onDismiss is passed.
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(CircleShape)
                        .background(CloseBg)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = remember(onDismiss) {
                                {
                                    onDismiss()
                                }
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = "Закрыть",
                        modifier = Modifier.size(10.dp),
                        tint = Color(0xFF9AA0AC)
                    )
                }
            }
            Text(
                "Опиши состав: ингредиенты и сколько порций. Например — «Борщ: свёкла, капуста, картошка, говядина, на 6 порций».",
                color = TextMuted,
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
            Spacer(modifier = Modifier.height(14.dp))


            // The Box lets the mic button overlay the bottom-end corner of the text field instead
            // of taking its own row.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // Writes go straight into inputText, which is the parent's noteText; the field is
                // at least 110dp tall and shows at most 6 lines before scrolling.
                OutlinedTextField(
                    value = inputText.value,
                    onValueChange = { inputText.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 110.dp),
                    textStyle = TextStyle(color = TextDark, fontSize = 14.sp, lineHeight = 20.sp),
                    placeholder = {
                        Text("Состав блюда", color = TextMuted, fontSize = 14.sp)
                    },
                    maxLines = 6,
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = FieldBg,
                        unfocusedContainerColor = FieldBg,
                        cursorColor = Accent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    shape = RoundedCornerShape(12.dp)
                )
                // The mic button exists only when the caller supplies onVoiceInput; the caller
                // receives a callback and invokes it with the recognized text.
                onVoiceInput?.let {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(end = 10.dp, bottom = 10.dp)
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(VoiceSoft)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null,
                                onClick = remember(it) {
                                    {
                                        // Append the recognized speech to whatever is already typed
                                        it {
                                            // Inside this callback, it is the recognized text,
                                            // shadowing the outer onVoiceInput. With "beet,
                                            // cabbage" typed and "beef" spoken, the field becomes
                                            // "beet, cabbage beef"; if the field is empty or holds
                                            // only whitespace, the speech replaces it.
                                            val typed = inputText.value
                                            inputText.value = if (typed.isBlank()) {
                                                it
                                            } else {
                                                typed + " " + it
                                            }
                                        }
                                    }
                                }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_mic),
                            contentDescription = "Голосовой ввод",
                            modifier = Modifier.size(18.dp),
                            tint = Voice
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
            // While Loading, the button is disabled and shows a spinner, so no second recognize
            // call can start from here until the state leaves Loading.
            val isLoading = state.value is ClarifyState.Loading
            Button(
                onClick = {
                    if (inputText.value.isBlank()) Toast.makeText(
                        context,
                        "Опиши состав блюда",
                        Toast.LENGTH_SHORT
                    ).show() else {
                        // Only non-blank input reaches recognize, and it is passed untrimmed.
                        // Blank input shows a short toast instead.
                        viewModel.recognize(inputText.value)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                enabled = !isLoading,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Accent,
                    disabledContainerColor = Accent.copy(alpha = 0.5f)
                ),
                content = {
                    if (isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp
                        )
                    } else {
                        Text("Рассчитать", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            )
            // Shown only for a Success state; the totals and name field are hidden again as soon
            // as the state returns to Loading or Error.
            response?.let {
                Spacer(modifier = Modifier.height(14.dp))
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(ChipBg)
                        .padding(vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The macros are truncated with toInt, so 6.9f protein is shown as "6 г";
                    // calories are already an Int.
                    Macro("Ккал", totalCalories.toString(), Accent)
                    Macro("Б", "${totalProtein.toInt()} г", Accent)
                    Macro("Ж", "${totalFat.toInt()} г", Color(0xFFFFA500))
                    Macro("У", "${totalCarbs.toInt()} г", Color(0xFF64B5F6))
                }
                Spacer(modifier = Modifier.height(12.dp))
                Text("Сохранить как", color = TextMuted, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                Spacer(modifier = Modifier.height(6.dp))
                // Single-line field bound to the parent's dishName; it starts as initialDishName
                // and the user may edit or clear it.
                OutlinedTextField(
                    value = recipeName.value,
                    onValueChange = { recipeName.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                    textStyle = TextStyle(color = TextDark, fontSize = 15.sp, fontWeight = FontWeight.SemiBold),
                    placeholder = {
                        Text("Название блюда", color = TextMuted, fontSize = 15.sp)
                    },
                    colors = TextFieldDefaults.colors(
                        focusedContainerColor = FieldBg,
                        unfocusedContainerColor = FieldBg,
                        cursorColor = Accent,
                        focusedIndicatorColor = Color.Transparent,
                        unfocusedIndicatorColor = Color.Transparent
                    ),
                    shape = RoundedCornerShape(12.dp)
                )
                Spacer(modifier = Modifier.height(14.dp))
                Button(
                    onClick = remember(initialDishName, onResult, response) {
                        {
                            // The name falls back in order: the typed name if it isn't blank, then
                            // initialDishName if it isn't blank, then a fixed default. For
                            // example, a name of "   " with initialDishName "Soup" saves as
                            // "Soup". recipeName is read at click time, so it does not need to be
                            // a remember key.
                            val savedName = recipeName.value.ifBlank { initialDishName.ifBlank { "Без названия" } }
                            // Only onResult is called; this button does not call onDismiss, so
                            // closing the sheet after saving is up to the caller.
                            onResult(savedName, response)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Accent),
                    content = {
                        Text("Сохранить", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                )
            }
        }
    }

}

/**
 * The sheet's content under the name its caller uses; the body is ClarifyRecipeSheetBody.
 * The state value is wrapped as a State so the body reads the latest value on each recomposition.
 */
@Composable
internal fun ColumnScope.ClarifyRecipeBottomSheetContent(
    context: Context,
    model: ClarifyViewModel,
    response: FoodRecognitionResponse?,
    initialDishName: String,
    onResult: (String, FoodRecognitionResponse) -> Unit,
    onDismiss: () -> Unit,
    onVoiceInput: ((cb: (String) -> Unit) -> Unit)?,
    noteState: MutableState<String>,
    state: ClarifyState,
    totalCalories: Int,
    totalProtein: Float,
    totalFat: Float,
    totalCarbs: Float,
    dishNameState: MutableState<String>,
) {
    // The body is built again on each call and then invoked with this, the sheet's ColumnScope, so
    // it composes directly inside the ModalBottomSheet content.
    ClarifyRecipeSheetBody(
        context, model, response, initialDishName, onResult, onDismiss, onVoiceInput, noteState,
        rememberUpdatedState(state), totalCalories, totalProtein, totalFat, totalCarbs, dishNameState,
    )(this)
}
