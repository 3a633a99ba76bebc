/*
 * Connects the NewPipe extractor to OkHttp. getService lazily creates one shared instance with a
 * resource-defined user agent, initializes NewPipe with the device locale and returns the YouTube
 * service. NewPipe then calls execute for each HTTP request, which maps the method, URL, body and
 * headers onto an OkHttp call and converts the reply back. On API level 19 the constructor first
 * configures the builder for modern TLS. getService assigns USER_AGENT before NewPipe.init, so it
 * is set before NewPipe issues requests.
 */
package com.lorbevo.music;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ExtractionException;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public class NewPipeDownloader extends Downloader {
    public final OkHttpClient client;

    public static NewPipeDownloader instance;
    public static String USER_AGENT;

    public NewPipeDownloader(OkHttpClient.Builder builder) {
        // Retro compatibility
        if (Build.VERSION.SDK_INT == 19) {
            enableModernTLS(builder);
        }

        // This read timeout applies to every request sent through client.
        builder.readTimeout(30, TimeUnit.SECONDS);

        client = builder.build();
    }

    public static void enableModernTLS(OkHttpClient.Builder builder) {
        try {
            // Passing a null KeyStore makes the factory load the platform's default trusted
            // certificates.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();

            // The sslSocketFactory overload used below needs a single X509TrustManager. This
            // IllegalStateException is not among the caught types, so it escapes the constructor.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException(Arrays.toString(trustManagers));
            }

            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            // One TlsSocketFactory is shared through its static instance field and created on
            // first use.
            TlsSocketFactory socketFactory = TlsSocketFactory.instance;
            if (socketFactory == null) {
                socketFactory = new TlsSocketFactory();
                TlsSocketFactory.instance = socketFactory;
            }
            builder.sslSocketFactory(socketFactory, trustManager);

            // Starts from the MODERN_TLS suites and appends two ECDHE-ECDSA AES-CBC suites to
            // them.
            List<CipherSuite> cipherSuites = new ArrayList<>(ConnectionSpec.MODERN_TLS.cipherSuites());
            cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA);
            cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA);
            ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .cipherSuites(cipherSuites.toArray(new CipherSuite[0]))
                    .build();

            // CLEARTEXT is listed as well so plain http URLs stay allowed; OkHttp rejects http
            // requests when no cleartext spec is configured.
            List<ConnectionSpec> specs = new ArrayList<ConnectionSpec>(2) {{
                add(spec);
                add(ConnectionSpec.CLEARTEXT);
            }};

            builder.connectionSpecs(specs);

        } catch (KeyManagementException | NoSuchAlgorithmException | KeyStoreException e) {
            e.printStackTrace();
        }

    }

    public static StreamingService getService() throws ExtractionException {
        // One-time setup: later calls reuse the instance and skip NewPipe.init.
        if (instance == null) {
            USER_AGENT = EncryptedStrings.get(App.appContext,
                    R.string.YearsArithmeticMicrophone);
            instance = new NewPipeDownloader(new OkHttpClient.Builder());

            Localization preferredLocalization = new Localization(Locale.getDefault().getCountry(),
                    Locale.getDefault().getLanguage());

            // An empty country code, as from a locale with only a language, falls back to
            // ContentCountry.DEFAULT.
            ContentCountry preferredContentCountry = preferredLocalization.getCountryCode().isEmpty() ?
                    ContentCountry.DEFAULT : new ContentCountry(preferredLocalization.getCountryCode());

            NewPipe.init(instance, preferredLocalization, preferredContentCountry);
        }

        // Returns the first registered service named "YouTube" and throws
        // InvalidParameterException when none matches.
        return ServiceList.SERVICES.stream()
                .filter(streamingService -> streamingService.getServiceInfo().getName().equals("YouTube"))
                .findFirst()
                .orElseThrow(() -> new InvalidParameterException("No such service: " + "YouTube"));
    }

    @Override
    public final Response execute(Request request) throws IOException, ReCaptchaException {
        String httpMethod = request.httpMethod();
        String url = request.url();
        Map<String, List<String>> headers = request.headers();
        byte[] dataToSend = request.dataToSend();

        // Null data gives a null body, which OkHttp accepts only for methods that allow no body,
        // such as GET.
        RequestBody requestBody = (dataToSend != null) ? RequestBody.create(null, dataToSend) : null;

        // The user-agent header is added first, so a same-named header in the request replaces it
        // below.
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .method(httpMethod, requestBody).url(url)
                .addHeader(EncryptedStrings.get(App.appContext,
                        R.string.AnsiWebcamTrivediAbstracted), USER_AGENT);

        String cookies = null;

        if (!TextUtils.isEmpty(cookies)) {
            requestBuilder.addHeader(EncryptedStrings.get(App.appContext,
                    R.string.ClicksIndividualTimelineKeystrokes), cookies);
        }

        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String headerName = header.getKey();
            List<String> headerValueList = header.getValue();

            // With several values, earlier values for the name are removed and each value is
            // added. With exactly one value, header() replaces earlier ones. An empty list adds
            // nothing.
            if (headerValueList.size() > 1) {
                requestBuilder.removeHeader(headerName);
                for (String headerValue : headerValueList) {
                    requestBuilder.addHeader(headerName, headerValue);
                }
            } else if (headerValueList.size() == 1) {
                requestBuilder.header(headerName, headerValueList.get(0));
            }
        }

        okhttp3.Response response = client.newCall(requestBuilder.build()).execute();

        // HTTP 429 is reported as a ReCaptchaException, and the response is closed first so its
        // connection is released.
        if (response.code() == 429) {
            response.close();

            throw new ReCaptchaException(url);
        }

        ResponseBody body = response.body();

        // body.string() reads the whole body into memory, and the URL reported is that of the
        // final request after any redirects.
        return new Response(response.code(), response.message(), response.headers().toMultimap(), (body != null) ? body.string() : null, response.request().url().toString());
    }
}
