/*
 * Wraps one shared Apache HttpClient for the network calls here. getHttpClient builds it lazily
 * with proxy, timeout, pool and retry settings, and the other methods use it to fetch images, POST
 * JSON bodies or retry GETs. Responses are read through a two-byte check that switches to GZIP
 * decoding when the body starts with the gzip magic number. postByString also carries session
 * state in static fields: it sends CONST_COOKIE, records Set-Cookie values into cookie and stores
 * the SID cookie in sessionId. A received cookie goes out on later requests only after
 * SetCookieValue copies it into CONST_COOKIE. Query parameters and header values come from the
 * static maps in CustomerHttpParams.
 */
package com.ralrara.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.ralrara.sdk.Fire_GameCenter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

/**
 * http client 网络请求
 */
public class CustomerHttpClient
{

    /**
     * Lazily built singleton. Setting it to null, as filterExecuteGet does, makes the next
     * getHttpClient call build a fresh client with a new connection pool.
     */
    public static DefaultHttpClient customerHttpClient;

    // The default value is -1
    public static int iscmwap = -1;

    /**
     * Used only by format, together with NAME_VALUE_SEPARATOR, to join name=value pairs.
     */
    private static final String PARAMETER_SEPARATOR = "&";

    // 参数设置
    private static final String CHARSET = "UTF-8";// 编码
    private static final String NAME_VALUE_SEPARATOR = "=";// Value 与 key 的链接
    private static final int BUFFER_SIZE = 1024;

    private static final String TAG = "CustomerHttpClient";
    private static final String HEADER_PAY_KEY = "pay-Header-Info";

	// cookie value
	public static String cookie = null;
	/**
	 * Value that postByString actually sends in the cookie header. It changes only through
	 * SetCookieValue or by direct assignment to this public field.
	 */
	public static String CONST_COOKIE = "";
	 /**
	  * Value of the SID cookie found in the client's cookie store after a successful postByString.
	  * It keeps its last value when no SID cookie is found.
	  */
	 public static String sessionId = null;
	 
	/**
	 * Copies the Set-Cookie text captured by the last successful postByString into CONST_COOKIE.
	 * Without this call, later posts keep sending the old value, because postByString overwrites
	 * cookie with CONST_COOKIE before each request.
	 */
	public static void SetCookieValue(){
		CONST_COOKIE = cookie;
	}

    /**
     * Full URL, including the shared query parameters, of the latest postByString call. It is set
     * before the request is sent, so it holds the URL even when the request fails.
     */
    public static String exceptionUrl;

