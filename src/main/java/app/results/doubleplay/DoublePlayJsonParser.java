/*
 * Turns a JSON array of draw records read from a stream into a list of DoublePlayResult objects,
 * one per array element, copying the five balls, the extra ball, prize, draw id, the two win-count
 * strings and the draw date.
 */
package app.results.doubleplay;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import util.JsonUtils;
import util.StreamUtils;

import logging.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import draws.BaseParser;

class DoublePlayJsonParser extends BaseParser {


    /**
     * A null stream yields an empty list. A JSONException is logged and ends the loop, so the list
     * keeps only the elements converted before the failing one; for example, a bad third element
     * returns two results.
     */
    public List<DoublePlayResult> parseStream(InputStream is) {

        List<DoublePlayResult> results = new ArrayList<DoublePlayResult>();

        if (is == null) {
            return results;
        }

        final String json = StreamUtils.readString(is);

        try {

            // The whole text must be a top-level array; an object or malformed text throws here
            // and the method returns an empty list.
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {

                final JSONObject jsonObj = jsonArray.getJSONObject(i);
                final DoublePlayResult result = new DoublePlayResult();

                result.setBall1(JsonUtils.getInt(jsonObj, "ball1"));
                result.setBall2(JsonUtils.getInt(jsonObj, "ball2"));
                result.setBall3(JsonUtils.getInt(jsonObj, "ball3"));
                result.setBall4(JsonUtils.getInt(jsonObj, "ball4"));
                result.setBall5(JsonUtils.getInt(jsonObj, "ball5"));
                result.setPowerball(JsonUtils.getInt(jsonObj, "powerball"));
                result.setPrize(JsonUtils.getInt(jsonObj, "prize"));
                result.setDrawId(JsonUtils.getInt(jsonObj, "drawID"));

                result.setJackpotWins(JsonUtils.getString(jsonObj, "jackpot_wins"));
                result.setMatch5Wins(JsonUtils.getString(jsonObj, "match5_wins"));

                // The draw date comes from "d", parsed with BaseParser.DATE_FORMAT.
                result.setDrawDate(parseDate(jsonObj, "d", BaseParser.DATE_FORMAT));
                results.add(result);

            }

        } catch (JSONException e) {
            AppLog.error(e.toString());
        }

        return results;
    }
}
