/*
 * A modal bottom sheet where a meal is typed as free text, with recognition results shown live
 * under the field. The sheet keeps its own copy of the text and sends each accepted edit out
 * through onTextChanged. What appears below the field depends only on the liveState parameter: a
 * results card for Results, a spinner for Loading, and clickable example phrases for any other
 * state. The confirm button is enabled only while liveState is Results, and it hands the local
 * text and the recognized dishes to onConfirm. The small private composables draw each of these
 * parts, and dishWord picks the Russian noun form for the dish count.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.data.repository.TextConfidence
import com.renmeza.app.ui.viewmodels.LiveDish
import com.renmeza.app.ui.viewmodels.LiveParseState

// ── Palette ────────────────────────────────────────────────────────────────
private val TBlue      = Color(0xFF4A9EFF)
/**
 * Border colour for the input box while it is focused or holds text, at half the opacity of TBlue.
 */
private val TBlueBdr   = TBlue.copy(alpha = 0.50f)
private val TInk       = Color(0xFF1A1A2E)
private val TGray      = Color(0xFF9AA0AC)
private val TSurf      = Color(0xFFF7F8F9)
private val THandle    = Color(0xFFD5D8DE)
private val TPrivacy   = Color(0xFFB6BBC5)

/**
 * Dot colours for dish rows, chosen by row index modulo the list size, so the sixth dish reuses
 * the first colour.
 */
private val DISH_COLORS = listOf(
   Color(0xFF4A9EFF),
   Color(0xFF4EBF8A),
   Color(0xFFFF9500),
   Color(0xFF8B7FD4),
   Color(0xFFF4845F)
)

/**
 * Phrases offered in the idle hint; tapping one replaces the field's text with that exact string.
 */
private val EXAMPLES = listOf(
   "Овсянка на воде 200г и банан",
   "Гречка + оливье + кефир",
   "Пицца 2 куска + кола 0.3л"
)

