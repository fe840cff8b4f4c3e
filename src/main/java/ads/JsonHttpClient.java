/*
 * Turns a map of parameters into a URL-encoded string, sends it with HttpURLConnection either as a
 * POST body or as a GET query string, then reads the whole reply and parses it as one JSON object.
 * Every step stores its working state in the static fields below. These fields are shared by all
 * calls and overwritten by each one, so the method expects one call at a time. I/O errors are
 * printed, not thrown. A failed read or a reply that is not JSON makes the method return null.
 */
package ads;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonHttpClient {
    static String body = null;
    static HttpURLConnection connection;
    static String charset = "UTF-8";
    static StringBuilder responseBuilder = null;
    static DataOutputStream outputStream;
    static StringBuilder params;
    static URL lastUrl = null;
    static JSONObject json;

    /**
     * Sends the non-null entries of {@code values} as form data (POST) or as a query
     * string (GET) and parses the response body as JSON; null when there is no answer or it is
     * not JSON.
     */
    public static JSONObject request(String url,
                                      String method, HashMap values) {

        // params is rebuilt on every call. The counter i counts only appended pairs, because
        // continue skips i++. So "&" goes before every appended pair except the first. For
        // example, {a:"1", b:null, c:"x y"} gives "a=1&c=x+y", in HashMap iteration order rather
        // than insertion order.
        params = new StringBuilder();
        int i = 0;
        for (Object key : values.keySet()) {
            try {
                if (values.get(key) == null)
                    continue;

                if (i != 0) {
                    params.append("&");
                }
                // Keys are appended as they are and only values are URL-encoded. Values are cast
                // to String, so a non-String value fails the cast.
                params.append(key).append("=")
                        .append(URLEncoder.encode((String) values.get(key),
                                JsonHttpClient.charset));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            i++;
        }

        // The method name is matched exactly and with case, so only "POST" and "GET" open a
        // connection here.
        if (method.equals("POST")) {
            // request method is POST
            try {
                JsonHttpClient.lastUrl = new URL(url);
                JsonHttpClient.connection = (HttpURLConnection) JsonHttpClient.lastUrl.openConnection();
                JsonHttpClient.connection.setDoOutput(true);

                JsonHttpClient.connection.setRequestMethod("POST");

                JsonHttpClient.connection.setRequestProperty("Accept-Charset", JsonHttpClient.charset);
                // Only the POST branch sets a 10 s read timeout. Both branches set a 15 s connect
                // timeout.
                JsonHttpClient.connection.setReadTimeout(10000);
                JsonHttpClient.connection.setConnectTimeout(15000);
                JsonHttpClient.connection.connect();

                JsonHttpClient.body = params.toString();
                JsonHttpClient.outputStream = new DataOutputStream(JsonHttpClient.connection.getOutputStream());
                // writeBytes keeps only the low byte of each char. That is enough for the
                // percent-encoded values, which are plain ASCII.
                JsonHttpClient.outputStream.writeBytes(JsonHttpClient.body);
                JsonHttpClient.outputStream.flush();
                JsonHttpClient.outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (method.equals("GET")) {
            // request method is GET
            if (params.length() != 0) {
                // A "?" is appended, so the url passed for GET is expected to carry no query of
                // its own.
                url += "?" + params.toString();
            }

            try {
                JsonHttpClient.lastUrl = new URL(url);
                JsonHttpClient.connection = (HttpURLConnection) JsonHttpClient.lastUrl.openConnection();
                JsonHttpClient.connection.setDoOutput(false);

                JsonHttpClient.connection.setRequestMethod("GET");

                JsonHttpClient.connection.setRequestProperty("Accept-Charset", JsonHttpClient.charset);
                JsonHttpClient.connection.setConnectTimeout(15000);
                JsonHttpClient.connection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {

            // Lines are joined without separators, which JSON tolerates. The reader decodes with
            // the platform default charset.
            BufferedInputStream in = new BufferedInputStream(
                    JsonHttpClient.connection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in));
            String line;
            JsonHttpClient.responseBuilder = new StringBuilder();

            while ((line = reader.readLine()) != null) {
                JsonHttpClient.responseBuilder.append(line);
            }
            Log.d("JSON Parser", "result: " + JsonHttpClient.responseBuilder.toString());

        } catch (IOException e) {
            e.printStackTrace();
            // No answer to this call: null, not the previous call's body or JSON.
            JsonHttpClient.responseBuilder = null;
            JsonHttpClient.json = null;
        }

        // The connection is closed before parsing, since the whole body is already held in
        // responseBuilder.
        JsonHttpClient.connection.disconnect();

        try {
            if (JsonHttpClient.responseBuilder != null) {
                JsonHttpClient.json = new JSONObject(JsonHttpClient.responseBuilder.toString());
            }
        } catch (JSONException e) {
            // Parse errors are logged and answer null, not the previous call's JSON.
            Log.e("JSON Parser", "Error parsing data " + e.toString());
            JsonHttpClient.json = null;
        }
        Log.d("JSON Parser", "returning json");

        return JsonHttpClient.json;

    }
}
