/*
 * Turns ML Kit text-recognition results from camera frames into a validated set of lottery ticket
 * lines and a draw date, then hands them to the result handler. Each recognized frame passes
 * through processResult. Recognized words are normalised into two-digit numbers, and numbers that
 * do not sit in a full row are dropped. The rest are sorted into reading order, a date is searched
 * for in the text around them, and the lines are checked for count, duplicates, bonus range and
 * ascending order. The static scanEnabled flag gates frames: processing runs only while it is 0
 * and stops once it is set to 1. The date comes from the ticket text, from an earlier manual
 * choice, or from a day-picker dialog whose callback finishes the check.
 */
package obrorel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.common.base.CharMatcher;
import com.google.common.collect.Lists;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

import app.datepicker.DayPickerDialog;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.BaseActivity;
import ie.welsavik.powerball.activities.LivePreviewActivity;
import ie.welsavik.powerball.scanner.v1.BaseProcessor;
import ie.welsavik.powerball.scanner.v1.GraphicOverlay;
import ie.welsavik.powerball.settings.LotteryApplication;

import listeners.DateSelectListener;

import logging.AppLog;

import result.ResultHandler;
import result.ScannedNumber;

import ticket.timeline.MegaTimelineTicket;
import ticket.timeline.TimelineTicket;
import ticket.timeline.UltraTimelineTicket;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Game type 0 and any other game type differ in number ranges, draw days and date pattern. Some
 * state persists across frames: successCount, maxLinesFound, dateFound and selectedTime. The first
 * two are cumulative counters that are never reset here.
 */
public class TicketScanner extends BaseProcessor implements DateSelectListener {

    /**
     * Receives status messages and the final checkTicket call, either from processResult or from
     * onDateSelected.
     */
    ResultHandler resultHandler = null;
    /**
     * Replaced on every processed frame by a ticket for the current game type, then given to the
     * day picker or asked to accept the found date.
     */
    private TimelineTicket ticketChecker;
    /**
     * Holds the numbers from the frame that opened the day picker, so onDateSelected can submit
     * them after the user picks a date.
     */
    ArrayList ticketLines = new ArrayList();
    private final TextRecognizer textRecognizer;
    /**
     * Number of complete lines in the current frame, or 0 when the count is not a multiple of
     * numbersPerLine; only logged after being set.
     */
    private int linesFound = 0;
    /**
     * Counts frames whose line count matched the expected number of lines, across all frames. Once
     * it reaches 2, a valid ticket without a date opens the day picker.
     */
    private int successCount = 0;
    private int maxLinesFound = 0;
    /**
     * Static, so it is shared by every instance; each constructor call overwrites it. The value 0
     * selects the first game's rules, and any other value mostly selects the second game's.
     */
    private static int gameType;
    /**
     * Upper bounds for main and bonus numbers in each game; the lower bound of 1 comes from the
     * ascending-order and non-zero checks.
     */
    private final int maxMainNumber = 69;
    private final int maxBonusNumber = 26;
    private final int maxMainNumberMega = 70;
    private final int maxBonusNumberMega = 25;

    private boolean dateFound = false;
    /**
     * Frames are processed only while this is 0. It is set to 1 when a ticket is submitted or the
     * day picker opens, which stops further frames from being handled.
     */
    public static int scanEnabled = 1;
    private boolean ticketValid = false;
    private DayPickerDialog datePicker;

    private String lastDate = "";
    private String dateTextAbove = "";
    private String dateTextBelow = "";
    /**
     * Draw date in epoch millis used for checkTicket; 0 when no date was parsed.
     */
    private long selectedTime = 0;
    Activity activity;
    /**
     * Five main numbers followed by one bonus number; list indexes assume each line occupies
     * exactly this many consecutive entries.
     */
    private int numbersPerLine = 6;
    /**
     * Pixel distance between element tops below which two elements count as the same row, for
     * example tops 100 and 111 differ by 11 and share a row, while 100 and 112 do not.
     */
    private int rowTolerance = 12;

    DateSelectListener listener;
    private boolean bonusValid = false;
    private boolean orderValid = false;

    /**
     * Used only to attach the pre-sort number list as a custom key for crash reports.
     */
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    public TicketScanner(ResultHandler resultHandler, Activity activity) {
        super(LotteryApplication.getAppContext());
        this.resultHandler = resultHandler;
        this.activity = activity;
        // The scanner is its own DateSelectListener, so the day picker created in showDatePicker
        // calls back into onDateSelected.
        listener = this; //to receive date selected events
        textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
        // The game type is read once here, so changing the selection afterwards has no effect
        // until a new scanner is built.
        gameType = BaseActivity.getSelectedIndex();
    }


