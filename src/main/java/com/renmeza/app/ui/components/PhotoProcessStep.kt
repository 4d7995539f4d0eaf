package com.renmeza.app.ui.components

// ─── Photo-processing steps ───────────────────────────────────────────────────

internal enum class PhotoProcessStep { ANALYZING, DETECTING, CALCULATING }
