/*
 * A data class whose isValid, text and label properties read the fields valid, numbers and id,
 * with isValid also writing valid. Both naming styles therefore see the same state.
 */
package app.ticket

/**
 * One line of numbers read from a ticket: its 1-based position (id), the numbers as text ("05 12
 * 23 34 45 10"), whether it passed validation and the OCR confidence. The parsers read the id
 * and numbers as label and text; the validator writes valid as isValid.
 */
data class TicketLine(
    val id: String,
    var numbers: String,
    var valid: Boolean,
    val confidence: Double
) {
    var isValid: Boolean
        get() = valid
        /**
         * Renames the setter, because the default JVM name setValid would clash with the setter
         * generated for valid.
         */
        @JvmName("setIsValid")
        set(value) {
            valid = value
        }

    val text: String
        get() = numbers

    val label: String
        get() = id
}