// ── Entry point ────────────────────────────────────────────────────────────
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextInputBottomSheet(
  liveState:       LiveParseState,
  onTextChanged:   (String) -> Unit,
  onConfirm:       (String, List<LiveDish>) -> Unit,
  onDismiss:       () -> Unit
) {
  // The sheet's own copy of the input, kept with remember, so it starts empty each time the sheet
  // enters composition.
  var localText        by remember { mutableStateOf("") }
  // Updated by onFocusChanged and read together with localText to pick the border colour.
  var textFocused      by remember { mutableStateOf(false) }
  val focusRequester   = remember { FocusRequester() }
  // Recomputed on every recomposition from liveState, so a Loading state or any non-Results state
  // disables the confirm button.
  val canConfirm       = liveState is LiveParseState.Results

  ModalBottomSheet(
   onDismissRequest   = onDismiss,
   containerColor     = Color.White,
   shape              = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
   dragHandle         = {
    Box(
     Modifier
      .padding(top = 10.dp, bottom = 6.dp)
      .size(width = 36.dp, height = 4.dp)
      .clip(RoundedCornerShape(2.dp))
      .background(THandle)
    )
   }
  ) {
   Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 0.dp).padding(bottom = 30.dp)) {

    // ── Sheet header ────────────────────────────────────────────────────
    Row(
     modifier              = Modifier.fillMaxWidth().padding(top = 3.dp, bottom = 16.dp),
     horizontalArrangement = Arrangement.SpaceBetween,
     verticalAlignment     = Alignment.CenterVertically
    ) {
     Text(
      text  = "Ввод текстом",
      color = TInk, fontSize = 19.sp, fontWeight = FontWeight.Bold,
      letterSpacing = (-0.02).sp
     )
     // The close button calls the same onDismiss that ModalBottomSheet uses for swipe-down and
     // outside taps.
     TextSheetCloseButton(onDismiss)
    }

    // ── Input label ─────────────────────────────────────────────────────
    Text(
     "Что вы съели?",
     color = TGray, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold,
     modifier = Modifier.padding(bottom = 8.dp)
    )

    // ── Text field box ──────────────────────────────────────────────────
    Box(
     modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(16.dp))
      .background(Color.White)
      .border(1.5.dp, if (textFocused || localText.isNotEmpty()) TBlueBdr else Color(0xFFE8EAEC), RoundedCornerShape(16.dp))
      .padding(horizontal = 14.dp, vertical = 13.dp)
    ) {
     BasicTextField(
      value         = localText,
      onValueChange = {
       if (it.length <= 400) {
        // Edits longer than 400 characters are dropped whole rather than cut down: pasting 450
        // characters into an empty field leaves it empty, and onTextChanged is not called.
        localText = it
        // The local value is set before the callback, so the caller is told only about text the
        // field actually shows.
        onTextChanged(it)
       }
      },
      modifier      = Modifier
       .fillMaxWidth()
       .defaultMinSize(minHeight = 68.dp)
       .focusRequester(focusRequester)
       .onFocusChanged { textFocused = it.isFocused },
      textStyle     = TextStyle(
       color         = TInk,
       fontSize      = 15.sp,
       fontWeight    = FontWeight.Normal,
       lineHeight    = 24.75.sp,
       letterSpacing = (-0.15).sp
      ),
      cursorBrush   = SolidColor(TBlue),
      decorationBox = { inner ->
       if (localText.isEmpty()) {
        // The placeholder shows only while the text is empty, and it is drawn before inner() so
        // the real text and cursor sit on top of it.
        Text(
         "Например: овсянка на воде 200г и банан",
         color    = Color(0xFFBAC2CB),
         fontSize = 15.sp,
         lineHeight = 24.75.sp,
         letterSpacing = (-0.15).sp
        )
       }
       inner()
      }
     )
     // Character counter aligned to the box's bottom-end corner, for example "37 / 400" after 37
     // characters.
     Text(
      "${localText.length} / 400",
      color    = Color(0xFFCDD0D6),
      fontSize = 10.sp,
      fontWeight = FontWeight.Medium,
      modifier = Modifier.align(Alignment.BottomEnd).padding(top = 24.dp)
     )
    }

    // Fixed gap between the input box and the animated result block.
    Spacer(Modifier.height(12.dp))

    // ── Result block ─────────────────────────────────────────────────────
    AnimatedContent(
     targetState  = liveState,
     label        = "recog_state",
     transitionSpec = { fadeIn() togetherWith fadeOut() }
    ) { state ->
     when (state) {
      is LiveParseState.Results     -> TextRecogResultsBlock(state)
      is LiveParseState.Loading     -> TextLoadingRow()
      else                          -> TextIdleHint { example ->
       localText = example
       // Taking an example goes down the same path as typing: local text first, then the callback.
       // The examples are far shorter than the 400-character limit.
       onTextChanged(example)
      }
     }
    }

    // Gap between the result block and the confirm button.
    Spacer(Modifier.height(14.dp))

    // ── CTA ──────────────────────────────────────────────────────────────
    Button(
     onClick   = {
      when (liveState) {
       is LiveParseState.Results -> onConfirm(localText, liveState.dishes)
       else -> onConfirm(localText, emptyList())
      }
     },
     enabled   = canConfirm,
     modifier  = Modifier.fillMaxWidth().height(52.dp),
     shape     = RoundedCornerShape(14.dp),
     colors    = ButtonDefaults.buttonColors(
      containerColor         = TBlue,
      disabledContainerColor = Color(0xFFC5D0DB)
     )
    ) {
     // Button label; its white text stays the same when the button is disabled.
     Text("Добавить в дневник", fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color.White, letterSpacing = (-0.18).sp)
    }

    // Gap between the button and the privacy note.
    Spacer(Modifier.height(10.dp))

    // Fixed centred note under the button.
    Text(
     "Текст обрабатывается ИИ-сервисом и не сохраняется",
     color    = TPrivacy,
     fontSize = 10.5.sp,
     textAlign = TextAlign.Center,
     modifier  = Modifier.fillMaxWidth()
    )
   }
  }

  // Open the keyboard as soon as the sheet appears
  LaunchedEffect(Unit) {
   // LaunchedEffect(Unit) runs once while the sheet stays in composition, so focus is requested
   // only when the sheet first appears and not after later recompositions.
   focusRequester.requestFocus()
  }
}

/**
 * Content shown for any state that is neither Results nor Loading: a centred instruction and one
 * row per entry in EXAMPLES. Each row passes its own string to onExample. Rows use a null
 * indication, so a tap shows no ripple.
 */
@Composable
internal fun TextIdleHint(onExample: (String) -> Unit) {
  Column {
   Text(
    "Введите что вы съели — ИИ разберёт блюда и посчитает КБЖУ",
    modifier  = Modifier.fillMaxWidth().padding(bottom = 10.dp),
    color     = Color(0xFFB8BDC8),
    fontSize  = 12.sp,
    fontWeight = FontWeight.Medium,
    textAlign = TextAlign.Center
   )
   Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
    EXAMPLES.forEach { example ->
     Row(
      modifier = Modifier
       .fillMaxWidth()
       .clip(RoundedCornerShape(11.dp))
       .background(TSurf)
       .clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication        = null
       ) { onExample(example) }
       .padding(horizontal = 13.dp, vertical = 9.dp),
      horizontalArrangement = Arrangement.spacedBy(8.dp),
      verticalAlignment     = Alignment.CenterVertically
     ) {
      Text("→", color = Color(0xFFC4C8D0), fontSize = 11.sp)
      Text(example, color = Color(0xFF6B7280), fontSize = 12.5.sp)
     }
    }
   }
  }
}

/**
 * A stateless centred row with a 16dp spinner and a label, shown while liveState is Loading.
 */
