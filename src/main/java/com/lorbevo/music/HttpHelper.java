/*
 * Sends blocking HTTP requests through two shared OkHttp clients, both built once in the static
 * initializer. One client keeps no cookies. The other has an in-memory cookie jar that carries
 * cookies from one call to the next. Every request method reads its header names and values, and
 * the form method name, from string resources through EncryptedStrings.get with App.appContext.
 * The get and post variants return the body text, getAndGetCookie also returns the values of one
 * response header, getResponse returns the open response, and the two probe methods reduce a
 * response to a status-code test.
 */
package com.lorbevo.music;

import java.io.IOException;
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

class HttpHelper {
    /**
     * Built before the cookie jar is attached, so requests through it neither send nor store
     * cookies.
     */
    public static final OkHttpClient client;
    /**
     * Built from the same builder as client after the cookie jar is set, so it keeps the same TLS
     * setup and 20-second timeouts and adds cookie storage.
     */
    public static final OkHttpClient clientWithCookie;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The return value is ignored, so any settings this call applies must land on this
        // builder, which both clients are built from.
        NewPipeDownloader.enableModernTLS(builder);
        int flag = 4 & 1 ;
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(20, unit);
        builder.readTimeout(20, unit);
        builder.writeTimeout(20, unit);
        // build() copies the builder's current settings, so the cookie jar added further down does
        // not reach this client.
        client = builder.build();

