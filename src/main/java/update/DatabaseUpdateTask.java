/*
 * Brings the device's lottery database in line with a server-published update schedule on an
 * AsyncTask worker thread. syncDatabase fetches the latest UpdateInfo and compares it with the
 * schedule kept in AppPrefs. When the server version is higher, it reinstalls the database and
 * reseeds the stored dates from three timeline tickets. It then caps each stored date at its
 * timeline's first date. For each of six data sets (Mega, Powerball and DoublePlay draws and
 * prizes) whose stored date is older than the server's, it inserts the newer records and advances
 * that date only when rows arrived; frequency statistics are refreshed last.
 */
package update;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.AsyncTask;

import app.lottery.Draw;
import app.lottery.LotteryRepository;
import app.lottery2.LatestUpdateFetcher;
import app.lottery2.UpdateInfo;
import app.prefs.AppPrefs;
import app.results.doubleplay.DoublePlayRepository;
import app.results.doubleplay.DoublePlayResult;
import executor.LotteryExecutor;
import dbquery.DbQuery;
import dbquery.InsertQuery;
import dbquery.WhereQuery;
import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;
import lottery.stats.DrawFrequency;
import lottery.stats.FrequencyStatistics;
import lottery3.PowerballDataSource;
import lottery3.PowerballDraw;
import ticket.timeline.ClassicTimelineTicket;
import ticket.timeline.MegaTimelineTicket;
import ticket.timeline.UltraTimelineTicket;
import draws.PrizeTier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Declares no abstract members of its own, so a subclass only has to exist to be instantiated, and
 * it can override AsyncTask callbacks such as onProgressUpdate to receive the percentages
 * published during the sync.
 */
public abstract class DatabaseUpdateTask extends AsyncTask<Void,Integer,Void> {

    /**
     * Used for every AppPrefs call in the helper methods; syncDatabase uses its own context
     * parameter instead.
     */
    private final Context context;
    /**
     * The three timeline fields are replaced at the start of every syncDatabase call and again
     * after a database reinstall, and they are read only inside that method.
     */
    private  MegaTimelineTicket megaDates;
    private UltraTimelineTicket powerballDates;
    private ClassicTimelineTicket doublePlayDates;

    public DatabaseUpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Reads the stored schedule fresh from AppPrefs rather than using a caller's snapshot, and
     * reports a change whenever the two lastUpdated strings are not equal, in either direction.
     */
    private boolean isFrequencyChanged(UpdateInfo latestTicket) {
        boolean result = false;
        UpdateInfo storedTicket = AppPrefs.getUpdateSchedule(context);
        if (!storedTicket.getLastUpdated().equals(latestTicket.getLastUpdated())) {
            //only update when last updated are not the same
            result = true;
        }
        return result;
    }


    /**
     * Turns the stored DoublePlay numbers timestamp (epoch milliseconds) into a Date and asks the
     * repository for the draws from that date. It inserts them all in one InsertQuery. An empty
     * fetch still submits the insert but returns false, so syncDatabase keeps the old stored date
     * and the same range is asked for on the next run.
     */
    private boolean updateDoublePlay(UpdateInfo localTicket) {

        DoublePlayRepository dataSource = new DoublePlayRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTicket.getDoubleplayNumbersUpdated());
        AppLog.debug("updating DoublePlay ");
        List<DoublePlayResult> resultList = dataSource.fetchDrawNumbers(calendar.getTime());
        List<ContentValues> valuesList = new ArrayList<>();
        for (DoublePlayResult result : resultList) {

            valuesList.add(result.toContentValues());
        }

