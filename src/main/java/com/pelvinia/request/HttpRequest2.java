/*
 * Runs one HTTP request through HttpConnection, optionally sends a file, a raw stream or multipart
 * form parts, and keeps the response body in memory or writes it to a download file. A caller sets
 * RequestParams through the setters and then calls start with a Handler. begin posts a timeout
 * task on that Handler and runs performRequest as a background task. performRequest reports start,
 * upload progress, each received chunk and success or failure by posting Runnables to the Handler.
 * The volatile canceled flag is set by finish after a timeout or cancel; it drops posted
 * callbacks, stops the worker's copy loops, and finish also clears every listener.
 */
package com.pelvinia.request;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.pelvinia.common.data.BackgroundTasks;
import com.pelvinia.common.data.HttpError;
import com.pelvinia.common.request.http.HttpConnection;

public class HttpRequest2 {

    /**
     * begin moves a request from Init to Running, and only a request still in Init can start.
     * Finished and Failed are set on the Handler thread when the result callbacks run; cancel sets
     * Canceled.
     */
    public enum State {
        Init,
        Running,
        Finished,
        Failed,
        Canceled,
    }

    /**
     * For multipart file parts the value is the uploaded count from HttpConnection; for a raw
     * upload stream it is the size of the chunk just written.
     */
    public interface ProgressListener {
        /**
         * 上传过程中的进度反馈。
         */
        void onProgress3(HttpRequest2 connector, long sizeTransferred);
    }

    /**
     * Called on the Handler once per response chunk with a private copy of that chunk, the running
     * byte total and the Content-Length, which is 0 when the header is absent or not a number.
     */
    public interface DataListener {
        /**
         * 下载时：
         * 收到了新的数据包。
         * onSuccess回调也会被调用。
         */
        void onData(HttpRequest2 connector, byte[] accept, long sizeTransferred, long sizeTotal);

    }

    public interface StartListener {
        /**
         * 连接构造完毕，已经获得了第一个回应包，则执行此回调。
         * 可使用getResponseHeaders在此获得回应头。
         */
        void onStart(HttpRequest2 connector);
    }

    public interface ResultListener {
        /**
         * 失败时的回调。
         * onSuccess 和 onFailure只会调用其中一个，不会都调用
         */
        void onFailure(HttpRequest2 connector, HttpError err);

        /**
         * 成功时的回调，当请求过程没有error发生时，任何的接受状态码都会调用此函数。
         * onSuccess 和 onFailure只会调用其中一个，不会都调用
         */
        void onSuccess(HttpRequest2 connector);
    }

    /**
     * Listeners are read on the Handler thread when a callback runs, so clearing them in finish
     * also silences callbacks that are already posted.
     */
    protected ResultListener resultListener;
    protected StartListener startListener;
    protected ProgressListener progressListener;
    protected DataListener dataListener;
    /**
     * Receives every callback and the timeout task; start sets it.
     */
    private Handler handler;
    /**
     * When true, begin runs performRequest on the calling thread and postOnHandler runs callbacks
     * inline instead of posting them.
     */
    private boolean synchronous = false;
    /**
     * Volatile because finish writes it on the caller or Handler thread while the background
     * worker reads it between chunks.
     */
    private volatile boolean canceled = false;
    private Runnable timeoutTask;

    private HttpConnection connection;

    /**
     * Reset to null by begin; it holds the last error recorded by this run.
     */
    protected HttpError error = null;

    protected State state = State.Init;

    protected RequestParams options;

    /**
     * Stays -1 until the status has been read from the connection.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    private Map<String, String> responseHeaders = new HashMap<String, String>();
    /**
     * Filled only when a response is kept in memory; it stays empty when the body goes to the
     * download file.
     */
    private byte[] responseBody = new byte[0];
    private JSONObject responseJson = null;


    public HttpRequest2(String url) {
        this(url, HttpConnection.Method.GET);
    }

    /**
     * Only the URL and method are set here; the other options keep their RequestParams defaults
     * until a setter changes them.
     */
    public HttpRequest2(String url, HttpConnection.Method method) {
        this.options = new RequestParams(url);
        this.options.setMethod(method);
    }


