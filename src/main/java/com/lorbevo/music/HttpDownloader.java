/*
 * Implements the NewPipe extractor's Downloader interface on top of a single OkHttp client. create
 * builds the shared instance and reads the user-agent string from resources. getService lazily
 * creates an instance and hands it, with a Localization built from the device's default country
 * and language, to NewPipe.g before returning NewPipe.f for the given id. Each extractor Request
 * becomes an OkHttp request carrying the user agent, any stored cookies and the request's own
 * headers. The whole response body is returned as a string, except for status 429, which is raised
 * as a ReCaptchaException. configureTls is a separate step applied to a builder before it is given
 * to create.
 */
package com.lorbevo.music;

import android.text.TextUtils;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.localization.Localization;

public class HttpDownloader extends Downloader {
    /**
     * Static and overwritten by every create call, then sent with every request.
     */
    public static String userAgent;
    private static HttpDownloader instance;
    /**
     * When non-empty, it is sent as an extra header on each request.
     */
    private String cookies;
    private final OkHttpClient client;

    private HttpDownloader(OkHttpClient.Builder builder) {
        this.client = builder.N(30, TimeUnit.SECONDS).b();
    }

    // Uses the platform's single X509 trust manager with the app's socket factory and adds two extra cipher suites.
    static void configureTls(OkHttpClient.Builder builder) {
        try {
            TrustManagerFactory instance2 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store.
            instance2.init((KeyStore) null);
            TrustManager[] trustManagers = instance2.getTrustManagers();
            if (trustManagers.length == 1) {
                TrustManager trustManager = trustManagers[0];
                if (trustManager instanceof X509TrustManager) {
                    X509TrustManager x509TrustManager = (X509TrustManager) trustManager;
                    builder.d0(TlsSocketFactory.getInstance(), x509TrustManager);
                    ArrayList arrayList = new ArrayList();
                    arrayList.addAll(ConnectionSpec.i.d());
                    arrayList.add(CipherSuite.B0);
                    arrayList.add(CipherSuite.C0);
                    builder.e(Arrays.asList(new ConnectionSpec.Builder(ConnectionSpec.i).c((CipherSuite[]) arrayList.toArray(new CipherSuite[0])).a(), ConnectionSpec.k));
                    return;
                }
            }
            // Reached when there isn't exactly one manager or it isn't an X509TrustManager.
            // IllegalStateException is unchecked, so the catches below don't handle it and it
            // propagates to the caller.
            throw new IllegalStateException(Arrays.toString(trustManagers));
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        } catch (KeyStoreException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Returns null until create or getService has run.
     */
    public static HttpDownloader getInstance() {
        return instance;
    }

    /**
     * Creation and the NewPipe.g call happen only while no instance exists, so an instance made
     * earlier by create is reused without that call.
     */
    static StreamingService getService(int i) {
        if (instance == null) {
            instance = create((OkHttpClient.Builder) null);
            NewPipe.g(getInstance(), new Localization(Locale.getDefault().getCountry(), Locale.getDefault().getLanguage()));
        }
        return NewPipe.f(i);
    }

    /**
     * Each call replaces the shared instance. A null builder means a fresh default
     * OkHttpClient.Builder.
     */
    public static HttpDownloader create(OkHttpClient.Builder builder) {
        userAgent = StringResources.getString(App.getContext(), 2131951716);
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        HttpDownloader downloader = new HttpDownloader(builder);
        instance = downloader;
        return downloader;
    }

    @Override
    public Response a(Request request) throws IOException, ReCaptchaException {
        String method = request.d();
        String url = request.f();
        Map headers = request.c();
        byte[] data = request.a();
        RequestBody requestBody = null;
        // A request without data is built with a null body.
        if (data != null) {
            requestBody = RequestBody.create(null, data);
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().h(method, requestBody).o(url).a(StringResources.getString(App.getContext(), 2131952083), userAgent);
        if (!TextUtils.isEmpty(this.cookies)) {
            builder.a(StringResources.getString(App.getContext(), 2131951695), this.cookies);
        }
        for (Map.Entry entry : (Set<Map.Entry>) headers.entrySet()) {
            String str = (String) entry.getKey();
            List list = (List) entry.getValue();
            // A header with several values goes through j, then one a call per value. A single
            // value goes through f, and an empty list adds nothing.
            if (list.size() > 1) {
                builder.j(str);
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    builder.a(str, (String) it.next());
                }
            } else if (list.size() == 1) {
                builder.f(str, (String) list.get(0));
            }
        }
        okhttp3.Response execute = this.client.a(builder.b()).execute();
        // HTTP 429: the service asks for a captcha
        if (execute.f() == 429) {
            // The response is closed before throwing so its connection isn't left open.
            execute.close();
            throw new ReCaptchaException(Constants.DEFAULT_TEXT, url);
        }
        ResponseBody body = execute.a();
        // Reads the entire body into memory. A missing body yields a null string in the Response.
        String string = body != null ? body.string() : null;
        return new Response(execute.f(), execute.o(), execute.m().f(), string, execute.v().j().toString());
    }
}
