/*
 * Parses the update feed as SAX start-element events and fills one UpdateInfo with per-game
 * numbers and prizes timestamps plus the database version and date. When a Context is set, it also
 * saves each game's next-draw details through AppPrefs and writes a free-trial flag to shared
 * preferences. Call setContext before parse, then read getUpdateInfo after parsing ends.
 */
package app.lottery2;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.AppPrefs;
import util.NumberParser;
import logging.AppLog;
import draws.BaseParser;
import xml.XmlParser;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;

class UpdateParser extends XmlParser {

    /**
     * Created once with the parser. Fields for elements missing from the feed keep their Java
     * defaults of 0 or null, and reusing the parser overwrites them.
     */
    private final UpdateInfo updateInfo = new UpdateInfo();
    private Context context;

    /**
     * Reads the named attribute and converts it with BaseParser.DATE_FORMAT to epoch milliseconds.
     * A failure is logged and returns 0, so callers cannot tell a failed date from the epoch.
     */
    private long parseDate(Attributes attributes, String name) {
        String serverdate = attributes.getValue(name);
        long time = 0;

        AppLog.debug("Server date: "+serverdate);
        try {
            Date date = BaseParser.DATE_FORMAT.parse(serverdate);

            AppLog.debug("Parsed date: "+date);

            time = date.getTime();
        }
        catch (ParseException | NullPointerException e) {
            // A missing attribute (null) counts as a date that does not match.
            AppLog.error(e.toString());
        }

        return time;
    }

    /**
     * Builds a DrawInfo from the element's next-draw attributes and passes it to
     * AppPrefs.saveWidget. The amounts and sales stay raw strings and are null when absent.
     */
    private void saveDraw(Attributes attributes, Game type) {
        DrawInfo drawInfo = new DrawInfo();
        long nextDrawDate = parseDate(attributes, "nextDrawDate");
        String nextAmount = attributes.getValue("nextAmount");
        String nextAmountCash = attributes.getValue("nextAmountCash");
        String sales = attributes.getValue("sales");
        boolean guaranteed = NumberParser.parseBoolean(attributes.getValue("guaranteed"));

        drawInfo.setDrawDate(nextDrawDate);
        drawInfo.setGuaranteed(guaranteed);
        drawInfo.setSales(sales);
        drawInfo.setNextAmount(nextAmount);
        drawInfo.setNextAmountCash(nextAmountCash);
        drawInfo.setGame(type);
        AppPrefs.saveWidget(getContext(), drawInfo);
    }

    /**
     * @return the context
     */
    public Context getContext() {
        return context;
    }

    /**
     * @return the updateInfo
     */
    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    /**
     * @param context the context to set
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Element names are matched on localName ignoring case, so MEGA and mega take the same
        // branch, and unknown elements are ignored.
        if(localName.equalsIgnoreCase("mega")) {
            updateInfo.setMegaNumbersUpdated(parseDate(attributes, "numbersUpdated"));
            updateInfo.setMegaPrizesUpdated(parseDate(attributes, "prizesUpdated"));
            // The timestamps above are recorded even without a Context; only the save step is
            // skipped.
            if(getContext() != null) {
                saveDraw(attributes, Game.MEGAMILLIONS);
            }
        }
        else if(localName.equalsIgnoreCase("powerball")) {
            updateInfo.setPowerballNumbersUpdated(parseDate(attributes, "numbersUpdated"));
            updateInfo.setPowerballPrizesUpdated(parseDate(attributes, "prizesUpdated"));
            if(getContext() != null) {
                saveDraw(attributes, Game.POWERBALL);
            }
        }
        else if(localName.equalsIgnoreCase("doubleplay")) {
            updateInfo.setDoubleplayNumbersUpdated(parseDate(attributes, "numbersUpdated"));
            updateInfo.setDoubleplayPrizesUpdated(parseDate(attributes, "prizesUpdated"));
            if(getContext() != null) {
                String dlpnextAmount = attributes.getValue("nextAmount");
                AppLog.debug("saving doubleplay data:"+dlpnextAmount);
                saveDraw(attributes, Game.DOUBLEPLAY);
            }
        }
        else if(localName.equalsIgnoreCase("frequency")) {
            updateInfo.setLastUpdated(attributes.getValue("lastUpdated"));
            getContext();
        }
        else if(localName.equalsIgnoreCase("database")) {
            // A bad or missing db_date becomes 0 through parseDate.
            int version = NumberParser.parseInt(attributes.getValue("version"));
            updateInfo.setVersion(version);
            updateInfo.setDbDate(parseDate(attributes, "db_date"));
        }
        else if(localName.equalsIgnoreCase("subscription")) {
            String value = attributes.getValue("trial");
            Context ctx = getContext();

            // Mode 0 is Context.MODE_PRIVATE, and the flag goes into the preferences file named
            // pref.
            SharedPreferences.Editor editor = ctx.getSharedPreferences("pref", 0).edit();
            AppLog.debug("value of freetrial is: "+value);
            // Only the exact lowercase string true sets the flag, so TRUE or yes store false.
            if (value.equals("true")) {
                AppLog.debug("setting free trial value to true");
                editor.putBoolean("freetrial", true);
            } else {
                AppLog.debug("setting free trial value to false");
                editor.putBoolean("freetrial", false);
            }
            // apply updates memory at once and writes to disk in the background, without reporting
            // failure.
            editor.apply();
        }
    }
}
