/*
 * Converts each OCR line of a ticket into a TicketLine. The text is cleaned with a substitution
 * map, consecutive two-digit numbers from 1 to 70 are read out, and the line is marked valid only
 * when exactly six remain.
 */
package lottery.parse

import logging.AppLog
import app.ocr.StateConfig
import app.ticket.TicketInfo
import app.ticket.TicketLine

class NumbersParser {
    fun parseNumbers(t: TicketInfo, config: StateConfig): List<TicketLine> {
        // Replacements run in insertion order and match case. Spaces are removed, so numbers are
        // read as back-to-back digit pairs: "05 12" becomes "0512", which gives 05 and 12.
        val replac = mapOf(
            "1." to "1", "8." to "8", "A." to "A", "B." to "B", "C." to "C",
            "D." to "D", "E." to "E", "F." to "F", "G." to "G", "H." to "H",
            "I." to "I", "J." to "J", "S" to "5", "i" to "1", "ğ" to "9",
            "Ī" to "11", "O" to "0", "Ö" to "0", "Ở" to "0", "Ố" to "0",
            "P8" to "PB", "M8" to "MB", "0P" to "QP", "0p" to "QP", "P" to "QP", "p" to "QP", "ap" to "QP", "aP" to "QP",
            "a1" to "Q1", "a5" to "Q5", "gP" to "QP", "gp" to "QP", "oP" to "QP", "OP" to "QP", "R" to "QP", "n0" to "QP",
            "&" to "", "\"" to "", "*" to "", "," to "", "-" to "-", " " to "", ":" to "", "." to "", "b" to "6"
        )
        val numRegex = """\d{2}""".toRegex()
        return t.lines.map { line ->
            // Apply replacements
            var lineText = line.text

            // 1. Cleanup: Replace common OCR misreads of digits and PB/QP
            replac.forEach { (old, new) ->
                lineText = lineText.replace(old, new)
            }
            // Extract two-digit numbers in the valid range
            val foundNums = numRegex.findAll(lineText)
                .mapNotNull { it.value.toInt() }
                .filter { it in 1..70 }
                .toMutableList()
            // The flag needs exactly six numbers, after pairs such as 00 or 75 have already been
            // dropped by the 1..70 filter.
            val onOneLine = foundNums.size == 6
            val nums = foundNums.joinToString(" ")

            if (!onOneLine) {
                AppLog.error("invalid: ${line.text} -> $nums")
            }
            TicketLine(line.label, nums, onOneLine, line.confidence)
        }.toList()
    }
}
