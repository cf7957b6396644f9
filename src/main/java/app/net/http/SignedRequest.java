/*
 * Builds an HTTP request whose JSON payload is sent as a "content" parameter, along with a hex
 * HMAC-SHA256 signature of that exact text, an optional "sig_kv" value and a fixed "cten" entry.
 * buildRequest calls buildParams, which passes through buildBaseParams to the static signedParams
 * and hmacSha256Hex. For POST the result becomes a form-encoded body; for other methods it becomes
 * the request's params. setSigningKeys must be called before buildRequest, because the keys are
 * read only while the parameters are being built.
 */
package app.net.http;

import android.os.Build;

import com.google.gson.JsonObject;
import com.pelvinia.common.request.connection.HttpConnection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.json.ApiResult;
import app.config.json.ByteCodec;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignedRequest extends BaseRequest {
    private boolean raw = false;
    /**
     * Both signing values stay null until setSigningKeys is called; a null signKv just leaves
     * sig_kv out of the parameters.
     */
    private String signKey = null;
    private String signKv = null;
    private List<NameValuePair> formPairs = null;
    /**
     * Serialized with toString only at build time, so changes made to this object before
     * buildRequest are included in what is signed and sent.
     */
    private final JsonObject payload;

    public SignedRequest(String url, HttpConnection.Method httpMethod, JsonObject payload) {
        this(url, httpMethod, payload, false);
    }

    public SignedRequest(String url, HttpConnection.Method httpMethod, JsonObject payload, boolean raw) {
        super(url, httpMethod);
        this.payload = payload;
        this.raw = raw;
    }

    private HashMap<String, String> buildParams(JsonObject payload, boolean raw) throws RequestException, SigningException {
        return buildBaseParams(payload);
    }

    // Hex-encoded HMAC-SHA256 of the content under the given key
    private static String hmacSha256Hex(String content, String key) throws SigningException {
        try {
            // getInstance throws NoSuchAlgorithmException when no provider offers HmacSHA256, and
            // the outer catch turns that into SigningException.
            Mac instance = Mac.getInstance("HmacSHA256");
            byte[] digest = null;
            try {
                // StandardCharsets exists only from API 19, so older devices look the charset up
                // by name, which is what can raise UnsupportedEncodingException. Both branches
                // hash the same UTF-8 bytes.
                if (Build.VERSION.SDK_INT >= 19) {
                    instance.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                    digest = instance.doFinal(content.getBytes(StandardCharsets.UTF_8));
                } else {
                    instance.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
                    digest = instance.doFinal(content.getBytes("UTF-8"));
                }
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (digest != null) {
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < digest.length; i++) {
                    // Formatter treats a negative Byte as unsigned, so byte -1 becomes "ff" and 16
                    // becomes "10"; a 32-byte digest yields 64 lowercase hex characters.
                    stringBuilder.append(String.format("%02x", new Object[]{Byte.valueOf(digest[i])}));
                }
                return stringBuilder.toString();
            }
            throw new SigningException();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new SigningException();
        }
    }

    /**
     * Joins entries as key=value separated by '&', URL-encoding only the values as UTF-8, so a
     * space becomes '+'. The order follows the map's iteration order, which for a HashMap is
     * unspecified; an empty map yields an empty string.
     */
    public static String buildQuery(Map<String, String> map) {
        StringBuffer stringBuffer = new StringBuffer();
        boolean first = true;
        for (String key : map.keySet()) {
            if (first) {
                first = false;
            } else {
                stringBuffer.append("&");
            }
            try {
                stringBuffer.append(key + "=" + URLEncoder.encode(map.get(key), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return stringBuffer.toString();
    }

    private HashMap<String, String> buildBaseParams(JsonObject payload) throws RequestException, SigningException {
        // Reads the key fields at this point, which is why setSigningKeys has to come before
        // buildRequest.
        HashMap<String, String> signedParams = signedParams(payload.toString(), this.signKv, this.signKey);
        signedParams.put("cten", "p");
        return signedParams;
    }

    public static HashMap<String, String> signedParams(String content, String sigKv, String signKey) throws RequestException, SigningException {
        HashMap<String, String> hashMap = new HashMap<>();
        // The signature below is computed over this same string, so the receiver can recompute it
        // from the content parameter.
        hashMap.put("content", content);
        if (sigKv != null) {
            hashMap.put("sig_kv", sigKv);
        }
        // The HMAC key is the first 32 characters of the decoded signing key
        hashMap.put("signature", hmacSha256Hex(content, String.copyValueOf(ByteCodec.toChars(signKey), 0, 32)));
        return hashMap;
    }

    @Override
    protected ApiResult buildRequest() {
        try {
            // POST sends the signed parameters as a URL-encoded body; other methods hand them to
            // the base class through requestParams.params.
            if (requestParams.method == HttpConnection.Method.POST) {
                addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                if (this.formPairs == null) {
                    setBody(buildQuery(buildParams(this.payload, this.raw)));
                } else {
                    for (Map.Entry<String, String> entry : buildParams(this.payload, this.raw).entrySet()) {
                        this.formPairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
                    }
                    setBodyParts(this.formPairs);
                }
            } else {
                requestParams.params = buildParams(this.payload, this.raw);
            }
            // Runs only after the body or params are in place, so the base class builds the
            // request with the signed values.
            return super.buildRequest();
        } catch (RequestException | SigningException e) {
            // Signing failures are surfaced as result code -108 and passed to notifyError, instead of
            // throwing.
            notifyError(error = new ApiResult(-108, e.getMessage()));
            // The same ApiResult is stored in the error field and also returned to the caller.
            return error;
        }
    }

    /**
     * Only stores the values; nothing is signed until buildRequest runs.
     */
    public void setSigningKeys(String signKey, String signKv) {
        this.signKey = signKey;
        this.signKv = signKv;
    }

    private static class SigningException extends Exception {
        public SigningException() {
            super("SHA256 failed");
        }
    }

    private static class RequestException extends Exception {}
}
