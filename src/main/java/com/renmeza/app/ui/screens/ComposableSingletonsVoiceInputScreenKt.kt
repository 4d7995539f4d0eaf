package com.renmeza.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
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
