/*
 * Loads lottery draws and prize tiers from local tables and fetches them from a remote service.
 * Each database method builds a CursorCallback: onRow turns every cursor row into a Draw or
 * PrizeTier and adds it to a local list. onFinished sorts that list and, for the map-returning
 * methods, groups it by date into a LinkedHashMap. The query runs through
 * LotteryExecutor.INSTANCE_LOTTERY, and the method returns the same list or map the callback
 * fills, so its contents at return depend on when the executor runs the query. The fetch methods
 * build an HTTPS request for one draw date and parse the streamed JSON with DrawJsonParser.
 */
package app.lottery;

import android.database.Cursor;
import android.net.Uri;

import app.data.DrawDataSource;
import executor.LotteryExecutor;
import logging.AppLog;
import network.NetworkClient;
import dbquery.CursorCallback;
import dbquery.Database;
import dbquery.DbQuery;
import draws.PrizeTier;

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

public class LotteryRepository implements DrawDataSource {

      /**
       * The request date is written as the calendar day in New York. An instant early on a UTC day
       * can therefore become the previous day in the query.
       */
      private static final SimpleDateFormat dateFormat;

      static {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
      }

      @Override
      public Map getEntries() {
        final Map<Long, List<PrizeTier>> result = new LinkedHashMap<>();
        final List<PrizeTier> prizes = new ArrayList<>();
        final DbQuery GET_ALL = Database.select("table_prize_mega",
            new CursorCallback() {

              @Override
              public void onFinished() {
                // Sorting comes before grouping because a LinkedHashMap keeps the order in which
                // keys are first inserted. The map's keys therefore follow the sorted order of the
                // tiers.
                Collections.sort(prizes);
                for (PrizeTier prize : prizes) {
                  long key = prize.getDate();
                  // The first tier seen for a date creates that date's list, and later tiers with
                  // the same date are appended. For example, dates 300, 300, 200 give {300: [a,
                  // b], 200: [c]}.
                  List<PrizeTier> categoryList = result.get(key);
                  if (categoryList == null) {
                    final List<PrizeTier> newCategoryList = new ArrayList<>();
                    newCategoryList.add(prize);
                    result.put(key, newCategoryList);
                  } else {
                    categoryList.add(prize);
                  }
                }
              }

              @Override
              public void onRow(Object cursor) {
                readRow((Cursor) cursor);
              }

              private void readRow(Cursor c) {
                PrizeTier prizeTier = new PrizeTier();
                prizeTier.readFromCursor(c);
                prizes.add(prizeTier);
              }
            });
        LotteryExecutor.INSTANCE_LOTTERY.execute(GET_ALL);
        return result;
      }