    /**
     * The task checks canceled both before posting and again when it runs, because a cancel can
     * arrive in between. In asynchronous mode with no Handler, the task is dropped.
     */
    private void postOnHandler(Runnable r) {
        if (canceled) return;
        Runnable againstCancel = new Runnable() {
            @Override
            public void run() {
                if (canceled) return;
                r.run();
            }
        };
        if (synchronous) {
            againstCancel.run();
            return;
        }
        if (handler != null)
            handler.post(againstCancel);
    }

    private void clearListeners() {
        resultListener = null;
        progressListener = null;
        startListener = null;
        dataListener = null;
    }

    /**
     * Setting canceled drops pending and later callbacks and ends performRequest's loops at their
     * next check. Listeners and the pending timeout are then removed.
     */
    private void finish() {
        canceled = true;
        clearListeners();
        if (this.timeoutTask != null) {
            handler.removeCallbacks(this.timeoutTask);
        }
    }

    /**
     * Runs on the Handler options.timeout milliseconds after begin unless the worker removed it
     * first. The failure goes straight to the listener rather than through postOnHandler, and
     * finish then stops the worker.
     */
    private void onTimeout() {
        state = State.Failed;
        if (resultListener != null)
            resultListener.onFailure(this, new HttpError(-107, "Connect timeout"));
        finish();
    }

    /**
     * A second call on the same object reports -101 through notifyFailure and returns it without
     * starting another run.
     */
    private HttpError begin() {
        error = null;
        if (state != State.Init) {
            notifyFailure(error = new HttpError(-101, "Connection has run!"));
            return error;
        }
        state = State.Running;
        if (synchronous) {
            return performRequest();
        }

        // The timeout covers the whole background run, including upload and download, not only
        // connecting; the worker removes it after performRequest returns.
        this.timeoutTask = new Runnable() {
            @Override
            public void run() {
                onTimeout();
            }
        };
        this.handler.postDelayed(this.timeoutTask, this.options.timeout);
        BackgroundTasks.execute(new Runnable() {
            @Override
            public void run() {
                performRequest();
                handler.removeCallbacks(timeoutTask);
            }
        });
        // An asynchronous start has no result yet; errors arrive through ResultListener.onFailure.
        return null;
    }

    /**
     * state changes to Failed only when the posted task runs, so it reads Running until then. A
     * canceled request gets neither the state change nor the callback.
     */
    protected void notifyFailure(final HttpError err) {
        postOnHandler(new Runnable() {
            @Override
            public void run() {
                state = State.Failed;
                if (resultListener != null)
                    resultListener.onFailure(HttpRequest2.this, err);
            }
        });
    }

    /**
     * Can be called from any thread. A background run notices it only at its canceled checks:
     * between upload chunks, before reading the response, and after each download read.
     */
    public void cancel() {
        state = State.Canceled;
        finish();
    }

    /**
     * Returns 0 when the header is missing, because parsing null throws, or when the value is not
     * a number. The key must match exactly as stored in responseHeaders.
     */
    public long getContentLength() {
        String length = getResponseHeader("Content-Length");
        long len = 0;
        try {
            len = Long.parseLong(length);
        } catch (Exception e) {
        }
        return len;
    }

    public HttpError getError() {
        return error;
    }

