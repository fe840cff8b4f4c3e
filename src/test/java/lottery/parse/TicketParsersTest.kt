/*
 * Calls each OCR field parser directly on a TicketInfo built by ticket(), with unused fields set
 * to NOT FOUND, and checks the strings they return. Dates in several printed formats come back as
 * year-month-day. Lines keep their ids and are judged on six numbers in range. Price text becomes
 * a number, and the game name comes from the multiplier text. The last test runs TextCorrector
 * with per-state settings from StateRegistry on raw line text.
 */
package lottery.parse

import app.ocr.StateConfig
import app.ocr.StateRegistry
import app.ocr.TextCorrector
import app.ticket.TicketInfo
import app.ticket.TicketLine
import app.ticket.ValidationResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the OCR text of each ticket field is turned into. */
@RunWith(RobolectricTestRunner::class)
class TicketParsersTest {

    private val config = StateConfig()

    /**
     * Builds a Powerball TicketInfo whose line count is the size of lines; each line gets id i + 1
     * and confidence 0.9.
     */
    private fun ticket(drawDate: String = "NOT FOUND", price: String = "NOT FOUND", multiplier: String = "NOT FOUND",
                       lines: List<String> = emptyList()) = TicketInfo(
        "frame", "Powerball", "State", price, "PENDING", lines.size, drawDate, "1", multiplier, "NO",
        lines.mapIndexed { i, text -> TicketLine("${i + 1}", text, false, 0.9) }.toMutableList(), ValidationResult()
    )

    private fun date(text: String) = DrawDateParser().parseDrawDate(ticket(drawDate = text), config)

    @Test
    fun drawDatesInEachPrintedFormatAndOcrSlips() {
        // O1 is read as 01, and the two-digit year 24 as 2024.
        assertEquals("2024-06-01", date("SAT JUN O1 24"))
        assertEquals("2024-06-03", date("MON JUN 03, 2024"))
        assertEquals("2025-12-05", date("5-Dec-25"))
        assertEquals("2024-06-03", date("6/3/2024"))
        assertEquals("NOT FOUND", date("NOT FOUND"))
        // A year such as 1999 is INVALID, and text that is not a date comes back INVALID with the
        // text in parentheses.
        assertEquals("INVALID", date("JUN 01 1999"))
        assertEquals("INVALID (DRAWS 5)", date("DRAWS 5"))
    }

    @Test
    fun aLineNeedsExactlySixNumbersFromOneToSeventy() {
        // Four lines: one with letter O for zero, one short, one with 71, and one with S for 5 and
        // a QP marker.
        val lines = NumbersParser().parseNumbers(
            ticket(lines = listOf("O3 18 27 44 61 O9", "03 18 27 44 61", "03 18 27 44 71 09", "S5 12 23 34 45 QP 10")),
            config
        )
        // Leading zeros drop and O becomes 0, so O3 is 3; the out-of-range 71 is removed, leaving
        // five numbers; S5 reads 55 and QP is removed.
        assertEquals(listOf("3 18 27 44 61 9", "3 18 27 44 61", "3 18 27 44 9", "55 12 23 34 45 10"),
            lines.map { it.numbers })
        // Only lines with exactly six numbers, all in 1..70, are valid: the second has five, and
        // the third lost its 71.
        assertEquals(listOf(true, false, false, true), lines.map { it.valid })
        assertEquals(listOf("1", "2", "3", "4"), lines.map { it.id })
    }

    @Test
    fun priceMustBeAPossibleTicketCostAndGameComesFromTheMultiplierText() {
        // $4.00 gives 4 and $12.OO, with letter O, gives 12; $7.00 is not a possible cost and
        // gives 0, as does no price.
        assertEquals("4", MultiplierParser().parseMultiplier(ticket(price = "$4.00"), config))
        assertEquals("12", MultiplierParser().parseMultiplier(ticket(price = "\$12.OO"), config))
        assertEquals("0", MultiplierParser().parseMultiplier(ticket(price = "$7.00"), config))
        assertEquals("0", MultiplierParser().parseMultiplier(ticket(), config))

        // POWER PLAY maps to Powerball and MEGAPLIER to MegaMillion, and no multiplier text falls
        // back to Powerball.
        assertEquals("Powerball", GameNameParser().parseGameName(ticket(multiplier = "POWER PLAY"), config))
        assertEquals("MegaMillion", GameNameParser().parseGameName(ticket(multiplier = "MEGAPLIER"), config))
        assertEquals("Powerball", GameNameParser().parseGameName(ticket(multiplier = "NOT FOUND"), config))
    }

    @Test
    fun lineTextIsCorrectedWithTheStateMappingThenMultipliersAndLoneCharactersGo() {
        val registry = StateRegistry()
        // California's mapping turns 1D into 10 and D9 into 09 and removes the 2X multiplier and
        // the lone A, leaving spaces where they stood.
        assertEquals(" 10 18 27 44 61  09",
            TextCorrector(registry.getStateByName("California")!!).correctText("A 1D 18 27 44 61 2X D9"))
        // North Carolina drops a leading digit glued to the line's letter.
        assertEquals(" 03 18 27 44 61 09",
            TextCorrector(registry.getStateByName("NorthCarolina")!!).correctText("1A 03 18 27 44 61 09"))
        // Indiana: a trailing "06" after a year-like two-digit value is the year, not a number.
        assertEquals("10 11 12 13 20 15",
            TextCorrector(registry.getStateByName("Indiana")!!).correctText("10 11 12 13 20 15 06"))
    }
}
