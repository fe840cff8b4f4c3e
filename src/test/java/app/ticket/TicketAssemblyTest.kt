/*
 * Exercises TicketValidator and ScannedTicket. Lines are checked against each game's number rules,
 * dates against the game, and the price against lines, draws and multiplier; frames of one scan
 * are then merged until every line has been read valid. info builds a TicketInfo with one
 * TicketLine per text and defaults for everything else, and frame runs it through validateTicket
 * with true. TicketUpdater.applyScannedTicket fills a later frame's unread or misread fields from
 * the ticket built so far.
 */
package app.ticket

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** How the frames of one ticket are checked and put together. */
@RunWith(RobolectricTestRunner::class)
class TicketAssemblyTest {

    /**
     * One validator is shared by every test.
     */
    private val validator = TicketValidator()

    /**
     * Line ids are 1-based strings, and each line has confidence 0.9 and the false flag. The line
     * count is taken from the number of texts, so it always agrees with the list.
     */
    private fun info(vararg lines: String, game: String = "Powerball", date: String = "2024-06-03", price: String = "4",
                     multiplier: String = "NO", draws: String = "1") = TicketInfo(
        "frame", game, "California", price, "PENDING", lines.size, date, draws, multiplier, "NO",
        lines.mapIndexed { i, text -> TicketLine("${i + 1}", text, false, 0.9) }.toMutableList(), ValidationResult()
    )

    private fun frame(vararg lines: String) = validator.validateTicket(info(*lines), true)

    @Test
    fun linesDatesAndPriceFollowTheGameRules() {
        // Only the first line passes: the second has 70 among the main numbers, the third repeats
        // 3, and the fourth has 27 as its last number.
        val powerball = validator.validateLines(info("3 18 27 44 61 9", "3 18 27 44 70 9", "3 3 27 44 61 9", "3 18 27 44 61 27"))
        assertEquals(listOf(true, false, false, false), powerball.lines.map { it.isValid })
        // Under the other game the main 70 is accepted, and only the last number decides: 25
        // passes, 26 fails.
        val mega = validator.validateLines(info("3 18 27 44 70 25", "3 18 27 44 70 26", game = "MegaMillion"))
        assertEquals(listOf(true, false), mega.lines.map { it.isValid })

        assertTrue(frame("3 18 27 44 61 9").validationResult.hasValidDate)                       // a Monday
        // The next day is rejected for this game, while the check below accepts the same day for
        // the other game.
        assertFalse(validator.validateTicket(info("3 18 27 44 61 9", date = "2024-06-04"), true).validationResult.hasValidDate)
        assertTrue(validator.validateTicket(info("3 18 27 44 70 25", game = "MegaMillion", date = "2024-06-04"), true)
            .validationResult.hasValidDate)
        // A date text that cannot be parsed ends up as not valid rather than throwing.
        assertFalse(frame("3 18 27 44 61 9").also { it.drawDate = "INVALID (JUN)" }
            .let { validator.validateTicket(it, true) }.validationResult.hasValidDate)

        // Powerball with Power Play: 3 a line, so 2 lines over 3 draws cost 18.
        val priced = validator.validateTicket(
            info("3 18 27 44 61 9", "5 22 31 46 58 11", price = "18", multiplier = "YES", draws = "3"), true)
        assertTrue(priced.validationResult.isComplete)
        // Without the multiplier a line costs 2, so 2 lines over 3 draws give 12, which does not
        // match the 18 this ticket's options call for.
        assertFalse(validator.validateTicket(
            info("3 18 27 44 61 9", "5 22 31 46 58 11", price = "12", multiplier = "YES", draws = "3"), true)
            .validationResult.isComplete)
    }

    @Test
    fun aTicketIsCompleteOnceEveryLineWasReadValid() {
        // ScannedTicket needs an Android context, taken from the Robolectric application.
        val ticket = ScannedTicket("ticket", RuntimeEnvironment.getApplication())

        // The first frame tells the number of lines; its lines join from the next frame on.
        ticket.addTicket(frame("3 18 27 44 61 9", "5 22 31 46 58 11"))
        // The summary fields are read only after updateSummary, which recomputes them from the
        // frames added so far.
        ticket.updateSummary()
        assertEquals(2, ticket.numberOfLines)
        assertEquals("2024-06-03", ticket.drawDate)
        assertEquals("Powerball", ticket.game)
        // With one frame only the count, date and game are known, so the ticket is not yet
        // complete.
        assertFalse(ticket.allComplete)

        // A line read with too few numbers keeps the scan going.
        ticket.addTicket(frame("3 18 27 44 61 9", "5 22 31 46 11"))
        ticket.updateSummary()
        assertFalse(ticket.allComplete)

        ticket.addTicket(frame("3 18 27 44 61 9", "5 22 31 46 58 11"))
        // The third frame reads both lines valid again, which completes the ticket.
        ticket.updateSummary()
        assertTrue(ticket.allComplete)

        // A line read once in another place stays where it was seen most.
        ticket.addTicket(frame("5 22 31 46 58 11", "3 18 27 44 61 9"))
        assertEquals(listOf("3 18 27 44 61 9", "5 22 31 46 58 11"), ticket.uniqueLines.map { it.numbers })
        // The swapped frame neither reorders nor adds lines, so two valid lines remain.
        assertEquals(2, ticket.countValidLines())
    }

    @Test
    fun scannedOptionsAndDateOverrideTheFrame() {
        val ticket = ScannedTicket("ticket", RuntimeEnvironment.getApplication())
        // The ticket is set up with one line and one draw, the basis for correcting the price
        // below.
        ticket.addTicket(frame("3 18 27 44 61 9"))
        ticket.updateSummary()

        // One line and one draw: a "52" read from "$2" is the price 2.
        val next = info("A. 03 18 27 44 61 QP 09", date = "PENDING", price = "$52", multiplier = "PENDING")
        // The call changes next in place: the pending date and multiplier take the ticket's
        // values, the price read as 52 becomes 2, and the letter prefix, QP and leading zeros are
        // stripped from the line.
        TicketUpdater.applyScannedTicket(next, ticket)
        assertEquals("2", next.price)
        assertEquals("2024-06-03", next.drawDate)
        assertEquals("NO", next.multiplier)
        assertEquals("3 18 27 44 61 9", next.lines.single().numbers)
    }
}