    /**
     * Returns the live map, which is replaced when the response headers are read; a header with
     * several values maps to one comma-joined string.
     */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public String getResponseHeader(String key) {
        return responseHeaders.get(key);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getUrl() {
        return options.url;
    }

    /**
     * True only after the posted success callback has run, with no error and a status from 200 to
     * 399, so a 3xx response also counts.
     */
    public boolean isSuccess() {
        boolean success = (state == State.Finished) & (error == null);
        return success & (responseCode >= 200 && responseCode < 400);
    }

    /**
     * options.timeout is used both as the connect timeout and as the delay of the whole-request
     * timeout task.
     */
    public HttpRequest2 setConnectTimeout(int timeout) {
        this.options.setTimeout(timeout);
        return this;
    }

    public HttpRequest2 setResultListener(ResultListener listener) {
        this.resultListener = listener;
        return this;
    }

    /**
     * The download file is deleted before writing unless the response code is 206 (at performRequest method).
     */
    public HttpRequest2 setDownloadFile(File file) {
        this.options.setOutputFile(file);
        return this;
    }


    /**
     * Values are added to extraHeaders. performRequest sends them per key joined with semicolons
     * and skips User-Agent.
     */
    public HttpRequest2 setHeaders(Map<String, String> map) {
        options.extraHeaders.addHeaders(map);
        return this;
    }


    public HttpRequest2 setBufferSize(int size) {
        options.setTransferBufferSize(size);
        return this;
    }

    /**
     * 执行异步的HTTP请求动作。
     *
     * @param callback 本请求的回调Handler。
     */
    public void start(Handler callback) {
        // callback must not be null, because begin posts the timeout task on it.
        this.synchronous = false;
        this.handler = callback;
        begin();
    }

    /**
     * 执行请求，请求完成后自动清理网络连接
     */
    protected HttpError performRequest() {
        // A cancel before the worker starts returns -104 without a callback, because the listeners
        // are already cleared.
        if (canceled) {
            return this.error = new HttpError(-104, "connection is canceled");
        }

        try {
            // A URL that fails validation is reported as -103 together with the exception message.
            HttpConnection.checkUrl(this.options.url);
        } catch (Exception e) {
            this.notifyFailure(this.error = new HttpError(-103, "URL is invalid:" + e.getMessage()));
            return this.error;
        }

        // 在执行request之前读取已有的Stream以供上传连接使用
        if (this.options.uploadFile != null) {
            try {
                // The upload file is opened before the connection is built, so a missing file
                // fails with -102 before any network work.
                this.options.uploadStream = new BufferedInputStream(new FileInputStream(this.options.uploadFile));
            } catch (FileNotFoundException e) {
                this.notifyFailure(this.error = new HttpError(-102, "upload file not found"));
                return this.error;
            }
        }

        // 执行request请求
        try {

            // 带参数时，按请求方法直接构造相应的Request。
            //否则，使用默认Request，上传数据将在构造好request流之后执行。
            if (this.options.params != null && this.options.params.size() > 0) {
                // With params, the factory for each method builds the connection from them;
                // otherwise the plain constructor is used.
                switch (this.options.method) {
                    case GET:
                        this.connection = HttpConnection.get(this.options.url, this.options.params, true);
                        break;
                    case DELETE:
                        this.connection = HttpConnection.delete(this.options.url, this.options.params, true);
                        break;
                    case POST:
                        this.connection = HttpConnection.post(this.options.url, this.options.params, true);
                        break;
                    case PUT:
                        this.connection = HttpConnection.put(this.options.url, this.options.params, true);
                        break;
                    case HEAD:
                        this.connection = HttpConnection.head(this.options.url, this.options.params, true);
                        break;
                    default:
                        break;
                }
            } else {
                // 没有参数时，使用默认构造
                this.connection = new HttpConnection(this.options.url, this.options.method);
            }
            // 设置各种参数信息
            this.connection
                    .withHeaders(this.options.headers)
                    .withConnectTimeout(this.options.timeout)
                    .withReadTimeout(this.options.readTimeout)
                    .withFollowRedirects(this.options.followRedirects);
            this.connection.withAuthorization(this.options.authorization);
            // Several values for one key are joined with semicolons, so values a and b are sent as
            // "a;b". Keys with no values are skipped, and User-Agent, matched in any case, is
            // never added here.
            Map<String, ArrayList<String>> headers = this.options.extraHeaders.toMap();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> values = entry.getValue();
                    if (values != null && values.size() > 0) {
                        String key = entry.getKey();
                        if (key.equalsIgnoreCase("User-Agent")) {
                            continue;
                        }
                        StringBuilder value = new StringBuilder(values.get(0));
                        for (int i = 1; i < values.size(); i++) {
                            value.append(";");
                            value.append(values.get(i));
                        }
                        this.connection.addHeader(key, value.toString());
                    }
                }
            }


            // 处理需上传的情况

            int chunkSize = 0;

            // Only POST and PUT send a body. A raw uploadStream takes precedence over form parts,
            // and form parts apply only to POST.
            if ((this.options.method == HttpConnection.Method.POST
                    || this.options.method == HttpConnection.Method.PUT)) {

                InputStream uploadSource = null;
                List<FormPart> partsList = null;
                if (this.options.uploadStream != null) {
                    // Wraps whichever stream options holds, using uploadBufferSize.
                    uploadSource = new BufferedInputStream(this.options.uploadStream, this.options.uploadBufferSize);
                } else if (this.options.method == HttpConnection.Method.POST
                        && (partsList = this.options.parts) != null
                        && (chunkSize = partsList.size()) > 0) {

                    // 多重上传，根据请求包中Part List，顺序上传内容
                    try {
                        // Parts are added in list order. A file part reads from its own stream if
                        // it has one, otherwise from its file.
                        for (FormPart part : this.options.parts) {
                            if (part.isFile()) {

                                // 上传文件时加入进度处理

                                this.connection.setUploadProgressListener(new HttpConnection.UploadProgressListener() {
                                    @Override
                                    public void onProgress(final long uploaded, final long total) {
                                        postOnHandler(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressListener != null) {
                                                    progressListener.onProgress3(HttpRequest2.this, uploaded);
                                                }
                                            }
                                        });
                                    }
                                });

                                InputStream inl = part.getStream();
                                if (inl == null) {
                                    try {
                                        inl = new BufferedInputStream(new FileInputStream(part.getFile()));
                                    } catch (FileNotFoundException e) {
                                        this.notifyFailure(this.error = new HttpError(-102, "upload file not found"));
                                        return this.error;
                                    }
                                }
                                this.connection.addFilePart(part.getName(), part.getFileName(), part.getContentType(), inl);
                            } else {
                                this.connection.addPart(part.getName(), part.getValue());
                            }
                        }
                    } catch (IOException e) {
                        this.notifyFailure(this.error = new HttpError(-105, "Upload Multi Parts IO Exception:" + e.getMessage()));
                        return this.error;
                    }
                }//end if list size > 0

                // A raw source is copied to the connection's output stream in chunks of up to
                // uploadBufferSize bytes. A cancel stops the copy before the chunk just read is
                // written.
                if (uploadSource != null) {
                    try {
                        connection.openOutput();
                        byte[] readBytes;
                        OutputStream outputStream = connection.getOutputStream();
                        readBytes = new byte[this.options.uploadBufferSize];
                        int numReadBytes = 0;
                        while ((numReadBytes = uploadSource.read(readBytes)) != -1) {
                            if (this.canceled) break;
                            outputStream.write(readBytes, 0, numReadBytes);

                            final int count = numReadBytes;
                            // Each call reports the size of its own chunk; chunks of 4096, 4096
                            // and 1808 bytes give three calls with those sizes.
                            postOnHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.onProgress3(HttpRequest2.this, count);
                                    }
                                }
                            });
                        }

                    } catch (IOException e) {
                        this.notifyFailure(this.error = new HttpError(-105, "Upload File Exception:" + e.getMessage()));
                        return this.error;
                    } finally {
                        // The wrapper and options.uploadStream are closed whether the copy
                        // succeeded or failed, and close errors are ignored.
                        try {
                            uploadSource.close();
                            this.options.uploadStream.close();
                        } catch (IOException e) {
                        }
                    }
                }//end if need upload
            }//end if if put or post

            // A cancel during upload ends the run here with -104 before the status is read, so no
            // further callbacks are posted.
            if (this.canceled) {
                return this.error = new HttpError(-104, "connection is canceled");
            }

            // 触发onStart回调，准备接收数据
            this.responseCode = this.connection.getStatusCode();
            this.responseMessage = this.connection.getStatusMessage();

            // Each header's values are joined with commas, so two values x and y become "x,y".
            Map<String, List<String>> respHeaders = this.connection.getHeaderFields();
            this.responseHeaders = new HashMap<String, String>();
            String headerValue = "";
            for (Map.Entry<String, List<String>> entry : respHeaders.entrySet()) {
                headerValue = TextUtils.join(",", entry.getValue());
                this.responseHeaders.put(entry.getKey(), headerValue);
            }

            // Call start Listener
            postOnHandler(new Runnable() {
                @Override
                public void run() {
                    if (startListener != null)
                        startListener.onStart(HttpRequest2.this);
                }
            });

            // 如果有下载文件部分
            if (this.options.downloadFile != null) {
                try {
                    // With 206 the existing file is kept and opened for appending. Any other
                    // status deletes the file first, so writing starts from empty.
                    if (this.responseCode != 206) {
                        this.options.downloadFile.delete();
                    }
                    this.options.downloadStream = new BufferedOutputStream(new FileOutputStream(this.options.downloadFile, this.responseCode == 206));
                } catch (Exception e) {
                    // A failure to open the file for writing is reported as -102.
                    this.notifyFailure(this.error = new HttpError(-102, "download file can't access"));
                    return this.error;
                }
            }

            // 开始下载并分析返回数据
            InputStream inputStream = new BufferedInputStream(this.connection.getInputStream(),
                    this.options.downloadBufferSize);

            byte[] buffer = new byte[this.options.downloadBufferSize];
            int cnt;
            long cursor = 0;
            // sizeTotal is 0 when Content-Length is absent, so DataListener must accept a total of
            // 0.
            long sizeTotal = this.getContentLength();
            ByteArrayOutputStream resultByteStream = new ByteArrayOutputStream();
            try {
                // Because canceled is checked after each read returns, a chunk read after a cancel
                // is discarded.
                while ((cnt = inputStream.read(buffer)) != -1 && !canceled) {

                    // Each chunk is copied into a fresh array because the posted DataListener call
                    // runs later, after buffer has been reused.
                    final byte[] accept = new byte[cnt];
                    System.arraycopy(buffer, 0, accept, 0, cnt);
                    cursor += cnt;
                    // The body goes either to the download file or to memory, never to both.
                    if (this.options.downloadStream != null) {
                        // 有下载file的情况
                        this.options.downloadStream.write(accept);
                    } else {
                        resultByteStream.write(accept);
                    }


                    final long sizeTransferred = cursor;
                    postOnHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null)
                                dataListener.onData(HttpRequest2.this, accept, sizeTransferred, sizeTotal);
                        }
                    });
                }//end while
                if (this.options.downloadStream == null) {
                    this.responseBody = resultByteStream.toByteArray();
                }
            } catch (IOException e) {
                this.notifyFailure(this.error = new HttpError(-105, "Get Response Data Bytes, Exception:" + e.getMessage()));
                return this.error;
            } finally {
                // Streams are closed and the download file is flushed even when reading fails.
                try {
                    inputStream.close();
                    resultByteStream.close();
                    if (this.options.downloadStream != null) {
                        this.options.downloadStream.flush();
                        this.options.downloadStream.close();
                    }
                } catch (IOException e) {
                }
            }

            // Any status code, including 4xx and 5xx, reaches onSuccess; isSuccess is what checks
            // the code. After a cancel, postOnHandler drops this callback.
            postOnHandler(new Runnable() {
                @Override
                public void run() {
                    state = State.Finished;
                    if (resultListener != null)
                        resultListener.onSuccess(HttpRequest2.this);
                }
            });

        } catch (Exception e) {
            // Any other exception from building, configuring or reading the connection becomes
            // error -1 with its message.
            this.notifyFailure(this.error = new HttpError(-1, "Exception:" + e.getMessage()));
            return this.error;
        } finally {
            try {
                // Runs on every path out of the try, including the early error returns, so the
                // connection is always disconnected once created.
                if (this.connection != null) this.connection.disconnect();
            } catch (Exception e) {
            }
        }
        // null means no error; in asynchronous mode the caller learns the outcome only through the
        // posted callbacks.
        return null;
    }
}
