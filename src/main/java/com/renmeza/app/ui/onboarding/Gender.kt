/*
 * Gender choices for onboarding, with UNSPECIFIED for users who pick neither.
 */
package com.renmeza.app.ui.onboarding

enum class Gender {
    MALE,
    FEMALE,
    UNSPECIFIED
}
