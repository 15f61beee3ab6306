/*
 * Stand-in for the ad server, which can't be had here: a plain JDK HTTP server that answers the
 * calls the library makes, from the files of a data folder. It is not the real service.
 *
 *   java stubs/adserver/AdServer.java [port] [data folder]   (8787 and stubs/adserver by default)
 *
 *   POST /register        {"id":N}, N counting registrations from 1
 *   GET  /announce        announce.json of the data folder
 *   GET  /hengfu          hengfu.json
 *   GET  /notice          notice.json
 *   GET  /show?aid=A      counts a show report of ad A, answers ok
 *   GET  /files/NAME      the bytes of file NAME of the data folder
 * A missing file answers 404.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AdServer {

    private final HttpServer server;
    private final File dataDir;
    private final AtomicLong registrations = new AtomicLong();
    private final Map<String, Integer> shows = new ConcurrentHashMap<>();

    public AdServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** How many show reports ad aid has had. */
    public int shows(String aid) {
        return shows.getOrDefault(aid, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(1);
        System.out.println("adserver: " + method + " " + exchange.getRequestURI());
        if (method.equals("POST") && path.equals("register")) {
            reply(exchange, 200, "{\"id\":" + registrations.incrementAndGet() + "}");
        } else if (method.equals("GET") && (path.equals("announce") || path.equals("hengfu") || path.equals("notice"))) {
            sendFile(exchange, path + ".json");
        } else if (method.equals("GET") && path.equals("show")) {
            shows.merge(queryValue(exchange.getRequestURI().getRawQuery(), "aid"), 1, Integer::sum);
            reply(exchange, 200, "ok");
        } else if (method.equals("GET") && path.startsWith("files/")) {
            sendFile(exchange, path.substring("files/".length()));
        } else {
            reply(exchange, 404, "not found");
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(dataDir, name);
        if (!file.isFile()) {
            reply(exchange, 404, "not found");
            return;
        }
        reply(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static String queryValue(String query, String key) throws IOException {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(key) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], "UTF-8");
                }
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        reply(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/adserver");
        new AdServer(port, dataDir).start();
        System.out.println("adserver: listening on 127.0.0.1:" + port + ", data from " + dataDir);
    }
}
