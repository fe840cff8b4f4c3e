/*
 * Holds draw results and prize tables keyed by date, supplied by a subclass, and scores scanned
 * ticket lines against them. Construction calls the subclass's createDataSource, copies the map
 * keys into index lists and moves to the first date. moveNext, movePrevious, reset and selectDate
 * then move a cursor that keeps currentDraws and currentPrizes in step with dates.
 * calculateWinnings scores lines against five balls plus a Megaball;
 * calculateWinningsWithDoublePlay scores against five balls plus a Powerball and, if asked, the
 * double play draw for each date. Both overwrite totalWon and totalMultiplierWon, which the
 * getters report.
 */
package ticket.timeline;

import app.data.DrawDataSource;
import app.datepicker.DayPickerDialog;
import app.lottery.Draw;
import app.prefs.DrawSettings;
import app.results.doubleplay.DoublePlayRepository;
import app.results.doubleplay.DoublePlayResult;
import app.ui.ScanLine;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import logging.AppLog;
import lottery3.PowerballDraw;
import draws.PrizeTier;

/*
 Class to make it easier to create a timeline with data sets for drawings and prizes
 */
public abstract class TimelineTicket {
    /**
     * Draw lists keyed by date; each value is read as a List whose first element is the draw used
     * for scoring.
     */
    private final Map drawsByDate;
    /**
     * Prize tier lists keyed by date, indexed 0 (top tier) to 8 (lowest tier); a date may have no
     * entry, in which case fixed amounts are used.
     */
    private final Map prizesByDate;
    /**
     * Keys of drawsByDate in the map's iteration order; currentIndex and the scoring loops address
     * dates by position in this list.
     */
    private final List dates;
    private final List prizeDates;
    /**
     * Both totals hold the result of the most recent calculate call and stay 0 until one runs.
     */
    private double totalWon = 0;
    private double totalMultiplierWon = 0;
    /**
     * Set once any line wins in any calculate call and never cleared.
     */
    private boolean hasWinningLine = false;


    /**
     * Draws and prizes for dates.get(currentIndex), refreshed whenever the cursor moves;
     * currentPrizes is null when the prize map lacks that date.
     */
    private List currentDraws;
    private List currentPrizes;
    /**
     * -1 means no date selected yet, and stays -1 when there are no dates.
     */
    private int currentIndex = -1;
    /**
     * missingDraws is only set by the date-range constructor; pendingDoublePlayDraws is recounted
     * by calculateWinningsWithDoublePlay.
     */
    private int missingDraws = 0, pendingDoublePlayDraws = 0;

    /**
     * Called from both constructors, before any subclass field initialisers have run, so an
     * implementation must not depend on its own instance fields.
     */
    public abstract DrawDataSource createDataSource();

    public TimelineTicket() {
        DrawDataSource dataSource = createDataSource();

        // Draws come from getData here, while prizes come from getEntries in both constructors.
        drawsByDate = dataSource.getData();
        prizesByDate = dataSource.getEntries();

        dates = new ArrayList<>(drawsByDate.keySet());
        prizeDates = new ArrayList<>(prizesByDate.keySet());

        // Selects the first date, leaving currentIndex at 0, or at -1 when the draws map is empty.
        moveNext();
    }

    /**
     * Restricts draws to what the data source returns for the start date and day count. Prizes
     * still cover every date.
     */
    public TimelineTicket(long startDate, int days) {
        DrawDataSource dataSource = createDataSource();

        // Only the draws are limited to the range; prizes are looked up by date, so extra prize
        // dates are simply unused.
        drawsByDate = dataSource.getEntriesByDate(startDate, days);
        prizesByDate = dataSource.getEntries();

        dates = new ArrayList<>(drawsByDate.keySet());
        prizeDates = new ArrayList<>(prizesByDate.keySet());
        // Days in the range with no draw entry, e.g. 10 days and 7 entries gives 3.
        missingDraws = days - drawsByDate.size();

        moveNext();
    }

    //confirm if the next date in the timeline matches date in picker
    public boolean matchesNextDate(DayPickerDialog picker) {
        // Looks one step ahead of the cursor; on the last date get throws
        // IndexOutOfBoundsException, so callers should check isLastDate first.
        return picker.containsDay((Long) dates.get(currentIndex + 1));
    }

