/*
 * Turns OCR draw-date text into a yyyy-MM-dd string. parseDrawDate passes "not found" text
 * through, collapses whitespace and applies a table of substitutions for misread characters. It
 * then tries a dash pattern, a month-name pattern and a numeric slash pattern in that order, and
 * hands the first usable match to formatDate. formatDate widens two-digit years and rejects years
 * outside 2000 through next year. Text that no pattern resolves comes back as "INVALID (original
 * text)".
 */
package lottery.parse

import logging.AppLog
import app.ocr.StateConfig
import app.ticket.TicketInfo
import java.util.Locale

class DrawDateParser {

    // Helper to handle 2-digit or 4-digit year inputs
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val calendar = java.util.Calendar.getInstance()
        val currentYear = calendar.get(java.util.Calendar.YEAR)

        // Logic: If year is 2 digits, assume it's in the "century" of the current year.
        // e.g., If current year is 2026, "23" becomes 2023. "27" becomes 2027 (future draw).
        val fullYear = if (year < 100) {
            val currentCentury = (currentYear / 100) * 100
            currentCentury + year
        } else {
            year
        }

        // Basic validation
        if (fullYear !in 2000..currentYear + 1) return "INVALID"

        // Only years from 2000 through next year get here. Calendar months are zero-based, hence
        // month - 1, and the default lenient calendar rolls an out-of-range day forward, so April
        // 31 formats as May 1.
        calendar.set(fullYear, month - 1, day)
        val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return sdf.format(calendar.time)
    }

    fun parseDrawDate(
        t: TicketInfo,
        config: StateConfig
    ): String {
        val lcDrawDate = t.drawDate.lowercase(Locale.ROOT)
        if (lcDrawDate.contains("not found")) {
            return t.drawDate
        }

        // Collapsing each whitespace run to one space lets keys that contain spaces, such as " 1/"
        // and "2 024", match.
        var sDrawDate = t.drawDate.trim().replace(Regex("""\s+"""), " ")

        val translationTable = mapOf(
            "." to "", "Nar" to "Mar", "Har" to "Mar", "WAR" to "Mar",
            "EMAR" to "MAR", "Aor" to "Apr", "Agr" to "Apr",
            "IAPR" to "APR", "Dct" to "Oct",
            "I" to "1",
            "N0V" to "NOV", "0CT" to "OCT",
            "OS" to "05",
            "ABR" to "APR",
            "EC0" to "EC 0", "EC1" to "EC 1", "EC2" to "EC 2", "EC3" to "EC 3",
            "O1" to "01", "O2" to "02", "O3" to "03", "O4" to "04", "O5" to "05",
            "O6" to "06", "O7" to "07", "O8" to "08", "O9" to "09", "1O" to "10",
            " 1/" to " 17", " 2/" to " 27", " 3/" to " 37",
            "D1" to "01", "D2" to "02", "D3" to "03", "D4" to "04", "D5" to "05",
            "D6" to "06", "D7" to "07", "D8" to "08", "D9" to "09",
            "C1" to "01", "C2" to "02", "C3" to "03", "C4" to "04", "C5" to "05",
            "C6" to "06", "C7" to "07", "C8" to "08", "C9" to "09",
            "2124" to "2024", "2125" to "2025", "2126" to "2026",
            "2 024" to "2024", "2 025" to "2025", "2 026" to "2026",
        )

        // Entries apply in the map's insertion order and ignore case, each working on the output
        // of the ones before it, so "5-Nar-25" becomes "5-Mar-25" before any pattern is tried.
        for ((old, new) in translationTable) {
            sDrawDate = sDrawDate.replace(old, new, ignoreCase = true)
        }

        val monthMap = mapOf(
            "jan" to 1, "feb" to 2, "mar" to 3, "apr" to 4, "may" to 5, "jun" to 6,
            "jul" to 7, "aug" to 8, "sep" to 9, "oct" to 10, "nov" to 11, "dec" to 12
        )

        // Regexes for different formats
        val regexDash = Regex("""\b(\d{1,2})-(\w{3})-(\d{2,4})\b""", RegexOption.IGNORE_CASE)
        // The optional leading three-letter word covers a weekday, and a literal space must come
        // before the year: "Sat Apr 18 2026" gives Apr, 18, 2026 and "Apr 18, 26" gives Apr, 18,
        // 26.
        val regexSemiDot = Regex("""\b(?:\w{3}\s+)?(\w{3})[-\s]?(\d{1,2}),?[-\s]? (\d{2,4})\b""", RegexOption.IGNORE_CASE)
        val regexSlash = Regex("""\b(\d{1,2})/(\d{1,2})/(\d{2,4})\b""")

        // --- Format: 5-Dec-25 ---
        var match = regexDash.find(sDrawDate)
        // An unknown month abbreviation does not return, so control falls through to the next
        // pattern. With a current year of 2026, "5-Dec-25" gives "2025-12-05".
        if (match != null) {
            val (day, monthText, year) = match.destructured
            monthMap[monthText.lowercase(Locale.US)]?.let { return formatDate(year.toInt(), it, day.toInt()) }
        }

        // --- Format: Apr 18, 26 or Sat Apr 18 2026 ---
        match = regexSemiDot.find(sDrawDate)
        if (match != null) {
            val (monthText, day, year) = match.destructured
            if (year.length == 2) {
                day == "20"
            }
            AppLog.info("Month: $monthText, Day: $day, Year: $year")
            monthMap[monthText.lowercase(Locale.US)]?.let { return formatDate(year.toInt(), it, day.toInt()) }
        }

        // --- Format: 4/16/2026 ---
        match = regexSlash.find(sDrawDate)
        if (match != null) {
            val (month, day, year) = match.destructured
            // The text is read as month/day/year with no month-name check, so any slash match
            // returns, e.g. "4/16/2026" gives "2026-04-16".
            return formatDate(year.toInt(), month.toInt(), day.toInt())
        }

        config.stateCode == "MD"
        // Reached when no pattern yields a date, and the original text is logged and put into the
        // result.
        AppLog.warn("INVALID: ${t.drawDate}")
        return "INVALID (${t.drawDate})"
    }
}
