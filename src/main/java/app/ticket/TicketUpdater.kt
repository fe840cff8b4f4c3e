/*
 * Fills a TicketInfo from a scanned ticket: the draw date, multiplier, double-play flag and number
 * of draws are copied from the scan, while price, printed value, game and lines come from parsers
 * configured for the ticket's state. Each parser receives the ticket itself, so it sees every
 * field assigned before its call. An unknown state name falls back to a default StateConfig.
 */
package app.ticket

import logging.AppLog
import app.ocr.StateConfig
import app.ocr.StateRegistry
import lottery.parse.DrawDateParser
import lottery.parse.GameNameParser
import lottery.parse.MultiplierParser
import lottery.parse.NumbersParser
import lottery.parse.RawValueParser

fun TicketInfo.applyScannedTicket(scannedTicket: ScannedTicket) {
    val state = StateRegistry().getStateByName(state) ?: StateConfig()
    this.price = MultiplierParser().parseMultiplier(this, state)
    this.printed = RawValueParser().parseRawValue(this, state)
    // The "NOT FOUND" marker leaves the existing draw date in place.
    if (scannedTicket.drawDate != "NOT FOUND") {
        this.drawDate = scannedTicket.drawDate
    }
    this.game = GameNameParser().parseGameName(this, state)
    this.multiplier = scannedTicket.multiplier
    this.doublePlay = scannedTicket.doublePlay
    this.numberOfDraws = scannedTicket.numberOfDraws
    this.lines = NumbersParser().parseNumbers(this, state).toMutableList()
    AppLog.d("numberOfDraws with ${this.numberOfDraws}")
    // This check runs last, so it sees the scanned draw count. For example, one draw, one line and
    // a parsed price of "52" becomes "2".
    if (this.numberOfDraws == "1" && this.numberOfLines == 1 && (this.price == "52" || this.price == "32")) {
        this.price = "2"
    }
}

fun TicketInfo.applyDrawDate(scannedTicket: ScannedTicket) {
    val state = StateRegistry().getStateByName(state) ?: StateConfig()
    this.drawDate = DrawDateParser().parseDrawDate(this, state)
}

/** The two updates above as TextExtractor calls them: TicketUpdater.applyX(ticket, scannedTicket). */
object TicketUpdater {
    fun applyScannedTicket(ticket: TicketInfo, scannedTicket: ScannedTicket) = ticket.applyScannedTicket(scannedTicket)

    fun applyDrawDate(ticket: TicketInfo, scannedTicket: ScannedTicket) = ticket.applyDrawDate(scannedTicket)
}
