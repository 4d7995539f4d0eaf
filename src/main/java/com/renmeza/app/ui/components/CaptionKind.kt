package com.renmeza.app.ui.components

/**
 * What a day column shows under its number: the dot of the selected day, the limit of a future
 * day, the kcal of a day with data, or a dash.
 */
enum class CaptionKind { Dot, Future, Data, Dash }
