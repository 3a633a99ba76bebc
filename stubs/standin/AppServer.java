// Stand-in for the app's own server (part of the stand-in web server, see StandInServer): remote
// config, the daily announcement check, the version number and the APK, the server check,
// feedback and crash reports. Every answer is computed from the request and these files of the
// media folder (all optional):
//   update.apk           the newest APK, served as it is
//   update.properties    versionCode, versionName, package (and title, message for an app that moved)
//   config.properties    the server's settings for the config reply, under the app's JSON keys
//   message.properties   a message for the config reply (type 1), under the app's JSON keys
//   announcement.properties  title, message, url, exit, open and countries (comma list, empty = all)
// Whatever it receives it keeps in the folder's received/ subfolder, one file per request
// (config-1.json, announce-1.properties, status-1.properties, crash-1.json, ...).
// JSON keys and form fields are the values of the app's string resources (each its own name).
package standin;

import com.lorbevo.music.AesCrypto;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppServer {
    // config reply and request
    static final String TYPE = "DondiBrowsersMillBinaryAllen";
    static final String VERSION = "PackagedControlsUnitMicrocomputerc";
    static final String PAYLOAD = "OnlinePutGenerationsJaquetdrozPda";
    static final String URL = "SavedGnomeActuallyNearLack";
    static final String DIRECT = "ProbablyFurtherProductAtomtronicsExpress";
    static final String VERSION_CODE = "MankindYoutubeExpensiveDamage";
    static final String VERSION_NAME = "AttemptLocationsGrahamcummingDistinguishes";
    static final String PACKAGE = "CertaintyDiscreteCodeSuanpanFairchild";
    static final String TITLE = "ApplicationsChieflyGlobalJenniferRequirement";
    static final String MESSAGE = "HillRecordRoberts";
    // feedback form
    static final String MESSAGE_TEXT = "key_status_type";
    static final String SENDER_PACKAGE = "key_package";
    static final String ACCEPTED = "received";

    private AppServer() {
    }

    static boolean handle(StandInServer server, HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        boolean post = "POST".equals(exchange.getRequestMethod());
        if (path.equals("/config") && post) {
            config(server, exchange);
        } else if (path.equals("/announce") && post) {
            Map<String, String> form = form(exchange);
            keep(server, "announce", ".properties", properties(form));
            Properties notice = load(server, "announcement.properties");
            JSONObject reply = new JSONObject();
            try {
                if (notice != null) {
                    String countries = notice.getProperty("countries", "").toLowerCase(Locale.ROOT);
                    String country = form.getOrDefault("l", "").toLowerCase(Locale.ROOT);
                    boolean shown = countries.isEmpty() || Arrays.asList(countries.split(",")).contains(country);
                    // "-1": show this notice on every start; "1": this install never gets one, stop asking
                    reply.put("a", shown ? "-1" : "1");
                    if (shown) {
                        reply.put(TITLE, notice.getProperty("title", "")).put(MESSAGE, notice.getProperty("message", ""))
                                .put(URL, notice.getProperty("url", server.base))
                                .put("announcement_exit_key", notice.getProperty("exit", "Exit"))
                                .put("announcement_open_key", notice.getProperty("open", "Open"));
                    }
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            StandInServer.sendJson(exchange, reply.toString());
        } else if (path.equals("/version")) {
            Properties update = load(server, "update.properties");
            if (update == null) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            } else {
                // -2: this version is withdrawn
                String answer = Boolean.parseBoolean(update.getProperty("withdrawn")) ? "-2" : update.getProperty("versionCode", "0");
                StandInServer.send(exchange, 200, "text/plain", answer.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/update.apk")) {
            server.sendFile(exchange, new File(server.folder, "update.apk"));
        } else if (path.equals("/download")) {
            String page = "<html><body><a href=\"" + server.base + "update.apk\">update.apk</a></body></html>";
            StandInServer.send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/status") && !post) {
            StandInServer.send(exchange, 200, "text/plain", "up".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/status")) {
            Map<String, String> form = form(exchange);
            keep(server, "status", ".properties", properties(form));
            boolean accepted = form.getOrDefault(MESSAGE_TEXT, "").trim().length() > 2 && !form.getOrDefault(SENDER_PACKAGE, "").isEmpty();
            StandInServer.send(exchange, accepted ? 200 : 400, "text/plain",
                    (accepted ? ACCEPTED : "refused").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/crash") && post) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                    body = in.readAllBytes();
                }
            }
            keep(server, "crash", ".json", new String(body, StandardCharsets.UTF_8));
            StandInServer.send(exchange, 200, "text/plain", new byte[0]);
        } else {
            return false;
        }
        return true;
    }

    /** The config request is AES-hex JSON in one form field; so is the reply. */
    static void config(StandInServer server, HttpExchange exchange) throws IOException {
        Map<String, String> form = form(exchange);
        try {
            AesCrypto cipher = new AesCrypto();
            JSONObject request = new JSONObject(new String(cipher.decrypt(form.get(PAYLOAD)), StandardCharsets.UTF_8));
            String callerPackage = form.getOrDefault(URL, "");
            keep(server, "config", ".json", request.put(URL, callerPackage).toString());

            JSONObject reply = new JSONObject().put(TYPE, 0);
            Properties settings = load(server, "config.properties");
            if (settings != null) {
                for (String key : settings.stringPropertyNames()) {
                    reply.put(key, settings.getProperty(key));
                }
            }
            Properties message = load(server, "message.properties");
            if (message != null) {
                for (String key : message.stringPropertyNames()) {
                    reply.put(key, message.getProperty(key));
                }
                reply.put(TYPE, 1);
            }
            Properties update = load(server, "update.properties");
            if (update != null) {
                int versionCode = Integer.parseInt(update.getProperty("versionCode", "0"));
                String updatePackage = update.getProperty("package", callerPackage);
                if (versionCode > request.optInt(VERSION) || !updatePackage.equals(callerPackage)) {
                    boolean apk = new File(server.folder, "update.apk").isFile();
                    reply.put(VERSION_CODE, versionCode).put(VERSION_NAME, update.getProperty("versionName", ""))
                            .put(PACKAGE, updatePackage).put(URL, server.base + "update.apk").put(DIRECT, apk);
                }
                if (!updatePackage.equals(callerPackage)) {
                    // the app moved to another package: type 2 shows the update screen
                    reply.put(TYPE, 2);
                    for (String key : new String[]{"title", "message"}) {
                        if (update.containsKey(key)) {
                            reply.put(key.equals("title") ? TITLE : MESSAGE, update.getProperty(key));
                        }
                    }
                }
            }
            byte[] answer = AesCrypto.bytesToHex(cipher.encrypt(reply.toString())).getBytes(StandardCharsets.UTF_8);
            StandInServer.send(exchange, 200, "text/plain", answer);
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        return StandInServer.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String properties(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        form.forEach((k, v) -> sb.append(k).append('=').append(v.replace("\\", "\\\\").replace("\n", "\\n")).append('\n'));
        return sb.toString();
    }

    static Properties load(StandInServer server, String name) throws IOException {
        File file = new File(server.folder, name);
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    static synchronized void keep(StandInServer server, String kind, String ext, String text) throws IOException {
        File dir = new File(server.folder, "received");
        dir.mkdirs();
        int n = 1;
        while (new File(dir, kind + "-" + n + ext).exists()) {
            n++;
        }
        Files.write(new File(dir, kind + "-" + n + ext).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
