/*
 * Loads per-number frequency rows for one ball set from the local table_frequency table into
 * NumberStat objects, and can fetch fresh statistics from a web endpoint as DrawFrequency objects.
 * The database constructor picks a query by ball set and walks the cursor once. While copying rows
 * it tracks the highest last_drawID and the latest last_seen time, and it formats that time for
 * display. The no-argument constructor leaves all fields unset, so only fetchStatistics is
 * meaningful on such an instance.
 */
package lottery.stats;

import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import dbquery.Database;
import app.prefs.DrawSettings;
import network.NetworkClient;

public class FrequencyStatistics {

    ArrayList frequencies;
    Database database;
    int lastDrawId;
    long lastSeen;
    String lastSeenText;
    /**
     * Display dates are rendered in New York time, matching how the parser reads them.
     */
    private static final SimpleDateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("dd MMMM yyyy");
    private static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    static {
        DISPLAY_DATE_FORMAT.setTimeZone (TimeZone.getTimeZone ("America/New_York"));
        ISO_DATE_FORMAT.setTimeZone (TimeZone.getTimeZone ("America/New_York"));
    }

    public FrequencyStatistics() {

    }

    public FrequencyStatistics (Database database, String ballset, String sortBy, String sortORDER) {

        this.database = database;

        this.frequencies = new ArrayList();
        this.frequencies.clear();
        this.lastDrawId = 0;

        // Default query for other ball sets; ballset, sortBy and sortORDER are inserted directly
        // into the SQL text.
        String query = "SELECT * FROM table_frequency where ballset =\"" + ballset + "\" order by " + sortBy + " " + sortORDER;

        if (ballset.equals("powerball")){
            // New powerball rules: all main rows plus bonus rows numbered below 27, ordered by
            // ballset first so "powerball" rows come before "powerball_bonus" rows, which the
            // adapter relies on when styling by position.
            query = "SELECT * FROM table_frequency where ballset =\"powerball\" UNION SELECT * FROM table_frequency where ballset =\"powerball_bonus\" and number < 27 order by ballset, " + sortBy + " " + sortORDER;

            if (!DrawSettings.isNewLottoDraw()){
                // Older rules: AND binds tighter than OR, so this selects main numbers below 60
                // plus every bonus row.
                query = "SELECT * FROM table_frequency where ballset =\"powerball\" and number < 60  or ballset =\"powerball_bonus\" order by ballset, " + sortBy + " " + sortORDER;
            }
        }
        else if (ballset.equals("mega")){
            // Both sets are returned, with "mega" ordered before "mega_bonus".
            query = "SELECT * FROM table_frequency where ballset =\"mega\" or ballset =\"mega_bonus\" order by ballset, " + sortBy + " " + sortORDER;
        }

        Cursor cursor = this.database.query(query);

        long lastSeen = 0;

        // A null or empty cursor leaves the list empty and lastDrawId and lastSeen at 0, so
        // lastSeenText becomes the formatted epoch date.
        if (cursor != null && cursor.getCount()!=0){
            if (cursor.moveToFirst()){
                do {
                    NumberStat numberStat = new NumberStat();

                    // Running maximum: rows with last_drawID 12, 15 and 9 leave lastDrawId at 15.
                    if (cursor.getInt(cursor.getColumnIndex("last_drawID")) > this.lastDrawId){
                        this.lastDrawId = cursor.getInt(cursor.getColumnIndex("last_drawID"));
                    }

                    if (cursor.getLong(cursor.getColumnIndex("last_seen")) > lastSeen){
                        lastSeen = cursor.getLong(cursor.getColumnIndex("last_seen"));
                    }

                    numberStat.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
                    numberStat.setFrequency(cursor.getInt(cursor.getColumnIndex("frequency")));
                    numberStat.setLastDrawId(cursor.getInt(cursor.getColumnIndex("last_drawID")));

                    this.frequencies.add(numberStat);

                } while (cursor.moveToNext());
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        this.lastSeen = lastSeen;
        this.lastSeenText = DISPLAY_DATE_FORMAT.format(new Date(lastSeen));
    }

    /**
     * Builds the statistics request with the given date as a query parameter, opens it through
     * NetworkClient and parses the JSON reply. The list it returns holds DrawFrequency items, not
     * the NumberStat items that getFrequencies returns.
     */
    public List fetchStatistics(String date) {

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https");
        builder.authority("stats.draws.example");

        builder.appendPath("powerball");
        builder.appendPath("results");
        builder.appendPath("statistics.php");

        builder.appendQueryParameter("date", date);

        builder.build();

        InputStream inputStream = NetworkClient.openStream (builder);

        FrequencyParser frequencyParser = new FrequencyParser();

        return frequencyParser.parseFrequencies (inputStream);
    }

    public int getLastDrawId() {
        return lastDrawId;
    }

    public ArrayList getFrequencies() {
        return frequencies;
    }

    public String getLastSeenText() {
        return lastSeenText;
    }
}
