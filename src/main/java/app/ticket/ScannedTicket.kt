/*
 * Merges repeated scans of one ticket, each a TicketInfo frame, into a single consolidated result,
 * with draw settings defaulted from shared preferences. Each frame goes through addTicket, which
 * stores it and slots its valid lines into uniqueLines by position. updateSummary then votes
 * across all stored frames for date, game, price and line count, and decides allComplete.
 * numberOfLines is only changed by updateSummary, so a frame's lines are merged only if its line
 * count matches the count derived from earlier frames. reset clears the scan state and reloads
 * preferences.
 */
package app.ticket

import android.content.Context
import app.ocr.StateRegistry
import logging.AppLog
import java.text.SimpleDateFormat
import java.util.Locale

class ScannedTicket(
    private val file: String, private val context: Context
) {
    /**
     * Holds every frame added since the last reset, whatever its line count; the summary votes and
     * the line-position votes both read from it.
     */
    var scannedTickets: MutableList<TicketInfo> = mutableListOf()
        private set

    private var passedCount = 0
    private var failedCount = 0

    var allComplete = false
        private set

    private var allLinesValidCount = 0

    var drawDate: String = "NOT FOUND"
        private set
    var state: String = "NOT FOUND"
        private set
    var stateType: String = "State"
        private set
    var game: String = "NOT FOUND"
    var price: String = "0"
        private set
    var numberOfLines: Int = 1
        private set
    var multiplier: String = "N0"
        private set
    var doublePlay: String = "NO"
        private set
    var numberOfDraws: String = "1"
        private set
    /**
     * One slot per line position (index = id - 1); gaps are filled with a placeholder line until a
     * valid line lands there.
     */
    var uniqueLines: MutableList<TicketLine> = mutableListOf()
        private set
    val autoDetectLines = true
    val isAutoDetectLines: Boolean
        get() = autoDetectLines

    /** The number of draws as the result screen reads it. */
    val numDraws: String
        get() = numberOfDraws

    init {
        loadPreferences()
    }

    /**
     * Finds the most frequently assigned position for the given line numbers.
     */
    private fun mostFrequentPosition(lineNumber: String): Int {
        // Keys are zero-based slot indexes and values are how often that index was seen. Lines
        // from every stored frame count, including invalid ones and the frame just added.
        val linePositionFrequency = mutableMapOf<Int, Int>()

        for (ticket in scannedTickets) {
            for (line in ticket.lines) {
                if (line.numbers == lineNumber) {
                    val index = line.id.toInt() - 1
                    linePositionFrequency[index] = (linePositionFrequency[index] ?: 0) + 1
                }
            }
        }

        // On a tie, the index counted first wins, because the map keeps insertion order and
        // maxByOrNull keeps the first maximum. Returns 0 when no line matches.
        return linePositionFrequency.entries.maxByOrNull { it.value }?.key ?: 0
    }

    private fun loadPreferences() {
        val sharedPrefs = context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE)
        val stateCode = sharedPrefs.getString("state", "CA") ?: "CA"
        val registry = StateRegistry()
        // An unknown code falls back to "Default" and "State". This also overwrites the "N0"
        // initial multiplier and the other field defaults on construction.
        this.state = registry.getStateByShortName(stateCode)?.stateName ?: "Default"
        this.stateType = registry.getStateByShortName(stateCode)?.shortName ?: "State"
        this.numberOfDraws = sharedPrefs.getInt("numDraws", 1).toString()
        this.multiplier = if (sharedPrefs.getBoolean("isMultiplier", false)) "YES" else "NO"
        this.doublePlay = if (sharedPrefs.getBoolean("isDoublePlay", false)) "YES" else "NO"
    }

    fun addTicket(newTicket: TicketInfo) {

        // Placeholder marking an empty slot; later steps detect empty slots by comparing against
        // it.
        val defaultLine = TicketLine("0", "00 00 00 00 00 00", false, 0.0)

        // Every frame is kept for the summary (dates, game and price votes, line positions).
        scannedTickets.add(newTicket)

        // Log the lines of the new ticket
        for (line in newTicket.lines) {
            if (line != null) {
                AppLog.debug("LineDebug: TicketInfo Line ID: ${line.id}, Numbers: ${line.numbers}, Valid: ${line.valid}, Confidence: ${line.confidence}")
            } else {
                AppLog.debug("LineDebug: TicketInfo Line is null")
            }
        }

        // Only aggregate lines into ScannedTicket if newTicket.numberOfLines matches the current numberOfLines
        if (newTicket.numberOfLines == numberOfLines) {

            // Add to unique lines
            for (line in newTicket.lines) {

                // We only want to keep track of valid lines
                if (!line.valid) {
                    AppLog.debug("LineDebug: Invalid Line, skipping:  " + line)
                    continue
                }

                // Pads the list so the slot exists. For example, line id "3" on an empty list adds
                // three placeholders and writes index 2.
                var index = line.id.toInt() - 1
                // Make sure our ScannedTicket list is long enough for this index
                while (uniqueLines.size <= index) {
                    uniqueLines.add(defaultLine)
                }

                // Check if the line numbers already exist in uniqueLines
                val existingLine = uniqueLines.find { it.numbers == line.numbers }
                // The same numbers already sit in some slot. The line is never duplicated; it is
                // either left alone or moved.
                if (existingLine != null) {
                    AppLog.debug("LineDebug: Line already in list")

                    // Get current position
                    val currentPosition = uniqueLines.indexOfFirst { it.numbers == line.numbers }

                    if (currentPosition == index) {
                        AppLog.debug("LineDebug: Line is in same position, do not need to add")
                        continue // Do nothing
                    }

                    // The line moves to the position most frames reported for it. Whatever
                    // occupied that slot is overwritten, and the old slot becomes a placeholder.
                    val targetPosition = mostFrequentPosition(line.numbers)

                    if (targetPosition == currentPosition) {
                        continue
                    }
                    uniqueLines[targetPosition] = uniqueLines[currentPosition]
                    uniqueLines[currentPosition] = defaultLine

                    AppLog.debug("LineDebug: Moved line ${line.numbers} to index $targetPosition")
                } else if (uniqueLines[index] == defaultLine) {
                    uniqueLines[index] = line
                    AppLog.debug("LineDebug: Setting Line " + (index + 1) + " to : " + line)
                } else {
                    // If the slot is already filled, compare confidence and replace if higher
                    if (line.confidence > uniqueLines[index].confidence) {
                        AppLog.debug("LineDebug: Confidence of new line (${line.id}) is higher (${line.confidence} vs ${uniqueLines[index].confidence}), replacing")
                        uniqueLines[index] = line
                    }
                }
            }
        } else {
            AppLog.debug("LineDebug: Not adding lines to ScannedTicket as numberOfLines is wrong: " + newTicket.numberOfLines)
        }

        for (line in uniqueLines) {
            if (line != null) {
                AppLog.debug("LineDebug: ScannedTicket Line ID: ${line.id}, Numbers: ${line.numbers}, Valid: ${line.valid}, Confidence: ${line.confidence}")
            } else {
                AppLog.debug("LineDebug: ScannedTicket Line is null")
            }
        }
    }

    fun validateFields(): Boolean {
        val fields = listOf(
            "game" to game,
            "drawDate" to drawDate
        )

        var isValid = true
        for ((fieldName, value) in fields) {
            // A field fails if it is "not found" or "invalid" in any case, or exactly "0".
            if (value.equals("not found", ignoreCase = true) || value.equals(
                    "invalid", ignoreCase = true
                ) || value == "0"
            ) {
                AppLog.debug("ScannedTicketValidation: Invalid field: $fieldName = $value")
                isValid = false
            }
        }

        if (isValid) {
            AppLog.debug("ScannedTicketValidation: All fields are valid.")
        } else {
            AppLog.debug("ScannedTicketValidation: Some fields are invalid. Check log for details.")
        }
        return isValid
    }

    fun hasEnoughValidLines(): Boolean {
        if (uniqueLines.isEmpty()) {
            AppLog.info("Unique lines is empty")
            return false
        }

        // Counts placeholders too if they are valid, so it compares filled slots against
        // numberOfLines rather than checking each position.
        val numberOfValidLines = uniqueLines.count { it != null && it.valid }
        AppLog.info("numberOfValidLines: $numberOfValidLines, numberOfLines: $numberOfLines")

        if (numberOfValidLines >= this.numberOfLines) {
            // Each successful call bumps this counter. updateSummary uses it as a "seen enough
            // lines repeatedly" signal, so extra calls change its outcome.
            allLinesValidCount += 1
            return true
        } else {
            return false
        }
    }

    fun printInfo() {
        AppLog.info("ScannedTicket Info:")
        AppLog.info("File: $file")
        AppLog.info("Draw Date: $drawDate")
        AppLog.info("State: $state")
        AppLog.info("Game: $game")
        AppLog.info("Price: $price")
        AppLog.info("Number of Lines: $numberOfLines")
        AppLog.info("Multiplier: $multiplier")
        AppLog.info("Double Play: $doublePlay")
        AppLog.info("Number of Draws: $numberOfDraws")
        AppLog.info("Unique Lines:")
        uniqueLines.forEach { line ->
            AppLog.info("\t$line")
        }
        AppLog.info("All Complete: $allComplete")
    }

    fun countValidLines(): Int {
        val validCount = uniqueLines.count { it.valid }
        // Clamped to numberOfLines. For example, 7 valid slots with numberOfLines 5 yields 5.
        return if (validCount <= numberOfLines) validCount else numberOfLines
    }

    fun reset() {
        AppLog.debug("Before reset - TicketInfo: ${uniqueLines.joinToString { "$it" }}")
        // Assigns a fresh list rather than clearing, so a caller still holding the old list keeps
        // its contents. uniqueLines is cleared in place below.
        scannedTickets = mutableListOf()

        passedCount = 0
        failedCount = 0

        drawDate = "NOT FOUND"
        game = "NOT FOUND"
        price = "0"
        uniqueLines.clear()
        allComplete = false
        allLinesValidCount = 0

        // numberOfLines is not reset here; it keeps the last detected value. state, draws,
        // multiplier and double play come back from preferences.
        loadPreferences()
        AppLog.debug("After reset - TicketInfo: ${uniqueLines.joinToString { "$it" }}")
    }

    fun updateSummary() {
        passedCount = scannedTickets.count { t -> t.validationResult.isPassed }
        failedCount = scannedTickets.count { t -> !t.validationResult.isPassed }

        AppLog.debug("Passed count:" + passedCount)
        AppLog.debug("Failed count:" + failedCount)

        // Only frames whose validation accepted the date are considered; "NOT FOUND" strings are
        // excluded as well.
        val validDates =
            scannedTickets.filter { t -> t.validationResult.hasValidDate && t.drawDate != "NOT FOUND" }
                .map { t -> t.drawDate }
        if (validDates.isEmpty()) {
            AppLog.debug("Valid Dates empty")
        }

        AppLog.debug("All Valid Dates: " + validDates.joinToString { it })
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        // Dates that do not parse as yyyy-MM-dd are dropped. The earliest remaining date is
        // reformatted into drawDate; if none remain, drawDate keeps its previous value.
        val earliestDate = validDates.mapNotNull {
            try {
                formatter.parse(it)
            } catch (e: Exception) {
                null
            }
        }.minOrNull()

        AppLog.debug("Earliest Date: " + earliestDate)

        if (earliestDate != null) {
            drawDate = formatter.format(earliestDate)
        }

        // Majority vote over the frames. eachCount keeps first-seen order, so on a tie the game
        // seen first wins.
        val mostFrequentGame =
            scannedTickets.map { t -> t.game }.filter { d -> d != "NOT FOUND" && !d.equals("invalid", ignoreCase = true) }
                .groupingBy { h -> h }.eachCount().maxByOrNull { it.value }?.key

        if (mostFrequentGame != null) {
            game = mostFrequentGame
        }

        val completeTickets =
            scannedTickets.filter { it -> it.validationResult.isComplete }
        // The first complete frame supplies price, multiplier, double play and draws together.
        // Without one, only price is voted, and "0" is excluded as a vote.
        if (completeTickets.isNotEmpty()) {
            AppLog.info("A complete ticket was found")
            price = completeTickets[0].price
            multiplier = completeTickets[0].multiplier
            doublePlay = completeTickets[0].doublePlay
            numberOfDraws = completeTickets[0].numberOfDraws
        } else {
            val mostFrequentPrice = scannedTickets.map { t -> t.price }
                .filter { p -> p != "NOT FOUND" && p != "0" && !p.equals("invalid", ignoreCase = true) }
                .groupingBy { l -> l }.eachCount().maxByOrNull { it.value }?.key

            if (mostFrequentPrice != null) {
                price = mostFrequentPrice
            }
        }


        AppLog.debug("LineDebug: Current number of lines in ScannedTicket: " + this.numberOfLines)
        // Takes the largest plausible count (1 to 10) among the last five frames. For example,
        // counts [2,5,3,3,3,3] give last five [5,3,3,3,3], so the result is 5. This governs which
        // later frames addTicket merges.
        val longestLineNumber =
            scannedTickets.map { it.numberOfLines }.filter { it in 1..10 }.takeLast(5).maxOrNull()

        if (autoDetectLines && longestLineNumber != null) {
            numberOfLines = longestLineNumber
            AppLog.debug("LineDebug: Setting number of lines to " + numberOfLines)
        } else {
            AppLog.debug("LineDebug: Number of lines preset to " + numberOfLines)
        }

        AppLog.info("allLinesValidCount; $allLinesValidCount")

        // If the fields fail, hasEnoughValidLines runs in the second test and increments the
        // counter there. With invalid fields, allComplete becomes true on the third summary that
        // finds enough lines (counter 1, 2, 3). Once true, allComplete is only cleared by reset.
        if (validateFields() && hasEnoughValidLines()) {
            allComplete = true
        } else if (hasEnoughValidLines() && allLinesValidCount > 2){
            // Accept the ticket once enough valid lines were seen repeatedly, even if some fields are invalid
            allComplete = true
        }

        printInfo()
    }

}
