/*
 * Performs a blocking HTTP GET and parses the UTF-8 body into a JSONObject, so it belongs off the
 * main thread, as LoginActivity's AsyncTask runs it. Every failure becomes an empty object: a
 * refused connection, an error status, or a body that is not a JSON object. Callers therefore see
 * a failure only as missing keys.
 */
package com.daltadex.costs;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class JSONParser {

    // HTTP GET of url, its body parsed as a JSON object; an empty one when the request or the parse fails
    public JSONObject getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            // For an HTTP status of 400 or above, getInputStream throws instead of returning the
            // error body, so such answers also end in the empty object.
            connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
            }
            // A body that is a JSON array or plain text makes this throw a JSONException, which
            // the catch below turns into an empty object.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            Log.e("JSONParser", "GET " + url + " failed", e);
            return new JSONObject();
        } finally {
            if (connection != null) {
                // This runs on both the success return and the failure return, so the connection
                // is released either way.
                connection.disconnect();
            }
        }
    }
}
