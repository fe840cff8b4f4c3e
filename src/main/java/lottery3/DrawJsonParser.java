/*
 * Reads the whole stream as text and parses it as a JSON array. Each element object is turned into
 * a PowerballDraw, with named fields copied into the draw's setters and the "d" field turned into
 * a date through the inherited parseDate and DATE_FORMAT. A null stream gives an empty list. A
 * JSON error stops parsing and is logged, and the draws read before it are still returned.
 */
package lottery3;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import util.JsonUtils;
import util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import draws.BaseParser;
import logging.AppLog;

class DrawJsonParser extends BaseParser {
    public List<PowerballDraw> parseDraws(InputStream is) {
        List<PowerballDraw> data = new ArrayList<PowerballDraw>();
        // PowerballDataSource passes the network stream straight in, so a missing stream yields an
        // empty list instead of an exception.
        if (is == null) {
            return data;
        }
        String str = StreamUtils.readString(is);
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject dObj = array.getJSONObject(i);
                PowerballDraw draw = new PowerballDraw();
                draw.setBall1(JsonUtils.getInt(dObj, "ball1"));
                draw.setBall2(JsonUtils.getInt(dObj, "ball2"));
                draw.setBall3(JsonUtils.getInt(dObj, "ball3"));
                draw.setBall4(JsonUtils.getInt(dObj, "ball4"));
                draw.setBall5(JsonUtils.getInt(dObj, "ball5"));
                draw.setPowerball(JsonUtils.getInt(dObj, "powerball"));
                draw.setPowerplay(JsonUtils.getInt(dObj, "powerplay"));
                draw.setPrize(JsonUtils.getInt(dObj, "prize"));
                draw.setDrawId(JsonUtils.getInt(dObj, "drawID"));
                draw.setJackpotWins(JsonUtils.getString(dObj, "jackpot_wins"));
                draw.setMatch5Wins(JsonUtils.getString(dObj, "match5_wins"));
                draw.setDrawDate(parseDate(dObj, "d", DATE_FORMAT));
                data.add(draw);
            }
        } catch (JSONException e) {
            // Draws added before the bad element stay in the list, so the caller can receive a
            // partial result with no error signalled.
            AppLog.error(e.toString());
        }
        return data;
    }
}
