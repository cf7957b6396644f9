/*
 * Asks the configured server for the country of the device's IP address and caches the answer in
 * preferences. requestLocale hands an IpLocaleTask to the background executor. The task builds a
 * JSON description of the app, signs it with HMAC-SHA256 and sends it as a GET request; on a meta
 * code of 200 it stores data.country_code. Whatever the outcome, it posts an IpLocaleNotifier that
 * passes a success flag and this object to the callback, and callers read the stored value through
 * loadCachedLocale.
 */
package com.pelvinia.iplocale;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.data.ServerUrls;
import com.pelvinia.request.HttpRequest;
import com.pelvinia.common.request.connection.HttpConnection;
import com.pelvinia.prefs.PreferenceStore;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class IpLocaleApi {
    private static final String logTag = "a";
    static String getLogTag() {
        return logTag;
    }

    Context context;

    private static final String PREF_KEY_IPLOCALE = "bf.app.iplocale.PREF_KEY_IPLOCALE";

    public IpLocaleApi(Context context) {
        this.context = context;
    }

    private String getSigningKey() {
        return ServerUrls.getSigningKey();
    }

    /**
     * Guarantees a trailing slash: a configured "api" becomes "api/", and an already slashed URL
     * is left as is.
     */
    final String getBaseUrl(){
        String baseUrl = ServerUrls.getServerUrl();
        if(!baseUrl.endsWith("/")){
            baseUrl += "/";
        }
        return baseUrl;
    }

    /**
     * Returns an empty string until some request has succeeded; the value persists across
     * launches.
     */
    public String loadCachedLocale() {
        return PreferenceStore.getDefault(context).getString(PREF_KEY_IPLOCALE, "");
    }

    public interface IpLocaleCallback {
        void onLocaleResult(boolean result, IpLocaleApi api);
    }

    /**
     * The handler chooses the thread the callback runs on; null means the main thread.
     */
    public void requestLocale(IpLocaleCallback ipLocaleCallback, Handler handler) {
        IpLocaleTask task = new IpLocaleTask(this, handler, ipLocaleCallback);
        BackgroundTasks.execute(task);
    }

    /**
     * Encodes both strings as UTF-8 and returns the MAC as lowercase hex, two digits per byte, so
     * the 32-byte output becomes 64 characters; %02x prints a negative byte as its unsigned value,
     * e.g. -1 gives ff. Returns null when the platform lacks HmacSHA256.
     */
    private String hmacSha256(String input, String secret) {
        Mac instance;

        try {
            instance = Mac.getInstance("HmacSHA256");
            byte[] bytes=null;
            try {
                SecretKeySpec sks = new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256");
                instance.init(sks);
                bytes = instance.doFinal(input.getBytes("UTF-8"));
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                sb.append(String.format("%02x", bytes[i]));
            }

            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The signature covers exactly the string sent as content, so both must come from this one
     * toString call.
     */
    final HashMap<String, String> buildSignedParams(JSONObject dataObj) {
        HashMap<String, String> params = new HashMap<>();
        String content = dataObj.toString();
        String signature = hmacSha256(content, getSigningKey());
        params.put("content", content);
        params.put("signature", signature);

        return params;
    }

    class IpLocaleTask implements Runnable {
        final IpLocaleApi api;
        final Handler handler;
        final IpLocaleCallback callback;

        IpLocaleTask(IpLocaleApi api, Handler handler, IpLocaleCallback callback) {
            this.api = api;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public void run() {
            boolean result = false;
            try {
                HttpRequest request = new HttpRequest(api.getBaseUrl(), HttpConnection.Method.GET);
                JSONObject data = new JSONObject();
                // The millisecond timestamp makes each request's content, and so its signature,
                // differ from the previous one.
                data.put("app", api.context.getPackageName())
                        .put("version", api.context.getPackageManager().getPackageInfo(api.context.getPackageName(), 0).versionCode)
                        .put("platform", "android")
                        .put("os_version", Build.VERSION.SDK_INT)
                        .put("timestamp", System.currentTimeMillis());

                request.setParams(api.buildSignedParams(data));
                // 30-second timeout and a retry count of 1; executeSync blocks this background
                // thread until the request finishes.
                request.setTimeout(30 * 1000);
                request.setRetryCount(1);
                request.executeSync();

                // Success needs both a successful HTTP request and a meta.code of 200; a missing
                // field or bad JSON throws, is caught below and leaves result false.
                if (request.isSuccessful()) {
                    String responseString = request.getBodyString();
                    JSONObject responseData = new JSONObject(responseString);
                    int code = responseData.getJSONObject("meta").getInt("code");
                    if (code == 200) {
                        String iplocale = responseData.getJSONObject("data").getString("country_code");
                        // Stored as received, with no case change; CountryCodeManager upper-cases
                        // it when adopting it.
                        PreferenceStore.getDefault(api.context).putString(PREF_KEY_IPLOCALE, iplocale);
                        result = true;
                    } else {
                        getLogTag();
                        String failureMessage = "failed. code: " + responseData.getJSONObject("meta").getInt("code");
                    }
                } else {
                    getLogTag();
                    request.getError().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success, failure or an exception, so each task posts its outcome to
                // the callback.
                Handler targetHandler = handler;
                if (targetHandler == null) {
                    targetHandler = new Handler(Looper.getMainLooper());
                }
                targetHandler.post(new IpLocaleNotifier(this, result));
            }
        }

        /**
         * Carries the outcome to the handler's thread and invokes the callback there, passing the
         * api so it can read the cached locale.
         */
        class IpLocaleNotifier implements Runnable {
            final IpLocaleTask task;
            final boolean result;

            IpLocaleNotifier(IpLocaleTask task, boolean result) {
                this.task = task;
                this.result = result;
            }

            @Override
            public void run() {
                task.callback.onLocaleResult(result, task.api);
            }
        }
    }
}
