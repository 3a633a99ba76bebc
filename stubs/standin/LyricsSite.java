// Stand-in for the lyrics site that LyricsFinderAsync reads; part of the stand-in web server
// (StandInServer). The lyrics of a sample are the file ID.lyrics in the server's folder, beside
// ID.properties; a search lists the samples whose title holds every word of the query.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

final class LyricsSite {
    private LyricsSite() {
    }

    /** Answers the request and returns true when its path is the lyrics site's. */
    static boolean handle(StandInServer server, HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.equals("/lyrics/search")) {
            String words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
            StringBuilder html = new StringBuilder("<html><body><ul>");
            for (Properties item : server.items()) {
                String title = item.getProperty("title", "").toLowerCase(Locale.ROOT);
                if (new File(server.folder, item.getProperty("id") + ".lyrics").isFile()
                        && Arrays.stream(words.split("\\s+")).allMatch(title::contains)) {
                    html.append("<li><a href=\"lyrics/song?id=").append(item.getProperty("id")).append("\">")
                            .append(item.getProperty("title")).append("</a> by <b>")
                            .append(item.getProperty("uploader")).append("</b></li>");
                }
            }
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.equals("/lyrics/song")) {
            File lyrics = new File(server.folder, new File(query.getOrDefault("id", "")).getName() + ".lyrics");
            if (!lyrics.isFile()) {
                StandInServer.send(exchange, 404, "text/plain", new byte[0]);
                return true;
            }
            StringBuilder html = new StringBuilder("<html><body>");
            for (String line : Files.readAllLines(lyrics.toPath(), StandardCharsets.UTF_8)) {
                html.append("<p class=\"line\">").append(line).append("</p>");
            }
            StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return false;
    }
}
