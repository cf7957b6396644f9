/*
 * Runs one HTTP request on a worker thread and reports the result through listener callbacks
 * posted to an Android Handler. startOn stores the handler and calls execute, which moves the
 * state from Init to Running, schedules a connect timeout and starts a thread running doRequest.
 * doRequest builds the HttpConnection from the RequestSettings, may upload a file or multipart
 * body, reads the status and headers, then streams the body into memory or a download file.
 * Callbacks go through postToHandler, so they stop once cancel or a timeout sets the shared
 * canceled flag; the timeout's own failure callback is the one made directly. An instance can run
 * only once.
 */
package app.net.http;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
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

import autopilot.base.log.Logger2;
import app.config.json.ApiResult;
import com.pelvinia.common.request.connection.HttpConnection;
import org.json.JSONObject;

public class BaseRequest {

    /**
     * onSuccess is posted after the whole body has been read; onFailure receives the ApiResult
     * from notifyError or the -107 timeout result.
     */
    public interface ConnectionListener {
        public void onSuccess(final BaseRequest connection);
        public void onFailure(final BaseRequest connection, final ApiResult error);
    }

    /**
     * For a single upload stream, byte2 is the size of the chunk just written, not a running
     * total; for multipart parts it is whatever HttpConnection's own progress listener reports.
     */
    public interface ProgressListener {
        public void onProgress(final BaseRequest connection, final long byte2);
    }

    /**
     * Fires once the status line and headers are read, before any of the body is read.
     */
    public interface FinishListener {
        public void onFinish(final BaseRequest connection);
    }

    /**
     * data is a fresh copy of one chunk, current is the running byte count, and total is the
     * Content-Length, or 0 when that header is missing or not a number.
     */
    public interface DataListener {
        public void onData(final BaseRequest conn, final byte[] data, final long current, final long total);
    }

    /**
     * Running and Canceled are set directly; Finished and Failed are set inside runnables posted
     * to the handler, so they change only when those runnables run.
     */
    public enum ConnectionState {
        Init, Running, Finished, Failed, Canceled
    };

    protected ConnectionState state = ConnectionState.Init;
    /**
     * When true, execute runs doRequest inline and postToHandler runs callbacks at once instead of
     * posting them; startOn always sets it false.
     */
    private boolean synchronous = false;

    protected ConnectionListener listener;
    protected ProgressListener progressListener;
    protected FinishListener finishListener;
    protected DataListener dataListener;

    protected RequestSettings requestParams;
    protected ApiResult error = null;
    /**
     * Volatile because the worker thread's read loops check it while cancel or a timeout sets it
     * from another thread.
     */
    private volatile boolean canceled = false;
    private Handler handler;
    private Runnable timeoutTask;

    /**
     * Starts empty, so getResponseBody returns an empty string when no body was kept, for example
     * when the body went to a download file.
     */
    private byte[] responseBody;

    /**
     * Stays -1 until the status line is read, which isSuccessful treats as a failure.
     */
    private int responseCode = -1;
    private String responseMessage = "";
    /**
     * Each header's values are joined with commas; lookups through getResponseHeader match keys
     * exactly, since this is a plain HashMap.
     */
    private Map<String, String> responseHeaders = new HashMap<String, String>();

    private JSONObject json = null;

    private HttpConnection request;

    public BaseRequest(final String url, final HttpConnection.Method method) {
        state = ConnectionState.Init;
        requestParams = new RequestSettings(url);
        requestParams.setMethod(method);
        responseBody = new byte[0];
    }

