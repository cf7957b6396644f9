package com.pelvinia.request;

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
 * Settings of one HttpRequest.
 */
class RequestParams {
    String url;
    HttpConnection.Method method = HttpConnection.Method.GET;
    Map<String, String> params;
    File uploadFile;
    InputStream uploadStream;
    int timeout;
    int retryCount;
    int connectTimeout = 30 * 1000;
    int readTimeout = 30 * 1000;
    boolean useCache;
    boolean followRedirects = true;
    final Headers headers = new Headers();
    int chunkSize = 4096;
    int bufferSize = 4096;
    List<FormPart> parts;
    File downloadFile;
    OutputStream outputStream;

    RequestParams(String url) {
        this.url = url;
    }

    void setMethod(HttpConnection.Method method) {
        this.method = method;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    void setParts(List<FormPart> parts) {
        this.parts = parts;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    void setBody(byte[] body) {
        this.uploadStream = new ByteArrayInputStream(body);
    }

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    static class Headers {
        private final Map<String, ArrayList<String>> all = new HashMap<>();

        void add(String key, String value) {
            ArrayList<String> values = all.get(key);
            if (values == null) {
                values = new ArrayList<>();
                all.put(key, values);
            }
            values.add(value);
        }

        Map<String, ArrayList<String>> getAll() {
            return all;
        }
    }
}
