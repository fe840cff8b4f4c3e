package app.ticket

/**
 * Every flag starts false; allValidAndComplete becomes true only when all fields are valid, the
 * price matches and every line is valid.
 */
data class ValidationResult(
    var allValidAndComplete: Boolean = false,  // All fields are valid, the price matches and all lines are valid
    val passed: Boolean = false,
    var dateIsValid: Boolean = false,  // Indicates if the date is valid (meets lottery rules)
    var numberOfLinesValid: Boolean = false, // Number of lines is between 1 and 10
    val allLinesValid: Boolean = false,  // Indicates if all lines meet all required criteria (i.e. 6 numbers in lines, white numbers in correct range, correct number of distinct white numbers, big number in correct range)
    var numLinesValidForPrice: Boolean = false, // Number of lines is between 1 and 10 and the price is divisible by 2, 3 or 4
    var numLinesValidForAll: Boolean = false, // Price matches the number of lines, the line price and the number of draws
) {
    val isPassed: Boolean
        get() = passed

    val hasValidDate: Boolean
        get() = dateIsValid

    val isComplete: Boolean
        get() = allValidAndComplete
}
