/*
 * Subclasses build a parameter map and call post with a Reply. post starts a worker thread named
 * server-request, which calls fetch to form-encode the map, POST it and read the whole body. It
 * then parses status, message and data, and posts onReply to the main looper. The thread name
 * matters because the test base waits until no thread of that name is alive.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The HTTP part of every request class: posts the map form-encoded to the URL off the main thread
 * and hands the server's reply (status, message, data) to the caller on the main thread. A network
 * failure or a reply that can't be read arrives as status "ERROR" with a message.
 */
public class ServerRequest {
    protected final Context context;

    protected interface Reply {
        /**
         * If this throws, post calls it a second time with status ERROR and null data, so an
         * implementation must handle being called twice for one request.
         */
        void onReply(String status, String message, JSONObject data) throws Exception;
    }

    protected ServerRequest(Context context) {
        this.context = context;
    }

    protected void post(final String url, final Map<String, String> params, final Reply reply) {
        new Thread(() -> {
            String status;
            String message;
            JSONObject data = null;
            try {
                JSONObject json = new JSONObject(fetch(url, params));
                // getString throws JSONException when status is missing, so such a reply becomes
                // the ERROR case. message and data are optional, and data stays null when it is
                // absent or not an object.
                status = json.getString("status");
                message = json.optString("message");
                data = json.optJSONObject("data");
            } catch (IOException e) {
                status = "ERROR";
                message = "Could not reach the server: " + e.getMessage();
            } catch (JSONException e) {
                status = "ERROR";
                message = "Unreadable reply from the server";
            }
            // The main-thread lambda needs effectively final locals, and status and message are
            // assigned in several branches, so they are copied first.
            final String replyStatus = status, replyMessage = message;
            final JSONObject replyData = data;
            // The reply is posted to the main looper and the worker thread then ends, before the
            // reply runs; that is why settle idles the looper once more after the thread is gone.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    reply.onReply(replyStatus, replyMessage, replyData);
                } catch (Exception e) {
                    try {
                        reply.onReply("ERROR", "Unreadable reply from the server", null);
                    } catch (Exception ignored) {
                    }
                }
            });
        }, "server-request").start();
    }

    private static String fetch(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            // String.valueOf turns a null value into the text null instead of failing. Keys and
            // values are URL-encoded, so key "a b" with value "x&y" becomes a+b=x%26y.
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 15 s to connect and 30 s to read. A timeout surfaces as an IOException and is reported
        // as "Could not reach the server".
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Status 400 and above switch to getErrorStream, which can be null when there is no body.
        // The loop's null test then returns an empty string, which the JSONObject constructor
        // rejects, giving the unreadable-reply error.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // try-with-resources closes the stream before this finally runs, so disconnect always
            // comes last, even when reading fails.
            connection.disconnect();
        }
    }
}
