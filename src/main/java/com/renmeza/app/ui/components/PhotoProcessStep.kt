package com.renmeza.app.ui.components

// ─── Photo-processing steps ───────────────────────────────────────────────────

private enum class PhotoProcessStep { ANALYZING, DETECTING, CALCULATING }
