package app.ticket

/**
 * The var fields are overwritten by applyScannedTicket, and drawDate must be yyyy-MM-dd or the
 * date check fails.
 */
data class TicketInfo(
    val file: String,
    var game: String,           // e.g. "Powerball", "MegaMillion"
    val state: String,
    var price: String,
    var printed: String,
    val numberOfLines: Int,
    var drawDate: String,       // in format "yyyy-MM-dd"
    var numberOfDraws: String,
    var multiplier: String,           // e.g. "yes" or "no"
    var doublePlay: String,           // e.g. "yes" or "no"
    var lines: MutableList<TicketLine>,
    val validationResult: ValidationResult
)
