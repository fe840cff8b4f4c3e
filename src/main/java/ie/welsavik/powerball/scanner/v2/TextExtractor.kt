/*
 * Turns detector results into a read ticket. For each detection it filters the boxes, normalises
 * the line boxes, crops and preprocesses each box with a per-state StateConfig, and hands it to
 * VisionTextProcessor. It fills one TicketInfo from the recognizeText callbacks, then merges it
 * with the ScannedTicket, validates it and passes it to the TicketListener.
 * SyncFlags.detectorIsEnabled is the shared gate. onDetected only starts extraction while the flag
 * is true and clears it first. The flag is set back to true when there is nothing to read, when
 * nothing was detected, or in the callback that delivers the last outstanding box. The counters
 * and the tickets list persist across detections, and the size of tickets changes how later line
 * crops are preprocessed.
 */
package ie.welsavik.powerball.scanner.v2

import android.content.Context
import android.graphics.Bitmap
import logging.AppLog as Log
import app.ocr.BoundingBox
import app.ocr.GsonContextHolder
import app.ocr.ImagePreprocessor
import app.ocr.StateConfig
import app.ocr.StateRegistry
import app.ocr.SyncFlags
import app.ocr.TextCorrector
import app.ocr.TicketLabels
import app.ocr.VisionTextProcessor
import app.ticket.ScannedTicket
import app.ticket.TicketInfo
import app.ticket.TicketLine
import app.ticket.TicketUpdater
import app.ticket.TicketValidator
import app.ticket.ValidationResult
import com.google.gson.GsonBuilder
import com.google.mlkit.vision.common.InputImage
import kotlin.math.min
import kotlin.math.sqrt

/**
 * One instance serves every detection, so its counters, tickets list and timestamps accumulate
 * across tickets rather than being reset per image.
 */
