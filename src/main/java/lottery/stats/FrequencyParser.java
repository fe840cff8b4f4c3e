/*
 * Turns a JSON array of per-number statistics read from a stream into DrawFrequency objects.
 * parseFrequencies reads the whole stream as text and builds one DrawFrequency per array element,
 * using parseDate to turn last_seen into epoch milliseconds. Failures are logged, not thrown: a
 * null stream yields an empty list, and a JSON error returns whatever elements were parsed before
 * it.
 */
package lottery.stats;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import util.JsonUtils;
import util.StreamUtils;
import logging.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FrequencyParser {
    /**
     * Fixed to New York time, so a yyyy-MM-dd value is read as midnight in that zone.
     */
    public static final SimpleDateFormat ISO_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    static {
        ISO_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    /**
     * Returns 0 when the field is null or fails to parse; a parse error is logged.
     */
    protected long parseDate(JSONObject jsonObject, String field, SimpleDateFormat dateFormat) {
        String lastSeen;
        try
        {
            lastSeen = JsonUtils.getString(jsonObject, field);
            if (lastSeen != null) {
                Date date = dateFormat.parse(lastSeen);
                return date.getTime();
            }
        } catch (ParseException e) {
            AppLog.error(e.toString());
        }

        return 0;
    }

    public List parseFrequencies(InputStream stream) {

        ArrayList powerballFrequencies;

        powerballFrequencies = new ArrayList();

        if (stream == null) {
            return powerballFrequencies;
        }

        String powerballJson = StreamUtils.readString(stream);
        // Logs the whole raw payload at debug level.
        AppLog.debug("jSON Frequency" + powerballJson);
        try
        {
            JSONArray jsonArray = new JSONArray(powerballJson);

            // An exception partway through the array stops the loop but keeps the entries already
            // added.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonArrayElement = jsonArray.getJSONObject(i);

                DrawFrequency frequency = new DrawFrequency();
                frequency.setNumber(JsonUtils.getInt(jsonArrayElement, "number"));
                frequency.setFrequency(JsonUtils.getInt(jsonArrayElement, "frequency"));
                frequency.setBallSet(JsonUtils.getString(jsonArrayElement, "ballset"));
                frequency.setLastDrawId(JsonUtils.getInt(jsonArrayElement, "last_drawID"));

                frequency.setLastSeen(parseDate(jsonArrayElement, "last_seen", ISO_DATE_FORMAT));

                powerballFrequencies.add(frequency);

            }
        } catch (JSONException e) {
            AppLog.error(e.toString());
        }
        return powerballFrequencies;
    }
}