    /**
     * canceled is checked both before posting and again when the runnable runs, so callbacks
     * queued before a cancel are dropped. In asynchronous mode with no handler, the runnable is
     * discarded.
     */
    private void postToHandler(final Runnable run) {
        if (canceled) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                run.run();
            }
        };
        if(synchronous) {
            r.run();
        }
        else {
            if (handler != null)
                handler.post(r);
        }
    }

    /**
     * With every listener null, runnables that are already queued find nothing to call.
     */
    private void cleanListeners() {
        Logger2.debug("AP-AcbHttpConnection ", "cleanListener");
        this.listener = null;
        this.progressListener = null;
        this.finishListener = null;
        this.dataListener = null;
    }

    /**
     * The flag is set first so the worker's upload and download loops stop on their next check;
     * removing the timeout needs the handler that execute used to schedule it.
     */
    private void cancelAndClean() {
        canceled = true;
        cleanListeners();
        if (timeoutTask != null)
            handler.removeCallbacks(timeoutTask);
    }

    /**
     * Runs on the handler thread and calls onFailure directly with -107, then cancels, so any
     * success or failure the worker posts later is dropped. The worker thread itself runs on until
     * a loop sees the flag.
     */
    private void onTimeout() {
        state = ConnectionState.Failed;
        if(listener != null) {
            listener.onFailure(this, new ApiResult(-107, "Connect timeout"));
        }
        cancelAndClean();
    }

    /**
     * In asynchronous mode this returns null and the outcome arrives through the listeners; a
     * second start returns -101 and also reports it through notifyError.
     */
    private ApiResult execute() {
        error = null;
        if (state != ConnectionState.Init) {
            error = new ApiResult(-101, "Connection has run!");
            notifyError(error);
            return error;
        }
        this.state = ConnectionState.Running;
        if(synchronous) {
            return doRequest();
        }
        else {
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onTimeout();
                }
            };
            // The timeout is removed once the upload connection is made or the status line is
            // read, so it bounds the connect phase rather than the whole transfer.
            handler.postDelayed(timeoutTask, requestParams.connectTimeout);
            // The timeout is removed after doRequest returns, whether it succeeded or failed.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    doRequest();
                    handler.removeCallbacks(timeoutTask);
                }
            });
            thread.start();
            return null;
        }
    }

    public void startOn(Handler handler) {
        this.synchronous = false;
        this.handler = handler;
        this.execute();
    }

    /**
     * Returns null on success, or the error that is also stored in the error field; a cancel found
     * here or just before the status read returns -104 without notifying anyone.
     */
    protected ApiResult doRequest() {
        if (canceled) {
            error = new ApiResult(-104, "connection is canceled");
            return error;
        }
        // Subclasses finish the request here (SignedRequest signs it); a failure is already notified.
        if (buildRequest() != null) {
            return error;
        }

        // 参数检查和设置
        try {
            HttpConnection.validateUrl(requestParams.url);
        } catch (Exception e) {
            error = new ApiResult(-103,"URL is invalid:" + e.getMessage());
            notifyError(error);
            return error;
        }

        // The opened file replaces any uploadStream already set, so uploadFile takes precedence.
        if (requestParams.uploadFile != null) {// 上传文件的情况
            try {
                requestParams.uploadStream = new BufferedInputStream(new FileInputStream(requestParams.uploadFile));
            } catch (FileNotFoundException e) {
                error = new ApiResult(-102, "upload file not found");
                notifyError(error);
                return error;
            }
        }

        try {
            switch (requestParams.method) {
                case GET:
                    this.request = HttpConnection.get(requestParams.url, requestParams.params, true);
                    break;
                case HEAD:
                    this.request = HttpConnection.head(requestParams.url, requestParams.params, true);
                    break;
                case POST:
                    this.request = HttpConnection.post(requestParams.url, requestParams.params, true);
                    break;
                case PUT:
                    this.request = HttpConnection.put(requestParams.url, requestParams.params, true);
                    break;
                case DELETE:
                    this.request = HttpConnection.delete(requestParams.url, requestParams.params, true);
                    break;
                default:
                    break;
            }

            this.request.setUseCache(requestParams.useCaches).setConnectTimeout(requestParams.connectTimeout).setReadTimeout(requestParams.readTimeout).setFollowRedirects(requestParams.followRedirects);
            // User-Agent always comes from requestParams.userAgent; custom headers of that name
            // are skipped below so it is not sent twice.
            this.request.addHeader("User-Agent", requestParams.userAgent);

            Map<String, ArrayList<String>> headers = requestParams.headers.getAll();
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                    List<String> v = entry.getValue();
                    if (v != null && v.size() > 0) {
                        String k = entry.getKey();
                        if (k.equalsIgnoreCase("User-Agent"))
                            continue;
                        // Several values for one key are sent as a single header joined with
                        // semicolons, e.g. values "a" and "b" become "a;b".
                        StringBuilder sb = new StringBuilder(v.get(0));
                        for (int i = 1; i < v.size(); i++) {
                            sb.append(";");
                            sb.append(v.get(i));
                        }
                        this.request.addHeader(k, sb.toString());
                    }
                }
            }

            // Only POST and PUT send a body; a raw upload stream wins over bodyParts, and
            // bodyParts are used only for POST.
            if (requestParams.method == HttpConnection.Method.POST || requestParams.method == HttpConnection.Method.PUT) {
                if (requestParams.uploadStream != null) {// 上传文件的情况
                    final BufferedInputStream in = new BufferedInputStream(requestParams.uploadStream, requestParams.uploadBufferSize);

                    try {
                        // After the connection opens, the connect timeout no longer applies, so it
                        // is removed before the data is written.
                        request.connect();
                        if (timeoutTask != null)
                            handler.removeCallbacks(timeoutTask);
                        OutputStream out = request.getOutputStream();
                        byte[] buffer = new byte[requestParams.uploadBufferSize];
                        int count;
                        // Stops at end of stream or on cancel; with a 4096-byte buffer a
                        // 10000-byte file is typically reported as chunks of 4096, 4096 and 1808.
                        while ((count = in.read(buffer)) != -1 && !canceled) {
                            out.write(buffer, 0, count);

                            final int written = count;
                            postToHandler(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressListener != null) {
                                        progressListener.onProgress(BaseRequest.this, written);
                                    }
                                }
                            });
                        }

                    } catch (IOException e) {
                        error = new ApiResult(-105, "Upload File Exception:" + e.getMessage());
                        notifyError(error);
                        return error;
                    } finally {
                        // Both the buffered wrapper and the source stream are closed; errors from
                        // closing are ignored.
                        try {
                            in.close();
                            requestParams.uploadStream.close();
                        } catch (IOException e) {

                        }
                    }
                } else if (requestParams.method == HttpConnection.Method.POST && requestParams.bodyParts != null && requestParams.bodyParts.size() > 0) {// 上传多文件和参数
                    try {
                        // File or stream parts become file parts and the rest become form fields.
                        // A part's stream is used when present; otherwise its file is opened. Each
                        // file part sets the connection's progress listener again.
                        for (NameValuePair param : requestParams.bodyParts) {
                            if (param.isFileOrStream()) {
                                request.setProgressListener(new HttpConnection.ProgressListener() {
                                    @Override
                                    public void onProgress(final long byte2, final long totalBytes) {
                                        postToHandler(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressListener != null) {
                                                    progressListener.onProgress(BaseRequest.this, byte2);
                                                }
                                            }
                                        });
                                    }
                                });

                                InputStream in = param.getStream();
                                if (in == null) {
                                    try {
                                        in = new BufferedInputStream(new FileInputStream(param.getFile()));
                                    } catch (FileNotFoundException e) {
                                        error = new ApiResult(-102, "upload file not found");
                                        notifyError(error);
                                        return error;
                                    }
                                }
                                request.addFilePart(param.getName(), param.getFileName(), param.getContentType(), in);
                            } else {
                                // 处理key=value类型的参数
                                request.addFormField(param.getName(), param.getValue());
                            }
                        }
                    } catch (IOException e) {
                        error = new ApiResult(-105, "Upload Multi Parts IO Exception:" + e.getMessage());
                        notifyError(error);
                        return error;
                    }
                }
            }

            if (canceled) {
                error = new ApiResult(-104, "connection is canceled");
                return error;
            }
            // getStatusCode() is where the response is first read. Everything up to here only builds the
            // request.
            responseCode = this.request.getStatusCode();
            if (timeoutTask != null)
                handler.removeCallbacks(timeoutTask);
            responseMessage = this.request.getStatusMessage();
            Map<String, List<String>> hs = this.request.getHeaders();
            // A fresh map is built so that no headers from any earlier state remain.
            responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> entry : hs.entrySet()) {
                String k = TextUtils.join(",", entry.getValue());
                responseHeaders.put(entry.getKey(), k);
            }

            // Posted before the body is read, so finishListener runs while the download may still
            // be in progress.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    if (finishListener != null) {
                        finishListener.onFinish(BaseRequest.this);
                    }
                }
            });

            if (requestParams.downloadFile != null) {
                try {
                    // 206 (partial content) appends to the existing file
                    if (responseCode != 206)
                        requestParams.downloadFile.delete();
                    requestParams.downloadStream = new BufferedOutputStream(new FileOutputStream(requestParams.downloadFile,
                            responseCode == 206 ? true : false));
                } catch (Exception e) {
                    error = new ApiResult(-102, "download file can't access");
                    notifyError(error);
                    return error;
                }
            }

            InputStream in = new BufferedInputStream(request.getInputStream(), requestParams.downloadBufferSize);
            final byte[] buffer = new byte[requestParams.downloadBufferSize];
            // 0 when Content-Length is missing or unparsable, so DataListener then sees a total of
            // 0.
            final long total = getContentLength();
            long current = 0L;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                int count;
                while ((count = in.read(buffer)) != -1 && !canceled) {
                    // Each chunk is copied because the shared buffer is refilled by the next read
                    // before the posted callback runs on the handler thread.
                    final byte[] newbuffer = new byte[count];
                    System.arraycopy(buffer, 0, newbuffer, 0, newbuffer.length);
                    current += count;
                    if (requestParams.downloadStream != null) {
                        requestParams.downloadStream.write(newbuffer);
                    } else {
                        out.write(newbuffer);
                    }
                    final long c = current;
                    postToHandler(new Runnable() {
                        @Override
                        public void run() {
                            if (dataListener != null) {
                                dataListener.onData(BaseRequest.this, newbuffer, c, total);
                            }
                        }
                    });
                }
                // Body bytes are kept in memory only when nothing was written to a download file.
                if (requestParams.downloadStream == null) {
                    responseBody = out.toByteArray();
                }
            } catch (IOException e1) {
                error = new ApiResult(-105, "Get Response Data Bytes, Exception:" + e1.getMessage());
                notifyError(error);
                return error;
            } finally {
                try {
                    in.close();
                    out.close();
                    if (requestParams.downloadStream != null) {
                        // The download stream is flushed before closing so buffered bytes reach
                        // the file; close errors are ignored.
                        requestParams.downloadStream.flush();
                        requestParams.downloadStream.close();
                    }
                } catch (IOException e) {

                }
            }
            // state becomes Finished only when this runnable runs, so isSuccessful returns false
            // until the success callback is delivered.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    state = ConnectionState.Finished;
                    if(listener != null) {
                        listener.onSuccess(BaseRequest.this);
                    }
                }
            });
        }
        catch(Exception ex) {
            // Any other exception, including one from getStatusCode or reading headers, ends as a
            // -1 failure with its message.
            error = new ApiResult(-1, "Exception:" + ex.getMessage());
            notifyError(error);
            return error;
        }
        finally {
            // Runs on every exit from the try, including the early error returns inside it.
            if (request != null) {
                request.disconnect();
            }
        }
        return null;
    }

    /**
     * Hook for subclasses: a non-null result stops doRequest before the URL check, and the
     * subclass must report the failure itself.
     */
    protected ApiResult buildRequest() {
        return null;
    }

    public BaseRequest addHeader(String key, String value){
        this.requestParams.headers.add(key, value);
        return this;
    }

    /**
     * The Failed state and the callback are applied together on the handler thread, and both are
     * skipped if the request is canceled by then.
     */
    protected void notifyError(final ApiResult error){
        postToHandler(new Runnable() {
            @Override
            public void run() {
                state = ConnectionState.Failed;
                if (listener != null) {
                    listener.onFailure(BaseRequest.this, error);
                }
            }
        });
    }

    /**
     * Clears the listeners, so a canceled request gets neither a failure nor a success callback.
     */
    public void cancel(){
        Logger2.debug("AP-AcbHttpConnection ", "cancel has been invoked");
        this.state = ConnectionState.Canceled;
        cancelAndClean();
    }

    /**
     * Decodes the kept bytes with the platform default charset.
     */
    public String getResponseBody(){
        return new String(responseBody);
    }

    public long getContentLength(){
        long length = 0;
        try {
            length = Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception e) {
        }
        return length;
    }

    public String getResponseHeader(final String name){
        return responseHeaders.get(name);
    }

    public int getResponseCode(){
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getUrl(){
        return requestParams.url;
    }

    /**
     * All three must hold: e.g. Finished with no error and a 304 gives true, while a 404 or a
     * request still Running gives false.
     */
    public boolean isSuccessful(){
        boolean isSuccess = true;
        isSuccess &= state == ConnectionState.Finished;
        isSuccess &= error == null;
        isSuccess &= responseCode >= 200 && responseCode < 400;
        return isSuccess;
    }

    public BaseRequest setResponseListener(final ConnectionListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseRequest setDataListener(final DataListener listener) {
        this.dataListener = listener;
        return this;
    }

    public BaseRequest setBodyParts(final List<NameValuePair> params) {
        this.requestParams.setBodyParts(params);
        return this;
    }

    /**
     * The body is encoded with the platform default charset.
     */
    public BaseRequest setBody(String body){
        this.requestParams.setBody(body.getBytes());
        return this;
    }

    public BaseRequest setHeaders(Map<String, String> headers) {
        this.requestParams.setHeaders(headers);
        return this;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one, and callbacks run on that thread.
     */
    public void start3() {
        this.startOn(new Handler());
    }
}
