package app.net.http;

import com.pelvinia.common.request.connection.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of one BaseRequest. A body set with setBody goes out as the upload stream.
 */
class RequestSettings {
    String url;
    HttpConnection.Method method = HttpConnection.Method.GET;
    Map<String, String> params = new HashMap<String, String>();
    File uploadFile;
    InputStream uploadStream;
    int connectTimeout = 30 * 1000;
    int readTimeout = 30 * 1000;
    boolean useCaches;
    boolean followRedirects = true;
    String userAgent = System.getProperty("http.agent", "");
    final Headers headers = new Headers();
    List<NameValuePair> bodyParts;
    int uploadBufferSize = 4096;
    int downloadBufferSize = 4096;
    File downloadFile;
    OutputStream downloadStream;

    RequestSettings(String url) {
        this.url = url;
    }

    void setMethod(HttpConnection.Method method) {
        this.method = method;
    }

    void setBodyParts(List<NameValuePair> bodyParts) {
        this.bodyParts = bodyParts;
    }

    void setBody(byte[] body) {
        this.uploadStream = new ByteArrayInputStream(body);
    }

    void setHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            this.headers.add(entry.getKey(), entry.getValue());
        }
    }

    static class Headers {
        private final Map<String, ArrayList<String>> all = new HashMap<String, ArrayList<String>>();

        void add(String key, String value) {
            ArrayList<String> values = all.get(key);
            if (values == null) {
                values = new ArrayList<String>();
                all.put(key, values);
            }
            values.add(value);
        }

        Map<String, ArrayList<String>> getAll() {
            return all;
        }
    }
}
