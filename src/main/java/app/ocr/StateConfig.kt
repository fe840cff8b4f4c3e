package app.ocr

/**
 * Ticket rules of one state or territory, built by StateRegistry. Whatever a state does not set
 * keeps the default here.
 */
class StateConfig(
    val shortName: String = "",
    val fullName: String = "",
    val taxRate: Float = 1f,
    val virtualTaxRate: Float = 1f,
    val doublePlayTaxRate: Float = 1f,
    val rtpTaxRate: Float = 1f,
    val pick5TaxRate: Float = 1f,
    val pick3TaxRate: Float = 1f,
    val handTaxRate: Float = 1f,
    val scratchOffCreditDollarAmount: Double = 0.0,
    val hasDoublePlay: Boolean = false,
    val hasMultiplier: Boolean = false,
    val hasPick5: Boolean = false,
    val isVirtual: Boolean = false,
    val shouldUseDiagonalScan: Boolean = false,
    val shouldHideCharsOnHand: Boolean = false,
    val shouldRemoveCharsOnHand: Boolean = false,
    val allowDecScan: Boolean = false,
    val virtualMinValue: Int = 0,
    val virtualMinValueDouble: Int = 0,
    val virtualMaxValue: Int = 0,
    val scanningNotificationDelay: Int = 0,
    val charMapping: Map<String, String> = emptyMap()
) {
    /** The registry's key for this state, e.g. "NewYork". */
    var stateName: String = ""

    /** The name shown to the user, e.g. "New York". */
    val displayName: String
        get() = fullName

    /** The OCR corrections applied to a line of text: charMapping under the name the scanner reads. */
    val lineReplacements: Map<String, String>
        get() = charMapping
}