@Composable
internal fun TextLoadingRow() {
  Row(
   modifier              = Modifier.fillMaxWidth().padding(vertical = 14.dp),
   horizontalArrangement = Arrangement.Center,
   verticalAlignment     = Alignment.CenterVertically
  ) {
   CircularProgressIndicator(
    modifier    = Modifier.size(16.dp),
    color       = TBlue,
    strokeWidth = 2.dp,
    trackColor  = TBlue.copy(alpha = 0.2f)
   )
   Spacer(Modifier.width(10.dp))
   Text(
    "Распознаю блюда...",
    color = TGray, fontSize = 13.sp, fontWeight = FontWeight.SemiBold
   )
  }
}

/**
 * Draws a Results state as a header with the dish count and results.totalKcal, then one white row
 * per dish. Each row shows a coloured dot, the name, the weight and the calories. If the dish list
 * is empty, the header shows "Распознано 0 блюд" and no rows follow.
 */
@Composable
internal fun TextRecogResultsBlock(results: LiveParseState.Results) {
  Column(
   modifier = Modifier
    .fillMaxWidth()
    .clip(RoundedCornerShape(14.dp))
    .background(TSurf)
    .padding(12.dp)
  ) {
   // Header
   Row(
    modifier              = Modifier.fillMaxWidth().padding(bottom = 10.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment     = Alignment.CenterVertically
   ) {
    Row(
     horizontalArrangement = Arrangement.spacedBy(7.dp),
     verticalAlignment     = Alignment.CenterVertically
    ) {
     // A pulsing dot that marks the results as live.
     LiveIndicatorDot()
     // The count and its noun form come from dishes.size; for example, 3 dishes give "Распознано 3
     // блюда".
     Text(
      "Распознано ${results.dishes.size} ${dishWord(results.dishes.size)}",
      color = TBlue, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold
     )
    }
    // Shows the total from the results object as it stands; it is not summed from the rows here.
    Text(
     "${results.totalKcal} ккал",
     color = TGray, fontSize = 11.5.sp, fontWeight = FontWeight.SemiBold
    )
   }

   // Dish rows
   Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
    // The index i is used only to pick the dot colour from DISH_COLORS.
    results.dishes.forEachIndexed { i, dish ->
     Row(
      modifier = Modifier
       .fillMaxWidth()
       .clip(RoundedCornerShape(11.dp))
       .background(Color.White)
       .padding(horizontal = 12.dp, vertical = 9.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment     = Alignment.CenterVertically
     ) {
      // With weight(1f), the name side takes all the width the calorie text leaves, so the
      // calories stay at the right edge even when names are long.
      Row(
       modifier              = Modifier.weight(1f),
       horizontalArrangement = Arrangement.spacedBy(9.dp),
       verticalAlignment     = Alignment.CenterVertically
      ) {
       Box(
        Modifier
         .size(8.dp)
         .clip(CircleShape)
         .background(DISH_COLORS[i % DISH_COLORS.size])
       )
       // The text column takes its own weight, so long names wrap inside the row instead of
       // pushing the dot.
       Column(Modifier.weight(1f)) {
        Text(dish.name, color = TInk, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        // A "~" goes in front of the weight only when confidence is APPROXIMATE; a weight shown as
        // 200г becomes ~200г.
        Text(
         "${if (dish.confidence == TextConfidence.APPROXIMATE) "~" else ""}${dish.weight}",
         color = TGray, fontSize = 11.sp
        )
       }
      }
      // The start padding keeps the calorie figure at least 8dp away from the name column.
      Text(
       "${dish.kcal} ккал",
       modifier = Modifier.padding(start = 8.dp),
       color = TInk, fontSize = 13.sp, fontWeight = FontWeight.Bold
      )
     }
    }
   }
  }
}

@Composable
private fun LiveIndicatorDot() {
  // Alpha runs from 1 down to 0.4 over 800 ms and then back, because RepeatMode.Reverse is used,
  // so one full pulse takes 1.6 s and repeats for as long as the dot is shown.
  val dotAlpha by rememberInfiniteTransition(label = "live").animateFloat(
   initialValue  = 1f,
   targetValue   = 0.4f,
   animationSpec = infiniteRepeatable(tween(800), RepeatMode.Reverse),
   label         = "dotAlpha"
  )
  Box(
   Modifier
    .size(7.dp)
    .clip(CircleShape)
    .background(TBlue.copy(alpha = dotAlpha))
  )
}

@Composable
private fun TextSheetCloseButton(onClick: () -> Unit) {
  // A 30dp circular close target with no ripple; the "×" glyph is centred through
  // contentAlignment.
  Box(
   modifier = Modifier
    .size(30.dp)
    .clip(CircleShape)
    .background(Color(0xFFF4F5F6))
    .clickable(
     interactionSource = remember { MutableInteractionSource() },
     indication        = null,
     onClick           = onClick
    ),
   contentAlignment = Alignment.Center
  ) {
   Text("×", color = TGray, fontSize = 18.sp, lineHeight = 18.sp)
  }
}

// Russian plural form of "dish" for the recognized count
private fun dishWord(n: Int): String {
  // The count itself is checked, not its last digits: 1 gives блюдо, 2 to 4 give блюда, and 0, 5
  // and every other value give блюд.
  if (n == 1) return "блюдо"
  if (n in 2..4) return "блюда"
  return "блюд"
}
