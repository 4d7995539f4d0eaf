/*
 * Two-level confidence marker: a text value is either sure or approximate.
 */
package com.renmeza.app.data.repository

enum class TextConfidence { SURE, APPROXIMATE }