    /**
     * Precondition: numbersFound holds exactly numLines * numbersPerLine entries, which
     * validateTicket guarantees by running validateLineCount first. With 6 per line, the bonus for
     * line i sits at index 6i+5.
     */
    private boolean validateBonusNumbers(ArrayList<ScannedNumber> numbersFound) {
        for (int i = 0; i < LivePreviewActivity.numLines; i++) {
            //the bonus number is the last one in each line
            ScannedNumber el = numbersFound.get((i * numbersPerLine) + (numbersPerLine - 1));
            // Texts were already reduced to digits by isNumericElement, so parseInt normally
            // succeeds. A bonus of 0 or above the game's bonus limit fails the whole ticket; for
            // game 0, 27 fails and 26 passes.
            int bonusNum = Integer.parseInt(el.getText().replace("O", "0"));
            if (gameType == 0) {
                if (bonusNum > maxBonusNumber || bonusNum == 0) {
                    AppLog.d("Bonus number invalid:" + bonusNum);
                    return false;
                } else {
                    AppLog.d("Bonus number valid:" + bonusNum);
                }
            } else {
                if (bonusNum > maxBonusNumberMega || bonusNum == 0) {
                    AppLog.d("Bonus number invalid:" + bonusNum);
                    return false;
                } else {
                    AppLog.d("Bonus number valid:" + bonusNum);
                }
            }
        }
        return true;
    }

    /**
     * Splits the list into consecutive groups of numbersPerLine and looks for a repeated text
     * among the main numbers of each group. Numbers in different lines may repeat.
     */
    private boolean hasDuplicateNumbers(ArrayList<ScannedNumber> numbersFound) {
        List<List<ScannedNumber>> chunks = Lists.partition(numbersFound, numbersPerLine);
        for (List<ScannedNumber> l : chunks) {
            Set<String> set = new HashSet<>();

            // Only the first five entries of each group are compared, so a bonus equal to a main
            // number in its own line is not treated as a duplicate. Comparison is by text, so "07"
            // and "7" would count as different.
            for (int i = 0; i < numbersPerLine - 1; i++) {
                if (set.contains(l.get(i).getText())) {
                    AppLog.d("Duplicate number found: " + l.get(i).getText());
                    return true;
                }
                set.add(l.get(i).getText());
            }
        }
        return false;
    }