    /**
     * Returns true only when an active network exists and Android marks it available. A null
     * ConnectivityManager or no active network gives false. No host is contacted.
     */
    public static boolean checkNetWorkEnable(Context context) {
        boolean netState = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkinfo = manager.getActiveNetworkInfo();
            if (networkinfo != null && networkinfo.isAvailable()) {
                netState = true;
            }
        }
        return netState;
    }

    /**
     * Installed on the shared client in getHttpClient. executionCount is the number of attempts
     * made so far, so a failure on the third attempt stops retrying and one request runs at most
     * three times.
     */
    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

        // 自定义的恢复策略
        @Override
        public boolean retryRequest(IOException exception, int executionCount,
                HttpContext context) {
            // 设置恢复策略，在发生异常时候将自动重试3次
            if (executionCount >= 3) {
                // 如果超过最大重试次数,那么就不要继续了
                return false;
            }
            if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接，那么就重试
                return true;
            }
            // This check comes before the general Exception branch because SSLHandshakeException
            // is itself an IOException and would otherwise be retried.
            if (exception instanceof SSLHandshakeException) {// 不要重试SSL握手异常
                return false;
            }
            if (exception instanceof SocketException) {
                return true;
            }
            // Every IOException not matched above reaches this branch and is retried. Apart from
            // the attempt limit, only an SSL handshake failure ends retrying.
            if (exception instanceof Exception) {
                return true;
            }

            return false;
        }

    };

    /**
     * Retries only on NoHttpResponseException; any other IOException propagates at once. Trace:
     * the attempts made with times 0 to 3 use the given client. After the fourth
     * NoHttpResponseException, times is 4, the singleton is dropped, and a fifth attempt runs on a
     * newly built client whose exceptions propagate to the caller. These loop attempts come on top
     * of any retries made by the client's own retry handler.
     */
    public static HttpResponse filterExecuteGet(HttpClient httpClient,
            HttpGet httpget, Context context) throws ClientProtocolException,
            IOException {
        int times = 0;
        HttpResponse response = null;

        while (times < 4) {
            try {
                response = httpClient.execute(httpget);
                // Setting times to 4 ends the loop after a successful execute.
                times = 4;

            } catch (NoHttpResponseException e) {
                times++;
                if (times == 4) {
                    customerHttpClient = null;
                    response = getHttpClient().execute(httpget);
                }
            }
        }

        return response;
    }

    /**
     * 功 能：HTTPClient单例模式.
     * 
     * @return DefaultHttpClient
     */
    public synchronized static DefaultHttpClient getHttpClient() {
        // Because the method is synchronized, two threads cannot both build a client. Once built,
        // the same instance is returned until customerHttpClient is set to null.
        if (customerHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            // 设置代理
            String proxyHost = Proxy.getDefaultHost();
            // The system proxy is read only when the client is built, so a later proxy change
            // takes effect only after the singleton is rebuilt.
            if (proxyHost != null) {
                HttpHost proxy = new HttpHost(proxyHost,
                        Proxy.getDefaultPort());
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
            
            // 设置协议参数
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            HttpProtocolParams.setUseExpectContinue(params, true);
            // Fixed browser-style user agent sent on every request made by this client.
            String userAgent = "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) "
                    + "AppleWebKit/553.1(KHTML,like Gecko) "
                    + "Version/4.0 Mobile Safari/533.1";
            HttpProtocolParams.setUserAgent(params, userAgent);

            /** 设置连接超时和 Socket 超时 */
            ConnManagerParams.setTimeout(params, 4000);
            // Together with the line above: 4000 ms to lease a pooled connection, 8000 ms to
            // connect, and 16000 ms of socket inactivity while reading.
            HttpConnectionParams.setConnectionTimeout(params, 8000);
            HttpConnectionParams.setSoTimeout(params, 16000);

            // 设置最大连接路由
            ConnManagerParams.setMaxConnectionsPerRoute(params,
                    new ConnPerRouteBean(30));
            // 设置最大连接
            ConnManagerParams.setMaxTotalConnections(params, 200);

            HttpProtocolParams.setUseExpectContinue(params, true);

            // 设置支持的协议类别：HTTP 和 HTTPS
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                    .getSocketFactory(), 443));

            // ThreadSafeClientConnManager lets the one shared client serve concurrent requests
            // from several threads, within the limits of 30 connections per route and 200 in total
            // set above.
            ClientConnectionManager cm = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            customerHttpClient = new DefaultHttpClient(cm, params);

            // 尝试重联
            customerHttpClient
                    .setHttpRequestRetryHandler(requestRetryHandler);
        }
        return customerHttpClient;
    }

    /**
     * 说 明：把字符串转码. <br>
     * 方 法 名：convertUrlEncode<br>
     * 
     * @param url
     * @return String
     */
    public static String convertUrlEncode(String url) {
        String returnValue = null;
        if (url != null) {
            int index_ = url.lastIndexOf("/");
            String fName = url.substring(index_ + 1);
            if (fName != null) {
                // The one-argument URLEncoder.encode uses the platform default charset and form
                // encoding, which writes a space as +.
                String encodeStr = URLEncoder.encode(fName);

                returnValue = url.substring(0, index_ + 1) + encodeStr;
                try {
                    // These replacements act on the whole string, so a literal %2F or %3A already
                    // present in the unencoded prefix is also turned into / or :.
                    returnValue = returnValue.replace("%2F", "/");
                    returnValue = returnValue.replace("%3A", ":");
                    returnValue = returnValue.replace("+", "%20");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return returnValue;
    }

    /**
     * Bitmap图片
     * 
     * @param context
     * @param url
     * @return
     */
    public static Bitmap getBitmapFromUrl(Context context, String url) {
        // Returns null on a non-200 status, on any exception, or when BitmapFactory cannot decode
        // the body. A gzip body has to be unwrapped here because Accept-Encoding asks for gzip and
        // the raw entity stream is read directly.
        Bitmap bitMap = null;
        Mlog.e(TAG, "getBitmapFromUrl---->" + url);
        HttpGet httpget = new HttpGet(url);

        httpget.setHeader("Accept-Encoding", "gzip");

        HttpResponse response;

        BufferedInputStream bis = null;
        DefaultHttpClient client = null;
        FilterInputStream is = null;
        try {
            client = CustomerHttpClient.getHttpClient();
            if (client != null) {
                response = client.execute(httpget);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    bis = new BufferedInputStream(response.getEntity()
                            .getContent());
                    is = bis;
                    // mark(2), read and reset let the first two bytes be inspected and then read
                    // again by the decoder from the start of the body.
                    bis.mark(2);
                    // 取前两个字节
                    byte[] header = new byte[2];
                    int result = bis.read(header);
                    // reset输入流到开始位置
                    bis.reset();
                    // 判断是否是GZIP格式
                    int headerData = getShort(header);
                    // A result of -1 means the body is empty. In that case header stays zeroed and
                    // the stream is passed on unchanged.
                    if (result != -1 && headerData == 0x1f8b) {
                        Mlog.e(TAG,
                                " use GZIPInputStream  ");
                         is = new GZIPInputStream(
                                bis);
                    }
                    bitMap = BitmapFactory.decodeStream(is);
                    is.close();
                }
            }

        }
        catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return null;
        }
        catch (HttpHostConnectException e2) {
            e2.printStackTrace();
            return null;
        }
        catch (UnknownHostException unhost) {
            unhost.printStackTrace();
            return null;
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        finally {
            // abort in the finally block releases the pooled connection on every path, including
            // the early returns from the catch blocks.
            if (httpget != null) {
                httpget.abort();
                httpget = null;
            }
        }
        return bitMap;
    }

    /**
     * 返回前两个字节的数据
     * 
     * @param data
     * @return
     */
    private static int getShort(byte[] data) {
        // Combines two bytes in big-endian order. For gzip data, header is 0x1f, 0x8b: 0x1f << 8
        // gives 0x1f00, and 0x8b & 0xff gives 0x8b, so the result is 0x1f8b. The first byte is not
        // masked, so a first byte of 0x80 or above sign-extends to a negative value, which never
        // equals 0x1f8b.
        return (data[0] << 8) | (data[1] & 0xff);
    }

    /**
     * Joins the pairs as name=value with & between them and writes names and values as given, with
     * no URL encoding. An empty list gives an empty string, and a null value appears as the text
     * null. Example: a=1 and b=2 give a=1&b=2.
     */
    public static String format(final List<? extends NameValuePair> parameters) {
        final StringBuilder result = new StringBuilder();
        for (final NameValuePair parameter : parameters) {
            final String encodedName = parameter.getName();
            final String encodedValue = parameter.getValue();

            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedName);
            result.append(NAME_VALUE_SEPARATOR);
            result.append(encodedValue);
        }
        return result.toString();
    }

    public static String postByString(String url, String jsonstr)
    {
        StringBuffer sb = new StringBuffer();
        BufferedInputStream is = null;
        FilterInputStream ism = null;
        String mUrl = "";
        if (url.indexOf("?") > -1) {
            mUrl = url + CustomerHttpParams.parserToString(
                    CustomerHttpParams.urlParamsMap,
                    CustomerHttpParams.ParamsType.AND);
        }
        else {
            mUrl = url
                    + CustomerHttpParams.parserToString(
                            CustomerHttpParams.urlParamsMap,
                            CustomerHttpParams.ParamsType.QUESTION);
        }
        Mlog.i(TAG, "url---->" + mUrl);
        exceptionUrl = mUrl;
        HttpPost http_post = new HttpPost(mUrl);
        http_post.setHeader("accept", "application/json");
        http_post.setHeader("Accept-Encoding", "gzip");
        http_post.setHeader("Content-Type", "application/json");
        http_post.setHeader("Connection", "close");
        Mlog.e(TAG,"cookie---11111111:"+!TextUtils.isEmpty(cookie));
        // cookie is reset to CONST_COOKIE here, so Set-Cookie text captured by the previous call
        // is sent only if SetCookieValue ran in between.
        cookie = CONST_COOKIE;
        if (!TextUtils.isEmpty(cookie)) {
        	http_post.setHeader("cookie", cookie);
		}

        // The pay header carries every headerMap entry as key=value pairs joined by &, with no
        // leading separator.
        if (Fire_GameCenter.isLogin) {
            http_post
                    .setHeader(HEADER_PAY_KEY, CustomerHttpParams.parserToString(
                            CustomerHttpParams.headerMap, CustomerHttpParams.ParamsType.NONE));
        }
        else {
            http_post
                    .setHeader(HEADER_PAY_KEY, CustomerHttpParams.parserToString(
                            CustomerHttpParams.headerMap, CustomerHttpParams.ParamsType.NONE));
        }

        if (jsonstr != null)
        {
            // getBytes() without a charset encodes with the platform default.
            http_post.setEntity(new ByteArrayEntity(
                    jsonstr.getBytes()));
        }
        DefaultHttpClient client = CustomerHttpClient.getHttpClient();
        try
        {
            // 1. 发送Post请求并返回HTTP响应对象
            HttpResponse response = client.execute(http_post);
            // 2. 第二步，使用getStatusLine方法获取HTTP响应消息的状态行，从状态行获取状态码
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
            {
            	
            	//获取收到SID的记录
            	List<Cookie> cookies = client.getCookieStore().getCookies();

	            // Looks for a cookie named SID, ignoring case, in the cookie store of the shared
	            // singleton client, which collects cookies from all of its requests. The first
	            // match wins.
	            if (!cookies.isEmpty()) {
	                for (int i = 0; i < cookies.size(); i++) {
	                    if ("SID".equalsIgnoreCase(cookies.get(i).getName())) {
	                        sessionId = cookies.get(i).getValue();
	                        break;
	                    }
	                }
	            }
            	
            	
            	// get all headers
            	Header[] headers = response.getHeaders("Set-Cookie");
            	// All Set-Cookie values are concatenated into cookie with no separator. A response
            	// without Set-Cookie leaves cookie at the CONST_COOKIE value assigned before the
            	// request.
            	if (headers != null && headers.length > 0) {
            		StringBuffer stringBuffer = new StringBuffer();
            		for (Header header : headers) {
            			stringBuffer.append(header.getValue());
            		}
            		if (!TextUtils.isEmpty(stringBuffer)) {
            			cookie = stringBuffer.toString();
            		}
            	}
            	
            	Mlog.e(TAG,"cookie---333333333:"+!TextUtils.isEmpty(cookie));
            
            	
            	
                // 获取并修改响应内容
                is = new BufferedInputStream(response.getEntity()
                        .getContent());
                ism = is;
                // Same two-byte gzip check as in getBitmapFromUrl, for the same reason: gzip was
                // requested but the entity stream is read raw.
                is.mark(2);
                // 取前两个字节
                byte[] header = new byte[2];
                int result = is.read(header);
                // reset输入流到开始位置
                is.reset();
                // 判断是否是GZIP格式
                int headerData = getShort(header);
                if (result != -1 && headerData == 0x1f8b)
                {
                    Mlog.e(TAG,
                            " use GZIPInputStream  ");
                    ism = new GZIPInputStream(
                            is);
                }

                // InputStreamReader without a charset decodes with the platform default.
                InputStreamReader inputStreamReader = new InputStreamReader(
                        ism);
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                sb = new StringBuffer("");
                String line = "";
                // \r\n is appended after every line, so a non-empty body is returned with
                // normalised line endings and always ends with \r\n.
                while ((line = bufReader.readLine()) != null)
                {
                    sb.append(line).append("\r\n");
                }
                bufReader.close();
                // abort releases the connection once the body has been fully read.
                http_post.abort();
                Mlog.d(TAG, "sb: " + sb);
                return sb.toString();
            }
            else
            {
                Mlog.e(TAG, "code---->"
                        + response.getStatusLine().getStatusCode());
                // 释放连接池中的连接
                http_post.abort();
            }

        }
        catch (Exception e)
        {
            // Any failure, including a read or GZIP error after a 200, aborts the request and
            // returns null. Updates already made to sessionId and cookie are kept.
            e.printStackTrace();
            http_post.abort();
            return null;
        }

        return null;
    }
}
