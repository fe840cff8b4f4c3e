/*
 * Picks the game from the multiplier text: "not found" keeps t.game, "po" gives Powerball, "lier"
 * or "meg" gives MegaMillion, and anything else keeps t.game.
 */
package lottery.parse

import app.ocr.StateConfig
import app.ticket.TicketInfo

class GameNameParser {
    fun parseGameName(t: TicketInfo, config: StateConfig): String {
        if (t.multiplier.lowercase().contains("not found")) {
            return t.game
        }
        if (t.multiplier.lowercase().contains("po")) {
            return "Powerball"
        }
        if (t.multiplier.lowercase().contains("lier") || t.multiplier.lowercase().contains("meg")) {
            return "MegaMillion"
        }
        return t.game
    }
}
