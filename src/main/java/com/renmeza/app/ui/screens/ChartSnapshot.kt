/*
 * Immutable bundle of actual, estimated and forecast chart points for a period, with an optional
 * target weight.
 */
package com.renmeza.app.ui.screens

import com.renmeza.app.data.network.ChartPoint

data class ChartSnapshot(
    val periodDays: Int,
    val actual: List<ChartPoint>,
    val estimated: List<ChartPoint>,
    val forecast: List<ChartPoint>,
    val targetWeight: Float?
)
