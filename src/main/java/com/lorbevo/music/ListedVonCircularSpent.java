/*
 * Wraps OkHttp to send blocking GET and form-encoded requests and return the body as a string or a
 * status check. Two shared clients are built once, when the class loads. Both use the same TLS
 * setup and 20-second connect, read and write timeouts. Only clientWithCookie keeps cookies
 * between calls, and the methods whose names mention cookies send through it. Every request gets
 * one or two fixed headers whose names and values are read from string resources through
 * App.appContext, so that context must be set before any method runs.
 */
package com.lorbevo.music;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Static-only helper; every method blocks the calling thread in execute() until the response
 * arrives or a 20-second timeout fails it.
 */
class ListedVonCircularSpent {


    /**
     * Stateless client with no cookie jar, used by get, getResponse, post and both page checks.
     */
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder tmp = new OkHttpClient.Builder();
        // TLS settings are applied before the timeouts, so the later calls on tmp add to that
        // configuration rather than being overwritten by it.
        TrackCircularErasedStandards.enableModernTLS(tmp);

        tmp.connectTimeout(20L, TimeUnit.SECONDS);
        tmp.readTimeout(20L, TimeUnit.SECONDS);
        tmp.writeTimeout(20L, TimeUnit.SECONDS);
        client = tmp.build();
    }

    /**
     * Client whose in-memory cookie jar lasts for the life of the process and is shared by every
     * caller.
     */
    public static final OkHttpClient clientWithCookie;

    static {
        TrackCircularErasedStandards.enableModernTLS(new OkHttpClient.Builder());
        TrackCircularErasedStandards.enableModernTLS(new OkHttpClient.Builder());
        OkHttpClient.Builder tmp = new OkHttpClient.Builder();
        TrackCircularErasedStandards.enableModernTLS(tmp);
        tmp.connectTimeout(20L, TimeUnit.SECONDS);
        tmp.readTimeout(20L, TimeUnit.SECONDS);
        tmp.writeTimeout(20L, TimeUnit.SECONDS);
        tmp.cookieJar(new CookieJar() {

            final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public final synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // Replaces the stored list for that host instead of merging it. A response that
                // sets one cookie drops cookies saved by earlier responses from the same host.
                cookieStore.put(new HttpUrl.Builder().scheme(url.scheme()).host(url.host()).build(), cookies);
            }

            @Override
            public final synchronized List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(new HttpUrl.Builder().scheme(url.scheme()).host(url.host()).build());
                // A host with nothing stored gets a fresh empty list, so no request fails on a
                // missing entry.
                return cookies != null ? cookies : new ArrayList<>();
            }
        });
        clientWithCookie = tmp.build();
    }

    /**
     * Returns the whole body decoded as text, or null when OkHttp reports no body; the status code
     * is not checked, so an error page is returned like any other.
     */
    public static String get(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ApacheNauduMultiple));
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.RespectsWolffShellHuff), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.SkipUnitIncreasinglyOffRegularly));
        Response response = client.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        String result = null;
        if (responseBody != null) {
            // string() reads the entire body into memory and closes it.
            result = responseBody.string();
        }
        return result;
    }

    /**
     * Returns a two-element array: the body text, then the list of every value of the response
     * header named by cookie. That list is empty when the header is absent. The whole result is
     * null if there is no body.
     */
    public static Object[] getAndGetCookie(String url, String cookie) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // Cookie-backed methods send a different value for this first header than the plain-client
        // methods.
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ShallowIdcFileCollierPrimitive));
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.RespectsWolffShellHuff), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.SkipUnitIncreasinglyOffRegularly));
        Response response = clientWithCookie.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        Object[] result = null;
        if (responseBody != null) {
            result = new Object[]{responseBody.string(), response.headers().values(cookie)};
        }
        return result;
    }

    /**
     * Returns the raw Response unread, so the caller owns its body and must consume or close it to
     * free the connection.
     */
    public static Response getResponse(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ApacheNauduMultiple));
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.RespectsWolffShellHuff), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.SkipUnitIncreasinglyOffRegularly));
        return client.newCall(builder.build()).execute();
    }

    /**
     * Like get, but sent through the cookie client with the cookie-variant header value and extra
     * caller headers.
     */
    public static String getWithHeadersWithCookies(String url, Map<String, String> headers) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ShallowIdcFileCollierPrimitive));
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.RespectsWolffShellHuff), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.SkipUnitIncreasinglyOffRegularly));

        if (headers != null)
        {
            for (Map.Entry<String, String> entry : headers.entrySet())
            {
                // addHeader appends, so a caller header with the same name as a fixed one adds a
                // second value instead of replacing it.
                builder.addHeader(entry.getKey(),entry.getValue());
            }
        }
        Response response = clientWithCookie.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        String result = null;
        if (responseBody != null) {
            result = responseBody.string();
        }
        return result;
    }


    /**
     * Builds an application/x-www-form-urlencoded body from content; a null content map gives an
     * empty form.
     */
    public static String post(String url, Map<String, String> content, Map<String, String> headers) throws IOException {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (content != null) {
            for (Map.Entry<String, String> entry : content.entrySet())
                formBodyBuilder.add(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // The method name comes from a string resource, and the form body is attached as that
        // method's request body.
        builder.method(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.FirmlyEventSolvingBrief), formBodyBuilder.build());
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ApacheNauduMultiple));

        // Caller headers are added after the single fixed header, and a null map adds nothing.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Response response = client.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        String result = null;
        if (responseBody != null) {
            result = responseBody.string();
        }
        return result;
    }

    /**
     * Same as post but through the cookie client. Here content is iterated directly, so it must
     * not be null.
     */
    public static String postWithCookies(String url, Map<String, String> content, Map<String, String> headers) throws IOException {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : content.entrySet())
            formBodyBuilder.add(entry.getKey(), entry.getValue());

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.FirmlyEventSolvingBrief), formBodyBuilder.build());
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ShallowIdcFileCollierPrimitive));

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Response response = clientWithCookie.newCall(builder.build()).execute();
        ResponseBody responseBody = response.body();
        String result = null;
        if (responseBody != null) {
            result = responseBody.string();
        }
        return result;
    }

    /**
     * Returns true only when a GET answers with status 200. A null URL, any exception or a missing
     * body all give false.
     */
    public static Boolean isPage200(String url)
    {
        if (url==null)
            return false;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ApacheNauduMultiple));
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.RespectsWolffShellHuff), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.SkipUnitIncreasinglyOffRegularly));
        try {
            // Exceptions, including an unparseable URL rejected by builder.url or a timeout, are
            // caught below and reported as false.
            Response response = client.newCall(builder.build()).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                int code = response.code();
                // The body is closed without being read, since only the status line matters;
                // closing frees the connection for reuse.
                responseBody.close();
                return code == 200;
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any status except 404 counts as reachable, so 200, 301 and 500 all return true, while a 404,
     * a failure or a null URL return false.
     */
    public static Boolean isPageNot404(String url)
    {
        if (url==null)
            return false;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.AnsiWebcamTrivediAbstracted), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ApacheNauduMultiple));
        builder.addHeader(DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.RespectsWolffShellHuff), DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.SkipUnitIncreasinglyOffRegularly));
        try {
            Response response = client.newCall(builder.build()).execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                int code = response.code();
                responseBody.close();
                return code != HttpURLConnection.HTTP_NOT_FOUND;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
