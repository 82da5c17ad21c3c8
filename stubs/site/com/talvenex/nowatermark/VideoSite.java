// Stand-in for the video site, which these machines cannot reach: a local HTTP server on
// 127.0.0.1 that the JVM's http.proxyHost and http.proxyPort point at while it runs, so a request
// for http://www.tiktok.com/... arrives here unchanged. A page /@<user>/video/<id> is made from
// its id, with the scripts the app reads, unless that video was removed; /file/<id> is that
// video's file.
package com.talvenex.nowatermark;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoSite {

    private static final Pattern PAGE = Pattern.compile("/@([^/]+)/video/(\\d+)");
    private static final Pattern FILE = Pattern.compile("/file/(\\d+)");

    private final HttpServer server;
    private final Set<String> removed = new HashSet<>();

    public VideoSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** The video of this id is taken down: its page stays, with no video data. */
    public void remove(String id) {
        removed.add(id);
    }

    /** The link of the video file that the page of this id names as its contentUrl. */
    public static String fileLink(String id) {
        return "http://www.tiktok.com/file/" + id;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher page = PAGE.matcher(path);
        Matcher file = FILE.matcher(path);
        if (page.matches() && removed.contains(page.group(2))) {
            reply(exchange, "text/html", "<html><body>Video currently unavailable</body></html>");
        } else if (page.matches()) {
            String id = page.group(2);
            reply(exchange, "text/html", "<html><body>"
                    + "<script id=\"videoObject\" type=\"application/json\">{\"name\":\"by " + page.group(1)
                    + "\",\"contentUrl\":\"" + fileLink(id) + "\"}</script>"
                    + "<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\":{\"videoId\":\"" + id
                    + "\"}}</script></body></html>");
        } else if (file.matches()) {
            // The body is a few bytes of text, not playable video data.
            reply(exchange, "video/mp4", "video " + file.group(1));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