      @Override
      public Map getEntriesByDate(long startingDate, int numDates) {
        final Map<Long, List<Draw>> result = new LinkedHashMap <>();
        final List<Draw> draws = new ArrayList <>();
        final CursorCallback cursorCallback = new CursorCallback() {

          @Override
          public void onFinished() {
            Collections.sort(draws);
            for (Draw d : draws) {
              long key = d.getDate();
              List<Draw> categoryList = result.get(key);
              if (categoryList == null) {
                final List<Draw> newCategoryList = new ArrayList<>();
                newCategoryList.add(d);
                result.put(key, newCategoryList);
              } else {
                categoryList.add(d);
              }
            }
          }

          @Override
          public void onRow(Object cursor) {
            readRow((Cursor) cursor);
          }

          private void readRow(Cursor c) {
            Draw draw = new Draw();
            draw.readFromCursor(c);
            draws.add(draw);

        // This formatter is used only for the debug line below, and a new one is created for each
        // row.
        DateFormat df = new SimpleDateFormat("EEEE, MMM d, yyyy");
            df.setTimeZone(TimeZone.getTimeZone("America/New_York"));

            AppLog.logDebug("adding date: " + df.format(new Date(draw.getDate())));
          }
        };

        AppLog.logDebug("getting " + numDates + "dates from: " + startingDate);

        // startingDate is concatenated into the selection text as a raw long, so it must be in the
        // same units as the stored "d" values.
        final DbQuery GET_FROM_DATE = Database.query(Draw.getTableSchema().getTableName(), "d >= "
            + startingDate, "d asc",
            numDates + "",
            cursorCallback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(GET_FROM_DATE);
        return result;
      }

      /**
       * Requests the megaPrizes.php results for the given day, formatted as yyyy-MM-dd, with a
       * fixed "ver" parameter. The streamed response goes to parsePrizes.
       */
      public List fetchPrizesByDate(Date dateDraw) {
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https");
        uriBuilder.authority("api.drawnumbers.example");
        uriBuilder.appendPath("powerball");
        uriBuilder.appendPath("results");
        uriBuilder.appendPath("megaPrizes.php");
        uriBuilder.appendQueryParameter("date",
            dateFormat.format(dateDraw));
        uriBuilder.appendQueryParameter("ver", "4.0.8");
        uriBuilder.build();
        AppLog.logInfo("Loading url: " + uriBuilder.toString());
        InputStream in = NetworkClient.openStream(uriBuilder);
        DrawJsonParser parser = new DrawJsonParser();
        return parser.parsePrizes(in);
      }

      /**
       * Works like fetchPrizesByDate but uses the megaDrawNumbers.php path and parseDraws. A null
       * stream from the client gives an empty list.
       */
      public List fetchDrawNumbers(Date dateDraw) {
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https");
        uriBuilder.authority("api.drawnumbers.example");
        uriBuilder.appendPath("powerball");
        uriBuilder.appendPath("results");
        uriBuilder.appendPath("megaDrawNumbers.php");
        uriBuilder.appendQueryParameter("date",
            dateFormat.format(dateDraw));
        uriBuilder.appendQueryParameter("ver", "4.0.8");
        uriBuilder.build();
        AppLog.logInfo("Loading url: " + uriBuilder.toString());
        final InputStream in = NetworkClient.openStream(uriBuilder);
        DrawJsonParser parser = new DrawJsonParser();
        List<Draw> draws = parser.parseDraws(in);
        AppLog.logInfo("Mega data: " + draws);
        return draws;
      }

      /**
       * Reads the whole draws table, sorts it newest first, and returns at most numRows entries.
       */
      public List getRecentDraws(int numRows) {
        final List<Draw> draws = new ArrayList<>();
        final CursorCallback cursorCallback = new CursorCallback() {

          @Override
          public void onFinished() {
            Collections.sort(draws);
          }

          @Override
          public void onRow(
              Object cursor) {
            readRow((Cursor) cursor);
          }

          private void readRow(Cursor c) {
            Draw draw = new Draw();
            draw.readFromCursor(c);
            draws.add(draw);
          }
        };

        final DbQuery GET_ALL = Database.select(Draw.getTableSchema().getTableName(), cursorCallback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(GET_ALL);

        // The end index is min(numRows, size): with numRows 10 and 4 draws it is subList(0, 4).
        // The result is a view backed by draws. A negative numRows makes subList throw
        // IndexOutOfBoundsException.
        return draws.subList(0, numRows
            > draws.size() ? draws.size() : numRows);
      }

      public List getRecentPrizes(int numPrizes) {
        final List<PrizeTier> prizes = new ArrayList<>();
        final CursorCallback cursorCallback = new CursorCallback() {
          @Override
          public void onFinished() {
            Collections.sort(prizes);
          }

          @Override
          public void onRow(
              Object cursor) {
            readRow((Cursor) cursor);
          }

          private void readRow(Cursor c) {
            PrizeTier prize = new PrizeTier();
            prize.readFromCursor(c);
            prizes.add(prize);
          }
        };
        // The table name comes from PrizeTier's schema for "table_prize_mega", the same table
        // getEntries reads.
        final DbQuery QUERY = Database
            .select(PrizeTier.getTableSchema("table_prize_mega").getTableName(), cursorCallback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(QUERY);
        // Capped the same way as getRecentDraws, at min(numPrizes, size), and also returned as a
        // view of the list the callback fills.
        return prizes.subList(0, numPrizes >
            prizes.size() ? prizes.size() : numPrizes);
      }

      @Override
      public Map getData() {
        final Map<Long, List<Draw>> result = new LinkedHashMap<>();
        final List<Draw> draws = new ArrayList<>();
        final CursorCallback cursorCallback = new CursorCallback() {

          @Override
          public void onFinished() {
            Collections.sort(draws);
            for (Draw d : draws) {
              long key = d.getDate();
              List<Draw> categoryList = result.get(key);
              if (categoryList == null) {
                List<Draw> newCategoryList = new ArrayList<>();
                newCategoryList.add(d);
                result.put(key, newCategoryList);
              } else {
                categoryList.add(d);
              }
            }
          }

          @Override
          public void onRow(
              Object cursor) {
            readRow((Cursor) cursor);
          }

          private void readRow(Cursor c) {
            Draw draw = new Draw();
            draw.readFromCursor(c);
            draws.add(draw);
          }
        };

        final DbQuery GET_ALL = Database.select(Draw.getTableSchema().getTableName(), cursorCallback);
        LotteryExecutor.INSTANCE_LOTTERY.execute(GET_ALL);
        return result;
      }

    }
