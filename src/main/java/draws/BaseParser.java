/*
 * Subclasses share a New York date format and two helpers. parseDate reads a string field and
 * turns it into epoch milliseconds while holding a lock on the format. parsePrizes reads the whole
 * stream as text, parses it as a JSON array and maps each element to a PrizeTier through the
 * JsonUtils getters.
 */
package draws;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import logging.AppLog;
import util.JsonUtils;
import util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared by the results server's JSON parsers: its dates and its prize lists, which have one form
 * for every game.
 */
public class BaseParser {

    /**
     * The server's dates are calendar days in New York time, for example "2024-06-03".
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    static {
        // Set once in a static block, so a date string means midnight of that day in New York
        // rather than in the device zone.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    }

    /**
     * Returns epoch milliseconds, or 0 when the field is missing or does not parse.
     */
    protected long parseDate(JSONObject json, String field, DateFormat format) {
        String text = JsonUtils.getString(json, field);
        if (text == null) {
            return 0;
        }
        try {
            // SimpleDateFormat keeps its parse state inside the instance, so the shared format is
            // locked while parsing.
            synchronized (format) {
                return format.parse(text).getTime();
            }
        } catch (ParseException e) {
            AppLog.error(e.toString());
            return 0;
        }
    }

    /**
     * A JSON array of tiers, each with "d", "tier", "match_label", "winners" and "amount". A null
     * stream gives an empty list; on malformed JSON the tiers read before the fault are returned.
     */
    public List<PrizeTier> parsePrizes(InputStream in) {
        List<PrizeTier> prizes = new ArrayList<>();
        if (in == null) {
            return prizes;
        }
        try {
            JSONArray array = new JSONArray(StreamUtils.readString(in));
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws if an element is not an object, which ends the loop through
                // the catch below.
                JSONObject json = array.getJSONObject(i);
                PrizeTier prize = new PrizeTier();
                prize.setDate(parseDate(json, "d", DATE_FORMAT));
                prize.setTier(JsonUtils.getInt(json, "tier"));
                prize.setMatchLabel(JsonUtils.getString(json, "match_label"));
                prize.setWinnerCount(JsonUtils.getInt(json, "winners"));
                prize.setAmount(JsonUtils.getInt(json, "amount"));
                prizes.add(prize);
            }
        } catch (JSONException e) {
            AppLog.error(e.toString());
        }
        return prizes;
    }
}
