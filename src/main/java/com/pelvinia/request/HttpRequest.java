/*
 * Builds one HTTP request through HttpConnection and runs it either on the calling thread
 * (executeSync) or on a background task whose callbacks are posted to an Android Handler
 * (execute). The setters fill a RequestParams. startRequest moves the state from Init to Running
 * once and hands off to performRequest. performRequest validates the URL, opens the connection,
 * adds headers, writes an upload stream or multipart form, captures the status and headers, then
 * streams the body into a file or into memory. Every listener call goes through dispatch, which
 * drops it once the canceled flag is set. A Handler timeout task can fail and cancel the request
 * while it is still running.
 */
package com.pelvinia.request;

import android.os.Handler;
import android.text.TextUtils;

import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.data.DebugLog;
import com.pelvinia.common.data.HttpError;
import com.pelvinia.common.request.connection.HttpConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    /**
     * Init becomes Running in startRequest; Finished and Failed are set inside dispatched
     * runnables or by onTimeout.
     */
    public enum State {
        Init, Running, Finished, Failed, Canceled
    }

    protected CallbackListener callback;
    protected ProgressListener progressListener;
    protected ResponseListener responseListener;
    protected DataListener dataListener;
    /**
     * Cleared at each start; it holds the failure that performRequest or startRequest last
     * recorded, and null means none was recorded.
     */
    protected HttpError error = null;
    protected State state;
    protected RequestParams params;

    /**
     * Set only by execute(Handler); both the timeout task and the async callbacks are posted here.
     */
    private Handler handler;
    private Runnable timeoutTask;
    /**
     * When true, dispatch runs callbacks inline on the caller's thread and no timeout task is
     * scheduled.
     */
    private boolean runSynchronously = false;
    /**
     * Written by cancel on the Handler thread and read by the upload and download loops on the
     * background thread, so volatile makes the change visible between those threads.
     */
    private volatile boolean canceled = false;
    private HttpConnection connection;

    /**
     * Stays -1 until performRequest reads the response status.
     */
    private int statusCode = -1;
    private String contentType = "";
    private Map<String, String> responseHeaders = new HashMap<>();
    /**
     * Starts empty so getBodyString returns an empty string before completion, or when the body
     * went to a file or output stream.
     */
    private byte[] body = new byte[]{};
    private JSONObject json = null;

    public HttpRequest(String url) {
        this(url, HttpConnection.Method.GET);
    }

    public HttpRequest(String url, HttpConnection.Method method) {
        state = State.Init;
        params = new RequestParams(url);
        params.setMethod(method);
    }

    // send request
    private HttpError startRequest() {
        error = null;

        // A request object runs only once; a second start reports error -101 through fail and
        // returns it.
        if (state != State.Init) {
            error = new HttpError(-101, "Connection has run!");
            fail(error);
            return error;
        }
        state = State.Running;

        // The sync path returns performRequest's error directly, while the async path returns null
        // and reports errors only through the callback.
        if (this.runSynchronously) {
            return performRequest();
        } else {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // postDelayed takes milliseconds, so a timeout of 5000 fires onTimeout 5 s after start
            // unless it is removed first; zero or a negative value schedules nothing.
            if (params.timeout > 0)
                handler.postDelayed(timeoutTask, params.timeout);

            BackgroundTasks.execute(new Runnable() {
                @Override
                public void run() {
                    // The timeout task is removed only after performRequest returns, on success or
                    // failure alike, so a completed request does not later receive a timeout
                    // error.
                    performRequest();
                    // Async connect,connect end timeout.
                    handler.removeCallbacks(timeoutTask);
                }
            });
            return null;
        }
    }

    /**
     * Cancellation is checked twice, before posting and again when the runnable runs, because
     * cancel can happen while the runnable waits in the Handler queue; on the async path with a
     * null handler the action is dropped.
     */
    private void dispatch(final Runnable action) {
        if (canceled) return;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (canceled) return;
                action.run();
            }
        };
        if (runSynchronously) {
            runnable.run();
        } else {
            if (handler != null)
                handler.post(runnable);
        }
    }

    /**
     * Runnables already queued still run, but they find null listeners and call nothing.
     */
    private void clearListeners() {
        callback = null;
        progressListener = null;
        responseListener = null;
        dataListener = null;
    }

    /**
     * Setting the flag stops the upload and download loops after their current chunk and makes
     * dispatch drop all later callbacks.
     */
    private void cancel() {
        canceled = true;
        clearListeners();
        if (timeoutTask != null)
            handler.removeCallbacks(timeoutTask);
    }

    /**
     * The error is reported directly rather than through fail, because cancel runs next and both
     * clears the callback and sets the flag that would make dispatch drop it; reversing the order
     * would lose the -107 callback.
     */
    private void onTimeout() {
        state = State.Failed;
        if (callback != null)
            callback.onError(this, new HttpError(-107, "Connect timeout"));
        cancel();
    }

    // interface
    public void execute() {
        // new Handler() binds to the calling thread's Looper, so callbacks arrive on the thread
        // that called execute, and that thread must have a Looper.
        execute(new Handler());
    }

    public void execute(Handler handler) {
        runSynchronously = false;
        this.handler = handler;
        startRequest();
    }

    // core method,connect,request and callback
    protected HttpError performRequest() {
        // This covers a cancel or timeout that happened before the background task began.
        if (canceled) {
            error = new HttpError(-104, "connection is canceled");
            return error;
        }

        try {
            HttpConnection.validateUrl(this.params.url);
        } catch (Exception e) {
            error = new HttpError(-103, "URL is invalid:" + e.getMessage());
            fail(error);
            return error;
        }

        // Opening uploadFile replaces any uploadStream set earlier; the POST/PUT branch below then
        // writes it.
        if (this.params.uploadFile != null) {
            // upload file
            try {
                this.params.uploadStream = new BufferedInputStream(new FileInputStream(this.params.uploadFile));
            } catch (FileNotFoundException ex) {
                error = new HttpError(-102, "upload file not found");
                fail(error);
                return error;
            }
        }

        try {
            // With no params the plain constructor is used; otherwise the method picks the
            // HttpConnection factory that receives the params.
            if (params.params == null || params.params.size() <= 0) {
                connection = new HttpConnection(params.url, params.method);
            } else {
                switch (params.method) {
                    case GET:
                        connection = HttpConnection.get(params.url, params.params, true);
                        break;
                    case POST:
                        connection = HttpConnection.post(params.url, params.params, true);
                        break;
                    case DELETE:
                        connection = HttpConnection.delete(params.url, params.params, true);
                        break;
                    case PUT:
                        connection = HttpConnection.put(params.url, params.params, true);
                        break;
                    case HEAD:
                        connection = HttpConnection.head(params.url, params.params, true);
                        break;
                }
            }
            connection.setRetryCount(params.retryCount)
                    .setUseCache(params.useCache)
                    .setConnectTimeout(params.connectTimeout)
                    .setReadTimeout(params.readTimeout);
            connection.setFollowRedirects(params.followRedirects);

            // Several values for one header name are joined with ";", so "a" and "b" become "a;b";
            // names with no values and any User-Agent entry are skipped.
            Map<String, ArrayList<String>> headers = params.headers.getAll();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> values = entry.getValue();
                    if (values == null || values.size() <= 0) continue;
                    String key = entry.getKey();
                    if (key.equalsIgnoreCase("User-Agent")) continue;
                    StringBuilder concatValues = new StringBuilder(values.get(0));
                    for (int i = 1; i < values.size(); i++) {
                        concatValues.append(";").append(values.get(i));
                    }
                    connection.addHeader(key, concatValues.toString());
                }
            }

            //Option upload stream, post or put
            if ((params.method == HttpConnection.Method.POST || params.method == HttpConnection.Method.PUT)) {
                // A raw uploadStream takes precedence over parts, and parts are used only for
                // POST.
                InputStream uploadStream = null;
                if (params.uploadStream != null) {
                    // method 1 - use binary upload stream
                    uploadStream = new BufferedInputStream(params.uploadStream, params.chunkSize);
                } else if (params.method == HttpConnection.Method.POST && params.parts != null) {
                    // method 2 - multi form data
                    if (params.parts.size() > 0) {
                        try {
                            for (FormPart part : params.parts) {
                                if (part.isFile()) {
                                    // Progress reported by the connection for file parts is
                                    // forwarded through dispatch with the count it reports.
                                    connection.setProgressListener(new HttpConnection.ProgressListener() {
                                        @Override
                                        public void onProgress(final long count, long total) {
                                            dispatch(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressListener != null) {
                                                        progressListener.onProgress(HttpRequest.this, count);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // A part's own stream is preferred; without one its file is
                                    // opened, and a missing file gives -102.
                                    InputStream partStream = part.getStream();
                                    if (partStream == null) {
                                        try {
                                            partStream = new BufferedInputStream(new FileInputStream(part.getFile()));
                                        } catch (FileNotFoundException ex) {
                                            error = new HttpError(-102, "upload file not found");
                                            fail(error);
                                            return error;
                                        }
                                    }
                                    connection.addFilePart(part.getName(), part.getFileName(), part.getContentType(), partStream);
                                } else {
                                    connection.addFormField(part.getName(), part.getValue());
                                }
                            }
                        } catch (IOException ex) {
                            error = new HttpError(-105, "Upload Multi Parts IO Exception:" + ex.getMessage());
                            fail(error);
                            return error;
                        }
                    }
                }

                // Only the raw-stream path connects and writes the body here; multipart data was
                // handed to the connection through addFilePart and addFormField.
                if (uploadStream != null) {
                    int count;
                    try {
                        connection.connect();

                        BufferedOutputStream out = connection.getOutputStream();
                        byte[] buffer = new byte[params.chunkSize];
                        // Reads up to chunkSize bytes at a time until end of stream or cancel;
                        // progress gets each chunk's size, not a running total, so a 10000-byte
                        // file with chunkSize 4096 reports 4096, 4096, 1808.
                        while ((count = uploadStream.read(buffer)) != -1 && !canceled) {
                            out.write(buffer, 0, count);
                            final int written = count;
                            // Update upload progress
                            dispatch(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.onProgress(HttpRequest.this, written);
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        error = new HttpError(-105, "Upload File Exception:" + e.getMessage());
                        fail(error);
                        return error;
                    } finally {
                        // Closes the buffered wrapper and then params.uploadStream itself; close
                        // errors are ignored.
                        try {
                            uploadStream.close();
                            params.uploadStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }

            // A cancel during upload stops here, before the response is read, with no fail
            // callback.
            if (canceled) {
                error = new HttpError(-104, "connection is canceled");
                return error;
            }

            statusCode = connection.getStatusCode();
            contentType = connection.getContentType();
            Map<String, List<String>> responseHeaders = connection.getHeaders();
            this.responseHeaders = new HashMap<>();
            // Multiple values for one name are joined with ",", so two Set-Cookie values "a=1" and
            // "b=2" become "a=1,b=2".
            for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                String join = TextUtils.join(",", entry.getValue());
                this.responseHeaders.put(entry.getKey(), join);
            }

            // response
            dispatch(new Runnable() {
                @Override
                public void run() {
                    // This fires once status and headers are captured but before the body is read,
                    // so the body is still empty at this point.
                    if (responseListener != null)
                        responseListener.onResponse(HttpRequest.this);
                }
            });

            // resume broken transport
            if (params.downloadFile != null) {
                try {
                    boolean append = true; // default: next block append to file
                    // 206 Partial Content means the server resumed from a range, so new data is
                    // appended; any other status deletes the file and writes it from scratch.
                    if (statusCode != HttpURLConnection.HTTP_PARTIAL) { // if not ranges, delete the existing file
                        params.downloadFile.delete();
                        append = false;
                    }
                    FileOutputStream fos = new FileOutputStream(params.downloadFile, append);
                    params.outputStream = new BufferedOutputStream(fos);
                } catch (Exception ex) {
                    error = new HttpError(-102, "download file can't access");
                    fail(error);
                    return error;
                }
            }

            // bufferSize sets both the stream buffer and the read chunk size.
            InputStream inputStream = new BufferedInputStream(connection.getInputStream(), params.bufferSize);
            byte[] buffer = new byte[params.bufferSize];
            // total comes from Content-Length and is 0 when that header is missing or not numeric.
            long total = getContentLength();
            long now_count = 0;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int length;
            try {
                while ((length = inputStream.read(buffer)) != -1 && !canceled) {
                    // Each chunk is copied into a fresh array because buffer is reused by the next
                    // read while the dispatched runnable may run later on the Handler thread.
                    final byte[] data = new byte[length];
                    System.arraycopy(buffer, 0, data, 0, length);
                    // now_count is cumulative, so chunks of 1000 and 500 bytes give onData counts
                    // of 1000 and then 1500.
                    now_count += length;

                    // Save body
                    if (params.outputStream != null) {
                        // When an output stream is set, the data goes only there and body stays
                        // empty.
                        params.outputStream.write(data);
                    } else {
                        stream.write(data);
                    }

                    // Get response, callback data bytes
                    final long count = now_count;

                    // callback data
                    dispatch(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null)
                                dataListener.onData(HttpRequest.this, data, count, total);
                        }
                    });
                }

                // body is assigned only after the whole response was read into memory.
                if (params.outputStream == null)
                    body = stream.toByteArray();
            } catch (IOException e) {
                error = new HttpError(-105, "Get Response Data Bytes, Exception:" + e.getMessage());
                fail(error);
                return error;
            } finally {
                try {
                    inputStream.close();
                    stream.close();

                    // The file stream is flushed before closing so buffered bytes reach the
                    // download file.
                    if (params.outputStream != null) {
                        params.outputStream.flush();
                        params.outputStream.close();
                    }
                } catch (IOException ignored) {
                }
            }

            dispatch(new Runnable() {
                @Override
                public void run() {
                    // State becomes Finished only when this runnable runs, so a request canceled
                    // before then stays Running.
                    state = State.Finished;
                    if (callback != null)
                        callback.onFinish(HttpRequest.this);
                }
            });
        } catch (Exception ex) {
            // Any other exception inside the connection steps becomes error -1.
            error = new HttpError(-1, "Exception:" + ex.getMessage());
            fail(error);
            return error;
        } finally {
            // Disconnects on every exit from the try block, including the early error returns
            // inside it.
            if (connection != null)
                connection.disconnect();
        }

        return null;
    }

    // sync request
    public void executeSync() {
        // Runs on the caller's thread and schedules no timeout task; listeners are called inline
        // before this method returns.
        runSynchronously = true;
        startRequest();
    }

    /**
     * Headers are stored in params and applied in performRequest, where User-Agent entries are
     * skipped.
     */
    public HttpRequest addHeader(String key, String value) {
        params.headers.add(key, value);
        return this;
    }

    /**
     * State becomes Failed only when the runnable runs, so a canceled request gets neither the
     * state change nor the callback.
     */
    protected void fail(final HttpError error) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (callback != null)
                    callback.onError(HttpRequest.this, error);
            }
        });
    }

    /**
     * The parsed object is cached; if parsing fails, json stays null and the next call parses
     * again.
     */
    public JSONObject getJson() {
        if (json == null && body != null) {
            json = parseJson(body);
        }
        return json;
    }

    public String getBodyString() {
        // Decodes with the platform default charset.
        return new String(body);
    }

    public long getContentLength() {
        try {
            String contentLength = getHeader("Content-Length");
            return Long.parseLong(contentLength);
        } catch (Exception e) {
            return 0;
        }
    }

    public HttpError getError() {
        return error;
    }

    /**
     * Looks up the key with exact case in a HashMap, so "content-length" would not match
     * "Content-Length".
     */
    public String getHeader(String key) {
        return responseHeaders.get(key);
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Any 2xx or 3xx status counts as success once the request is Finished with no error, so 304
     * gives true and 404 gives false.
     */
    public boolean isSuccessful() {
        return state == State.Finished & error == null & (statusCode >= 200 && statusCode < 400);
    }

    /**
     * Returns null when the bytes are not a JSON object.
     */
    protected JSONObject parseJson(byte[] data) {
        try {
            return new JSONObject(new String(data));
        } catch (JSONException e) {
            if (DebugLog.isEnabled()) {
                e.toString();
            }
            return null;
        }
    }

    // setter
    public HttpRequest setTimeout(int timeout) {
        // startRequest uses this value as the postDelayed delay in milliseconds for the async
        // timeout.
        params.setTimeout(timeout);
        return this;
    }

    public HttpRequest setCallback(CallbackListener callback) {
        this.callback = callback;
        return this;
    }

    public HttpRequest setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
        return this;
    }

    public HttpRequest setParts(List<FormPart> parts) {
        params.setParts(parts);
        return this;
    }

    public HttpRequest setRetryCount(int retryCount) {
        params.setRetryCount(retryCount);
        return this;
    }

    /**
     * Encodes with the platform default charset.
     */
    public HttpRequest setBody(String body) {
        params.setBody(body.getBytes());
        return this;
    }

    /**
     * A non-empty map makes performRequest use the per-method factory that receives these params.
     */
    public HttpRequest setParams(Map<String, String> params) {
        this.params.setParams(params);
        return this;
    }

    public interface ProgressListener {
        /**
         * count is a chunk size on the raw-upload path, or the value the connection reports for
         * multipart.
         */
        void onProgress(HttpRequest requester, long count);
    }

    public interface CallbackListener {
        void onFinish(HttpRequest requester);

        void onError(HttpRequest requester, HttpError error);
    }

    public interface ResponseListener {
        void onResponse(HttpRequest requester);
    }

    public interface DataListener {
        /**
         * offset is the cumulative byte count including this chunk, and total is 0 when
         * Content-Length is unknown.
         */
        void onData(HttpRequest requester, byte[] data, long offset, long total);
    }

}
