package app.ocr

import logging.AppLog

/**
 * Applies post-OCR text corrections:
 *  - applyReplacements: configured substitutions, then multiplier and single character removal
 *  - leading digit removal for North Carolina
 *  - two-digit year correction for Indiana and Florida
 */
class TextCorrector(private val config: StateConfig) {

    /** State-specific pre-cleanup (e.g. Indiana two-digit year handling). */
    fun correctText(inputText: String): String {
        var processed = inputText

        when (config.displayName) {
            "Indiana" -> {
                processed = fixTwoDigitYear(processed)
            }
            "Florida" -> {
                processed = fixTwoDigitYear(processed)
            }
            "North Carolina" -> {
                processed = stripLeadingDigit(processed)
            }
        }

        // Replacements run for every state, after the state-specific step, so that step sees the
        // unreplaced OCR text.
        processed = applyReplacements(processed)
        return processed
    }

    /** Strips a single leading digit when it is followed by a non-digit (e.g. "1HKS5678" -> "HKS5678"). */
    private fun stripLeadingDigit(s: String): String {
        // Only a single digit followed by a non-digit is dropped: "12ABC" and "7" stay unchanged.
        return if (s.isNotEmpty() && s.length > 1 && s[0].isDigit() && !s[1].isDigit()) s.substring(1) else s
    }

    /** Applies the configured substitutions, then removes multipliers and single characters. */
    private fun applyReplacements(text: String): String {
        AppLog.info("Replacements-> Text before: $text")
        AppLog.info("Replacements-> ${config.lineReplacements}")
        var updatedText = text

        // Plain substring replacement in map iteration order; each entry sees the output of the
        // earlier ones.
        for ((key, value) in config.lineReplacements) {
            updatedText = updatedText.replace(key, value)
        }

        // Multipliers go before single characters, so leftovers such as a lone letter next to a
        // removed "2X" can then be removed.
        updatedText = removeMultiplier(updatedText)
        updatedText = removeSingleLetters(updatedText)
        AppLog.info("Replacements-> Text after: $updatedText")
        return updatedText
    }

    /** Removes classic license plate multiplier. (i.e., 2X, 3X, 4X, 5X, 10X, X 02, X 03, X 04, X 05, X 10) */
    fun removeMultiplier(input: String): String {
        val pattern = Regex(
            pattern = "(2X|3X|4X|5X|10X|X\\s?0[2-5]|X\\s?10)",
            options = setOf(RegexOption.IGNORE_CASE)
        )
        // The pattern has no word boundaries, so it also matches inside longer tokens: "ABC2X"
        // becomes "ABC".
        val updatedText = input.replace(pattern, "")

        if (input != updatedText) {
            AppLog.info("Multiplier notation(s) removed from text")
        }

        return updatedText
    }

    /** Removes orphan single letters and digits. */
    private fun removeSingleLetters(s: String): String =
        s.replace("\\b[a-zA-Z0-9]\\b".toRegex(), "")

    /**
     * Removes a trailing "06" from the OCR result when the digit groups found
     * indicate that it is not part of the plate.
     */
    private fun fixTwoDigitYear(text: String): String {
        var processed = text

        // Find all standalone groups of two to four digits
        val allDigitsAsInts = Regex("\\b\\d{2,4}\\b").findAll(processed).map {
            // At most four digits, so toInt cannot overflow.
            it.value.toInt()
        }.toList()

        // Only text ending in "06" is considered
        if (!processed.trim().endsWith("06")) {
            return processed
        }

        // Condition 1 to check for: Rule is less than 70 and we found exactly 7 digit-like values.
        val lessThan70Numbers = allDigitsAsInts.filter { it <= 70 }

        // Condition 2 to check for: We found exactly 6 digit-like values.
        val condition2 = allDigitsAsInts.size == 6 &&
                lessThan70Numbers.size == 5

        // Stripping below needs at least six values of 70 or less, which only this branch
        // supplies.
        val condition1 = lessThan70Numbers.size == 7 &&
                lessThan70Numbers.none { it >= 100 }

        if (!condition1) {
            // If 1 fails and 2 passes
            if (condition2) {
                // If we can't find a known number greater than 100, we'll bail. This may need revised.
                if (allDigitsAsInts.none { it in 100..9999 }) {
                    // We can't accept merged values if there is no year to glean from
                    return processed
                }
            } else {
                // Condition 2 failed - but we already know condition 1 failed
                return processed
            }
        }

        // If we get here, we have either passed the first or second rule.
        // Test the two digit assumption.
        if (lessThan70Numbers.count() >= 6) {
            // The fifth and sixth small values in text order. Example: "10 11 12 13 20 15 06"
            // gives 20 and 15; 15 < 26 and 15 < 20, so the result is "10 11 12 13 20 15".
            val candidateEarlierYear = lessThan70Numbers[4]
            val candidateTwoDigitYear = lessThan70Numbers[5]

            // The two-digit value must be less than 26 AND less than the value before it.
            if (candidateTwoDigitYear < 26 && candidateTwoDigitYear < candidateEarlierYear) {
                // Yes. Strip the trailing "06", after the trailing whitespace the check above trimmed.
                processed = processed.trimEnd()
                // The joined form is tried only when there was no spaced "06", so an "06" ending the
                // previous token stays.
                processed = if (processed.endsWith(" 06")) processed.removeSuffix(" 06") else processed.removeSuffix("06")
                return processed
            }
        }

        // No. Leave text alone.
        return processed
    }

}
