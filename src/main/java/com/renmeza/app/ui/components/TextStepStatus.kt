/*
 * Declares three status values for a step: waiting, in progress and done.
 */
package com.renmeza.app.ui.components

enum class TextStepStatus { WAITING, IN_PROGRESS, DONE }
