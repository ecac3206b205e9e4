/*
 * Talks to the game server. Each request posts a flat string map as JSON to server_url plus a path
 * on a new background thread and reports the result on the main thread. A reply with code 0 passes
 * its data object on as JSON text. Any other code is passed on as the error, and network or
 * parsing failures pass on the exception message. income is the credit call and sends a sku and a
 * token.
 */
package org.cocos2dx.javascript.utils.third;

import android.os.Handler;
import android.os.Looper;

import net.appfly.yxwinner.R;

import org.cocos2dx.javascript.WinnerApp;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class InManager {

    public interface InComeCallback {
        void onInComeSuccess(String data);

        void onInComeFail(String error);
    }

    /**
     * Asks the server to credit the points for a sku to the holder of the token; the result comes
     * back through the same callback as request.
     */
    public static void income(String sku, String token, InComeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sku", sku);
        params.put("token", token);
        request("income", params, callback);
    }

    //POST json到游戏服务器，{"code":0,"data":{...}}为成功；回调在主线程
    public static void request(String path, Map<String, String> params, InComeCallback callback) {
        // The path is appended directly to the base URL, so server_url must already end with the
        // separator, e.g. base + "login".
        final String url = WinnerApp.getApplication().getString(R.string.server_url) + path;
        final String body = new JSONObject(params).toString();
        // The handler is bound to the main looper, so callbacks run on the main thread no matter
        // which thread called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    // Needed before getOutputStream, so that the connection sends a request body.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                    StringBuilder text = new StringBuilder();
                    // getInputStream throws when the server returns an HTTP error status, and the
                    // catch below then reports the exception message.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                        for (String line; (line = reader.readLine()) != null; ) {
                            // Lines are joined without newlines, which does not change how the
                            // JSON parses.
                            text.append(line);
                        }
                    }
                    final JSONObject answer = new JSONObject(text.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A missing or non-numeric code falls back to -1 and is reported as
                            // the failure "-1".
                            int code = answer.optInt("code", -1);
                            if (code == 0) {
                                // If data is missing or is not an object, optJSONObject gives null
                                // and the success payload is the text "null".
                                callback.onInComeSuccess(String.valueOf(answer.optJSONObject("data")));
                            } else {
                                callback.onInComeFail(String.valueOf(code));
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // getMessage can be null, so onInComeFail may receive a null error.
                            callback.onInComeFail(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
