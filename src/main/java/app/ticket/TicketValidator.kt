package app.ticket

import logging.AppLog
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class TicketValidator {

    // Check if all fields are valid by verifying that none of the field values
    // contain the words "not found" or "invalid"
    fun areFieldsValid(ti: TicketInfo): Boolean {
        // Every field is checked even after a failure, so each bad field is logged.
        var allValid = true

        // List of all fields and their corresponding values from TicketInfo
        val fieldsToCheck = listOf(
            "game" to ti.game,
            "state" to ti.state,
            "price" to ti.price,
            "printed" to ti.printed,
            "drawDate" to ti.drawDate,
            "numberOfDraws" to ti.numberOfDraws,
            "multiplier" to ti.multiplier,
            "doublePlay" to ti.doublePlay
        )

        // Iterate through each field and check its value
        for ((fieldName, fieldValue) in fieldsToCheck) {
            // Substring match ignoring case, so "NOT FOUND" and "Invalid date" both fail.
            if (fieldValue.contains("not found", ignoreCase = true) || fieldValue.contains("invalid", ignoreCase = true)) {
                AppLog.i("TicketInfoValidation: Invalid field: $fieldName = $fieldValue")
                allValid = false
            }
        }

        if (allValid) {
            AppLog.i("TicketInfoValidation: All fields are valid.")
        } else {
            AppLog.i("TicketInfoValidation: Some fields are invalid. Check log for details.")
        }

        return allValid
    }

    // Check if all ticket lines are valid based on game rules
    private fun areAllLinesValid(ticket: TicketInfo): Boolean {
        // An empty line list counts as all valid.
        return ticket.lines.all { it.isValid }
    }


    //Verifies that the number of lines is between 1 and 10.
    //validationResult.numberOfLinesValid: numberOfLinesValid == true means number of lines is between 1 and 10 and numberOfLinesValid == false means number of lines is either < 1 or > 10
    private fun isNumberOfLinesValid(ticket: TicketInfo): Boolean {
        // Both bounds are inclusive.
        return ticket.numberOfLines in 1..10
    }



    // Verifies that the price is equal to the product of the number of lines, the price of each line, and the number of draws.
    // Simple validation check to see if the ticket price matches the expected price based on the structure
    private fun isPriceValid(ticket: TicketInfo, isDrawPlus: Boolean): Boolean {
        if (!isDrawPlus) {
            return true
        }
        // This uses the parsed lines list, while isPriceMultipleValid uses numberOfLines, so the
        // two checks can count lines differently.
        val numLines = ticket.lines.size
        // A non-numeric draw count is treated as one draw.
        val numDraws = ticket.numberOfDraws.toIntOrNull() ?: 1
        // Calculate the price for a single play. Initialize to the base price
        var linePrice = 2
        //For Powerball, the price per line depends on the multiplier and double play options
        if (ticket.game == "Powerball") {
            val multiply = ticket.multiplier.lowercase()  // Normalize case
            val double = ticket.doublePlay.lowercase()
            linePrice = when {
                multiply.contains("yes", ignoreCase = true) && double.contains("yes", ignoreCase = true) -> 4
                // doublePlay must equal "no" exactly for 3; multiplier "yes" with any other
                // non-"yes" double play value costs 2. Example: 2 lines, multiplier yes, double
                // play no, 3 draws gives 2*3*3 = 18.
                multiply.contains("yes", ignoreCase = true) && double == "no" -> 3
                else -> 2
            }
        }

        // Game names match exactly and case-sensitively; any other game keeps a line price of 2.
        if (ticket.game == "MegaMillion") {
            val multiply = ticket.multiplier.lowercase()  // Normalize case
            linePrice = when {
                multiply.contains("yes", ignoreCase = true) -> 3
                else -> 2
            }
        }


        val expectedPrice = (numLines * linePrice * numDraws)
        AppLog.d("numLines:${numLines}, numDraws:${numDraws}, linePrice:${linePrice}, ticketPrice:${ticket.price}, expectedPrice:${expectedPrice} ")
        // A non-numeric price becomes null and never matches.
        return expectedPrice == ticket.price.toIntOrNull()
    }

    // Verifies that the number of lines is between 1 and 10 and that the ticket price
    // is divisible by 2, 3 or 4.
    private fun isPriceMultipleValid(ticket: TicketInfo, isDrawPlus: Boolean): Boolean {
        if (!isDrawPlus) {
            return true
        }
        if (ticket.numberOfLines in 1..10) { //check if lines are in 1..10
            // Example: 9 passes because it divides by 3; 7 fails.
            val price = ticket.price.toIntOrNull() ?: return false // A price that is not a number fails the check
            return price % 2 == 0 || price % 3 == 0 || price % 4 == 0 // Should return `true` for price values like 4, 6, and 8
        }
        return false //If the number of lines is out of range, the check fails.
    }

    /**
     * Validates the ticket lines, the draw date, the number of lines and the price,
     * and stores the results in the ticket's validation result.
     *
     * @param ticketInfo The ticket information to be validated.
     * @return The updated TicketInfo object with validation results.
     */
    fun validateTicket(ticketInfo: TicketInfo, isDrawPlus: Boolean): TicketInfo {
        // Validate all ticket lines and update line.isValid of each line
        val validatedTicket = validateLines(ticketInfo)

        // Check the validity of the ticket's draw date
        val isDateValid = isDateValid(ticketInfo)
        // Verifies that the number of lines is between 1 and 10.
        val isNumberOfLinesValid = isNumberOfLinesValid(validatedTicket)

        // Check if all ticket lines are individually valid based on the isValid field of each line
        val numLinesValidForAll = areAllLinesValid(validatedTicket)

        // Check that the number of lines is in range and the price is divisible by 2, 3 or 4.
        val numLinesValidForPrice = isPriceMultipleValid(validatedTicket, isDrawPlus)

        // Check if the ticket's price matches the expected value based on the calculated structure.
        val numLinesCheckForPrice = isPriceValid(validatedTicket, isDrawPlus)

        // Aggregate the validation result based on various checks
        val allValidAndComplete = numLinesCheckForPrice && numLinesValidForAll

        // Update TicketInfo with the validation result
        validatedTicket.validationResult.dateIsValid = isDateValid
        validatedTicket.validationResult.numberOfLinesValid = isNumberOfLinesValid
        // numLinesValidForAll receives the price-match result, not the per-line result.
        validatedTicket.validationResult.numLinesValidForAll = numLinesCheckForPrice
        validatedTicket.validationResult.numLinesValidForPrice = numLinesValidForPrice

        // Passed combines only the price match and the per-line checks; the date and line-count
        // results are stored but not part of it.
        AppLog.i("TicketValidation: Passed: $allValidAndComplete")
        AppLog.i("TicketValidation: Date IsValid: $isDateValid")
        AppLog.i("TicketValidation: Number of Lines Valid: $isNumberOfLinesValid")
        AppLog.i("TicketValidation: All Lines Valid: $numLinesValidForAll")
        AppLog.i("TicketValidation: Num Lines Valid for Price: $numLinesValidForPrice")
        AppLog.i("TicketValidation: Num Lines Valid for All: $numLinesCheckForPrice")
        // Check if all fields in TicketInfo are valid to see if ticket played completely
        if (areFieldsValid(validatedTicket) && allValidAndComplete) {
            // only set once here to true when all is valid
            validatedTicket.validationResult.allValidAndComplete = allValidAndComplete
            AppLog.i("TicketValidation: All criteria met. Marking as all valid and complete.")
        } else {
            // This branch leaves allValidAndComplete as it was.
            AppLog.i("TicketValidation: Not all criteria met or not overall valid.")
        }
        // This is the same instance that was passed in, modified in place by validateLines.
        return validatedTicket
    }

    // Validate and add the result to TicketInfo to update the line.isValid
    fun validateLines(ticketInfo: TicketInfo): TicketInfo {

        // Tokens that are not integers, including empty ones from repeated spaces, are dropped
        // before counting.
        for (line in ticketInfo.lines) {
            val numbersList = line.numbers
                .split(" ")
                .mapNotNull { it.toIntOrNull() }

            // A line needs exactly six numbers: five white numbers, then the special number.
            if (numbersList.size != 6) {
                line.isValid = false
                continue
            }

            // Games other than the two named use 1..70 for white numbers and 1..26 for the special
            // number.
            val whiteRange = when (ticketInfo.game) {
                "Powerball" -> 1..69
                "MegaMillion" -> 1..70
                else -> 1..70
            }

            val powerballRange = when (ticketInfo.game) {
                "Powerball" -> 1..26
                "MegaMillion" -> 1..25
                else -> 1..26
            }

            val whiteNumbers = numbersList.subList(0, 5)
            val powerballNumber = numbersList.last()

            // distinct keeps first occurrences in order, so this holds only when no white number
            // repeats, for example [3, 3, 9, 12, 40] fails.
            val isWhiteNumbersDistinct = whiteNumbers.distinct() == whiteNumbers
            val isWhiteNumbersInRange = whiteNumbers.all { it in whiteRange }
            val isPowerballInRange = powerballNumber in powerballRange
            val areWhiteNumbersUnique = whiteNumbers.toSet().size == 5


            // line.isValid indicates if all necessary numbers are present and
            // white numbers are within the range, distinct, and the last number
            // (the special number) is within its range.
            line.isValid = isWhiteNumbersDistinct && isWhiteNumbersInRange && isPowerballInRange && areWhiteNumbersUnique
        }


        return ticketInfo
    }

    // Checks that the draw date has the format yyyy-MM-dd and falls on a draw day of the game
    private fun isDateValid(ticket: TicketInfo): Boolean {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

        // Attempt to parse the date, return false if there is a format error
        AppLog.d("Checking if date is valid: " + ticket.drawDate)
        // Any parse failure, including a "NOT FOUND" value, makes the date invalid.
        val date: LocalDate = try {
            LocalDate.parse(ticket.drawDate, formatter)
        } catch (e: Exception) {
            AppLog.w("Invalid date format " + ticket.drawDate)
            return false
        }
        // Determine if the draw date corresponds to a valid lottery day based on the lottery type.
        // - For Powerball, valid draw days are Monday, Wednesday, and Saturday.
        // - For MegaMillion, valid draw days are Tuesday and Friday.
        val isValidDate = when (ticket.game) {
            "Powerball" -> listOf(
                DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.SATURDAY).contains(date.dayOfWeek)
            "MegaMillion" -> listOf(DayOfWeek.TUESDAY, DayOfWeek.FRIDAY).contains(date.dayOfWeek)
            else -> true
        }
        // Games other than the two named accept any day of the week.
        return isValidDate
    }
}