    //confirm if the previous date in the timeline matches date in the picker
    public boolean matchesPreviousDate(DayPickerDialog picker) {
        // At the first date there is no previous entry, so 0 is passed to the picker instead.
        long previousDate = 0;
        if (currentIndex > 0)
            previousDate = (Long) dates.get(currentIndex - 1);

        return picker.containsDay(previousDate);
    }


    /**
     * Scores every scanned line against the first draw of every date, using Megaball rules whose
     * tier amounts depend on whether DrawSettings reports the draw date as in the newer format.
     * Results go into totalWon (base amounts) and totalMultiplierWon (amounts after the megaplier,
     * where it applies).
     */
    public void calculateWinnings(List scannedLines){

        double winningAmount = 0;
        double multiplierWinningAmount = 0;
        double amountWon = 0;
        double amountWonMultiplier = 0;
        int totalWinningLines = 0;
        // Reused for every date; indexes 0 to 4 hold the five balls and 5 holds the Megaball.
        int[] drawNumbers = new int[6];
        AppLog.debug("allDataMap size: " + drawsByDate.size());
        //calculate winnings for each draw
        for(int i = 0; i < drawsByDate.size(); i++){
            // i runs up to the map size and dates has the same number of keys, so every draw date
            // is visited once.
            List<Draw> currentDraw = (List<Draw>) drawsByDate.get(dates.get(i));
            List<PrizeTier> currentPrizes = (List<PrizeTier>)prizesByDate.get(dates.get(i));
            drawNumbers[0] = currentDraw.get(0).getBall1();
            drawNumbers[1] = currentDraw.get(0).getBall2();
            drawNumbers[2] = currentDraw.get(0).getBall3();
            drawNumbers[3] = currentDraw.get(0).getBall4();
            drawNumbers[4] = currentDraw.get(0).getBall5();
            drawNumbers[5] = currentDraw.get(0).getMegaball();
            int megaplier = currentDraw.get(0).getMegaplier();
            // Selects which of the two fixed amount tables below applies and whether the megaplier
            // is used.
            boolean isNewMegaOptions = DrawSettings.isMegaMillionsDrawAt(currentDraw.get(0).getDate());
            AppLog.debug("isNewMegaFormat: " + isNewMegaOptions + "Timeline");

            //loop through the saved lines and calculate winning amounts
            for(int j = 0; j < scannedLines.size(); j++){
                int[] ticketNumbers = new int[6];
                ticketNumbers[0] = ((ScanLine)scannedLines.get(j)).getBall1();
                ticketNumbers[1] = ((ScanLine)scannedLines.get(j)).getBall2();
                ticketNumbers[2] = ((ScanLine)scannedLines.get(j)).getBall3();
                ticketNumbers[3] = ((ScanLine)scannedLines.get(j)).getBall4();
                ticketNumbers[4] = ((ScanLine)scannedLines.get(j)).getBall5();
                ticketNumbers[5] = ((ScanLine)scannedLines.get(j)).getBonusBall();
                int standardNumberMatchCount = 0;
                boolean megaBallMatch = false;
                //check if ball numbers match
                for(int k = 0; k < 5; k++){
                    // Counts equal pairs among the five ticket balls and five draw balls, e.g.
                    // ticket 1,2,3,4,5 against draw 1,2,3,9,10 gives 3.
                    for(int l = 0; l < 5; l++){
                        AppLog.debug("comparing " + ticketNumbers[k] +" to " + drawNumbers[l]);
                        if(ticketNumbers[k] == drawNumbers[l]){
                            AppLog.debug("match found");
                            standardNumberMatchCount++;

                        }
                    }
                }
                //check if Megaball matches
                AppLog.debug("comparing " + ticketNumbers[5] +" to " + drawNumbers[5]);
                if(ticketNumbers[5] == drawNumbers[5]){
                    AppLog.debug("bonus match found");
                    megaBallMatch = true;
                }
                // Prize tier index: 0 is five balls plus the bonus ball, 8 is the bonus ball
                // alone; it stays 8 when no case below matches.
                int amountWonIndex = 8;
                AppLog.debug("Timeline Ball 1:" + drawNumbers[0]);
                //check if ticket is a winning ticket
                if (!(megaBallMatch == true || standardNumberMatchCount >= 3)) {
                    AppLog.debug("Timeline not winning ticket");
                }else{
                    AppLog.debug("Timeline winning ticket");
                    totalWinningLines++;
                    hasWinningLine = true;
                    if(isNewMegaOptions) {
                        if (standardNumberMatchCount == 0 && megaBallMatch == true) {
                            amountWon = 10;
                            amountWonIndex = 8;
                        } else if (standardNumberMatchCount == 1 && megaBallMatch == true) {
                            amountWon = 14;
                            amountWonIndex = 7;
                        } else if (standardNumberMatchCount == 2 && megaBallMatch == true) {
                            amountWon = 20;
                            amountWonIndex = 6;
                        } else if (standardNumberMatchCount == 3 && megaBallMatch == false) {
                            amountWon = 20;
                            amountWonIndex = 5;
                        } else if (standardNumberMatchCount == 3 && megaBallMatch == true) {
                            amountWon = 400;
                            amountWonIndex = 4;
                        } else if (standardNumberMatchCount == 4 && megaBallMatch == false) {
                            amountWon = 1000;
                            amountWonIndex = 3;
                        } else if (standardNumberMatchCount == 4 && megaBallMatch == true) {
                            amountWon = 20000;
                            amountWonIndex = 2;
                        } else if (standardNumberMatchCount == 5 && megaBallMatch == false) {
                            amountWon = 2000000;
                            amountWonIndex = 1;
                        } else if (standardNumberMatchCount == 5 && megaBallMatch == true) {
                            // The top tier has no fixed amount; the draw's own prize or the prize
                            // table entry supplies it below.
                            amountWon = 0;
                            amountWonIndex = 0;
                        }
                    }else{
                        if (standardNumberMatchCount == 0 && megaBallMatch == true) {
                            amountWon = 2;
                            amountWonIndex = 8;
                        } else if (standardNumberMatchCount == 1 && megaBallMatch == true) {
                            amountWon = 4;
                            amountWonIndex = 7;
                        } else if (standardNumberMatchCount == 2 && megaBallMatch == true) {
                            amountWon = 10;
                            amountWonIndex = 6;
                        } else if (standardNumberMatchCount == 3 && megaBallMatch == false) {
                            amountWon = 10;
                            amountWonIndex = 5;
                        } else if (standardNumberMatchCount == 3 && megaBallMatch == true) {
                            amountWon = 200;
                            amountWonIndex = 4;
                        } else if (standardNumberMatchCount == 4 && megaBallMatch == false) {
                            amountWon = 500;
                            amountWonIndex = 3;
                        } else if (standardNumberMatchCount == 4 && megaBallMatch == true) {
                            amountWon = 10000;
                            amountWonIndex = 2;
                        } else if (standardNumberMatchCount == 5 && megaBallMatch == false) {
                            amountWon = 1000000;
                            amountWonIndex = 1;
                        } else if (standardNumberMatchCount == 5 && megaBallMatch == true) {
                            amountWon = 0;
                            amountWonIndex = 0;
                        }

                    }
                    AppLog.debug("amount won index:" + amountWonIndex);
                    // Without a prize table for this date the fixed amounts above are used; with
                    // one, the tier entry replaces them.
                    if(currentPrizes == null){

                        winningAmount = winningAmount + amountWon;
                        if(amountWonIndex == 0){
                            winningAmount = winningAmount + currentDraw.get(0).getPrize();
                            amountWon = amountWon + currentDraw.get(0).getPrize();
                            amountWonMultiplier = currentDraw.get(0).getPrize();
                        }else if(!isNewMegaOptions){
                            amountWonMultiplier = amountWon * megaplier;
                        }else{
                            amountWonMultiplier = amountWon;
                        }
                    }else{
                        // Reads the tier by index, so the table must hold at least nine entries
                        // for index 8 to be valid.
                        winningAmount = winningAmount + currentPrizes.get(amountWonIndex).getAmount();
                        amountWon = currentPrizes.get(amountWonIndex).getAmount();
                        if(amountWonIndex == 0){
                            amountWonMultiplier = currentPrizes.get(amountWonIndex).getAmount();
                        }else if(!isNewMegaOptions){
                            amountWonMultiplier = currentPrizes.get(amountWonIndex).getAmount() * megaplier;
                        }else{
                            amountWonMultiplier = currentPrizes.get(amountWonIndex).getAmount();
                        }
                    }


                    AppLog.debug("Amount won: " + amountWon);
                    AppLog.debug("Multiplier Amount won: " + amountWonMultiplier);

                }
                // Added for every line; non-winning lines add 0 because both amounts are reset
                // after each line.
                multiplierWinningAmount = multiplierWinningAmount + amountWonMultiplier;
                amountWon = 0;
                amountWonMultiplier = 0;
            }
        }
        totalWon = winningAmount;
        totalMultiplierWon = multiplierWinningAmount;
        AppLog.debug("Total winning lines across all draws:" + totalWinningLines);
        AppLog.debug("Total amount won:" + totalWon);
        AppLog.debug("Total amount won with multiplier:" + totalMultiplierWon);

    }