        NewPipeDownloader.enableModernTLS(new OkHttpClient.Builder());
        NewPipeDownloader.enableModernTLS(new OkHttpClient.Builder());
        builder.connectTimeout(20, unit);
        builder.readTimeout(20, unit);
        builder.writeTimeout(20, unit);
        // Cookies are kept in memory, keyed by scheme and host.
        builder.cookieJar(new CookieJar() {
            // Both callbacks are synchronized on the jar, because OkHttp may call them from
            // several threads at once.
            public final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<HttpUrl, List<Cookie>>();

            @Override
            public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                HashMap<HttpUrl, List<Cookie>> cookieStore = this.cookieStore;
                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.scheme(url.scheme());
                urlBuilder.host(url.host());
                HttpUrl baseURL = urlBuilder.build();
                cookieStore.put(baseURL, cookies);
            }

            @Override
            public synchronized List<Cookie> loadForRequest(HttpUrl url) {
                HashMap<HttpUrl, List<Cookie>> cookieStore = this.cookieStore;
                HttpUrl.Builder urlBuilder = new HttpUrl.Builder();
                urlBuilder.scheme(url.scheme());
                urlBuilder.host(url.host());
                List<Cookie> cookies = cookieStore.get(urlBuilder.build());

                return cookies != null ? cookies : new ArrayList<>();
            }
        });
        clientWithCookie = builder.build();

    }

    /**
     * Sends a GET with the primary and secondary resource headers and returns the body as text, or
     * null when the response has no body.
     */
    public static String get(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String firstHeaderValue = EncryptedStrings.get(App.appContext, R.string.primary_header_value);
        builder.addHeader(firstHeaderName, firstHeaderValue);
        String secondHeaderName = EncryptedStrings.get(App.appContext, R.string.secondary_header_name);
        String secondHeaderValue = EncryptedStrings.get(App.appContext, R.string.secondary_header_value);
        builder.addHeader(secondHeaderName, secondHeaderValue);
        // execute() blocks the calling thread and returns a response for any status code. Error
        // pages are returned as text, not thrown. body.string() reads the whole body and closes
        // it.
        Response response = client.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        return body != null ? body.string() : null;
    }

    /**
     * Same request as get, but the caller receives the open Response and must close it or its
     * body, or the connection is not released.
     */
    public static Response getResponse(String url) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String firstHeaderValue = EncryptedStrings.get(App.appContext, R.string.primary_header_value);
        builder.addHeader(firstHeaderName, firstHeaderValue);
        String secondHeaderName = EncryptedStrings.get(App.appContext, R.string.secondary_header_name);
        String secondHeaderValue = EncryptedStrings.get(App.appContext, R.string.secondary_header_value);
        builder.addHeader(secondHeaderName, secondHeaderValue);
        return client.newCall(builder.build()).execute();
    }

    /**
     * Sends a form-encoded request with the given fields. Only the primary resource header is
     * added, then the caller's headers. A null formParams sends an empty form.
     */
    public static String post(String url, Map<String ,String> formParams, Map<String ,String> headerMap) throws IOException {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (formParams != null) {
            for (Map.Entry<String ,String> entry : formParams.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String method = EncryptedStrings.get(App.appContext, R.string.form_request_method);
        // OkHttp's method() rejects a body for methods that must not have one, so the resource
        // value has to name a method that permits a form body.
        builder.method(method, formBuilder.build());
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String firstHeaderValue = EncryptedStrings.get(App.appContext, R.string.primary_header_value);
        builder.addHeader(firstHeaderName, firstHeaderValue);

        if (headerMap != null) {
            // addHeader appends rather than replaces, so a caller header with the same name as the
            // primary header is sent as a second value.
            for (Map.Entry<String ,String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value); // (String name, String value)
            }
        }

        Response response = client.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        return body != null ? body.string() : null;
    }

    /**
     * Like get, but goes through clientWithCookie and uses the cookie-client value for the primary
     * header. It returns {body text, List of values of header k}, or null when there is no body.
     */
    public static Object[] getAndGetCookie(String url, String k) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String cookieHeaderValue = EncryptedStrings.get(App.appContext, R.string.cookie_client_header_value);
        builder.addHeader(firstHeaderName, cookieHeaderValue);
        String secondHeaderName = EncryptedStrings.get(App.appContext, R.string.secondary_header_name);
        String secondHeaderValue = EncryptedStrings.get(App.appContext, R.string.secondary_header_value);
        builder.addHeader(secondHeaderName, secondHeaderValue);
        Response response = clientWithCookie.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        // values(k) matches the header name without regard to case and gives an empty list when
        // the header is absent.
        return body != null ? new Object[]{body.string(), response.headers().values(k)} : null;
    }

    /**
     * GET through clientWithCookie with the same two headers as getAndGetCookie, plus any caller
     * headers appended after them.
     */
    public static String getWithHeadersWithCookies(String url, Map<String ,String> headerMap) throws IOException {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String cookieHeaderValue = EncryptedStrings.get(App.appContext, R.string.cookie_client_header_value);
        builder.addHeader(firstHeaderName, cookieHeaderValue);
        String secondHeaderName = EncryptedStrings.get(App.appContext, R.string.secondary_header_name);
        String secondHeaderValue = EncryptedStrings.get(App.appContext, R.string.secondary_header_value);
        builder.addHeader(secondHeaderName, secondHeaderValue);
        if (headerMap != null) {
            for (Map.Entry<String ,String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value); // (String name, String value)
            }
        }

        Response response = clientWithCookie.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        return body != null ? body.string() : null;
    }

    public static String postWithCookies(String url, Map<String ,String> formParams, Map<String ,String> headerMap) throws IOException {
        FormBody.Builder formBuilder = new FormBody.Builder();
        // Unlike post, formParams is iterated without a null check, so it must be non-null here.
        for (Map.Entry<String ,String> entry : formParams.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String method = EncryptedStrings.get(App.appContext, R.string.form_request_method);
        builder.method(method, formBuilder.build());
        // The primary header uses the cookie-client value, the same as the other cookie methods.
        // The secondary header is not added on this path.
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String cookieHeaderValue = EncryptedStrings.get(App.appContext, R.string.cookie_client_header_value);
        builder.addHeader(firstHeaderName, cookieHeaderValue);

        if (headerMap != null) {
            for (Map.Entry<String ,String> entry : headerMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                builder.addHeader(key, value); // (String name, String value)
            }
        }

        Response response = clientWithCookie.newCall(builder.build()).execute();
        ResponseBody body = response.body();
        return body != null ? body.string() : null;
    }

    /**
     * Returns true only when the final status is 200. A null url, a missing body or any exception
     * during the call returns false.
     */
    public static Boolean isPage200(String url) {
        if (url == null) return false;
        Request.Builder builder = new Request.Builder();
        // This call is outside the try, so a malformed URL throws IllegalArgumentException to the
        // caller instead of returning false.
        builder.url(url);
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String firstHeaderValue = EncryptedStrings.get(App.appContext, R.string.primary_header_value);
        builder.addHeader(firstHeaderName, firstHeaderValue);
        String secondHeaderName = EncryptedStrings.get(App.appContext, R.string.secondary_header_name);
        String secondHeaderValue = EncryptedStrings.get(App.appContext, R.string.secondary_header_value);
        builder.addHeader(secondHeaderName, secondHeaderValue);
        try {
            // OkHttp follows redirects by default, so a 301 that leads to a 200 page counts as
            // true.
            Response response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (body != null) {
                int code = response.code();
                // The body is closed without being read, which releases the connection after only
                // the status is used.
                body.close();
                return code == 200;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same probe as isPage200 with a looser test. A 500 or 403 returns true, while a 404, a null
     * url, a missing body or a failed call returns false.
     */
    public static Boolean isPageNot404(String url) {
        if (url == null) return false;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        String firstHeaderName = EncryptedStrings.get(App.appContext, R.string.primary_header_name);
        String firstHeaderValue = EncryptedStrings.get(App.appContext, R.string.primary_header_value);
        builder.addHeader(firstHeaderName, firstHeaderValue);
        String secondHeaderName = EncryptedStrings.get(App.appContext, R.string.secondary_header_name);
        String secondHeaderValue = EncryptedStrings.get(App.appContext, R.string.secondary_header_value);
        builder.addHeader(secondHeaderName, secondHeaderValue);
        try {
            Response response = client.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            if (body != null) {
                int code = response.code();
                body.close();
                return code != 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
