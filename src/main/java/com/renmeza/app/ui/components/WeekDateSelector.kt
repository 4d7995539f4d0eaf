/*
 * Shows a horizontally scrolling strip of day capsules, one per DayProgress, and reports a tapped
 * date through onDateSelected. WeekDateSelector sizes seven columns to fit the available width,
 * then renders each day with DayColumn. DayColumn animates colour, scale, shadow and background
 * from the day's selected and future flags. DayCaption picks one caption under the number: a dot,
 * the daily limit, consumed kcal, or a dash. A shared nested-scroll connection keeps horizontal
 * drags inside the strip.
 */
package com.renmeza.app.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renmeza.app.ui.theme.plusJakartaSansFamily
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Reports every leftover horizontal scroll delta as consumed and leaves the vertical part at zero,
 * so parents never get horizontal overscroll from the row.
 */
private val horizontalScrollConsumeConnection = object : NestedScrollConnection {
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset = Offset(available.x, 0f)

    // Does the same for flings: leftover horizontal velocity is absorbed and no vertical velocity
    // is claimed.
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity =
        Velocity(available.x, 0f)
}

/**
 * Uses the abbreviated Russian day-of-week name; DayColumn upper-cases it with the same locale.
 */
private val dayFormatter = DateTimeFormatter.ofPattern("EEE", Locale("ru"))

@Composable
fun WeekDateSelector(
    days: List<DayProgress>,
    onDateSelected: (LocalDate) -> Unit,
    modifier: Modifier = Modifier,
    outerHorizontalPadding: Dp = 6.dp
) {
    // The effect is keyed on the list size, not its contents, so it jumps to the last item only
    // when the number of days changes.
    val listState = rememberLazyListState()
    LaunchedEffect(days.size) {
        if (days.isNotEmpty()) listState.scrollToItem(days.size - 1)
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // Content width is capped at 460dp and never includes the outer padding on both sides.
        val contentWidth = (maxWidth - outerHorizontalPadding * 2).coerceAtMost(460.dp)
        // Splits any width beyond the cap equally between the two sides, which centres the
        // seven-day block. For example, a 600dp max width leaves 588dp, the content is capped at
        // 460dp, and each side gets 64dp.
        val leftoverSidePadding = (((maxWidth - outerHorizontalPadding * 2) - contentWidth)
            .div(2))
            .coerceAtLeast(0.dp)
        val gap = 2.dp
        // Seven columns separated by six 2dp gaps. For 348dp of content, (348 - 12) / 7 = 48dp.
        // For 460dp, (460 - 12) / 7 = 64dp, which is clamped to 60dp.
        val dayWidth = ((contentWidth - gap * 6) / 7f).coerceIn(40.dp, 60.dp)
        // Gives the space left after seven columns to the six gaps. At 460dp: (460 - 420) / 6 ≈
        // 6.7dp. When dayWidth is clamped up to 40dp on a narrow screen, the result goes negative
        // and is raised to 2dp, so the days overflow and the row scrolls.
        val itemSpacing = ((contentWidth - dayWidth * 7) / 6f).coerceIn(2.dp, 28.dp)

        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .nestedScroll(horizontalScrollConsumeConnection),
            state = listState,
            contentPadding = PaddingValues(horizontal = outerHorizontalPadding + leftoverSidePadding),
            horizontalArrangement = Arrangement.spacedBy(itemSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keys are epoch days, so each date in the list must be unique. LazyRow rejects
            // duplicate keys.
            items(days, key = { it.date.toEpochDay() }) { day ->
                DayColumn(day = day, onClick = { onDateSelected(day.date) }, width = dayWidth)
            }
        }
    }
}

