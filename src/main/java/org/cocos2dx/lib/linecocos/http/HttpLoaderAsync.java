/*
 * Each task builds its own client with a single-connection manager, runs its one request and
 * closes the client, so tasks share no connections. doInBackground returns either an
 * HttpResultModel or the Exception, and onPostExecute picks the listener callback by that type.
 * The timeouts and the redirect choice are fixed per client.
 */
package org.cocos2dx.lib.linecocos.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.linecocos.LineCocosApplication;
import org.cocos2dx.lib.linecocos.http.exception.NetworkDisableException;
import org.cocos2dx.lib.linecocos.http.listener.HttpListener;
import org.cocos2dx.lib.linecocos.http.model.HttpResultModel;
import org.cocos2dx.lib.linecocos.utils.LogObjects;

/**
 * Sends one request off the main thread and hands the outcome to the listener on the main thread.
 * Every HTTP answer, whatever its status, goes to onHttpLoadSuccess (resType SUCCESS for 2xx,
 * else ERROR); an I/O failure goes to onHttpLoadFailure, and so does a device with no connected
 * network, as a NetworkDisableException, without sending anything.
 * https goes through the JDK's own TLS (TlsSocketFactory): the platform's copy of org.apache.http
 * lacks parts that HttpClient's default TLS factory needs.
 */
public class HttpLoaderAsync extends AsyncTaskEx<Void, Void, Object> {
    /**
     * Used both for connecting and as the socket timeout, so a read fails after 15 s without data
     * arriving, not after 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final HttpRequestBase mRequest;
    private final HttpListener mListener;
    private final boolean mFollowRedirects;

    /**
     * @param followRedirects true follows 3xx redirects to their target; false hands a 3xx answer
     *                        to the listener as it came.
     */
    public HttpLoaderAsync(HttpRequestBase request, HttpListener listener, boolean followRedirects) {
        mRequest = request;
        mListener = listener;
        mFollowRedirects = followRedirects;
    }

    @Override
    protected Object doInBackground(Void... params) {
        // Checked before any client is built. The exception is returned, not thrown, so
        // onPostExecute sends it to onHttpLoadFailure.
        if (!isNetworkConnected()) {
            return new NetworkDisableException("no connected network");
        }

        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .setRedirectsEnabled(mFollowRedirects)
                .build();
        Registry<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new TlsSocketFactory())
                .build();
        // A basic manager holds one connection, which is enough because this client serves one
        // request and is closed in finally.
        CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(sockets))
                .setDefaultRequestConfig(config)
                .build();
        try {
            LogObjects.HTTP_LOG.debug("request " + mRequest.getMethod() + " " + mRequest.getURI());
            HttpResponse response = client.execute(mRequest);
            HttpEntity entity = response.getEntity();

            HttpResultModel result = new HttpResultModel();
            // For example, 404 sets resCode 404 and ERROR but still goes to onHttpLoadSuccess with
            // its body, while 204 with no entity is SUCCESS with an empty string.
            int status = response.getStatusLine().getStatusCode();
            result.setResCode(status);
            result.setResType(status >= 200 && status < 300
                    ? HttpConstants.HTTP_RES_TYPE.SUCCESS : HttpConstants.HTTP_RES_TYPE.ERROR);
            result.setResHeaders(response.getAllHeaders());
            // The body is read on the background thread before the client is closed, as UTF-8
            // unless the answer names a charset. A read failure is an IOException and is handled
            // like a failed request.
            result.setResponseString(entity == null ? "" : EntityUtils.toString(entity, "UTF-8"));
            return result;
        } catch (IOException e) {
            LogObjects.HTTP_LOG.warn("request failed " + mRequest.getURI(), e);
            // The failure is returned as the value, so it reaches the listener on the main thread.
            return e;
        } finally {
            try {
                // Closing releases the connection however the request ended; a close failure is
                // only logged and leaves the result as it was.
                client.close();
            } catch (IOException e) {
                LogObjects.HTTP_LOG.debug(e);
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // With a null listener the request is still sent, but no one hears the outcome.
        if (mListener == null) {
            return;
        }
        // doInBackground returns only a result model or an Exception, so anything else is treated
        // as an Exception.
        if (result instanceof HttpResultModel) {
            mListener.onHttpLoadSuccess((HttpResultModel) result);
        } else {
            mListener.onHttpLoadFailure((Exception) result);
        }
    }

    /**
     * Uses the application context from LineCocosApplication, so no activity is needed; a missing
     * ConnectivityManager counts as no network.
     */
    private static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) LineCocosApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * TLS over the JDK's default SSLSocketFactory, checking that the certificate names the host.
     */
    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) {
            // An unconnected plain socket; connectSocket connects it and then puts TLS on top.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
                                    InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpContext context) throws IOException {
            // HttpClient may pass in a socket made earlier by createSocket; otherwise a new one is
            // made here.
            Socket plain = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                plain.bind(localAddress);
            }
            plain.connect(remoteAddress, connectTimeout);
            // The host name, not the resolved address, is passed on, so the certificate is checked
            // against the name the URL used.
            return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            // autoClose true means closing the TLS socket also closes the plain socket under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
                    .createSocket(socket, target, port, true);
            SSLParameters params = ssl.getSSLParameters();
            // HTTPS identification makes the handshake fail when the certificate does not name
            // target; otherwise any trusted certificate, for any host, would pass.
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            // Handshaking here makes certificate and name errors surface as an IOException during
            // connect, before any request bytes are written.
            ssl.startHandshake();
            return ssl;
        }
    }
}
