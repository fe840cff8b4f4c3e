/*
 * Requests the latest-update feed over HTTPS, tagging the query with the current time, the locally
 * stored database version and a fixed client version. It then parses the response with an
 * UpdateParser that holds the Context, so draw data gets saved, and returns the resulting
 * UpdateInfo.
 */
package app.lottery2;

import android.content.Context;
import android.net.Uri;

import app.prefs.AppPrefs;
import logging.AppLog;
import network.NetworkClient;

import java.io.InputStream;
import java.util.Calendar;

public class LatestUpdateFetcher
{
    public UpdateInfo fetch(Context context) {
        final String time;
        final String dbver;
        final Uri.Builder uriBuilder;
        final Calendar calendar;
        InputStream in;
        UpdateParser parser;

        calendar = Calendar.getInstance();
        // The time has no zero padding because each field is joined as a plain int, so 09:05:03
        // becomes 9-5-3.
        time = calendar == null ? "" : calendar.get(Calendar.HOUR_OF_DAY) + "-" + calendar.get(Calendar.MINUTE) + "-" + calendar.get(Calendar.SECOND);
        dbver = Integer.toString(AppPrefs.getUpdateSchedule(context).getVersion());

        uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https");
        uriBuilder.authority("updates.drawfeed.example");
        uriBuilder.appendPath("powerball");
        uriBuilder.appendPath("latestUpdate.php");
        uriBuilder.appendQueryParameter("t", time);
        uriBuilder.appendQueryParameter("dbver", dbver);
        uriBuilder.appendQueryParameter("ver", "4.0.8");
        uriBuilder.build();

        AppLog.info("Loading url: " + uriBuilder.toString());

        in = NetworkClient.openStream(uriBuilder);
        parser = new UpdateParser();
        parser.setContext(context);
        parser.parse(in);

        return parser.getUpdateInfo();
    }
}
