// Stand-in for the web services that the app calls (the video site and its streams, search
// suggestions). A small JDK-only HTTP server on 127.0.0.1, on a port that whoever starts it
// chooses. Every answer is computed from the request and a folder of sample media:
//   ID.properties  title, uploader, duration (s), views, date, playlists (comma list)
//   ID.m4a, ID.mp3, ID.webm  audio streams;  ID.RES.mp4 (e.g. ID.720p.mp4)  video streams
//   ID.jpg  the thumbnail
// A missing folder answers 500, as a broken server would.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

public class StandInServer {
    static final int PAGE_SIZE = 20;

    final File folder;
    final HttpServer server;
    final String base;

    public StandInServer(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return base;
    }

    /** java standin.StandInServer PORT FOLDER */
    public static void main(String[] args) throws IOException {
        new StandInServer(Integer.parseInt(args[0]), new File(args[1])).start();
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (!folder.isDirectory()) {
            send(exchange, 500, "text/plain", "no media folder".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/search")) {
            String words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
            List<Properties> found = new ArrayList<>();
            // A watch link as the query (a shared link) finds its video.
            String q = query.getOrDefault("q", "");
            Properties linked = q.startsWith(base + "watch?v=") ? item(q.substring(base.length() + 8)) : null;
            for (Properties item : linked != null ? List.of(linked) : items()) {
                String text = (item.getProperty("title", "") + " " + item.getProperty("uploader", "")).toLowerCase(Locale.ROOT);
                if (linked != null || Arrays.stream(words.split("\\s+")).allMatch(text::contains)) {
                    found.add(item);
                }
            }
            sendPage(exchange, found, "search?q=" + encode(query.getOrDefault("q", "")), query);
        } else if (path.equals("/playlist")) {
            String list = query.getOrDefault("list", "");
            List<Properties> found = new ArrayList<>();
            for (Properties item : items()) {
                if (Arrays.asList(item.getProperty("playlists", "").split(",")).contains(list)) {
                    found.add(item);
                }
            }
            found.sort(Comparator.comparingLong((Properties p) -> Long.parseLong(p.getProperty("views", "0"))).reversed());
            sendPage(exchange, found, "playlist?list=" + encode(list), query);
        } else if (path.equals("/suggest")) {
            String typed = query.getOrDefault("q", "");
            StringBuilder json = new StringBuilder("[" + quote(typed) + ",[");
            int n = 0;
            for (Properties item : items()) {
                String title = item.getProperty("title", "");
                if (title.toLowerCase(Locale.ROOT).startsWith(typed.toLowerCase(Locale.ROOT))) {
                    json.append(n++ > 0 ? "," : "").append(quote(title.toLowerCase(Locale.ROOT)));
                }
            }
            sendJson(exchange, json.append("]]").toString());
        } else if (path.equals("/watch")) {
            Properties item = item(query.get("v"));
            if (item == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            sendJson(exchange, watchJson(item));
        } else if (AppServer.handle(this, exchange, path, query)) {
            return;
        } else if (ConverterSites.handle(this, exchange, path, query) || LyricsSite.handle(this, exchange, path, query)) {
            return;
        } else if (path.startsWith("/media/")) {
            sendFile(exchange, new File(folder, new File(path.substring(7)).getName()));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    List<Properties> items() throws IOException {
        List<Properties> items = new ArrayList<>();
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".properties"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                items.add(item(f.getName().substring(0, f.getName().length() - 11)));
            }
        }
        return items;
    }

    Properties item(String id) throws IOException {
        File f = new File(folder, id + ".properties");
        if (id == null || !f.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        p.setProperty("id", id);
        return p;
    }

    String itemJson(Properties p) {
        String id = p.getProperty("id");
        return "{\"url\":" + quote(base + "watch?v=" + id)
                + ",\"name\":" + quote(p.getProperty("title", ""))
                + ",\"thumbnail\":" + quote(base + "media/" + id + ".jpg")
                + ",\"uploader\":" + quote(p.getProperty("uploader", ""))
                + ",\"date\":" + quote(p.getProperty("date", ""))
                + ",\"duration\":" + Long.parseLong(p.getProperty("duration", "0"))
                + ",\"views\":" + Long.parseLong(p.getProperty("views", "0")) + "}";
    }

    String watchJson(Properties p) throws IOException {
        String id = p.getProperty("id");
        StringBuilder audio = new StringBuilder();
        StringBuilder video = new StringBuilder();
        File[] files = folder.listFiles((dir, name) -> name.startsWith(id + "."));
        Arrays.sort(files);
        for (File f : files) {
            String[] parts = f.getName().split("\\.");
            String ext = parts[parts.length - 1];
            String url = quote(base + "media/" + f.getName());
            if (ext.equals("m4a") || ext.equals("mp3") || ext.equals("webm")) {
                audio.append(audio.length() > 0 ? "," : "").append("{\"url\":").append(url)
                        .append(",\"format\":").append(quote(ext)).append(",\"bitrate\":128}");
            } else if (ext.equals("mp4")) {
                video.append(video.length() > 0 ? "," : "").append("{\"url\":").append(url)
                        .append(",\"format\":\"mp4\",\"resolution\":").append(quote(parts.length > 2 ? parts[1] : "360p"))
                        .append(",\"videoOnly\":false}");
            }
        }
        StringBuilder related = new StringBuilder();
        List<String> lists = Arrays.asList(p.getProperty("playlists", "").split(","));
        for (Properties other : items()) {
            boolean shared = Arrays.stream(other.getProperty("playlists", "").split(",")).anyMatch(l -> !l.isEmpty() && lists.contains(l));
            if (shared && !other.getProperty("id").equals(id)) {
                related.append(related.length() > 0 ? "," : "").append(itemJson(other));
            }
        }
        String item = itemJson(p);
        return item.substring(0, item.length() - 1) + ",\"id\":" + quote(id) + ",\"audio\":[" + audio
                + "],\"video\":[" + video + "],\"related\":[" + related + "]}";
    }

    void sendPage(HttpExchange exchange, List<Properties> found, String self, Map<String, String> query) throws IOException {
        int page = Integer.parseInt(query.getOrDefault("page", "0"));
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (int i = page * PAGE_SIZE; i < Math.min(found.size(), (page + 1) * PAGE_SIZE); i++) {
            json.append(i > page * PAGE_SIZE ? "," : "").append(itemJson(found.get(i)));
        }
        json.append("],\"next\":");
        json.append((page + 1) * PAGE_SIZE < found.size() ? quote(base + self + "&page=" + (page + 1)) : "\"\"");
        sendJson(exchange, json.append("}").toString());
    }

    void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        long length = file.length();
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Long.parseLong(start);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        setExactHeader(exchange, "Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.sendResponseHeaders(range != null ? 206 : 200, length - from);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "webm": return "audio/webm";
            case "mp4": return "video/mp4";
            case "jpg": return "image/jpeg";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        setExactHeader(exchange, "Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return map;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Sets a response header spelt as a real server sends it ("Content-Type"): the JDK's Headers
     * would write "Content-type", and a client that reads the header map by its exact key misses
     * it. Needs --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED, else falls back.
     */
    @SuppressWarnings("unchecked")
    static void setExactHeader(HttpExchange exchange, String name, String value) {
        com.sun.net.httpserver.Headers headers = exchange.getResponseHeaders();
        headers.remove(name);
        try {
            java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, new ArrayList<>(List.of(value)));
        } catch (RuntimeException | ReflectiveOperationException e) {
            headers.set(name, value);
        }
    }
}
