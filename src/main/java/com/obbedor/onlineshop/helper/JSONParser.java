/*
 * Sends a map of parameters to a URL as a form-encoded body and returns the reply parsed as one
 * JSON object, or null when anything fails. The body is built first, then written on a connection
 * with fifteen-second connect and read timeouts; only an HTTP 200 reply is read, line by line, and
 * parsed. Every failure is caught in one place, and the connection is closed on every path.
 */
package com.obbedor.onlineshop.helper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the params form-encoded to the shop's API and parses the reply as one JSON object.
 */
public class JSONParser {

    /**
     * Returns the parsed reply, or null on any failure (network, HTTP status or parse).
     */
    public JSONObject makeHttpRequest(String url, String method, HashMap<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // HashMap gives no fixed order, so the pairs may be sent in any order; each key and
            // value is UTF-8 form-encoded, e.g. username "budi ani" gives "username=budi+ani".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // String.valueOf turns a null value into the text "null" rather than failing.
                body.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();

            // Any status but 200, including other 2xx codes, is treated as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined back with newlines, which JSON parsing ignores between tokens.
                response.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(response.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // A null params map, a bad URL, a timeout or a reply that is not a JSON object all end
            // here.
            return null;
        } finally {
            // Runs after either return as well, so no connection is left open.
            if (conn != null) conn.disconnect();
        }
    }
}
