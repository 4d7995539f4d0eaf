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
internal object ComposableSingletonsVoiceInputScreenKt {
  /**
   * The integer is the key the runtime uses to identify this lambda's group. False marks it
   * untracked, because the block captures nothing that changes. The cast fixes the arity: composer
   * plus an Int of changed flags.
   */
  internal val lambda1: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(
          1890057903,
          false,
          ComposableSingletonsVoiceInputScreenKt1,
      ) as Function2<Composer?, Int, Unit>

  /**
   * Three-parameter entries take a RowScope receiver first, so the wrapped block can only be
   * invoked with a Row scope.
   */
  internal val lambda2: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -1785792887,
          false,
          ComposableSingletonsVoiceInputScreenKt5,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda3: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          1003730304,
          false,
          ComposableSingletonsVoiceInputScreenKt6,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda4: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -990799227,
          false,
          ComposableSingletonsVoiceInputScreenKt7,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda5: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -679495122,
          false,
          ComposableSingletonsVoiceInputScreenKt8,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda6: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          412940345,
          false,
          ComposableSingletonsVoiceInputScreenKt9,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda7: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -509765392,
          false,
          ComposableSingletonsVoiceInputScreenKt10,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda8: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -1588182425,
          false,
          ComposableSingletonsVoiceInputScreenKt11,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda9: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          -585092999,
          false,
          ComposableSingletonsVoiceInputScreenKt12,
      ) as Function3<RowScope, Composer?, Int, Unit>

  /**
   * Numbering does not follow the file suffixes: lambda10 wraps the Kt2 block, and lambda2 wraps
   * Kt5.
   */
  internal val lambda10: Function3<RowScope, Composer?, Int, Unit> =
      composableLambdaInstance(
          1659465399,
          false,
          ComposableSingletonsVoiceInputScreenKt2,
      ) as Function3<RowScope, Composer?, Int, Unit>

  internal val lambda11: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(
          -1783567643,
          false,
          ComposableSingletonsVoiceInputScreenKt3,
      ) as Function2<Composer?, Int, Unit>

  internal val lambda12: Function2<Composer?, Int, Unit> =
      composableLambdaInstance(
          -1883805141,
          false,
          ComposableSingletonsVoiceInputScreenKt4,
      ) as Function2<Composer?, Int, Unit>
}

/** Top bar title */
val ComposableSingletonsVoiceInputScreenKt1: @Composable () -> Unit = {
  Text(text = "Голосовой ввод")
}

/** "Сказать" button content: mic icon followed by a white label. */
val ComposableSingletonsVoiceInputScreenKt2: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Сказать", color = Color.White)
}

/** Top bar back button icon */
val ComposableSingletonsVoiceInputScreenKt3: @Composable () -> Unit = {
  Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Назад")
}

/** Title of the transcript edit dialog */
val ComposableSingletonsVoiceInputScreenKt4: @Composable () -> Unit = {
  Text(text = "Изменить текст")
}

/** "Пересказать" button content: mic icon followed by the label. */
val ComposableSingletonsVoiceInputScreenKt5: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
  )
  Spacer(modifier = Modifier.width(4.dp))
  Text(text = "Пересказать", color = Color(0xFF4CAF7D))
}

/** "Изменить" button content: keyboard icon followed by the label. */
val ComposableSingletonsVoiceInputScreenKt6: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Keyboard,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
  )
  Spacer(modifier = Modifier.width(4.dp))
  Text(text = "Изменить", color = Color(0xFF4CAF7D))
}

/**
 * "Добавить всё в дневник" button content: check icon, then a white label. The 18dp icon and 8dp
 * gap are larger than the 16dp/4dp of the green-text buttons.
 */
val ComposableSingletonsVoiceInputScreenKt7: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Check,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Добавить всё в дневник", color = Color.White)
}

/** "Добавить ещё блюдо голосом" button content */
val ComposableSingletonsVoiceInputScreenKt8: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Добавить ещё блюдо голосом", color = Color(0xFF4CAF7D))
}

/** "Добавить" button content */
val ComposableSingletonsVoiceInputScreenKt9: @Composable RowScope.() -> Unit = {
  Text(text = "Добавить", color = Color.White)
}

/** "Попробовать снова" button content: mic icon followed by a white label. */
val ComposableSingletonsVoiceInputScreenKt10: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Mic,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Попробовать снова", color = Color.White)
}

/** "Ввести текстом" button content: keyboard icon followed by the label. */
val ComposableSingletonsVoiceInputScreenKt11: @Composable RowScope.() -> Unit = {
  Icon(
      imageVector = Icons.Filled.Keyboard,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
  )
  Spacer(modifier = Modifier.width(8.dp))
  Text(text = "Ввести текстом", color = Color(0xFF4CAF7D))
}

/** "Распознать" button content */
val ComposableSingletonsVoiceInputScreenKt12: @Composable RowScope.() -> Unit = {
  Text(text = "Распознать", color = Color.White)
}
