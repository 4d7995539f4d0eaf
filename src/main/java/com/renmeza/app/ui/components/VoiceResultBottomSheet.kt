package com.renmeza.app.ui.components

import androidx.compose.ui.graphics.Color

// Colour palette for the voice result bottom sheet.
private val RPurple  = Color(0xFF8B7FD4)
private val RGreen   = Color(0xFF4EBF8A)
private val ROrange  = Color(0xFFFF9500)
private val RInk     = Color(0xFF1A1A2E)
private val RGray    = Color(0xFF9AA0AC)
private val RMid     = Color(0xFF7A8290)
private val RSurf    = Color(0xFFF7F8F9)
private val RBorder  = Color(0xFFE8EAEC)
private val RDiv     = Color(0xFFF0F1F3)
private val RProtein = Color(0xFF4CAD72)
/**
 * Same value as ROrange but a separate constant, so the fat colour can change on its own.
 */
private val RFat     = Color(0xFFFF9500)
/**
 * Repeats RPurple's value; editing either one leaves the other unchanged.
 */
private val RCarbs   = Color(0xFF8B7FD4)
private val RIngrDot = Color(0xFFC4BDE8)
