/*
 * One object holds the label strings. allLabels builds a new list on every call, with eight fixed
 * labels followed by TICKET_LABELS, so the game labels sit at positions 8 and 9.
 */
package app.ocr

/**
 * The detector's class labels, spelled once for the detector, the text extractor, the validator
 * and the parsers.
 */
object TicketLabels {
    /** Labels that name the game printed on the ticket; the detector keeps only the best of them. */
    val TICKET_LABELS = listOf("Powerball", "MegaMillion")

    /** Every class of the model, in the order of its class scores. */
    fun allLabels(): List<String> = listOf(
        "Line", "DrawDate", "Price", "Printed", "NumberOfDraws", "Multiplier", "DoublePlay", "State"
    ) + TICKET_LABELS

    /**
     * Returns the same list object as TICKET_LABELS, not a copy.
     */
    fun specialLabels(): List<String> = TICKET_LABELS
}
