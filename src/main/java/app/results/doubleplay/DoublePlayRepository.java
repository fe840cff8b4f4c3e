/*
 * Reads Double Play draw data from two places: HTTP endpoints, whose responses
 * DoublePlayJsonParser turns into draws or prize tiers, and stored tables, which are loaded
 * through Database queries run on LotteryExecutor.INSTANCE_LOTTERY. Each query method builds a
 * callback that collects rows into a local list and sorts it; the map-returning methods then group
 * the entries by draw date into a LinkedHashMap. The map or list returned is the same instance the
 * callback fills, and the date-keyed maps keep the order produced by the sort.
 */
package app.results.doubleplay;

import android.database.Cursor;
import android.net.Uri;

import app.data.DrawDataSource;

import network.NetworkClient;

import executor.LotteryExecutor;

import dbquery.CursorCallback;
import dbquery.Database;
import dbquery.DbQuery;

import logging.AppLog;

import draws.PrizeTier;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DoublePlayRepository implements DrawDataSource {

    /**
     * Shared formatter for the date query parameter of both fetch methods. It renders a day as
     * yyyy-MM-dd in the time zone set in the static block, so a Date maps to the calendar day in
     * that zone rather than in the device's zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }


    /**
     * Loads every row of table_prize_doubleplay as PrizeTier objects and groups them by tier date.
     * Tiers that share a date end up in one list in the order Collections.sort left them, and map
     * keys appear in the order their first tier was met.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<Long, List<PrizeTier>> getEntries() {
        final Map<Long, List<PrizeTier>> entries = new LinkedHashMap<>();
        final List<PrizeTier> tiers = new ArrayList<>();

        DbQuery query = Database.select("table_prize_doubleplay",
                new CursorCallback<Cursor>() {
                    @Override
                    public void onRow(Cursor queryCursor) {
                        PrizeTier doublePlayResults = new PrizeTier();
                        doublePlayResults.readFromCursor(queryCursor);
                        tiers.add(doublePlayResults);
                    }

                    @Override
                    public void onFinished() {

                        Collections.sort(tiers);
                        for (PrizeTier tier : tiers) {

                            // combine records per date
                            long entryDate = tier.getDate();
                            List<PrizeTier> prizeList = entries.get(entryDate);
                            if (prizeList == null) {
                                prizeList = new ArrayList<PrizeTier>();
                                prizeList.add(tier);
                                entries.put(entryDate, prizeList);
                            } else {
                                prizeList.add(tier);
                            }
                        }
                    }
                }
        );

        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return entries;
    }

    /**
     * Selects at most numRows draws whose d is at or after the given date, earliest first (d asc).
     * The callback then re-sorts them newest first before grouping, so the map's first key is the
     * latest draw in that window. Example: rows dated 100, 200, 200 give keys 200 then 100, with
     * two results under 200.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<Long, List<DoublePlayResult>> getEntriesByDate(long date, int numRows) {
        final Map<Long, List<DoublePlayResult>> entries = new LinkedHashMap<>();
        final List<DoublePlayResult> results = new ArrayList<>();

        CursorCallback<Cursor> callback = new CursorCallback<Cursor>() {

            @Override
            public void onRow(Cursor queryCursor) {
                DoublePlayResult result = new DoublePlayResult();
                result.readFromCursor(queryCursor);
                results.add(result);
                // Used only for the debug line below, which reads drawDate as epoch milliseconds
                // and shows it as a weekday and date in the same fixed zone as DATE_FORMAT.
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM d, yyyy");
                formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                AppLog.debug("adding date: " + formatter.format(new Date(result.getDrawDate())));

            }

            @Override
            public void onFinished() {

                // sort by date
                Collections.sort(results);

                for (DoublePlayResult doublePlayResults : results) {
                    long entryDate = doublePlayResults.getDrawDate();
                    List<DoublePlayResult> entryList = entries.get(entryDate);
                    if (entryList == null) {
                        entryList = new ArrayList<DoublePlayResult>();
                        entryList.add(doublePlayResults);
                        entries.put(entryDate, entryList);
                    } else {
                        entryList.add(doublePlayResults);
                    }
                }
            }
        };

        // The filter and the limit are built by string concatenation, so date and numRows appear
        // as plain decimal numbers in the clause and in the limit.
        DbQuery query = Database.query(DoublePlayResult.buildTable().build(), "d >= " + date,
                "d asc", "" + numRows, callback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);


        return entries;
    }


    /**
     * Requests the prize tiers for one draw day, passing that day as formatted by DATE_FORMAT, and
     * hands the response stream to the parser.
     */
    public List<PrizeTier> fetchResults(Date date) {
        final Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.authority("results.draws.example");
        uri.appendPath("powerball");
        uri.appendPath("results");
        uri.appendPath("doublePlayPrizes.php");
        uri.appendQueryParameter("date", DATE_FORMAT.format(date));
        uri.appendQueryParameter("ver", "4.0.8");
        uri.build();


        AppLog.info("Loading url: " + uri.toString());

        InputStream is = NetworkClient.openStream(uri);

        // Prize tiers, while fetchDrawNumbers reads draws with parseStream.
        List<PrizeTier> results = new DoublePlayJsonParser().parsePrizes(is);
        return results;
    }

    /**
     * Sends the same request as fetchResults but to the draw-numbers endpoint, and returns the
     * draws parsed from the JSON array.
     */
    public List<DoublePlayResult> fetchDrawNumbers(Date date) {
        final Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.authority("results.draws.example");
        uri.appendPath("powerball");
        uri.appendPath("results");
        uri.appendPath("doublePlayDrawNumbers.php");
        uri.appendQueryParameter("date", DATE_FORMAT.format(date));
        uri.appendQueryParameter("ver", "4.0.8");
        uri.build();


        AppLog.info("Loading url: " + uri.toString());

        // A null stream from openStream yields an empty list, because parseStream checks for null
        // before reading.
        InputStream is = NetworkClient.openStream(uri);

        List<DoublePlayResult> results = new DoublePlayJsonParser().parseStream(is);
        AppLog.info("Game2 data: " + results);

        return results;
    }

    /**
     * Looks up draws whose d equals the given value exactly, limited to one row, so the list holds
     * zero or one result. A date that differs at all from the stored value matches nothing.
     */
    public List<DoublePlayResult> findByDate(long date) {
        final List<DoublePlayResult> results = new ArrayList<>();
        AppLog.debug("single date found:" + date);
        CursorCallback<Cursor> callback = new CursorCallback<Cursor>() {

            @Override
            public void onRow(Cursor queryCursor) {
                DoublePlayResult prizes = new DoublePlayResult();
                prizes.readFromCursor(queryCursor);
                results.add(prizes);
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM d, yyyy");
                formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                AppLog.debug("adding date: " + formatter.format(new Date(prizes.getDrawDate())));
                // Logs ball1 of the first collected row, which after a single row is the row just
                // read.
                AppLog.debug("ball1: " + results.get(0).getBall1());
            }

            @Override
            public void onFinished() {

                // sort by date
                Collections.sort(results);
            }
        };

        final DbQuery query = Database.query(DoublePlayResult.buildTable().build(), "d = " + date, "d desc", "1", callback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);

        // The debug lines read the list only when it is non-empty, so get(0) is never called on an
        // empty list.
        if (results.size() > 0) {
            AppLog.debug("ball1 returned" + results.get(0).getBall1());
            AppLog.debug("datamap size:" + results.size());
        }
        return results;
    }

    /**
     * Returns the prize of the draw stored for the given date, or 0 if there is none.
     * @return int prize of that draw
     */
    public int findPrize(long date) {
        // Runs the same one-row exact-date query as findByDate, then reduces the result to a
        // single number.
        final List<DoublePlayResult> results = new ArrayList<>();
        AppLog.debug("single date found:" + date);
        CursorCallback<Cursor> callback = new CursorCallback<Cursor>() {

            @Override
            public void onRow(Cursor queryCursor) {
                DoublePlayResult prizes = new DoublePlayResult();
                prizes.readFromCursor(queryCursor);
                results.add(prizes);
                SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMM d, yyyy");
                formatter.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                AppLog.debug("adding date: " + formatter.format(new Date(prizes.getDrawDate())));
                AppLog.debug("ball1: " + results.get(0).getBall1());
            }

            @Override
            public void onFinished() {

                // sort by date
                Collections.sort(results);
            }
        };

        final DbQuery query = Database.query(DoublePlayResult.buildTable().build(), "d = " + date, "d desc", "1", callback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);

        if (results.size() > 0) {
            AppLog.debug("ball1 returned" + results.get(0).getBall1());
            AppLog.debug("datamap size:" + results.size());
        }

        // A missing row and a stored prize of zero or below both return 0. For example, a stored
        // prize of -5 returns 0 and a stored 250 returns 250.
        if(results.size() > 0 && results.get(0).getPrize() > 0){
            return results.get(0).getPrize();
        } else {
            return 0;
        }
    }

    /**
     * Loads every stored draw with no filter or limit and groups the draws by date, newest date
     * first, as getEntriesByDate does for its window.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<Long, List<DoublePlayResult>> getData() {
        final Map<Long, List<DoublePlayResult>> entries = new LinkedHashMap<>();
        final List<DoublePlayResult> results = new ArrayList<>();

        CursorCallback<Cursor> callback = new CursorCallback<Cursor>() {

            @Override
            public void onRow(Cursor queryCursor) {
                DoublePlayResult result = new DoublePlayResult();
                result.readFromCursor(queryCursor);
                results.add(result);

            }

            @Override
            public void onFinished() {

                // sort by date
                Collections.sort(results);

                for (DoublePlayResult doublePlayResults : results) {
                    long entryDate = doublePlayResults.getDrawDate();
                    List<DoublePlayResult> entryList = entries.get(entryDate);
                    if (entryList == null) {
                        entryList = new ArrayList<DoublePlayResult>();
                        entryList.add(doublePlayResults);
                        entries.put(entryDate, entryList);
                    } else {
                        entryList.add(doublePlayResults);
                    }
                }
            }
        };

        DbQuery query = Database.select(
                DoublePlayResult.buildTable().build(),
                callback

        );

        LotteryExecutor.INSTANCE_LOTTERY.execute(query);


        return entries;
    }


}
