// Stand-in for the converter sites and the song metadata search that the download job calls;
// part of the stand-in web server (StandInServer). Answers are computed from the request and
// the server's folder of sample media:
//   conv0 and conv1  analyze (form url or q, format mp3|mp4) -> links, then convert (vid, k) ->
//                    status and download link; conv0 with format mp4 offers itag 137 (1080p) and
//                    136 (720p) when ID.1080p.mp4 / ID.720p.mp4 exist
//   conv2            page (request key and cookie), session, convert (job id), status?id=
//   conv3            page?url= (token and cookies), convert (progress id), progress?id=
//   conv/FILE        the converted file: the sample of that name, or an HTML error page (200)
//   alt/video/HEX    the video of the id whose reversed ASCII is HEX, or {"ready":"false"}
//   songs/search?term=  metadata of the samples whose "song" words all occur in the term, with
//                    artwork at art/ID/100x100.jpg (any size: the sample ID.jpg)
// A sample's property "converting" (default 0) is how many status answers say "still converting"
// before the conversion is done.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

final class ConverterSites {
    private static final Map<String, Integer> POLLS = new ConcurrentHashMap<>();

    private ConverterSites() {
    }

    /** Answers the request and returns true when its path is one of these services'. */
    static boolean handle(StandInServer server, HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/conv0/analyze") || path.equals("/conv1/analyze")) {
            Map<String, String> form = form(exchange);
            String id = videoId(form.getOrDefault("url", form.get("q")));
            if (id == null || server.item(id) == null) {
                StandInServer.sendJson(exchange, "{\"status\":\"error\"}");
            } else if ("mp4".equals(form.get("format"))) {
                StringBuilder links = new StringBuilder();
                for (String[] itag : new String[][]{{"137", "1080p"}, {"136", "720p"}}) {
                    if (new File(server.folder, id + "." + itag[1] + ".mp4").isFile()) {
                        links.append(links.length() > 0 ? "," : "").append(StandInServer.quote(itag[0]))
                                .append(":{\"k\":").append(StandInServer.quote(id + "." + itag[1] + ".mp4")).append("}");
                    }
                }
                StandInServer.sendJson(exchange, "{\"status\":\"ok\",\"links\":{\"mp4\":{" + links + "}}}");
            } else {
                String format = form.getOrDefault("format", "mp3");
                StandInServer.sendJson(exchange, "{\"status\":\"ok\",\"links\":{" + StandInServer.quote(format) + ":{"
                        + StandInServer.quote(format + "128") + ":{\"k\":" + StandInServer.quote(id + "." + format) + "}}}}");
            }
        } else if (path.equals("/conv0/convert") || path.equals("/conv1/convert")) {
            Map<String, String> form = form(exchange);
            String file = form.getOrDefault("k", "");
            if (!file.startsWith(form.getOrDefault("vid", "") + ".")) {
                StandInServer.sendJson(exchange, "{\"status\":\"error\",\"c_status\":\"ERROR\",\"dlink\":\"\"}");
                return true;
            }
            int left = remaining(server, file);
            StandInServer.sendJson(exchange, "{\"status\":\"ok\",\"c_status\":" + (left > 0 ? "\"converting\",\"progress\":" + left
                    : "\"CONVERTED\",\"dlink\":" + StandInServer.quote(server.base + "conv/" + file)) + "}");
        } else if (path.equals("/conv2/")) {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + key(server, "page") + "; path=/");
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", ("<html><head><meta name=\"request-key\" content=\""
                    + key(server, "request") + "\"></head><body>converter</body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/conv2/session")) {
            if (!key(server, "request").equals(exchange.getRequestHeaders().getFirst("X-Request-Key"))) {
                StandInServer.send(exchange, 403, "text/plain", "no key".getBytes(StandardCharsets.UTF_8));
                return true;
            }
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + key(server, "session") + "; path=/");
            StandInServer.sendJson(exchange, "{}");
        } else if (path.equals("/conv2/convert")) {
            Map<String, String> form = form(exchange);
            String id = videoId(form.get("url"));
            if (!key(server, "request").equals(exchange.getRequestHeaders().getFirst("X-Request-Key")) || id == null) {
                StandInServer.sendJson(exchange, "{\"data\":{}}");
                return true;
            }
            StandInServer.sendJson(exchange, "{\"data\":{\"id\":" + StandInServer.quote(id + "." + form.getOrDefault("format", "mp3")) + "}}");
        } else if (path.equals("/conv2/status")) {
            String file = query.getOrDefault("id", "");
            int left = remaining(server, file);
            StandInServer.sendJson(exchange, "{\"data\":{\"status\":" + (left > 0 ? "\"processing\"" : "\"finished\"")
                    + ",\"progress\":" + left + ",\"file\":" + StandInServer.quote(server.base + "conv/" + file) + "}}");
        } else if (path.equals("/conv3/page")) {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=" + key(server, "page3") + "; path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "lang=en; path=/");
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", ("<html><body><form data-token=\""
                    + key(server, query.getOrDefault("url", "")) + "\"></form></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/conv3/convert")) {
            Map<String, String> form = form(exchange);
            String id = videoId(form.get("url"));
            if (id == null || !key(server, form.get("url")).equals(form.get("token"))) {
                StandInServer.sendJson(exchange, "{\"error\":\"bad token\"}");
                return true;
            }
            StandInServer.sendJson(exchange, "{\"progress_id\":" + StandInServer.quote(id + "." + form.getOrDefault("ftype", "mp3")) + "}");
        } else if (path.equals("/conv3/progress")) {
            String file = query.getOrDefault("id", "");
            int left = remaining(server, file);
            StandInServer.sendJson(exchange, "{\"status\":" + (left > 0 ? "\"converting " + left + "\"" : "\"Done\"")
                    + ",\"url\":" + StandInServer.quote(server.base + "conv/" + file) + "}");
        } else if (path.startsWith("/conv/")) {
            File file = new File(server.folder, new File(path.substring(6)).getName());
            if (file.isFile()) {
                server.sendFile(exchange, file);
            } else {
                StandInServer.send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body>Conversion failed</body></html>".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.startsWith("/alt/video/")) {
            String hex = path.substring(11);
            String id = new StringBuilder(new String(new BigInteger(hex, 16).toByteArray(), StandardCharsets.US_ASCII).trim()).reverse().toString();
            File[] videos = server.folder.listFiles((dir, name) -> name.startsWith(id + ".") && name.endsWith(".mp4"));
            if (videos != null && videos.length > 0) {
                server.sendFile(exchange, videos[0]);
            } else {
                StandInServer.sendJson(exchange, "{\"ready\":\"false\"}");
            }
        } else if (path.equals("/songs/search")) {
            String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
            StringBuilder results = new StringBuilder();
            int n = 0;
            for (Properties p : server.items()) {
                String song = p.getProperty("song");
                if (song != null && !term.isEmpty() && java.util.Arrays.stream(song.toLowerCase(Locale.ROOT).split("\\s+")).allMatch(term::contains)) {
                    results.append(n++ > 0 ? "," : "").append("{\"trackName\":").append(StandInServer.quote(song))
                            .append(",\"artistName\":").append(StandInServer.quote(p.getProperty("artist", "")))
                            .append(",\"collectionName\":").append(StandInServer.quote(p.getProperty("album", "")))
                            .append(",\"artworkUrl100\":").append(StandInServer.quote(server.base + "art/" + p.getProperty("id") + "/100x100.jpg")).append("}");
                }
            }
            StandInServer.sendJson(exchange, "{\"resultCount\":" + n + ",\"results\":[" + results + "]}");
        } else if (path.startsWith("/art/")) {
            String[] parts = path.split("/");
            server.sendFile(exchange, new File(server.folder, new File(parts[2]).getName() + ".jpg"));
        } else {
            return false;
        }
        return true;
    }

    /** The video id of a watch link (…watch?v=ID), or null. */
    private static String videoId(String link) {
        if (link == null || !link.contains("v=")) {
            return null;
        }
        return StandInServer.parseQuery(link.substring(link.indexOf('?') + 1)).get("v");
    }

    /** Status answers still to give "converting" for this file: the sample's "converting" minus the polls so far. */
    private static int remaining(StandInServer server, String file) throws IOException {
        Properties item = server.item(file.contains(".") ? file.substring(0, file.indexOf('.')) : file);
        int converting = item == null ? 0 : Integer.parseInt(item.getProperty("converting", "0"));
        int polls = POLLS.merge(System.identityHashCode(server) + "/" + file, 1, Integer::sum);
        return Math.max(0, converting - polls + 1);
    }

    /** A value that this server instance gives for a name: its request keys, tokens and cookies. */
    private static String key(StandInServer server, String name) {
        return Integer.toHexString((System.identityHashCode(server) + "/" + name).hashCode());
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return StandInServer.parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }
}
