/*
 * Adapts HttpURLConnection to the HttpConnection interface. open or openWithProxy creates the
 * underlying connection and sets its method and 60-second timeouts; every other method forwards
 * its call unchanged to that connection. Until one of the open methods succeeds, the connection
 * field is null, so the other methods may only be called afterwards.
 */
package app.net.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import app.net.http.HttpHelper.HttpMethod;

class UrlConnectionAdapter implements HttpConnection {
    /**
     * Replaced on each open call and null before the first one.
     */
    private HttpURLConnection connection;

    @Override
    public InputStream getErrorStream() {
        return connection.getErrorStream();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        connection.setDoOutput(doOutput);
    }

    @Override
    public int getHeaderFieldInt(String name, int defaultValue) {
        return connection.getHeaderFieldInt(name, defaultValue);
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public String getRequestProperty(String key) {
        return connection.getRequestProperty(key);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        connection.setRequestProperty(key, value);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    /**
     * HttpURLConnection sends the request here if it has not been sent yet, and returns -1 when
     * the response is not valid HTTP.
     */
    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        connection.setUseCaches(useCaches);
    }

    @Override
    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void open(String url, HttpMethod httpMethod) {
        // An empty host and port 0 make openWithProxy take its direct-connection branch.
        openWithProxy(url, httpMethod, "", 0);
    }

    @Override
    public void openWithProxy(String url, HttpMethod httpMethod, String proxyHost, int proxyPort) {
        try {
            URL target = HttpHelper.toUrl(url);
            // The proxy is used only when a host is given and the port is positive; a host with
            // port 0, for example, still connects directly.
            if (TextUtils.isEmpty(proxyHost) || proxyPort <= 0) {
                // openConnection only creates the connection object; the network connection is
                // made later, for example by getOutputStream or getResponseCode.
                this.connection = (HttpURLConnection) target.openConnection();
            } else {
                this.connection = (HttpURLConnection) target.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            }
            // The method must be set before connecting. setRequestMethod rejects unknown verbs
            // with ProtocolException, which the catch below rethrows unchecked.
            this.connection.setRequestMethod(httpMethod.toString());
            // 60000 ms is 60 seconds each for connecting and reading; callers can change them
            // afterwards through setConnectTimeout and setReadTimeout.
            this.connection.setConnectTimeout(60000);
            this.connection.setReadTimeout(60000);
        } catch (Exception e) {
            // Any exception from toUrl, openConnection, the cast or the setters is wrapped, with
            // the URL in the message, so open and openWithProxy declare no checked exception.
            throw new IllegalStateException("Could not open connection to " + url, e);
        }
    }
}
