/*
 * Passes the ticket's printed text through unchanged and ignores the state config.
 */
package lottery.parse

import app.ocr.StateConfig
import app.ticket.TicketInfo

class RawValueParser {
    fun parseRawValue(t: TicketInfo, config: StateConfig): String {
        return t.printed
    }
}
