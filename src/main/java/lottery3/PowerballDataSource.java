/*
 * Serves Powerball draws and prize tiers from a local database and fetches them over HTTPS. Each
 * database method builds a CursorCallback that copies every row into a local list through
 * readFromCursor and sorts that list in onFinished. Some methods then group the list by date into
 * a LinkedHashMap. The query is handed to LotteryExecutor and the collection is returned right
 * after execute, so its contents come from the callback. The fetch methods build a request URL
 * with a New York date, open a stream and pass it to DrawJsonParser.
 */
package lottery3;

import android.database.Cursor;
import android.net.Uri;

import dbquery.CursorCallback;
import dbquery.Database;
import dbquery.DbQuery;

import app.data.DrawDataSource;
import draws.PrizeTier;
import executor.LotteryExecutor;
import logging.AppLog;
import network.NetworkClient;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class PowerballDataSource implements DrawDataSource {
    /**
     * Formats request dates as year-month-day in New York time, so an instant shortly after
     * midnight UTC formats as the previous calendar day.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        // The zone is set once when the class loads, before any request can format a date.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    @Override
    public Map getEntries() {
        // LinkedHashMap keeps keys in insertion order, which is the order in which each date first
        // appears in the sorted list.
        final Map<Long, List<PrizeTier>> result = new LinkedHashMap<Long, List<PrizeTier>>();

        final List<PrizeTier> prizes = new ArrayList<PrizeTier>();
        DbQuery query =
                Database.select("table_prize_powerball", new CursorCallback() {
                    @Override
                    public void onFinished() {
                        // After sorting, tiers are grouped by date. For example, a sorted sequence
                        // with dates 20, 20, 10 becomes {20:[first, second], 10:[third]}.
                        Collections.sort(prizes);
                        for (PrizeTier prize : prizes) {
                            long date = prize.getDate();
                            // The long date is boxed to Long, which compares by value, so tiers
                            // with the same date land in one list.
                            List<PrizeTier> items = result.get(date);
                            if (items == null) {
                                items = new ArrayList<PrizeTier>();
                                items.add(prize);
                                result.put(date, items);
                            } else {
                                items.add(prize);
                            }
                        }
                    }

                    @Override
                    public void onRow(Object cursor) {
                        readRow((Cursor) cursor);
                    }

                    public void readRow(Cursor cursor) {
                        PrizeTier prize = new PrizeTier();
                        prize.readFromCursor(cursor);
                        prizes.add(prize);
                    }
                });

        // The map returned below is the one onFinished fills, so callers see the grouped tiers
        // only once the query has run.
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return result;
    }

    @Override
    public Map getEntriesByDate(long startDate, int pageSize) {
        final Map<Long, List<PowerballDraw>> result = new LinkedHashMap<Long, List<PowerballDraw>>();

        final List<PowerballDraw> draws = new ArrayList<PowerballDraw>();
        CursorCallback cursorCallback = new CursorCallback() {
            @Override
            public void onFinished() {
                // The database returns rows in ascending d, but this sort uses PowerballDraw's
                // newest-first order. For example, startDate 100 with pageSize 2 over dates 100,
                // 200, 300 fetches 100 and 200 and yields keys 200 then 100.
                Collections.sort(draws);
                for (PowerballDraw draw : draws) {
                    long date = draw.getDrawDate();
                    List<PowerballDraw> items = result.get(date);
                    if (items == null) {
                        items = new ArrayList<PowerballDraw>();
                        items.add(draw);
                        result.put(date, items);
                    } else {
                        items.add(draw);
                    }
                }
            }

            @Override
            public void onRow(Object cursor) {
                readRow((Cursor) cursor);
            }

            public void readRow(Cursor cursor) {
                PowerballDraw draw = new PowerballDraw();
                draw.readFromCursor(cursor);
                draws.add(draw);
                // This formatter exists only to make the debug line readable and is rebuilt for
                // every row.
                DateFormat format = new SimpleDateFormat("EEEE, MMM d, yyyy");
                format.setTimeZone(TimeZone.getTimeZone("America/New_York"));
                AppLog.debug("adding date: " + format.format(new Date(draw.getDrawDate())));
            }
        };

        // startDate is joined into the selection as a number, matching the long draw date stored
        // in column d.
        String selection = "d >= " + startDate;
        DbQuery query =
                Database.query(PowerballDraw.getTableSchema().getTableName(),
                        selection, "d asc", Integer.toString(pageSize), cursorCallback);

        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return result;
    }

    public List<PrizeTier> fetchPrizes(Date date) {
        // Builds an HTTPS request to the prize endpoint with the New York date and a version
        // parameter, then parses the response stream.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.draw-results.example");
        builder.appendPath("powerball");
        builder.appendPath("results");
        builder.appendPath("powerballPrizes.php");
        builder.appendQueryParameter("date", DATE_FORMAT.format(date));
        builder.appendQueryParameter("ver", "4.0.8");
        builder.build();
        AppLog.info("Loading url: " + builder.toString());
        // The stream goes straight to the parser, which returns an empty list for a null stream.
        InputStream is = NetworkClient.openStream(builder);
        return new DrawJsonParser().parsePrizes(is);
    }

    public List<PowerballDraw> fetchDrawNumbers(Date date) {
        // Same request shape as fetchPrizes, but against the draw-numbers endpoint, parsed by
        // parseDraws.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("api.draw-results.example");
        builder.appendPath("powerball");
        builder.appendPath("results");
        builder.appendPath("powerballDrawNumbers.php");
        builder.appendQueryParameter("date", DATE_FORMAT.format(date));
        builder.appendQueryParameter("ver", "4.0.8");
        builder.build();
        AppLog.info("Loading url: " + builder.toString());
        InputStream is = NetworkClient.openStream(builder);
        List<PowerballDraw> game2 = new DrawJsonParser().parseDraws(is);
        AppLog.info("Game2 data: " + game2);
        return game2;
    }

    public List<PowerballDraw> getRecentDraws(int count) {
        final List<PowerballDraw> draws = new ArrayList<PowerballDraw>();
        CursorCallback cursorCallback = new CursorCallback() {
            @Override
            public void onFinished() {
                // Sorted with PowerballDraw's compareTo, newest draw first, so the head of the
                // list holds the most recent draws.
                Collections.sort(draws);
            }

            @Override
            public void onRow(Object cursor) {
                readRow((Cursor) cursor);
            }

            public void readRow(Cursor cursor) {
                PowerballDraw draw = new PowerballDraw();
                draw.readFromCursor(cursor);
                draws.add(draw);
            }
        };

        DbQuery query =
                Database.select(PowerballDraw.getTableSchema().getTableName(), cursorCallback);

        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        // count is clamped to the list size, so asking for 10 when 3 rows exist returns all 3. A
        // negative count makes subList throw. The result is a view backed by draws, not a separate
        // list.
        return draws.subList(0, (count > draws.size()) ? draws.size() : count);
    }

    public List<PrizeTier> getRecentPrizes(int count) {
        final List<PrizeTier> prizes = new ArrayList<PrizeTier>();
        CursorCallback cursorCallback = new CursorCallback() {
            @Override
            public void onFinished() {
                // Order comes from PrizeTier's compareTo.
                Collections.sort(prizes);
            }

            @Override
            public void onRow(Object cursor) {
                readRow((Cursor) cursor);
            }

            public void readRow(Cursor cursor) {
                PrizeTier prize = new PrizeTier();
                prize.readFromCursor(cursor);
                prizes.add(prize);
            }
        };

        DbQuery query =
                Database.select(PrizeTier.getTableSchema("table_prize_powerball").getTableName(), cursorCallback);

        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return prizes.subList(0, (count > prizes.size()) ? prizes.size() : count);
    }

    @Override
    public Map getData() {
        final Map<Long, List<PowerballDraw>> result = new LinkedHashMap<Long, List<PowerballDraw>>();

        final List<PowerballDraw> draws = new ArrayList<PowerballDraw>();
        CursorCallback cursorCallback = new CursorCallback() {
            @Override
            public void onFinished() {
                Collections.sort(draws);
                for (PowerballDraw draw : draws) {
                    long date = draw.getDrawDate();
                    List<PowerballDraw> items = result.get(date);
                    if (items == null) {
                        items = new ArrayList<PowerballDraw>();
                        items.add(draw);
                        result.put(date, items);
                    } else {
                        items.add(draw);
                    }
                }
            }

            @Override
            public void onRow(Object cursor) {
                readRow((Cursor) cursor);
            }

            public void readRow(Cursor cursor) {
                PowerballDraw draw = new PowerballDraw();
                draw.readFromCursor(cursor);
                draws.add(draw);
            }
        };

        DbQuery query =
                Database.select(PowerballDraw.getTableSchema().getTableName(), cursorCallback);

        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return result;
    }
}