    /**
     * Same scoring as calculateWinnings but with Powerball fields, a single amount table and the
     * powerplay multiplier. When includeDP is true, each line is also scored against the double
     * play draw for each date, and those amounts are added unmultiplied to both totals.
     */
    public void calculateWinningsWithDoublePlay(List scannedLines, boolean includeDP){

        double winningAmount = 0;
        double multiplierWinningAmount = 0;
        double amountWon = 0;
        double amountWonMultiplier = 0;
        int totalWinningLines = 0;
        int[] drawNumbers = new int[6];
        // Reset here because the double play pass below only increments it.
        pendingDoublePlayDraws = 0;
        AppLog.debug("allDataMap size: " + drawsByDate.size());
        //calculate winnings for each draw
        for(int i = 0; i < drawsByDate.size(); i++){
            List<PowerballDraw> currentDraw = (List<PowerballDraw>) drawsByDate.get(dates.get(i));
            List<PrizeTier> currentPrizes = (List<PrizeTier>)prizesByDate.get(dates.get(i));
            drawNumbers[0] = currentDraw.get(0).getBall1();
            drawNumbers[1] = currentDraw.get(0).getBall2();
            drawNumbers[2] = currentDraw.get(0).getBall3();
            drawNumbers[3] = currentDraw.get(0).getBall4();
            drawNumbers[4] = currentDraw.get(0).getBall5();
            drawNumbers[5] = currentDraw.get(0).getPowerball();
            int powerplay = currentDraw.get(0).getPowerplay();

            //loop through the saved lines and calculate winning amounts
            for(int j = 0; j < scannedLines.size(); j++){
                int[] ticketNumbers = new int[6];
                ticketNumbers[0] = ((ScanLine)scannedLines.get(j)).getBall1();
                ticketNumbers[1] = ((ScanLine)scannedLines.get(j)).getBall2();
                ticketNumbers[2] = ((ScanLine)scannedLines.get(j)).getBall3();
                ticketNumbers[3] = ((ScanLine)scannedLines.get(j)).getBall4();
                ticketNumbers[4] = ((ScanLine)scannedLines.get(j)).getBall5();
                ticketNumbers[5] = ((ScanLine)scannedLines.get(j)).getBonusBall();
                int standardNumberMatchCount = 0;
                boolean megaBallMatch = false;
                //check if ball numbers match
                for(int k = 0; k < 5; k++){
                    for(int l = 0; l < 5; l++){
                        AppLog.debug("comparing " + ticketNumbers[k] +" to " + drawNumbers[l]);
                        if(ticketNumbers[k] == drawNumbers[l]){
                            AppLog.debug("match found");
                            standardNumberMatchCount++;

                        }
                    }
                }
                //check if the bonus ball matches
                AppLog.debug("comparing " + ticketNumbers[5] +" to " + drawNumbers[5]);
                if(ticketNumbers[5] == drawNumbers[5]){
                    AppLog.debug("bonus match found");
                    megaBallMatch = true;
                }
                // Starts at 1 rather than 8; every winning case below sets it, and the final else
                // covers match counts outside the listed ones.
                int amountWonIndex = 1;
                AppLog.debug("Timeline Ball 1:" + drawNumbers[0]);
                //check if ticket is a winning ticket
                if (!(megaBallMatch == true || standardNumberMatchCount >= 3)) {
                    AppLog.debug("Timeline not winning ticket");
                }else{
                    AppLog.debug("Timeline winning ticket");
                    totalWinningLines++;
                    hasWinningLine = true;

                    if (standardNumberMatchCount == 0 && megaBallMatch == true) {
                        amountWon = 4;
                        amountWonIndex = 8;
                    } else if (standardNumberMatchCount == 1 && megaBallMatch == true) {
                        amountWon = 4;
                        amountWonIndex = 7;
                    } else if (standardNumberMatchCount == 2 && megaBallMatch == true) {
                        amountWon = 7;
                        amountWonIndex = 6;
                    } else if (standardNumberMatchCount == 3 && megaBallMatch == false) {
                        amountWon = 7;
                        amountWonIndex = 5;
                    } else if (standardNumberMatchCount == 3 && megaBallMatch == true) {
                        amountWon = 100;
                        amountWonIndex = 4;
                    } else if (standardNumberMatchCount == 4 && megaBallMatch == false) {
                        amountWon = 100;
                        amountWonIndex = 3;
                    } else if (standardNumberMatchCount == 4 && megaBallMatch == true) {
                        amountWon = 50000;
                        amountWonIndex = 2;
                    } else if (standardNumberMatchCount == 5 && megaBallMatch == false) {
                        amountWon = 1000000;
                        amountWonIndex = 1;
                    } else if (standardNumberMatchCount == 5 && megaBallMatch == true) {
                        amountWon = 0;
                        amountWonIndex = 0;
                    } else {
                        amountWon = 0;
                        amountWonIndex = 8;
                    }
                    AppLog.debug("amount won index:" + amountWonIndex);
                    if(currentPrizes == null){

                        winningAmount = winningAmount + amountWon;
                        if(amountWonIndex == 0){
                            winningAmount = winningAmount + currentDraw.get(0).getPrize();
                            amountWon = amountWon + currentDraw.get(0).getPrize();
                            amountWonMultiplier = currentDraw.get(0).getPrize();
                        }else{
                            // Every tier except the top one is multiplied, e.g. four balls without
                            // the Powerball at powerplay 2 gives 100 base and 200 with the
                            // multiplier.
                            amountWonMultiplier = amountWon * powerplay;
                        }
                    }else{
                        winningAmount = winningAmount + currentPrizes.get(amountWonIndex).getAmount();
                        amountWon = currentPrizes.get(amountWonIndex).getAmount();
                        // The multiplier applies to every tier but index 0, whose amount is
                        // counted once in both totals.
                        if(amountWonIndex != 0){
                            amountWonMultiplier = currentPrizes.get(amountWonIndex).getAmount() * powerplay;
                        }else{
                            amountWonMultiplier = currentPrizes.get(amountWonIndex).getAmount();
                        }
                    }


                    AppLog.debug("Amount won: " + amountWon);
                    AppLog.debug("Multiplier Amount won: " + amountWonMultiplier);

                }
                multiplierWinningAmount = multiplierWinningAmount + amountWonMultiplier;
                amountWon = 0;
                amountWonMultiplier = 0;
            }

        }
        totalWon = winningAmount;
        totalMultiplierWon = multiplierWinningAmount;
        AppLog.debug("Total winning lines across all draws:" + totalWinningLines);
        AppLog.debug("Total amount won:" + winningAmount);
        AppLog.debug("Total amount won with multiplier:" + multiplierWinningAmount);

        // Runs after the base totals are stored, so totalWon and totalMultiplierWon already hold
        // the base amounts before double play amounts are added.
        if (includeDP) {
            AppLog.debug("saved lines adapter - game is double play");
            DoublePlayRepository doublePlayRepository = new DoublePlayRepository();
            AppLog.debug("allDataMap size: " + drawsByDate.size());
            double doublePlayWinningAmount = 0;
            DoublePlayResult doublePlayDraw = null;
            //calculate double play winnings for each draw
            for (int i = 0; i < drawsByDate.size(); i++) {
                List currentDraw = (List) drawsByDate.get(dates.get(i));
                AppLog.debug(i + ": Checking double play draw for date " + dates.get(i));
                // Only the first double play result for the date is used; with none,
                // doublePlayDraw stays null and the date counts as pending.
                if (doublePlayRepository.findByDate((Long) dates.get(i)).size() > 0) {
                    doublePlayDraw = doublePlayRepository.findByDate((Long) dates.get(i)).get(0);
                }
                if (doublePlayDraw != null) {
                    drawNumbers[0] = doublePlayDraw.getBall1();
                    drawNumbers[1] = doublePlayDraw.getBall2();
                    drawNumbers[2] = doublePlayDraw.getBall3();
                    drawNumbers[3] = doublePlayDraw.getBall4();
                    drawNumbers[4] = doublePlayDraw.getBall5();
                    drawNumbers[5] = doublePlayDraw.getPowerball();

                    //loop through the saved lines and calculate double play winning amounts
                    for (int j = 0; j < scannedLines.size(); j++) {
                        int[] ticketNumbers = new int[6];
                        ticketNumbers[0] = ((ScanLine) scannedLines.get(j)).getBall1();
                        ticketNumbers[1] = ((ScanLine) scannedLines.get(j)).getBall2();
                        ticketNumbers[2] = ((ScanLine) scannedLines.get(j)).getBall3();
                        ticketNumbers[3] = ((ScanLine) scannedLines.get(j)).getBall4();
                        ticketNumbers[4] = ((ScanLine) scannedLines.get(j)).getBall5();
                        ticketNumbers[5] = ((ScanLine) scannedLines.get(j)).getBonusBall();
                        int standardNumberMatchCount = 0;
                        boolean powerballMatch = false;
                        //check if ball numbers match
                        for (int k = 0; k < 5; k++) {
                            for (int l = 0; l < 5; l++) {
                                AppLog.debug("DP: comparing " + ticketNumbers[k] + " to dp " + drawNumbers[l]);
                                if (ticketNumbers[k] == drawNumbers[l]) {
                                    AppLog.debug("DP: match found");
                                    standardNumberMatchCount++;
                                }
                            }
                        }
                        //check if the powerball matches
                        AppLog.debug("DP: comparing " + ticketNumbers[5] + " to dp powerball " + drawNumbers[5]);
                        if (ticketNumbers[5] == drawNumbers[5]) {
                            AppLog.debug("DP: bonus match found");
                            powerballMatch = true;
                        }
                        AppLog.debug("DP: Timeline Ball 1:" + drawNumbers[0]);
                        // Five balls without the Powerball sets no index, so this initial 1 keeps
                        // it above 0 and the fixed 500000 is paid.
                        int amountWonIndex = 1;
                        double doublePlayAmountWon;
                        //check if ticket is a winning ticket
                        if (!(powerballMatch == true || standardNumberMatchCount >= 3)) {
                            AppLog.debug("DP: Timeline not winning ticket");
                            doublePlayAmountWon = 0;
                        } else {
                            AppLog.debug("DP: Timeline winning ticket");
                            hasWinningLine = true;
                            int prizeAmount;
                            if (standardNumberMatchCount == 0 && powerballMatch == true) {
                                prizeAmount = 7;
                                amountWonIndex = 8;
                            } else if (standardNumberMatchCount == 1 && powerballMatch == true) {
                                prizeAmount = 10;
                                amountWonIndex = 7;
                            } else if (standardNumberMatchCount == 2 && powerballMatch == true) {
                                prizeAmount = 20;
                                amountWonIndex = 6;
                            } else if (standardNumberMatchCount == 3 && powerballMatch == false) {
                                prizeAmount = 20;
                                amountWonIndex = 5;
                            } else if (standardNumberMatchCount == 3 && powerballMatch == true) {
                                prizeAmount = 500;
                                amountWonIndex = 4;
                            } else if (standardNumberMatchCount == 4 && powerballMatch == false) {
                                prizeAmount = 500;
                                amountWonIndex = 3;
                            } else if (standardNumberMatchCount == 4 && powerballMatch == true) {
                                prizeAmount = 50000;
                                amountWonIndex = 2;
                            } else if (standardNumberMatchCount == 5 && powerballMatch == false) {
                                prizeAmount = 500000;
                            } else if (standardNumberMatchCount == 5 && powerballMatch == true) {
                                AppLog.debug("DP: Jackpot won");
                                prizeAmount = 0;
                                amountWonIndex = 0;
                            } else {
                                prizeAmount = 0;
                                amountWonIndex = 8;
                            }
                            AppLog.debug("DP: amount won index:" + amountWonIndex);
                            //the jackpot tier pays the double play draw's prize
                            doublePlayAmountWon = 0.0 + (amountWonIndex > 0 ? (double) prizeAmount : doublePlayDraw.getPrize());
                            AppLog.debug("DP: Amount won: " + doublePlayAmountWon);
                        }
                        doublePlayWinningAmount = doublePlayWinningAmount + doublePlayAmountWon;
                        AppLog.debug("DP: Total Amount won: " + doublePlayWinningAmount);
                        // Recomputed after every line, so both totals add the running double play
                        // sum to the base totals; each ends up as its base plus the same double
                        // play amount.
                        totalWon = winningAmount + doublePlayWinningAmount;
                        totalMultiplierWon = multiplierWinningAmount + doublePlayWinningAmount;
                    }
                    // Cleared so that a later date with no double play result is counted as
                    // pending instead of being scored against this date's draw.
                    doublePlayDraw = null;
                } else {
                    //detect pending double play draws
                    pendingDoublePlayDraws++;
                    // The counter starts again from 0 on each call.
                    AppLog.debug("there is a pending DP draw for this ticket");
                }
            }
        }
    }

