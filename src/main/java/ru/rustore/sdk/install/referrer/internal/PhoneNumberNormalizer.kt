/*
 * Checks a phone number and rewrites it into a '+'-prefixed international form, emitting the
 * result or an error through a single emitter.
 */
package ru.rustore.sdk.install.referrer.internal

import ru.rustore.sdk.install.referrer.model.PhoneNumber
import ru.rustore.sdk.reactive.single.SingleEmitter

internal class PhoneNumberNormalizer(
    private val phoneNumber: PhoneNumber
) : (SingleEmitter<PhoneNumber>) -> Unit {

    override fun invoke(emitter: SingleEmitter<PhoneNumber>) {
        try {
            val onlyDigits = phoneNumber.number.filter(
                Char::isDigit
            )
            // Only digits are counted, and 10 to 15 of them are accepted; an empty or digit-free
            // input has length 0 and fails here.
            if (onlyDigits.length !in 10..15) {
                emitter.error(IllegalArgumentException("Некорректная длина номера телефона"))
            } else {
                // Brings the digits to an international form with a leading '+'
                val normalized = when {
                    // An 11-digit number with leading 8 becomes +7: "8 (912) 345-67-89" gives
                    // digits 89123456789 and then +79123456789.
                    onlyDigits.startsWith("8") && onlyDigits.length == 11 -> "+7${onlyDigits.substring(1)}"
                    onlyDigits.startsWith("7") && onlyDigits.length == 11 -> "+7${onlyDigits.substring(1)}"
                    onlyDigits.startsWith("1") && onlyDigits.length == 11 -> "+1${onlyDigits.substring(1)}"
                    // Ten digits starting with 9 are taken as a number without a country code, so
                    // 9123456789 becomes +79123456789.
                    onlyDigits.startsWith("9") && onlyDigits.length == 10 -> "+7$onlyDigits"
                    onlyDigits.startsWith("380") && onlyDigits.length == 12 -> "+380${onlyDigits.substring(3)}"
                    onlyDigits.startsWith("375") && onlyDigits.length == 12 -> "+375${onlyDigits.substring(3)}"
                    onlyDigits.startsWith("77") && onlyDigits.length == 11 -> "+7${onlyDigits.substring(1)}"
                    onlyDigits.startsWith("76") && onlyDigits.length == 11 -> "+7${onlyDigits.substring(1)}"
                    // Reached only when no earlier case matched; a 00 prefix is replaced by '+',
                    // so 00441234567890 becomes +441234567890.
                    onlyDigits.startsWith("00") -> "+${onlyDigits.substring(2)}"
                    else -> "+$onlyDigits"
                }
                emitter.success(
                    PhoneNumber(
                        number = normalized
                    ))
            }
        } catch (e: Exception) {
            // Any exception thrown while normalizing is passed to the emitter rather than escaping
            // invoke.
            emitter.error(e)
        }
    }
}
