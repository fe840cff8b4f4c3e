/*
 * Keeps this device's lottery notification settings in step with a backend server and with a
 * Firebase Cloud Messaging topic. A new token from Firebase, or any direct call to
 * updateSubscriptions, marks an update as pending in AppPrefs, makes sure a topic group is
 * assigned and asks Firebase for the current token. With the token and a network connection, it
 * builds a form of per-game draw-day flags, jackpot alert settings, app version and group number.
 * It posts that form through a background AsyncTask and subscribes the device to the group topic.
 * Only a post answered with status 200 clears the pending flag.
 */
package ie.welsavik.powerball.fcm;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import app.prefs.AppPrefs;

import ie.welsavik.powerball.settings.LotteryApplication;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import app.ui.NetworkUtils;
import network.NetworkClient;

import logging.AppLog;

import app.notification.DrawSchedule;
import app.lottery2.Game;
import app.notification.WeekDay;

public class MyFirebaseInstanceIdService extends FirebaseMessagingService {

    /**
     * One shared generator, used only to pick the pause length in each UpdateSubscriptionsTask.
     */
    private static final Random random = new Random();

    /**
     * Read once when the class loads, so the application context must already be available by
     * then; the value is sent as the "ver" form field.
     */
    private static String versionName = getVersionName();