    /**
     * Returns midnight at the start of the given yyyy-MM-dd day in New York time as epoch millis,
     * or 0 when the input is null or cannot be parsed.
     */
    private long parseDateToMillis(String inputDate) {
        Date date;
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        long millis = 0;
        AppLog.d("using date:" + inputDate);
        if (inputDate != null) {
            try {
                date = formatter.parse(inputDate);
                millis = date.getTime();
                AppLog.d("returning long date:" + millis);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return millis;
    }

    /**
     * Reports whether the calendar's weekday is a draw day for the current game: Monday, Wednesday
     * or Saturday for game 0, Tuesday or Friday for game 1. Any other game type never matches.
     */
    public boolean isValidDrawDay(Calendar cal) {


        // Calendar numbers Sunday as 1: 2 is Monday, 4 Wednesday, 7 Saturday, 3 Tuesday and 6
        // Friday.
        if (gameType == 0 && cal.get(Calendar.DAY_OF_WEEK) == 2) {
            AppLog.d("Valid date, Game2 Monday!");
            return true;
        } else if (gameType == 0 && cal.get(Calendar.DAY_OF_WEEK) == 4) {
            AppLog.d("Valid date, Game2 Wednesday!");
            return true;
        } else if (gameType == 0 && cal.get(Calendar.DAY_OF_WEEK) == 7) {
            AppLog.d("Valid date, Game2 Saturday!");
            return true;
        } else if (gameType == 1 && cal.get(Calendar.DAY_OF_WEEK) == 3) {
            AppLog.d("Valid date, Mega Tuesday!");
            return true;
        } else if (gameType == 1 && cal.get(Calendar.DAY_OF_WEEK) == 6) {
            AppLog.d("Valid date, Mega Friday!");
            return true;
        } else {
            AppLog.d("invalid day of week:" + cal.get(Calendar.DAY_OF_WEEK));
            return false;
        }
    }

    //Looks for a draw date in the first text; returns it in millis, or 0 if none was found
    private long parseTicketDate(String inputText, String inputText2) {
        // The caller passes the text below the numbers first, so only that text is searched; the
        // second argument is normalised but never matched.
        String month = "";
        String day = "";
        String year = "";

        //Format incoming words for handling below
        inputText = inputText.replace(" ", "");
        // OCR often reads zero as the letter O, so every O becomes 0 before upper-casing. The
        // months NOV and OCT are the only month or weekday words containing O, so they are
        // restored right after.
        inputText = inputText.replace("O", "0");
        inputText = inputText.toUpperCase();
        inputText = inputText.replace("N0V", "NOV");
        inputText = inputText.replace("0CT", "OCT");
        inputText = inputText.replace(",", "");
        // Commas and hyphens are removed so that forms like "MAR 04, 23" collapse into "MAR0423"
        // before matching.
        inputText = inputText.replace("-", "");

        inputText2 = inputText2.replace(" ", "");
        inputText2 = inputText2.toUpperCase();
        inputText2 = inputText2.replace(",", "");
        inputText2 = inputText2.replace("-", "");
        inputText2 = inputText2.replace("O", "0");

        String combo1 = inputText;


        combo1 = combo1.replace("N0V", "NOV");
        combo1 = combo1.replace("0CT", "OCT");

        AppLog.d("Checking if " + combo1 + " is ticket date");


        // Groups: 1 is an optional weekday, 2 the month, 3 the day 01-31, and 4 a two- or
        // four-digit year in 16-99 or 2016-2099. Spaces were already removed, so the year must
        // directly follow the day.
        String reStr8 = "(WED|SAT)?\\s?(JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC)(0[1-9]|[1-2][0-9]|[3][0-1])\\s?((20)?(1[6-9]|[2-9][0-9]))";
        Pattern strpattern8 = Pattern.compile(reStr8);


        //MegaMatch
        String megaStr = "(TUE|FRI)?\\s?(JAN|FEB|MAR|APR|MAY|JUN|JUL|AUG|SEP|OCT|NOV|DEC)(0[1-9]|[1-2][0-9]|[3][0-1])\\s?((20)?(1[6-9]|[2-9][0-9]))";
        Pattern megaPattern = Pattern.compile(megaStr);


        // Game 1 swaps in the Tuesday/Friday pattern, so everything after this line handles both
        // games the same way.
        if (gameType == 1) {
            strpattern8 = megaPattern; //this way we can use the same stuff below
        }


        // find() accepts a date anywhere in the joined text, so surrounding words such as draw
        // numbers or prices do not stop a match.
        Matcher matcher = strpattern8.matcher(combo1);

        if (matcher.find()) {
            AppLog.d("Date format 1");
            AppLog.d("match found! " + matcher.group(0));
            AppLog.d("match 1: " + matcher.group(1));//Day of week
            AppLog.d("match 2: " + matcher.group(2));//Month
            AppLog.d("match 3: " + matcher.group(3));//Day of month
            AppLog.d("match 4: " + matcher.group(4));//Year

            year = matcher.group(4);//Year
            month = matcher.group(2);
            day = matcher.group(3);

            if (month == null || day == null || year == null) {
                return 0L;
            }

            year = year.replace("O", "0");
            day = day.replace("O", "0");

            // A two-digit year is taken to be in the 2000s by prefixing "20", which gives the
            // four-digit form expected by the yyyy-MM-dd string below.
            if (year.length() == 2) {
                year = "20" + year;
            }

            boolean noDayOfWeek;
            // When a weekday word is present, it is accepted as proof of a draw date. When it is
            // absent, the date itself must fall on one of the game's draw days, as checked below.
            if (matcher.group(1) != null) {
                if (gameType == 0 &&
                        !(matcher.group(1).equalsIgnoreCase("wed") || matcher.group(1).equalsIgnoreCase("sat"))) {
                    //return failed if match not day of week
                    dateFound = false;
                    return 0L;
                } else if (gameType == 1 &&
                        !(matcher.group(1).equalsIgnoreCase("tue") || matcher.group(1).equalsIgnoreCase("fri"))) {
                    dateFound = false;
                    return 0L;
                }
                noDayOfWeek = false;
            } else {
                noDayOfWeek = true;
            }

            Date dateToValidate = new Date();

            // SimpleDateFormat with the "MMM" pattern and the US locale parses short month names
            // such as "Mar", so the upper-case match is converted to that case first.
            month = month.substring(0, 1).toUpperCase() + month.substring(1).toLowerCase();
            AppLog.d("Month:" + month);
            try {
                dateToValidate = new SimpleDateFormat("MMM", Locale.US).parse(month);
            } catch (ParseException e) {
                AppLog.d("Exception:" + e);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(dateToValidate);

            // The parsed month is formatted back as two digits, giving a string such as year-03-04
            // for a March match with day 04, in the yyyy-MM-dd form that parseDateToMillis
            // expects.
            String inpuString = year + "-"
                    + new SimpleDateFormat("MM").format(cal.getTime()) + "-" + day;

            try {

                dateToValidate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(inpuString);
            } catch (ParseException e) {
                AppLog.d("Exception:" + e);
            }

            cal.setTime(dateToValidate);
            // The weekday is computed in the device's default time zone from a date parsed in that
            // same zone, so the day-of-week test is consistent with the digits that were read.
            if (noDayOfWeek) {
                //no day of week was found, so the date itself has to fall on a draw day
                if (isValidDrawDay(cal)) {

                    AppLog.d("date found is:" + inpuString);
                    dateFound = true;
                    return parseDateToMillis(inpuString);
                } else {
                    dateFound = false;
                    return 0L;
                }
            }
            // This path is reached only when a matching weekday word was found, so the date is
            // accepted without calling isValidDrawDay.
            dateFound = true;
            return parseDateToMillis(inpuString);

        } else {
            AppLog.d("No valid Date format found");
            dateFound = false;
            return 0L;
        }

    }


    /**
     * Returns true when the two tops differ by less than rowTolerance in either direction.
     */
    private boolean isCloseVertically(int top1, int top2) {
        boolean isClose = false;
        // Tops within rowTolerance pixels of each other, either way, are on the same row.
        if (Math.abs(top1 - top2) < rowTolerance) {
            isClose = true; // same line for line numbers
        }
        return isClose;
    }


    /**
     * Normalises the element's text in place and reports whether it is a plausible two-digit
     * ticket number. Because the element is changed even when false is returned, callers pass a
     * copy when the original text is still needed. element_count is the number of numbers accepted
     * so far, and previousTop is the top of the last one.
     */
    private boolean isNumericElement(ScannedNumber element, int element_count, int previousTop) {
        AppLog.d("Checking if " + element.getText() + " is numeric");

        // Letters that OCR commonly confuses with digits are mapped first (O and o to 0, T to 7, Z
        // to 2, s to 5), so that the later digit-only filter keeps them.
        element.setText(element.getText().replace("O", "0"));
        element.setText(element.getText().replace("T", "7"));
        element.setText(element.getText().replace("Z", "2"));
        element.setText(element.getText().replace("s", "5"));
        element.setText(element.getText().replace("o", "0"));
        // An "06" on the same row as the previous number, when the numbers collected so far
        // already fill whole lines, is rejected as a false reading at the end of a row. For
        // example, this applies with 6 or 12 numbers already accepted.
        if (isCloseVertically(element.getBounds().top, previousTop)) {
            //same line...we are not the first number.. we have 6 so far
            //check if the last bonus element is 06 - this must be a false positive
            if (isLineEnd(element_count) && element.getText().equals("06")) {
                AppLog.d("not adding last number in the row 06");
                return false;
            }
        }
        // Game 0 first removes "0p"/"0P" pairs, which after the O-to-0 mapping covers "Op" as
        // well, then keeps only digits. It accepts exactly two digits from 00 to 69, so "O7"
        // becomes "07" and passes, while "70" fails.
        if (gameType == 0) {
            element.setText(element.getText().replace("0p", ""));
            element.setText(element.getText().replace("0P", ""));
            String newStr = CharMatcher.anyOf("0123456789").retainFrom(element.getText());
            element.setText(newStr);
            if (element.getText().matches("[0-6][0-9]")) {
                AppLog.d("element is numeric:" + element.getText());
            } else {
                AppLog.d("element is NOT numeric:" + element.getText());
            }
            return element.getText().matches("[0-6][0-9]");
        } else {
            // Game 1 keeps only digits and accepts two-digit values from 00 to 75. For example
            // "7O" becomes "70" and passes here, though it would fail in game 0.
            String newStr = CharMatcher.anyOf("0123456789").retainFrom(element.getText());
            element.setText(newStr);
            if (element.getText().matches("([0-6][0-9]|[7][0-5])")) {
                AppLog.d("element is numeric:" + element.getText());
            } else {
                AppLog.d("element is NOT numeric:" + element.getText());
            }
            return element.getText().matches("([0-6][0-9]|[7][0-5])");
        }
    }

    /**
     * A count of numbers that is a positive multiple of numbersPerLine gives the line count, for
     * example 18 numbers give 3 lines. Any other count, including 0, sets it to 0. A match with
     * the expected line count also increments successCount, even if later checks reject the
     * ticket.
     */
    private boolean validateLineCount(ArrayList<ScannedNumber> numbersFound) {
        if (numbersFound.size() > 0 && numbersFound.size() % numbersPerLine == 0) {
            linesFound = numbersFound.size() / (numbersPerLine);
            if (linesFound > maxLinesFound) {
                maxLinesFound = linesFound;
            }
        } else {
            linesFound = 0;
            AppLog.d("No valid lines found");
        }

        if (linesFound == LivePreviewActivity.numLines && linesFound != 0) {
            AppLog.d("Correct number of lines found: " + linesFound);
            successCount++;
            return true;
        } else {
            AppLog.d("Wrong number of lines found: " + linesFound + " (vs " + LivePreviewActivity.numLines + ")");
            return false;
        }
    }


    /**
     * Precondition, as for the bonus check: the list holds exactly numLines full lines. Only the
     * five main numbers of each line are checked; the bonus is not included.
     */
    private boolean validateNumberOrder(ArrayList<ScannedNumber> numbersFound) {
        int lastNum = 0;
        int totalNumbers = 0;
        //Check to make sure each line
        for (int i = 0; i < LivePreviewActivity.numLines; i++) {
            // Reset for each line, so the first number only has to be at least 1. Each following
            // number must be strictly greater than the one before, so "05 12 12" fails at the
            // second 12, and equal neighbours count as out of order.
            lastNum = 0;
            //LOOP THROUGH NUMBERS IN THIS LINE

            for (int j = 0; j < numbersPerLine - 1; j++) {
                ScannedNumber el = numbersFound.get((i * numbersPerLine) + j);
                int num = Integer.parseInt(el.getText().replace("O", "0"));
                if (gameType == 0) {
                    if (num <= lastNum) {
                        AppLog.w("Invalid number order:" + num + " was before " + lastNum);
                        return false;
                    } else if (num > maxMainNumber) {
                        AppLog.w("Invalid number:" + num);
                        return false;
                    } else {
                        AppLog.d("Valid number order:" + lastNum + " is before " + num);
                    }
                } else {
                    if (num <= lastNum) {
                        AppLog.w("Invalid number order:" + num + " was before " + lastNum);
                        return false;
                    } else if (num > maxMainNumberMega) {
                        AppLog.w("Invalid number:" + num);
                        return false;
                    } else {
                        AppLog.d("Valid number order:" + lastNum + " is before " + num);
                    }
                }
                lastNum = num;
                totalNumbers++;
            }
        }
        AppLog.d("Checked " + totalNumbers + " numbers");
        return true;
    }


    private void showMessage(String msg) {
        resultHandler.displayMessage(msg);
    }

    /**
     * Stops frame processing and keeps this frame's numbers in ticketLines. It then opens the day
     * picker, which reports back through onDateSelected. The old list is cleared before the field
     * is replaced with numbersFound.
     */
    private void showDatePicker(TimelineTicket ticketChecker, ArrayList<ScannedNumber> numbersFound, GraphicOverlay graphicOverlay) {
        graphicOverlay.clear();
        scanEnabled = 1;
        ticketLines.clear();
        ticketLines.trimToSize();
        ticketLines = numbersFound;
        AppLog.d("showing date picker...");
        datePicker = new DayPickerDialog(activity, ticketChecker, listener, false);
        datePicker.show();
    }


    /**
     * Runs the checks in order: line count, then duplicates, bonus range and ascending order. The
     * later checks index into the list by line, so they are only safe once the count check has
     * passed. bonusValid and orderValid record the outcome for the summary logs at the end of
     * processResult.
     */
    private boolean validateTicket(ArrayList<ScannedNumber> numbersFound) {

        if (!validateLineCount(numbersFound)) {
            AppLog.w("invalid number of lines");
            return false;
        } else if (hasDuplicateNumbers(numbersFound)) {
            AppLog.w("duplicate number found");
            return false;
        } else if (!validateBonusNumbers(numbersFound)) {
            bonusValid = false;
            AppLog.w("invalid bonus number found");
            return false;
        } else {
            bonusValid = true;
            if (!validateNumberOrder(numbersFound)) {
                orderValid = false;
                AppLog.w("numbers not in ascending order");
                return false;
            } else {
                orderValid = true;
            }
        }
        AppLog.w("ticketIsValid all tests passed!");
        return true;
    }

    //passed number of numbers found, ex 12
    private boolean isLineEnd(int lineCount) {

        //line 1 = 6
        if (lineCount % numbersPerLine == 0 && lineCount != 0) {
            // lineCount is the number of numbers accepted so far. A positive multiple of
            // numbersPerLine, such as 6 or 12, means the numbers so far fill whole lines; 0 and 7
            // do not.
            return true;
        }
        return false;
    }

    /**
     * Runs once per recognized frame. It collects number candidates from every OCR element and
     * drops those not in a full row or too small. It then sorts them, finds or reuses a date,
     * draws them, validates them, and either submits the ticket, opens the day picker, or shows a
     * hint.
     */
    protected void processResult(Text result, GraphicOverlay graphicOverlay) {

        if (scanEnabled != 0) {
            AppLog.d("NOT Running onSuccess");
            return;
        }

        //record the start of the scan operation
        if (LivePreviewActivity.scanStartTime == 0) {
            // The start time is stored only when it is still 0, so later frames of the same scan
            // keep the first frame's time.
            LivePreviewActivity.scanStartTime = System.currentTimeMillis();
        }

        AppLog.d("Running onSuccess");
        graphicOverlay.clear();
        List<Text.TextBlock> blocks = result.getTextBlocks();
        // all_elements keeps every raw OCR element, numeric or not, for the date search.
        // allNumsElement holds only accepted number candidates.
        List<Text.Element> all_elements = new ArrayList<>();
        ArrayList<ScannedNumber> allNumsElement = new ArrayList<>();
        ArrayList<ScannedNumber> allNumbers = new ArrayList<>();
        int totalLines = 0;

        for (int i = 0; i < blocks.size(); i++) {
            Log.v("image-block", "block " + i);
            List<Text.Line> lines = blocks.get(i).getLines();

            for (int j = 0; j < lines.size(); j++) {

                Log.v("image-line", "line " + j);
                totalLines++;
                List<Text.Element> elements = lines.get(j).getElements();

                for (int k = 0; k < elements.size(); k++) {
                    all_elements.add(elements.get(k));

                    ScannedNumber tempElement = new ScannedNumber(elements.get(k).getBoundingBox(), elements.get(k).getRecognizedLanguage(), elements.get(k).getText());
                    //combine two single numbers that are adjacent
                    AppLog.d("Element original to be checked is:" + elements.get(k).getText());

                    // A one-character element followed on the same row by another one-character
                    // element is merged into a two-digit number. For example, "1" and "7" become
                    // "17", with a box from the first element's left to the second element's
                    // right, and k++ skips the consumed neighbour.
                    if (tempElement.getText().length() == 1 && k + 1 < elements.size()) {

                        boolean combine = false;
                        boolean isClose = false;

                        isClose = isCloseVertically(tempElement.getBounds().top, elements.get(k + 1).getBoundingBox().top);
                        if (elements.get(k + 1).getText().length() == 1 && isClose) {
                            combine = true;
                        }
                        if (combine) {
                            Rect elementBounds = new Rect(elements.get(k).getBoundingBox().left, elements.get(k).getBoundingBox().top, elements.get(k + 1).getBoundingBox().right, elements.get(k).getBoundingBox().bottom);
                            tempElement = new ScannedNumber(elementBounds, elements.get(k).getRecognizedLanguage(), elements.get(k).getText() + elements.get(k + 1).getText());
                            combine = false;
                            //get our element, bypass next element
                            k++;
                        }
                    }

                    // previousTop is the top of the last accepted number, or 0 before any number
                    // has been accepted. It feeds the end-of-row "06" check in isNumericElement.
                    int previousTop = 0;
                    if (allNumsElement.size() > 0) {
                        previousTop = allNumsElement.get(allNumsElement.size() - 1).getBounds().top;
                    }
                    // Four characters may be two adjacent numbers read as one word. The whole
                    // element is tried first on a copy, because isNumericElement rewrites text. A
                    // value like "0p12" in game 0 reduces to "12" and is kept whole.
                    if (tempElement.getText().length() == 4) {

                        AppLog.d("Element of length 4 found:" + tempElement.getText());
                        //Split into two elements unless the whole element is numeric
                        Rect numElBounds = tempElement.getBounds();
                        int left = numElBounds.left;
                        int top = numElBounds.top;
                        int bottom = numElBounds.bottom;
                        int right = numElBounds.right;

                        AppLog.d("tempElement0:" + tempElement.getText());

                        // A copy is used so a failed check does not alter tempElement, whose
                        // original text is split below.
                        ScannedNumber tempElement0 = new ScannedNumber(tempElement.getBounds(), tempElement.getLanguage(), tempElement.getText());

                        AppLog.d("tempElement1:" + tempElement.getText());
                        if (isNumericElement(tempElement0, allNumsElement.size(), previousTop)) {
                            AppLog.d("tempElement2:" + tempElement.getText());
                            allNumsElement.add(tempElement0);
                        } else {
                            // The box is split at its horizontal midpoint. For example, left 100
                            // and right 180 give halves spanning 100–140 and 140–180, paired with
                            // the first and last two characters.
                            Rect numElBounds1 = new Rect(left, top, left + ((right - left) / 2), bottom);
                            Rect numElBounds2 = new Rect(left + ((right - left) / 2), top, right, bottom);

                            AppLog.d("tempElement3:" + tempElement.getText());
                            ScannedNumber tempElement1 = new ScannedNumber(numElBounds1, tempElement.getLanguage(), tempElement.getText().substring(0, 2));
                            ScannedNumber tempElement2 = new ScannedNumber(numElBounds2, tempElement.getLanguage(), tempElement.getText().substring(2, 4));


                            //check if we want to add first part
                            if (isNumericElement(tempElement1, allNumsElement.size(), previousTop)) {
                                allNumsElement.add(tempElement1);
                            } else {
                                AppLog.d("first part of element is not numeric:" + tempElement1.getText());
                            }
                            //check if we want to add second part
                            if (isNumericElement(tempElement2, allNumsElement.size(), previousTop)) {
                                // The second half's count argument already includes the first half
                                // when that was accepted, so the end-of-row "06" check sees the
                                // correct position.
                                allNumsElement.add(tempElement2);
                            } else {
                                AppLog.d("second part of element not being included because first part was not numeric:" + tempElement2.getText());
                            }
                        }

                    } else if (isNumericElement(tempElement, allNumsElement.size(), previousTop)) {
                        allNumsElement.add(tempElement);
                    } else {
                        AppLog.d("element is not numeric:" + elements.get(k).getText());
                    }
                }
                Log.v("image-total-lines", "total lines:" + totalLines);
            }
        }

        int overallTop = 5000;
        int overallBottom = 0;
        int overallLeft = 5000;
        int overallRight = 0;

        for (int i = 0; i < allNumsElement.size(); i++) {
            if (allNumsElement.get(i).getBounds().top < overallTop) {
                overallTop = allNumsElement.get(i).getBounds().top;
                Log.v("Range", "top:" + overallTop);
            }
            if (allNumsElement.get(i).getBounds().bottom > overallBottom) {
                overallBottom = allNumsElement.get(i).getBounds().bottom;
                Log.v("Range", "bottom:" + overallBottom);
            }
            if (allNumsElement.get(i).getBounds().left < overallLeft) {
                overallLeft = allNumsElement.get(i).getBounds().left;
                Log.v("Range", "left:" + overallLeft);
            }
            if (allNumsElement.get(i).getBounds().right > overallRight) {
                overallRight = allNumsElement.get(i).getBounds().right;
                Log.v("Range", "right:" + overallRight);
            }
        }

        List<Integer> indexesToRemove = new ArrayList<>();
        AppLog.d("checking all " + allNumsElement.size() + " number elements");
        //Check each number has enough other numbers in the same row

        int averageAreaSize = 0;
        int averagedCount = 0;
        int currentAreaSize = 0;
        // For each number, this counts how many numbers, itself included, have tops within
        // rowTolerance of its top. A real ticket row of six gives each member a count of at least
        // 6, while a stray value elsewhere on the ticket usually counts 1 and is marked for
        // removal.
        for (int i = 0; i < allNumsElement.size(); i++) {

            if (!allNumsElement.get(i).getText().equals("06")) {
                currentAreaSize = allNumsElement.get(i).getBounds().width() * allNumsElement.get(i).getBounds().height();
                AppLog.d("Current number area:" + currentAreaSize);
                // Running mean of box areas, in integer division, over the boxes averaged so far;
                // skipped "06" entries are not counted. Example: mean 100 over one box and an area
                // of 200 gives (100*1 + 200)/2 = 150.
                averageAreaSize = ((averageAreaSize * averagedCount) + currentAreaSize) / (averagedCount + 1);
                averagedCount++;
                AppLog.d("Average Number Area:" + averageAreaSize);
            }


            int samePlaneCount = 0;
            for (int j = 0; j < allNumsElement.size(); j++) {
                if (Math.abs(allNumsElement.get(i).getBounds().top - allNumsElement.get(j).getBounds().top) < rowTolerance) {
                    AppLog.d("increasing nums in same row");
                    samePlaneCount++;
                    AppLog.d("nums in same row is now " + samePlaneCount);
                }
            }

            Log.v("Number Compare", "number " + i + ", found " + samePlaneCount + " nums in same row");

            if (samePlaneCount < numbersPerLine) {
                indexesToRemove.add(i);
            } else {
                //check to see if we have a bonus number which is much smaller
                if (allNumsElement.get(i).getText().equals("06")) {
                    int areaSize = (allNumsElement.get(i).getBounds().width() * allNumsElement.get(i).getBounds().height());
                    AppLog.d("Area of 06 Element:" + areaSize);
                    // An "06" in a full row is still dropped when its box is much smaller than the
                    // running average. For example, with an average of 1750 the threshold is 1000,
                    // so an area of 900 is removed.
                    if (areaSize < averageAreaSize / 1.75) {
                        indexesToRemove.add(i);
                    }

                }
            }
        }

        AppLog.d("allNumsElement size: " + allNumsElement.size());
        //remove isolated numbers from list
        for (int i = indexesToRemove.size() - 1; i >= 0; i--) {
            // Removal runs from the highest index down so earlier indexes stay valid. intValue()
            // selects remove-by-index rather than remove-by-object on the list.
            allNumsElement.remove(indexesToRemove.get(i).intValue());

        }
        allNumsElement.trimToSize();

        AppLog.d("allNumsElement size: " + allNumsElement.size());

        // The text snapshot lists the filtered numbers in their pre-sort order; it is logged and
        // stored as a crash-report key.
        String strToInspect = "\n";
        for (int i = 0; i < allNumsElement.size(); i++) {
            strToInspect += "num " + (i + 1) + ": " + allNumsElement.get(i).getText() + ", top:" + allNumsElement.get(i).getBounds().top + ", left:" + allNumsElement.get(i).getBounds().left + " \n";
        }

        //sort them in reading order
        Collections.sort(allNumsElement, new ReadingOrderComparator());

        for (int i = 0; i < allNumsElement.size(); i++) {
        }
        AppLog.d("debug numbers string:" + strToInspect);

        crashlytics.setCustomKey("allNumberElements", strToInspect);

        // Collections.sort is stable, so numbers that compare equal under the row comparator keep
        // the order produced by the reading-order sort above.
        Collections.sort(allNumsElement, new RowComparator(rowTolerance));//12

        for (int i = 0; i < allNumsElement.size(); i++) {
        }

        // A date the user confirmed earlier overrides the text search for this and later frames,
        // because dateFound stays true.
        if (LivePreviewActivity.manualDate && LivePreviewActivity.selectedDate != 0) {
            //we have a valid date and it was confirmed by a human
            dateFound = true;
            selectedTime = LivePreviewActivity.selectedDate;
        }

        // The search texts are rebuilt on every frame until a date is found. Elements whose top
        // lies below the last number or above the first number are joined without separators;
        // parseTicketDate removes spaces anyway.
        if (!dateFound) {
            dateTextAbove = "";
            dateTextBelow = "";
            for (int i = 0; i < all_elements.size(); i++) {

                if (allNumsElement.size() >= 1) {
                    //last number
                    if (all_elements.get(i).getBoundingBox().top > allNumsElement.get(allNumsElement.size() - 1).getBounds().top) {
                        dateTextBelow = dateTextBelow + all_elements.get(i).getText();
                        AppLog.d("Checking below numbers for date");
                        AppLog.d("dateText: " + dateTextBelow);
                    }
                    //first number
                    if (all_elements.get(i).getBoundingBox().top < allNumsElement.get(0).getBounds().top) {
                        dateTextAbove = dateTextAbove + all_elements.get(i).getText();
                        AppLog.d("Checking above numbers for date");
                        AppLog.d("dateText: " + dateTextAbove);
                    }
                }
            }
            // Sets dateFound as a side effect; selectedTime becomes 0 when no usable date was
            // read.
            selectedTime = parseTicketDate(dateTextBelow, dateTextAbove);

        } else {
            AppLog.d("valid date!" + lastDate + "(" + selectedTime + ")");
        }


        for (int i = 0; i < allNumsElement.size(); i++) {
            NumberGraphic el = new NumberGraphic(graphicOverlay, allNumsElement.get(i), i, Color.GREEN);
            graphicOverlay.add(el);

        }

        // The ticket object is rebuilt every frame, so it always matches the current gameType when
        // passed to selectDate or the day picker.
        ticketValid = validateTicket(allNumsElement);
        if (gameType == 0) {
            ticketChecker = new UltraTimelineTicket();
        } else {
            ticketChecker = new MegaTimelineTicket();
        }

        //only check date if we have found a valid lineup
        if (ticketValid && dateFound) {

            // Setting the flag first stops any further frames from being processed while the
            // ticket is submitted or the picker is open.
            scanEnabled = 1;

            // A date that parsed correctly but is rejected by the ticket object falls back to the
            // day picker, so the user can choose another date.
            if (!ticketChecker.selectDate(selectedTime)) {
                AppLog.d("Date valid but not available");
                showDatePicker(ticketChecker, allNumsElement, graphicOverlay);
            } else {
                resultHandler.checkTicket(selectedTime, allNumsElement);
            }
            AppLog.d("checking ticket, numbers found.." + allNumsElement.size());
        } else if (ticketValid && successCount >= 2) {
            // With no readable date, the picker opens only after at least two frames have had the
            // correct line count, counted across all frames by validateLineCount.
            showDatePicker(ticketChecker, allNumsElement, graphicOverlay);
        } else {
            Context ctx = LotteryApplication.getAppContext();
            // Five or more surviving numbers trigger a "checking" message with the expected line
            // count, using the singular label for one line and the plural otherwise. Fewer trigger
            // a scan hint naming the game.
            if (allNumsElement.size() >= 5) {
                if (LivePreviewActivity.numLines == 1) {
                    showMessage(ctx.getString(R.string.label_just_a_moment) + " " + ctx.getString(R.string.label_checking_your_ticket_is) + " " + LivePreviewActivity.numLines + " " + ctx.getString(R.string.label_line) + "...");
                } else {
                    showMessage(ctx.getString(R.string.label_just_a_moment) + " " + ctx.getString(R.string.label_checking_your_ticket_is) + " " + LivePreviewActivity.numLines + " " + ctx.getString(R.string.label_lines) + "...");
                }
                AppLog.d("not checking ticket, numbers found.." + allNumsElement.size());
            } else {
                String gName;
                if (gameType == 0) {
                    gName = "Powerball";
                } else {
                    gName = "Mega Millions";
                }

                if (LivePreviewActivity.numLines == 0) {
                    showMessage(ctx.getString(R.string.msg_ticket_scan_12));
                } else if (LivePreviewActivity.numLines == 1) {
                    showMessage(ctx.getString(R.string.msg_ticket_scan_12) + " (" + gName + ") " + ctx.getString(R.string.label_check_around) + " " + LivePreviewActivity.numLines + " " + ctx.getString(R.string.label_line) + "...");
                } else {
                    showMessage(ctx.getString(R.string.msg_ticket_scan_12) + " (" + gName + ") " + ctx.getString(R.string.label_check_around) + " " + LivePreviewActivity.numLines + " " + ctx.getString(R.string.label_lines) + "...");
                }
            }

        }
        AppLog.d("SCANCOMPLETE- number of successes: " + successCount);
        AppLog.d("SCANCOMPLETE- number of lines found: " + linesFound);
        AppLog.d("SCANCOMPLETE- bonus valid: " + bonusValid);
        AppLog.d("SCANCOMPLETE- order valid: " + orderValid);
        AppLog.d("SCANCOMPLETE- max number of lines found: " + maxLinesFound);
    }

    @Override
    public void onDateSelected(long date) {
        AppLog.d("date selected:" + date);

        // Precondition: showDatePicker has run, so datePicker is set and ticketLines holds the
        // numbers from that frame. The chosen date replaces selectedTime before submission.
        datePicker.dismiss();
        selectedTime = date;
        resultHandler.checkTicket(selectedTime, ticketLines);
        AppLog.d("checking ticket, numbers found.." + ticketLines.size());
    }

    @Override
    protected Task recognize(InputImage image) {
        // Returns the recognizer's asynchronous task; the base processor delivers its result to
        // onProcessResult or its failure to onError.
        return textRecognizer.process(image);
    }


    @Override
    protected void onError(Exception e) {
        AppLog.d("error:" + e.getMessage());
        // Only an error message containing "Waiting" produces a message to the user; every failure
        // is logged.
        if (e.getMessage() != null && e.getMessage().contains("Waiting")) {
            showMessage("Download needed on first use...\n\nPlease make sure you are connected to the internet and try again soon.");
        }
        Log.w("TextRecognitionProcess", "Text detection failed" + e);
    }

    @Override
    protected void onProcessResult(Object results, GraphicOverlay graphicOverlay) {
        processResult((Text) results, graphicOverlay);
    }


    @Override
    public void stop() {
        // The base processor is stopped before the recognizer is closed; any exception from close
        // is logged and not rethrown.
        super.stop();
        try {
            textRecognizer.close();
        } catch (Exception e) {
            Log.e("TextRecognitionProcess", "Exception thrown while trying to close Text Detector: " + e);
        }
    }
}
