/*
 * Lays out one onboarding page as a sequence of composables emitted into the caller's Column: a
 * two-line headline, a short body paragraph, an IconTextCard, a full-width illustration and a
 * second IconTextCard. Being a ColumnScope extension, it can only be called from inside a Column.
 * The vertical gaps all come from fixed-height Spacers placed between the items.
 */
package com.renmeza.app.ui.onboarding.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renmeza.app.R
import com.renmeza.app.ui.onboarding.theme.KaliType

@Composable
internal fun ColumnScope.SocialProofScreenContent() {
    Spacer(Modifier.height(4.dp))
    Text(
        "Вес — это\nматематика",
        style = KaliType.H1.copy(fontSize = 34.sp, fontWeight = FontWeight.Black, lineHeight = 38.sp),
    )
    Spacer(Modifier.height(10.dp))
    Text(
        "Ешь больше нормы — растёшь. Меньше — худеешь. Держишься в норме — сохраняешь. Работает в любую сторону.",
        style = KaliType.Body.copy(fontSize = 13.sp, lineHeight = 18.sp),
    )

    Spacer(Modifier.height(14.dp))
    IconTextCard(
        Icons.Filled.Lightbulb,
        "Проблема не в силе воли.",
        "Просто мы не видим сколько едим на самом деле. Kali говорит эту цифру.",
    )

    Spacer(Modifier.height(14.dp))
    // A null contentDescription makes accessibility services skip the image. aspectRatio derives
    // the height from the width, so a 320dp-wide column gives a 180dp-tall box. ContentScale.Fit
    // scales the drawable to sit inside that box without cropping.
    Image(
        painter = painterResource(R.drawable.onboarding_weight_math),
        contentDescription = null,
        modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f),
        contentScale = ContentScale.Fit,
    )

    Spacer(Modifier.height(14.dp))
    IconTextCard(
        Icons.Filled.BarChart,
        "Kali считает калории по фото",
        "Точно, быстро и без догадок.",
    )
}
