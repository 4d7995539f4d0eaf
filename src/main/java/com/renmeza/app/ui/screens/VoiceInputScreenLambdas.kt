/*
 * Supplies the fixed pieces of the voice input screen: the top bar title and back icon, the edit
 * dialog title and the content of nine buttons, each with Russian text. Each piece is written once
 * as a top-level composable value, then wrapped in the object by composableLambdaInstance, so
 * callers read one shared instance instead of building a new lambda on every recomposition. Button
 * contents take a RowScope receiver and lay out an optional icon, a spacer and a label in white or
 * ActiveGreen. Retell and edit use a 16dp icon with a 4dp gap, and the other icon rows use 18dp
 * and 8dp.
 */
package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Keyboard
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2
import kotlin.jvm.functions.Function3

/** Lambda cache for stable Compose lambdas across recompositions. */
@Suppress("UNCHECKED_CAST")
internal object VoiceInputScreenLambdas {
  /**
   * The integer is the key the runtime uses to identify this lambda's group. False marks it
   * untracked, because the block captures nothing that changes. The cast fixes the arity: composer
   * plus an Int of changed flags.
   */
  internal val voiceInputTitle: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(
          1890057903,
          false,
          VoiceInputTitle,
      ) as Function2<Composer?, Int, Unit>

  /**
   * Three-parameter entries take a RowScope receiver first, so the wrapped block can only be
   * invoked with a Row scope.
   */
  internal val retellButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -1785792887,
          false,
          RetellButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for the edit-transcript button: keyboard icon and green label. Like every row
   * entry here, it is called with a RowScope first, then the composer and the changed flags.
   */
  internal val editTranscriptButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          1003730304,
          false,
          EditTranscriptButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for the add-all button: check icon and white label, with the 18dp icon and 8dp
   * gap.
   */
  internal val addAllToDiaryButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -990799227,
          false,
          AddAllToDiaryButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for adding another dish by voice: mic icon at 18dp with a green label, where the
   * add-all button's label is white.
   */
  internal val addAnotherDishButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -679495122,
          false,
          AddAnotherDishButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for the plain add button: a white label with no icon and no spacer, so the row
   * holds a single child.
   */
  internal val addButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          412940345,
          false,
          AddButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for the retry button. It uses the same mic icon, 18dp size and 8dp gap as the
   * speak button, with its own white label.
   */
  internal val retryButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -509765392,
          false,
          RetryButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for switching to typed input: keyboard icon at 18dp, larger than the 16dp keyboard
   * icon of the edit-transcript entry.
   */
  internal val typeTextButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -1588182425,
          false,
          TypeTextButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for the recognize button: a white label alone, laid out like the add button.
   */
  internal val recognizeButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -585092999,
          false,
          RecognizeButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Row content for the speak button: mic icon, 8dp gap and white label. Its key, like each key in
   * this object, differs from all the others.
   */
  internal val speakButtonContent: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          1659465399,
          false,
          SpeakButtonContent,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * No-receiver entry for the back icon, called with only the composer and flags. This icon
   * carries the content description «Назад», while every button icon here has a null description.
   */
  internal val voiceInputBackIcon: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(
          -1783567643,
          false,
          VoiceInputBackIcon,
      ) as Function2<Composer?, Int, Unit>

  /**
   * Title for the transcript edit dialog, the second no-receiver text entry beside
   * voiceInputTitle.
   */
  internal val editTranscriptTitle: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(
          -1883805141,
          false,
          EditTranscriptTitle,
      ) as Function2<Composer?, Int, Unit>
}

/** Top bar title */
val VoiceInputTitle: @Composable () -> Unit = {
  Text(text = "Голосовой ввод")
}

/** "Сказать" button content: mic icon followed by a white label. */
val SpeakButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Сказать", color = Color.White)
}

/** Top bar back button icon */
val VoiceInputBackIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Назад")
}

/** Title of the transcript edit dialog */
val EditTranscriptTitle: @Composable () -> Unit = {
  Text(text = "Изменить текст")
}

/** "Пересказать" button content: mic icon followed by the label. */
val RetellButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
  )
  Spacer(modifier = Modifier.width(4.dp))
  Text(text = "Пересказать", color = ActiveGreen)
}

/** "Изменить" button content: keyboard icon followed by the label. */
val EditTranscriptButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Keyboard,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
  )
  Spacer(modifier = Modifier.width(4.dp))
  Text(text = "Изменить", color = ActiveGreen)
}

/**
 * "Добавить всё в дневник" button content: check icon, then a white label. The 18dp icon and 8dp
 * gap are larger than the 16dp/4dp of the green-text buttons.
 */
val AddAllToDiaryButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Check,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Добавить всё в дневник", color = Color.White)
}

/** "Добавить ещё блюдо голосом" button content */
val AddAnotherDishButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Добавить ещё блюдо голосом", color = ActiveGreen)
}

/** "Добавить" button content */
val AddButtonContent: @Composable RowScope.() -> Unit = {
  Text(text = "Добавить", color = Color.White)
}

/** "Попробовать снова" button content: mic icon followed by a white label. */
val RetryButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Попробовать снова", color = Color.White)
}

/** "Ввести текстом" button content: keyboard icon followed by the label. */
val TypeTextButtonContent: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Keyboard,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Ввести текстом", color = ActiveGreen)
}

/** "Распознать" button content */
val RecognizeButtonContent: @Composable RowScope.() -> Unit = {
  Text(text = "Распознать", color = Color.White)
}
