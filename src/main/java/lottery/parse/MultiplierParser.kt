/*
 * Pulls a whole number out of the ticket's price text and returns it only if it is in a fixed set
 * of products. Otherwise it returns "0", which also covers "not found" text.
 */
package lottery.parse

import logging.AppLog
import app.ocr.StateConfig
import app.ticket.TicketInfo

class MultiplierParser {
    fun parseMultiplier(t: TicketInfo, config: StateConfig): String {
        if (t.price.lowercase().contains("not found")) {
            AppLog.debug("not found returning 0")
            return "0"
        }

        val trimmed = t.price.trim().replace("DO", "00", ignoreCase = true)

        // Products base × b × c for base 2 to 4, b 1 to 10 and c 1 to 52, so the largest is 4 × 10
        // × 52 = 2080.
        val validValues = listOf(2, 3, 4).flatMap { base ->
            (1..10).flatMap { b -> (1..52).map { c -> base * b * c } }
        }.toSet()

        // Takes the leading digits after an optional "$" and skips any decimal part, so "$10.00"
        // yields 10.
        val priceMatch = Regex("""\$?(\d+)[\.,oO]?\d*""").find(trimmed)

        priceMatch?.let {
            try {
                val digits = it.groupValues[1].replace('o', '0').replace('O', '0')
                val value = digits.toInt() // Throws NumberFormatException if invalid
                if (value in validValues) {
                    AppLog.debug("returning $value")
                    return value.toString()
                }
            } catch (_: NumberFormatException) { }
        }

        AppLog.debug("returning 0")
        return "0"
    }
}
