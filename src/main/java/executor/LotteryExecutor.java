/*
 * Keeps one executor for the draw data and one for the saved lines, and each runs a DbQuery
 * against the database it names. Callers use the two static instances.
 */
package executor;

import dbquery.DbQuery;
import ie.welsavik.powerball.settings.LotteryApplication;

/**
 * Runs queries on the calling thread, one at a time per database, so a caller reads the results
 * as soon as execute returns. The saved lines live in a database of their own, which a reinstall
 * of the draw data leaves alone.
 */
public class LotteryExecutor {

    public static final LotteryExecutor INSTANCE_LOTTERY =
            new LotteryExecutor(LotteryApplication.LOTTERY_DATABASE);
    public static final LotteryExecutor INSTANCE_SAVED_NUMS =
            new LotteryExecutor(LotteryApplication.SAVED_NUMBERS_DATABASE);

    private final String databaseName;

    private LotteryExecutor(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * The instance is the lock, so this only serializes queries on the same database. The database
     * is looked up by name on every call, and the query runs on the caller's thread.
     */
    public synchronized void execute(DbQuery query) {
        query.run(LotteryApplication.getDatabase(databaseName));
    }
}
