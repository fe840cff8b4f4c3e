/*
 * Holds one state's settings as constructor parameters, almost all with defaults, so a state
 * passes only what differs. stateName is the only mutable value and is set after construction.
 * displayName, stateCode and lineReplacements are read-through aliases of fullName, shortName and
 * charMapping, so they always match those parameters. The crop-preparation values in the class
 * body are initialised constants with no constructor parameter, so every instance carries the same
 * ones.
 */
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

    /** The state's code, e.g. "NY": the short name. */
    val stateCode: String
        get() = shortName

    /** Replacements applied to each OCR'd line: the state's character mapping. */
    val lineReplacements: Map<String, String>
        get() = charMapping

    /** OCR elements of a line at or below this confidence are dropped. */
    val lineConfidenceThreshold: Double = 0.4

    /** Scale factors applied to the crop of each detected field before OCR (1 keeps its size). */
    val multiplierHeight: Float = 1f
    val doublePlayHeight: Float = 1f
    val numberOfDrawsHeight: Float = 1f
    val drawDateHeight: Float = 1f
    val priceHeight: Float = 1f
    val printedHeight: Float = 1f
    val lineHeight: Float = 1f

    /** Contrast stretch of line crops, and its factor. */
    val enhanceContrast: Boolean = false
    val contrastFactor: Float = 1.5f

    /** Adaptive threshold of line crops: neighbourhood size, offset below the mean, level of light pixels. */
    val adaptiveThreshold: Boolean = false
    val blockSize: Int = 15
    val grayThreshold: Int = 10
    val colorLevel: Int = 255

    /** Brings line crops to a low fixed height before OCR. */
    val minimizeHeight: Boolean = false

    /** White margin (px) added around every crop; 0 adds none. */
    val addLineSpace: Int = 0
}
