/*
 * Turns a JSON array of draw objects into a list of Draw instances. The whole stream is read into
 * a string and parsed as one array, and each element's keys are copied through the Draw setters.
 * The date comes from "d" via the inherited parseDate with BaseParser.DATE_FORMAT.
 */
package app.lottery;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import logging.AppLog;
import draws.BaseParser;
import util.JsonUtils;
import util.StreamUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DrawJsonParser extends BaseParser {
  public List parseDraws(InputStream data) {

    List draws = new ArrayList<>();
    // A null stream gives an empty list rather than null, so callers can iterate the result
    // without a check.
    if (data == null) return draws;
    // read the whole stream into a string
    String buffer = StreamUtils.readString(data);
    JSONArray listofDraws = null;
    try {
      // If the text is not a JSON array, the exception is logged and the empty list is returned.
      listofDraws = new JSONArray(buffer);
      // one draw per array element

      for (int i = 0; i < listofDraws.length(); i++) {
        // pull json object representing individual row
        JSONObject json = listofDraws.getJSONObject(i);
        Draw draw = new Draw();
        draw.setBall1(JsonUtils.getInt(json, "ball1"));
        draw.setBall2(JsonUtils.getInt(json, "ball2"));
        draw.setBall3(JsonUtils.getInt(json, "ball3"));
        draw.setBall4(JsonUtils.getInt(json, "ball4"));
        draw.setBall5(JsonUtils.getInt(json, "ball5"));
        draw.setMegaball(JsonUtils.getInt(json, "megaball"));
        draw.setPrize(JsonUtils.getInt(json, "prize"));
        draw.setDrawId(JsonUtils.getInt(json, "drawID"));
        draw.setMegaplier(JsonUtils.getInt(json, "megaplier"));
        long date = parseDate(json, "d", BaseParser.DATE_FORMAT);
        draw.setDate(date);
        draws.add(draw);
      }
    } catch (JSONException e) {
      AppLog.logError(e.toString());

    }

    return draws;


  }


}
