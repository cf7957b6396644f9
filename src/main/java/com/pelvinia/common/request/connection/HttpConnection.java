package com.pelvinia.common.request.connection;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection. Params go into the query string, or for POST and PUT
 * into a form body; form fields and file parts are sent as multipart/form-data.
 */
public class HttpConnection {
    public enum Method {
        GET, POST, DELETE, PUT, HEAD
    }

    public interface ProgressListener {
        void onProgress(long count, long total);
    }

    private static final String BOUNDARY = "----HttpConnectionFormBoundary";

    private final String url;
    private final Method method;
    private final Map<String, String> headers = new HashMap<>();
    private byte[] form;
    private boolean multipart;
    private int retryCount;
    private boolean useCache;
    private int connectTimeout;
    private int readTimeout;
    private boolean followRedirects = true;
    private ProgressListener progressListener;
    private HttpURLConnection connection;
    private BufferedOutputStream output;

    public HttpConnection(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public static void validateUrl(String url) throws IOException {
        new URL(url);
    }

    private static String encode(Map<String, String> params, boolean encode) throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) query.append('&');
            query.append(encode ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey()).append('=')
                    .append(encode ? URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") : entry.getValue());
        }
        return query.toString();
    }

    private static HttpConnection withQuery(String url, Map<String, String> params, boolean encode, Method method) throws IOException {
        return new HttpConnection(url + (url.contains("?") ? "&" : "?") + encode(params, encode), method);
    }

    private static HttpConnection withForm(String url, Map<String, String> params, boolean encode, Method method) throws IOException {
        HttpConnection connection = new HttpConnection(url, method);
        connection.form = encode(params, encode).getBytes("UTF-8");
        connection.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        return connection;
    }

    public static HttpConnection get(String url, Map<String, String> params, boolean encode) throws IOException {
        return withQuery(url, params, encode, Method.GET);
    }

    public static HttpConnection post(String url, Map<String, String> params, boolean encode) throws IOException {
        return withForm(url, params, encode, Method.POST);
    }

    public static HttpConnection delete(String url, Map<String, String> params, boolean encode) throws IOException {
        return withQuery(url, params, encode, Method.DELETE);
    }

    public static HttpConnection put(String url, Map<String, String> params, boolean encode) throws IOException {
        return withForm(url, params, encode, Method.PUT);
    }

    public static HttpConnection head(String url, Map<String, String> params, boolean encode) throws IOException {
        return withQuery(url, params, encode, Method.HEAD);
    }

    public HttpConnection setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpConnection setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public HttpConnection setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpConnection setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Opens the connection with the settings made so far; POST and PUT also open the request
     * body and write the form into it.
     */
    public void connect() throws IOException {
        if (connection != null) return;
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method.name());
        connection.setUseCaches(useCache);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setInstanceFollowRedirects(followRedirects);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (method == Method.POST || method == Method.PUT) {
            connection.setDoOutput(true);
            output = new BufferedOutputStream(connection.getOutputStream());
            if (form != null) output.write(form);
        }
    }

    public BufferedOutputStream getOutputStream() throws IOException {
        connect();
        return output;
    }

    private void startPart(String partHeaders) throws IOException {
        if (!multipart) {
            addHeader("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            connect();
            multipart = true;
        }
        output.write(("--" + BOUNDARY + "\r\n" + partHeaders + "\r\n\r\n").getBytes("UTF-8"));
    }

    public void addFormField(String name, String value) throws IOException {
        startPart("Content-Disposition: form-data; name=\"" + name + "\"");
        output.write((value + "\r\n").getBytes("UTF-8"));
    }

    public void addFilePart(String name, String fileName, String contentType, InputStream input) throws IOException {
        startPart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + contentType);
        byte[] buffer = new byte[4096];
        long count = 0;
        long total = input.available();
        int length;
        while ((length = input.read(buffer)) != -1) {
            output.write(buffer, 0, length);
            count += length;
            if (progressListener != null) progressListener.onProgress(count, total);
        }
        input.close();
        output.write("\r\n".getBytes("UTF-8"));
    }

    /**
     * Sends the request and reads the status. A request without a body is tried again, up to the
     * retry count, when it fails with an IOException.
     */
    public int getStatusCode() throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                connect();
                if (output != null) {
                    if (multipart) output.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                    output.close();
                }
                return connection.getResponseCode();
            } catch (IOException e) {
                if (output != null || attempt >= retryCount) throw e;
                disconnect();
                connection = null;
            }
        }
    }

    public String getStatusMessage() throws IOException {
        return connection.getResponseMessage();
    }

    public String getContentType() {
        return connection.getContentType();
    }

    public Map<String, List<String>> getHeaders() {
        return connection.getHeaderFields();
    }

    /**
     * The response body; for an error status that has a body, the error body.
     */
    public InputStream getInputStream() throws IOException {
        InputStream error = connection.getErrorStream();
        return error != null ? error : connection.getInputStream();
    }

    public void disconnect() {
        if (connection != null) connection.disconnect();
    }
}