        // The table name comes from the DoublePlayResult schema, so inserts follow any change to
        // that schema's name.
        DbQuery query = InsertQuery.build(DoublePlayResult.buildTable().getTableName(), valuesList);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !valuesList.isEmpty();
    }

    /**
     * Same fetch-convert-insert pattern as updateDoublePlay, but for prize tiers keyed on the
     * stored DoublePlay prizes timestamp. The target table is named literally here rather than
     * taken from a schema.
     */
    private boolean updateDoublePlayPrizes(UpdateInfo localTicket) {
        DoublePlayRepository dataSource = new DoublePlayRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTicket.getDoubleplayPrizesUpdated());
        List<PrizeTier> prizes = dataSource.fetchResults(calendar.getTime());
        List<ContentValues> list = new ArrayList<>();
        for (PrizeTier tier : prizes) {
            list.add(tier.toContentValues());
        }

        DbQuery query = InsertQuery.build("table_prize_doubleplay",
                list);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !list.isEmpty();
    }

    /**
     * Ignores its argument and keys the download on the frequency string stored in AppPrefs. For
     * every fetched row, it deletes any stored row with the same number and ballset, then inserts
     * all fetched rows in one batch. The effect is a replace by that key, for example a fetched
     * number 7 in ballset 1 removes the old (7, 1) row before the new one is added.
     */
    private boolean updateFrequency(UpdateInfo localTicket) {
        // download the frequencies and replace the matching stored rows
       FrequencyStatistics frequencyData  = new FrequencyStatistics();
        List<DrawFrequency> resultList =
                frequencyData.fetchStatistics(AppPrefs.getUpdateFrequency(context));
        List<ContentValues> valuesList = new ArrayList<>();
        for (DrawFrequency frequency : resultList) {
            valuesList.add(frequency.toContentValues());
            // sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so
            // number 7 appears in the clause as '7'.
            String where = "number = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(frequency.getNumber()))
                    + " and ballset = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(frequency.getBallSet()));
            DbQuery del = WhereQuery
                    .build(DrawFrequency.createTableSchema().getTableName(),
                            where);
            // All deletes are submitted before the single insert below, so the new rows are not
            // removed by their own key's delete.
            LotteryExecutor.INSTANCE_LOTTERY.execute(del);
        }

        // Runs even when the fetched list is empty; the return value, not the insert, tells the
        // caller whether rows arrived.
        DbQuery query = InsertQuery
                .build(DrawFrequency.createTableSchema().getTableName(), valuesList);
        AppLog.info("resultList:" + valuesList.toString());
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !valuesList.isEmpty();
    }

    /**
     * Fetches Mega draws from the stored Mega numbers timestamp through LotteryRepository and
     * inserts them into the Draw table. It returns true only if at least one draw came back.
     */
    private boolean updateMega(UpdateInfo localTicket) {

        LotteryRepository dataSource = new LotteryRepository();
        Calendar calendar = Calendar.getInstance();
        long date = localTicket.getMegaNumbersUpdated();
        calendar.setTimeInMillis(date);
        List<Draw> resultList =
                dataSource.fetchDrawNumbers(calendar.getTime());
        List<ContentValues> valuesList = new ArrayList<>();
        for (Draw draw : resultList) {

            valuesList.add(draw.toContentValues());
        }

        DbQuery query = InsertQuery.build(Draw.getTableSchema().getTableName(), valuesList);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !valuesList.isEmpty();
    }

    /**
     * Mega prize tiers dated from the stored Mega prizes timestamp go into the literally named
     * Mega prize table. The method reports whether any tier was fetched.
     */
    private boolean updateMegaPrizes(UpdateInfo localTicket) {
        LotteryRepository dataSource = new LotteryRepository();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTicket.getMegaPrizesUpdated());
        List<PrizeTier> prizes = dataSource.fetchPrizesByDate(calendar.getTime());
        List<ContentValues> list = new ArrayList<>();
        for (PrizeTier tier : prizes) {
            list.add(tier.toContentValues());
        }
        DbQuery query = InsertQuery.build("table_prize_mega",
                list);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !list.isEmpty();

    }

    /**
     * Fetches Powerball draws from the stored Powerball numbers timestamp and inserts them into
     * the PowerballDraw table. An empty result still submits the insert but returns false.
     */
    private boolean updatePowerball(UpdateInfo localTicket) {
        PowerballDataSource dataSource = new PowerballDataSource();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTicket.getPowerballNumbersUpdated());
        AppLog.debug("updatingPowerball ");
        List<PowerballDraw> resultList = dataSource.fetchDrawNumbers(calendar.getTime());
        List<ContentValues> valuesList = new ArrayList<>();
        for (PowerballDraw drawNumber : resultList) {
            valuesList.add(drawNumber.toContentValues());
        }
        DbQuery query = InsertQuery.build(PowerballDraw.getTableSchema().getTableName(), valuesList);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !valuesList.isEmpty();
    }

    /**
     * Same pattern for Powerball prize tiers, keyed on the stored Powerball prizes timestamp and
     * written to a literally named table.
     */
    private boolean updatePowerballPrizes(UpdateInfo localTicket) {
        PowerballDataSource dataSource = new PowerballDataSource();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTicket.getPowerballPrizesUpdated());
        List<PrizeTier> prizes = dataSource.fetchPrizes(calendar.getTime());
        List<ContentValues> list = new ArrayList<>();
        for (PrizeTier tier : prizes) {
            list.add(tier.toContentValues());
        }
        DbQuery query = InsertQuery.build("table_prize_powerball",
                list);
        LotteryExecutor.INSTANCE_LOTTERY.execute(query);
        return !list.isEmpty();
    }

    /**
     * The timeline's newest date, or 0 when nothing is stored yet.
     */
    private static long first(List<Long> dates) {
        // Taking index 0 relies on the timeline listing its dates newest first.
        return dates.isEmpty() ? 0 : dates.get(0);
    }

    /**
     * Ignores params and syncs with the context given to the constructor; doInBackground delegates
     * here, so the work runs on the AsyncTask worker thread.
     */
    protected Void runUpdate(Void... params) {
        syncDatabase(context);
        return null;
    }

    /**
     * Public, so it can also be called directly, in which case publishProgress has no background
     * task to report from.
     */
    public void syncDatabase(Context context) {
        LatestUpdateFetcher updateFetcher = new LatestUpdateFetcher();

        UpdateInfo latestTicket = updateFetcher.fetch(context);
        // localTicket is re-read after every preference write below so later comparisons see the
        // values just stored.
        UpdateInfo localTicket = AppPrefs.getUpdateSchedule(context);
        megaDates = new MegaTimelineTicket();
        powerballDates = new UltraTimelineTicket();
        doublePlayDates = new ClassicTimelineTicket();

        List<Long> megaDrawDates = megaDates.getDates();
        List<Long> megaPrizeDates = megaDates.getPrizeDates();
        List<Long> powerballDrawDates = powerballDates.getDates();
        List<Long> powerballPrizeDates = powerballDates.getPrizeDates();

        List<Long> dpDrawDates = doublePlayDates.getDates();
        List<Long> dpPrizeDates = doublePlayDates.getPrizeDates();


        AppLog.info("Frequency saved date: " + localTicket.getLastUpdated());
        AppLog.info("Frequency downloaded date: " + latestTicket.getLastUpdated());
        // Only a strictly higher server version reinstalls: latest 5 against local 4 resets, while
        // 4 against 4 or 3 against 4 keeps the existing database.
        if (latestTicket.getVersion() > localTicket.getVersion()) {
            AppLog.debug("resetting: latest-" + latestTicket.getVersion() + ", local-" + localTicket.getVersion());
            AppLog.debug("Updating database to: " + latestTicket.getVersion() + " using date");
            LotteryApplication.resetDatabase(context);
            LotteryApplication.installDatabase(context, latestTicket.getDbDate());
            // Saving the new version makes the next run see equal versions and skip the reinstall.
            AppPrefs.setDatabaseVersion(context, latestTicket.getVersion());
            // set the stored dates to the defaults
            megaDates = new MegaTimelineTicket();
            powerballDates = new UltraTimelineTicket();
            doublePlayDates = new ClassicTimelineTicket();
            megaDrawDates = megaDates.getDates();
            megaPrizeDates = megaDates.getPrizeDates();
            powerballDrawDates = powerballDates.getDates();
            powerballPrizeDates = powerballDates.getPrizeDates();

            dpDrawDates = doublePlayDates.getDates();
            dpPrizeDates = doublePlayDates.getPrizeDates();
            // An empty timeline gives 0, which the setters ignore, so that date keeps its default.
            AppLog.debug("Last lotto date straight after deletion " + first(megaDrawDates));

            AppPrefs.setMegaUpdate(context, first(megaDrawDates));
            AppPrefs.setMegaPrizeUpdate(context, first(megaPrizeDates));

            AppPrefs.setPowerballUpdate(context, first(powerballDrawDates));
            AppPrefs.setPowerballPrizeUpdate(context, first(powerballPrizeDates));

            AppPrefs.setDoublePlayUpdate(context, first(dpDrawDates));
            AppPrefs.setDoublePlayPrizeUpdate(context, first(dpPrizeDates));
            // Re-read so the caps below compare against the six dates just written rather than the
            // pre-reset values.
            localTicket = AppPrefs.getUpdateSchedule(context);

        } else {
            AppLog.debug("latest database version is " + latestTicket.getVersion());
            AppLog.debug("local database version is " + localTicket.getVersion());
        }

        // stored dates must not be later than the local database's dates
        if (localTicket.getMegaNumbersUpdated() > first(megaDrawDates)) {
            AppPrefs.setMegaUpdate(context, first(megaDrawDates));
            localTicket = AppPrefs.getUpdateSchedule(context);
        }
        if (localTicket.getMegaPrizesUpdated() > first(megaPrizeDates)) {
            AppPrefs.setMegaPrizeUpdate(context, first(megaPrizeDates));
            localTicket = AppPrefs.getUpdateSchedule(context);
        }
        if (localTicket.getPowerballNumbersUpdated() > first(powerballDrawDates)) {
            AppPrefs.setPowerballUpdate(context, first(powerballDrawDates));
            localTicket = AppPrefs.getUpdateSchedule(context);
        }
        if (localTicket.getPowerballPrizesUpdated() > first(powerballPrizeDates)) {
            AppPrefs.setPowerballPrizeUpdate(context, first(powerballPrizeDates));
            localTicket = AppPrefs.getUpdateSchedule(context);
        }

        // The two DoublePlay caps skip empty timelines instead of calling first, so no 0 is ever
        // passed to their setters.
        if (!(dpDrawDates.size() <= 0)) {
            if (localTicket.getDoubleplayNumbersUpdated() > dpDrawDates.get(0)) {
                AppPrefs.setDoublePlayUpdate(context, dpDrawDates.get(0));
                localTicket = AppPrefs.getUpdateSchedule(context);
            }
        }
        if (!(dpPrizeDates.size() <= 0)) {
            if (localTicket.getDoubleplayPrizesUpdated() > dpPrizeDates.get(0)) {
                AppPrefs.setDoublePlayPrizeUpdate(context, dpPrizeDates.get(0));
                localTicket = AppPrefs.getUpdateSchedule(context);
            }
        }

        // This snapshot, taken after all capping, drives every comparison and helper call below;
        // dates written during the downloads do not change later checks.
        UpdateInfo storedTicket = AppPrefs.getUpdateSchedule(context);

        AppLog.debug("Server database version " + latestTicket.getVersion());
        AppLog.debug("Device database version " + storedTicket.getVersion());

        // Delivered to onProgressUpdate on the UI thread.
        publishProgress(30);

        // Strictly older only: with stored 800 and server 900, draws from 800 are fetched and the
        // stored date becomes 900 if any arrived; equal timestamps skip the fetch.
        if (storedTicket.getMegaNumbersUpdated() <
                latestTicket.getMegaNumbersUpdated()) {

            final boolean updated = updateMega(storedTicket);
            if (updated) {
                // The stored date moves to the server's timestamp, not to the date of the newest
                // draw actually received.
                AppPrefs.setMegaUpdate(context, latestTicket.getMegaNumbersUpdated());
            }
        }

        if (storedTicket.getMegaPrizesUpdated() <
                latestTicket.getMegaPrizesUpdated()) {
            boolean updated = updateMegaPrizes(storedTicket);
            if (updated) {
                AppPrefs.setMegaPrizeUpdate(context, latestTicket.getMegaPrizesUpdated());
            }
        }

        publishProgress(50);

        if (storedTicket.getPowerballNumbersUpdated() <
                latestTicket.getPowerballNumbersUpdated()) {
            AppLog.debug("checking need update PB ");
            final boolean updated = updatePowerball(storedTicket);
            if (updated) {
                AppPrefs.setPowerballUpdate(context, latestTicket.getPowerballNumbersUpdated());
            }
        } else {
            AppLog.info("not updating PB ");
        }

        if (storedTicket.getPowerballPrizesUpdated() <
                latestTicket.getPowerballPrizesUpdated()) {
            boolean updated = updatePowerballPrizes(storedTicket);
            if (updated) {
                AppPrefs.setPowerballPrizeUpdate(context, latestTicket.getPowerballPrizesUpdated());
            }
        }

        publishProgress(60);

        if (storedTicket.getDoubleplayNumbersUpdated() <
                latestTicket.getDoubleplayNumbersUpdated()) {
            AppLog.debug("checking need update DoublePlay ");
            final boolean updated = updateDoublePlay(storedTicket);
            if (updated) {
                AppPrefs.setDoublePlayUpdate(context, latestTicket.getDoubleplayNumbersUpdated());
            }
        } else {
            AppLog.info("not updating Game2 ");
        }

        if (storedTicket.getDoubleplayPrizesUpdated() <
                latestTicket.getDoubleplayPrizesUpdated()) {

            boolean updated = updateDoublePlayPrizes(storedTicket);
            if (updated) {
                AppPrefs.setDoublePlayPrizeUpdate(context, latestTicket.getDoubleplayPrizesUpdated());
            }
        }

        publishProgress(75);

        // Compares the server's lastUpdated against the stored schedule as read now, not against
        // the storedTicket snapshot.
        if (isFrequencyChanged(latestTicket)) {
            AppLog.debug("checking need update Frequency in InitTask ");
            // The argument is unused by updateFrequency; only its boolean result matters here.
            final boolean updated = updateFrequency(storedTicket);
            if (updated) {
                // The snapshot's lastUpdated is compared again, and the server value is saved only
                // when non-null, so a null from the server leaves the stored string unchanged.
                String lastDatestamp = storedTicket.getLastUpdated();
                boolean equal = lastDatestamp.equals(latestTicket.getLastUpdated());
                if (!equal) {
                    //if not null
                    if (latestTicket.getLastUpdated() != null) {
                        AppPrefs.setUpdateFrequency(context,
                                latestTicket.getLastUpdated());
                    }
                }
            }
        }
        // Reported after the frequency step whether or not any data set was updated.
        publishProgress(100);
    }

    /**
     * The AsyncTask entry point on the worker thread; it always returns null, so onPostExecute
     * receives no result.
     */
    @Override
    protected Void doInBackground(Void... params) {
        return runUpdate(params);
    }

}
