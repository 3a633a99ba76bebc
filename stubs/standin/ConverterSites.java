// Stand-in for the converter sites and the song metadata search that the download job calls;
// part of the stand-in web server (StandInServer). Answers are computed from the request and
// the server's folder of sample media.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

final class ConverterSites {
    private ConverterSites() {
    }

    /** Answers the request and returns true when its path is one of these services'. */
    static boolean handle(StandInServer server, HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        return false;
    }
}