@Composable
fun DayColumn(
    day: DayProgress,
    onClick: () -> Unit,
    width: Dp = 44.dp
) {
    // Both label strings are remembered per date, so they are recomputed only when the date
    // changes.
    val weekday = remember(day.date) { day.date.format(dayFormatter).uppercase(Locale("ru")) }
    val dayNum = remember(day.date) { day.date.dayOfMonth.toString() }
    val selected = day.isSelected

    val weekdayColor by animateColorAsState(
        targetValue = when {
            // Future is checked before selected for the weekday label. A selected future day
            // therefore keeps the future weekday colour.
            day.isFuture -> DayTokens.weekdayFuture
            selected -> DayTokens.weekdayActive
            else -> DayTokens.weekdayNormal
        },
        animationSpec = tween(260),
        label = "weekdayColor"
    )
    val numColor by animateColorAsState(
        targetValue = when {
            // The number colour uses the opposite priority: selected wins over future.
            selected -> DayTokens.numberActive
            day.isFuture -> DayTokens.numberFuture
            else -> DayTokens.numberPast
        },
        animationSpec = tween(260),
        label = "numberColor"
    )

    // The capsule is always drawn, but its background alpha fades between 0 and 1, so unselected
    // days show no fill.
    val capsuleAlpha by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(240),
        label = "capsuleAlpha"
    )
    val capsuleElevation by animateDpAsState(
        targetValue = if (selected) 6.dp else 0.dp,
        animationSpec = tween(240),
        label = "capsuleElevation"
    )
    // Unselected days shrink slightly. The medium-bouncy spring makes the selected day overshoot a
    // little as it grows back to full size.
    val columnScale by animateFloatAsState(
        targetValue = when {
            selected -> 1f
            else -> 0.96f
        },
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMediumLow
        ),
        label = "columnScale"
    )

    // Modifier order matters here. Scale comes first, so the shadow and capsule scale with the
    // column. The shadow comes before clip, so it is not cut off. Padding comes after clickable,
    // so the whole capsule area takes taps.
    Column(
        modifier = Modifier
            .width(width)
            .scale(columnScale)
            .shadow(
                elevation = capsuleElevation,
                shape = RoundedCornerShape(DayTokens.capsuleCorner),
                ambientColor = Color(0x22000000),
                spotColor = Color(0x22000000)
            )
            .clip(RoundedCornerShape(DayTokens.capsuleCorner))
            .background(DayTokens.capsuleBg.copy(alpha = capsuleAlpha))
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,  // убираем эффект нажатия
                onClick = onClick
            )
            .padding(vertical = 6.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = weekday,
            color = weekdayColor,
            fontSize = 11.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = plusJakartaSansFamily,
            letterSpacing = 0.5.sp
        )
        Spacer(Modifier.height(3.dp))
        Text(
            text = dayNum,
            color = numColor,
            fontSize = 21.sp,
            fontWeight = if (selected) FontWeight.Normal else FontWeight.Light,
            fontFamily = plusJakartaSansFamily,
            letterSpacing = (-0.5).sp
        )
        Spacer(Modifier.height(3.dp))
        // The selected flag is passed separately from progress, but it comes from the same
        // day.isSelected value.
        DayCaption(progress = day, selected = selected)
    }
}

@Composable
private fun DayCaption(progress: DayProgress, selected: Boolean) {
    // Priority is selected, then future, then hasData, then a dash. Only one caption kind is shown
    // at a time.
    val kind = when {
        selected -> CaptionKind.Dot
        progress.isFuture -> CaptionKind.Future
        progress.hasData -> CaptionKind.Data
        else -> CaptionKind.Dash
    }
    // The minimum height keeps every column the same height while captions of different sizes swap
    // or animate.
    Box(modifier = Modifier.heightIn(min = 15.dp), contentAlignment = Alignment.Center) {
        // Animates only when the caption kind changes. The new caption fades in and grows from 70%
        // over 220ms, while the old one fades out and shrinks over 160ms.
        AnimatedContent(
            targetState = kind,
            transitionSpec = {
                (
                    fadeIn(animationSpec = tween(220)) +
                        scaleIn(animationSpec = tween(220), initialScale = 0.7f)
                    ) togetherWith (
                    fadeOut(animationSpec = tween(160)) +
                        scaleOut(animationSpec = tween(160), targetScale = 0.7f)
                    )
            },
            label = "dayCaption"
        ) { current ->
            when (current) {
                CaptionKind.Dot -> Box(
                    modifier = Modifier
                        .size(7.dp)
                        .clip(CircleShape)
                        .background(DayTokens.dotSelected)
                )
                // Future days show the daily kcal limit. Past days with data show consumed kcal
                // instead.
                CaptionKind.Future -> Text(
                    text = "${progress.dailyKcalLimit}",
                    color = DayTokens.captionFuture,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = plusJakartaSansFamily,
                    lineHeight = 11.sp,
                    softWrap = false,
                    maxLines = 1
                )
                CaptionKind.Data -> Text(
                    text = "${progress.consumedKcal}",
                    color = DayTokens.captionKcal,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = plusJakartaSansFamily,
                    lineHeight = 11.sp,
                    softWrap = false,
                    maxLines = 1
                )
                CaptionKind.Dash -> Text(
                    text = "—",
                    color = DayTokens.captionDash,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = plusJakartaSansFamily,
                    lineHeight = 12.sp
                )
            }
        }
    }
}

@Preview(
    name = "KALI WeekDateSelector",
    showBackground = true,
    device = "spec:width=1080px,height=2400px,dpi=420"
)
@Composable
private fun WeekDateSelectorPreview() {
    val today = LocalDate.now()
    // Builds 14 days from 13 days ago up to today, oldest first. This puts today last, where the
    // initial scroll lands.
    val mockDays = (13 downTo 0).map { offset ->
        val date = today.minusDays(offset.toLong())
        val isToday = offset == 0
        // Only today is selected, so its caption is the dot regardless of its kcal values.
        DayProgress(
            date = date,
            consumedKcal = if (isToday) 0 else 1200 + offset * 90,
            dailyKcalLimit = 2350,
            isSelected = isToday,
            hasData = isToday
        )
    }
    WeekDateSelector(
        days = mockDays,
        onDateSelected = {}
    )
}