    public long getCurrentDate() {
        // Throws when currentIndex is -1, which is the case when there are no dates.
        return (Long) dates.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public List getCurrentDraws() {
        return currentDraws;
    }

    public List getDates() {
        // Returns the internal list itself, so changes made by a caller also change the timeline's
        // order and size.
        return dates;
    }

    public boolean isNearDate(long date) {
        // Same result as isNearTimelineDate, which holds the search.
        return isNearTimelineDate(date);
    }

    public int getMissingDraws() {
        return missingDraws;
    }

    public int getPendingDoublePlayDraws() {
        return pendingDoublePlayDraws;
    }

    public List getCurrentPrizes() {
        return currentPrizes;
    }

    public List getPrizeDates() {
        return prizeDates;
    }

    public double getTotalWon() {
        // Returns 0 until one of the calculate methods has run.
        AppLog.debug("returning total amount won: " + totalWon);
        return totalWon;
    }

    public double getTotalMultiplierWon() {
        return totalMultiplierWon;
    }

    public boolean isNearTimelineDate(long date) {

        // Linear scan that returns on the first date within range, e.g. a date three hours away
        // differs by 10800000, which is within 18000000.
        for (Long dateObj : (List<Long>) dates) {
            AppLog.debug("checking timelineDAte " + dateObj + "vs date: " + date);
            AppLog.debug("offset is " + Math.abs(dateObj - date));
            //within five hours of a timeline date
            if (Math.abs(dateObj - date) <= 18000000L) {
                AppLog.debug("Date is within range of timeline date " + dateObj);
                return true;
            }
        }
        return false;
    }

    public boolean isFirstDate() {
        // With no dates the index stays -1, which counts as the first date too, so movePrevious
        // does nothing.
        return currentIndex <= 0;
    }

    public boolean isLastDate() {
        // With no dates both sides are -1, so an empty timeline is treated as already on its last
        // date and moveNext does nothing.
        return currentIndex == dates.size() - 1;
    }

    public void moveNext() {
        if (!isLastDate()) {
            // The index is moved before the lookup, so the cursor and the current lists always
            // refer to the same date.
            long date = (Long) dates.get(++currentIndex);

            currentDraws = (List) drawsByDate.get(date);
            currentPrizes = (List) prizesByDate.get(date);
        }
    }

    public void movePrevious() {
        if (!isFirstDate()) {
            // Can only run when currentIndex is at least 1, so the decremented index is never
            // negative.
            long date = (Long) dates.get(--currentIndex);

            currentDraws = (List) drawsByDate.get(date);
            currentPrizes = (List) prizesByDate.get(date);
        }
    }

    public void reset() {
        // Going back to -1 lets moveNext land on index 0, or leave the cursor at -1 when there are
        // no dates.
        currentIndex = -1;
        moveNext();
    }

    public boolean selectDate(long date) {
        AppLog.debug("setting data date to: " + date);
        AppLog.debug("date list size:" + dates.size());
        boolean isDateFound = false;
        for (int i = 0; i < dates.size(); i++) {
            AppLog.debug("searching for date:" + date);
            AppLog.debug("checking date " + date + " VS " + dates.get(i));
            // The Long is unboxed, so this is a numeric comparison, and only an exact match
            // counts; nearby dates are handled by isNearTimelineDate.
            if ((Long) dates.get(i) == date)
            {
                currentIndex = i;
                isDateFound = true;
                AppLog.debug("Found date at index " + i);
                break;
            }
        }
        // Also runs when the date is not found, refreshing the current lists for the unchanged
        // cursor; false is returned and the cursor does not move.
        if (currentIndex != -1) {
            long searchDate = (Long) dates.get(currentIndex);
            currentDraws = (List) drawsByDate.get(searchDate);
            currentPrizes = (List) prizesByDate.get(searchDate);
        }

        return isDateFound;
    }
}