    private static String getVersionName(){
        try {
            // Looks up the installed package's own versionName; a lookup failure falls back to the
            // fixed string below rather than returning null.
            return LotteryApplication.getAppContext().getPackageManager().getPackageInfo(LotteryApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.8.8";
        }
    }

    /**
     * Does a blocking HTTP POST on the calling thread, so callers must run it off the main thread.
     * A non-200 status comes back as an IOException, while a bad URL comes back as an unchecked
     * IllegalArgumentException.
     */
    private static void postForm(String baseUrl, Map<String, String> params) throws IOException {
        URL url;
        try {
            // The base URL goes through NetworkClient.resolve before it is parsed.
            url = new URL(NetworkClient.resolve(baseUrl));
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + baseUrl);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Entries whose key or value is null are left out of the body.
            if (param.getKey() == null || param.getValue() == null) continue;
            // Key and value are each URL-encoded as UTF-8, to match the charset declared in the
            // Content-Type header.
            bodyBuilder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            if (iterator.hasNext())
                bodyBuilder.append('&');
        }
        String body = bodyBuilder.toString();
        Log.v("FCMInstanceIDService", "Posting '" + body + "' to " + url);
        // Android's default charset is UTF-8, so these bytes match the encoding of the body.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            Log.i("URL", "> " + url + "?" + body);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // The declared length must equal the number of bytes written below, which is why the
            // byte array is built before the connection opens.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            AppLog.info(out.toString());
            out.close();

            // handle the response
            int status = conn.getResponseCode();
            AppLog.info("Post Status: " + status);

            // Any other status, including other 2xx codes, is treated as a failure.
            if (status == 200) {
                AppLog.info("Post was successful");
            }else {
                throw new IOException("Post failed with error code " + status);
            }
        } catch (NetworkOnMainThreadException e) {
            AppLog.error(e.toString());
        }finally{
            if (conn != null){
                // Disconnects on both the success and the failure path.
                conn.disconnect();
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        AppLog.info("Refreshed token: " + token);
        // send token to server
        updateSubscriptions("newToken");
    }

    /**
     * Can be called from anywhere in the app. The work after the token lookup happens later, in
     * Firebase's listener callbacks, not before this method returns.
     */
    public static void updateSubscriptions(final String reason){

        AppLog.info("updateSubscriptions:" + reason);
        // Set before any network work; only a successful post in UpdateSubscriptionsTask clears
        // it. A missing connection or a failed token lookup leaves it set.
        AppPrefs.setNotificationUpdate(LotteryApplication.getAppContext(), true);

        // "0" means no group has been assigned yet, so one is assigned before the topic name is
        // built.
        if (AppPrefs.getTopicGroup(LotteryApplication.getAppContext()).equals("0")){
            AppPrefs.assignTopicGroup(LotteryApplication.getAppContext());
        }

        String groupPrefix = "group";

        // Read after the assignment above, so a group stored as "3" gives the topic "group3".
        final String topic = groupPrefix + AppPrefs.getTopicGroup(LotteryApplication.getAppContext());
        final String groupNo = AppPrefs.getTopicGroup(LotteryApplication.getAppContext());

        FirebaseMessaging.getInstance().getToken()
            .addOnSuccessListener(new OnSuccessListener<String>() {
                public void onTokenRetrieved(String token) {
                    Log.d("FCM Token", "Retrieved token: " + token);

                    // Without a connection nothing is posted or subscribed.
                    if (NetworkUtils.isNetworkAvailable()){
                        AppLog.info("updating subscriptions for (token = " + token + ")");
                        Uri.Builder builder = new Uri.Builder();
                        builder.scheme("https")
                                .authority("api.backend.example")
                                .appendPath("powerball")
                                .appendPath("fcm")
                                .appendPath("subscriptions.php");
                        String url = builder.build().toString();

                        //register with third party backend
                        DrawSchedule megaSchedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), Game.MEGAMILLIONS);
                        DrawSchedule powerSchedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), Game.POWERBALL);
                        DrawSchedule doublePlaySchedule = AppPrefs.loadNotificationSchedule(LotteryApplication.getAppContext(), Game.DOUBLEPLAY);

                        Boolean megaJackpotOn = AppPrefs.isMegaJackpotOn(LotteryApplication.getAppContext());
                        Boolean powerballJackpotOn = AppPrefs.isPowerballJackpotOn(LotteryApplication.getAppContext());

                        String megaJackpotAmt = String.valueOf(AppPrefs.getMegaJackpotAmount(LotteryApplication.getAppContext()));
                        String powerballJackpotAmt = String.valueOf(AppPrefs.getPowerballJackpotAmount(LotteryApplication.getAppContext()));

                        //megamillions
                        String flagMegaT = "0";
                        String flagMegaF = "0";

                        // If a game's notifications are off, all its day flags stay "0". Each day
                        // read must be present in the days map, because a null value cannot be
                        // unboxed for toFlag.
                        if(megaSchedule.isNotificationOn()){
                            // Mega Millions is read for Tuesday and Friday; the other two games
                            // below are read for Monday, Wednesday and Saturday.
                            flagMegaT = toFlag((Boolean) megaSchedule.getDays().get(WeekDay.TUESDAY));
                            flagMegaF = toFlag((Boolean) megaSchedule.getDays().get(WeekDay.FRIDAY));
                        }

                        //powerball
                        String flagPowerM = "0";
                        String flagPowerW = "0";
                        String flagPowerS = "0";

                        if(powerSchedule.isNotificationOn()){
                            flagPowerM = toFlag((Boolean) powerSchedule.getDays().get(WeekDay.MONDAY));
                            flagPowerW = toFlag((Boolean) powerSchedule.getDays().get(WeekDay.WEDNESDAY));
                            flagPowerS = toFlag((Boolean) powerSchedule.getDays().get(WeekDay.SATURDAY));
                        }

                        //doubleplay
                        String flagDoublePlayM = "0";
                        String flagDoublePlayW = "0";
                        String flagDoublePlayS = "0";

                        if(doublePlaySchedule.isNotificationOn()){
                            flagDoublePlayM = toFlag((Boolean) doublePlaySchedule.getDays().get(WeekDay.MONDAY));
                            flagDoublePlayW = toFlag((Boolean) doublePlaySchedule.getDays().get(WeekDay.WEDNESDAY));
                            flagDoublePlayS = toFlag((Boolean) doublePlaySchedule.getDays().get(WeekDay.SATURDAY));
                        }

                        //Jackpots

                        String flagJackpotMega = megaJackpotOn ? "1" : "0";
                        String flagJackpotPowerball = powerballJackpotOn ? "1" : "0";

                        String serverURL = url;

                        //parameters
                        Map<String, String> params = new HashMap<>();
                        params.put("token", token);
                        params.put("mega_t", flagMegaT);
                        params.put("mega_f", flagMegaF);
                        params.put("powerball_m", flagPowerM);
                        params.put("powerball_w", flagPowerW);
                        params.put("powerball_s", flagPowerS);
                        params.put("doubleplay_m", flagDoublePlayM);
                        params.put("doubleplay_w", flagDoublePlayW);
                        params.put("doubleplay_s", flagDoublePlayS);
                        params.put("jp_mega", flagJackpotMega);
                        params.put("jp_powerball", flagJackpotPowerball);
                        params.put("amt_mega", megaJackpotAmt);
                        params.put("amt_powerball", powerballJackpotAmt);
                        params.put("ver", versionName);
                        // Example: a device in group 3 with Mega Millions on for Friday only sends
                        // mega_t=0, mega_f=1 and group_no=3.
                        params.put("group_no", groupNo);

                        //Register the device with the third party server
                        new UpdateSubscriptionsTask(serverURL, params, "update subscriptions").execute();

                        //Now register the device with Firebase
                        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "Subscribe failed";
                                        // The outcome is only logged; nothing is retried and no
                                        // preference changes.
                                        if (task.isSuccessful()) {
                                            msg = "Subscribed";
                                        }
                                        AppLog.info(msg + " for topic " + topic);
                                        Log.v("FCMInstanceIDService", msg);
                                    }
                                });


                    }else{
                        AppLog.info("No connection - can't update subscriptions");
                    }


                }

                @Override
                public void onSuccess(String result) {
                    // The Task API calls onSuccess, which hands the token to the method above.
                    onTokenRetrieved((String) result);
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // The failure is only logged and the pending flag stays set.
                    Log.d("FCM Token", "Failed to retrieve token", e);
                }
            });


    }

    /**
     * Raw AsyncTask that ignores its execute arguments and takes the URL, form and action label
     * from its constructor.
     */
    private static class UpdateSubscriptionsTask extends AsyncTask{

        private String url;
        private Map params;
        /**
         * Chosen once per task when it is created; for example, nextInt returning 437 gives a
         * pause of 2437 ms.
         */
        long retryDelayMs = random.nextInt(1000) + 2000; //Random number between 2 and 3 seconds
        String action;

        private UpdateSubscriptionsTask(String url, Map paramsMap, String actionName){
            this.url = url;
            this.params = paramsMap;
            this.action = actionName;
        }

        @Override
        protected Object doInBackground(Object... arg0) {

            // Each task makes one post attempt, so the attempt number shown is always 1.
            Log.d("FCMInstanceIDService", "Attempt #" + 1
                    + " to " + action);
            try {
                postForm(url, params);
                AppLog.info("Subscription updated");
                // Clears the pending flag set in updateSubscriptions, but only once postForm has
                // returned without throwing.
                AppPrefs.setNotificationUpdate(LotteryApplication.getAppContext(), false);
                return true;
            } catch(IOException e) {
                Log.e("FCMInstanceIDService", "Failed to "
                        + action + " on attempt " + 1 + ":" + e);
                try {
                    Log.d("FCMInstanceIDService", "Sleeping for " + retryDelayMs
                            + " ms before retry");
                    // After this pause the method returns false without posting again.
                    Thread.sleep(retryDelayMs);
                } catch (InterruptedException e1) {
                    Log.d("FCMInstanceIDService", "Thread interrupted: abort remaining retries!");
                    // Restores the interrupt status that catching InterruptedException clears, so
                    // code further up the thread can still see it.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Turns a boolean into the "1" or "0" form values the backend receives.
     */
    public static String toFlag(boolean b){
        if (b) return "1";

        return "0";
    }

}
