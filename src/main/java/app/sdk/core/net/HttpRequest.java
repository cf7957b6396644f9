package app.sdk.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.pelvinia.common.request.connection.HttpConnection;

import java.util.Map;

import app.config.json.ApiResult;
import app.config.json.JsonUtils;
import app.net.http.BaseRequest;
import app.net.http.SignedRequest;

/**
 * Signed JSON request of the SDK. The payload is signed with the app key sent as X-APP-KEY; the
 * answer comes on the main thread as a JSON object. A status outside 2xx/3xx reports its code and
 * message as the extras "meta_code" and "error_message".
 */
public class HttpRequest extends SignedRequest {

    public interface ResponseCallback {
        void onSuccess(@Nullable JsonObject response);

        void onError(@Nullable ApiResult error);
    }

    private ResponseCallback callback;

    public HttpRequest(Context context, String url, HttpConnection.Method method, JsonObject payload, Map<String, String> headers) {
        super(url, method, payload);
        setHeaders(headers);
        setSigningKeys(headers.get("X-APP-KEY"), null);
    }

    public void setResponseCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void send() {
        setResponseListener(new ConnectionListener() {
            @Override
            public void onSuccess(BaseRequest connection) {
                if (connection.isSuccessful()) {
                    callback.onSuccess(JsonUtils.parseJsonObject(connection.getResponseBody()));
                    return;
                }
                ApiResult result = new ApiResult(connection.getResponseCode(), connection.getResponseMessage());
                result.getExtras().put("meta_code", connection.getResponseCode());
                result.getExtras().put("error_message", connection.getResponseMessage());
                callback.onError(result);
            }

            @Override
            public void onFailure(BaseRequest connection, ApiResult error) {
                callback.onError(error);
            }
        });
        startOn(new Handler(Looper.getMainLooper()));
    }
}
