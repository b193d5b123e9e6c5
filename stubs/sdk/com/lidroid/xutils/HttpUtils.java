/* Stand-in for the xUtils 2 HttpUtils (not served by any registry): sends GET/POST with HttpURLConnection (so the
   JVM's http.proxyHost/http.proxyPort apply) on a background thread, decodes the reply in the configured charset,
   keeps an in-memory GET cache with the configured expiry (0 turns it off) and calls the RequestCallBack on the
   main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    /**
     * This pool has no bound, while xUtils runs requests on a fixed pool of three threads by
     * default, which configRequestThreadPoolSize changes.
     */
    static final Executor POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils");
            t.setDaemon(true);
            return t;
        }
    });
    private static long defaultExpiry = 60000;

    private final int timeout;
    private final String userAgent;
    private String charset = "UTF-8";
    private long expiry = defaultExpiry;
    private int cacheSize = 100 * 1024; // chars of cached text
    private final LinkedHashMap<String, Object[]> cache = new LinkedHashMap<String, Object[]>(16, 0.75f, true);

    public HttpUtils() {
        this(15000, null);
    }

    public HttpUtils(int connTimeout) {
        this(connTimeout, null);
    }

    public HttpUtils(String userAgent) {
        this(15000, userAgent);
    }

    private HttpUtils(int timeout, String userAgent) {
        this.timeout = timeout;
        this.userAgent = userAgent;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long ms) {
        expiry = ms;
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long ms) {
        defaultExpiry = ms;
        return this;
    }

    public synchronized HttpUtils configHttpCacheSize(int size) {
        cacheSize = size;
        trim();
        return this;
    }

    public HttpUtils configResponseTextCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * This returns nothing, so a request cannot be cancelled once sent; xUtils returns an
     * HttpHandler for that.
     */
    public <T> void send(final HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        final long exp = method == HttpMethod.GET ? expiry : 0;
        final String cs = charset;
        POOL.execute(new Runnable() {
            public void run() {
                try {
                    String text = exp > 0 ? cached(url) : null;
                    if (text == null) {
                        HttpURLConnection c = (HttpURLConnection) new URL(escape(url)).openConnection();
                        c.setConnectTimeout(timeout);
                        c.setReadTimeout(timeout);
                        c.setRequestMethod(method.name());
                        if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
                        if (method == HttpMethod.POST) (params != null ? params : new RequestParams()).writeTo(c);
                        int code = c.getResponseCode();
                        if (code >= 300) {
                            String msg = c.getResponseMessage();
                            fail(callBack, new HttpException(code, msg), msg);
                            return;
                        }
                        text = new String(readAll(c.getInputStream()), cs);
                        if (exp > 0) store(url, text, exp);
                    }
                    final ResponseInfo<T> info = new ResponseInfo<T>(cast(text));
                    post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    // An exception goes straight to onFailure, while xUtils can first retry a
                    // failed request, up to three times by default.
                    fail(callBack, new HttpException(e), e.toString());
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(String text) {
        return (T) text;
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
        post(new Runnable() {
            public void run() {
                callBack.onFailure(e, msg);
            }
        });
    }

    private synchronized String cached(String url) {
        Object[] e = cache.get(url);
        if (e == null) return null;
        if ((Long) e[1] >= System.currentTimeMillis()) return (String) e[0];
        cache.remove(url);
        return null;
    }

    private synchronized void store(String url, String text, long exp) {
        cache.put(url, new Object[] {text, System.currentTimeMillis() + exp});
        trim();
    }

    private void trim() { // drops the least recently used entries beyond cacheSize
        int total = 0;
        for (Object[] v : cache.values()) total += ((String) v[0]).length();
        for (Iterator<Object[]> it = cache.values().iterator(); total > cacheSize && it.hasNext(); ) {
            total -= ((String) it.next()[0]).length();
            it.remove();
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Percent-encodes (UTF-8) the characters that a URL cannot carry raw: spaces, controls, non-ASCII, "<>\^`{|}. */
    static String escape(String url) throws java.io.UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int cp = url.codePointAt(i), n = Character.charCount(cp);
            if (cp > 0x20 && cp < 0x7f && "\"<>\\^`{|}".indexOf(cp) < 0) sb.append((char) cp);
            else for (byte b : url.substring(i, i + n).getBytes("UTF-8")) sb.append(String.format("%%%02X", b & 0xff));
            i += n;
        }
        return sb.toString();
    }
}