class TextExtractor(
    private val context: Context,
    private val listener: TicketListener
) : TicketDetector.DetectionListener {
    /**
     * Bumped in processCleanedTicket according to validationResult.dateIsValid, and sent to the
     * listener as running totals with every ticket.
     */
    private var validCount = 0
    private var invalidCount = 0
    /**
     * Reset at the start of each extraction. preprocessBox adds the milliseconds spent on
     * contrast, adaptive threshold and resize steps to it.
     */
    private var enhanceTimeMs = 0

    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val ticketStore = GsonContextHolder<MutableList<TicketInfo>>(context, gson)

    /**
     * Counts every onDetected call, including calls skipped because the detector flag was already
     * false.
     */
    private var detectionCount = 0
    private var fileName = "none"
    /**
     * Only incremented when extraction reaches the end of its loop, not on the early return for an
     * empty box list.
     */
    private var batchCounter = 1 // Counts finished extraction batches

    /**
     * Every finished ticket is appended here. The list's size gates extra line preprocessing in
     * preprocessBox, which runs only when more than 5 tickets exist and the count is even (6, 8,
     * 10, …).
     */
    private val tickets = mutableListOf<TicketInfo>()
    /**
     * Reset before each box is preprocessed and again in each recognition callback, so a logged
     * recognition time runs from the most recent reset, which may belong to another box.
     */
    var lastTimestamp = System.currentTimeMillis()

    private var ready = true


    /**
     * Queried once per extraction with the scanned state name. An unknown state falls back to a
     * default StateConfig.
     */
    private val stateProvider = StateRegistry()


    /* Widens every line box to the widest one and aligns all of them to the leftmost x1 */
    fun normalizeBoxes(lines: List<BoundingBox>): List<BoundingBox> {
        // Find the maximum width among all boxes
        val maxWidth = lines.maxOfOrNull { it.width } ?: 0f

        // Find the smallest x1 among all boxes
        val left = lines.minOfOrNull { it.x1 } ?: 0.01f


        // The boxes are changed in place below, so these two log passes show each box before and
        // after normalisation.
        for (line in lines) {
            Log.info(
                "Lines Unmodified: " +
                        "Class: ${line.className}, " +
                        "Confidence: ${line.confidence}, " +
                        "X1: ${line.x1}, " +
                        "Y1: ${line.y1}, " +
                        "Width: ${line.width}, " +
                        "Height: ${line.height}"
            )
        }

        // First pass to cap the max width and adjust the x1 position
        for (line in lines) {
            // Every width becomes 1.25 × the widest box, capped. For example, a max of 0.6 gives
            // 0.75, and a max of 0.85 gives 1.0625, which is capped to 0.999. x1 + width may then
            // pass 1.0; cropToBox clips the width to the bitmap edge.
            line.width = (maxWidth * 1.25).toFloat().coerceAtMost(0.999f) // Cap width at 0.999
            // All boxes share the leftmost x1, with a floor of 0.0001. An empty list skips both
            // loops, so the fallback values are never applied.
            line.x1 = left.coerceAtLeast(0.0001f) // Set x1 to be at least 0.0001
        }


        // Second pass to log the modified lines
        for (line in lines) {
            Log.info(
                "Lines Modified: " +
                        "Class: ${line.className}, " +
                        "Confidence: ${line.confidence}, " +
                        "X1: ${line.x1}, " +
                        "Y1: ${line.y1}, " +
                        "Width: ${line.width}, " +
                        "Height: ${line.height}"
            )
        }
        // Returns the same list instance. Its BoundingBox objects are the ones the caller passed
        // in, so those are modified too.
        return lines
    }


    /**
     * onBitmapReady receives preview crops during extraction. onTicketReady is called once per
     * completed ticket, and its first argument receives formatTicket's text, not the file name.
     */
    interface TicketListener {
        // bitmap: the processed ticket image
        fun onBitmapReady(bitmap: Bitmap)

        // ticketText: the extracted ticket data
        fun onTicketReady(fileName: String, ticketText: TicketInfo, validCount:Int, invalidCount:Int)
    }


    /*
    * Scales the crop by the state config's factor for its class
    * */
    fun enhanceByClass(
        bitmap: Bitmap,
        clsName: String,
        config: StateConfig,
        bp: ImagePreprocessor
    ): Bitmap {
        // Classes not listed in the when, such as state or game-name boxes, come back unchanged.
        var processedBitmap = bitmap

        // Each listed class passes its own StateConfig factor to scaleByFactor.
        when (clsName) {
            "Multiplier" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.multiplierHeight)
            "DoublePlay" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.doublePlayHeight)
            "NumberOfDraws" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.numberOfDrawsHeight)
            "DrawDate" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.drawDateHeight)
            "Price" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.priceHeight)
            "Printed" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.printedHeight)
            "Line" ->
                processedBitmap = bp.scaleByFactor(processedBitmap, config.lineHeight)
        }

        return processedBitmap
    }

    /**
     * Returns only the boxes whose top-left corner lies closer than [threshold]
     * (Euclidean distance) to the top-left corner of at least one other box.
     * Boxes without such a neighbour are logged and dropped.
     *
     * Coordinates are normalized (0.0..1.0).
     */
    fun removeIsolatedBoxes(boundingBoxes: List<BoundingBox>, threshold: Float = 0.10f): List<BoundingBox> {
        // Compares every pair, so the cost grows with the square of the box count. Two boxes far
        // apart are both dropped, which leaves an empty result.
        val kept = mutableListOf<BoundingBox>()

        // A single box is returned as it is
        if (boundingBoxes.size <= 1) return boundingBoxes

        // Example with threshold 0.10: tops at (0.1, 0.10), (0.1, 0.15) and (0.1, 0.50). The first
        // two are 0.05 apart and are kept. The third is at least 0.35 from the others and is
        // dropped.
        for (i in boundingBoxes.indices) {
            var isDetached = true
            for (j in boundingBoxes.indices) {
                if (i == j) continue

                // Calculate Euclidean distance between top-left corners
                val dx = boundingBoxes[i].x1 - boundingBoxes[j].x1
                val dy = boundingBoxes[i].y1 - boundingBoxes[j].y1
                val distance = sqrt((dx * dx + dy * dy).toDouble()).toFloat()

                // The test is strictly less than, so a neighbour at exactly the threshold distance
                // still counts as detached.
                if (distance < threshold) {
                    isDetached = false
                    break
                }
            }

            if (!isDetached) {
                kept.add(boundingBoxes[i])
            }
            else
            {
                Log.debug("RemoveIsolatedBoxes: x1: ${boundingBoxes[i].x1} y1: ${boundingBoxes[i].y1}")

            }
        }

        // Kept boxes retain their input order, so the top-to-bottom sort done by the caller
        // survives.
        return kept
    }


    private fun extractTextFromBoxes(
        sortedBoxes: List<BoundingBox>,
        bitmap: Bitmap,
        fileName: String,
        stateData: ScannedTicket
    ) {
        // Runs synchronously from onDetected, after the detector flag has been cleared, so the
        // flag must be restored on every path that finishes reading.
        enhanceTimeMs=0
        for (sBox in sortedBoxes) {
            Log.info(
                "UnSortedBoxes: " +
                    "Class: ${sBox.className}, " +
                    "Confidence: ${sBox.confidence}, " +
                    "X1: ${sBox.x1}, " +
                    "Y1: ${sBox.y1}, " +
                    "Width: ${sBox.width}, " +
                    "Height: ${sBox.height}"
            )
        }

        // The game and state come from the first matching box only. Header classes match with
        // contains, while line boxes below need the exact name "Line".
        val nameBoxList = sortedBoxes.filter { TicketLabels.TICKET_LABELS.contains(it.className) }
        val stateNameList = sortedBoxes.filter { it.className.contains("State") }
        val multiplierBoxList = sortedBoxes.filter { it.className.contains("Multiplier") }
        val doublePlayBoxList = sortedBoxes.filter { it.className.contains("DoublePlay") }
        val priceBoxList = sortedBoxes.filter { it.className.contains("Price") }
        val printedBoxList = sortedBoxes.filter { it.className.contains("Printed") }
        val drawDateBoxList = sortedBoxes.filter { it.className.contains("DrawDate") }
        val numberOfDrawsBoxList = sortedBoxes.filter { it.className.contains("NumberOfDraws") }
        val diagonalBoxList = sortedBoxes.filter { it.className == ("Line") } //Filter out all but the diagonals


        // Sort line boxes top to bottom
        val diagonalBoxes = diagonalBoxList.sortedWith(compareBy { it.y1 })

        // After normalisation every line box has the same x1, so the isolation check that follows
        // measures only the vertical gap between line tops.
        var sorted = normalizeBoxes(diagonalBoxes)
        // The filtered count becomes numberOfLines on the ticket, and only these lines are read.
        sorted = removeIsolatedBoxes(sorted)




        // Order matters: header fields first, then lines. Completion waits for the text of every
        // box, whatever order the callbacks arrive in.
        val boxList = mutableListOf<BoundingBox>()
        // Add items to a list if they are missing in the ScannedTicket data
        if (stateData.price == "NOT FOUND" || stateData.price == "0") {
            // Price is re-read when the scanned value is "NOT FOUND" or "0". The other header
            // fields below are re-read only on "NOT FOUND".
            boxList.addAll(priceBoxList)
        }else{
            Log.debug("Scanned ticket price is ${stateData.price}")
        }

            // Header boxes are queued before the line boxes, so the loop preprocesses all headers
            // first.
            if (stateData.drawDate == "NOT FOUND") {
            boxList.addAll(drawDateBoxList)
        }else{
            Log.debug("Scanned ticket draw date is ${stateData.drawDate}")
        }

        if (stateData.numberOfDraws == "NOT FOUND") {
            boxList.addAll(numberOfDrawsBoxList)
        }
        if (stateData.multiplier == "NOT FOUND") {
            boxList.addAll(multiplierBoxList)
        }
        if (stateData.doublePlay == "NOT FOUND") {
            boxList.addAll(doublePlayBoxList)
        }

        // Add sorted items 1 by 1 in order for processing.
        boxList.addAll(sorted)

        // Nothing left to read: re-enable the detector
        if(boxList.isEmpty()){
            Log.debug("Sync: No relevant areas found to check for text, setting detectorIsEnabled to TRUE")
            // One of the two places extraction turns the flag back on; the other is the callback
            // that brings the last outstanding box.
            SyncFlags.detectorIsEnabled = true
            // Returns without calling the listener and without incrementing batchCounter.
            return
        }

        // What to add from above if its needed (This only looks at relevant items, boxes)
        for (sBox in boxList) {
            Log.info(
                "SortedBoxes: " +
                    "Class: ${sBox.className}, " +
                    "Confidence: ${sBox.confidence}, " +
                    "X1: ${sBox.x1}, " +
                    "Y1: ${sBox.y1}, " +
                    "Width: ${sBox.width}, " +
                    "Height: ${sBox.height}"
            )
        }

        // Store details due to async call
        var ticket : TicketInfo = TicketInfo(
            file = fileName,
            game = if (nameBoxList.isNotEmpty()) nameBoxList[0].className else "NOT FOUND",
            state = if (stateNameList.isNotEmpty()) stateNameList[0].className.replace("State", "") else "NOT FOUND",
            price = if (priceBoxList.isNotEmpty()) "PENDING" else "NOT FOUND",
            printed = if (printedBoxList.isNotEmpty()) "PENDING" else "NOT FOUND",
            numberOfLines = sorted.size,
            drawDate = if (drawDateBoxList.isNotEmpty()) "PENDING" else "NOT FOUND",
            numberOfDraws = if (numberOfDrawsBoxList.isNotEmpty()) "PENDING" else "NOT FOUND",
            multiplier = if (multiplierBoxList.isNotEmpty()) "PENDING" else "NOT FOUND",
            doublePlay = if (doublePlayBoxList.isNotEmpty()) "PENDING" else "NOT FOUND",
            lines = mutableListOf(), // Initialize with an empty list
            validationResult = ValidationResult()
        )




        // Counts line boxes in loop order. Because lines come after the headers, the first line
        // box brings it to 1.
        var diagonalCount = 0
        // Captured by every callback and decremented once per callback. Only the callback that
        // brings it to 0 finishes the ticket, whatever order the callbacks arrive in.
        var pendingBoxes = boxList.size

        // CONFIG
        var config: StateConfig = stateProvider.getStateByName(stateData.state) ?: StateConfig()

        // Cropping and preprocessing happen here, box by box. Recognition results come back
        // through the callback passed to recognizeText.
        boxList.forEachIndexed { _, box ->

            lastTimestamp = System.currentTimeMillis()
             val preProcessedBox = preprocessBox(bitmap, box, config)
            if (box.className == "Line") {
                diagonalCount++
            }

            // Push a preview of the first line box, or of any box while no line has been read
            if (diagonalCount == 1) {
                // Header boxes are previewed while no line has been recorded, then the first line
                // box is previewed. Later boxes are previewed only while ticket.lines is still
                // empty.
                notifyBitmap(preProcessedBox)
            } else if (ticket.lines.size == 0) {
                notifyBitmap(preProcessedBox)
            }



            val image = InputImage.fromBitmap(preProcessedBox, 0)

            if (box.className == "DrawDate") {
            } else if (box.className == "Line" && diagonalCount < 3) {
                tickets.size
            }

            val veryLowConfidence = 0.35
            // A new processor is built for every box, each with the same config.
            val textRecognizer = VisionTextProcessor(config)

            textRecognizer.recognizeText(image, veryLowConfidence, config, box.className) { rawText, confidence ->

                Log.info(
                    "TextExtractorTime: Time taken for text recognition: ${box.className}:  " +
                            "${System.currentTimeMillis() - lastTimestamp} ms"
                )
                lastTimestamp = System.currentTimeMillis()
                // Header fields keep the raw OCR text; only line boxes go through TextCorrector.
                var boxTextExtracted = rawText


                if (box.className == "Line"){
                    val lineProcessor = TextCorrector(config)
                    boxTextExtracted = lineProcessor.correctText(rawText)


                }


                if (box.className == "Line") {

                    // The id is 1 plus the number of lines already recorded, so ids follow
                    // callback arrival order.
                    val ticketLine = TicketLine(
                        id = (ticket.lines.size + 1).toString(),
                        numbers = boxTextExtracted,  // Overwritten Later
                        valid = false,
                        confidence = confidence
                    )
                    ticket.lines.add(ticketLine)
                    Log.debug("TextExtractor Numbers: Numbers : $boxTextExtracted")
                } else {
                    Log.info("TextExtractor: ${box.className} : $boxTextExtracted")
                    // Replaces the field's "PENDING" placeholder with the recognised text.
                    applyTicketField(
                        className = box.className,
                        rawText = boxTextExtracted,
                        ticket = ticket
                    )

                    if (box.className == "DrawDate") {
                        // Runs right after the OCR draw date is written, passing the scanned
                        // ticket data along with the ticket.
                        TicketUpdater.applyDrawDate(ticket, stateData)
                    }
                }

                // After the text of every box has arrived
                if (--pendingBoxes == 0) {

                    // Appended before cleaning and validation, so the new size already affects
                    // preprocessing in the next extraction.
                    tickets.add(ticket)

                    Log.debug("TicketInfo before cleaning: $ticket")

                    // Merges the scanned ticket data into the assembled ticket before validation,
                    // as the before and after logs show.
                    TicketUpdater.applyScannedTicket(ticket, stateData)

                    Log.debug("TicketInfo after cleaning: $ticket")


                    // run validation
                    val validator = TicketValidator()
                    // The validator's returned ticket replaces the captured one, so everything
                    // after this works with the validated instance.
                    ticket = validator.validateTicket(ticket, stateData.isAutoDetectLines)

                    // LOG IT
                    logTextLines(ticket.lines)

                    Log.debug("Ticket Valid: ${ticket.validationResult.dateIsValid}")
                    // Updates the counters, then sends the formatted text and the ticket to the
                    // listener.
                    processCleanedTicket(ticket.validationResult, ticket)

                    // DONE
                    Log.debug("Sync: Text found, setting detectorIsEnabled to TRUE")
                    // This is the only path that re-enables the detector once at least one box has
                    // been queued.
                    SyncFlags.detectorIsEnabled = true
                }
            }
        }

        // Enhancement runs inside the loop before each recognizeText call, so this total is
        // complete here even though the ticket may not yet be finished.
        Log.info("TextExtractorTime: Total Time taken for enhancing images: ${enhanceTimeMs} ms")
        batchCounter++
        Log.info("TextExtractor: Ending Text Extraction")

    }


    /* This handles crop and then enhancement of small boxes */
    private fun preprocessBox(
        bitmap: Bitmap,
        box: BoundingBox,
        config: StateConfig
    ): Bitmap {
        // This instance is used for resizing and class scaling. The contrast, threshold and border
        // steps each create their own ImagePreprocessor.
        val preprocessor = ImagePreprocessor()

        var cropped = cropToBox(box, bitmap)


        // Example: with 6 stored tickets a line crop gets contrast enhancement, with 5 or 7 it
        // does not. The config's enhanceContrast flag must also be on.
        if (box.className == "Line" && tickets.size>5 && tickets.size % 2 == 0) {
            if (config.enhanceContrast) {

                val start = System.currentTimeMillis()
                cropped = ImagePreprocessor().enhanceContrast(cropped, contrast = config.contrastFactor)
                Log.info(
                    "TextExtractorTime: Time taken for enhanceContrast: ${System.currentTimeMillis() - start} ms"
                )
                enhanceTimeMs += (System.currentTimeMillis() - start).toInt()
            }
        }


        // Same ticket-count gate as contrast, plus the adaptiveThreshold flag. It runs after
        // contrast, so both can apply to one crop. The "Not Using" log also fires for every
        // non-line box.
        if (box.className == "Line" && tickets.size>5 && tickets.size % 2 == 0 && config.adaptiveThreshold) {
            Log.debug("Using adaptiveThreshold")

            val start = System.currentTimeMillis()
            cropped = ImagePreprocessor().adaptiveThreshold(cropped, blockSize =config.blockSize, C=config.grayThreshold, maxValue = config.colorLevel)
            Log.info(
                "TextExtractorTime: Time taken for adaptiveThreshold: ${System.currentTimeMillis() - start} ms"
            )
            enhanceTimeMs += (System.currentTimeMillis() - start).toInt()
        }
        else{
            Log.debug("Not Using adaptiveThreshold")

        }

        // Line crops are scaled to a height of 24 when minimizeHeight is set. Any other crop,
        // including a line crop when the flag is off, is scaled to fit 48×48 only when a side is
        // under 32 pixels, such as a 100×20 crop.
        if (box.className == "Line" && config.minimizeHeight) {

            var start = System.currentTimeMillis()
            cropped = preprocessor.scaleToHeight(cropped, 24)
            Log.info(
                "TextExtractorTime: Time taken for resize: ${System.currentTimeMillis() - start} ms"
            )
            enhanceTimeMs += (System.currentTimeMillis() - start).toInt()
        }else if (cropped.width < 32 || cropped.height < 32) {
            cropped = preprocessor.scaleToFit(
                cropped,
                targetWidth = 48,
                targetHeight = 48,


                )
        }

        // Per-class scaling is applied after the generic resize, so a crop can be resized twice.
        val scaledCrop = enhanceByClass(cropped, box.className, config, preprocessor)

        // A border is added only for a positive addLineSpace; zero or negative returns the scaled
        // crop as is.
        return if (config.addLineSpace > 0){
            ImagePreprocessor().addBorder(scaledCrop, config.addLineSpace)
        }else{
            scaledCrop
        }
    }

    private fun cropToBox(b: BoundingBox, bitmap: Bitmap): Bitmap {
        // Calculate the actual pixel coordinates
        val x = (b.x1 * bitmap.width).toInt()
        val y = (b.y1 * bitmap.height).toInt()
        val w = (bitmap.width * b.width).toInt()
        val h = (bitmap.height * b.height).toInt()

        // Ensure the crop dimensions are within the original bitmap's boundaries
        val finalW = min(w, bitmap.width - x)
        val finalH = min(h, bitmap.height - y)

        // Crop the bitmap
        return Bitmap.createBitmap(bitmap, x, y, finalW, finalH.takeIf { it > 0 } ?: 1)
    }

    private fun logTextLines(ticketLines : MutableList<TicketLine>){
        for (ticketLine in ticketLines) {
            Log.debug("TextExtractor Line ID: ${ticketLine.id}, Numbers: ${ticketLine.numbers}, Valid: ${ticketLine.valid}")
        }
    }

    private fun notifyBitmap(bitmap: Bitmap) {
        listener.onBitmapReady(bitmap)
    }

    /**
     * By the time this is called, processCleanedTicket has already counted this ticket, so the
     * counts include it.
     */
    private fun notifyTicket(fileName: String, ticket: TicketInfo) {
        // Send the text, the ticket and the running counts
        listener.onTicketReady(fileName, ticket, validCount, invalidCount)
    }

    /**
     * Classification uses only dateIsValid; a ticket with invalid lines but a valid date still
     * counts as valid.
     */
    private fun processCleanedTicket(validation: ValidationResult, cleanedTicketInfo: TicketInfo) {
        // Increment local state
        if (validation.dateIsValid) validCount++ else invalidCount++

        // Notify the listener
        Log.info("Cleaned Ticket: $cleanedTicketInfo")
        notifyTicket(formatTicket(cleanedTicketInfo), cleanedTicketInfo)
    }



    // =======================================================================================================
    // Helper to map raw class names to the TicketInfo object
    // =======================================================================================================
    private fun applyTicketField(
        className: String,
        rawText: String,
        ticket: TicketInfo
    ) {
        // Class names not listed are ignored, so "Line", state and game boxes leave the ticket
        // unchanged here.
        when (className) {
            "DoublePlay" -> ticket.doublePlay = rawText
            "Multiplier" -> ticket.multiplier = rawText
            "DrawDate" -> {
                Log.info(
                    "Current drawDate: ${ticket.drawDate}, New drawDate: $rawText"

                )

                ticket.drawDate = rawText
            }

            "NumberOfDraws" -> ticket.numberOfDraws = rawText
            "Price" -> ticket.price = rawText
            "Printed" -> ticket.printed = rawText
            // 'Line' is handled separately in the loop
        }
    }

    /**
     * Called when detection finds nothing, so the detector is re-enabled without any extraction.
     */
    override fun onNoDetection() {
        // Nothing was detected: re-enable the detector
        Log.debug("Sync: Nothing was detected, setting detectorIsEnabled to TRUE")
        SyncFlags.detectorIsEnabled = true
    }

    fun formatTicket(cleanedTicketInfo: TicketInfo): String {
        val sb = StringBuilder()
        sb.append("File: ${cleanedTicketInfo.file}\n")
        sb.append("Game: ${cleanedTicketInfo.game}\n")
        sb.append("State: ${cleanedTicketInfo.state}\n")
        sb.append("Price: ${cleanedTicketInfo.price}\n")
        sb.append("Printed: ${cleanedTicketInfo.printed}\n")
        sb.append("Number of Lines: ${cleanedTicketInfo.numberOfLines}\n")
        sb.append("Draw Date: ${cleanedTicketInfo.drawDate}\n")
        sb.append("Number of Draws: ${cleanedTicketInfo.numberOfDraws}\n")
        sb.append("Multiplier: ${cleanedTicketInfo.multiplier}\n")
        sb.append("Double Play: ${cleanedTicketInfo.doublePlay}\n")

        cleanedTicketInfo.lines.forEachIndexed { index, line ->
            sb.append("Line ${index + 1}: ${line.numbers}\n")
        }

        return sb.toString()
    }

    override fun onDetected(
        boundingBoxes: List<BoundingBox>,
        timestamp: Long,
        imageToProcess: Bitmap,
        fileName: String,
        scannedTicket: ScannedTicket
    ) {
        // Track detection count
        detectionCount++

        System.currentTimeMillis()
        //Disable the detector because we detected something. It should be turned back on after text recognition
        Log.debug("Sync: Something detected, setting detectorIsEnabled to FALSE")

        // The file name is stored even when extraction is skipped below.
        this.fileName = fileName
        Log.info("TextExtractorTime: Starting Text Extraction")
        var start = System.currentTimeMillis()
        // A detection that arrives while the flag is false, for example while an earlier ticket's
        // callbacks are pending, is counted but never read.
        if (SyncFlags.detectorIsEnabled) {
            SyncFlags.detectorIsEnabled = false
            extractTextFromBoxes(boundingBoxes, imageToProcess, this.fileName, scannedTicket)
        }

        // This time covers only the synchronous part of extraction: filtering, preprocessing and
        // starting recognition.
        Log.info("TextExtractorTime: Time taken for extractTextFromBoxes: ${System.currentTimeMillis() - start} ms")


    }


}
