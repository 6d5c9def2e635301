/*
 * Sends synchronous HTTP POST requests and returns the response body as a string, or null when the
 * call does not succeed. A static initializer builds one pooled connection manager that the whole
 * class shares, and getHttpClient wraps that pool in a new client with fixed timeouts on each
 * call. post chooses a form or JSON body from the argument's type, executes the request, hands the
 * response to processResponse, and closes the response in a finally block so its connection goes
 * back to the pool. processResponse reads the body through inputStreamToString only for status 200
 * and aborts the request otherwise.
 */
package com.peltador.citycodesdkcodeserver.httputil;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpSyncUtil {

    /**
     * 是否启用HTTP连接池
     */
    private static final boolean ENABLE_HTTP_POOL = true;

    /**
     * 读超时时间
     */
    private static final int SOCKET_TIMEOUT = 120000;

    /**
     * 获取连接超时时间
     */
    private static final int CONNECT_REQUEST_TIMEOUT = 3000;

    /**
     * 连接超时时间
     */
    private static final int CONNECT_TIMEOUT = 3000;

    private static final Logger logger = LoggerFactory.getLogger(HttpSyncUtil.class);

    /**
     * Single pool shared by every client that getHttpClient returns; the static block below
     * assigns it once, and after that it is only read.
     */
    private static PoolingHttpClientConnectionManager poolConnManager = null;

    static {
        SSLConnectionSocketFactory factory = null;
        try {
            // Built from the JVM's default SSLContext, so https connections use the running JVM's
            // default trust and key material.
            factory = new SSLConnectionSocketFactory(SSLContext.getDefault());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Maps URL schemes to socket factories; a URL whose scheme is neither https nor http has
        // no factory, and connecting to it fails with an unsupported-scheme error.
        Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("https", factory)
                .register("http", new PlainConnectionSocketFactory())
                .build();
        // With 400 connections in total and 10 per route, up to 40 hosts can each hold their full
        // 10 at once; an 11th concurrent request to one host waits up to CONNECT_REQUEST_TIMEOUT
        // for a lease. A connection idle for more than 2000 ms is checked for staleness before it
        // is leased again.
        poolConnManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        // set total amount of connections across all HTTP routes
        poolConnManager.setMaxTotal(400);
        // set maximum amount of connections for each http route in pool
        poolConnManager.setDefaultMaxPerRoute(10);
        // set validateAfterInactivity
        poolConnManager.setValidateAfterInactivity(2000);

        // The 120000 ms read timeout is also set on the pool's sockets, so it applies even to a
        // client built without the request config below.
        SocketConfig socketConfig = SocketConfig.custom().setSoTimeout(SOCKET_TIMEOUT).build();
        poolConnManager.setDefaultSocketConfig(socketConfig);
    }

    /**
     * Each call returns a new client object, but every one of them leases from poolConnManager, so
     * the connection limits above apply to the class as a whole. The config allows 3000 ms to
     * lease a pooled connection, 3000 ms to open a TCP connection and 120000 ms of silence while
     * reading.
     */
    public static CloseableHttpClient getHttpClient() {
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(CONNECT_REQUEST_TIMEOUT)
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT)
                .build();

        return HttpClients.custom()
                .setConnectionManager(poolConnManager)
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    public static void closeExpiredConnection() {
        // Closes pooled connections whose keep-alive period has passed, so they are not leased out
        // later.
        poolConnManager.closeExpiredConnections();
    }

    /**
     * 同步的发送HTTP请求
     *
     * @return 返回请求结果
     */
    public static String post(String url, Object obj) {
        // Same as the three-argument post, but with no extra headers.
        return post(url, obj, null);
    }

    /**
     * Returns the body text for status 200. It returns null for any other status and for an I/O
     * failure, which is only logged at warn level.
     */
    public static String post(String url, Object obj, Map headerMap) {
        CloseableHttpClient httpClient = getHttpClient();
        String result = null;
        CloseableHttpResponse response = null;
        try {
            HttpPost httpPost = new HttpPost(url);

            // Each key is cast to String and each value's toString is taken, so keys must be
            // Strings and values must not be null.
            if (headerMap != null) {
                Iterator it = headerMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = (headerMap.get(key)).toString();
                    httpPost.addHeader(key, value);
                }
            }

            if (obj != null) {
                // The check is on the exact class. A String such as "a=1&b=2" is sent unchanged as
                // a form body, while any other object, such as a Map {a=1}, is serialized by
                // fastjson to {"a":1} and sent as JSON. A null obj sends a POST with no body.
                if (obj.getClass() == String.class) {
                    StringEntity entity = new StringEntity(obj.toString(),
                            Charset.forName("UTF-8"));
                    entity.setContentType("application/x-www-form-urlencoded");
                    entity.setContentEncoding("UTF-8");
                    httpPost.setEntity(entity);
                } else {
                    StringEntity entity = new StringEntity(
                            JSONObject.toJSONString(obj), Charset.forName("UTF-8"));
                    entity.setContentType("application/json; charset=UTF-8");
                    entity.setContentEncoding("UTF-8");
                    httpPost.setEntity(entity);
                }
            }

            // The guard means the JSON serialization for this log line runs only when debug
            // logging is on.
            if (logger.isDebugEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append("Sync Post to ");
                sb.append(url);
                sb.append(" : ");
                sb.append(JSONObject.toJSONString(obj));
                logger.debug(sb.toString());
                sb.delete(0, sb.length());
            }

            // execute leases a connection from the shared pool. The connection stays leased until
            // processResponse aborts the request or closeResponse runs in the finally block.
            response = httpClient.execute(httpPost);
            result = processResponse(httpPost, response);
        } catch (UnsupportedEncodingException ex) {
            if (logger.isWarnEnabled()) {
                logger.warn(ex.getMessage());
            }
        } catch (UnsupportedOperationException ex) {
            if (logger.isWarnEnabled()) {
                logger.warn(ex.getMessage());
            }
        } catch (IOException ex) {
            if (logger.isWarnEnabled()) {
                logger.warn(ex.getMessage());
            }
        } finally {
            // Runs after both success and failure. Closing the response releases its pooled
            // connection; if execute failed, the response is null and is skipped.
            closeResponse(response);
        }
        if (logger.isDebugEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Response from ");
            sb.append(url);
            sb.append(" : ");
            sb.append(result);
            logger.debug(sb.toString());
            sb.delete(0, sb.length());
        }

        return result;
    }


    /**
     * 关闭response
     *
     * @param response
     */
    public static void closeResponse(CloseableHttpResponse response) {
        // Accepts null so callers can pass a response that was never assigned. An error while
        // closing is logged, not thrown.
        if (response != null) {
            try {
                response.close();
            } catch (IOException ex) {
                if (logger.isWarnEnabled()) {
                    logger.warn(ex.getMessage());
                }
            }
        }
    }

    /**
     * 处理返回结果
     *
     * @param httpMethod 请求方式
     * @param response   请求结果
     * @return
     */
    private static String processResponse(Object httpMethod, CloseableHttpResponse response) {
        String result = null;
        try {
            // Only status 200 counts as success; a 201 or a 204, for example, also yields null.
            if (response.getStatusLine().getStatusCode() == 200) {
                InputStream in = response.getEntity().getContent();
                // Reading the body to its end and then closing the stream lets the underlying
                // connection return to the pool for reuse.
                result = inputStreamToString(in);
                in.close();
            } else {
                // For any other status the body is not read, and abort drops the connection
                // instead of draining it. The cast assumes httpMethod is an HttpGet or an
                // HttpPost.
                if (httpMethod instanceof HttpGet) {
                    ((HttpGet) httpMethod).abort();
                } else {
                    ((HttpPost) httpMethod).abort();
                }
                httpMethod = null;
            }
        } catch (Exception e) {

        }
        // Non-null only after a 200 body has been read. Any exception before that point is
        // swallowed and leaves null.
        return result;
    }


    /**
     * inputStreamToString处理返回结果
     *
     * @param is InputStream, 输入流
     * @return
     */
    public static String inputStreamToString(InputStream is) {
        // Lines are joined with no separator, so a body of "a\nb" comes back as "ab".
        String line = null;
        StringBuilder total = new StringBuilder();
        try {
            // Always decodes as UTF-8, whatever charset the response declares. The reader is not
            // closed here; processResponse closes the stream.
            BufferedReader rd = new BufferedReader(new InputStreamReader(is, "utf-8"));
            while ((line = rd.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            // On a read error, the text collected so far is returned instead of null.
            e.printStackTrace();
        }
        return total.toString();
    }
}
