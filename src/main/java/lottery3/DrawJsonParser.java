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
    /**
     * A null stream gives an empty list. If the JSON is malformed, the error is logged and the
     * draws parsed before the failure are returned.
     */
    public List<PowerballDraw> parseDraws(InputStream is) {
        List<PowerballDraw> data = new ArrayList<PowerballDraw>();
        if (is == null) {
            return data;
        }
        String str = StreamUtils.readString(is);
        try {
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); ++i) {
                JSONObject dObj = array.getJSONObject(i);
                PowerballDraw prize = new PowerballDraw();
                prize.setBall1(JsonUtils.getInt(dObj, "ball1"));
                prize.setBall2(JsonUtils.getInt(dObj, "ball2"));
                prize.setBall3(JsonUtils.getInt(dObj, "ball3"));
                prize.setBall4(JsonUtils.getInt(dObj, "ball4"));
                prize.setBall5(JsonUtils.getInt(dObj, "ball5"));
                prize.setPowerball(JsonUtils.getInt(dObj, "powerball"));
                prize.setPowerplay(JsonUtils.getInt(dObj, "powerplay"));
                prize.setPrize(JsonUtils.getInt(dObj, "prize"));
                prize.setDrawId(JsonUtils.getInt(dObj, "drawID"));
                prize.setJackpotWins(JsonUtils.getString(dObj, "jackpot_wins"));
                prize.setMatch5Wins(JsonUtils.getString(dObj, "match5_wins"));
                // DATE_FORMAT here is the inherited one, not PowerballDataSource's private field.
                prize.setDrawDate(parseDate(dObj, "d", DATE_FORMAT));
                data.add(prize);
            }
        } catch (JSONException e) {
            AppLog.error(e.toString());
        }
        return data;
    }
}
