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
        final String t;
        final String dbver;
        final Uri.Builder b;
        final Calendar c;
        InputStream i;
        UpdateParser p;

        c = Calendar.getInstance();
        // Time stamp without zero padding, so 14:05:09 becomes "14-5-9"; it is empty only if no
        // Calendar is returned.
        t = c == null ? "" : c.get(Calendar.HOUR_OF_DAY) + "-" + c.get(Calendar.MINUTE) + "-" + c.get(Calendar.SECOND);
        // Sends the stored schedule version, so the server can compare it against its own database
        // version.
        dbver = Integer.toString(AppPrefs.getUpdateSchedule(context).getVersion());

        b = new Uri.Builder();
        b.scheme("https");
        b.authority("updates.drawfeed.example");
        b.appendPath("powerball");
        b.appendPath("latestUpdate.php");
        b.appendQueryParameter("t", t);
        b.appendQueryParameter("dbver", dbver);
        b.appendQueryParameter("ver", "4.0.8");
        b.build();

        AppLog.info("Loading url: " + b.toString());

        i = NetworkClient.openStream(b);
        p = new UpdateParser();
        // The context must be set before parsing; without it draw data is not saved and a
        // subscription element has no preferences to write to.
        p.setContext(context);
        p.parse(i);

        return p.getUpdateInfo();
    }
}
